/*
 * Shows a life gauge image, picked from four atlas regions by the saved life value, and opens or
 * closes the status view when tapped while PadLayout allows control. findStatusRegion rebuilds
 * gaugeSprite and must run before draw. draw shows that sprite unless the session is saving.
 */
package jp.talsalio.canonworks.hud;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import jp.talsalio.canonworks.GameSession;
import jp.talsalio.canonworks.zornctrl.AppContext;
import jp.talsalio.canonworks.zornctrl.PadLayout;

public final class LifeGauge extends Actor {

	public Sprite gaugeSprite;
	public TextureAtlas atlas;
	public int x,y;
	public int width,height;
	InputListener touchListener;
	public LifeGauge(){
		this.setTouchable(Touchable.enabled);
		this.touchListener = new InputListener(){
			@Override
	    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
	    	// The touch is always consumed by returning true, even when control is disabled; while
	    	// loading, a tap closes the status view instead of opening it.
	    	if(PadLayout.isControlEnabled()){
	    		if(GameSession.getInstance().counters.isLoading){
	    			AppContext.getInstance().closeStatus();
        }else{        	
        	AppContext.getInstance().openStatus();
        	
        }
	    	}
	        return true;
	    }
		};
    this.addListener(this.touchListener);
	}
	public final TextureAtlas.AtlasRegion findStatusRegion(){
		// Life is read as a percentage of 1000. For example, iLife 600 gives 60, which falls in
		// the status2 band, and exactly 25 still gives status4.
		float tap = (GameSession.getInstance().progress.saveData.iLife/1000.0f) * 100.0f;
		String rN = "";
		if(tap <= 25.0f){
			rN = "status4";
		}else if(tap > 25.0f && tap <= 50.0f){
			rN = "status3";
		}else if(tap > 50.0f && tap <= 75.0f){
			rN = "status2";
		}else if(tap > 75.0f){
			rN = "status1";
		}
		TextureAtlas.AtlasRegion ar = this.atlas.findRegion(rN);
		this.gaugeSprite = new Sprite(ar);
		this.gaugeSprite.setOrigin(0, 0);
		this.gaugeSprite.setScale(2);
		float left = 0;
		// The scaled gauge sits at the left edge, 128 below the top of a 720-high screen, so at y
		// 592.
		float top = 720 - 128;
		this.gaugeSprite.setPosition(left, top);

		return ar;
	}
	@Override
	public final void draw(Batch batch, float parentAlpha) {
		if(GameSession.getInstance().counters.isSaving)return;
		this.gaugeSprite.draw(batch);
	}
}
