/*
 * Draws and handles touch for five virtual buttons that are held in fields and also listed in
 * buttons, which the touch listener walks. While the session's isTimerRunning flag is set, touches
 * are ignored and nothing is drawn, the opposite of WeaponButtons. Touches reach the buttons only
 * when PadLayout allows control. Each frame, draw gives each drawn button sprite full alpha, or
 * half while its button is pressed, and feeds the option item's count or time into the second bar
 * of PadLayout.hudActor. refreshOptionIcon must run after the option slot changes so that
 * optionIconSprite matches it, because draw uses that sprite whenever the option slot is set.
 */
package jp.talsalio.canonworks.hud;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;

import jp.talsalio.canonworks.GameSession;
import jp.talsalio.canonworks.zornctrl.PadLayout;
import jp.talsalio.canonworks.zornmodel.data.userdata.HasItem;
import jp.talsalio.canonworks.zornmodel.data.userdata.SaveData;
import jp.talsalio.canonworks.zornmodel.itemmaster.ItemdataMasterSet;
import jp.talsalio.canonworks.zornmodel.virtualpad.BtnObject;

public final class ItemButtons extends Actor {
	public BtnObject weaponButton;
	public BtnObject fireButton;
	public BtnObject optionButton;
	public BtnObject reloadButton;
	public BtnObject extraButton;

	/**
	 * The listener passes every touch and release to each entry here, so a button left out of this
	 * list never reacts to touch even if it is drawn.
	 */
	public Array<BtnObject> buttons;

	/**
	 * Added to the doubled touch coordinates before they are passed to the buttons; for example x
	 * 100 with padOffsetX 30 becomes 230.
	 */
	public int padOffsetX;
	public int padOffsetY;

	public Sprite fireSprite;
	public Sprite weaponSprite;
	public Sprite optionBaseSprite;
	public Sprite optionIconSprite;
	public Sprite reloadSprite;
	public Sprite extraSprite;

	public TextureAtlas atlas;
	public int extraIntA;
	public int extraIntB;
	public InputListener touchListener;
	public ItemButtons(){
		this.setTouchable(Touchable.enabled);
		this.touchListener = new InputListener(){
			@Override
	    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
	    	// Returning false while the timer runs means the stage does not send this pointer's
	    	// later touchUp or touchDragged events to this listener.
	    	if(GameSession.getInstance().counters.isTimerRunning){
	    		return false;
	    	}else{	    	
	    		if(PadLayout.isControlEnabled())
	    		for(int i=0;i<buttons.size;i++){	    			
	    			// Local coordinates are doubled and then offset, and touchDragged repeats the
	    			// same conversion, so the two must be changed together.
	    			float xx = (x*2.0f) + padOffsetX;
	    			float yy = (y*2.0f)+ padOffsetY;
	    			buttons.get(i).touchMovePad((int)xx, (int)yy, pointer);
	    		}
	    	}
	        return true;
	    }
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button){
				super.touchUp(event, x, y, pointer, button);
				if(GameSession.getInstance().counters.isTimerRunning)return;
				
				if(PadLayout.isControlEnabled())
					for(int i=0;i<buttons.size;i++){	    			
						// Unlike releaseAllButtons, this passes the pointer of the lifted touch to
						// every button.
						buttons.get(i).onPull(pointer);	    								
					}
			}
			@Override
	    public void touchDragged(InputEvent event, float x, float y, int pointer) {
	    	super.touchDragged(event, x, y, pointer);
	    	if(GameSession.getInstance().counters.isTimerRunning){	    	
	    	}else{
	    		if(PadLayout.isControlEnabled())
	    		for(int i=0;i<buttons.size;i++){	    			
	    			float xx = (x*2.0f) + padOffsetX;
	    			float yy = (y*2.0f)+ padOffsetY;
	    			buttons.get(i).touchMovePad((int)xx, (int)yy, pointer);
	    		}

	    	}
	    }
		};
    this.addListener(this.touchListener);
	}
	public final void refreshOptionIcon(){
		SaveData save = GameSession.getInstance().progress.saveData;
		// An option index of -1 means no option item, and the icon sprite is then cleared to null.
		if(save.getiItemOption() != -1){
			// The option index picks the owned item from the save's list, and that item's icon id
			// is mapped to the atlas region name.
			HasItem i = save.getLstHasItem().get(save.getiItemOption());
			String resID = ItemdataMasterSet.getIconResourceID(i.getItemIcon());
			TextureAtlas.AtlasRegion ar = this.atlas.findRegion(resID);
			this.optionIconSprite = new Sprite(ar);
			// With origin 0,0 the scale of 2 grows the icon up and to the right, so its lower-left
			// corner sits at the centre of the option base; a base at 100,50 that is 64 square
			// puts the icon at 132,82.
			this.optionIconSprite.setOrigin(0, 0);
			this.optionIconSprite.setScale(2);

			float posX =  this.optionBaseSprite.getX() + (this.optionBaseSprite.getWidth()/2.0f);
			float posY = this.optionBaseSprite.getY() + (this.optionBaseSprite.getHeight()/2.0f);
			this.optionIconSprite.setPosition(posX, posY);
		}else{
			this.optionIconSprite = null;
		}
	}
	/**
	 * Uses the pointer-less onPull on each button, unlike touchUp, which passes the lifted
	 * pointer.
	 */
	public final void releaseAllButtons(){
		for(int i=0;i<this.buttons.size;i++){
			BtnObject b = this.buttons.get(i);
			b.onPull();
		}
	}
	@Override
	public final void draw(Batch batch, float parentAlpha) {
		if(GameSession.getInstance().counters.isTimerRunning)return;
		if(GameSession.getInstance().counters.isSaving)return;

		// alphaRatio scales every sprite here; a pressed button is drawn at half of it, so 0.8
		// becomes 0.4.
		final float alpha = GameSession.getInstance().counters.alphaRatio;
		if(GameSession.getInstance().progress.saveData.getiItemWeapon() != -1){
			if(this.weaponButton.bPush == false){
				this.weaponSprite.setAlpha(alpha);
			}else{
				this.weaponSprite.setAlpha(alpha/2);
			}
			this.weaponSprite.draw(batch);
		}else{			
			// Without a weapon the first HUD bar is switched off, and nothing in this method
			// switches it back on.
			PadLayout.hudActor.barActive[0] = false;
		}
		if(this.fireButton.bPush == false)
			this.fireSprite.setAlpha(alpha);
		else
			this.fireSprite.setAlpha(alpha/2);
		this.fireSprite.draw(batch);
		if(GameSession.getInstance().progress.saveData.getiItemOption() != -1){
			if(this.optionButton.bPush == false){
				this.optionBaseSprite.setAlpha(alpha);
				// optionIconSprite must already have been built by refreshOptionIcon whenever the
				// option index is not -1.
				this.optionIconSprite.setAlpha(alpha);
			}else{
				this.optionBaseSprite.setAlpha(alpha/2);
				this.optionIconSprite.setAlpha(alpha/2);
			}
			this.optionBaseSprite.draw(batch);
			this.optionIconSprite.draw(batch);
			int w2count =0;
			int w2time =0;
			try{
				w2count = GameSession.getInstance().progress.saveData.iWeapon2Count;
				// show the count, or the remaining time when there is no count
				try{				
					PadLayout.hudActor.barValues[1] = w2count;
					if(w2count < 0){
						w2time = GameSession.getInstance().progress.saveData.iWeapon2Time;
						PadLayout.hudActor.barValues[1] = w2time;
					}
				}catch(Exception ex){
					
				}
			}catch(Exception ex){
				
			}
			// The bar is hidden only when both values are negative. For example, count -1 with
			// time 30 shows 30, and count 4 shows 4 without reading the time.
			if(w2count < 0 && w2time <0){
				PadLayout.hudActor.barActive[1] = false;
			}else{
				PadLayout.hudActor.barActive[1] = true;
			}
		}else{
			PadLayout.hudActor.barActive[1] = false;
		}
		if(this.reloadButton.bPush == false){
				this.reloadSprite.setAlpha(alpha);
		}else{
				this.reloadSprite.setAlpha(alpha/2);
		}
		this.reloadSprite.draw(batch);
		if(this.extraButton.bPush == false){
			this.extraSprite.setAlpha(alpha);
		}else{
			this.extraSprite.setAlpha(alpha/2);
		}
		this.extraSprite.draw(batch);
	}
}
