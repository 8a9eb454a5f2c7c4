/*
 * Holds a time-limited active mode and a list of target characters, and resolves rectangle
 * collisions against them. isActive reports whether activeIndex is set and its duration has not
 * run out, and clears all three fields once it has. hitCanon damages the shared enemy life in the
 * session save data and calls StageControl.defeatBoss when that life reaches 0. checkHits cancels
 * the targets' own projectiles that overlap a given box. The mode field picks whether the targets
 * are cast to Canon, Boss or CanonEnemy.
 */
package jp.talsalio.canonworks.actor;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;

import jp.talsalio.canonworks.GameSession;
import jp.talsalio.canonworks.boss.Boss;
import jp.talsalio.canonworks.boss.Player;
import jp.talsalio.canonworks.stage.canon.battle.Canon;
import jp.talsalio.canonworks.effects.CanonEnemy;
import jp.talsalio.canonworks.zornctrl.StageControl;

public final class HitDetector
{
	/** モード（当たり対象の種類） */
	public int mode = 1;

	/** 開始時刻 */
	public long startTime = 0;

	/** 生存時間 */
	public long duration = 0;

	/** アクティブフラグ */
	public int activeIndex = -1;

	/** 当たり対象 */
	public Array<? extends CharacterActor> targets = null;

	/** Atlas データ */
	public TextureAtlas atlas;

	/** 半径 */
	public int hitRadius = 8;

	/** HIT タイプ */
	public int hitType = 1;

	/** 判定オフセット */
	public int hitOffset = -4;

	/** 保留中の数（0 の間だけ isActive で敵を止める） */
	public int pendingCount = 0;

	/** 落下速度（上昇後の落下開始速度・スタン減少量） */
	public int fallSpeed = 1;

	/** 最大落下速度 */
	public int maxFall = 8;

	/** スタン中の上昇速度 */
	public int jumpSpeed = -4;

	/** 有効期間内か判定し、期限切れならリセットする */
	public final boolean isActive() {
		// -1 means no active index.
		if (activeIndex == -1)
			return false;

		// Elapsed milliseconds are compared with duration. With startTime 1000 and duration 3000,
		// a time of 3500 gives 2500 and returns true, while 4000 returns false and resets.
		if (Math.abs(TimeUtils.millis() - startTime) < duration) {
			return true;
		} else {
			activeIndex = -1;
			startTime = -1;
			duration = -1;
			return false;
		}
	}

	/**
	 * 対キャノン用コリジョン判定
	 */
	public final boolean hitCanon(float x, float y, float width, float height, boolean ad, float action, float phase, boolean dual, int weapon)
	{
		Rectangle bullet = new Rectangle();
		Rectangle target = new Rectangle();
		// The width and height parameters are right and top coordinates, not sizes; for example, x
		// 10 with width 30 gives a box 20 wide.
		bullet.set(x, y, width - x, height - y);
		boolean is_hit = false;

		// Each overlapping target takes damage separately, so the shared life can drop several
		// times in one call.
		for (int i = targets.size - 1; i >= 0; i--) {
			target.set(targets.get(i).left, targets.get(i).bottom, targets.get(i).right - targets.get(i).left, targets.get(i).top - targets.get(i).bottom);
			boolean overlaps = Intersector.overlaps(bullet, target);
			// When dual is true, overlaps are ignored and the method returns false.
			if (!dual && overlaps) {
				targets.get(i).setState(3);
				float main_damage = StageControl.calcTamaPower(ad, action, phase, weapon);
				// A target whose velX is 0 takes 80 percent of the damage; for example, 50 becomes
				// 40.
				if (targets.get(i).velX == 0) {
					main_damage = main_damage * .8f;
				}

				// The int cast truncates, so 40.9 damage removes 40.
				GameSession.getInstance().progress.saveData.iCanonEnemyLife -= (int) main_damage;
				// Life is clamped at 0 before defeatBoss is called. The defeat position is the
				// target's screen position, shifted by 32 and 128 in stage 3.
				if (GameSession.getInstance().progress.saveData.iCanonEnemyLife <= 0) {
					GameSession.getInstance().progress.saveData.iCanonEnemyLife = 0;
					int xlsn = (int) targets.get(i).screenX;
					int ylsn = (int) targets.get(i).screenY;
					if (GameSession.getInstance().progress.saveData.iStage == 3) {
						xlsn = xlsn + 32;
						ylsn = ylsn + 128;
					}
					StageControl.defeatBoss(xlsn, ylsn);
				}
				is_hit = true;
			}
		}
		return is_hit;
	}

	/**
	 * コリジョンチェック
	 */
	public final boolean checkHits(final float x, final float y, final float width, final float height)
	{
		final Rectangle bullet = new Rectangle();
		final Rectangle target = new Rectangle();
		// Uses the same corner convention as hitCanon.
		bullet.set(x, y, width - x, height - y);
		boolean is_hit = false;

		for (int j, i = targets.size - 1; i >= 0; i--) {
			// If a target is not of the class that the current mode expects, its cast throws
			// ClassCastException.
			switch (mode) {
				case 1: {
					final Canon a = (Canon) targets.get(i);
					for (j = a.bulletSystem.bullets.size - 1; j >= 0; j--) {
						// Each projectile's box runs from x - 10 to x + 74 and from y - 64 to y.
						// For example, x 100 and y 200 give a box at (90, 136) of size 84 by 64.
						float sx = a.bulletSystem.bullets.get(j).x - 10.0f;
						float sy = a.bulletSystem.bullets.get(j).y - 64;
						float sw = a.bulletSystem.bullets.get(j).x + 64 + 10.0f - sx;
						float sh = a.bulletSystem.bullets.get(j).y - sy;
						target.set(sx, sy, sw, sh);

						if (Intersector.overlaps(bullet, target)) {
							// The projectile is flagged blocked and removed and set to state 4.
							a.bulletSystem.bullets.get(j).isBlocked = true;
							a.bulletSystem.bullets.get(j).isRemoved = true;
							a.bulletSystem.bullets.get(j).state = 4;
							is_hit = true;
						}
					}
					break;
				}
				case 2: {
					final Boss a = (Boss) targets.get(i);
					for (j = a.dropManager.drops.size - 1; j >= 0; j--) {
						float sx = a.dropManager.drops.get(j).x - 10.0f;
						float sy = a.dropManager.drops.get(j).y - 64;
						float sw = a.dropManager.drops.get(j).x + 64 + 10.0f - sx;
						float sh = a.dropManager.drops.get(j).y - sy;
						target.set(sx, sy, sw, sh);

						if (Intersector.overlaps(bullet, target)) {
							// The drop ends with state 4 and removable set.
							a.dropManager.drops.get(j).state = Player.STATE_DEAD;
							a.dropManager.drops.get(j).removable = true;
							a.dropManager.drops.get(j).state = 4;
							is_hit = true;
						}
					}
					break;
				}
				case 3: {
					// Mode 3 scans five emitters. Aim, ring, beam and laser projectiles are
					// flagged like mode 1, and spread-shooter drops are flagged like mode 2.
					final CanonEnemy a = (CanonEnemy) targets.get(i);
					for (j = a.aimShooter.bullets.size - 1; j >= 0; j--) {
						float sx = a.aimShooter.bullets.get(j).x - 10.0f;
						float sy = a.aimShooter.bullets.get(j).y - 64;
						float sw = a.aimShooter.bullets.get(j).x + 64 + 10.0f - sx;
						float sh = a.aimShooter.bullets.get(j).y - sy;
						target.set(sx, sy, sw, sh);

						if (Intersector.overlaps(bullet, target)) {
							a.aimShooter.bullets.get(j).isBlocked = true;
							a.aimShooter.bullets.get(j).isRemoved = true;
							a.aimShooter.bullets.get(j).state = 4;
							is_hit = true;
						}
					}
					for (j = a.spreadShooter.drops.size - 1; j >= 0; j--) {
						float sx = a.spreadShooter.drops.get(j).x - 10.0f;
						float sy = a.spreadShooter.drops.get(j).y - 64;
						float sw = a.spreadShooter.drops.get(j).x + 64 + 10.0f - sx;
						float sh = a.spreadShooter.drops.get(j).y - sy;
						target.set(sx, sy, sw, sh);

						if (Intersector.overlaps(bullet, target)) {
							a.spreadShooter.drops.get(j).state = Player.STATE_DEAD;
							a.spreadShooter.drops.get(j).removable = true;
							a.spreadShooter.drops.get(j).state = 4;
							is_hit = true;
						}
					}
					for (j = a.ringShooter.bullets.size - 1; j >= 0; j--) {
						float sx = a.ringShooter.bullets.get(j).x - 10.0f;
						float sy = a.ringShooter.bullets.get(j).y - 64;
						float sw = a.ringShooter.bullets.get(j).x + 64 + 10.0f - sx;
						float sh = a.ringShooter.bullets.get(j).y - sy;
						target.set(sx, sy, sw, sh);
						if (Intersector.overlaps(bullet, target)) {
							a.ringShooter.bullets.get(j).isBlocked = true;
							a.ringShooter.bullets.get(j).isRemoved = true;
							a.ringShooter.bullets.get(j).state = 4;
							is_hit = true;
						}
					}
					for (j = a.beamEmitter.bullets.size - 1; j >= 0; j--) {
						float sx = a.beamEmitter.bullets.get(j).x - 10.0f;
						float sy = a.beamEmitter.bullets.get(j).y - 64;
						float sw = a.beamEmitter.bullets.get(j).x + 64 + 10.0f - sx;
						float sh = a.beamEmitter.bullets.get(j).y - sy;
						target.set(sx, sy, sw, sh);
						if (Intersector.overlaps(bullet, target)) {
							a.beamEmitter.bullets.get(j).isBlocked = true;
							a.beamEmitter.bullets.get(j).isRemoved = true;
							a.beamEmitter.bullets.get(j).state = 4;
							is_hit = true;
						}
					}
					for (j = a.laserEmitter.bullets.size - 1; j >= 0; j--) {
						float sx = a.laserEmitter.bullets.get(j).x - 10.0f;
						float sy = a.laserEmitter.bullets.get(j).y - 64;
						float sw = a.laserEmitter.bullets.get(j).x + 64 + 10.0f - sx;
						float sh = a.laserEmitter.bullets.get(j).y - sy;
						target.set(sx, sy, sw, sh);
						if (Intersector.overlaps(bullet, target)) {
							a.laserEmitter.bullets.get(j).isBlocked = true;
							a.laserEmitter.bullets.get(j).isRemoved = true;
							a.laserEmitter.bullets.get(j).state = 4;
							is_hit = true;
						}
					}
					break;
				}
				// Any other mode checks nothing, so the method returns false.
				default:
					break;
			}
		}
		// This is true if at least one projectile of any target overlapped the box.
		return is_hit;
	}
}
