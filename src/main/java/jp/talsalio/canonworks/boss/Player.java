/*
 * Moves one dropped character through a per-frame physics step: it flies in an arc until the tile
 * under its bottom centre is solid, then walks left along floors until a timeout, a landing at or
 * left of a reference x, leaving the map, or stage 4 ends it. The owning effect sets angle,
 * gravity and speedScale and calls updateDirection once. Each frame it then rewrites velX/velY,
 * calls advanceTime and then updatePhysics, and reads state and removable afterwards. Positions
 * are map pixels with y growing downward, and tile, sub-tile, screen and drawY values are derived
 * from them. The map and hit detector come from shared static state in MapView and StageControl.
 */
package jp.talsalio.canonworks.boss;

import com.badlogic.gdx.utils.TimeUtils;

import jp.talsalio.canonworks.GameSession;
import jp.talsalio.canonworks.effect.map2.TileMapRenderer;
import jp.talsalio.canonworks.actor.BaseActor;
import jp.talsalio.canonworks.effect.map.TextureGridActor;
import jp.talsalio.canonworks.zornctrl.MapView;
import jp.talsalio.canonworks.zornctrl.StageControl;

/**
 * 投下後に着地して歩行するキャラクタ
 *
 */
public final class Player extends BaseActor {

    /**
     * 発射中状態
     */
    public static int STATE_ARC = 0;
    /**
     * 着地後歩行状態
     */
    public static int STATE_WALK = 1;
    /**
     * 死亡状態
     */
    public static int STATE_DEAD = 2;
    /**
     * The inherited dirX/dirY start as the unit vector of angle; DropEffect later reuses them to hold the
     * previous frame's velocity.
     */
    public float prevX;
    public float prevY;
    /**
     * Vertical draw position in y-up screen space; it is recomputed at the end of updatePhysics
     * and again on landing.
     */
    public float drawY;
    /**
     * Seconds of flight. advanceTime adds about 1/60 per call, and the owning effect squares it
     * for the gravity term, so a value of 0 on the first frame keeps the launch velocity.
     */
    public float elapsed = 0;

    /**
     * Time from TimeUtils.millis() at landing; walking ends once more than stateTimeout ms have
     * passed since then.
     */
    public long stateStart = 0;
    public long stateTimeout = 3000L;

    /**
     * Cleared at the start of every updatePhysics call and set when the character leaves the map,
     * times out or is found dead; the owning list drops flagged entries.
     */
    public boolean removable = false;
    public float speedScale = 1.0f;
    public float gravity = 0.0018f;
    /**
     * These three are the walking fall-speed cap, the velocity that replaces an upward speed of 2
     * or more, and the fixed velocity while stunTimer is positive.
     */
    private int maxSpeed = 8;
    private int bounceSpeed = 1;
    private int stunSpeed = -4;
    /**
     * Horizontal push added on each frame of fast fall in the arc; it accumulates and is never
     * reset here.
     */
    float fallAccel = 0;
    /**
     * Equals canonMover.pixelXs[1] minus x at landing; zero or positive means the character came
     * down at or left of that point.
     */
    float landingOffset = 0;

    @Override
    public final void setStage(int stageNo) {
        stage = stageNo;
    }

    /**
     * 現在の向きから、X,Y方向の単位ベクトルを取得して初期速度にする
     */
    public final void updateDirection() {
        // Angle is in degrees with y up, so 90 gives dirY 1, which the arc step negates into a
        // move toward smaller map y. Velocity starts as this unit vector.
        this.dirX = (float) Math.cos(Math.toRadians(angle));
        this.dirY = (float) Math.sin(Math.toRadians(angle));
        this.velX = this.dirX;
        this.velY = this.dirY;
    }

    /**
     * t =  t + Δt ( 時間の経過 )
     */
    public final void advanceTime() {
        // Fixed step of about 1/60 s per call, independent of the real frame time.
        this.elapsed += 0.01666666;
    }

    /**
     * 速度から、マップ上の座標と状態を更新する。
     */
    public final void updatePhysics() {

        // Recomputed on every call, so an earlier true does not carry over unless a check below
        // sets it again.
        removable = false;
        // 移動前の座標
        prevX = x;
        prevY = y;
        // The viewport is read once and used for the floor, wall and bounds checks and for screen
        // conversion.
        TileMapRenderer map = MapView.mapViewport;

        if (state == STATE_ARC) {
            // 発射中状態
            float moveX = velX * speedScale;
            float moveY = velY * speedScale;
            // fallY defaults to -4 and takes moveY only when moveY is above -4, so a fall never
            // moves more than 4 pixels a frame. Example: velY -2.5 with speedScale 2 gives moveY
            // -5, so fallY stays -4 and y grows by 4.
            float fallY = -4;

            // 最大落下速度
            if ( moveY <= -4) {
                // In fast fall the horizontal step gets the growing push and is then forced to at
                // most -1, so the character drifts left at least 1 pixel. Example: moveX 0.3 plus
                // fallAccel 0.1 gives 0.4, which becomes -1.
                fallAccel += 0.1f;
                moveX += fallAccel;

                // 横方向の速度は-1を越えない
                if ( moveX >= -1) {
                    moveX = -1;
                }
            } else {
                fallY = moveY;
            }
            // Y軸を反転
            float riseY = -1 * fallY;

            // While the hit detector is active on index 0, both steps shrink to a fifth.
            if ( StageControl.state.hitDetector.isActive() &&
                    StageControl.state.hitDetector.activeIndex == 0) {
                moveX = moveX / 5f;
                riseY = riseY / 5f;
            }

            // ( x = Vox t )
            x += moveX;
            y += riseY;

        } else if (state == STATE_WALK) {
            // 歩行中状態
            // 既定の歩行速度とする
            float walkSpeed = -3;
            // The same detector state slows walking from 3 to 0.6 pixels a frame and divides velX
            // by 5 on each such frame.
            if (StageControl.state.hitDetector.isActive() &&
                    StageControl.state.hitDetector.activeIndex == 0) {
                walkSpeed = -0.6f;
                velX = velX / 5f;
            }
            x += walkSpeed;

            // 床の衝突判定
            int jumpY = (int) velY;
            // 足元のマップ上の座標
            int px = (int) (x / TextureGridActor.tileSize);
            // Floor check at the feet uses row py1 - 1 derived from y + accel + 64, in column px
            // and, when the body straddles two columns (subX nonzero), also in the column holding
            // x + 64.
            int py1 = ((int) (y + accel) + 64) / TextureGridActor.tileSize;
            int px2 = px;
            if (subX != 0) {
                px2 = (int) ((x + 64) / TextureGridActor.tileSize);
            }

            // A solid tile (attribute 1) resets the fall acceleration and sets phase to 3, the
            // start of the accel ramp below.
            if (map.mapModel.mapAttribute[px][py1 - 1] == 1 ||
                    map.mapModel.mapAttribute[px2][py1 - 1] == 1) {
                accel = 0;
                accelSum = 0;
                phase = 3;

            } else {
                // Off the floor, a downward velY is zeroed unless stunned, so the fall speed below
                // comes from accelSum alone.
                if (velY > 0 && stunTimer <= 0) {
                    velY = 0;
                }
            }

            // jumpY holds velY from before these checks, so an upward speed of 2 or more (velY <=
            // -2) is replaced by bounceSpeed 1.
            if (jumpY <= -2) {
                velY = bounceSpeed;
            }

            // Unstunned, accelSum grows by accel and is added to velY, capped at maxSpeed.
            // Example: accel 12 from 0 gives accelSum 12 and velY 12, clamped to 8.
            if (stunTimer <= 0) {
                // 落下中の時
                accelSum += accel;
                velY += accelSum;
                // 落下速度の上限
                if (velY >= maxSpeed) {
                    velY = maxSpeed;
                }

            } else {
                // While stunTimer is positive, velY is held at stunSpeed -4, moving toward smaller
                // y.
                velY = stunSpeed;
            }

            // Only a downward move is tested against the floor, at the feet after the move (y +
            // velY + 64).
            if (velY > 0) {

                // 移動後の足元のタイル位置
                py1 = (int) ((y + velY + 64) / TextureGridActor.tileSize);
                px = (int) (x / TextureGridActor.tileSize);
                px2 = px;
                if (subX != 0) {
                    px2 = (int) ((x + 64) / TextureGridActor.tileSize);
                }
                // 落下時
                if (collides) {
                    // collides gates both the floor and the wall tests; with it false the
                    // character does not land and y does not change here.
                    if (map.mapModel.mapAttribute[px][py1 - 1] == 1 ||
                            map.mapModel.mapAttribute[px2][py1 - 1] == 1) {
                        // 床の上で止まる
                        velY = 0;
                        tileY = py1;
                        accel = 0;
                        accelSum = 0;
                        phase = 3;
                    } else {
                        y += velY;

                        if( accelBase > 0) {
                            // accel grows with phase and is kept in 1..32; accelBase 4 gives
                            // 12, 16, 20 ..., and phase stops rising once 32 is reached.
                            accel = phase * accelBase;
                            if ( accel <= 0 ) {
                                accel = 1;
                            }
                            if (accel >= 32) {
                                accel = 32;
                            } else {
                                phase++;
                            }
                        }
                    }
                }
            }

            // 左に移動中
            if (velX < 0) {
                // 移動先のマップ上のx座標
                int walkX = (int) ((x + velX) / TextureGridActor.tileSize);
                int walkY1 = (int) (y / TextureGridActor.tileSize);
                int walkY2 = walkY1;
                if (subY != 0) {
                    walkY2 = (int) ((y + 64) / TextureGridActor.tileSize);
                }

                // 壁チェック
                if (collides) {
                    // Wall test uses the column reached by x + velX, at rows walkY1 - 1 and walkY2
                    // - 1. A solid tile zeroes velX and undoes this frame's walk step.
                    if (map.mapModel.mapAttribute[walkX][walkY1 - 1] == 1 ||
                            map.mapModel.mapAttribute[walkX][walkY2 - 1] == 1) {
                        velX = 0;
                        x -= walkSpeed;
                    }
                }
            }
        }

        //座標変換
        tileX = (int) (x / 64f);
        tileY = (int) (y / 64f);
        // These use a literal 64, not tileSize. subX/subY are pixel offsets inside the tile; x 150
        // gives tileX 2 and subX 22.
        subX = x - tileX * 64f;
        subY = y - tileY * 64f;

        // 角度変換
        if (x != prevX && y != prevY) {
            // The angle follows the actual move only when both coordinates changed. y is negated
            // so a move toward smaller map y is positive; dx 3 and dy -3 give 45 degrees.
            angle = (float) Math.toDegrees(Math.atan2(-1f * (y - prevY), (x - prevX)));
        }

        // マップ上の位置と画面座標
        int mapX = (int) ((x + 32) / TextureGridActor.tileSize);
        // mapX samples the horizontal centre (x + 32) and mapY the bottom edge (y + 64), the point
        // used for landing and bounds.
        int mapY = (int) ((y + 64) / TextureGridActor.tileSize);
        // Screen position is the map position minus the viewport origin: its first column and row
        // in pixels plus offsetX3/offsetY3.
        int dx = map.startCol * TextureGridActor.tileSize + map.offsetX3;
        screenX = x - dx;
        int dy = map.startRow * TextureGridActor.tileSize + map.offsetY3;
        screenY = y - dy;
        // 720 flips to the y-up screen, minus 64 for the body; screenY 100 gives drawY 556.
        drawY = 720f - screenY - 64;

        // マップ範囲外なら消す
        if (mapX < 0 || mapY < 0) {
            removable = true;
        }
        if (mapX >= map.mapModel.mapWidth || mapY > map.mapModel.mapHeight) {
            removable = true;
        }
        if (mapY - 1 < 0) {
            removable = true;
        }

        // Landing and timeout logic runs only while inside the map, so mapX is within the width
        // and mapY - 1 within 0 to height - 1 for the lookup below.
        if ( !removable ) {
            if (state == STATE_ARC) {

                // 床に着地したときの処理
                if (map.mapModel.mapAttribute[mapX][mapY - 1] == 1) {
                    // A solid tile under the bottom centre switches to walking and starts the walk
                    // timer.
                    state = STATE_WALK;
                    if (state == STATE_WALK) {
                        stateStart = TimeUtils.millis();
                    }

                    // 床の上に移動させる
                    y = (mapY - 1) * TextureGridActor.tileSize;
                    tileY = (int) (y / 64f);
                    subY = y - tileY * 64f;
                    screenY = y - dy;
                    drawY = 720f - screenY - 64;

                    landingOffset = StageControl.state.canonMover.pixelXs[1] - x;

                    // A landing at or left of pixelXs[1] sets STATE_DEAD at once but leaves
                    // removable false; the owning effect handles dead entries.
                    if (landingOffset >= 0) {
                        state = STATE_DEAD;
                    }
                }

            } else if (state == STATE_WALK) {
                // 歩行時間が過ぎたら消す
                boolean timeover = false;
                if ( state == STATE_WALK ) {
                    long cr = TimeUtils.millis();
                    long tm = cr - stateStart;
                    // Math.abs makes a clock step backwards count as elapsed too; with the default
                    // 3000 ms the character walks just over 3 s.
                    if (Math.abs ( tm ) > stateTimeout ) {
                        timeover = true;
                    }
                }
                if (timeover) {
                    // 死亡
                    state = STATE_DEAD;
                    removable = true;
                }
            } else {
                // どちらか以外の処理
                state = STATE_DEAD;
                // Any state other than arc and walk, including dead, is flagged for removal here.
                removable = true;
            }
        }

        // stage が 4 なら消す
        if ( this.stage == 4 ) {
            state = STATE_DEAD;
            removable = true;
        }
    }
}
