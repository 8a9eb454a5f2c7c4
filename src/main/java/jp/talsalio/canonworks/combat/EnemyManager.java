/*
 * Keeps a fixed pool of 30 enemy slots and advances one slot per call by a frame of tile-based
 * movement, screen placement, culling and animation choice. The constructor fills the pool once,
 * giving each slot its index and a back-reference to this manager. updateEnemy(i) reads the scroll
 * and collision grid from the shared MapView viewport and the saving and boss flags from the
 * GameSession counters. Slots that are not yet born only get their screen position refreshed and
 * may be culled. Born slots use a gravity and jump model when gravity is positive, otherwise plain
 * velocity moves, with wall checks when wallStop is on. The other methods snapshot the pool and
 * build sprites or an icon from the sheet's layer regions.
 */
package jp.talsalio.canonworks.combat;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.utils.Array;

import jp.talsalio.canonworks.GameSession;
import jp.talsalio.canonworks.enemy.bulletpattern.ConditionTable;
import jp.talsalio.canonworks.effect.map2.TileMapRenderer;
import jp.talsalio.canonworks.effect.map.TextureGridActor;
import jp.talsalio.canonworks.save.GameSettings;
import jp.talsalio.canonworks.sheet.LayerSheet;
import jp.talsalio.canonworks.zornmodel.spritelocate.EnemySpriteLocate;

/**
 * gravity, wallStop, jumpMaxPower, leftWalkFrames, cullLeft, cullRight, cullTop, cullBottom,
 * bossCullMin and bossCullMax are used unqualified in a top-level class without static imports, so
 * they are inherited through LayerSheet.
 */
public final class EnemyManager extends LayerSheet {
    public Array<String> names = new Array<String>();
    public Array<String> labels = new Array<String>();
    public ConditionTable store = new ConditionTable();
    
    /**
     * updateEnemy indexes this array directly without a bounds check, so a caller must pass an
     * index from 0 to 29.
     */
    public EnemySpriteLocate[] enemies;
    int count = 0;
    /**
     * Set to -1 by the constructor, which is outside the 0..29 slot range.
     */
    public int selectedIndex;
    /** Event flag of the enemy scripts: raiseevent sets it on group 0, the event condition reads it. */
    public int flag = 0;
    
    public EnemyManager() {

        // cloneEnemies also allocates 30 entries but loops over enemies.length, so both sizes must
        // change together or the clone loop overruns.
        this.enemies = new EnemySpriteLocate[30];
        
        for (int i = 0; i <= enemies.length - 1; i++) {
            enemies[i] = new EnemySpriteLocate();
            // Each slot records its own position in the pool and holds a back-reference to this
            // manager.
            enemies[i].iEnemyIndex = i;
            enemies[i].setGLSpriteEnemy(this);
        }
        
        this.selectedIndex = -1;
    }

    /**
     * Maximum falling speed in pixels per frame (terminal velocity).
     */
    private int maxFallSpeed = 8;

    /**
     * Amount subtracted from the jump power each frame. Also used as the
     * vertical velocity after a fast upward movement.
     */
    private int jumpDecay = 1;

    /**
     * Vertical velocity used while jump power remains (negative = upward).
     */
    private int jumpSpeed = -4;

    private int pendingCount = 0;

    public EnemySpriteLocate[] enemyClones;

    public int currentIndex;

    /** Primary sprite created from the first layer region. */
    public Sprite sprite = new Sprite();

    /** Secondary sprite created from the first layer region. */
    public Sprite altSprite = new Sprite();

    public int[] indices = null;
    
    
    /**
     * Copies every enemy into enemyClones.
     */
    public final void cloneEnemies() {

        // Each call builds a new array; the object created in the loop is immediately replaced, so
        // enemyClones[i] ends up holding whatever enemies[i].getClone() returns.
        this.enemyClones = new EnemySpriteLocate[30];

        for (int i = 0; i <= enemies.length - 1; i++) {
            enemyClones[i] = new EnemySpriteLocate();
            enemyClones[i] = enemies[i].getClone();
        }
    }
    
    /**
     * Creates both sprites from the first layer region.
     */
    public final void createSprites() {
        // Both sprites take layer region 0 at full alpha; a libGDX Sprite built from a region
        // pivots on its centre, so setOrigin(0, 0) moves rotation and scaling to the bottom-left
        // corner at the sprite's position.
        this.sprite = new Sprite(getLayerRegion(0));
        this.sprite.setAlpha(1);
        this.sprite.setOrigin(0, 0);

        this.altSprite = new Sprite(getLayerRegion(0));
        this.altSprite.setAlpha(1);
        this.altSprite.setOrigin(0, 0);
    }

    /**
     * Updates movement, map collision, screen position and animation of a
     * single enemy. Enemies that leave the visible area are dropped.
     *
     * @param i index of the enemy in the array
     */
    public final void updateEnemy(int i) {
        // The viewport supplies the scroll origin (startCol, startRow and the offsets) and
        // mapModel.mapAttribute, a grid indexed [column][row] in which a cell value of 1 blocks
        // movement everywhere in this method.
        TileMapRenderer mv = jp.talsalio.canonworks.zornctrl.MapView.mapViewport;
        
        // A slot that is not born does not move; it only gets its screen position and the culling
        // check, and unlike born slots under gravity it is also culled when mapPx is exactly 0.
        if (enemies[i].isBorned == false) {
            // 画面スクロールの影響を受ける
            int capturemapx3 = mv.startCol * TextureGridActor.tileSize
                              + mv.offsetX3;
            // Screen position is map pixel minus scroll origin; with a tile size of 32, startCol
            // 10 and offsetX3 5 the origin is 325, so mapPx 400 gives mX 75.
            enemies[i].mX = enemies[i].mapPx - capturemapx3;
            int capturemapy3 = mv.startRow * TextureGridActor.tileSize
                              + mv.offsetY3;
            enemies[i].mY = enemies[i].mapPy - capturemapy3;
            GameSettings counters = GameSession.getInstance().counters;
            GameSettings sessionCounters = GameSession.getInstance().counters;
            // While the session is saving no slot is culled, though its screen position is still
            // refreshed.
            if (GameSession
                          .getInstance().counters.isSaving == false) {
                if (enemies[i].mX <= cullLeft
                                || enemies[i].mX >= 1280
                                                      + cullRight || enemies[i].mY <= cullTop
                                || enemies[i].mY >= 720
                                                      + cullBottom || enemies[i].mapPx == 0) {
                    enemies[i].drop();
                }
            }
            return;
        }

        // The gravity branch ends with its own return, so the no-gravity code below runs only when
        // gravity is zero or negative.
        if (gravity > 0) {
            enemies[i].setDmgMoveOn();
            // 重力を加速
            if (gravity > 0
             && enemies[i].mGravityVector == 0
             && enemies[i].mJumpPower <= 0) {
                // The step is seeded only when it is zero and the enemy is not jumping, so a fall
                // that is already ramping is not restarted.
                enemies[i].mGravityVector += gravity;
            }
            // mapx is the column and mapdiffx the pixel offset inside it; a nonzero offset means
            // the enemy spans two columns, so each vertical probe below checks both tempx and the
            // column at mapPx + 64.
            enemies[i].mapx = enemies[i].mapPx / TextureGridActor.tileSize;
            enemies[i].mapdiffx = enemies[i].mapPx - enemies[i].mapx
                            * TextureGridActor.tileSize;
            // Velocity from before this frame, used for the snap after a fast rise, the re-jump
            // check and the animation choice.
            int lastVy = enemies[i].mVectorY;

            // Reset gravity when the next gravity step reaches ground
            if (enemies[i].mGravityVector > 0) {
                // Ground probe one gravity step below: if both cells are free and jump power is
                // used up, mVectorY is zeroed so the fall speed below is rebuilt from the
                // accumulator alone; if either cell blocks, the gravity step, accumulator and time
                // are reset to 0, 0 and 3.
                int tempx = (enemies[i].mapPx) / TextureGridActor.tileSize;
                int tempdx = tempx;
                int tempy = (enemies[i].mapPy + enemies[i].mGravityVector + 64)
                                / TextureGridActor.tileSize;
                if (enemies[i].mapdiffx != 0) {
                    tempdx = (enemies[i].mapPx + 64)
                                    / TextureGridActor.tileSize;
                }
                if (mv.mapModel.mapAttribute[tempx][tempy] != 1
                                && mv.mapModel.mapAttribute[tempdx][tempy] != 1) {
                    if (enemies[i].mJumpPower <= 0) {
                        enemies[i].mVectorY = 0;
                    }
                } else {
                    enemies[i].mGravityVector = 0;
                    enemies[i].mGravityAddVector = 0;
                    enemies[i].mGravityTime = 3;
                }
            }
            if (lastVy <= -2) {
                // After a rise of 2 or more pixels per frame the velocity is replaced by
                // jumpDecay, so the enemy turns downward instead of carrying upward speed.
                enemies[i].mVectorY = jumpDecay;
            }
            // The accumulator grows by the gravity step every frame and becomes the velocity: from
            // rest with gravity 1 the fall speed goes 1, 2, 3 and so on, and from the ninth frame
            // it is capped at maxFallSpeed 8.
            if (enemies[i].mJumpPower <= 0) {
                enemies[i].mGravityAddVector += enemies[i].mGravityVector;
                enemies[i].mVectorY += enemies[i].mGravityAddVector;
                if (enemies[i].mVectorY >= maxFallSpeed) {
                    enemies[i].mVectorY = maxFallSpeed;
                }
            } else {
                // While jump power remains the enemy rises at a constant jumpSpeed and the gravity
                // terms are ignored.
                enemies[i].mVectorY = jumpSpeed;
            }

            // --- Vertical movement ---
            if (enemies[i].mVectorY > 0) {
                // The downward probe uses the row containing mapPy + mVectorY + 64; the move is
                // allowed only when every probed column in that row is free.
                int tempx = (enemies[i].mapPx) / TextureGridActor.tileSize;
                int tempdx = tempx;
                int tempy = (enemies[i].mapPy + enemies[i].mVectorY + 64)
                                / TextureGridActor.tileSize;
                if (enemies[i].mapdiffx != 0) {
                    tempdx = (enemies[i].mapPx + 64)
                                    / TextureGridActor.tileSize;
                }
                // Map collision is checked only when enabled
                if (wallStop) {
                    if (mv.mapModel.mapAttribute[tempx][tempy] != 1
                                    && mv.mapModel.mapAttribute[tempdx][tempy] != 1) {
                        enemies[i].mapPy += enemies[i].mVectorY;
                        enemies[i].mapy = enemies[i].mapPy
                                        / TextureGridActor.tileSize;
                        if (gravity > 0) {
                            // Gravity grows with mGravityTime squared and is clamped to 1..2.
                            // Because the divisions truncate, this equals gravity*t*t/240. For
                            // example, with gravity 1, t 3 gives 9/240 = 0, which is raised to 1.
                            // The step stays 1 and t keeps counting until t reaches 22 (484/240 =
                            // 2). From then on the step stays at 2 and t stops increasing.
                            enemies[i].mGravityVector = gravity
                                            * (enemies[i].mGravityTime * enemies[i].mGravityTime)
                                            / 5 / 48;
                            if (enemies[i].mGravityVector <= 0) {
                                enemies[i].mGravityVector = 1;
                            }
                            if (enemies[i].mGravityVector >= 2) {
                                enemies[i].mGravityVector = 2;
                            } else {
                                enemies[i].mGravityTime++;
                            }
                        }
                    } else {
                        // On landing the enemy snaps to the row above the blocked one: with a tile
                        // size of 32 and blocked row 10, mapy becomes 9 and mapPy 288, and the
                        // gravity ramp restarts from time 3.
                        enemies[i].mVectorY = 0;
                        enemies[i].mapy = tempy - 1;
                        enemies[i].mapPy = enemies[i].mapy
                                        * TextureGridActor.tileSize;
                        enemies[i].mGravityVector = 0;
                        enemies[i].mGravityAddVector = 0;
                        enemies[i].mGravityTime = 3;
                    }
                } else {
                    // Without wallStop there is no probe, so the enemy passes through blocking
                    // cells while the gravity ramp keeps growing.
                    enemies[i].mapPy += enemies[i].mVectorY;
                    enemies[i].mapy = enemies[i].mapPy
                                    / TextureGridActor.tileSize;
                    if (gravity > 0) {
                        enemies[i].mGravityVector = gravity
                                        * (enemies[i].mGravityTime * enemies[i].mGravityTime)
                                        / 5 / 48;
                        if (enemies[i].mGravityVector <= 0) {
                            enemies[i].mGravityVector = 1;
                        }
                        if (enemies[i].mGravityVector >= 2) {
                            enemies[i].mGravityVector = 2;
                        } else {
                            enemies[i].mGravityTime++;
                        }
                    }
                }
            } else if (enemies[i].mVectorY < 0) {
                // Any upward move clears the gravity state, so the next fall starts its ramp from
                // time 3 again.
                enemies[i].mGravityVector = 0;
                enemies[i].mGravityAddVector = 0;
                enemies[i].mGravityTime = 3;
                int tempx = (enemies[i].mapPx) / TextureGridActor.tileSize;
                int tempdx = tempx;
                // The upward probe uses the top edge without the +64; Java division truncates
                // toward zero, so a small negative sum such as -3 probes row 0, and the clamp
                // below stops the enemy at mapPy 0.
                int tempy = (enemies[i].mapPy + enemies[i].mVectorY)
                                / TextureGridActor.tileSize;
                if (enemies[i].mapdiffx != 0) {
                    tempdx = (enemies[i].mapPx + 64)
                                    / TextureGridActor.tileSize;
                }
                if (wallStop) {
                    if (mv.mapModel.mapAttribute[tempx][tempy] != 1
                                    && mv.mapModel.mapAttribute[tempdx][tempy] != 1) {
                        enemies[i].mapPy += enemies[i].mVectorY;
                        if (enemies[i].mapPy <= 0) {
                            enemies[i].mapPy = 0;
                            enemies[i].mVectorY = 0;
                        }
                        enemies[i].mapy = enemies[i].mapPy
                                        / TextureGridActor.tileSize;
                    } else {
                        // Hitting a ceiling snaps the enemy to the row below the blocked one and
                        // empties its jump power, so the next frame switches to falling.
                        enemies[i].mVectorY = 0;
                        enemies[i].mapy = tempy + 1;
                        enemies[i].mapPy = enemies[i].mapy
                                        * TextureGridActor.tileSize;
                        enemies[i].mJumpPower = 0;
                    }
                } else {
                    enemies[i].mapPy += enemies[i].mVectorY;
                    if (enemies[i].mapPy <= 0) {
                        enemies[i].mapPy = 0;
                        enemies[i].mVectorY = 0;
                    }
                    enemies[i].mapy = enemies[i].mapPy
                                    / TextureGridActor.tileSize;
                }
            } else {
                // With zero vertical velocity the position is unchanged and only mapy is
                // refreshed.
                enemies[i].mapPy += enemies[i].mVectorY;
                enemies[i].mapy = enemies[i].mapPy / TextureGridActor.tileSize;
            }
            // ジャンプ力を下げる
            enemies[i].mJumpPower -= jumpDecay;
            // Jump power drops by jumpDecay each frame and floors at 0; a power of 3 gives three
            // frames at jumpSpeed -4, a 12-pixel rise, before gravity takes over.
            if (enemies[i].mJumpPower <= 0) {
                enemies[i].mJumpPower = 0;
            }

            enemies[i].mapdiffy = enemies[i].mapPy
                            - enemies[i].mapy * TextureGridActor.tileSize;

            // --- Horizontal movement ---
            int tempy = enemies[i].mapPy / TextureGridActor.tileSize;
            // mapdiffy is the offset inside the current row; when nonzero the enemy spans two
            // rows, so each horizontal probe checks the row at mapPy + 64 as well.
            int tempdy = tempy;
            if (enemies[i].mapdiffy != 0) {
                tempdy = (enemies[i].mapPy + 64)
                                / TextureGridActor.tileSize;
            }
            if (enemies[i].mVectorX > 0) {
                // Moving right probes the column containing mapPx + mVectorX + 64 and moves only
                // when both probed rows are free.
                int tempx = (enemies[i].mapPx + enemies[i].mVectorX + 64)
                                / TextureGridActor.tileSize;
                if (wallStop) {
                    if (mv.mapModel.mapAttribute[tempx][tempy] != 1
                                    && mv.mapModel.mapAttribute[tempx][tempdy] != 1) {
                        enemies[i].mapPx += enemies[i].mVectorX;
                    } else {
                        // A wall on the right stops the enemy and snaps it to the start of the
                        // column left of the blocked one.
                        enemies[i].mVectorX = 0;
                        enemies[i].mapx = tempx - 1;
                        enemies[i].mapPx = enemies[i].mapx
                                        * TextureGridActor.tileSize;
                    }
                } else {
                    enemies[i].mapPx += enemies[i].mVectorX;
                }
            } else if (enemies[i].mVectorX < 0) {
                // Moving left probes the leading edge at mapPx + mVectorX; the same truncation
                // toward zero maps small negative sums to column 0, and the clamp stops the enemy
                // at mapPx 0.
                int tempx = (enemies[i].mapPx + enemies[i].mVectorX)
                                / TextureGridActor.tileSize;
                if (wallStop) {
                    if (mv.mapModel.mapAttribute[tempx][tempy] != 1
                                    && mv.mapModel.mapAttribute[tempx][tempdy] != 1) {
                        enemies[i].mapPx += enemies[i].mVectorX;
                        if (enemies[i].mapPx <= 0) {
                            enemies[i].mapPx = 0;
                            enemies[i].mVectorX = 0;
                        }
                    } else {
                        // A wall on the left snaps the enemy to the start of the column right of
                        // the blocked one.
                        enemies[i].mVectorX = 0;
                        enemies[i].mapx = tempx + 1;
                        enemies[i].mapPx = enemies[i].mapx
                                        * TextureGridActor.tileSize;
                    }
                } else {
                    enemies[i].mapPx += enemies[i].mVectorX;
                    if (enemies[i].mapPx <= 0) {
                        enemies[i].mapPx = 0;
                        enemies[i].mVectorX = 0;
                    }
                }
            }

            // 画面スクロールの影響を受ける
            int capturemapx3 = mv.startCol * TextureGridActor.tileSize
                            + mv.offsetX3;
            // Screen position is recomputed after movement, so culling judges where the enemy is
            // at the end of this frame.
            enemies[i].mX = enemies[i].mapPx - capturemapx3;
            int capturemapy3 = mv.startRow * TextureGridActor.tileSize
                            + mv.offsetY3;
            enemies[i].mY = enemies[i].mapPy - capturemapy3;

            GameSettings counters = GameSession.getInstance().counters;
            GameSettings sessionCounters = GameSession.getInstance().counters;
            boolean saving = GameSession.getInstance().counters.isSaving;
            boolean bossActive = GameSession.getInstance().counters.isBossActive;
            // No enemy is dropped while saving. Bounds are exclusive: reaching the edge value
            // itself already drops the enemy. Without a boss, the window runs from cullLeft to
            // 1280 + cullRight horizontally and from cullTop to 720 + cullBottom vertically.
            if (saving == false) {
                if (bossActive == false) {
                    if (enemies[i].mX <= cullLeft
                                    || enemies[i].mX >= 1280
                                                          + cullRight || enemies[i].mY <= cullTop
                                    || enemies[i].mY >= 720
                                                          + cullBottom) {
                        // Returning right after drop() skips the re-jump check and the animation
                        // choice for that slot.
                        enemies[i].drop();
                        return;
                    }
                } else {
                    // With a boss active only attributes 1 and 2 are culled: 1 uses the normal
                    // window and 2 uses the boss range, while a slot with any other attribute
                    // stays regardless of position.
                    if (enemies[i].iAttribute == 1) {
                        if (enemies[i].mX <= cullLeft
                                        || enemies[i].mX >= 1280
                                                              + cullRight || enemies[i].mY <= cullTop
                                        || enemies[i].mY >= 720
                                                              + cullBottom) {
                            enemies[i].drop();
                            return;
                        }
                    }
                    if (enemies[i].iAttribute == 2) {
                        // One range bounds both axes; with bossCullMin -100 and bossCullMax 1400
                        // the enemy stays only while both mX and mY lie between -99 and 1399.
                        if (enemies[i].mX <= bossCullMin
                                        || enemies[i].mX >= bossCullMax
                                        || enemies[i].mY <= bossCullMin
                                        || enemies[i].mY >= bossCullMax) {
                            enemies[i].drop();
                            return;
                        }
                    }
                }
            }

            // Jump again after landing from a fast upward movement
            if (lastVy <= -2 && enemies[i].mJumpPower <= 0
                            && enemies[i].mVectorY == 0) {
                // Landing after a fast rise is tested on the row under the feet at mapPy + 64, in
                // one or two columns; if either cell blocks, jump power is refilled to
                // jumpMaxPower, so the next frame rises at jumpSpeed again. This test runs even
                // when wallStop is off.
                int footx = (enemies[i].mapPx) / TextureGridActor.tileSize;
                int footdx = footx;
                int footy = (enemies[i].mapPy + 64) / TextureGridActor.tileSize;
                if (enemies[i].mapdiffx != 0) {
                    footdx = (enemies[i].mapPx + 64) / TextureGridActor.tileSize;
                }
                if (mv.mapModel.mapAttribute[footx][footy] == 1
                                || mv.mapModel.mapAttribute[footdx][footy] == 1) {
                    enemies[i].mJumpPower = jumpMaxPower;
                }
            }
            // The enemy counts as airborne while it still has jump power or a positive fall
            // accumulator.
            if (enemies[i].mJumpPower > 0 || enemies[i].mGravityAddVector > 0) {
                // MI_LASTVECTOR keeps the value 1 and every other value is reset to 0.
                if (enemies[i].MI_LASTVECTOR == 1) {
                    enemies[i].MI_LASTVECTOR = 1;
                } else {
                    enemies[i].MI_LASTVECTOR = 0;
                }
                // Animation 3 is chosen when the velocity before this frame was zero or downward,
                // animation 2 when it was upward.
                if (lastVy >= 0) {
                    enemies[i].setAnimPlay(3);
                } else {
                    enemies[i].setAnimPlay(2);
                }
            } else {
                // Animation 0 is used once jump power and the accumulator are both zero.
                enemies[i].setAnimPlay(0);
            }
            return;
        }

        // Without gravity the enemy only moves by its current vectors
        enemies[i].setDmgMoveOn();
        if (gravity > 0
         && enemies[i].mGravityVector == 0
         && enemies[i].mJumpPower <= 0) {
            enemies[i].mGravityVector += gravity;
        }
        // This path keeps the same collision probes as the gravity branch but never touches the
        // gravity step, the accumulator or the time, so only the current vectors move the enemy.
        enemies[i].mapx = enemies[i].mapPx / TextureGridActor.tileSize;
        enemies[i].mapdiffx = enemies[i].mapPx - enemies[i].mapx
                        * TextureGridActor.tileSize;

        // --- Vertical movement ---
        if (enemies[i].mVectorY > 0) {
            int tempx = (enemies[i].mapPx) / TextureGridActor.tileSize;
            int tempdx = tempx;
            int tempy = (enemies[i].mapPy + enemies[i].mVectorY + 64)
                            / TextureGridActor.tileSize;
            if (enemies[i].mapdiffx != 0) {
                tempdx = (enemies[i].mapPx + 64)
                                / TextureGridActor.tileSize;
            }
            // A floor hit here only stops vertical motion and snaps the enemy onto the row above,
            // without restarting any ramp.
            if (wallStop) {
                if (mv.mapModel.mapAttribute[tempx][tempy] != 1
                                && mv.mapModel.mapAttribute[tempdx][tempy] != 1) {
                    enemies[i].mapPy += enemies[i].mVectorY;
                    enemies[i].mapy = enemies[i].mapPy
                                    / TextureGridActor.tileSize;
                } else {
                    enemies[i].mVectorY = 0;
                    enemies[i].mapy = tempy - 1;
                    enemies[i].mapPy = enemies[i].mapy
                                    * TextureGridActor.tileSize;
                }
            } else {
                enemies[i].mapPy += enemies[i].mVectorY;
                enemies[i].mapy = enemies[i].mapPy
                                / TextureGridActor.tileSize;
            }
        } else if (enemies[i].mVectorY < 0) {
            // Unlike the gravity branch, rising here leaves the gravity state untouched.
            int tempx = (enemies[i].mapPx) / TextureGridActor.tileSize;
            int tempdx = tempx;
            int tempy = (enemies[i].mapPy + enemies[i].mVectorY)
                            / TextureGridActor.tileSize;
            if (enemies[i].mapdiffx != 0) {
                tempdx = (enemies[i].mapPx + 64)
                                / TextureGridActor.tileSize;
            }
            if (wallStop) {
                if (mv.mapModel.mapAttribute[tempx][tempy] != 1
                                && mv.mapModel.mapAttribute[tempdx][tempy] != 1) {
                    enemies[i].mapPy += enemies[i].mVectorY;
                    if (enemies[i].mapPy <= 0) {
                        enemies[i].mapPy = 0;
                        enemies[i].mVectorY = 0;
                    }
                    enemies[i].mapy = enemies[i].mapPy
                                    / TextureGridActor.tileSize;
                } else {
                    enemies[i].mVectorY = 0;
                    enemies[i].mapy = tempy + 1;
                    enemies[i].mapPy = enemies[i].mapy
                                    * TextureGridActor.tileSize;
                    // Jump power is zeroed on a ceiling hit even though this path never decrements
                    // it.
                    enemies[i].mJumpPower = 0;
                }
            } else {
                enemies[i].mapPy += enemies[i].mVectorY;
                if (enemies[i].mapPy <= 0) {
                    enemies[i].mapPy = 0;
                    enemies[i].mVectorY = 0;
                }
                enemies[i].mapy = enemies[i].mapPy
                                / TextureGridActor.tileSize;
            }
        } else {
            enemies[i].mapPy += enemies[i].mVectorY;
            enemies[i].mapy = enemies[i].mapPy / TextureGridActor.tileSize;
        }

        // The row offset is recomputed after the vertical move so the horizontal probes use the
        // new height.
        enemies[i].mapdiffy = enemies[i].mapPy
                        - enemies[i].mapy * TextureGridActor.tileSize;

        // --- Horizontal movement ---
        int tempy = enemies[i].mapPy / TextureGridActor.tileSize;
        int tempdy = tempy;
        if (enemies[i].mapdiffy != 0) {
            tempdy = (enemies[i].mapPy + 64)
                            / TextureGridActor.tileSize;
        }
        if (enemies[i].mVectorX > 0) {
            int tempx = (enemies[i].mapPx + enemies[i].mVectorX + 64)
                            / TextureGridActor.tileSize;
            if (wallStop) {
                if (mv.mapModel.mapAttribute[tempx][tempy] != 1
                                && mv.mapModel.mapAttribute[tempx][tempdy] != 1) {
                    enemies[i].mapPx += enemies[i].mVectorX;
                } else {
                    enemies[i].mVectorX = 0;
                    enemies[i].mapx = tempx - 1;
                    enemies[i].mapPx = enemies[i].mapx
                                    * TextureGridActor.tileSize;
                }
            } else {
                enemies[i].mapPx += enemies[i].mVectorX;
            }
        } else if (enemies[i].mVectorX < 0) {
            int tempx = (enemies[i].mapPx + enemies[i].mVectorX)
                            / TextureGridActor.tileSize;
            if (wallStop) {
                if (mv.mapModel.mapAttribute[tempx][tempy] != 1
                                && mv.mapModel.mapAttribute[tempx][tempdy] != 1) {
                    enemies[i].mapPx += enemies[i].mVectorX;
                    if (enemies[i].mapPx <= 0) {
                        enemies[i].mapPx = 0;
                        enemies[i].mVectorX = 0;
                    }
                } else {
                    enemies[i].mVectorX = 0;
                    enemies[i].mapx = tempx + 1;
                    enemies[i].mapPx = enemies[i].mapx
                                    * TextureGridActor.tileSize;
                }
            } else {
                enemies[i].mapPx += enemies[i].mVectorX;
                if (enemies[i].mapPx <= 0) {
                    enemies[i].mapPx = 0;
                    enemies[i].mVectorX = 0;
                }
            }
        }

        // 画面スクロールの影響を受ける
        int capturemapx3 = mv.startCol * TextureGridActor.tileSize
                        + mv.offsetX3;
        // Screen position follows the same scroll-origin subtraction as in the other two paths.
        enemies[i].mX = enemies[i].mapPx - capturemapx3;
        int capturemapy3 = mv.startRow * TextureGridActor.tileSize
                        + mv.offsetY3;
        enemies[i].mY = enemies[i].mapPy - capturemapy3;

        GameSettings counters = GameSession.getInstance().counters;
        GameSettings sessionCounters = GameSession.getInstance().counters;
        boolean saving = GameSession.getInstance().counters.isSaving;
        boolean bossActive = GameSession.getInstance().counters.isBossActive;
        if (saving == false) {
            if (bossActive == false) {
                // Without a boss this path also culls a slot whose mapPx is exactly 0, so an enemy
                // clamped at the left map edge is dropped here, while the gravity path keeps it.
                if (enemies[i].mX <= cullLeft
                                || enemies[i].mX >= 1280
                                                      + cullRight || enemies[i].mY <= cullTop
                                || enemies[i].mY >= 720
                                                      + cullBottom || enemies[i].mapPx == 0) {
                    enemies[i].drop();
                    return;
                }
            } else {
                if (enemies[i].iAttribute == 1) {
                    if (enemies[i].mX <= cullLeft
                                    || enemies[i].mX >= 1280
                                                          + cullRight || enemies[i].mY <= cullTop
                                    || enemies[i].mY >= 720
                                                          + cullBottom) {
                        enemies[i].drop();
                        return;
                    }
                }
                if (enemies[i].iAttribute == 2) {
                    if (enemies[i].mX <= bossCullMin
                                    || enemies[i].mX >= bossCullMax
                                    || enemies[i].mY <= bossCullMin
                                    || enemies[i].mY >= bossCullMax) {
                        enemies[i].drop();
                        return;
                    }
                }
            }
        }

        // Without gravity the animation is always 0 and there is no re-jump.
        enemies[i].setAnimPlay(0);
    }
    
    
    /**
     * Draws the first layer texture as a 116x116 icon at (1156, 590).
     * Drawing errors are ignored.
     */
    public final void drawIcon(Batch batch) {
        // An exception from leftWalkFrames[0], getLayerRegion or batch.draw ends the call quietly,
        // so the icon is simply absent that frame and nothing is reported.
        try {
            GameSettings counters = GameSession.getInstance().counters;
            // The region index is read from leftWalkFrames[0], not the fixed index 0 used by
            // createSprites.
            batch.draw(getLayerRegion(leftWalkFrames[0]), 1156, 590, 116, 116);
        } catch (Exception ez) {
        }
    }
}
