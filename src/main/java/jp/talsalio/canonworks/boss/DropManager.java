/*
 * Keeps the boss's thrown drops. spawn adds a Player carrying the throw angle, gravity and speed
 * scale. update bends each drop's vertical velocity, runs its physics and reports its landing
 * offset to the boss's adjustAim once it leaves the arc state. It then hit-tests the drop against
 * the canon mover, has the boss spawn a bomb at dead drops, and removes flagged ones. draw picks
 * each drop's frame by state. load must run first, since it creates the drops array.
 */
package jp.talsalio.canonworks.boss;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

import jp.talsalio.canonworks.actor.AnimationSet;
import jp.talsalio.canonworks.actor.CharacterActor;
import jp.talsalio.canonworks.effect.map.TextureGridActor;
import jp.talsalio.canonworks.zornctrl.StageControl;

public final class DropManager extends AnimationSet {
	/** he has the boss */
	public CharacterActor boss;
	/**  scale passed to the hit test */
	public float scale = 1.1f;
	/** he has the drops */
	public Array<Player> drops=null;
	
	/**
	 * loading animation textures
	 * @param textureAtlas
	 */
	@Override
	public void load(TextureAtlas textureAtlas) {
		this.primary = new Animation<TextureRegion>(0.1f, textureAtlas.findRegion("bmdrop01"), textureAtlas.findRegion("bmdrop02"), textureAtlas.findRegion("bmdrop03"), textureAtlas.findRegion("bmdrop04"));
		this.primary.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);
		this.secondary = new Animation<TextureRegion>(0.1f, textureAtlas.findRegion("bmwalk01"), textureAtlas.findRegion("bmwalk02"), textureAtlas.findRegion("bmwalk03"), textureAtlas.findRegion("bmwalk04"));
		this.secondary.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);
		this.sprite      = new Sprite(textureAtlas.findRegion("bmdrop01"));
		this.drops = new Array<Player>();
	}

	/**	
	 * Updating animation object parameters.
	 */
	@Override
	public void update() {

		// Updating each drop
		for (int i = this.drops.size - 1; i >= 0; i--){
			Player drop = this.drops.get(i);
			// calculate the arc
			if(drop.elapsed > 0){
				drop.velY = (float) (drop.dirY - (0.5 * drop.gravity * drop.elapsed * drop.elapsed));
				drop.velX = drop.dirX;
			}
			drop.dirX = drop.velX;
			drop.dirY = drop.velY;
			
			// physics
			drop.advanceTime(); 
			drop.updatePhysics();
			// This runs on every update in which the drop is out of the arc state, not only once
			// on landing.
			if (drop.state != Player.STATE_ARC) {
				this.boss.adjustAim(drop.landingOffset);
			}
			
			//############################################
			//	Update hit detection and player collision =========
			//############################################
			// the hit detect on the drop - for player
		

			if (drop.state != Player.STATE_DEAD) {
				// A 16x16 box starting 24 units into the drop. A hit kills the drop, spawns a bomb
				// and flags the drop for removal within this same update.
				final float hitX = drop.x + 24;
				final float hitY = drop.y + 24;
				final float rightX = hitX + 16;
				final float topY = hitY + 16;
				// Overrides the 1.1 default before every live-drop test, and this value also
				// reaches the dead-drop test below.
				this.scale=1.2f;
				
				if (StageControl.state.canonMover.hitTest(hitX, hitY, rightX,
						topY, false, drop.angle, this.scale)) {
					
					drop.state = Player.STATE_DEAD;
					this.boss.spawnBomb(drop.x, drop.y);
					drop.removable = true;
				}

			} else {
				// A dead drop spawns a bomb and is flagged. Then a box from x-96 to x+122 and from
				// y-64 to y+140 is tested with the true flag, and the result is ignored.
				if (drop.state == Player.STATE_DEAD) {
					this.boss.spawnBomb(drop.x, drop.y);
					drop.removable = true;
				}
				final float temp = -96;
				final float temp2 = -128;
				final float hitX = drop.x + 32 + temp2;
				final float hitY = drop.y + 32 + temp;
				final float rightX = drop.x + 32 + 90;
				final float topY = drop.y + 32 + 108;

				StageControl.state.canonMover.hitTest(hitX, hitY, rightX,
						topY, true, drop.angle, this.scale);

			}
		}
		// Removing dead animation objects
		for (int i = this.drops.size - 1; i >= 0; i--){
			// Removal runs backwards so that removeIndex does not shift entries still to be
			// visited.
			if (drops.get(i).removable == true) {
				drops.removeIndex(i);
			}
		}
		
	}

	/**
	 *	Spawning animation.
	 */
	@Override
	public void spawn(float relativeX, float relativeY, float...args) {
			// args needs three values: angle, gravity and speedScale; fewer throws.
			Player prop = new Player();
			
			prop.x = relativeX;
			prop.y = relativeY;
			// tile
			prop.tileX = (int) (prop.x / TextureGridActor.tileSize); 
			prop.tileY = (int) (prop.y / TextureGridActor.tileSize); 
			prop.subX = prop.x - (prop.tileX * TextureGridActor.tileSize);
			prop.subY = prop.y - (prop.tileY * TextureGridActor.tileSize);
			prop.offsetX = 40;
			prop.offsetY = 40;
			// args[0] is the throw angle; Boss.fire passes 180 minus its aim angle.
			prop.angle = args[0];
			prop.gravity = args[1];
			prop.speedScale = args[2];
			prop.elapsed = 0.0f;
			prop.updateDirection();
			
			this.drops.add(prop);
	}
	
	/**
	 * Drawing animation
	 */
	@Override
	public void draw(Batch batch) {
	 	if (drops.size > 0) {
			// One stateTime is shared by all drops, so every drop shows the same frame.
			this.stateTime += Gdx.graphics.getDeltaTime();
			// Get current frame
			TextureRegion keyFrame;
			for (int i = this.drops.size - 1; i >= 0; i--){
				Player drop = this.drops.get(i);
				// Drops in any other state keep whatever region the sprite last held.
				if(drop.state == Player.STATE_ARC){
					keyFrame = this.primary.getKeyFrame(this.stateTime, true);
					this.sprite.setRegionWidth(keyFrame.getRegionWidth()); 
					this.sprite.setRegionHeight(keyFrame.getRegionHeight());
					this.sprite.setRegion(keyFrame);
				} else if (drop.state == Player.STATE_WALK) {
					keyFrame = this.secondary.getKeyFrame(this.stateTime, true);
					this.sprite.setRegionWidth(keyFrame.getRegionWidth()); 
					this.sprite.setRegionHeight(keyFrame.getRegionHeight());
					this.sprite.setRegion(keyFrame);
				}
				// Flips the top-down screenY into y-up drawing coordinates for a 720-high view.
				float drawY = 720.0f - (drop.screenY + drop.offsetY) - drop.height;
				sprite.setPosition(drop.screenX,drawY);
				// The throw angle is not applied; drops draw upright.
				sprite.setRotation(0.0f);
				sprite.setAlpha(drop.alpha);
				sprite.setScale(drop.scale);
				sprite.draw(batch);				
			}
		}
	}
}
