/*
 * Plays three kinds of visual in one draw pass. Pooled particle effects are drawn through a single
 * chosen emitter per entry. Popup sprites follow an EnemySpriteLocate, fading in and growing for
 * one second while cycling three frames. A single moving sprite slides down or up by 4 pixels per
 * draw, depending on mode, with a throttled sound. The spawn methods turn y-down game coordinates
 * into y-up screen coordinates by subtracting from 720. draw advances the popups and the moving
 * sprite, so their pace follows how often it is called, and effectPool, frames and popupSprite
 * must be set before the methods that use them.
 */
package jp.talsalio.canonworks.combat;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;

import jp.talsalio.canonworks.GameSession;
import jp.talsalio.canonworks.zornctrl.SoundPlayer;
import jp.talsalio.canonworks.zornctrl.StageControl;
import jp.talsalio.canonworks.zornmodel.spritelocate.EnemySpriteLocate;

public final class EffectManager {
    // ===== 内部類 =====
    public final class EffectEntry {
        /**
         * The pooled effect owns several emitters. emitterIndex picks the one this entry resets,
         * starts and draws, and clearEntries hands the effect back to the pool with free().
         */
        public ParticleEffectPool.PooledEffect effect;
        public int emitterIndex;
        public boolean finished = false;
        public long startTime = TimeUtils.millis();
        public boolean unused = false;
    }

    /**
     * One popup bound to an enemy locator, holding fade, scale, the current animation frame and
     * the timestamps draw uses for its 1000 ms lifetime and 60 ms frame step.
     */
    public final class PopupEffect {
        public float y;
        public float alpha = 0.0f;
        public float scale = 1.0f;
        public int frame = 0;
        public long frameTime = 0L;
        public long startTime = 0L;
        public boolean done = false;
        /**
         * Kept so the popup tracks the enemy's current position on every draw.
         */
        EnemySpriteLocate locate;
        public float x;
        public float spawnY;

        public PopupEffect(EnemySpriteLocate locate) {
            this.locate = locate;
            // Both timestamps start now: startTime measures the lifetime and frameTime the frame
            // stepping.
            this.frameTime = TimeUtils.millis();
            this.startTime = this.frameTime;
            this.x = locate.mX;
            this.spawnY = locate.mY;
        }
    }

    // ===== フィールド =====
    /** パーティクルエフェクト */
    public ParticleEffect particleEffect;
    /** エフェクト・プール */
    public ParticleEffectPool effectPool;
    /** 要素リスト */
    public Array<EffectEntry> entries = new Array<>();

    /** ポップアップ・エフェクト */
    public TextureAtlas atlas;
    public Sprite popupSprite;
    /**
     * draw indexes entries 0 to 2, so at least three regions are needed.
     */
    public TextureAtlas.AtlasRegion[] frames;
    public Array<PopupEffect> popups = new Array<>();

    /** 移動用テクスチャ */
    public Texture texture;
    /**
     * draw moves and draws this sprite only while it is non-null; disposeTexture clears it.
     */
    public Sprite movingSprite;
    /** 移動の上下オフセット */
    public float riseOffset = 0.0f;
    /** 移動モード（0: なし, 1: 下降, 2: 上昇） */
    public int mode = 0;
    /** 移動完了フラグ */
    public volatile boolean finished = false;

    /** 効果音の最終再生時刻 */
    long lastPlayTime = 0;

    // =========================================================================
    // 移動モード設定
    // =========================================================================

    public final void setMode(int mode) {
        // Clearing finished first lets draw resume moving the sprite in the new mode. riseOffset
        // is left as it is, so a rise starts from wherever a descent stopped.
        finished = false;
        this.mode = mode;
    }

    // 効果音は400ms以上の間隔でのみ再生する
    private void playThrottledSound() {
        // With lastPlayTime still 0 the first call plays at once; each play then restarts the 400
        // ms window.
        if (Math.abs(lastPlayTime - TimeUtils.millis()) >= 400) {
            SoundPlayer.getInstance().playSound(11);
            lastPlayTime = TimeUtils.millis();
        }
    }

    // =========================================================================
    // リソース解放
    // =========================================================================

    public final void disposeTexture() {
        // finished is false while the texture is released and is set true afterwards even if
        // dispose throws, because the exception is swallowed.
        finished = false;
        try {
            if (this.texture != null) {
                this.texture.dispose();
                this.texture = null;
                // Nulling the sprite as well makes draw skip the moving-sprite block.
                this.movingSprite = null;
            }
        } catch (Exception e) {
            // ignore
        }
        finished = true;
    }

    public final void clearEntries() {
        try {
            // Walking from the end keeps indexes valid, and each effect is freed back to the pool
            // before its entry is dropped. If a call throws, the loop stops and the entries not
            // yet reached stay in the list.
            for (int i = entries.size - 1; i >= 0; i--) {
                entries.get(i).effect.free();
                entries.removeIndex(i);
            }
        } catch (Exception e) {
            // ignore
        }
    }

    // =========================================================================
    // エフェクト生成
    // =========================================================================

    public final void spawnHitEffect(int x, int y) {
        // Hit effects use emitter 2 and are not held to the ten-entry cap that spawnEffect
        // applies.
        ParticleEffectPool.PooledEffect effect = effectPool.obtain();
        // 画面座標へ変換
        float screenX = x;
        // Y is flipped around the 720-pixel height: game y 100 becomes screen y 620.
        float screenY = 720 - y;
        effect.setPosition(screenX, screenY);

        EffectEntry entry = new EffectEntry();
        entry.effect = effect;
        entry.emitterIndex = 2;
        entry.finished = false;
        entries.add(entry);

        // Reset followed by start replays only the chosen emitter from its beginning, even on a
        // recycled pooled effect.
        entry.effect.getEmitters().get(entry.emitterIndex).reset();
        entry.effect.getEmitters().get(entry.emitterIndex).start();
    }

    /**
     * エフェクトを生成する
     */
    public final void spawnEffect(int emitterIndex, int x, int y) {
        // With ten or more entries a new effect is skipped, except for emitter 3, which is always
        // added.
        if (emitterIndex != 3 && entries.size >= 10) {
            return;
        }
        ParticleEffectPool.PooledEffect effect = effectPool.obtain();
        // 画面座標へ変換
        float screenX = x;
        float screenY = 720 - y;
        effect.setPosition(screenX, screenY);

        EffectEntry entry = new EffectEntry();
        entry.effect = effect;
        entry.emitterIndex = emitterIndex;
        entry.finished = false;
        entries.add(entry);

        entry.effect.getEmitters().get(entry.emitterIndex).reset();
        entry.effect.getEmitters().get(entry.emitterIndex).start();
    }

    public final void spawnFlippedEffect(int emitterIndex, int x, int y, int direction) {
        if (emitterIndex != 3 && entries.size >= 10) {
            return;
        }
        ParticleEffectPool.PooledEffect effect = effectPool.obtain();
        // Direction 0 mirrors the emitter horizontally and any other value sets it unmirrored, so
        // the outcome never depends on a flip left behind from earlier use of that emitter.
        if (direction == 0) {
            effect.getEmitters().get(emitterIndex).setFlip(true, false);
        } else {
            effect.getEmitters().get(emitterIndex).setFlip(false, false);
        }
        // 画面座標へ変換
        float screenX = x;
        float screenY = 720 - y;
        effect.setPosition(screenX, screenY);

        EffectEntry entry = new EffectEntry();
        entry.effect = effect;
        entry.emitterIndex = emitterIndex;
        entry.finished = false;
        entries.add(entry);

        entry.effect.getEmitters().get(entry.emitterIndex).reset();
        entry.effect.getEmitters().get(entry.emitterIndex).start();
    }

    public final void spawnPlayerEffect() {
        // Player effects use emitter 4 and are not capped.
        ParticleEffectPool.PooledEffect effect = effectPool.obtain();

        float playerX;
        float playerY;
        // While the timer runs, the effect sits 96 px right of the cannon instead of on the
        // player.
        if (GameSession.getInstance().counters.isTimerRunning) {
            playerX = StageControl.state.canonMover.screenX + 96;
            // In the timer branch y comes from screenYOffset; both branches are flipped the same
            // way below.
            playerY = StageControl.state.canonMover.screenYOffset;
        } else {
            playerX = StageControl.state.player.screenX;
            playerY = StageControl.state.player.screenY;
        }

        // 画面座標へ変換
        float screenX = playerX;
        float screenY = 720 - playerY;
        effect.setPosition(screenX, screenY);

        EffectEntry entry = new EffectEntry();
        entry.effect = effect;
        entry.emitterIndex = 4;
        entry.finished = false;
        entries.add(entry);

        entry.effect.getEmitters().get(entry.emitterIndex).reset();
        entry.effect.getEmitters().get(entry.emitterIndex).start();
    }

    // =========================================================================
    // 描画
    // =========================================================================

    /**
     * すべてのエフェクトを描画する
     */
    public final void draw(Batch batch) {
        // パーティクルエフェクトの描画
        for (int i = entries.size - 1; i >= 0; i--) {
            // Only each entry's chosen emitter is drawn, starting with the newest entry.
            ParticleEffectPool.PooledEffect effect = entries.get(i).effect;
            int emitterIndex = entries.get(i).emitterIndex;
            effect.getEmitters().get(emitterIndex).draw(batch);
        }

        // ポップアップ・エフェクトの描画
        for (int i = popups.size - 1; i >= 0; i--) {
            PopupEffect popup = popups.get(i);

            // Once 1000 ms have passed the popup is marked done, and the block below removes it in
            // this same pass.
            if (Math.abs(popup.startTime - TimeUtils.millis()) >= 1000) {
                popup.done = true;
            } else {
                // Alpha and scale each grow by 0.02 per draw until they pass 1 and 2. Starting
                // from 0 and 1, both take about 50 draws to get there.
                if (popup.alpha <= 1.0f) {
                    popup.alpha += 0.02f;
                }
                if (popup.scale <= 2.0f) {
                    popup.scale += 0.02f;
                }
                // Position follows the enemy on every draw, with y flipped into screen space like
                // the particle effects.
                popup.x = popup.locate.mX;
                popup.y = 720 - popup.locate.mY;

                // Frames cycle 0, 1, 2 and wrap, stepping when at least 60 ms have passed rather
                // than on every draw; the frame timer restarts at the moment of the step.
                if (Math.abs(popup.frameTime - TimeUtils.millis()) >= 60) {
                    popup.frame++;
                    if (popup.frame == 3) {
                        popup.frame = 0;
                    }
                    popup.frameTime = TimeUtils.millis();
                }
            }
            if (!popup.done) {
                popupSprite.setAlpha(popup.alpha);
                popupSprite.setScale(popup.scale);
                popupSprite.setPosition(popup.x, popup.y);
                popupSprite.setRegion(frames[popup.frame]);
                popupSprite.draw(batch);
            } else {
                // Iterating in reverse lets the expired popup be removed in place.
                popups.removeIndex(i);
            }
        }

        // 移動スプライトの描画
        if (this.movingSprite != null) {
            // Mode 1 moves the sprite down by raising riseOffset and mode 2 moves it up by
            // lowering it; any other mode just draws it where it is.
            switch (this.mode) {
                case 1: { // 下降
                    if (!finished) {
                        float spriteX = this.movingSprite.getX();
                        // x is kept, and y = 720 − riseOffset, so a riseOffset of 40 puts the
                        // sprite at 680.
                        this.movingSprite.setPosition(
                                spriteX,
                                720 - this.riseOffset
                        );
                        this.riseOffset += 4.0f;
                    }
                    // The descent ends once riseOffset reaches the player's screenY plus two frame
                    // sizes: screenY 300 and frameSize 64 stop it at 428. Until then the movement
                    // sound plays at most once every 400 ms.
                    if (this.riseOffset >= StageControl.state.player.screenY + StageControl.state.player.frameSize * 2) {
                        this.finished = true;
                    } else {
                        playThrottledSound();
                    }
                    break;
                }
                case 2: { // 上昇
                    if (!finished) {
                        float spriteX = this.movingSprite.getX();
                        this.movingSprite.setPosition(
                                spriteX,
                                720 - this.riseOffset
                        );
                        this.riseOffset -= 4.0f;
                    }
                    // The rise ends at 0; from a riseOffset of 100 it takes 25 draws.
                    if (this.riseOffset <= 0) {
                        this.finished = true;
                    } else {
                        playThrottledSound();
                    }
                    break;
                }
                default:
                    break;
            }
            // Drawn on every call in any mode, including after finished is set.
            this.movingSprite.draw(batch);
        }
    }
}
