/*
 * Draws and handles touch for the cannon controls: a list of CanonBtnObject buttons, a list of
 * plain pad buttons, and two extra buttons drawn last. Unlike ItemButtons, it is active only while
 * the session's isTimerRunning flag is set. Touches then go to both lists, and conflicting presses
 * among the cannon buttons are released at once. draw maps each cannon button index to its own
 * sprite, and index 4 also shows either a reload gauge or an animated fire overlay, depending on
 * iSetTama. The camera switches store a flag in the common save data and swap two button images;
 * switchCameraOff may also recentre the map view on the cannon.
 */
package jp.talsalio.canonworks.hud;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;

import jp.talsalio.canonworks.GameSession;
import jp.talsalio.canonworks.effect.map.TextureGridActor;
import jp.talsalio.canonworks.zornctrl.AppContext;
import jp.talsalio.canonworks.zornctrl.MapView;
import jp.talsalio.canonworks.zornctrl.StageControl;
import jp.talsalio.canonworks.zornmodel.virtualpad.BtnObject;
import jp.talsalio.canonworks.zornmodel.virtualpad.CanonBtnObject;

public final class WeaponButtons extends Actor {
	public Array<CanonBtnObject> buttons;
	public Array<BtnObject> padButtons;

	/**
	 * Sprites for cannon button indices 0 to 3; the switch in draw pairs each index with a fixed
	 * sprite.
	 */
	public Sprite primarySprite;
	public Sprite secondarySprite;
	public Sprite tertiarySprite;
	public Sprite weaponSprite;

	public Sprite fireSprite;
	public Sprite camera1Sprite;
	public Sprite camera2Sprite;

	public Sprite reloadGaugeSprite;
	public Sprite infoSprite;
	public Sprite menuSprite;
	public Sprite baseSprite;
	public Sprite gunSprite;
	public BtnObject button1;
	public BtnObject button2;
	public Sprite button1Sprite;
	public Sprite button2Sprite;
	public Animation<TextureRegion> fireAnimation;
	public TextureAtlas atlas;
 public TextureAtlas regionAtlas;
	public Sprite fireOverlaySprite;
	/**
	 * Full reload length, in the same units as reloadElapsed; when map part 1012 is set to true,
	 * draw uses 1500 instead.
	 */
	private final float reloadDuration = 3000f;
 public float animTime = 0;
	public long lastFireTime = 0;
	public TamaSelector textLines;
	/**
	 * Separate from textLines.selectedIndex; this one only decides whether the fire button shows
	 * the reloading image and gauge.
	 */
	public int selectedIndex = -1;
	public final boolean hasSelection(){
				return selectedIndex != -1;
	}
	public long reloadElapsed = 0;

	InputListener touchListener;
 /**
  * id indexes buttons directly, so it follows the same index order as the switch in draw.
  */
 public final boolean isButtonPushed(int id){
     return buttons.get(id).bPush;
 }
 /**
  * Converts a top-down y into libGDX's bottom-up y for a 720-high screen; for example, y 10 with a
  * sprite 100 high gives 610.
  */
 static public float computeTopY(float y,Sprite sprite){

		float posY =720- y- sprite.getHeight();

		return posY;
	}
	/**
	 * Sets the flag and swaps the two camera images to their on state; unlike switchCameraOff, it
	 * does not move the view.
	 */
	public final void switchCameraOn(){
		GameSession.getInstance().progress.commonSaveData.isCameraTama = true;
		this.camera1Sprite.setRegion (this.atlas.findRegion("cam01b"));
			this.camera2Sprite.setRegion (this.atlas.findRegion("cam02a"));
	}
	public final void switchCameraOff(){
		GameSession.getInstance().progress.commonSaveData.isCameraTama = false;
		this.camera1Sprite.setRegion (this.atlas.findRegion("cam01a"));
			this.camera2Sprite.setRegion (this.atlas.findRegion("cam02b"));
		// Turns the view's start tile plus its pixel offset into pixels, which the next lines turn
		// back into whole tiles.
		int pxS = MapView.mapViewport.startCol*TextureGridActor.tileSize;
		pxS += MapView.mapViewport.offsetX3;
		int pxC = MapView.mapViewport.startRow*TextureGridActor.tileSize;
		pxC += MapView.mapViewport.offsetY3;
		// Offsets at or above tileSize carry into the tile. For example, startCol 10, offsetX3 40 and
		// tileSize 32 give 360 px, which is tile 11.
		int tx = pxS/TextureGridActor.tileSize;
		int ty = pxC/TextureGridActor.tileSize;
		// The target column is the midpoint of the cannon's first two tile columns, so 10 and 14
		// give 12, and the target row is its first tile row.
		int ofsX = (StageControl.state.canonMover.tileXs[1]- StageControl.state.canonMover.tileXs[0])/2;
		int ofsY = StageControl.state.canonMover.tileYs[0];
		int nX = StageControl.state.canonMover.tileXs[0]+ofsX;
		int txR = (tx+MapView.mapViewport.visibleCols);
		int tyB = (ty+MapView.mapViewport.visibleRows);
		// the camera is moved only when the target is near the view edge on both axes
		if((tx+5 < nX) && ((txR-5) > nX)){

		}else if((ty+2 < ofsY) && ((tyB-2) > ofsY)){

		}else{
			MapView.centerCamera(nX, ofsY);
		}
	}
	/**
	 * Disposes only the atlas field, not regionAtlas, and then shrinks the actor's bounds to zero;
	 * any exception from either step is discarded.
	 */
	public final void disposeAtlas(){
  	try{
         if(this.atlas != null){
                    this.atlas.dispose();
         }
  	}catch(Exception ex){

  	}
 try{
                 this.setBounds(0, 0,0,0);
                 this.setOrigin(0, 0);


} catch (Exception e) {}
	}
	public WeaponButtons(TextureAtlas atlas){
		// The given atlas is kept as regionAtlas, but draw and the camera switches look up regions
		// in the atlas field, which must be non-null before they run.
		this.regionAtlas = atlas;
		this.textLines = new TamaSelector();
		this.setTouchable(Touchable.enabled);
		this.touchListener = new InputListener(){
			@Override
	    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
	    	// Returning false while the timer is stopped keeps this pointer's later touchUp and
	    	// touchDragged events away from this listener.
	    	if(GameSession.getInstance().counters.isTimerRunning == false){
	    		return false;
	    	}
	    	// Both lists get the raw local coordinates, with no scaling or offset.
	    	for(int i=0;i<padButtons.size;i++){
	    			padButtons.get(i).touchMovePad((int)x, (int)y, pointer);
	    		}
	    	for(int i=0;i<buttons.size;i++){
	    			buttons.get(i).touchMovePad((int)x, (int)y, pointer);
	    		}
	    		// release buttons that are held together with a conflicting one
	    		if(buttons.get(0).bPush == true && buttons.get(1).bPush == true){
	    			buttons.get(0).onPull();
	    			buttons.get(1).onPull();
	    		}
	    		if(buttons.get(2).bPush == true && buttons.get(3).bPush == true){
	    			buttons.get(2).onPull();
	    			buttons.get(3).onPull();
	    		}
	    		// A button at index 4 or above stays pressed only if no other cannon button,
	    		// including 0 to 3, is held; for example, fire at index 4 pressed together with
	    		// button 2 is released.
	    		for(int i=4;i<buttons.size;i++){
	    			boolean doubleTap = false;
	    			for(int j=0;j<buttons.size;j++){
	    				if(j == i)continue;	    				
	    				if(buttons.get(j).bPush == true ){
	    					doubleTap = true;
	    					break;
	    				}
	    			}
	    			if(doubleTap == true){
	    				if(buttons.get(i).bPush == true)
	    					buttons.get(i).onPull();
	    			}
	    		}
	        return true;
	    }
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button){
				super.touchUp(event, x, y, pointer, button);
				if(GameSession.getInstance().counters.isTimerRunning == false)return;
				for(int i=0;i<padButtons.size;i++){
    			padButtons.get(i).onPull(pointer);
    		}
				for(int i=0;i<buttons.size;i++){
    			buttons.get(i).onPull(pointer);
    		}
			}
			@Override
	    public void touchDragged(InputEvent event, float x, float y, int pointer) {
	    	super.touchDragged(event, x, y, pointer);
	    	if(GameSession.getInstance().counters.isTimerRunning == false)return;
	    	for(int i=0;i<padButtons.size;i++){
	    			padButtons.get(i).touchMovePad((int)x, (int)y, pointer);	    			
	    		}
	    	for(int i=0;i<buttons.size;i++){
	    			buttons.get(i).touchMovePad((int)x, (int)y, pointer);	    			
	    		}
	    }

		};
    this.addListener(this.touchListener);
	}
	@Override
	public final void draw(Batch batch, float parentAlpha) {
		// The animation clock advances even while the controls are hidden, so the fire overlay
		// resumes from a later frame when they return.
		this.animTime += Gdx.graphics.getDeltaTime();
		if(GameSession.getInstance().counters.isTimerRunning == false)return;

		float alpha = GameSession.getInstance().counters.alphaRatio;
		for(int i=0;i<this.buttons.size;i++){
			Sprite ss = null;
			// bAdjust marks buttons that are dimmed while the cannon moves; for indices 0, 1, 8, 9
			// and unknown indices, the previous alpha is kept during movement instead.
			boolean bAdjust = true;
			CanonBtnObject cc = this.buttons.get(i);
			switch(i){
			case 0:ss = this.primarySprite;bAdjust = false;break;
			case 1:ss = this.secondarySprite;bAdjust = false;break;
			case 2:ss = this.tertiarySprite;break;
			case 3:
				ss = this.weaponSprite;
				break;
			case 4:
				ss = this.fireSprite;
				// With iSetTama at -1 the button shows the reload image, or the reloading image
				// plus the gauge when hasSelection is true.
				if(GameSession.getInstance().progress.saveData.iSetTama == -1){
					if(this.hasSelection()){
						this.fireSprite.setRegion (this.atlas.findRegion("btnreloading"));
						float reloadDuration = this.reloadDuration;
						if(GameSession.getInstance().progress.commonSaveData.mapParts.containsKey("1012")){
							if(GameSession.getInstance().progress.commonSaveData.mapParts.get("1012") == true)
									reloadDuration = 1500;
						}

						if(this.reloadElapsed <= (long)reloadDuration){
							// The gauge width grows linearly up to 197 px; with the 3000 duration
							// and reloadElapsed 1500 it is 98.5 px, and once the duration has
							// passed the gauge is not drawn.
							float w = (197.0f/reloadDuration)*(float)this.reloadElapsed;
							float left = this.fireSprite.getX() + 30;
							float bot = this.fireSprite.getY() + (this.fireSprite.getHeight() - this.reloadGaugeSprite.getHeight()-49);
							this.reloadGaugeSprite.setPosition(left, bot);
							this.reloadGaugeSprite.setSize(w, this.reloadGaugeSprite.getHeight());
							this.reloadGaugeSprite.draw(batch);
						}
					}else
						this.fireSprite.setRegion (this.atlas.findRegion("btnreload"));
				}else{
					this.fireSprite.setRegion (this.atlas.findRegion("btnfire"));
					// The key frame loops on animTime; both the overlay and the reload gauge are
					// drawn before ss, so the button sprite is painted over them.
					TextureRegion f = this.fireAnimation.getKeyFrame(this.animTime, true);
					this.fireOverlaySprite.setRegionWidth (f.getRegionWidth());
					this.fireOverlaySprite.setRegionHeight (f.getRegionHeight());
					this.fireOverlaySprite.setRegion (f);
					float left = this.fireSprite.getX() + 33;
					float bot = this.fireSprite.getY() + 4;
					this.fireOverlaySprite.setPosition(left, bot);
					this.fireOverlaySprite.draw(batch);
				}
				break;
			case 5:
				ss = this.menuSprite;
				break;
			case 6:ss = this.gunSprite;break;
			case 7:
				ss = this.infoSprite;
				CharSequence cs = "";
				// The selected name is drawn at the info sprite's x, one line height above its y
				// less 5, and only when a selection exists.
				if(this.textLines.selectedIndex == -1){
					cs = "";
				}else{
					cs =  this.textLines.names.get(this.textLines.selectedIndex);
				}
				if(cs != ""){
					BitmapFont font = AppContext.getInstance().font;
					font.draw(batch, cs, this.infoSprite.getX(),
							(this.infoSprite.getY()+ font.getLineHeight())-5
							);
				}
				break;
			case 8:ss = this.camera1Sprite;bAdjust = false;break;
			case 9:ss = this.camera2Sprite;bAdjust = false;break;
			default:bAdjust = false;break;
			}
				// Pressed buttons are always drawn at half alpha, and idle ones at full alpha
				// while the cannon is still.
				if(cc.bPush == false){
					if(StageControl.state.canonMover.isMoving){
						if(bAdjust == true){
							ss.setAlpha(alpha/2);
						}
					}
					else
						ss.setAlpha(alpha);
				}else{
					ss.setAlpha(alpha/2);
				}
				ss.draw(batch);


		}
		// Drawn after all the cannon buttons, so it covers any of them that it overlaps; the two
		// extra buttons are then drawn on top of it.
		this.baseSprite.draw(batch);

		if(this.button1.bPush == false)
			this.button1Sprite.setAlpha(alpha);
		else
			this.button1Sprite.setAlpha(alpha/2);
		this.button1Sprite.draw(batch);
		if(this.button2.bPush == false)
			this.button2Sprite.setAlpha(alpha);
		else
			this.button2Sprite.setAlpha(alpha/2);
		this.button2Sprite.draw(batch);

	}
}
