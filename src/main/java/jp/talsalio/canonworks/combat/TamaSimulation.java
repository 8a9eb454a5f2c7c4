/*
 * Moves a fired shot one frame at a time and turns wall or target contact into a burst of fragment
 * particles. stepParticle bends the velocity by gravity as the shot ages, then moveParticle moves
 * it, refreshes its tile and screen-relative coordinates, tests the map attribute grid and the
 * shared HitDetector, and may scroll the camera. integrateParticle is the separate per-frame
 * update for fragments, which drift, grow and fade until scale passes 3. particles starts null and
 * must be assigned before any hit spawns fragments.
 */
package jp.talsalio.canonworks.combat;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;

import jp.talsalio.canonworks.GameSession;
import jp.talsalio.canonworks.actor.HitDetector;
import jp.talsalio.canonworks.effect.map.TextureGridActor;
import jp.talsalio.canonworks.effect.map2.TileMapRenderer;
import jp.talsalio.canonworks.zornctrl.MapView;
import jp.talsalio.canonworks.zornctrl.SoundPlayer;
import jp.talsalio.canonworks.zornctrl.StageControl;

public final class TamaSimulation {
	public Sprite sprite;
	public Sprite shadowSprite;
	public Sprite glowSprite;
    public Animation<TextureRegion> idleAnimation;
	public Animation<TextureRegion> walkAnimation;
	public TextureAtlas atlas;
	public String atlasPath = "tama.atlas";
	public Array<Particle> drops = null;

	public Array<Particle> particles;
	public boolean enabled = false;

	/**
	 * These bounds are compared with relX and relY; a shot past them, moving outward, makes the
	 * camera follow it.
	 */
	public int minX, maxX;
	public int minY, maxY;

	/**
	 * Holds the follow setting from the previous moveParticle call, so the camera is recentred
	 * only on a call after the setting turns on.
	 */
	private boolean wasCameraTama = true;
	float stateTime = 0.0F;

	public TamaSimulation() {
		particles = null;
	}

	/**
	 * Spawns 45 fragments for kinds 1 and 7, 10 for kinds 2 and 6, 4 for kind 4 and 15 for any
	 * other kind. Each is placed uniformly in a square of side initialSize centred on the given
	 * point, so initialSize 128 gives offsets in [-64, 64).
	 */
	private void spawnParticles(float posX, float posY, int kind, float initialSize) {
		int t2 = 15;
		switch (kind) {
			case 1:
			case 7:
				t2 = 45;
				break;
			case 2:
			case 6:
				t2 = 10;
				break;
			case 4:
				t2 = 4;
				break;
		}
		int i;
		// Kind 4 fragments get zero grow and fade rates and a spin of ±0.5. Each one also resets
		// the shared HitDetector's activeIndex, startTime and duration (6000).
		if (kind == 4) {
			for (i = 0; i < t2; i++) {
				Particle p = new Particle();
				p.kind = kind;
				p.posX = (((float) (Math.random() * initialSize)) - (initialSize / 2f)) + posX;
				p.posY = (((float) (Math.random() * initialSize)) - (initialSize / 2f)) + posY;
				// The int cast truncates toward zero, so negative positions land in tile 0.
				p.tileX = (int) (p.posX / ((float) TextureGridActor.tileSize));
				p.tileY = (int) (p.posY / ((float) TextureGridActor.tileSize));
				p.localX = p.posX - (((float) TextureGridActor.tileSize) * p.tileX);
				p.localY = p.posY - (((float) TextureGridActor.tileSize) * p.tileY);

				if (MathUtils.random(0, 1) == 0) {
					p.spin = -.5f;
				} else {
					p.spin = .5f;
				}

				p.angle = 0.0f;
				p.scale = 1.0f;
				p.alpha = 1.0f;
				p.age = 0.0f;
				p.scaleRate = 0.0F;
				p.alphaRate = 0.0F;

				HitDetector hd = StageControl.state.hitDetector;
				hd.activeIndex = 0;
				hd.startTime = TimeUtils.millis();
				hd.duration = 3000 * 2;

				particles.add(p);
			}
		} else {
			for (i = 0; i < t2; i++) {
				Particle p = new Particle();
				p.kind = kind;
				p.posX = (((float) (Math.random() * initialSize)) - (initialSize / 2f)) + posX;
				p.posY = (((float) (Math.random() * initialSize)) - (initialSize / 2f)) + posY;
				p.tileX = (int) (p.posX / ((float) TextureGridActor.tileSize));
				p.tileY = (int) (p.posY / ((float) TextureGridActor.tileSize));
				p.localX = p.posX - (((float) TextureGridActor.tileSize) * p.tileX);
				p.localY = p.posY - (((float) TextureGridActor.tileSize) * p.tileY);
				p.angle = 0.0f;
				p.scale = 1.0f;
				p.alpha = 1.0f;
				p.age = 0.0f;

				// scaleRate falls in (0.04, 0.08]. With the 0.05 base in integrateParticle, scale
				// grows 0.09 to 0.13 per call, so it passes 3 after 16 to 23 calls.
				p.scaleRate=0.08f - (float)(Math.random() * 0.04);
				p.alphaRate=0.016f - (float)(Math.random() * 0.008);

				particles.add(p);
			}
		}

		// Plays once per burst, not once per fragment.
		SoundPlayer.getInstance().playSound(9);
	}

	public final void moveParticle(Particle particle) {
		// 移動量の計算
		float x2 = particle.velX * particle.getSpeed();
		// Y is negated, so the screen Y runs opposite to updateVelocity's angle. Calling getSpeed
		// also refreshes size and sizeFactor, which the hit boxes below use.
		float y2 = (particle.velY * -1.0F) * particle.getSpeed();
		particle.prevX = particle.posX;
		particle.prevY = particle.posY;
		particle.posX += x2;
		particle.posY += y2;
		particle.tileX= (int) (particle.posX/ 64.0F);
		particle.tileY= (int) (particle.posY/ 64.0F);
		particle.localX=particle.posX-(64.0F*particle.tileX);
		particle.localY=particle.posY-(64.0F*particle.tileY);

		// The angle is updated only when both axes changed. A purely horizontal or vertical step
		// keeps the previous angle.
		if (particle.posX != particle.prevX && particle.posY != particle.prevY) {
			particle.angle = (float) Math.toDegrees(Math.atan2((particle.posY - particle.prevY) * -1.0f, (particle.posX - particle.prevX)));
		}

		TileMapRenderer mv = MapView.mapViewport;
		// Adding 32, half a 64-pixel tile, samples the tile under the shot's centre.
		int wTile2 = (int) ((particle.posX + 32) / ((float) TextureGridActor.tileSize));
		int hTile2 = (int) ((particle.posY + 32) / ((float) TextureGridActor.tileSize));

		// Cleared on every call, so hitWall reflects only contact found in this call.
		particle.hitWall = false;
		// originX and originY are the world position of the viewport's top-left, taken from its
		// first column or row plus offset. relX and relY are the shot's position relative to that
		// point.
		particle.originX = mv.startCol * TextureGridActor.tileSize + mv.offsetX3;
		particle.relX = particle.posX - (float) particle.originX;
		particle.originY = mv.startRow * TextureGridActor.tileSize + mv.offsetY3;
		particle.relY = particle.posY - (float) particle.originY;
		// For example, an angle of 30 adds 60 to relY and subtracts 30 from relX.
		if(particle.kind == 7){
			particle.relY += 90.0F - particle.angle;
			particle.relX -= particle.angle;
		}

		// For example, a relY of 100 gives a depth of 556.
		particle.depth = 720.0F - particle.relY - 64.0F;

		// マップ属性1のタイルか強制ヒットなら壁に当たったとみなす
		boolean hit = hTile2 >= 0 && wTile2 >= 0
				&& (mv.mapModel.mapAttribute[wTile2][hTile2] == 1 || particle.forceHit);
		// On contact the burst spawns first. Then a square of half-width 0.8 × size is centred on
		// the shot; for size 128 that is 102.4, so the square is 204.8 wide.
		if (hit) {
			if (!(particle.hitWall)) {
				spawnParticles(particle.posX, particle.posY, particle.kind, particle.size);
			}
			particle.hitWall = true;

			float hfsize = particle.size * 0.8F;
			float sx = particle.posX + 32f - hfsize;
			float sy = particle.posY + 32f - hfsize;
			float dx = particle.posX + 32f + hfsize;
			float dy = particle.posY + 32f + hfsize;

			HitDetector hd = StageControl.state.hitDetector;
			boolean hitted = hd.hitCanon(sx, sy, dx, dy, particle.hitWall, particle.angle,
					particle.sizeFactor, false, particle.kind);
			boolean currentViewArea = hd.checkHits(sx, sy, dx, dy);
			// Kind 7 counts only the hitCanon result; other kinds also count checkHits.
			if (particle.kind == 7 ? hitted : hitted || currentViewArea) {
				particle.hitWall = true;
			}
		} else {
			// With no wall contact, other kinds probe a 1×1 box at the shot's centre.
			boolean hitted = false;
			float ex = particle.posX + 32f;
			float ey = particle.posY + 32f;
			float fsize = 1.0F;
			float sx = ex;
			float sy = ey;
			float dx = ex + fsize;
			float dy = ey + fsize;

			if(particle.kind == 7){
				// 種別7は広い当たり判定を使う
				ex = particle.relX + particle.originX - 200f;
				ey = particle.relY + particle.originY - 200f;

				sx = ex;
				sy = ey;
				dx = ex + 250f;
				dy = ey + 200f;

			}

			HitDetector hd = StageControl.state.hitDetector;
			hitted = hd.hitCanon(sx, sy, dx, dy, particle.hitWall, particle.angle,
					particle.sizeFactor, false, particle.kind);
			boolean currentViewArea = hd.checkHits(sx, sy, dx, dy);
			if(particle.kind == 7){
				if (hitted) {
					particle.hitWall = true;
					spawnParticles(particle.posX, particle.posY, particle.kind, particle.size);

					// ヒット後の攻撃範囲はサイズの0.8倍
					float hfsize = particle.size * 0.8F;
					sx = particle.posX + 32f - hfsize;
					sy = particle.posY + 32f - hfsize;
					dx = particle.posX + 32f + hfsize;
					dy = particle.posY + 32f + hfsize;

					// After contact, a second hitCanon call with damageToExternal true uses the
					// wider square.
					boolean damageToExternal = true;
					hd.hitCanon(sx, sy, dx, dy, particle.hitWall, particle.angle,
							particle.sizeFactor, damageToExternal, particle.kind);
					hd.checkHits(sx, sy, dx, dy);


				}
			}else{

				if (hitted || currentViewArea) {
					particle.hitWall = true;
					spawnParticles(particle.posX, particle.posY, particle.kind, particle.size);

					// ヒット後の攻撃範囲はサイズの0.8倍
					float hfsize = particle.size * 0.8F;
					sx = particle.posX + 32f - hfsize;
					sy = particle.posY + 32f - hfsize;
					dx = particle.posX + 32f + hfsize;
					dy = particle.posY + 32f + hfsize;

					boolean damageToExternal = true;
					hd.hitCanon(sx, sy, dx, dy, particle.hitWall, particle.angle,
							particle.sizeFactor, damageToExternal, particle.kind);
					hd.checkHits(sx, sy, dx, dy);

				}
			}

		}

		// Camera following depends on the saved setting, which is read again each call.
		if(GameSession.getInstance().progress.commonSaveData.isCameraTama){

			// Recentres one tile row further along Y than the shot's tile.
			if(!wasCameraTama){
				MapView.centerCamera((int)particle.tileX, (int)particle.tileY+1);
			}

			// 画面端に近づいた方向にだけカメラを追従させる
			if(!(particle.relX >= maxX && x2 > 0)
				&& !(particle.relX <= minX && x2 < 0)){
				// Horizontal scrolling is kept only when relX is past minX or maxX and the shot
				// moves further that way; otherwise it is zeroed.
				x2 = 0f;
			}

			// Past maxY the scroll grows by the overshoot when the overshoot is at least 1 pixel.
			// For example, maxY 500, relY 520 and y2 10 give sy2 = -20, so y2 becomes 30. Past
			// minY, y2 is kept; otherwise it is zeroed.
			if(particle.relY >= maxY && y2 > 0){
				float sy2=(float) maxY - particle.relY;
				if(sy2 <= -1F){
					y2 -= sy2;
				}
			}else if(particle.relY <= minY && y2 < 0){
			}else{
				y2 = 0;
			}

				// The int casts drop fractional pixels from each scroll step.
				MapView.scrollBy((int) x2, (int) y2);

		}

		// The trail target is set to the viewport origin on every call, camera following or not.
		StageControl.state.canonMover.trail.targetX = particle.originX;
		StageControl.state.canonMover.trail.targetY = particle.originY;

		wasCameraTama = GameSession.getInstance().progress.commonSaveData.isCameraTama;

	}


	/**
	 * When age is 0, velX and velY are kept as set, for example by updateVelocity. After that,
	 * velY = dirY - g/2·age², and dirY is then overwritten with velY. The drop compounds each
	 * frame: for kind 0 at age 1 it subtracts 0.009. Age advances before the move.
	 */
	public final void stepParticle(Particle particle) {

		// 重力による速度の更新
		if (particle.age > 0) {
			particle.velY = (float) (particle.dirY - (particle.getGravity() * 0.5 * particle.age * particle.age));
			particle.velX = particle.dirX;
		}

		particle.dirX  = particle.velX;
		particle.dirY = particle.velY;
		particle.advanceAge();
		moveParticle(particle);
	}

	/**
	 * Fragments from spawnParticles keep velX and velY at 0, so they stay in place and only grow
	 * and fade. Nothing here reads the map or the HitDetector.
	 */
	public static void integrateParticle(Particle particle) {
		particle.finished = false;
		particle.posX += particle.velX;
		particle.posY += particle.velY;
		particle.tileX= (int) (particle.posX/ 64.0F);
		particle.tileY= (int) (particle.posY/ 64.0F);
		particle.localX=particle.posX-(64.0F*particle.tileX);
		particle.localY=particle.posY-(64.0F*particle.tileY);
		TileMapRenderer mv=MapView.mapViewport;
		int originX = mv.startCol * TextureGridActor.tileSize + mv.offsetX3;
		particle.relX = particle.posX - (float) originX;
		int originY = mv.startRow * TextureGridActor.tileSize + mv.offsetY3;
		particle.relY = particle.posY - (float) originY;
		particle.depth = 720.0F - particle.relY - 64.0F;

		// Scale grows by at least 0.05 per call, so scale passing 3 is the only end condition;
		// alpha is not checked.
		particle.scale += 0.05 + particle.scaleRate;
		particle.alpha -= 0.01 + particle.alphaRate;
		if(particle.scale > 3) {
			particle.finished = true;

		}

	}


}
