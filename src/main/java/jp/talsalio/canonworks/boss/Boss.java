package jp.talsalio.canonworks.boss;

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

/**
 * Boss that throws drops in arcs. Its phases cycle through idle, shooting, retreating, following
 * and attacking, driven by timers and enemy life. It owns the DropManager and BombEffect that it
 * updates and draws.
 */
public final class Boss extends CharacterActor {
	/**  textureAtlas */
	TextureAtlas textureAtlas;
	/**  the dropper */
	public DropManager dropManager=null;
	/**  the bombs */
	public BombEffect bombEffect=null;
	
	// Flags/States
	/** Attack cooldown in ticks */
	int attackCooldown=0;
	private int shotCount = 0;
	private long lastShotTime = 0L;
	private int spreadCount = 0;
	private float aimAngle = 45.0f;
	private float shotPower = 20.0f;
	private float lastDirection = 0f;
	// basic status
	BossState state = new BossState();
	/**
	 * Walking velocity picked when a retreat ends; command 1 restores it while following.
	 */
	float savedSpeed = 0f;
	/**
	 * Command from setState, consumed by the next update.
	 */
	int command = 0;
	
	/**
	 * Loads the textures and sets up the boss
	 */
	@Override
	public void load(TextureAtlas textureAtlas) {
		this.textureAtlas = textureAtlas;
		// apply screen and grid offsets
		this.offsetX = -51;
		this.offsetY = -222;
		this.height = 300;
		this.hitRadius = 35;
		this.scale = 1.2f;
		
		// position in the tile
		this.tileX = 64;
		this.tileY = 28;
		// Starts on tile (64, 28), so fracX and fracY are 0.
		this.x = this.tileX * TextureGridActor.tileSize;
		this.y = this.tileY * TextureGridActor.tileSize;
		this.subX = this.x - (this.tileX * TextureGridActor.tileSize);
		this.subY = this.y - (this.tileY * TextureGridActor.tileSize);
	
		// add the walk animation and loop it
		this.walkAnim = new Animation<TextureRegion>(0.1f, textureAtlas.findRegion("boss02walk000"), 
				textureAtlas.findRegion("boss02walk001"), 
				textureAtlas.findRegion("boss02walk002"));
		this.walkAnim.setPlayMode(Animation.PlayMode.LOOP);

		// add the idle animations
		this.idleAnim = new Animation<TextureRegion>(0.1f, textureAtlas.findRegion("boss02atk004"));
		this.idleAnim.setPlayMode(Animation.PlayMode.LOOP);
		
		// add the fire animations
		this.fireAnim = new Animation<TextureRegion>(0.1f, textureAtlas.findRegion("boss02atk004"), textureAtlas.findRegion("boss02atk004"), 
				textureAtlas.findRegion("boss02atk004"), textureAtlas.findRegion("boss02atk005"), 
				textureAtlas.findRegion("boss02atk005"), textureAtlas.findRegion("boss02atk005"), 
				textureAtlas.findRegion("boss02atk005"), textureAtlas.findRegion("boss02atk005"));
		this.fireAnim.setPlayMode(Animation.PlayMode.LOOP);
		
		// add the attack animation
		this.attackAnim = new Animation<TextureRegion>(0.1f, textureAtlas.findRegion("boss02atk000"), 
				textureAtlas.findRegion("boss02atk001"), 
				textureAtlas.findRegion("boss02atk002"), 
				textureAtlas.findRegion("boss02atk003"), 
				textureAtlas.findRegion("boss02atk004"), 
				textureAtlas.findRegion("boss02atk004"), 
				textureAtlas.findRegion("boss02atk004"));
		this.retreatAnim = new Animation<TextureRegion>(0.1f, textureAtlas.findRegion("boss02atk004"),
				textureAtlas.findRegion("boss02atk003"), 
				textureAtlas.findRegion("boss02atk002"), 
				textureAtlas.findRegion("boss02atk001"), 
				textureAtlas.findRegion("boss02atk000"),
				textureAtlas.findRegion("boss02atk000"),
				textureAtlas.findRegion("boss02atk000"));
		// NORMAL mode stops getKeyFrameIndex at the last frame, so the index-4 check ends the
		// retreat 0.4 s after stateTime was reset.
		this.retreatAnim.setPlayMode(Animation.PlayMode.NORMAL);
		
		// initial sprite
		this.sprite      = new Sprite(textureAtlas.findRegion("boss02walk000"));

		// animation droppings
		this.dropManager = new DropManager();
		this.dropManager.load(textureAtlas);
		// The back-reference must be set before the first update, because DropManager.update calls
		// adjustAim and spawnBomb on it.
		this.dropManager.boss = this;
		//animation bomb
		this.bombEffect = new BombEffect();
		this.bombEffect.load(textureAtlas);
		this.bombEffect.effectSpawner = this;
	}

	/**
	 * Order matters: phase ends are checked before the next phase is chosen, and drops fired here
	 * are updated in the same call. command is cleared last so each setState applies to one update
	 * only.
	 */
	@Override
	public void update() {

		//############################################
		//	Setup boundaries
		//############################################
		final float bL = -50;
		final float bB = -106;
		final float bR = 96;
		final float bT = 64;
		// Bounds run from x-50 to x+96 and from y-106 to y+64.
		this.left = this.x + bL;
			
		this.bottom = this.y + bB;
		
		this.right = this.x + bR;
			
		this.top = this.y + bT;
		
		//####################################
		//	Current state specific timer check
		//####################################
		
		// - if its done attacking, go idle
		// - if its done retreating, start following with a random cooldown
		// - while shooting, fire the remaining shots and go idle afterwards
		
		if(this.state.phase==BossState.STATE_ATTACKING) {
			// Checking for animation end;
		
			if(this.attackAnim.getKeyFrameIndex(this.stateTime) >= 4) {
				// if so, revert
				this.state.phase = BossState.STATE_IDLE;
				// attackAnim keeps the default NORMAL mode; with 0.1 s frames, index 4 is reached
				// 0.4 s after stateTime was reset.
				this.velX = 0f;
				this.savedSpeed = this.velX;
			}
		
		// Checking state if its about to retreat and timer exceeded
		} else if (this.state.phase == BossState.STATE_RETREATING) {
			// Checking for animation end;
		
			if(this.retreatAnim.getKeyFrameIndex(this.stateTime) >= 4) {
		
				// immediately start following again
				this.state.phase = BossState.STATE_FOLLOWING;
				// reset the shot burst
				this.state.count = 0;
				// Only cleared here, so the boss fires one burst per cycle and starts none again
				// until a retreat ends.
				this.state.attacking = false;
				// Setting attack cooldown
				this.attackCooldown = (int) (Math.random() * 100);
			
				if (this.attackCooldown <= 30) {
					this.attackCooldown = 30;
				}
			
				// walk faster the less health it has, in a random direction
				this.velX = 2.5f;
				// Get the game session
				GameSession gs = GameSession.getInstance();
				// Walk speed is 2.5 above 750 life, 3.0 from 501 to 750, and 3.5 at 500 or less.
				int currentLife = gs.progress.saveData.iCanonEnemyLife;
				if (currentLife <= 750 && currentLife > 500) {
					this.velX = 3.0f;
				} else if (currentLife <= 500) {
					this.velX = 3.5f;
				}
				
				// About half the time the boss walks toward negative x.
				final double rand = Math.random() * 10;
				
				if (rand > 5) {
					this.velX *= -1.0f;
				} else {
					this.velX *= 1.0f;
				}
			
				this.savedSpeed = this.velX;

			}
		
		} // Checking state if its about to shoot a bullet and timer exceeded
		else if (this.state.phase == BossState.STATE_SHOOTING) {
			// Checking for animation end;
			if(this.fireAnim.getKeyFrameIndex(this.stateTime) <= 6) {
			
				// Delay repeat
				if (this.state.count > 0 && Math.abs(this.state.lastTick - TimeUtils.millis()) >= 400) { 
					// Fire single bullet
					this.fire(0);
					// Update shooting timestamp
					this.state.count--;
					// Shots are spaced at least 400 ms apart; the first one fires at once only if
					// lastTick is already that old.
					this.state.lastTick = TimeUtils.millis();
				} 
			
				// Back to idle
				if (this.state.count <= 0) {

					// From shooting, setPhase(IDLE) only returns to idle; attacking stays true, so
					// no new burst starts.
					this.state.count = 0;
					this.state.setPhase(BossState.STATE_IDLE);
					this.velX = 0f;
					this.savedSpeed = this.velX;
				}
			
			} 
		}
		//############################################
		// decrement attack cooldown
		//############################################
			
		attackCooldown--;
			
		// attack command clears the cooldown
		if(this.command == 2) {
			// Command 2 makes the cooldown expire in this update.
			this.attackCooldown = 0;
			
		}
			
		// cooldown over while following: restart it and rewind the phase timer
		if (this.attackCooldown <= 0 && this.state.phase == BossState.STATE_FOLLOWING) {	
			// 10000 keeps this from triggering again soon. Moving lastCheck back 5000 ms exceeds
			// every following interval (at most 4000), so following ends in this same update and
			// the boss attacks.
			attackCooldown = 10000;
			this.state.lastCheck -= 5000;
		
		}
		
		//############################################
		// Determine next state action
		//############################################
		int maxShots = 1;
		long intTime=4000;
		long intShot=2000;
		
		// Idling
		if (state.phase == BossState.STATE_IDLE) {
			GameSession gs = GameSession.getInstance();
			int currentLife = gs.progress.saveData.iCanonEnemyLife;
		
			// Determining the idle interval
		
			if (currentLife < 850 && currentLife >= 750) {
				// keeps the default interval
			} else if (currentLife < 750 && currentLife >= 500) {
				// Idle lasts 4000 ms at 750 life or more or below 0, 3700 from 500, 3500 from 250,
				// and 3300 below 250.
				intTime = 3700;
			} else if (currentLife < 500 && currentLife >= 250) {
				intTime = 3500;
			} else if (currentLife < 250 && currentLife >= 0) {
				intTime = 3300;			
			}
		
			// ##### Idle interval over: change phase
		
			
			if(this.state.elapsedSince(intTime) >= intTime) {
				// From idle this request lands in retreating; following only starts when the
				// retreat animation ends.
				this.state.setPhase(BossState.STATE_FOLLOWING);
			// ##### State - Shooting (one burst per idle phase)
			}else if(!this.state.attacking) {
				this.state.setPhase(BossState.STATE_SHOOTING);
			
				// Determining the number of shots
				if (currentLife < 850 && currentLife >= 750) {
					// 2 shots from 0 to 749 life and 1 otherwise, plus the 0 to 3 spreadCount from
					// the last adjustAim, so at most 5.
					maxShots = 1;
				} else if (currentLife < 750 && currentLife >= 500) {
					maxShots = 2;
				} else if (currentLife < 500 && currentLife >= 250) {
					maxShots = 2;	
				} else if (currentLife < 250 && currentLife >= 0) {
					maxShots = 2;			
				}
					
				// Adding up extra shots from the last aim adjustment
				maxShots += this.spreadCount;		
					
				this.state.attacking = true;
				this.state.count = maxShots;
				
			}
		} // END of idling state
		
		
		else if (state.phase == BossState.STATE_FOLLOWING) {
		
			GameSession gs = GameSession.getInstance();
			int currentLife = gs.progress.saveData.iCanonEnemyLife;
			
				if (currentLife < 850 && currentLife >= 750) {
					// keeps the default interval
				} else if (currentLife < 750 && currentLife >= 500) {
					// intShot is 2000 ms at 750 life or more, 2500 from 500, 3000 from 250, and
					// 4000 below 250, because intTime still holds its default here.
					intTime = 2500;
					intShot = intTime;
				} else if (currentLife < 500 && currentLife >= 250) {
					intShot = 3000;		
				} else if (currentLife < 250 && currentLife >= 0) {
					intShot = intTime;			
				}
			
			int distance = Math.abs(getRelativeX());
			
			long intArc = 3000;
		
			// the life based interval only applies right next to the player
			if (distance < 5) {
				// The life-based interval only applies when distanceToPlayer is under 5; otherwise
				// following lasts 3000 ms.
				intArc = intShot;
			}
			
			// ##### Following interval over: change phase
			
			if(state.elapsedSince (intArc) >= intArc) {
				// From following this request lands in attacking, with stateTime reset.
				this.state.setPhase(BossState.STATE_IDLE);
			} else if(this.command == 1){
		
				// Command 1 only acts while following and before the interval runs out.
				this.velY = -4.0f;
		
				this.velX = this.savedSpeed;
			}
			
		}
			
		// update drops and bombs
		dropManager.update();
		
		bombEffect.update();
	
		this.active = true;

		this.command = 0;
	}

	/**
	 *  Throws a drop at the current aim
	 * @param type - unused
	 */
	@Override
	public void fire(int type) {
		// With aimAngle 60 the throw angle is 120; gravity is fixed at 0.01.
		float angle = 180 - this.aimAngle;
		float speedScale = this.shotPower;
		this.dropManager.spawn(this.x, this.y, angle, 0.01f, speedScale);
		SoundPlayer.getInstance().playSound(4); 
	}
	
	public void spawnBomb(float posX, float posY) {
		this.bombEffect.spawn(posX, posY, 0f);
	}
	
	// Adjusts the angle and power of the next drop
	public void adjustAim(float x) {
		// Reset on every call and set again only when the distance is 300 or less.
		spreadCount = 0;
	
		// adjust the aim depending on the side the drop landed on
		if (x < 0f) {
			// aim higher on left
			final float angleAdjust = 5.0f + (float)(Math.random() * 10) * -1;
			aimAngle += angleAdjust;
	
			// limit the angle
			if (aimAngle >= 89f) {
				aimAngle = 89f;
			}
			
			if(aimAngle <= 60f) {
				aimAngle = 60f;
			}
					
			// shot power
			final float speedAdjust = 0.5f - (float)(Math.random() * 5);
			shotPower = speedAdjust;
	
			if(shotPower > 20) {
				shotPower = 20;
			}
			
			if ( shotPower <= 10) {
				shotPower = 10;
			}
			
			// Close range gives power 1 to 7 and 0 to 3 extra shots for the next burst.
			if (getRelativeX() <= 300) {
				shotPower = (float) (1 + (Math.random() * 6));
				spreadCount = (int)(Math.random() * 4);
			}
	
			// Far range replaces the clamped values with an angle of 35 to 54 and a power of 15 to
			// 20.
			if (getRelativeX() >= 1024) {
				aimAngle = 35 + (int) (Math.random() * 20);
				shotPower = (float) (15 + (Math.random() * 5));
			}
		
		} else if(x >= 0f) {
			// aim higher on right
			final float angleAdjust = 5.0f + (float)(Math.random() * 10);
			aimAngle += angleAdjust;
			
			// limit the angle
			if (aimAngle >= 89f) {
				aimAngle = 89f;
			}
			
			if(aimAngle <= 60f) {
				aimAngle = 60f;
			}
			
			// shot power
			final float speedAdjust = 9.5f - (float)(Math.random() * 9);
			shotPower = speedAdjust;
			
			if(shotPower < 10) {
				shotPower = 10;
			}
			
			if (shotPower >= 20.5) {
				shotPower = 20.5f;
			}
			
			if (getRelativeX() <= 300) {
				shotPower = (float) (1 + (Math.random() * 6));
				spreadCount = (int)(Math.random() * 4);
			}
			
			if(getRelativeX() >= 1024) {
				aimAngle = 35 + (int)(Math.random() * 20);
				shotPower = (float) (15 + (Math.random() * 5));
			}
			
		}
		
		lastDirection = x;
	}

	@Override
	public void setState(int state) {
		// Stored until the next update consumes it: 1 lowers velY and resumes walking while
		// following, 2 clears the attack cooldown.
		this.command = state;
	}

	@Override
 	public void updateFrame() {
 		// getKeyFrame with looping true repeats even the NORMAL-mode animations on screen, while
 		// update's frame-index checks still see them stop.
 		switch (this.state.phase) {
		
			case BossState.STATE_IDLE: {
				
				// Current animation
				TextureRegion keyFrame = this.idleAnim.getKeyFrame(this.stateTime, true);
				// set full texture region
				this.sprite.setRegionWidth(keyFrame.getRegionWidth()); 
				this.sprite.setRegionHeight(keyFrame.getRegionHeight());
				this.sprite.setRegion(this.idleAnim.getKeyFrame(this.stateTime, true));
		
				break;
			}
			case BossState.STATE_FOLLOWING: {
		
				// Current animation
				TextureRegion keyFrame = this.walkAnim.getKeyFrame(this.stateTime, true);
				// set full texture region
				this.sprite.setRegionWidth(keyFrame.getRegionWidth()); 
				this.sprite.setRegionHeight(keyFrame.getRegionHeight());
				this.sprite.setRegion(this.walkAnim.getKeyFrame(this.stateTime, true));
		
				break;
			}
			case BossState.STATE_ATTACKING: {
		
				// Current animation
				TextureRegion keyFrame = this.attackAnim.getKeyFrame(this.stateTime, true);
				// set full texture region
				this.sprite.setRegionWidth(keyFrame.getRegionWidth()); 
				this.sprite.setRegionHeight(keyFrame.getRegionHeight());
				this.sprite.setRegion(this.attackAnim.getKeyFrame(this.stateTime, true));
		
		
				break;
			}
			case BossState.STATE_RETREATING: {
										
				// Current animation
				TextureRegion keyFrame = this.retreatAnim.getKeyFrame(this.stateTime, true);
				// set full texture region
				this.sprite.setRegionWidth(keyFrame.getRegionWidth()); 
				this.sprite.setRegionHeight(keyFrame.getRegionHeight());
				this.sprite.setRegion(this.retreatAnim.getKeyFrame(this.stateTime, true));
		
				break;
			}
			case BossState.STATE_SHOOTING: {
		
				// Current animation
				TextureRegion keyFrame = this.fireAnim.getKeyFrame(this.stateTime, true);
				// set full texture region
				this.sprite.setRegionWidth(keyFrame.getRegionWidth()); 
				this.sprite.setRegionHeight(keyFrame.getRegionHeight());
				this.sprite.setRegion(this.fireAnim.getKeyFrame(this.stateTime, true));

			}
 		}
 	}
 	
 	@Override
	public void draw(Batch batch) {
 		// droppings 
 		this.dropManager.draw(batch);
 		// Bombs are drawn after drops, so they appear on top.
 		this.bombEffect.draw(batch);
 		
	} 	 	

	/**
	 * @Class: BossState
	 * @Description:  He holds current state
	 */
	private final class BossState {
		/**
		 * attacking marks that this cycle's burst has started, count holds the shots left,
		 * lastCheck times phases, and lastTick spaces shots.
		 */
		public int phase = STATE_IDLE;
		static final int STATE_IDLE = 0;
		static final int STATE_FOLLOWING= 1;
		static final int STATE_ATTACKING = 2;
		static final int STATE_RETREATING= 3;
		static final int STATE_SHOOTING= 4;
		boolean attacking=false;
		int count = 0;
		long lastCheck = 0;
		long lastTick = 0;
	
		
		/**
		 * @return the difference of time
		 */
		public long elapsedSince(long interval) {
			// Resets lastCheck only once the interval is exceeded, so a caller sees the long
			// elapsed time once and the next call starts near 0. Idle and following share this
			// clock.
			long newElapsed = Math.abs(TimeUtils.millis() - lastCheck);
			if(newElapsed > interval) {
				lastCheck = TimeUtils.millis();
			}
			return newElapsed;
		}
		
		/**
		 * state control
		 * @param newState
		 */
		public void setPhase(int newState) {
			// Requests are mapped by current phase. Idle requested while following becomes
			// attacking; following requested while idle or shooting becomes retreating; shooting
			// requested while following becomes attacking. A request with no matching rule leaves
			// the phase unchanged.
			switch(newState) {
				case BossState.STATE_IDLE:
					if(phase == BossState.STATE_FOLLOWING) {
						// Resetting stateTime makes the frame-index checks in update measure from
						// the start of the new phase.
						Boss.this.stateTime = 0.0f;
						phase = BossState.STATE_ATTACKING;
					}
					if(phase == BossState.STATE_SHOOTING) {
						phase = BossState.STATE_IDLE;
					}
					
								
					break;
				case BossState.STATE_FOLLOWING:
		
					if(phase == BossState.STATE_IDLE) {
						Boss.this.stateTime = 0.0f;
						phase = BossState.STATE_RETREATING;
					}
					
					// From shooting go to retreating as well
					if(phase == BossState.STATE_SHOOTING) {

						Boss.this.stateTime = 0.0f;
						phase = BossState.STATE_RETREATING;
					}
		
					break;
				case BossState.STATE_ATTACKING:
					phase = BossState.STATE_ATTACKING;
					break;
				case BossState.STATE_RETREATING:
					phase = BossState.STATE_RETREATING;
					break;
		
				case BossState.STATE_SHOOTING:
					// Only shoot when idling
					if(phase == BossState.STATE_IDLE) {
		
						phase = BossState.STATE_SHOOTING;			
					}
					
					// While following, switch to attacking
					if(phase == BossState.STATE_FOLLOWING) {
		
						Boss.this.stateTime = 0.0f;
						phase = BossState.STATE_ATTACKING;
						break;
					}
					
					

							
			}
		}
	}

}
