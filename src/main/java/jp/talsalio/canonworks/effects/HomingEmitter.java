/*
 * Runs a pool of shots that each fly straight at whichever player shot is nearest when they spawn.
 * spawn scans the simulation's drops and turns the offset to the nearest one into a speed-18
 * velocity and a facing angle. update advances each bullet, tests it against the cannon's hit box,
 * and drops it after 2.0 of elapsed time or on a hit. draw renders every bullet with one shared
 * sprite, and load must run first to create the list and the sprite.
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
import jp.talsalio.canonworks.combat.Particle;
import jp.talsalio.canonworks.effect.map.TextureGridActor;
import jp.talsalio.canonworks.zornctrl.StageControl;

/** Shot aimed at the nearest player shot. */
public final class HomingEmitter extends AnimationSet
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
			atlas.findRegion("def01"),
			atlas.findRegion("def02")
		);

		sprite = new Sprite(atlas.findRegion("def01"));
		bullets = new Array<>();
	}

	@Override
	public final void update () {
		for (int i = bullets.size - 1; i >= 0; --i) {
			Bullet b = bullets.get(i);

			b.advanceTime();
			b.updatePhysics();

			if (b.elapsed >= 2.0) {
				b.isRemoved = true;
			}

			if (b.isBlocked) {
				this.stage.spawnBomb(b.x, b.y);
			}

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

		// Removal runs backwards after the pass so that removeIndex never shifts a bullet still to
		// be checked.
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

		// Choose target from player shots.
		double d_target = Double.MAX_VALUE;
		Particle target = null;

		// Keeps the first drop found at the smallest straight-line distance, because only a
		// strictly smaller distance replaces it.
		for (int i = 0; i < StageControl.state.tamaSimulation.drops.size; ++i) {
			Particle p = StageControl.state.tamaSimulation.drops.get(i);

			float x = b.x - p.posX;
			float y = b.y - p.posY;
			double ref_dist = Math.sqrt((x * x) + (y * y));

			if (ref_dist < d_target) {
				target = p;
				d_target = ref_dist;
			}
		}

		MathUtils.random(0, 1);

		float target_x = target.posX;
		float target_y = target.posY;

		float x = target_x - b.x;
		float y = target_y - b.y;
		double distance = Math.sqrt((x * x) + (y * y));
		float a = 0.0F;
		float b2 = 0.0F;

		// Example: a bullet at (0, 0) and a target at (30, 40) give distance 50, a 0.6 and b2
		// -0.8, so velX is 10.8 and velY is -14.4.
		if (distance != 0.0) {
			a = (float)(x / distance);
			// Map y grows downward and Bullet moves by -velY, so the y step is negated.
			b2 = (float)(-y / distance);
		} else {
			// A target on the bullet itself gives no direction, so the shot gets velY 18 and no x
			// step.
			a = 0.0F;
			b2 = 1.0F;
		}

		float speed = 18.0F;
		b.velX = a * speed;
		b.velY = b2 * speed;

		// Get angle of target and bullet.
		float rad2angle = 57.2957763671875F;
		// The angle uses the offset without the negation, so the (30, 40) offset gives about 53.13
		// degrees; rad2angle converts radians to degrees.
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
			// stateTime only advances while shots exist, so the animation pauses whenever the list
			// is empty.
			stateTime += Gdx.graphics.getDeltaTime();
			updateFrame();

			// Each bullet sets position, rotation, alpha and scale on the shared sprite before
			// drawing, so nothing carries over from the previous bullet.
			for (int i = bullets.size - 1; i >= 0; --i) {
				Bullet b = bullets.get(i);

				// Flips y for a 720-high view, so screenY 200, offsetY 8 and height 16 give 496.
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
