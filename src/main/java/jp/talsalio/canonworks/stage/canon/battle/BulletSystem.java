package jp.talsalio.canonworks.stage.canon.battle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

import jp.talsalio.canonworks.GameSession;
import jp.talsalio.canonworks.save.GameSettings;
import jp.talsalio.canonworks.actor.AnimationSet;
import jp.talsalio.canonworks.actor.Bullet;
import jp.talsalio.canonworks.effect.map.TextureGridActor;
import jp.talsalio.canonworks.zornctrl.StageControl;

/**
 * Canon bullets: ballistic motion, a hit test against the player, and a bomb spawned on the owner
 * at impact.
 */
public final class BulletSystem extends AnimationSet {
    Canon owner;
    public float hitScale = 1f;
    public Array<Bullet> bullets = null;
    public Array<BombEffect> bombs = null;


    @Override
    public void load(TextureAtlas loader) {
        animation = new Animation<TextureRegion>(0.1f, loader.findRegion("tama01"), loader.findRegion("tama02"));
        sprite = new Sprite(loader.findRegion("tama01"));

        bullets = new Array<Bullet>();

    }

    @Override
    public void update() {
        for (int i = bullets.size - 1; i >= 0; i--) {
            Bullet bullet = bullets.get(i);
            // On the first update age is 0, so the velocities from init() are kept. After that, vy
            // = prevVy - 0.5*g*age². For example, 3 - 0.5*0.01*10*10 = 2.5. prev then takes the
            // new value, so the drop compounds.
            if (bullet.age > 0) {
                bullet.velocityY = (float) (bullet.prevVelocityY - 0.5 * bullet.gravity * bullet.age * bullet.age);
                bullet.velocityX = bullet.prevVelocityX;
            }
            bullet.prevVelocityX = bullet.velocityX;
            bullet.prevVelocityY = bullet.velocityY;
            bullet.step();
            bullet.checkBounds();
            // A hit found further down also sets finished, and that bullet is removed in the same
            // update. So hit here comes from step() or checkBounds(). The sign of the
            // player-minus-bullet X distance steers adjustAim.
            if (bullet.hit) {
                float distance = StageControl.state.playerStats.playerPosition[1] - bullets.get(i).posX;
                owner.adjustAim(distance);
                owner.spawnBomb(bullet.posX, bullet.posY);
            }

            // 着弾
            if (!bullet.hit) {

                // Direct-hit box is 16x16, offset 24 px into the sprite. For example, posX 100
                // gives 124..140.
                float x = bullet.posX + (8 * 3);
                float y = bullet.posY + (8 * 3);

                if (StageControl.state.playerStats.checkHit(x, y,
                        x + 8 * 2, y + 8 * 2,
                        bullet.hit, bullet.angle, hitScale)) {
                    bullet.hit = true;
                    owner.spawnBomb(bullet.posX, bullet.posY);
                    bullet.finished = true;
                }
            } else { // HIT

                // 爆風の範囲で判定
                float pgX = bullet.posX + (8 * 4);
                float pgY = bullet.posY + (8 * 4);

                // Blast box spans 197.4 px in X (-102.4..+95) and 204.8 px in Y around the offset
                // point. The return value is not used here.
                StageControl.state.playerStats.checkHit(pgX - 102.4f, pgY - 102.4f,
                        pgX + 95f, pgY + 102.4f,
                        bullet.hit, bullet.angle, hitScale);
            }
        }

        for (int i = bullets.size - 1; i >= 0; i--) {
            if (bullets.get(i).finished) {
                bullets.removeIndex(i);
            }
        }


    }

    @Override
    public void spawn(float x, float y, float... args) {
        Bullet bullet = new Bullet();
        bullet.posX = x;
        bullet.posY = y;
        bullet.tileX = x / TextureGridActor.tileSize;
        bullet.tileY = y / TextureGridActor.tileSize;
        bullet.fracX = bullet.posX - (bullet.tileX * TextureGridActor.tileSize);
        bullet.fracY = bullet.posY - (bullet.tileY * TextureGridActor.tileSize);

        // args must hold angle, gravity and power, in that order. Fewer than three values throws.
        bullet.angle = args[0];
        bullet.gravity = args[1];
        bullet.power = args[2];
        bullet.age = 0;

        bullet.init();
        bullets.add(bullet);


    }

    @Override
    public void updateFrame() {
        TextureRegion currentFrame = animation.getKeyFrame(stateTime, true);

        sprite.setRegionWidth(currentFrame.getRegionWidth());
        sprite.setRegionHeight(currentFrame.getRegionHeight());
        sprite.setRegion(currentFrame);
    }

    @Override
    public void draw(Batch spriteBatch) {
        if (bullets.size > 0) {
            // stateTime only advances while bullets exist.
            stateTime += Gdx.graphics.getDeltaTime();

            updateFrame();
            for (int i = bullets.size - 1; i >= 0; i--) {
                Bullet bullet = bullets.get(i);

                GameSettings system = GameSession.getInstance().counters;
                float titlePaneHeight = 720f;
                float renderY = titlePaneHeight - (bullet.pixelY + bullet.offsetY) - bullet.height;

                sprite.setPosition(bullet.screenX, renderY);
                sprite.setRotation(bullet.angle);
                sprite.setAlpha(bullet.alpha);
                sprite.setScale(bullet.scale);
                sprite.draw(spriteBatch);
            }
        }
    }
}
