/*
 * Runs each dropped walking character as a Player. spawn builds one from a launch angle, gravity
 * and speed scale. update advances its velocity and physics every frame and tests it against
 * StageControl's canonMover, and draw picks the flight or walking animation by state. A live
 * character touching canonMover's small test box dies and triggers spawnBomb. A dead one triggers
 * spawnBomb and a wide blast test and is removed in the same update. Removal is a separate pass
 * after all updates, driven by Player.removable.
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
import jp.talsalio.canonworks.boss.Player;
import jp.talsalio.canonworks.effect.map.TextureGridActor;
import jp.talsalio.canonworks.zornctrl.StageControl;

/**
 * 爆弾生成と制御
 */
public final class DropEffect extends AnimationSet {

    /**
     * Characters currently managed; created in load, so load has to run before update, draw or
     * spawn.
     */
    public Array<Player> drops = null;
    CanonEnemy effectSpawner;

    public float hitScale = 1.1f;

    /**
     * 指定アトラスから、爆弾のアニメーション情報をロードする
     * @param at アニメーション単位のスプライト情報リスト
     */
    @Override
    public final void load(TextureAtlas at) {

        primary = new Animation<TextureRegion>(0.1f, at.findRegion("bmdrop01"),
                at.findRegion("bmdrop02"), at.findRegion("bmdrop03"), at.findRegion("bmdrop04") );
        primary.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);
        secondary = new Animation<TextureRegion>(0.1f, at.findRegion("bmwalk01"),
                at.findRegion("bmwalk02"), at.findRegion("bmwalk03"), at.findRegion("bmwalk04") );
        secondary.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);
        sprite = new Sprite ( at.findRegion("bmdrop01"));
        drops = new Array<Player>();

    }

    /**
     * フレームでの動作と状態更新
     *
     */
    @Override
    public final void update() {

        for (int i = drops.size - 1; i >= 0; i--) {
            Player a = drops.get(i);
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
            // t advances before the physics step, so the next frame's gravity term uses the larger
            // t. updatePhysics may change state and removable, which the checks below read.
            a.updatePhysics();
            if ( a.state != Player.STATE_DEAD ) {

                float p0x = a.x + 24;
                float p0y = a.y + 24;
                // Reset before every check, so hitTest never sees the initial 1.1.
                hitScale = 1.2f;
                // A 16x16 box 24 pixels inside the body is tested; a hit kills the character,
                // spawns a bomb there and flags it for removal.
                boolean nowHit = StageControl.state.canonMover.hitTest ( p0x, p0y, p0x + 16, p0y + 16,
                        false, a.angle, hitScale);
                if ( nowHit ) {
                    a.state = Player.STATE_DEAD;
                    effectSpawner.spawnBomb(a.x, a.y);
                    a.removable = true;
                }
            } else {
                // A character that updatePhysics left dead spawns one bomb here and is removed at
                // the end of this update, so each character passes this branch once.
                if (a.state == Player.STATE_DEAD) {
                    effectSpawner.spawnBomb(a.x, a.y);
                    a.removable = true;
                }

                // 爆風の範囲で判定
                float p0x = a.x + 32 - 128f;
                float p0y = a.y + 32 - 96f;
                float p1x = a.x + 32 + 90f;
                float p1y = a.y + 32 + 108f;
                // The blast box spans x - 96 to x + 122 and y - 64 to y + 140 around the
                // character's top-left.
                StageControl.state.canonMover.hitTest ( p0x, p0y, p1x, p1y,
                        true, a.angle, hitScale);

            }
        }
        // Flagged characters are removed only after the update loop, backwards so indices stay
        // valid.
        for (int i = drops.size - 1; i >= 0; i--) {
            Player a = drops.get(i);
            if ( a.removable ) {
                drops.removeIndex(i);
            }
        }
    }

    /**
     * テクスチャをスプライトバッチに反映して描画する。
     * @param batch 描画領域
     */
    @Override
    public final void draw(Batch batch) {

        if ( drops.size > 0 ) {
            stateTime += Gdx.graphics.getDeltaTime();

            for (int i = drops.size - 1; i >= 0; i--) {
                Player a = drops.get(i);
                // Flight uses the bmdrop loop and walking the bmwalk loop, both ping-pong at 0.1 s
                // a frame; other states keep the region the sprite last had.
                if ( a.state == Player.STATE_ARC) {
                    TextureRegion frame = primary.getKeyFrame(stateTime, true);
                    sprite.setRegionWidth(frame.getRegionWidth());
                    sprite.setRegionHeight(frame.getRegionHeight());
                    sprite.setRegion(frame);

                } else if ( a.state == Player.STATE_WALK) {
                    TextureRegion frame = secondary.getKeyFrame(stateTime, true);
                    sprite.setRegionWidth(frame.getRegionWidth());
                    sprite.setRegionHeight(frame.getRegionHeight());
                    sprite.setRegion(frame);
                }

                float py = 720f - (a.screenY + a.height) - a.offsetY;
                sprite.setPosition(a.screenX, py);
                // Rotation is fixed at 0, so the angle Player keeps updating does not affect
                // drawing.
                sprite.setRotation(0f);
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

        Player a = new Player();
        a.x = sx;
        a.y = sy;

        // 座標変換
        a.tileX = (int) (a.x / TextureGridActor.tileSize);
        a.tileY = (int) (a.y / TextureGridActor.tileSize);
        a.subX = a.x - a.tileX * TextureGridActor.tileSize;
        a.subY = a.y - a.tileY * TextureGridActor.tileSize;

        a.width = 40;
        // height feeds the draw position: py = 720 - (screenY + 40) - offsetY.
        a.height = 40;

        // 回転設定
        a.angle = options[0];
        // options[0] is the angle in degrees, options[1] the gravity and options[2] the
        // speedScale; fewer than three throws ArrayIndexOutOfBoundsException.
        a.gravity = options[1];
        a.speedScale = options[2];
        a.elapsed = 0;
        // updateDirection turns the angle into the initial unit velocity, so it comes after the
        // angle is set.
        a.updateDirection();

        drops.add(a);
    }
}
