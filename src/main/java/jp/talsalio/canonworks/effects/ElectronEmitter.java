/*
 * Runs a pool of animated electron shots. spawn places a bullet with the velocity given in args,
 * and update moves each bullet, tests it against the cannon's hit box and flags expired or hit
 * bullets, then compacts the list. draw renders every bullet with one shared sprite. load must run
 * first because it creates the list and the sprite. A bullet reaching 4.0 of elapsed time plays a
 * sound and hands its position to the stage's beam emitter before being dropped.
 */
package jp.talsalio.canonworks.effects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

import jp.talsalio.canonworks.actor.AnimationSet;
import jp.talsalio.canonworks.actor.Bullet;
import jp.talsalio.canonworks.effect.map.TextureGridActor;
import jp.talsalio.canonworks.zornctrl.SoundPlayer;
import jp.talsalio.canonworks.zornctrl.StageControl;

/** Electron shot. */
public final class ElectronEmitter extends AnimationSet
{
	/**
	 * Must be set before update runs, because update calls spawnBomb and beamEmitter on it.
	 */
	CanonEnemy stage;
	/** Hit box scale. <b>(Default: 0x3F800000 / 1.0F)</b> */
	public float hitScale = 1.0F;
	/**
	 * Stays null until load creates it, and spawn, update and draw all read it.
	 */
	public Array<Bullet> bullets = null;
	public Array<BombEffect> pendingTrails = null;

	@Override
	public final void load (TextureAtlas atlas) {
		primary = new Animation<>(0.1F,
			atlas.findRegion("electron01"),
			atlas.findRegion("electron02"),
			atlas.findRegion("electron03")
		);

		// Ping-pong at 0.1 per frame shows frames 1, 2, 3, 2, 1 in turn.
		primary.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);
		sprite = new Sprite(atlas.findRegion("electron01"));
		bullets = new Array<>();
	}

	@Override
	public final void update () {
		for (int i = 0; i < bullets.size; ++i) {
			Bullet b = bullets.get(i);
			b.advanceTime();
			b.updatePhysics();

			// Up to 0.8 of elapsed time the trail copies the velocity; after that the last copied
			// value stays.
			if (b.elapsed <= 0.8) {
				b.trailX = b.velX;
				b.trailY = b.velY;
			}

			if (b.elapsed >= 4.0) {
				b.isRemoved = true;
				SoundPlayer.getInstance().playSound(10);
				stage.beamEmitter.spawn(b.x, b.y);
			}

			// Spawns a bomb on every update for as long as the bullet stays blocked and listed.
			if (b.isBlocked) {
				this.stage.spawnBomb(b.x, b.y);
			}

			if (!b.isBlocked) {

				// Tests a 16-unit square offset 24 from the bullet origin, so x 100 and y 50 give
				// 124 to 140 by 74 to 90.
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

				// A blocked bullet tests a wider box around its origin plus 32, so x 100 spans
				// 29.6 to 227.
				float start_x = (b.x + 32.0F) - 102.4F;
				float start_y = (b.y + 32.0F) - 102.4F;
				float end_x = (b.x + 32.0F) + 95.0F;
				float end_y = (b.y + 32.0F) + 102.4F;

				StageControl.state.canonMover.hitTest(start_x, start_y, end_x, end_y, b.isBlocked, b.angle, hitScale);
			}
		}

		// Removal runs backwards after the pass so that removeIndex never shifts a bullet still to
		// be visited.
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

		// Set velocity.
		b.velX = args[0];
		b.velY = args[1];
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
			stateTime += Gdx.graphics.getDeltaTime();
			updateFrame();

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
