/*
 * Drives an enemy cannon that patrols along X in bands of its relative position, fires a shell
 * when a timer runs out, and re-aims after each blocked shot. The timer shortens as the saved
 * enemy life falls. load sets stats, position and animations and builds the bullet system and bomb
 * effect it owns, so it must run before update or draw. Each update picks velX from state, pause,
 * cooldown and position, may fire, updates bullets and bombs, then resets state to 0, so a value
 * given through setState lasts one update. draw paints only the bullets and bombs.
 */
package jp.talsalio.canonworks.stage.canon.battle;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.TimeUtils;

import jp.talsalio.canonworks.GameSession;
import jp.talsalio.canonworks.actor.CharacterActor;
import jp.talsalio.canonworks.effect.map.TextureGridActor;
import jp.talsalio.canonworks.effects.BombEffect;
import jp.talsalio.canonworks.zornctrl.SoundPlayer;

public final class Canon extends CharacterActor {
    TextureAtlas atlas;

    public BulletSystem bulletSystem = null;
    public BombEffect bombEffect = null;

    /**
     * cooldown counts updates that keep the current patrol velocity; pause counts updates that
     * leave velX untouched.
     */
    private int cooldown = 0;
    private int pause = 0;
    private long lastFireTime = 0;
    /**
     * Kept between 10 and 89 in adjustAim, except when its random reset sets 1 to 3.
     */
    private float aimAngle = 45f;
    private float shotPower = 5;
    /**
     * The previous distance given to adjustAim; power changes only when it is nonzero, so the
     * first adjustment changes the angle alone.
     */
    private float lastWind = 0;

    private boolean hitFlash = false;
    private double hitStartTime = 0;

    @Override
    public void load(TextureAtlas textureAtlas) {
        atlas = textureAtlas;

        offsetX = -74f - 19f;
        offsetY = -80f - 16f;
        height = 200f;


        hitPoints = 55;
        tileX = 32;
        tileY = 26;

        // x is an exact tile multiple, so subX and subY start at 0.
        x = (tileX * TextureGridActor.tileSize);
        y = (tileY * TextureGridActor.tileSize);
        subX = x - (tileX * TextureGridActor.tileSize);
        subY = y - (tileY * TextureGridActor.tileSize);

        // 歩行
        walkAnim = new Animation<TextureRegion>(0.1f
                , textureAtlas.findRegion("walk01")
                , textureAtlas.findRegion("walk02")
                , textureAtlas.findRegion("walk03")
                , textureAtlas.findRegion("walk04")
                , textureAtlas.findRegion("walk05")
                , textureAtlas.findRegion("walk06")
                , textureAtlas.findRegion("walk07")
                , textureAtlas.findRegion("walk08")
        );
        walkAnim.setPlayMode(Animation.PlayMode.LOOP);

        // 待機
        idleAnim = new Animation<TextureRegion>(0.1f, textureAtlas.findRegion("walk01"));
        idleAnim.setPlayMode(Animation.PlayMode.LOOP);

        // 攻撃
        attackAnim = new Animation<TextureRegion>(0.1f
                , textureAtlas.findRegion("atk01")
                , textureAtlas.findRegion("atk02")
                , textureAtlas.findRegion("atk03")
                , textureAtlas.findRegion("atk04")
                , textureAtlas.findRegion("atk05")
        );
        attackAnim.setPlayMode(Animation.PlayMode.LOOP);

        sprite = new Sprite(textureAtlas.findRegion("walk01"));

        bulletSystem = new BulletSystem();
        bulletSystem.load(textureAtlas);
        bulletSystem.owner = this;

        bombEffect = new BombEffect();
        bombEffect.load(textureAtlas);
        bombEffect.effectSpawner = this;

    }

    @Override
    public void update() {
        // Hit bounds: 176 px wide and 96 px tall around (x, y).
        left = x - 80f;
        bottom = y - 32f;
        right = x + 96f;
        top = y + 64f;

        // State 3 starts a 340-update pause moving right at 3.5, because the pause branch below
        // does not touch velX.
        if (state == 3) {
            pause = 340;
            cooldown = 0;
            velX = 3.5f;
        }
        // State 2 clears the cooldown so the position bands are checked again in this update.
        if (state == 2)
            cooldown = 0;

        if (pause > 0) {
            pause--;

        } else if (cooldown > 0) {
            cooldown--;
            if (getRelativeX() >= 551) {
                velX = -2.5f;
                cooldown = 0;

            } else {
                if (getRelativeX() < 220) {
                    velX = 3.5f;
                    cooldown = 0;
                }
            }
        } else if (getRelativeX() >= 551) {
            velX = -2.5f;

        } else if (getRelativeX() <= 550 && getRelativeX() >= 220) {
            cooldown = (int) (Math.random() * 100.0);
            velX = (float) (Math.random() * 6.0) - 3;

        } else {
            velX = 3.5f;
        }

        // Gauge ≤128 overrides every band, pause included, with 6.5. A shot in the same update
        // still sets velX to 0.
        boolean nemecheck = getRelativeX() <= 128;

        if (state == 1) {
            // State 1 sets velY to -2, which blocks firing in this update.
            velY = -2.0f;
        }
        if (nemecheck) {
            velX = 6.5f;
        }

        // Firing requires velY to be exactly 0.
        if (velY == 0) {
            // 発射タイミング（敵の残りライフが減るほど間隔が短くなる）
            int mySec = 5000;

            long sec = Math.abs(TimeUtils.millis() - lastFireTime);
            int currentLife = GameSession.getInstance().progress.saveData.iCanonEnemyLife;
            // A life of 600 gives 3000 ms; a life of 850 or more, or below 0, keeps 5000 ms.
            if (currentLife < 850 && currentLife >= 750) {
                mySec = 4000;
            } else if (currentLife < 750 && currentLife >= 500) {
                mySec = 3000;
            } else if (currentLife < 500 && currentLife >= 250) {
                mySec = 2000;
            } else if (currentLife < 250 && currentLife >= 0) {
                mySec = 1200;
            }

            // A shot starts the attack animation, holds the cannon still and begins a 100-update
            // cooldown.
            if (sec > mySec) {
                hitFlash = true;
                hitStartTime = TimeUtils.millis();
                fire(0);
                cooldown = 100;
                velX = 0;
                lastFireTime = TimeUtils.millis();
            }
        }


        bulletSystem.update();
        bombEffect.update();
        active = true;
        // Resetting state means each setState value acts for one update only.
        state = 0;
    }

    @Override
    public void fire(int type) {
        float firePosX = x;
        float firePosY = y;

        // Mirrors the aim, so aimAngle 45 gives 135.
        float angle = (180 - aimAngle);
        float power = shotPower;
        float gravity = 0.01f;

        bulletSystem.spawn(firePosX, firePosY, angle, gravity, power);
        SoundPlayer.getInstance().playSound(4);
    }

    public void spawnBomb(float x, float y) {
        bombEffect.spawn(x, y, 0f);
    }

    public void adjustAim(float distanceFromTarget) {

        // Target to the left: the angle changes by 1 plus a value in (-15, 0], a net change in
        // (-14, 1]. Power is capped at 5, loses 1.3 and floors at 3.5, so 5 becomes 3.7 and 3.7
        // becomes 3.5.
        if (distanceFromTarget < 0) {

            float rand = (float) (Math.random() * 15.0) * -1;
            aimAngle += 1f + rand;

            if (aimAngle >= 89f) aimAngle = 89f;
            if (aimAngle <= 10f) aimAngle = 10f;

            // Adjust power
            if (lastWind != 0) {
                if (shotPower > 5) shotPower = 5;
                shotPower -= (1.3);

                if (shotPower <= 3.5) shotPower = 3.5f;

            }
            // A 20% chance near the left side sets power to 1 to 4 and angle to 1 to 3, bypassing
            // the clamp above.
            if (getRelativeX() <= 300 && Math.random() <= 0.2) {
                shotPower = (float) (1f + Math.random() * 3.0);
                aimAngle = (float) (1f + Math.random() * 2f);
            }
            if (getRelativeX() >= 700) {
                shotPower = 5f;
                aimAngle = 45f + (float) (Math.random() * 20.0);
            }
        } else if (distanceFromTarget > 100f) {

            float rand = (float) (Math.random() * 15.0);
            aimAngle += 1f + rand;

            if (aimAngle >= 89f) aimAngle = 89f;
            if (aimAngle <= 10f) aimAngle = 10f;

            // Adjust power
            if (lastWind != 0) {
                if (shotPower < 5) shotPower = 5;
                shotPower += (1.3);

                if (shotPower >= 7.5) shotPower = 7.5f;

            }
            if (getRelativeX() <= 300 && Math.random() <= 0.2) {
                shotPower = (float) (1f + Math.random() * 3.0);
                aimAngle = (float) (1f + Math.random() * 2f);
            }
            if (getRelativeX() >= 700) {
                shotPower = 5f;
                aimAngle = 45f + (float) (Math.random() * 20.0);
            }

        }

        lastWind = distanceFromTarget;
    }

    @Override
    public void setState(int value) {
        state = value;
    }

    @Override
    public void updateFrame() {
        if (hitFlash) {
            // Seconds since the shot; the attack animation loops five frames of 0.1 s, and the
            // flag clears once 0.4 s have passed.
            float stateTime = (float) Math.abs(hitStartTime - TimeUtils.millis()) / 1000f;
            TextureRegion currentFrame = attackAnim.getKeyFrame(stateTime);
            sprite.setRegionWidth(currentFrame.getRegionWidth());
            sprite.setRegionHeight(currentFrame.getRegionHeight());
            sprite.setRegion(currentFrame);
            if (stateTime >= .4f) hitFlash = false;

        } else {
            TextureRegion currentFrame = walkAnim.getKeyFrame(stateTime, true);
            sprite.setRegionWidth(currentFrame.getRegionWidth());
            sprite.setRegionHeight(currentFrame.getRegionHeight());
            sprite.setRegion(walkAnim.getKeyFrame(stateTime, true));
        }
    }

    @Override
    public void draw(Batch spriteBatch) {
        // The cannon's own sprite is not drawn here.
        bulletSystem.draw(spriteBatch);
        bombEffect.draw(spriteBatch);
    }
}
