/*
 * Moves the player's cannon across a tile map one frame at a time, lets it climb or drop one
 * 64-pixel step as a two-phase tilting move, tests it against shots, and lays out its sprites on
 * screen. Each update either applies horizontal input and probes for a step (standing), or
 * advances the running step move; it then clamps the barrel angle and calls updateSprites, which
 * scrolls the map view and places every sprite. hitTest reads the hit box that the standing branch
 * last wrote and lowers the shared session's cannon life. The coordinate arrays and sprites are
 * not created here and must be assigned before update is first called.
 */
package jp.talsalio.canonworks.combat;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.TimeUtils;

import jp.talsalio.canonworks.GameSession;
import jp.talsalio.canonworks.effect.map.TextureGridActor;
import jp.talsalio.canonworks.effect.map2.TileMapRenderer;
import jp.talsalio.canonworks.zornctrl.MapView;
import jp.talsalio.canonworks.zornctrl.ScriptCommand;
import jp.talsalio.canonworks.zornctrl.StageControl;

@SuppressWarnings("unused")
public final class CanonMover {

	/**
	 * Edges of the body hit box in map pixels, written only on standing frames of update and read
	 * by hitTest.
	 */
	public float hitLeft;
	public float hitTop;
	public float hitRight;
	public float hitBottom;
	/**
	 * Screen-space bounds compared with screenX and screenYOffset in updateSprites; past a bound,
	 * movement toward it also scrolls the map view by the same amount.
	 */
	public int scrollMinX;
	public int scrollMinY;
	public int scrollMaxX;
	public int scrollMaxY;

	/**
	 * Index 1 is the leading point for rightward moves and index 0 for leftward ones; both
	 * elements are always shifted together, and the tile arrays hold the pixel values divided by
	 * the tile size.
	 */
	public int[] tileXs;
	public int[] tileYs;
	public int[] pixelXs;
	public int[] pixelYs;
	/**
	 * Cannon position relative to the visible map window, recomputed on each updateSprites call.
	 */
	public int screenX;
	public int screenYOffset;

	/**
	 * Barrel angle in degrees, advanced by angleSpeed every update and clamped to 0..89.
	 */
	public float angle;
	public float angleOffset;
	public float angleSpeed;
	/**
	 * Attribute (20 or more) that last fired a script; -1 while the cannon stands on a lower
	 * attribute, so stepping back onto a trigger fires it again.
	 */
	int lastAttr;
	public float moveSpeed;
	public float accel;
	public long timeStamp;
	/**
	 * worldX and worldY position the head sprite instead of pixelXs and pixelYs; nothing in this
	 * class writes them.
	 */
	public float worldX;
	public float worldY;
	public int spriteY;

	public String atlasName;
	public int sheetWidth;
	public int sheetHeight;
	/**
	 * Copied into moveSpeed on every step-move frame; at 1.0 a step moves one pixel per frame.
	 */
	private float baseSpeed;
	/**
	 * Unrotated screen anchors of frontSprite (1), rearSprite (3) and midSprite (2), each
	 * screenX/spriteY plus the matching offset pair; placeSprite then turns them about the body
	 * pivot.
	 */
	float sprite1X;
	float sprite1Y;
	float sprite3X;
	float sprite3Y;
	float sprite2X;
	float sprite2Y;

	public int sprite1OffsetX;
	public int sprite1OffsetY;
	public int sprite2OffsetX;
	public int sprite2OffsetY;
	public int sprite3OffsetX;
	public int sprite3OffsetY;

	public TextureAtlas atlas;
	public TextureAtlas.AtlasRegion atlasRegion;

	public Animation<TextureRegion> idleAnim;
	public Animation<TextureRegion> walkAnim;
	public Animation<TextureRegion> jumpAnim;
	public Animation<TextureRegion> attackAnim;
	public Animation<TextureRegion> hurtAnim;
	public Animation<TextureRegion> deadAnim;
	public Animation<TextureRegion> spawnAnim;

	public Sprite bodySprite;
	public Sprite headSprite;
	public Sprite frontSprite;
	public Sprite midSprite;
	public Sprite rearSprite;

	/**
	 * While trail.active is set, its accel and decel values replace the edge scroll in
	 * updateSprites as per-frame scroll amounts.
	 */
	public ShotConfig trail;
	/**
	 * offsetX and offsetY hold the leftover pixels of pixelXs[0] and pixelYs[0] inside their tile;
	 * moveX is input while standing, and during a step moveX and moveY hold the step's own deltas,
	 * which updateSprites uses for scrolling.
	 */
	public int offsetX;
	public int offsetY;
	public int moveX;
	public int moveY;

	public boolean isMoving;
	/**
	 * Set to 3 by each hit in hitTest, with lastHitMillis taking the hit time from
	 * TimeUtils.millis().
	 */
	public int hurtTimer;
	public long lastHitMillis;
	public float startAngle;
	/**
	 * Body tilt in degrees during a step: it changes by stepSpeed each frame in phase one and by
	 * the opposite amount in phase two, so it is back at 0 by frame 128.
	 */
	float spinAngle;
	/**
	 * -1 before any step; 0 right-up, 1 right-down, 2 left-up, 3 left-down, chosen in update and
	 * read by startMove.
	 */
	public int moveDirection;
	float stepSpeed;
	public int stepCounter;

	public CanonMover() {
		atlasName = "canon.atlas";
		sheetWidth = 256;
		sheetHeight = 128;
		sprite1OffsetX = 44;
		sprite1OffsetY = 64;
		sprite3OffsetX = 133;
		sprite3OffsetY = 46;
		sprite2OffsetX = 19;
		sprite2OffsetY = 64;
		trail = new ShotConfig();
		angle = 0f;
		angleOffset = 0f;
		angleSpeed = 0.0f;
		isMoving = false;
		moveDirection = -1;
		stepCounter = 0;
		stepSpeed = 0.0f;
		moveSpeed = 2.0f;
		baseSpeed = 1.0f;
		accel = 2.0f;
		lastAttr = -1;
		spinAngle = 0.0f;
		startAngle = 0.0f;
		hurtTimer = 0;
		lastHitMillis = 0L;
	}

	/**
	 * Per-frame entry point. Breaking out of the label standing when a step starts skips that
	 * frame's sideways shift, trigger check and hit-box update, while the angle clamp and sprite
	 * layout still run.
	 */
	public final void update() {
		standing:
		if (!isMoving) {
			// ★ マップビューから現在のタイル/ピクセル座標を読む
			final TileMapRenderer mapView = MapView.mapViewport;
			// Tile coordinates are refreshed from the pixel coordinates first, so the probes below
			// use this frame's position.
			tileXs[0] = pixelXs[0] / TextureGridActor.tileSize;
			tileXs[1] = tileXs[0] + 4;
			tileYs[0] = pixelYs[0] / TextureGridActor.tileSize;
			tileYs[1] = tileYs[0];
			final int row = pixelYs[0] / TextureGridActor.tileSize; // 足元の行インデックス
			if (moveX != 0) {
				// Right: probe the column the leading point would enter. A wall there means try to
				// climb; an open cell there with three open cells below it (col-2..col on row+1)
				// means the floor drops away, so a right-down step starts; otherwise the cannon
				// just shifts sideways.
				if (moveX > 0) {
					// 右移動：前方が壁なら一段上、そうでなければ一段下へ移れるか調べる
					final int col = (pixelXs[1] + moveX) / TextureGridActor.tileSize;
					// mapAttribute is indexed [column][row]; 1 blocks and 0 is open. If tileSize
					// were 32, pixelXs[1]=250 and moveX=2 give col 8, and a right-up step starts
					// only when [8][row] is 1 and [8..10][row-1] are all 0.
					if (mapView.mapModel.mapAttribute[col][row] == 1) {
						if (mapView.mapModel.mapAttribute[col][row - 1] == 0
								&& mapView.mapModel.mapAttribute[col + 1][row - 1] == 0
								&& mapView.mapModel.mapAttribute[col + 2][row - 1] == 0) {
							this.moveDirection = 0;
							// startMove resets the counter and tilt, and isMoving sends the next
							// update into the step branch.
							this.startMove();
							this.isMoving = true;
							break standing;
						} else {
							// A wall with no room above clears moveX, so the sideways shift below
							// does nothing and updateSprites does not scroll.
							moveX = 0;
						}
					} else if (mapView.mapModel.mapAttribute[col - 2][row + 1] == 0
							&& mapView.mapModel.mapAttribute[col - 1][row + 1] == 0
							&& mapView.mapModel.mapAttribute[col][row + 1] == 0) {
						this.moveDirection = 1;
						this.startMove();
						this.isMoving = true;
						break standing;
					}
				} else if (moveX < 0) {
					// 左移動：前方が壁なら一段上、そうでなければ一段下へ移れるか調べる
					final int col = (pixelXs[0] + moveX) / TextureGridActor.tileSize; // 左端の移動先タイル列
					// Mirror of the right-hand case, probing from pixelXs[0], checking col-2..col
					// above for a climb and col..col+2 below for a drop.
					if (mapView.mapModel.mapAttribute[col][row] == 1) {
						if (mapView.mapModel.mapAttribute[col][row - 1] == 0 && mapView.mapModel.mapAttribute[col - 1][row - 1] == 0
								&& mapView.mapModel.mapAttribute[col - 2][row - 1] == 0) {
							this.moveDirection = 2;
							this.startMove();
							this.isMoving = true;
							break standing;
						} else {
							moveX = 0;
						}
					} else if (mapView.mapModel.mapAttribute[col][row + 1] == 0
							&& mapView.mapModel.mapAttribute[col + 1][row + 1] == 0
							&& mapView.mapModel.mapAttribute[col + 2][row + 1] == 0) {
						this.moveDirection = 3;
						this.startMove();
						this.isMoving = true;
						break standing;
					}
				}

				// 横移動を反映
				for (var i = 0; i < 2; i++) {
					// Both points move by the same amount so the pair keeps its spacing; offsetX
					// is then recomputed from point 0.
					pixelXs[i] += moveX;
					tileXs[i] = pixelXs[i] / TextureGridActor.tileSize;
				}
				offsetX = pixelXs[0] - tileXs[0] * TextureGridActor.tileSize;

			}

			// ★ 足元のマップ属性をチェック（20以上ならスクリプトを呼ぶ）
			int m = mapView.mapModel.mapAttribute[tileXs[0]][tileYs[0]];
			// Attributes of 20 and above are script triggers; setScene fires once when the
			// attribute under tile (tileXs[0], tileYs[0]) changes, not on every frame spent on it.
			if (m >= 20) {
				if (lastAttr != m) {
					ScriptCommand.getInstance().setScene(m, tileXs[0], tileYs[0]);
					lastAttr = m;
				}
			} else {
				lastAttr = -1;
			}

			// ★ 当たり判定矩形を準備
			hitLeft = pixelXs[0] + 32;
			// The hit box is 96 by 64 pixels, inset 32 from pixelXs[0] and pixelYs[0]; at (100,
			// 200) it spans x 132..228 and y 232..296.
			hitTop = pixelYs[0] + 32;
			hitRight = hitLeft + 96;
			hitBottom = hitTop + 64;
		} else {
			// Step frames ignore the input speed and always use baseSpeed. stepCounter 1..64 is
			// phase one, 65..128 phase two, and 129 ends the move.
			moveSpeed = baseSpeed;

			// 段差移動：64フレームずつ2段階で移動しながら本体を傾ける
			this.stepCounter++; // 経過フレーム
			// Case 0 traced: each of 64 phase-one frames moves x+1 and y-1 (map Y grows downward)
			// and adds 0.703125 to spinAngle, reaching 45 degrees after rising 64 pixels; phase
			// two moves x+1 only and removes the tilt, so the move covers 128 pixels across and 64
			// up.
			switch (moveDirection) {
				case 0: // 右→上昇
					if (this.stepCounter <= 64) {
						spinAngle += this.stepSpeed; // 回転を進める
						for (int i = 0; i < 2; i++) {
							this.moveX = (int) moveSpeed;
							this.moveY = -1;
							pixelXs[i] += this.moveX;
							tileXs[i] = pixelXs[i] / TextureGridActor.tileSize;
							pixelYs[i] += this.moveY;
							tileYs[i] = pixelYs[i] / TextureGridActor.tileSize;
						}
						// タイル内のピクセルずれ
						offsetX = pixelXs[0] - tileXs[0] * TextureGridActor.tileSize;
						offsetY = pixelYs[0] - tileYs[0] * TextureGridActor.tileSize;
					} else if (this.stepCounter <= 128) {
						// 次の位相
						spinAngle -= this.stepSpeed;
						for (int i = 0; i < 2; i++) {
							this.moveX = (int) moveSpeed;
							this.moveY = 0;
							pixelXs[i] += this.moveX;
							tileXs[i] = pixelXs[i] / TextureGridActor.tileSize;
						}
						offsetX = pixelXs[0] - tileXs[0] * TextureGridActor.tileSize;
					} else {
						// 終了
						this.moveX = 0;
						this.moveY = 0;
						this.isMoving = false;
					}
					break;

				case 1: // 右→下降
					// Dropping goes level first while tilting to -40 degrees (64 × 0.625), then
					// descends 64 pixels in phase two as the tilt returns to 0.
					if (this.stepCounter <= 64) {
						spinAngle -= this.stepSpeed;
						for (int i = 0; i < 2; i++) {
							this.moveX = (int) moveSpeed;
							this.moveY = 0;
							pixelXs[i] += this.moveX;
							tileXs[i] = pixelXs[i] / TextureGridActor.tileSize;
							pixelYs[i] += this.moveY;
							tileYs[i] = pixelYs[i] / TextureGridActor.tileSize;
						}
						offsetX = pixelXs[0] - tileXs[0] * TextureGridActor.tileSize;
						offsetY = pixelYs[0] - tileYs[0] * TextureGridActor.tileSize;
					} else if (this.stepCounter <= 128) {
						spinAngle += this.stepSpeed;
						for (int i = 0; i < 2; i++) {
							this.moveX = (int) moveSpeed;
							this.moveY = 1;
							pixelXs[i] += this.moveX;
							tileXs[i] = pixelXs[i] / TextureGridActor.tileSize;
							pixelYs[i] += this.moveY;
							tileYs[i] = pixelYs[i] / TextureGridActor.tileSize;
						}
						offsetX = pixelXs[0] - tileXs[0] * TextureGridActor.tileSize;
					} else {
						this.moveX = 0;
						this.moveY = 0;
						this.isMoving = false;
					}
					break;

				case 2: // 左→上昇
					// The leftward cases mirror 0 and 1 with negated moveX and opposite spin
					// signs.
					if (this.stepCounter <= 64) {
						spinAngle -= this.stepSpeed;
						for (int i = 0; i < 2; i++) {
							this.moveX = (int) (moveSpeed * -1.0f);
							this.moveY = -1;
							pixelXs[i] += this.moveX;
							tileXs[i] = pixelXs[i] / TextureGridActor.tileSize;
							pixelYs[i] += this.moveY;
							tileYs[i] = pixelYs[i] / TextureGridActor.tileSize;
						}
						offsetX = pixelXs[0] - tileXs[0] * TextureGridActor.tileSize;
						offsetY = pixelYs[0] - tileYs[0] * TextureGridActor.tileSize;
					} else if (this.stepCounter <= 128) {
						spinAngle += this.stepSpeed;
						for (int i = 0; i < 2; i++) {
							this.moveX = (int) (moveSpeed * -1.0f);
							this.moveY = 0;
							pixelXs[i] += this.moveX;
							tileXs[i] = pixelXs[i] / TextureGridActor.tileSize;
						}
						offsetX = pixelXs[0] - tileXs[0] * TextureGridActor.tileSize;
					} else {
						this.moveX = 0;
						this.moveY = 0;
						this.isMoving = false;
					}
					break;

				case 3: // 左→下降
					if (this.stepCounter <= 64) {
						spinAngle += this.stepSpeed;
						for (int i = 0; i < 2; i++) {
							this.moveX = (int) (moveSpeed * -1.0f);
							this.moveY = 0;
							pixelXs[i] += this.moveX;
							tileXs[i] = pixelXs[i] / TextureGridActor.tileSize;
							pixelYs[i] += this.moveY;
							tileYs[i] = pixelYs[i] / TextureGridActor.tileSize;
						}
						// タイル内のピクセルずれ
						offsetX = pixelXs[0] - tileXs[0] * TextureGridActor.tileSize;
						offsetY = pixelYs[0] - tileYs[0] * TextureGridActor.tileSize;
					} else if (this.stepCounter <= 128) {
						spinAngle -= this.stepSpeed;
						for (int i = 0; i < 2; i++) {
							this.moveX = (int) (moveSpeed * -1.0f);
							this.moveY = 1;
							pixelXs[i] += this.moveX;
							tileXs[i] = pixelXs[i] / TextureGridActor.tileSize;
							pixelYs[i] += this.moveY;
							tileYs[i] = pixelYs[i] / TextureGridActor.tileSize;
						}
						offsetX = pixelXs[0] - tileXs[0] * TextureGridActor.tileSize;
					} else {
						this.moveX = 0;
						this.moveY = 0;
						this.isMoving = false;
					}
					break;

			}
		}

		// ★ 砲身の角度を更新（0〜89度に制限）
		angle += angleSpeed;
		// For example, angle 88.5 with angleSpeed 1 becomes 89.5 and is cut to 89; any value at or
		// below 0 snaps to 0.
		if (angle >= 89f) {
			angle = 89f;
		} else if (angle <= 0f) {
			angle = 0f;
		}
		updateSprites(); // ★ スプライトの再配置
	}

	/**
	 * The per-frame tilt is chosen so 64 frames reach 40 degrees for drops (0.625) and 45 for
	 * climbs (0.703125); update calls this just before setting isMoving, so the first step frame
	 * counts from 0 with no tilt.
	 */
	private void startMove() {
		// ★ 段差移動の回転量とカウンタを初期化
		spinAngle = 0.0f;
		if (moveDirection == 1) {
			stepSpeed = 0.625f;
		} else if (moveDirection == 3) {
			stepSpeed = 0.625f;
		} else {
			stepSpeed = 0.703125f;
		}
		this.stepCounter = 0; // カウンタリセット
	}

	/**
	 * Returns true when the shot box overlaps the body box, and applies the damage. hitW and hitH
	 * are used as the shot's right and bottom edges, because the width and height are taken as
	 * differences from hitX and hitY.
	 */
	public final boolean hitTest(float hitX, float hitY, float hitW, float hitH, boolean shotFlag, float shotX, float shotY) {
		var returnFlag = false;
		float _damage = 1f;
		Rectangle cAreaRect = new Rectangle();
		Rectangle bulletRect = new Rectangle();

		// ★ 本体と弾の当たり領域をセット
		cAreaRect.set(this.hitLeft, this.hitTop, this.hitRight - this.hitLeft, this.hitBottom - this.hitTop);
		bulletRect.set(hitX, hitY, hitW - hitX, hitH - hitY);

		if (Intersector.overlaps(cAreaRect, bulletRect)) {
			returnFlag = true;
			// Damage comes from StageControl; owning part 1013 with a true flag cuts it by 35%
			// before truncation, so 10 becomes 6.5 and removes 6 life.
			_damage = StageControl.calcShotPower(shotFlag, shotX, shotY);
			// パーツ「1013」を持っていればダメージ軽減
			if (GameSession.getInstance().progress.commonSaveData.mapParts.containsKey("1013") &&
					GameSession.getInstance().progress.commonSaveData.mapParts.get("1013")) {
				_damage = (float) (_damage * 0.65);
			}

			// ★ ダメージを受けたら体力を減らす（最低0に抑える）
			GameSession.getInstance().progress.saveData.iCanonLife = GameSession.getInstance().progress.saveData.iCanonLife - (int) _damage;
			// Life is clamped at 0 and game over is started within the same hit.
			if (GameSession.getInstance().progress.saveData.iCanonLife <= 0) {
				GameSession.getInstance().progress.saveData.iCanonLife = 0;
				// ▼▼▼ プレイヤー死亡時の処理 ▼▼▼
				StageControl.startGameOver();
			}

			// ★ 被弾時刻を記録
			lastHitMillis = TimeUtils.millis();
			hurtTimer = 3;
		}
		return returnFlag;
	}

	// ---スクロールとすべてのスプライトの位置・回転を再設定---
	public final void updateSprites() {
		TileMapRenderer m = MapView.mapViewport;
		// The screen position is the cannon's map pixels minus the map pixel at the viewport's
		// top-left, which is the start tile times the tile size plus the viewport's sub-tile
		// offset.
		int offsetXpix = m.startCol * TextureGridActor.tileSize + m.offsetX3;
		this.screenX = pixelXs[0] - offsetXpix;
		int offsetYpix = m.startRow * TextureGridActor.tileSize + m.offsetY3;
		this.screenYOffset = pixelYs[0] - offsetYpix;

		// スクロール処理（プレイヤーが画面端に迫ったらカメラを動かす）
		int scrollX = 0;
		int scrollY = 0;
		// Edge scroll follows this frame's move: it scrolls only when the cannon is past a bound
		// and still heading toward it, and by that same moveX or moveY.
		if (this.screenX >= this.scrollMaxX && this.moveX > 0) { // 右端に近づいたとき
			scrollX = this.moveX;
		} else if (this.screenX <= this.scrollMinX && this.moveX < 0) { // 左端に近づいたとき
			scrollX = this.moveX;
		}
		if (this.screenYOffset >= this.scrollMaxY && this.moveY > 0) { // 下端に近づいたとき
			scrollY = this.moveY;
			// When already past scrollMaxY, the overshoot is added so the view catches up:
			// scrollMaxY 400, screenYOffset 405 and moveY 1 give _chk -5 and scrollY 6.
			int _chk = this.scrollMaxY - this.screenYOffset;
			if(_chk < 0) {
				scrollY -= _chk;
			}
		} else if (this.screenYOffset <= this.scrollMinY && this.moveY < 0) { // 上端に近づいたとき
			scrollY = this.moveY;
		}
		// Neither kind of scroll runs while counters.isFastMode is set.
		if(!GameSession.getInstance().counters.isFastMode) {
			// While a trail is active it drives the scroll instead of the edges. It ends when
			// delay reaches trail.angle, or when both speeds are 0. No scrolling happens while
			// paused.
			if(this.trail.active){
				// The origin fields take the viewport origin from before this frame's scroll; the
				// scroll amounts are accel for X and decel for Y, cast to int.
				this.trail.originX = offsetXpix;
				this.trail.originY = offsetYpix;
				MapView.scrollBy((int) this.trail.accel, (int) this.trail.decel);
				this.trail.delay++;
				if(this.trail.delay >= this.trail.angle) {
					this.trail.active = false;
				}
				if (this.trail.accel == 0.0f && this.trail.decel == 0.0f) {
					this.trail.active = false;
				}
			} else {
				MapView.scrollBy(scrollX, scrollY); // ←スクロール処理（移動方向に応じてズレを加える）
			}
		}

		// Map Y grows downward, so subtracting from 720 and from the body height turns
		// screenYOffset into the bottom-left Y used for drawing.
		this.spriteY = (int) (720 - this.screenYOffset - this.bodySprite.getHeight());

		this.bodySprite.setPosition(this.screenX, this.spriteY);
		this.sprite1X = this.screenX + sprite1OffsetX;
		this.sprite1Y = this.spriteY + sprite1OffsetY;
		this.sprite3X = this.screenX + sprite3OffsetX;
		this.sprite3Y = this.spriteY + sprite3OffsetY;
		this.sprite2X = this.screenX + sprite2OffsetX;
		this.sprite2Y = this.spriteY + sprite2OffsetY;

		// The head is placed from worldX and worldY, then shifted by barrel angle band; for
		// example angle 50 falls in 45..75, so it moves 52 down and 32 right.
		float headX = worldX - offsetXpix;
		float headY = 720.0f - (worldY - offsetYpix) - this.headSprite.getHeight();

		if (angle <= 25.0f) {
			headY -= 32.0f;
		} else if (angle <= 45.0f && angle > 25.0f) {
			headY -= 42.0f;
			headX += 16.0f;
		} else if (angle <= 75.0f && angle > 45.0f) {
			headY -= 52.0f;
			headX += 32.0f;
		} else {
			headY -= 64.0f;
			headX += 32.0f;
		}

		this.headSprite.setPosition(headX, headY);
		this.headSprite.setScale(2);
		this.bodySprite.setRotation(this.spinAngle);
		this.frontSprite.setOrigin(60, 10);
		// The front rotation is reset to the barrel angle here before spinAngle is added below, so
		// the tilt is applied once per frame instead of piling up.
		this.frontSprite.setRotation(this.angle);
		this.headSprite.setOrigin(0, 24);
		this.headSprite.setRotation(this.angle);

		// Body pivot in screen coordinates, about which placeSprite turns the three part anchors.
		float pivotX = this.screenX + this.bodySprite.getOriginX(); // 本体の回転中心X
		float pivotY = this.spriteY + this.bodySprite.getOriginY(); // 本体の回転中心Y

		this.frontSprite.setPosition(this.sprite1X, this.sprite1Y);
		this.midSprite.setPosition(this.sprite2X, this.sprite2Y);
		this.rearSprite.setPosition(this.sprite3X, this.sprite3Y);

		this.frontSprite.setRotation(this.spinAngle + this.frontSprite.getRotation());
		this.midSprite.setRotation(this.spinAngle);
		this.rearSprite.setRotation(this.spinAngle);

		placeSprite(this.frontSprite, this.spinAngle, pivotX, pivotY, this.sprite1X, this.sprite1Y, true);
		placeSprite(this.midSprite, this.spinAngle, pivotX, pivotY, this.sprite2X, this.sprite2Y, false);
		placeSprite(this.rearSprite, this.spinAngle, pivotX, pivotY, this.sprite3X, this.sprite3Y, false);
	}

	// 本体の傾きに合わせてずらした位置を回転中心のまわりに回して配置する
	private static void placeSprite(Sprite sprite, float spinAngle, float rotOriginWorldX, float rotOriginWorldY,
			float baseX, float baseY, boolean isFront) {
		// The anchor is first shifted by the tilt: up 0.85 per degree for any non-negative tilt;
		// for negative tilt the front drops 1.15 and moves right 0.2 per degree, and the others
		// drop 0.55 and move right 1 per degree. For example, the front at spinAngle -10 gets Y
		// -11.5 and X +2.
		float shiftedY;
		if (spinAngle >= 0.0f) {
			if (isFront) {
				shiftedY = (float) (baseY + (spinAngle * 0.85));
			} else {
				shiftedY = (float) (baseY + (spinAngle * 0.85));
			}
		} else if (isFront) {
			double tilt = spinAngle;
			shiftedY = (float) (baseY + (1.15 * tilt));
			baseX = (float) (baseX - tilt * 0.2);
		} else {
			double tilt = spinAngle;
			shiftedY = (float) (baseY + (0.55 * tilt));
			baseX = (float) (baseX - tilt * 1.0);
		}

		// The anchor's offset from the pivot is rotated by spinAngle degrees with the standard 2D
		// rotation, then the pivot is added back; at spinAngle 0 the result equals the shifted
		// anchor.
		float dx = baseX - rotOriginWorldX;
		float dy = shiftedY - rotOriginWorldY;

		double new_dx = (dx * Math.cos(Math.toRadians((double) spinAngle)))
				- (dy * Math.sin(Math.toRadians((double) spinAngle)));
		double new_dy = (dx * Math.sin(Math.toRadians((double) spinAngle)))
				+ (dy * Math.cos(Math.toRadians((double) spinAngle)));

		float countX = (float) new_dx + rotOriginWorldX;
		float countY = (float) new_dy + rotOriginWorldY;
		sprite.setPosition(countX, countY);
	}

}
