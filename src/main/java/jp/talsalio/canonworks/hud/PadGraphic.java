/*
 * Draws the directional pad image and forwards its touches to the static PadObject, whose state
 * decides which frame is shown. While the session's isTimerRunning flag is set, touches are
 * ignored and nothing is drawn, and touches reach PadObject only when PadLayout allows control.
 * draw reads the frame index from PadObject.PAD_GRAPHIC and swaps the sprite's region only when
 * that index changes, so frames must hold an entry for every index it can return.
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
import jp.talsalio.canonworks.zornctrl.PadLayout;
import jp.talsalio.canonworks.zornmodel.virtualpad.PadObject;

public final class PadGraphic extends Actor {
	public Sprite padSprite;
	/**
	 * Initial sprite position; setPosX and setPosY keep these values in step with padSprite.
	 */
	public int posX = 30;
	public int posY = 30;
	public TextureAtlas.AtlasRegion[] frames;
	int unusedIntA = 0;
	public TextureAtlas atlas;
	InputListener touchListener;
	public PadGraphic(){
		this.setTouchable(Touchable.enabled);
		this.touchListener = new InputListener(){
			@Override
	    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

	        if(GameSession.getInstance().counters.isTimerRunning){
	        	return false;
	        }else{
			    	// Unlike ItemButtons, local coordinates go to PadObject unscaled and without
			    	// an offset.
			    	if(PadLayout.isControlEnabled())
			    		PadObject.touchMovePad((int)x, (int)y, pointer);	            
	        }
	        
	        return true;
	    }
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button){
				super.touchUp(event, x, y, pointer, button);
				if(GameSession.getInstance().counters.isTimerRunning)return;
	        if(PadLayout.isControlEnabled())
	        	PadObject.onPull(pointer);
			}
			@Override
	    public void touchDragged(InputEvent event, float x, float y, int pointer) {
	    	super.touchDragged(event, x, y, pointer);
	    	if(GameSession.getInstance().counters.isTimerRunning)return;
        if(PadLayout.isControlEnabled())
        	PadObject.touchMovePad((int)x, (int)y, pointer);
	    }

		};
    this.addListener(this.touchListener);
	}
	public final void setPosX(float data){
		// The int cast drops the fraction, so 30.9 becomes 30, and padSprite must exist before
		// either setter is called.
		this.posX = (int)data;
		this.padSprite.setPosition(this.posX, this.posY);
	}
	public final void setPosY(float data){
		this.posY = (int)data;
		this.padSprite.setPosition(this.posX, this.posY);
	}
	/**
	 * Starts at -1 so that the first draw always sets the region from frames.
	 */
	private int lastFrameIndex = -1;
	@Override
	public final void draw(Batch batch, float parentAlpha) {
		if(GameSession.getInstance().counters.isTimerRunning)return;
		if(GameSession.getInstance().counters.isSaving)return;
		if(this.lastFrameIndex != PadObject.PAD_GRAPHIC.get(PadObject.NOW_PUSH_IMG_INDEX)){
			this.padSprite.setRegion(frames[PadObject.PAD_GRAPHIC.get(PadObject.NOW_PUSH_IMG_INDEX)]);
			this.lastFrameIndex = PadObject.PAD_GRAPHIC.get(PadObject.NOW_PUSH_IMG_INDEX);
		}
		this.padSprite.draw(batch);
	}
}
