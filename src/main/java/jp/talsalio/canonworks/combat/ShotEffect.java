/*
 * Moves and draws a fixed pool of 40 shot locators from one tile sheet. initShots creates the pool
 * and links each locator back to this sheet, and initSprite prepares the shared sprite; both must
 * run before updateShot or drawShots. updateShot advances one shot in map pixels, vertically first
 * and then horizontally, stopping it against tiles whose map attribute is 1 when wallStop is set.
 * It then converts the shot to viewport coordinates and drops it once it leaves the padded 1280 ×
 * 720 area. drawShots flips each enabled shot into y-up screen space and draws it with the same
 * sprite, changing the region for each animation frame.
 */
package jp.talsalio.canonworks.combat;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;

import jp.talsalio.canonworks.GameSession;
import jp.talsalio.canonworks.param.Timeline;
import jp.talsalio.canonworks.effect.map.TextureGridActor;
import jp.talsalio.canonworks.sheet.TileSheet;
import jp.talsalio.canonworks.effect.map2.TileMapRenderer;
import jp.talsalio.canonworks.save.GameSettings;
import jp.talsalio.canonworks.zornctrl.MapView;
import jp.talsalio.canonworks.zornctrl.StageControl;
import jp.talsalio.canonworks.zornmodel.spritelocate.ShootSpriteLocate;

/**
 * 弾エフェクトの移動と描画を管理する。
 */
public final class ShotEffect extends TileSheet {

    /** GL描画用 */
    public Sprite sprite = new Sprite();
    /** 現在のフレーム */
    public int frame = 0;
    /** 弾の数 */
    public int shotCount = 40;
    /** クールダウン */
    public int cooldown = 100;
    /** 生成数 */
    public int spawnCount = 40;
    /** 生成間隔 */
    public int spawnInterval = 100;
    /** 弾のサイズ */
    public int size = 32;

    /** 弾のスプライトロケータ配列 */
    public ShootSpriteLocate[] shots;
    /** 有効フラグ */
    public boolean enabled2 = false;
    /** マップビュー */
    private TileMapRenderer stage = MapView.mapViewport;
    /** タイムライン */
    public Timeline queue = null;

    /**
     * コンストラクタ
     */
    public ShotEffect() {
        // Each instance gets its own Timeline. stage took its value from MapView.mapViewport when
        // the fields were initialised, so a later reassignment of that static is not seen here.
        queue = new Timeline();
    }

    // =========================================================================
    // 弾の初期化
    // =========================================================================

    public final void initShots() {
        // The pool size is the literal 40, matching shotCount. Every locator starts disabled and
        // carries its own index.
        shots = new ShootSpriteLocate[40];
        for (int i = 0; i < 40; i++) {
            shots[i] = new ShootSpriteLocate();
            shots[i].iShotIndex = i;
            shots[i].bShotEnabled = false;
            shots[i].setGLEffectSprite(this);
        }
    }

    // =========================================================================
    // 弾の更新（マップ座標ベース移動）
    // =========================================================================

    /**
     * 指定インデックスの弾を更新する
     */
    public final void updateShot(int index) {
        // マップ座標のX方向シフト
        shots[index].mapx = shots[index].mapPx / TextureGridActor.tileSize;
        // Splits the map x into a tile column and a pixel remainder: with a 32-pixel tile, mapPx
        // 70 gives column 2 and mXDiff 6.
        shots[index].mXDiff = shots[index].mapPx - shots[index].mapx * TextureGridActor.tileSize;

        // Vertical movement is resolved first, so the horizontal test below uses the updated row.
        if (shots[index].mVectorY > 0) {
            // 下方向シフト
            int yritu = (shots[index].mapPy + shots[index].mVectorY + tileSize) / TextureGridActor.tileSize;
            // yritu is the row the lower edge would enter after this step: the current y plus the
            // speed plus this sheet's tileSize. ybase is the shot's current column.
            int ybase = shots[index].mapPx / TextureGridActor.tileSize;
            int yadd = ybase;
            // A shot that is not aligned to a column also overlaps the next one, so that column is
            // tested too; an aligned shot tests the same column twice.
            if (shots[index].mXDiff != 0) {
                yadd = (shots[index].mapPx + tileSize) / TextureGridActor.tileSize;
            }

            if (wallStop) {
                // mapAttribute is indexed by column and then row, and a value of 1 blocks. A hit
                // zeroes the vertical speed, snaps the shot to the row above the blocking one and
                // drops the shot if bWallStop is set. With 32-pixel tiles, a block at row 6 gives
                // row 5 and mapPy 160.
                if (stage.mapModel.mapAttribute[ybase][yritu] == 1 || stage.mapModel.mapAttribute[yadd][yritu] == 1) {
                    shots[index].mVectorY = 0;
                    yritu--;
                    shots[index].mapy = yritu;
                    shots[index].mapPy = yritu * TextureGridActor.tileSize;
                    if (shots[index].bWallStop) {
                        shots[index].drop();
                    }
                } else {
                    shots[index].mapPy += shots[index].mVectorY;
                    shots[index].mapy = shots[index].mapPy / TextureGridActor.tileSize;
                }
            } else {
                // Without wallStop the shot passes through tiles.
                shots[index].mapPy += shots[index].mVectorY;
                shots[index].mapy = shots[index].mapPy / TextureGridActor.tileSize;
            }
        } else if (shots[index].mVectorY < 0) {
            // 上方向シフト
            int yritu = (shots[index].mapPy + shots[index].mVectorY) / TextureGridActor.tileSize;
            // Moving up, yritu is the row the top edge would enter, and a block snaps the shot one
            // row below it.
            int ybase = shots[index].mapPx / TextureGridActor.tileSize;
            int yadd = ybase;
            if (shots[index].mXDiff != 0) {
                yadd = (shots[index].mapPx + tileSize) / TextureGridActor.tileSize;
            }

            if (wallStop) {
                if (stage.mapModel.mapAttribute[ybase][yritu] == 1 || stage.mapModel.mapAttribute[yadd][yritu] == 1) {
                    shots[index].mVectorY = 0;
                    yritu++;
                    shots[index].mapy = yritu;
                    shots[index].mapPy = yritu * TextureGridActor.tileSize;
                    if (shots[index].bWallStop) {
                        shots[index].drop();
                    }
                } else {
                    shots[index].mapPy += shots[index].mVectorY;
                    // The top edge of the map stops the shot at 0 whether or not it hit a tile.
                    if (shots[index].mapPy <= 0) {
                        shots[index].mapPy = 0;
                        shots[index].mVectorY = 0;
                        if (shots[index].bWallStop) {
                            shots[index].drop();
                        }
                    }
                    shots[index].mapy = shots[index].mapPy / TextureGridActor.tileSize;
                }
            } else {
                shots[index].mapPy += shots[index].mVectorY;
                if (shots[index].mapPy <= 0) {
                    shots[index].mapPy = 0;
                    shots[index].mVectorY = 0;
                    if (shots[index].bWallStop) {
                        shots[index].drop();
                    }
                }
                shots[index].mapy = shots[index].mapPy / TextureGridActor.tileSize;
            }
        } else {
            // 移動なし
            shots[index].mapPy += shots[index].mVectorY;
            // With no vertical speed only the row is recomputed.
            shots[index].mapy = shots[index].mapPy / TextureGridActor.tileSize;
        }

        // Y方向の座標計算
        shots[index].mYDiff = shots[index].mapPy - shots[index].mapy * TextureGridActor.tileSize;
        // After the vertical step, xritu and xadd are the rows the shot covers; xadd becomes the
        // next row when mapPy is not tile-aligned.
        int xritu = shots[index].mapPy / TextureGridActor.tileSize;
        int xadd = xritu;
        if (shots[index].mYDiff != 0) {
            xadd = (shots[index].mapPy + tileSize) / TextureGridActor.tileSize;
        }

        // X方向の座標計算
        if (shots[index].mVectorX > 0) {
            // Moving right, xbase is the column the right edge would enter, and a block snaps the
            // shot to the column left of it. mapx is rewritten only when a block occurs.
            int xbase = (shots[index].mapPx + shots[index].mVectorX + tileSize) / TextureGridActor.tileSize;
            if (wallStop) {
                if (stage.mapModel.mapAttribute[xbase][xritu] == 1 || stage.mapModel.mapAttribute[xbase][xadd] == 1) {
                    shots[index].mVectorX = 0;
                    xbase--;
                    shots[index].mapx = xbase;
                    shots[index].mapPx = xbase * TextureGridActor.tileSize;
                    if (shots[index].bWallStop) {
                        shots[index].drop();
                    }
                } else {
                    shots[index].mapPx += shots[index].mVectorX;
                }
            } else {
                shots[index].mapPx += shots[index].mVectorX;
            }
        } else if (shots[index].mVectorX < 0) {
            // Moving left tests the column the left edge would enter; a block snaps the shot one
            // column to the right, and the left edge of the map stops it at 0.
            int xbase = (shots[index].mapPx + shots[index].mVectorX) / TextureGridActor.tileSize;
            if (wallStop) {
                if (stage.mapModel.mapAttribute[xbase][xritu] == 1 || stage.mapModel.mapAttribute[xbase][xadd] == 1) {
                    shots[index].mVectorX = 0;
                    xbase++;
                    shots[index].mapx = xbase;
                    shots[index].mapPx = xbase * TextureGridActor.tileSize;
                    if (shots[index].bWallStop) {
                        shots[index].drop();
                    }
                } else {
                    shots[index].mapPx += shots[index].mVectorX;
                    if (shots[index].mapPx <= 0) {
                        shots[index].mapPx = 0;
                        shots[index].mVectorX = 0;
                        if (shots[index].bWallStop) {
                            shots[index].drop();
                        }
                    }
                }
            } else {
                shots[index].mapPx += shots[index].mVectorX;
                if (shots[index].mapPx <= 0) {
                    shots[index].mapPx = 0;
                    shots[index].mVectorX = 0;
                    if (shots[index].bWallStop) {
                        shots[index].drop();
                    }
                }
            }
        }

        // 画面相対座標の計算
        int iMapPixelX = stage.startCol * TextureGridActor.tileSize + stage.offsetX3;
        // The viewport-relative x is the map x minus the viewport origin, startCol × tile size +
        // offsetX3; y is handled the same way below.
        shots[index].mX = shots[index].mapPx - iMapPixelX;

        int iMapPixelY = stage.startRow * TextureGridActor.tileSize + stage.offsetY3;
        shots[index].mY = shots[index].mapPy - iMapPixelY;

        GameSession session = GameSession.getInstance();
        GameSettings settings = session.counters;
        session = GameSession.getInstance();
        settings = session.counters;
        // The visible area is 1280 × 720 widened by minX and maxX, which serve both axes. A shot
        // on or beyond an edge is dropped and the update ends there.
        if (shots[index].mX <= minX || shots[index].mX >= 1280 + maxX
                || shots[index].mY <= minX || shots[index].mY >= 720 + maxX) {
            shots[index].drop();
            return;
        }

        // MI_LASTVECTORXを設定
        if (shots[index].MI_LASTVECTORX == 1) {
            // Normalises MI_LASTVECTORX: 1 stays 1 and any other value becomes 0. drawShots
            // mirrors the sprite when it is 0.
            shots[index].MI_LASTVECTORX = 1;
        } else {
            shots[index].MI_LASTVECTORX = 0;
        }
    }

    // =========================================================================
    // 初期化
    // =========================================================================

    public final void initSprite() {
        // Starts on region 0; drawShots replaces the region for each frame.
        sprite = new Sprite(getTileRegion(0));
        sprite.setAlpha(1.0f);
        // The origin is the bottom-left corner, so scaling and rotation pivot there.
        sprite.setOrigin(0.0f, 0.0f);
    }

    // =========================================================================
    // 描画（有効な弾のみ）
    // =========================================================================

    /**
     * アクティブな弾を描画する
     */
    public final void drawShots(Batch batch) {
        // shotCount must not exceed the 40 locators made by initShots, because the enabled check
        // sits outside the try block.
        for (int i = 0; i < shotCount; i++) {
            if (shots[i].bShotEnabled) {
                // An exception while drawing one shot is swallowed, and the loop carries on with
                // the next shot.
                try {
                    GameSettings settings = GameSession.getInstance().counters;
                    // Converts to y-up screen space. The top edge sits at 720 minus the shot's y
                    // and its offsets, and subtracting mShowHeight gives the bottom edge that
                    // positions the sprite. With mY 100, zero offsets and height 32 the result is
                    // 588.
                    int adjustedY = 720 - (
                            shots[i].mY
                                    + shots[i].mDrawOffsetY
                                    + StageControl.state.player.shotDrawOffsetY
                    ) - shots[i].mShowHeight
                            - shots[i].mDrawMMY_TH;
                    drawY = adjustedY;

                    int iNo = shots[i].animCount();
                    // An animCount result of -1 means nothing is drawn for this shot on this call.
                    if (iNo != -1) {
                        // The sprite is mirrored horizontally when the normalised direction flag
                        // is 0.
                        boolean mLastVectorX = shots[i].MI_LASTVECTORX == 0;
                        sprite.setAlpha(shots[i].fAlpha);
                        sprite.setRegion(getTileRegion(iNo));
                        sprite.setSize(shots[i].mShowWidth, shots[i].mShowHeight);
                        sprite.setPosition(
                                shots[i].mX + shots[i].mDrawOffsetX + shots[i].mDrawMMX_TH,
                                drawY
                        );
                        sprite.setFlip(mLastVectorX, false);
                        sprite.draw(batch);
                    }
                } catch (Exception ignored) {
                    // 描画時の例外は無視する
                }
            }
        }
    }
}
