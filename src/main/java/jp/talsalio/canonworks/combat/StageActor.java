/*
 * Draws the combat stage each frame in one of three exclusive modes chosen from the `GameSession`
 * counters, and in `act` advances and releases the particle emitters. In timer mode it animates
 * the cannon's layered sprites, draws and prunes the tama drops and glow particles, and arms the
 * cannon's trail shot once they are all gone. In life-out mode it draws only the player and
 * particles. Otherwise it draws coins, enemies, player, shots and particles, in that order. All
 * state lives in public fields set from outside, plus the `GameSession` singleton and
 * `StageControl.state`; `draw` only draws emitters while `act` updates and frees them.
 */
package jp.talsalio.canonworks.combat;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.TimeUtils;

import jp.talsalio.canonworks.GameSession;
import jp.talsalio.canonworks.actor.CharacterActor;
import jp.talsalio.canonworks.actor.HitDetector;
import jp.talsalio.canonworks.zornctrl.PadLayout;
import jp.talsalio.canonworks.zornctrl.StageControl;

/**
 * Main combat stage actor. Draws the combat sprites, the player and the
 * particle emitters, and updates the emitters each frame.
 */
public final class StageActor extends Actor {

    public Player player;
    /**
     * Each manager holds its own `enemies` array plus shared sprite, offsets and zoom for that
     * group; a null array skips enemy drawing entirely.
     */
    public EnemyManager[] enemies;
    public ShotEffect[] items;
    public ShotEffect[] bullets;
    /** Particle effect manager. */
    public EffectManager particles;
    /**
     * Coins are drawn only while their `collected` flag is true; a null manager skips them.
     */
    public CoinDropManager markers;
    public CanonMover canonMover;
    public TamaSimulation tamaSimulation;
    public HitDetector hitDetector;

    /**
     * Draws the combat sprites, the player and the particle emitters.
     *
     * @param batch libGDX sprite batch
     * @param parentAlpha parent actor alpha
     */
    @Override
    public final void draw(Batch batch, float parentAlpha) {
        // While loading, nothing is drawn at all, not even the player or the particles.
        if (GameSession.getInstance().counters.isLoading) {
            // Returning here also skips the player and particles, unlike the life-out branch
            // below.
            return;
        }

        // Three exclusive modes. While the timer runs, the cannon, the tama objects, the bosses
        // and the emitters are drawn. When life is zero or less, only the player and the
        // particles are drawn. Otherwise the markers, enemies, player, shots and particles are
        // drawn.
        if (GameSession.getInstance().counters.isTimerRunning) {
            canonMover.updateSprites();
            // `startAngle` serves as the cannon's animation clock: it grows by the frame delta and
            // is the time passed to every `getKeyFrame` call below.
            canonMover.startAngle += Gdx.graphics.getDeltaTime();

            // The body shows the idle loop when the cannon has no movement on either axis, and the
            // walk loop otherwise.
            if (canonMover.moveX == 0 && canonMover.moveY == 0) {
                canonMover.bodySprite.setRegion(canonMover.idleAnim.getKeyFrame(canonMover.startAngle,  true));
            } else {
                canonMover.bodySprite.setRegion(canonMover.walkAnim.getKeyFrame(canonMover.startAngle,  true));
            }

            // Front and rear are drawn before the mid and body sprites, so those paint over them.
            canonMover.frontSprite.draw(batch);
            canonMover.rearSprite.draw(batch);

            if (PadLayout.weaponButtons.hasSelection()) {
                canonMover.hurtTimer = 4;
            }
            // Checked after the weapon-button override, so zero or negative cannon life wins and
            // forces state 5 every frame.
            if (GameSession.getInstance().progress.saveData.iCanonLife <= 0) {
                canonMover.hurtTimer = 5;
            }

            // Cases 1 and 3 hold their pose until 500 ms after `lastHitMillis`, then fall back to
            // 0; cases 2 and 4 last one frame; case 5 never resets itself. For example, a hit at
            // 1000 ms keeps case 1 at 1400 ms (400 < 500) and resets at 1500 ms. Any other value
            // leaves the mid sprite's region unchanged.
            switch (canonMover.hurtTimer) {
            case 0:
                canonMover.midSprite.setRegion(canonMover.attackAnim.getKeyFrame(canonMover.startAngle, true));
                break;
            case 1:
                canonMover.midSprite.setRegion(canonMover.hurtAnim.getKeyFrame(canonMover.startAngle, true));
                if (Math.abs(TimeUtils.millis() - canonMover.lastHitMillis) >= 500L) {
                    canonMover.hurtTimer = 0;
                }
                break;
            case 2:
                canonMover.midSprite.setRegion(canonMover.deadAnim.getKeyFrame(canonMover.startAngle, true));
                canonMover.hurtTimer = 0;
                break;
            case 3:
                canonMover.midSprite.setRegion(canonMover.spawnAnim.getKeyFrame(canonMover.startAngle, true));
                if (Math.abs(TimeUtils.millis() - canonMover.lastHitMillis) >= 500L) {
                    canonMover.hurtTimer = 0;
                }
                break;
            case 4:
                canonMover.midSprite.setRegion(canonMover.deadAnim.getKeyFrame(canonMover.startAngle,  true));
                canonMover.hurtTimer = 0;
                break;
            case 5:
                canonMover.midSprite.setRegion(canonMover.spawnAnim.getKeyFrame(canonMover.startAngle,  true));
                break;
            }
            canonMover.midSprite.draw(batch);

            canonMover.bodySprite.draw(batch);

            // The head appears only while state 1 survived the switch, that is, during the first
            // 500 ms after a hit.
            if (canonMover.hurtTimer == 1) {
                canonMover.headSprite.setRegion(canonMover.jumpAnim.getKeyFrame(canonMover.startAngle, true));
                canonMover.headSprite.draw(batch);
            }

            TamaSimulation tama = tamaSimulation;
            tama.stateTime += Gdx.graphics.getDeltaTime();
            boolean noAlive = false;
            boolean anyDrawn = false;
            boolean bEffectEnd = true;
            // The loop walks backwards so `removeIndex` does not shift entries that are still
            // unvisited; drops that hit a wall are removed instead of drawn.
            for (int i = tama.drops.size - 1; i >= 0; i--) {
                if (tama.drops.get(i).hitWall == false) {
                    // Type 7 uses the animated shadow frame at tama.stateTime. Other types use the
                    // fixed sprite.
                    if (tama.drops.get(i).kind == 7) {
                        tama.shadowSprite.setRegion(tama.walkAnimation.getKeyFrame(tama.stateTime, true));
                        tama.shadowSprite.setPosition(tama.drops.get(i).relX, tama.drops.get(i).depth);
                        tama.shadowSprite.setRotation(tama.drops.get(i).angle);
                        tama.shadowSprite.draw(batch);
                    } else {
                        tama.sprite.setPosition(tama.drops.get(i).relX, tama.drops.get(i).depth);
                        tama.sprite.setRotation(tama.drops.get(i).angle);
                        tama.sprite.draw(batch);
                    }
                    anyDrawn = true;
                } else {
                    tama.drops.removeIndex(i);
                    noAlive = true;
                }
            }
            // Finished glow particles are removed here and never drawn; any unfinished one clears
            // `bEffectEnd`.
            for (int i = tama.particles.size - 1; i >= 0; i--) {
                if (tama.particles.get(i).finished == true) {
                    tama.particles.removeIndex(i);
                } else {
                    // Kind 4 sets no region or alpha, so it draws with whatever region and alpha
                    // the glow sprite last received.
                    if (tama.particles.get(i).kind == 4) {
                        tama.glowSprite.setCenter(32f, 32f);
                        tama.glowSprite.setPosition(tama.particles.get(i).relX, tama.particles.get(i).depth);
                        tama.glowSprite.setScale(tama.particles.get(i).scale);
                        tama.glowSprite.setRotation(tama.particles.get(i).angle);
                        tama.glowSprite.draw(batch);
                    } else {
                        // Each particle's `age` picks its frame of the idle loop, so particles
                        // animate independently of `tama.stateTime`.
                        float frames = tama.particles.get(i).age;
                        tama.glowSprite.setRegion(tama.idleAnimation.getKeyFrame(frames, true));  // glow
                        tama.glowSprite.setPosition(tama.particles.get(i).relX, tama.particles.get(i).depth);
                        tama.glowSprite.setRotation(tama.particles.get(i).angle);
                        tama.glowSprite.setAlpha(tama.particles.get(i).alpha);
                        tama.glowSprite.setScale(tama.particles.get(i).scale);
                        tama.glowSprite.draw(batch);
                    }
                    bEffectEnd = false;
                }
                // every glow entry resets the drop flags
                anyDrawn = false;
                noAlive = true;
            }

            // Fires when nothing was drawn, something was removed or a particle was seen, and no
            // particle is still live. For example, if the last two drops hit walls and the
            // particle list is empty, the flags are true, false, true and the tama ends. With no
            // drops and no particles at all, `noAlive` stays false and nothing happens.
            if (noAlive && !anyDrawn && bEffectEnd) {
                tama.enabled = false;
                // The trail comes from `StageControl.state`'s cannon mover, not from this actor's
                // `canonMover` field.
                ShotConfig shot = StageControl.state.canonMover.trail;
                shot.delay   = 0;
                shot.active = true;
                // The origin is the cannon's first pixel position shifted by 640 and 360; for
                // example, `pixelXs[0]` 700 gives `originX` 60.
                shot.originX = StageControl.state.canonMover.pixelXs[0] - 640;
                shot.originY = StageControl.state.canonMover.pixelYs[0] - 360;

                final int x_distance = shot.originX - shot.targetX;
                final int y_distance = shot.originY - shot.targetY;
                // Each axis step is the origin-to-target distance divided by `shot.angle`; with
                // `originX` 60, `targetX` 20 and `angle` 10, `accel` is 4.
                shot.accel = x_distance / shot.angle;
                shot.decel = y_distance / shot.angle;
            }

            for (int i = hitDetector.targets.size - 1; i >= 0; i--) {
                CharacterActor action = hitDetector.targets.get(i);
                // Every target's animation advances even when invisible, so hidden actors stay in
                // step.
                action.stateTime += Gdx.graphics.getDeltaTime();
                action.updateFrame();
                // y measured from the bottom of the 720-pixel-high stage
                float fTrailsY = 720.0F - (action.screenY + action.offsetY) - action.height;
                float fTrailsX = action.screenX + action.offsetX;
                if (action.isVisible) {
                    action.sprite.setPosition(fTrailsX, fTrailsY);
                    action.sprite.setScale(action.scale);
                    action.sprite.setRotation(action.rotation);
                    action.sprite.draw(batch);
                    action.draw(batch);
                }
            }

            for (int i = particles.entries.size - 1; i >= 0; i--) {
                ParticleEffectPool.PooledEffect effect = particles.entries.get(i).effect;
                int iEmitterIdx = particles.entries.get(i).emitterIndex;
                // Only the entry's own emitter is drawn, not the whole pooled effect; `act`
                // advances it.
                effect.getEmitters().get(iEmitterIdx).draw(batch);
            }
        }
        else if (GameSession.getInstance().progress.saveData.iLife <= 0) {
            // In this mode the player and particles are drawn and everything else is skipped.
            player.draw(batch);
            particles.draw(batch);
            return;
        }
        else {

        if (markers != null) {
            for (int i = markers.coins.size - 1; i >= 0; i--) {
                if (markers.coins.get(i).collected) {
                    CoinDrop action = markers.coins.get(i);
                    markers.coinSprite.setRegion(action.region);
                    // Coins are 64 pixels high, so `relY` 100 puts the coin's bottom at 556.
                    int drawY = 720 - action.relY - 64;
                    markers.coinSprite.setPosition(action.relX, drawY);
                    markers.coinSprite.draw(batch);
                }
            }
        }

        if (enemies != null) {
            for (int panelIdx = 0; panelIdx < enemies.length; panelIdx++) {
                for (int olIdx = 0; olIdx < enemies[panelIdx].enemies.length; olIdx++) {
                    // Only enemies that are both enabled and born are drawn.
                    if (enemies[panelIdx].enemies[olIdx].EnemyEnabledStandby) {
                        if (enemies[panelIdx].enemies[olIdx].isBorned) {
                            // Any exception while drawing one enemy abandons just that enemy and
                            // moves on to the next.
                            try {
                                int drawY = 720 - (enemies[panelIdx].enemies[olIdx].mY + enemies[panelIdx].drawOffsetY) - enemies[panelIdx].drawHeight;
                                int frame = enemies[panelIdx].enemies[olIdx].animCount();
                                // The sprite mirrors horizontally only when the manager's `flip`
                                // is set and the enemy's `MI_LASTVECTOR` is 0.
                                boolean flipX = enemies[panelIdx].flip && enemies[panelIdx].enemies[olIdx].MI_LASTVECTOR == 0;
                                // A tracking enemy is drawn at another enemy's position, found by
                                // panel and index in `StageControl.state`. It still uses this
                                // manager's offsets, height, frame and zoom, and its sub sprite is
                                // never drawn.
                                if (enemies[panelIdx].enemies[olIdx].bTracking) {
                                    int siPanel, siOlIdx;
                                    siPanel = enemies[panelIdx].enemies[olIdx].iTrackingSprIndex;
                                    siOlIdx = enemies[panelIdx].enemies[olIdx].iTrackingOlId;
                                    int tmpX, tmpY;
                                    tmpX = StageControl.state.enemies[siPanel].enemies[siOlIdx].mX + enemies[panelIdx].drawOffsetX;
                                    tmpY = 720 -
                                            (StageControl.state.enemies[siPanel].enemies[siOlIdx].mY + enemies[panelIdx].drawOffsetY) -
                                            enemies[panelIdx].drawHeight;
                                    enemies[panelIdx].sprite.setAlpha(enemies[panelIdx].enemies[olIdx].fAlpha);
                                    enemies[panelIdx].sprite.setRegion(enemies[panelIdx].getLayerRegion(frame));
                                    enemies[panelIdx].sprite.setPosition(tmpX, tmpY);
                                    enemies[panelIdx].sprite.setFlip(flipX, false);
                                    enemies[panelIdx].sprite.setScale(enemies[panelIdx].zoomRatio);
                                    enemies[panelIdx].sprite.draw(batch);
                                } else {
                                    enemies[panelIdx].sprite.setAlpha(enemies[panelIdx].enemies[olIdx].fAlpha);
                                    enemies[panelIdx].sprite.setRegion(enemies[panelIdx].getLayerRegion(frame));
                                    enemies[panelIdx].sprite.setPosition(enemies[panelIdx].enemies[olIdx].mX + enemies[panelIdx].drawOffsetX, drawY);
                                    enemies[panelIdx].sprite.setFlip(flipX, false);
                                    enemies[panelIdx].sprite.setScale(enemies[panelIdx].zoomRatio);
                                    enemies[panelIdx].sprite.draw(batch);

                                    // SUB
                                    if (enemies[panelIdx].enemies[olIdx].iAttachAnimSub != -1) {
                                        enemies[panelIdx].altSprite.setAlpha(enemies[panelIdx].enemies[olIdx].fAlpha);
                                        enemies[panelIdx].altSprite.setRegion(enemies[panelIdx].getLayerRegion(enemies[panelIdx].enemies[olIdx].iAttachAnimSub));
                                        enemies[panelIdx].altSprite.setPosition(enemies[panelIdx].enemies[olIdx].mX + enemies[panelIdx].drawOffsetX + enemies[panelIdx].enemies[olIdx].iAttachAnimSubPosX * enemies[panelIdx].zoomRatio + enemies[panelIdx].drawOffsetX, drawY);
                                        enemies[panelIdx].altSprite.setFlip(flipX, false);
                                        enemies[panelIdx].altSprite.setScale(enemies[panelIdx].zoomRatio);
                                        enemies[panelIdx].altSprite.draw(batch);
                                    }
                                }
                            } catch (Exception e) {
                                continue;
                            }
                        }
                    }
                }
            }
        }

        // The player sits above the enemies and below the shots, and is skipped on game over.
        if (!GameSession.getInstance().counters.isGameOver) {
            player.draw(batch);
        }

        // Items are drawn before bullets, so bullets appear on top; only entries with `hasImage`
        // are drawn.
        if (items != null) {
            for (int olIdx = 0; olIdx < items.length; olIdx++) {
                if (items[olIdx].hasImage) {
                    items[olIdx].drawShots(batch);
                }
            }
        }
        if (bullets != null) {
            for (int olIdx = 0; olIdx < bullets.length; olIdx++) {
                if (bullets[olIdx].hasImage) {
                    bullets[olIdx].drawShots(batch);
                }
            }
        }
        // Particles are drawn last, above every other layer in this mode.
        particles.draw(batch);

        }
    }

    @Override
    public final void act(float delta) {
        // Running `super.act` first lets any scene2d actions on this actor run before the emitters
        // are processed.
        super.act(delta);

        // The loop walks backwards because entries may be removed mid-loop.
        for (int i = particles.entries.size - 1; i >= 0; i--) {
            EffectManager.EffectEntry entry = particles.entries.get(i);
            ParticleEffectPool.PooledEffect effect = entry.effect;
            int effectIdx = entry.emitterIndex;
            // emitter 3 is released after three seconds
            if(effectIdx == 3 && Math.abs(entry.startTime - TimeUtils.millis()) >= 3000L) {
                effect.free();
                entry.finished = true;
                particles.entries.removeIndex(i);
            }
            // Other emitters are freed once complete. For emitter 3, the `finished` flag set just
            // above stops this check from freeing an effect that was already freed in the same
            // pass.
            if (effect.getEmitters().get(effectIdx).isComplete() && (effectIdx != 3 || !entry.finished)) {
                effect.free();
                particles.entries.removeIndex(i);
            }
            // Emitters advance only here, by the actor's delta; `draw` renders them without
            // updating.
            effect.getEmitters().get(effectIdx).update(delta);
        }
    }
}
