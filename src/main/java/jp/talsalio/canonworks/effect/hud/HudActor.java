/*
 * Draws the heads-up display and switches layout on counters.isTimerRunning. While the timer runs
 * it shows the remaining count for the selected weapon slot, the canon and enemy life bars from
 * the save data, and the first hit target's idle frame. Otherwise it shows the active counters,
 * the player life bar and, for three seconds after showEnemy, the selected enemy's bar and icon.
 * The public sprites, digit regions and panel must be assigned before draw, and nothing is drawn
 * while saving.
 */
package jp.talsalio.canonworks.effect.hud;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.TimeUtils;

import jp.talsalio.canonworks.GameSession;
import jp.talsalio.canonworks.combat.EnemyManager;
import jp.talsalio.canonworks.actor.HitDetector;
import jp.talsalio.canonworks.zornctrl.AppContext;
import jp.talsalio.canonworks.zornctrl.PadLayout;
import jp.talsalio.canonworks.zornctrl.StageControl;
import jp.talsalio.canonworks.zornctrl.notice.Notice;
import jp.talsalio.canonworks.zornmodel.spritelocate.EnemySpriteLocate;

/** ヘッドアップディスプレイ */
public final class HudActor extends Actor {

	/**
	 * Right-edge anchors for the counters, with digits drawn leftwards from barX; only slots 0 and
	 * 1 are set by the constructor.
	 */
	int[] barX = new int[3], barY = new int[3];
	/**
	 * Drawn as digits only while the timer is stopped and the matching barActive entry is true.
	 */
	public int[] barValues = new int[3];
	public boolean[] barActive = new boolean[3];
	int[] barOffsets = new int[3];
	int[] barExtra = new int[3];

	public TextureAtlas atlas;
	public TextureAtlas.AtlasRegion[] digitRegions;
	public Sprite digitSprite, playerBar, overlaySprite, canonBar, enemyBar;

	/** ノーティス（選択状態がある場合に表示） */
	public NinePatchDrawable panel;

	public Notice actionState;

	private int digitSpacing = 24;
	/**
	 * Time in milliseconds of the last showEnemy call; draw ends the selection 3000 ms later.
	 */
	private long lastHitTime = 0;
	private int enemyIndex = -1;
	private int waveIndex = -1;
	private boolean showing = false;

	public HudActor() {
		float cy = PadLayout.itemButtons.weaponSprite.getY();
		// The anchor sits 1.8 button widths right of the button's left edge, e.g. x 100 and width
		// 50 give 190.
		barX[0] = (int) (PadLayout.itemButtons.weaponSprite.getX()
				+ PadLayout.itemButtons.weaponSprite.getWidth() * 2 * 0.9f);
		barY[0] = (int) (cy * 1.0f);
		float by = PadLayout.itemButtons.optionBaseSprite.getY();
		barX[1] = (int) (PadLayout.itemButtons.optionBaseSprite.getX()
				+ PadLayout.itemButtons.optionBaseSprite.getWidth() * 2 * 0.9f);
		barY[1] = (int) (by * 1.0f);
		actionState = new Notice();
	}

	/** 選択された敵のステータスを表示する */
	public final void showEnemy(int enemyIndex, int waveIndex) {
		this.enemyIndex = enemyIndex;
		this.waveIndex = waveIndex;
		// 表示開始している時刻をセットする
		this.lastHitTime = TimeUtils.millis();
		showing = true;

		// バーの長さ＝敵の残りＨＰを示す
		EnemySpriteLocate enemy = StageControl.state.enemies[waveIndex].enemies[enemyIndex];
		EnemyManager em = StageControl.state.enemies[waveIndex];
		float el = (float) enemy.iLife;
		float emaxh = (float) em.life;
		// 敵のＨＰと敵の ＭＡＸＨＰと比
		if (el <= 0) {
			el = 0;
		}
		// 敵バーは反対に
		float emlen = (el / emaxh) * 312f;
		// The bar is the life fraction of 312 px and its left edge moves right as it shrinks, e.g.
		// 30 of 120 gives 78 px at x 1059, keeping the right edge at 1137.
		enemyBar.setPosition(
				825f + (312f - emlen),
				664f - canonBar.getHeight());
		enemyBar.setSize(emlen, 31f);
	}

	public final void selectEnemy(int enemyIndex, int waveIndex) {
		// Enemies whose iAttribute is not 0 cannot be selected, and choosing one in another wave
		// clears the notice first.
		if (StageControl.state.enemies[waveIndex].enemies[enemyIndex].iAttribute != 0) {
			return;
		}
		if (actionState.label != waveIndex) {
			actionState.reset();
		}
		showEnemy(enemyIndex, waveIndex);

	}

	@Override
	public final void draw(Batch batch, float alpha) {

		if (GameSession.getInstance().counters.isSaving) {
			return;
		}
		if (!GameSession.getInstance().counters.isTimerRunning) {
			for (int i = 0; i < 3; i++) {
				if (barActive[i] == true) {
					int number = barValues[i];
					// バー値が負だったら何も表示しない
					if (barValues[i] >= 0) {
						// Zero still counts as one digit so it draws as "0"; digit d goes d+1
						// steps left of the anchor, e.g. 305 puts 5, 0 and 3 at barX minus 24, 48
						// and 72.
						int digits = 0;
						while (number > 0) {
							number /= 10;
							digits++;
						}
						if (digits == 0)
							digits = 1;
						int startX = barX[i];
						int divisor = 1;
						for (int d = 0; d < digits; ++d) {
							int digit = (barValues[i] / divisor) % 10;
							divisor *= 10;
							int xx = startX - digitSpacing * (d + 1);
							digitSprite.setRegion(digitRegions[digit]);
							digitSprite.setPosition(xx, barY[i]);
							digitSprite.draw(batch);
						}
					}
				}
			}

		}
		if (GameSession.getInstance().counters.isTimerRunning) {
			float emlen = 0;
			try {
				// Any exception while reading the count only skips these digits; the bars below
				// still draw.
				int slot = PadLayout.weaponButtons.textLines.selectedIndex;
				int remTama = GameSession.getInstance().progress.commonSaveData.getTamaCount(slot);
				int value = remTama;
				int number = remTama;
				Sprite tamaIcon = PadLayout.weaponButtons.baseSprite;
				int digits = 0;
				while (number > 0) {
					number /= 10;
					digits++;
				}
				if (digits == 0) {
					digits = 1;
				}
				// 玉アイコンの右端
				int tamaIconRight = (int) (tamaIcon.getX() + tamaIcon.getWidth());
				// 玉の使用可能な残り数を描画
				int divisor = 1;
				for (int d = 0; d < digits; ++d) {
					int digit = (value / divisor) % 10;
					divisor *= 10;
					// The digits end 4 px inside the icon's right edge and sit 6 px below it.
					int xx = tamaIconRight - (digitSpacing * (d + 1)) - 4;
					digitSprite.setRegion(digitRegions[digit]);
					digitSprite.setPosition(xx, tamaIcon.getY() - digitSprite.getHeight() - 6);
					digitSprite.draw(batch);
				}

			} catch (Exception e) {
			}

			// live bar
			float elifemax = 1000.0f;
			// Both lives are fractions of a fixed 1000 scaled to 312 px, e.g. 500 gives 156 px;
			// only the enemy value is clamped at zero.
			float elife = (float) GameSession.getInstance().progress.saveData.iCanonLife;
			float er = ((elife / elifemax));
			emlen = er * 312f;
			canonBar.setSize(emlen, 31f);
			try {
				canonBar.draw(batch);
			} catch (Exception e) {
			}
			// 敵のライフ
			elifemax = 1000.0f;
			elife = (float) GameSession.getInstance().progress.saveData.iCanonEnemyLife;
			// 敵のＨＰと敵の ＭＡＸＨＰと比

			if (elife <= 0) {
				elife = 0;
			}
			// 敵バーは反対に
			er = ((elife / (elifemax)));
			emlen = er * 312f;
			enemyBar.setPosition(
					825f + (312f - emlen),
					664f - canonBar.getHeight());
			enemyBar.setSize(emlen, 31f);
			try {
				enemyBar.draw(batch);
			} catch (Exception e) {
			}
			// ヒットエフェクトのアイコン
			try {
				TextureRegion keyFrame = null;
				HitDetector hit = StageControl.state.hitDetector;
				// Walks down to index 0, so the icon is the first frame of target 0.
				for (int i = hit.targets.size - 1; i >= 0; i--) {
					keyFrame = hit.targets.get(i).idleAnim.getKeyFrame(0f);
				}
				if (keyFrame != null) {
					batch.draw(keyFrame, 1156f, 590f, 116f, 116f);
				}
			} catch (Exception e) {
			}

		} else {
			float emlen = -1;
			try {
				int emaxh = 1000;
				float el = GameSession.getInstance().progress.saveData.iLife;
				float er = ((el / (float) emaxh));
				emlen = er * 312f;
				canonBar.setSize(emlen, 31f);
				canonBar.draw(batch);
				if (showing) {
					// Three seconds after the last showEnemy the selection ends and the notice is
					// reset.
					if (Math.abs(lastHitTime - TimeUtils.millis()) >= 3000) {
						showing = false;
						actionState.reset();
					}
				}
			} catch (Exception e) {
			}
			// ==================================================
			// 選択されたユニットのライフ表示
			// ==================================================
			if (showing) {
				try {
					enemyBar.draw(batch);
				} catch (Exception e) {
				}
				try {
					StageControl.state.enemies[waveIndex].drawIcon(batch);
				} catch (Exception e) {
				}
			}
		}
		playerBar.draw(batch);
		overlaySprite.draw(batch);

		if (actionState.active) {
			// The panel's right edge stays at 1145 whatever the text width w, since it starts at
			// 1105 - w and is w + 40 wide; the shared glyphLayout must already hold the notice
			// text.
			float px = 145f + (980 - AppContext.getInstance().glyphLayout.width - 20);

			float ay = 720f - 149f;
			panel.draw(batch,
					px,
					ay,
					AppContext.getInstance().glyphLayout.width + 40,
					70);
			float dx = 145f;

			AppContext.getInstance().font.draw(batch,
					AppContext.getInstance().glyphLayout,
					dx,
					608);
		}
	}
}
