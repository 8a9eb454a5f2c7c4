/*
 * Runs a pool of accelerating shots, each aimed at one of two cannon positions picked at random.
 * spawn gives each bullet a unit-length direction and a facing angle. update grows each velocity
 * component by 1 percent per call until it passes 15, moves the local offset by it, and tests the
 * bullet against the cannon's hit box, dropping it on a hit. draw renders every bullet with one
 * shared sprite, and load must run first to create the list and the sprite.
 */
package jp.talsalio.canonworks.effects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

import jp.talsalio.canonworks.actor.AnimationSet;
import jp.talsalio.canonworks.actor.Bullet;
import jp.talsalio.canonworks.effect.map.TextureGridActor;
import jp.talsalio.canonworks.zornctrl.StageControl;

/** Accelerate shot. */
public final class WaveEmitter extends AnimationSet
{
	/**
	 * Must be set before update runs, because update calls spawnBomb on it.
	 */
	CanonEnemy stage;
	/** Hit box scale. <b>(Default: 0x3F99999A / 1.2F)</b> */
	public float hitScale = 1.2F;
	public Array<Bullet> bullets = null;
	public Array<BombEffect> pendingTrails = null;

	@Override
	public final void load (TextureAtlas atlas) {
		primary = new Animation<>(0.5F,
			atlas.findRegion("wave01"),
			atlas.findRegion("wave02")
		);

		sprite = new Sprite(atlas.findRegion("wave01"));
		bullets = new Array<>();
	}

	@Override
	public final void update () {
		for (int i = bullets.size - 1; i >= 0; --i) {
			Bullet b = bullets.get(i);

			// Accelerate while the speed stays within the cap.
			if (Math.abs(b.velX) <= 15.0F) {
				b.velX *= 1.01F;
				b.subX += b.velX;
			}

			if (Math.abs(b.velY) <= 15.0F) {
				b.velY *= 1.01F;
				b.subY += b.velY;
			}

			// The trail copies the local offset after this update's step has been added.
			b.trailX = b.subX;
			b.trailY = b.subY;

			b.advanceTime();
			b.updatePhysics();

			if (b.isBlocked) {
				this.stage.spawnBomb(b.x, b.y);
			}

			// Tests a 16-unit square offset 24 from the origin, so x 100 gives 124 to 140.
			if (!b.isBlocked) {

				float x1 = b.x + 24.0F;
				float y1 = b.y + 24.0F;
				float x2 = x1 + 16.0F;
				float y2 = y1 + 16.0F;

				if (StageControl.state.canonMover.hitTest(x1, y1, x2, y2, b.isBlocked, b.angle, hitScale)) {
					b.isBlocked = true;
					this.stage.spawnBomb(b.x, b.y);
					b.isRemoved = true;
				}

			} else {

				float start_x = (b.x + 32.0F) - 102.4F;
				float start_y = (b.y + 32.0F) - 102.4F;
				float end_x = (b.x + 32.0F) + 95.0F;
				float end_y = (b.y + 32.0F) + 102.4F;

				StageControl.state.canonMover.hitTest(start_x, start_y, end_x, end_y, b.isBlocked, b.angle, hitScale);
			}
		}

		// Removal runs backwards so that removeIndex never shifts a bullet still to be checked.
		for (int i = bullets.size - 1; i >= 0; --i) {
			if (bullets.get(i).isRemoved) {
				bullets.removeIndex(i);
			}
		}
	}

	@Override
	public final void spawn (float posX, float posY, float...args) {
		Bullet b = new Bullet();
		b.x = posX;
		b.y = posY;

		// Set tile position and local position.
		b.tileX = (int) (b.x / TextureGridActor.tileSize);
		b.tileY = (int) (b.y / TextureGridActor.tileSize);
		b.subX = b.x - (b.tileX * TextureGridActor.tileSize);
		b.subY = b.y - (b.tileY * TextureGridActor.tileSize);

		// Choose one of two targets at random.
		int random = MathUtils.random(0, 1);

		float target_x = StageControl.state.canonMover.pixelXs[random];
		float target_y = StageControl.state.canonMover.pixelYs[random];

		float x = target_x - b.x;
		float y = target_y - b.y;
		double distance = Math.sqrt((x * x) + (y * y));
		float a = 0.0F;
		float b2 = 0.0F;

		if (distance != 0.0) {
			a = (float)(x / distance);
			b2 = (float)(y / distance);

			// Flips the y step when the target's y is larger: an offset of (30, 40) gives a 0.6
			// and b2 -0.8.
			if (target_y > b.y) {
				b2 *= -1.0F;
			}
		} else {
			// A target on the bullet itself gives no direction, so the starting velocity is
			// straight, with velY 1.
			a = 0.0F;
			b2 = 1.0F;
		}

		b.velX = a;
		b.velY = b2;

		// Get angle of target and bullet.
		float rad2angle = 57.2957763671875F;
		// The angle uses the offset before any flip, so (30, 40) gives about 53.13 degrees.
		b.angle = (float)(Math.atan2(
			((double) target_y - b.y),
			(target_x - (double) b.x)) * rad2angle);

		b.subX = 0.0F;
		b.subY = 0.0F;
		b.elapsed = 0.0F;

		bullets.add(b);
	}

	@Override
	public final void updateFrame() {
		TextureRegion tmp = primary.getKeyFrame(stateTime, true);
		sprite.setRegionWidth(tmp.getRegionWidth());
		sprite.setRegionHeight(tmp.getRegionHeight());
		sprite.setRegion(tmp);
	}

	@Override
	public final void draw (Batch batch) {
		// Do not render if there is no shot.
		if (bullets.size > 0) {
			// stateTime only advances while shots exist, so the animation pauses when the list is
			// empty.
			stateTime += Gdx.graphics.getDeltaTime();
			updateFrame();

			for (int i = bullets.size - 1; i >= 0; --i) {
				Bullet b = bullets.get(i);

				// Flips y for a 720-high view: screenY 100, offsetY 0 and height 32 give 588.
				float fy = 720.0F
				         - (b.screenY + b.offsetY)
				         - b.height;

				sprite.setPosition(b.screenX, fy);
				sprite.setRotation(b.angle);
				sprite.setAlpha(b.alpha);
				sprite.setScale(b.scale);
				sprite.draw(batch);
			}
		}
	}
}
