/*
 * Keeps a pool of short-lived impact particles. spawn scatters 15 of them around one point and
 * plays sound 9. update moves, grows and fades each one every frame and removes it once its scale
 * passes 3. draw paints them all with one shared sprite running a looping two-frame animation. Map
 * pixels become screen pixels through the shared map viewport, as for the walking characters.
 */
package jp.talsalio.canonworks.effects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

import jp.talsalio.canonworks.effect.map2.TileMapRenderer;
import jp.talsalio.canonworks.actor.AnimationSet;
import jp.talsalio.canonworks.actor.CharacterActor;
import jp.talsalio.canonworks.effect.map.TextureGridActor;
import jp.talsalio.canonworks.zornctrl.MapView;
import jp.talsalio.canonworks.zornctrl.SoundPlayer;

/**
 * 着弾エフェクトの生成と制御
 */
public final class BombEffect extends AnimationSet {

    /**
     * Live particles. update and draw walk this list backwards, and only update removes entries.
     */
    Array<ShotState> bombs;
    public CharacterActor effectSpawner;

    @Override
    public final void load(TextureAtlas at) {
        primary = new Animation<TextureRegion>(0.1f, at.findRegion("bomb01"),
                at.findRegion("bomb02"));
        sprite = new Sprite ( at.findRegion("bomb01"));
        bombs = new Array<ShotState>();
    }

    @Override
    public final void update() {

        for (int i = bombs.size - 1; i >= 0; i--) {
            ShotState a = bombs.get(i);
            // visible is cleared here and set only once the particle grows past scale 3, which
            // marks it for the removal pass below.
            a.timer += 0.01666666;
            a.visible = false;

            // 速度で移動
            a.x += a.velX;
            a.y += a.velY;

            // 座標計算
            a.tileX = (int) (a.x / 64f);
            a.tileY = (int) (a.y / 64f);
            a.subX = a.x - a.tileX * 64f;
            a.subY = a.y - a.tileY * 64f;
            TileMapRenderer map = MapView.mapViewport;

            int dx = map.startCol * TextureGridActor.tileSize + map.offsetX3;
            a.screenX = a.x - dx;
            int dy = map.startRow * TextureGridActor.tileSize + map.offsetY3;
            a.screenY = a.y - dy;
            a.trailY = 720f - a.screenY - 64;

            // Scale grows by 0.05 a frame from 1, so a particle passes 3 after about 40 updates,
            // when alpha has fallen from 1 to roughly 0.6.
            a.scale += 0.05;
            a.alpha -= 0.01;
            if ( a.scale > 3 ) {
                a.visible = true;
            }
        }
        // Removal runs after every particle is updated, backwards so removeIndex never shifts an
        // unvisited entry.
        for ( int i = bombs.size - 1; i >= 0; i -- ) {
            ShotState a = bombs.get(i);
            if ( a.visible ) {
                bombs.removeIndex(i);
            }
        }
    }

    @Override
    public final void spawn ( float sx, float sy, float... options ) {
        // options[0] sets every particle's rotation, so at least one option is required.
        int xmax = 15;
        for( int i = 0; i < xmax; i++) {
            ShotState a = new ShotState();

            // Offsets are uniform in [-64, 64) horizontally and [-64, 0) vertically, so particles
            // spread left and right of the point but only toward smaller y.
            float minX = (float)(Math.random() * 128) - 64;
            float minY = (float)(Math.random() * 64) - 64;
            a.x = sx + minX;
            a.y = sy + minY;
            // 座標変換
            a.tileX = (int) (a.x / TextureGridActor.tileSize);
            a.tileY = (int) (a.y / TextureGridActor.tileSize);
            a.subX = a.x - a.tileX * TextureGridActor.tileSize;
            a.subY = a.y - a.tileY * TextureGridActor.tileSize;

            // 回転設定
            a.angle = options[0];
            a.timer = 0;
            a.alpha = 1f;
            a.scale = 1f;
            bombs.add(a);
        }
        SoundPlayer.getInstance().playSound(9);
    }

    @Override
    public final void updateFrame() {
        TextureRegion frame = primary.getKeyFrame(stateTime, true);
        sprite.setRegionWidth(frame.getRegionWidth());
        sprite.setRegionHeight(frame.getRegionHeight());
        sprite.setRegion(frame);
    }

    @Override
    public final void draw(Batch batch) {
        // All particles share one sprite. stateTime only advances while any exist, and each
        // particle sets its position, rotation, alpha and scale before drawing.
        if ( bombs.size > 0 ) {
            stateTime += Gdx.graphics.getDeltaTime();
            updateFrame();

            for (int i = bombs.size - 1; i >= 0; i--) {
                ShotState a = bombs.get(i);
                // py flips to the y-up screen using the particle's height and offsetY.
                float py = 720f - (a.screenY + a.height) - a.offsetY;
                sprite.setPosition(a.screenX, py);
                sprite.setRotation(a.angle);
                sprite.setAlpha(a.alpha);
                sprite.setScale(a.scale);
                sprite.draw(batch);
            }
        }
    }

}
