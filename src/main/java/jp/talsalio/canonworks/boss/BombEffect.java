package jp.talsalio.canonworks.boss;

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

/**
 * Bomb burst made of short-lived particles; one shared sprite is repositioned and redrawn for
 * every particle.
 */
public final class BombEffect extends AnimationSet {
	
	/** he has the boss */
	Boss boss;
	/** he has the particles */
	Array<Particle> particles;
	
	/**
	 * loading animation textures
	 * @param textureAtlas
	 */
	@Override
	public void load(TextureAtlas textureAtlas) {
		this.primary = new Animation<TextureRegion>(0.1f, textureAtlas.findRegion("bomb01"), textureAtlas.findRegion("bomb02"));
		this.sprite      = new Sprite(textureAtlas.findRegion("bomb01"));
		this.particles = new Array<Particle>();
		
	}

	/**	
	 * Updating animation object parameters.
	 */
	@Override
	public void update() {
		// Updating each particle
		for (int i = particles.size - 1; i >= 0; i--){
			Particle particle = this.particles.get(i);
			// Fixed step of about 1/60 s per update, independent of the real frame time.
			particle.elapsed += 0.01666666; 
			// Cleared every tick, so a particle is only flagged once its scale passes 3.0 below.
			particle.dead = false;
			
			// position
			particle.x += particle.velX;
			particle.y += particle.velY;
			
			// tile
			particle.tileX = (int) (particle.x / 64.0f); 
			particle.tileY = (int) (particle.y / 64.0f); 
			particle.subX = particle.x - (particle.tileX * 64.0f);
			particle.subY = particle.y - (particle.tileY * 64.0f);

			// screen coordinate 
			TileMapRenderer mapViewport = MapView.mapViewport;
			// World x of the left edge of the visible map; screenX is the particle's position
			// relative to it.
			int startX = mapViewport.startCol * TextureGridActor.tileSize + mapViewport.offsetX3;
			particle.screenX = particle.x - startX;
			int startY = mapViewport.startRow * TextureGridActor.tileSize + mapViewport.offsetY3;
			particle.screenY = particle.y - startY;
			particle.trailY = 720.0f - particle.screenY - 64.0f;
			
			// scaling
			particle.scale += 0.05;
			// fadeout
			particle.alpha -= 0.01;
			// Is dead?
			if(particle.scale>3.0){
				particle.dead = true;
			}
		}
		// Removing dead particles
		for (int i = this.particles.size - 1; i >= 0; i--){
			if (this.particles.get(i).dead == true) {
				this.particles.removeIndex(i);
			}
		}
	}
	
	/**
	 *	Spawning animation.
	 */
	@Override
	public void spawn(float relativeX, float relativeY, float...args) {
		for (int i = 0; i < 15; ++i){
			Particle particle = new Particle();

			// ox lies in [-64, 64) and oy in [-64, 0), so a particle's y never exceeds the
			// spawn y.
			final float ox = (float) (Math.random() * 128) - 64;
			final float oy = (float) (Math.random() * 64) - 64;
			particle.x = relativeX + ox;
			particle.y = relativeY + oy;

			particle.tileX = (int) (particle.x / TextureGridActor.tileSize); 
			particle.tileY = (int) (particle.y / TextureGridActor.tileSize); 
			particle.subX = particle.x - (particle.tileX * TextureGridActor.tileSize);
			particle.subY = particle.y - (particle.tileY * TextureGridActor.tileSize);
			// args must hold at least one value, the rotation; an empty args throws.
			particle.rotation = args[0];
			particle.elapsed = 0.0f;
			particle.alpha = 1.0f;
			particle.scale = 1.0f;
			this.particles.add(particle);
		}
		// spawn sounds
		SoundPlayer.getInstance().playSound(9);
		

	}
	
	/**
	 * Updating frame
	 */
	@Override
	public void updateFrame(){
		
		// Get current frame
		TextureRegion keyFrame = this.primary.getKeyFrame(this.stateTime, true);
		
		// set full texture region
		this.sprite.setRegionWidth(keyFrame.getRegionWidth()); 
		this.sprite.setRegionHeight(keyFrame.getRegionHeight());
		this.sprite.setRegion(keyFrame);
	}

	/**
	 * Drawing animation
	 */
	@Override
	public void draw(Batch batch) {
		
		// stateTime only advances while particles exist, so the animation pauses between bursts
		// instead of restarting.
		if (particles.size > 0) {
			this.stateTime += Gdx.graphics.getDeltaTime();
			// update current frame
			this.updateFrame();
			
			// Draw each particle
			for (int i = particles.size - 1; i >= 0; i--){

				Particle particle = particles.get(i);
				float drawY = 720.0f - (particle.screenY + particle.offsetY) - particle.height;
				sprite.setPosition(particle.screenX, drawY);
				// Rotation, alpha and scale must be set for every particle because all of them
				// share the one sprite.
				sprite.setRotation(particle.rotation); 
				sprite.setAlpha(particle.alpha);
				sprite.setScale(particle.scale);
				sprite.draw(batch);
			}
		}
	}

}
