/*
 * Moves one projectile in world pixels and checks it against the tile map. updateDirection turns
 * the degree angle into a unit velocity. updatePhysics then steps the projectile by that velocity
 * and refreshes its tile index, sub-tile offset, screen position and heading. It sets isRemoved
 * when the projectile leaves the map, reaches a tile whose attribute is 1, or has state 4. It
 * reads the shared StageControl hit detector to slow movement and the shared MapView viewport for
 * map bounds and scroll offsets.
 */
package jp.talsalio.canonworks.actor;

import jp.talsalio.canonworks.effect.map2.TileMapRenderer;
import jp.talsalio.canonworks.effect.map.TextureGridActor;
import jp.talsalio.canonworks.zornctrl.MapView;
import jp.talsalio.canonworks.zornctrl.StageControl;

public final class Bullet extends BaseActor
{
	/** 経過時間 */
	public float elapsed = 0f;

	public float cosValue;

	public float sinValue;

	public float prevX;

	public float prevY;

	public boolean isBlocked = false;

	public boolean isRemoved = false;

	public float floorDistance;

	public float speedScale = 1;

	public float gravity = 0.0018f;

	public float trailX;

	public float trailY;

	public final void updateDirection()
	{
		// angle is in degrees; for example, 90 gives velX 0 and velY 1. updatePhysics negates
		// velY, so this projectile's y falls by speedScale each step.
		cosValue = (float) Math.cos(Math.toRadians(angle));
		sinValue = (float) Math.sin(Math.toRadians(angle));
		dirX = cosValue;
		dirY = sinValue;
		velX = dirX;
		velY = dirY;
	}

	/** 経過時間を進める */
	public final void advanceTime()
	{
		// Adds about 1/60 of a second per call, so it assumes one call per frame.
		elapsed += 0.01666666;
	}

	/** 移動とマップとの衝突判定 */
	public final void updatePhysics()
	{
		isRemoved = false;
		float speed = velX * speedScale;
		// velY is negated, so a positive velY lowers y.
		float velocity = -1 * velY * speedScale;

		// Movement drops to a fifth while the slow-time shell (activeIndex 0) is active.
		if (StageControl.state.hitDetector.isActive() && StageControl.state.hitDetector.activeIndex == 0) {
			speed /= 5;
			velocity /= 5;
		}
		prevX = x;
		prevY = y;
		x += speed;
		y += velocity;
		// Tiles are 64 pixels here; for example, x = 130 gives tileX 2 and subX 2.
		tileX = (int) (x / 64.0f);
		tileY = (int) (y / 64.0f);
		subX = x - (tileX * 64.0f);
		subY = y - (tileY * 64.0f);

		// The heading is recomputed only when both coordinates moved. atan2(-dy, dx) keeps the
		// sign convention of updateDirection: dx 1 and dy -1 give 45 degrees.
		if (x != prevX && y != prevY) {
			float dx = x - prevX; // delta X
			float dy = y - prevY; // delta Y
			// Calculate the angle in degrees
			double angle = Math.atan2(-1 * dy, dx); // Reversed Y-axis
			this.angle = (float) Math.toDegrees(angle);
		}

		TileMapRenderer map = MapView.mapViewport;

		// The map cell is taken at the point 32 pixels past x and y, in units of
		// TextureGridActor.tileSize.
		int x2 = (int) ((x + 32.0f) / TextureGridActor.tileSize);
		int y2 = (int) ((y + 32.0f) / TextureGridActor.tileSize);

		isBlocked = false;
		int sx = map.startCol * TextureGridActor.tileSize + map.offsetX3;
		screenX = x - sx;
		int sy = map.startRow * TextureGridActor.tileSize + map.offsetY3;
		screenY = y - sy;

		// For example, screenY 100 gives 720 - 100 - 64 = 556.
		floorDistance = 720.0f - screenY - 64.0f;

		if (x2 < 0 || y2 < 0) {
			isRemoved = true;
		}
		if (x2 >= map.mapModel.mapWidth || y2 > map.mapModel.mapHeight) {
			isRemoved = true;
		}

		/** Map Layer Collision Check */
		try {
			// This reads the row below y2. When y2 is 0, the index -1 throws, and the catch then
			// blocks and removes the projectile.
			if (!isRemoved && map.mapModel.mapAttribute[x2][y2 - 1] == 1) {
				isBlocked = true;
				isRemoved = true;
			}
		} catch (Exception e) {
			isBlocked = true;
			isRemoved = true;
		}

		// Mark as removed if its flagged for removal
		if (state == 4) {
			isBlocked = true;
			isRemoved = true;
		}
	}

	@Override
	public final void setState(int _state)
	{
		state = _state;
	}
}
