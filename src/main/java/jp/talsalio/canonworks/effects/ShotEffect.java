/*
 * Drives bullets the way DropEffect drives characters. spawn builds a Bullet from angle, gravity
 * and speed scale. update applies the gravity term and the bullet's own physics step, then tests
 * it against canonMover. draw renders every bullet with one looping two-frame sprite rotated to
 * its angle. An unblocked bullet tests a small box; on contact it becomes blocked, spawns a bomb
 * and is removed in this update. A bullet already blocked after its physics step spawns a bomb and
 * tests a wide area every frame.
 */
package jp.talsalio.canonworks.effects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

import jp.talsalio.canonworks.actor.AnimationSet;
import jp.talsalio.canonworks.actor.Bullet;
import jp.talsalio.canonworks.effect.map.TextureGridActor;
import jp.talsalio.canonworks.zornctrl.StageControl;

/**
 * 弾生成と制御
 */
public final class ShotEffect extends AnimationSet {

    /**
     * Active bullets; created in load, which has to run before the other methods.
     */
    public Array<Bullet> shots = null;
    public Array<BombEffect> bombs = null;
    CanonEnemy effectSpawner;

    public float hitScale = 1f;

    /**
     * 指定アトラスから、弾のアニメーション情報をロードする
     * @param at アニメーション単位のスプライト情報リスト
     */
    @Override
    public final void load(TextureAtlas at) {

        primary = new Animation<TextureRegion>(0.1f, at.findRegion("tama01"),
                at.findRegion("tama02"));
        sprite = new Sprite ( at.findRegion("tama01"));
        shots = new Array<Bullet>();

    }

    /**
     * フレームでの動作と状態更新
     *
     */
    @Override
    public final void update() {

        for (int i = shots.size - 1; i >= 0; i--) {
            Bullet a = shots.get(i);
            // 前回の速度
            if (a.elapsed > 0) {
                // y = Voy t - (gt2/2)
                a.velY = (float) (a.dirY - (0.5 * a.gravity * a.elapsed * a.elapsed));
                a.velX = a.dirX;
            }
            a.dirX = a.velX;
            a.dirY = a.velY;
            // Time = t + Δt ( 時間の経過 )
            a.advanceTime();
            a.updatePhysics();
            // While hit, spawnBomb is called every frame with the bullet's position.
            if ( a.isBlocked ) {
                effectSpawner.spawnBomb(a.x, a.y);
            }
            if ( !a.isBlocked ) {

                // ぶつかっていない時
                float p0x = a.x + 24;
                float p0y = a.y + 24;
                // The 16x16 box sits 24 pixels inside the bullet's top-left; isBlocked is false
                // here, so hitTest receives false.
                boolean nowHit = StageControl.state.canonMover.hitTest ( p0x, p0y, p0x + 16, p0y + 16,
                        a.isBlocked, a.angle, hitScale);
                if ( nowHit ) {
                    a.isBlocked = true;
                    effectSpawner.spawnBomb(a.x, a.y);
                    a.isRemoved = true;
                }
            } else {
                // 着弾している時は広い範囲で判定
                float p0x = a.x + 32 - 102.4f;
                float p0y = a.y + 32 - 102.4f;
                float p1x = a.x + 32 + 95f;
                float p1y = a.y + 32 + 102.4f;
                // The wide box spans x - 70.4 to x + 127 and y - 70.4 to y + 134.4 and is tested
                // on each frame the bullet stays blocked and in the list.
                StageControl.state.canonMover.hitTest ( p0x, p0y, p1x, p1y,
                        a.isBlocked, a.angle, hitScale);
            }
        }
        // Removal follows the update loop and runs backwards so removeIndex never skips an entry.
        for (int i = shots.size - 1; i >= 0; i--) {
            Bullet a = shots.get(i);
            if ( a.isRemoved ) {
                shots.removeIndex(i);
            }
        }
    }

    /**
     * アニメーションでのテクスチャ情報を設定する。
     */
    @Override
    public final void updateFrame() {
        TextureRegion frame = primary.getKeyFrame(stateTime, true);
        sprite.setRegionWidth(frame.getRegionWidth());
        sprite.setRegionHeight(frame.getRegionHeight());
        sprite.setRegion(frame);
    }

    /**
     * テクスチャをスプライトバッチに反映して描画する。
     * @param batch 描画領域
     */
    @Override
    public final void draw(Batch batch) {

        if ( shots.size > 0 ) {
            // The shared animation clock advances only while bullets exist, and every bullet shows
            // the same frame.
            stateTime += Gdx.graphics.getDeltaTime();
            updateFrame();

            for (int i = shots.size - 1; i >= 0; i--) {
                Bullet a = shots.get(i);
                // py converts to the y-up screen using the bullet's height and offsetY, as in the
                // other effects.
                float py = 720f - (a.screenY + a.height) - a.offsetY;
                sprite.setPosition(a.screenX, py);
                sprite.setRotation(a.angle);
                sprite.setAlpha(a.alpha);
                sprite.setScale(a.scale);
                sprite.draw(batch);
            }
        }
    }

    /**
     * 以後の管理対象とするアニメーションを設定する。
     * @param sx 生成時のマップ上のX位置
     * @param sy 生成時のマップ上のY位置
     * @param options 任意のパラメータ
     */
    @Override
    public final void spawn ( float sx, float sy, float... options ) {

        Bullet a = new Bullet();
        a.x = sx;
        a.y = sy;

        // 座標変換
        a.tileX = (int) (a.x / TextureGridActor.tileSize);
        a.tileY = (int) (a.y / TextureGridActor.tileSize);
        a.subX = a.x - a.tileX * TextureGridActor.tileSize;
        a.subY = a.y - a.tileY * TextureGridActor.tileSize;

        // 回転設定
        a.angle = options[0];
        // options supply angle, gravity and speedScale in that order, so at least three are
        // required.
        a.gravity = options[1];
        a.speedScale = options[2];
        a.elapsed = 0;
        // Velocity starts as the unit vector of the angle set above.
        a.updateDirection();

        shots.add(a);
    }
}
