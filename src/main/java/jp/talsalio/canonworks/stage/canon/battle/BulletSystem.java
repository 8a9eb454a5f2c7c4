/*
 * Owns the shells one actor fires and resolves them against the target held by StageControl. spawn
 * builds a bullet from an angle, gravity and speed scale; each update bends its path by gravity,
 * advances its time and physics, then runs a narrow hit test while it flies or a wider blast test
 * once it is blocked. When a bullet is blocked, the owner gets the X distance to the target
 * through adjustAim and spawns a bomb at the bullet. Bullets flagged isRemoved leave in a second
 * backward pass; load must run first to create the list.
 */
package jp.talsalio.canonworks.stage.canon.battle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

import jp.talsalio.canonworks.actor.AnimationSet;
import jp.talsalio.canonworks.actor.Bullet;
import jp.talsalio.canonworks.actor.CharacterActor;
import jp.talsalio.canonworks.effects.BombEffect;
import jp.talsalio.canonworks.effect.map.TextureGridActor;
import jp.talsalio.canonworks.zornctrl.StageControl;

public final class BulletSystem extends AnimationSet {
    public CharacterActor owner;
    /**
     * Passed to every hitTest call below.
     */
    public float hitScale = 1f;
    public Array<Bullet> bullets = null;
    public Array<BombEffect> bombs = null;


    @Override
    public void load(TextureAtlas loader) {
        primary = new Animation<TextureRegion>(0.1f, loader.findRegion("tama01"), loader.findRegion("tama02"));
        sprite = new Sprite(loader.findRegion("tama01"));

        bullets = new Array<Bullet>();

    }

    @Override
    public void update() {
        for (int i = bullets.size - 1; i >= 0; i--) {
            Bullet bullet = bullets.get(i);
            // On the first update elapsed is 0, so the velocities from updateDirection() are kept.
            // After that, velY = dirY - 0.5*g*elapsed². For example, 3 - 0.5*0.01*10*10 = 2.5. dir
            // then takes the new value, so the drop compounds.
            if (bullet.elapsed > 0) {
                bullet.velY = (float) (bullet.dirY - 0.5 * bullet.gravity * bullet.elapsed * bullet.elapsed);
                bullet.velX = bullet.dirX;
            }
            bullet.dirX = bullet.velX;
            bullet.dirY = bullet.velY;
            bullet.advanceTime();
            bullet.updatePhysics();
            // A hit found further down also sets isRemoved, and that bullet is removed in the same
            // update. So isBlocked here comes from updatePhysics(). The sign of the
            // player-minus-bullet X distance steers adjustAim.
            if (bullet.isBlocked) {
                float distance = StageControl.state.canonMover.pixelXs[1] - bullets.get(i).x;
                owner.adjustAim(distance);
                owner.spawnBomb(bullet.x, bullet.y);
            }

            // 着弾
            if (!bullet.isBlocked) {

                // Narrow hit box: a 16 by 16 square offset 24 px into the bullet, so a bullet at
                // (100, 200) tests (124, 224) to (140, 240).
                float x = bullet.x + (8 * 3);
                float y = bullet.y + (8 * 3);

                // On a hit, this marks the bullet blocked and removed and spawns a bomb at its
                // position.
                if (StageControl.state.canonMover.hitTest(x, y,
                        x + 8 * 2, y + 8 * 2,
                        bullet.isBlocked, bullet.angle, hitScale)) {
                    bullet.isBlocked = true;
                    owner.spawnBomb(bullet.x, bullet.y);
                    bullet.isRemoved = true;
                }
            } else { // HIT

                // 爆風の範囲で判定
                float pgX = bullet.x + (8 * 4);
                // The blast box spans 102.4 px left, up and down and 95 px right of the bullet
                // plus 32; pgX 132 gives X from 29.6 to 227. The result is ignored and this branch
                // never sets isRemoved.
                float pgY = bullet.y + (8 * 4);

                StageControl.state.canonMover.hitTest(pgX - 102.4f, pgY - 102.4f,
                        pgX + 95f, pgY + 102.4f,
                        bullet.isBlocked, bullet.angle, hitScale);
            }
        }

        // Backward removal keeps the indices of unchecked bullets valid.
        for (int i = bullets.size - 1; i >= 0; i--) {
            if (bullets.get(i).isRemoved) {
                bullets.removeIndex(i);
            }
        }


    }

    @Override
    public void spawn(float x, float y, float... args) {
        Bullet bullet = new Bullet();
        bullet.x = x;
        bullet.y = y;
        bullet.tileX = (int) (x / TextureGridActor.tileSize);
        bullet.tileY = (int) (y / TextureGridActor.tileSize);
        bullet.subX = bullet.x - (bullet.tileX * TextureGridActor.tileSize);
        bullet.subY = bullet.y - (bullet.tileY * TextureGridActor.tileSize);

        // args must hold at least three values, read as angle, gravity and speed scale; Canon.fire
        // passes (180 - aim, 0.01, power).
        bullet.angle = args[0];
        bullet.gravity = args[1];
        bullet.speedScale = args[2];
        bullet.elapsed = 0;

        bullet.updateDirection();
        bullets.add(bullet);


    }

    @Override
    public void updateFrame() {
        TextureRegion currentFrame = primary.getKeyFrame(stateTime, true);

        sprite.setRegionWidth(currentFrame.getRegionWidth());
        sprite.setRegionHeight(currentFrame.getRegionHeight());
        sprite.setRegion(currentFrame);
    }

    @Override
    public void draw(Batch spriteBatch) {
        // Like the bomb effect, animation time advances only while bullets exist.
        if (bullets.size > 0) {
            stateTime += Gdx.graphics.getDeltaTime();

            updateFrame();
            for (int i = bullets.size - 1; i >= 0; i--) {
                Bullet bullet = bullets.get(i);

                float titlePaneHeight = 720f;
                // For example, screenY 100, offsetY 0 and height 32 give 720 - 100 - 32 = 588.
                float renderY = titlePaneHeight - (bullet.screenY + bullet.offsetY) - bullet.height;

                sprite.setPosition(bullet.screenX, renderY);
                sprite.setRotation(bullet.angle);
                sprite.setAlpha(bullet.alpha);
                sprite.setScale(bullet.scale);
                sprite.draw(spriteBatch);
            }
        }
    }
}
