/*
 * Runs a short-lived explosion effect: spawn scatters 15 particles around a point and plays sound
 * 9, update moves, grows and fades each particle once per call and drops those grown past scale 3,
 * and draw paints every live particle with one shared animated sprite. Each particle is placed by
 * converting its world position into a tile index, a sub-tile remainder and a screen position
 * relative to the map viewport. load must run before the other methods, since it creates the
 * particle list, the animation and the sprite they all use.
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
import jp.talsalio.canonworks.effect.map.TextureGridActor;
import jp.talsalio.canonworks.effect.map2.TileMapRenderer;
import jp.talsalio.canonworks.zornctrl.MapView;
import jp.talsalio.canonworks.zornctrl.SoundPlayer;

public final class BombEffect extends AnimationSet {
    Canon owner;

    Array<BombParticle> particles;

    @Override
    public void load(TextureAtlas textureAtlas) {
        primary = new Animation<TextureRegion>(0.1f, textureAtlas.findRegion("bomb01"), textureAtlas.findRegion("bomb02"));
        sprite = new Sprite(textureAtlas.findRegion("bomb01"));
        particles = new Array<>();
    }

    @Override
    public void update() {
        for (int i = particles.size - 1; i >= 0; i--) {
            BombParticle particle = particles.get(i);
            // Age grows by a fixed step of about 1/60 per update, not by real frame time.
            particle.age += 0.01666666;
            // Cleared on every pass, so only the scale test below can mark a particle expired.
            particle.expired = false;
            particle.x += particle.velX;
            particle.y += particle.velY;
            // Splits the world position into 64-pixel tiles and a remainder, e.g. x = 150 gives
            // tileX 2 and subX 22; the int cast truncates toward zero, so x = -10 gives tileX 0
            // and subX -10.
            particle.tileX = (int) (particle.x / 64f);
            particle.tileY = (int) (particle.y / 64f);
            particle.subX = particle.x - (particle.tileX * 64f);
            particle.subY = particle.y - (particle.tileY * 64f);

            // マップ側のオフセットを考慮する.
            TileMapRenderer mapViewport = MapView.mapViewport;
            // World pixel X of the viewport's left edge: the first visible column times the tile
            // size, plus the fine scroll offset.
            int mapX = mapViewport.startCol * TextureGridActor.tileSize + mapViewport.offsetX3;
            particle.screenX = particle.x - mapX;

            int mapY = mapViewport.startRow * TextureGridActor.tileSize + mapViewport.offsetY3;
            particle.screenY = particle.y - mapY;

            // 最終的な描写ピクセルの計算
            // Flips Y against a 720-pixel height. For example, screenY 100 gives 720 - 100 - 64 =
            // 556.
            particle.trailY = 720f - particle.screenY - 64f;//強制

            // Scale starts at 1 and gains 0.05 per update, so it passes 3.0 after about 40
            // updates, when alpha has fallen to about 0.6.
            particle.scale += 0.05;
            particle.alpha -= 0.01;

            if (particle.scale > 3.0) {
                particle.expired = true;
            }
        }

        // Removal runs in its own backward pass, so deleting an index never shifts a particle that
        // has yet to be checked.
        for (int i = particles.size - 1; i >= 0; i--) {
            if (particles.get(i).expired) {
                particles.removeIndex(i);
            }
        }

    }

    @Override
    public void spawn(float x, float y, float... args) {
        // X shifts span [-64, 64) and Y shifts [-64, 0); a random value of 0.5 gives an X shift of
        // 0 and a Y shift of -32.
        for (int i = 0; i < 15; i++) {
            BombParticle particle = new BombParticle();
            // ランダムな粒子を生成
            float shiftXPx = (float) (Math.random() * 128.0) - 64f;
            float shiftYPx = (float) (Math.random() * 64.0) - 64f;
            particle.x = shiftXPx + x;
            particle.y = shiftYPx + y;
            particle.tileX = (int) (particle.x / TextureGridActor.tileSize);
            particle.tileY = (int) (particle.y / TextureGridActor.tileSize);
            particle.subX = particle.x - (particle.tileX * TextureGridActor.tileSize);
            particle.subY = particle.y - (particle.tileY * TextureGridActor.tileSize);

            // args[0] sets the rotation, so callers must pass at least one value.
            particle.angle = args[0];
            particle.age = 0f;
            particle.alpha = 1f;
            particle.scale = 1f;

            particles.add(particle);
        }

        SoundPlayer.getInstance().playSound(9);
    }

    @Override
    public void updateFrame() {
        // Two frames of 0.1 s in looping mode, so the sprite alternates between them every 0.1 s
        // of stateTime.
        TextureRegion currentFrame = primary.getKeyFrame(stateTime, true);

        sprite.setRegionWidth(currentFrame.getRegionWidth());
        sprite.setRegionHeight(currentFrame.getRegionHeight());
        sprite.setRegion(currentFrame);
    }

    @Override
    public void draw(Batch spriteBatch) {
        // stateTime advances only while particles exist, so the animation stands still when the
        // effect is idle.
        if (particles.size > 0) {
            stateTime += Gdx.graphics.getDeltaTime();

            updateFrame();
            // One sprite serves every particle, so position, rotation, alpha and scale are all set
            // again before each draw.
            for (int i = particles.size - 1; i >= 0; i--) {
                BombParticle particle = particles.get(i);

                float titlePaneHeight = 720f;
                // Y is flipped here from screenY against the 720 height, using the particle's own
                // offsetY and height.
                float renderY = titlePaneHeight - (particle.screenY + particle.offsetY) - particle.height;

                sprite.setPosition(particle.screenX, renderY);
                sprite.setRotation(particle.angle);
                sprite.setAlpha(particle.alpha);
                sprite.setScale(particle.scale);
                sprite.draw(spriteBatch);
            }
        }
    }
}
