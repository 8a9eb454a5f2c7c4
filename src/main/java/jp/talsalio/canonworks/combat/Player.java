/*
 * Drives a tile-map player character: update advances one frame of movement and draw renders it.
 * update consumes queued input, applies gravity, ladder and wall collision against
 * view.mapModel.mapAttribute, and turns speedX into momentum that depends on the floor. It then
 * scrolls the map through MapView once the sprite passes the screen bounds, picks an animation
 * action, and hands event tiles to EventScriptRunner and ScriptCommand. draw calls pickFrame,
 * which steps the current action's track on wall-clock timers and calls triggerAttack to fire
 * shots, item hooks and ComboEffects, then draws the body, the weapon and the active effect slots.
 * resetState must run before draw or any attack, because it creates the effects object that both
 * of them dereference.
 */
package jp.talsalio.canonworks.combat;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;

import jp.talsalio.canonworks.GameSession;
import jp.talsalio.canonworks.event.EventScriptRunner;
import jp.talsalio.canonworks.effect.map.TextureGridActor;
import jp.talsalio.canonworks.sheet.AnimationSheet;
import jp.talsalio.canonworks.effect.map2.TileMapRenderer;
import jp.talsalio.canonworks.zornctrl.MapView;
import jp.talsalio.canonworks.zornctrl.PadLayout;
import jp.talsalio.canonworks.zornctrl.ScriptCommand;
import jp.talsalio.canonworks.zornctrl.StageControl;
import jp.talsalio.canonworks.zornmodel.virtualpad.PadObject;

/**
 * Positions are map pixels in pixelX and pixelY, with y growing downward; tiles are looked up as
 * mapAttribute[column][row], with the column and row found by dividing by
 * TextureGridActor.tileSize.
 */
public final class Player extends AnimationSheet {
	/**
	 * Screen-space thresholds set in onStart; update scrolls the map only when screenX or screenY
	 * passes one of them while moving outward.
	 */
	private int leftBound;
	private int rightBound;
	private int upperBound;
	private int lowerBound;

	/**
	 * Time of the last idle frame step; the idle animation advances at most once per 60 ms.
	 */
	private long lastIdleMillis;

	/**
	 * Replaced by a new object on every resetState; draw and triggerAttack dereference it, so it
	 * is null until resetState has run.
	 */
	public ComboEffects effects;
	/**
	 * update consumes queuedJump into speedX through setMoveX and queuedAction into speedY, then
	 * zeroes both. queued is cleared only on a frame where queuedJump is already 0, so a queued
	 * move of 4 runs one frame at speed 4, and the next frame sets both speeds to 0 and clears
	 * queued.
	 */
	public int queuedJump;
	public int queuedAction;
	public boolean queued;
	/**
	 * When set, update gives jumpPower its full value on the first frame the player is at rest
	 * vertically; it is cleared after that frame unless holdJump is set.
	 */
	public boolean jumping;

	public Sprite sprite = new Sprite();
	public Sprite weaponSprite = new Sprite();

	/**
	 * Animation track id. Values 3, 11 and 14 are the attack tracks, chosen from movement in
	 * pickFrame, and 8 is the finisher; while action is any of these, setAction ignores every
	 * request.
	 */
	public int action = 0;
	/**
	 * Set to 0 on an idle request, to 1 when a finisher, guard or onDispose request is made, and
	 * to 2 when an attack or finisher track reaches its end.
	 */
	public int state = 0;
	private int animFrameIndex = 0;
	private int comboIndex = 0;
	/**
	 * A value of 0 means the current track has not started; the first pickFrame call stamps the
	 * time and shows the track's frame 0.
	 */
	private long frameTimer = 0L;
	private long lastStepTime = 0L;
	/**
	 * -1 means no weapon sprite is drawn this frame.
	 */
	private int weaponFrame = -1;
	private int weaponOffsetX = 0;
	/**
	 * Effect type read from the attack track for the current frame; -1 means triggerAttack spawns
	 * no effect.
	 */
	private int attackFrame = -1;

	/**
	 * When attackReady and attackHeld are both true, an attack track that reaches its end starts
	 * again instead of returning to action 0.
	 */
	private boolean attackReady = false;
	private boolean attackHeld = false;
	public boolean holdJump = false;

	public int animSpeed = 60;
	public int animSpeedAlt = 60;
	/**
	 * One timestamp per canFire index (0 and 1), each holding the time of the last approved shot.
	 */
	private long[] lastAttackTimes = new long[2];

	/**
	 * When false, the next idle frame starts again at idleFrame 0, so the idle loop always
	 * restarts from its beginning after movement or an attack.
	 */
	private boolean idleActive = false;
	private int idleFrame = 0;
	/**
	 * Read only when an attack track reaches its end, where it starts the finisher.
	 */
	private boolean finisherQueued = false;
	public boolean guarding = false;
	public boolean crouching = false;
	/**
	 * The pad handlers copy these into speedY and speedX; a positive speedY moves down.
	 */
	private int jumpSpeed = 4;
	private int jumpSpeedReverse = -4;
	private int dashSpeed = 4;
	private int dashSpeedReverse = -4;
	private int moveState = 0;
	private int moveStateAlt = 0;
	private int fallState = 0;
	private int landState = 0;
	private int airState = 0;
	/**
	 * Frame index triggerAttack last handled, so an index held over several draws fires once; -1
	 * lets frame 0 of the next loop fire.
	 */
	private int lastAttackIndex = -1;
	/**
	 * Per-frame cap on downward speed while falling.
	 */
	private int maxFallSpeed = 8;
	/**
	 * Amount taken from jumpPower on every update.
	 */
	private float friction = 1.0f;
	/**
	 * Replaces speedY off a ladder when the previous speedY was -2 or less, before the fall step
	 * adds fallAccel. For example, speedY -4 becomes 1, and with fallAccel 1 it ends the frame at
	 * 2.
	 */
	private int riseState = 1;
	/**
	 * Fixed speedY while jumpPower is above 0; it is negative, so the player moves up.
	 */
	private int glideSpeed = -4;

	/**
	 * Runs the event for tile attributes 20 and above; a true result stops horizontal movement and
	 * sets paused.
	 */
	private EventScriptRunner hitChecker = new EventScriptRunner();
	/**
	 * Gates super.copyState; cleared by skipNextStep.
	 */
	public boolean inputEnabled = true;

	public Player() {
		// Set before onStart, which derives the screen bounds from it.
		frameSize = 64;
	}

	@Override
	public final void onStart() {
		// super.onStart runs first; then every attack track list starts empty.
		super.onStart();
		attackFrames = new Array<>();
		attackWeaponFrames = new Array<>();
		attackEffects = new Array<>();
		runAttackFrames = new Array<>();
		runAttackWeaponFrames = new Array<>();
		runAttackEffects = new Array<>();
		jumpAttackFrames = new Array<>();
		jumpAttackWeaponFrames = new Array<>();
		jumpAttackEffects = new Array<>();
		// With frameSize 64 the bounds are 380 lower and 682 right; crossing them scrolls the map
		// instead of moving the sprite.
		lowerBound = 444 - frameSize;
		upperBound = 300;
		rightBound = 746 - frameSize;
		leftBound = 533;
	}

	/**
	 * Puts the player back at map pixel 0,0 with no motion. gravity 1 lets update ramp the fall
	 * step, and fallFrames 1 starts that ramp. A new ComboEffects is built and both its resetState
	 * and its onStart are called, so earlier effect slots are dropped.
	 */
	public final void resetState() {
		speedX = 0;
		speedY = 0;
		gravity = 1;
		gravityStep = 0;
		fallAccel = 0;
		fallFrames = 1;
		jumpPower = 0.0f;
		onLadder = false;
		attackReady = false;
		attackHeld = false;
		facing = 0;
		looping = false;
		finisherPlaying = false;
		mapX = 0;
		mapY = 0;
		mapDiffX = 0;
		mapDiffY = 0;
		pixelX = 0;
		pixelY = 0;
		effects = new ComboEffects();
		effects.resetState();
		effects.onStart();
	}

	/**
	 * Clears both speeds and the jumping flag; facing keeps its previous value.
	 */
	public final void stopMoving() {
		speedX = 0;
		speedY = 0;
		if (speedX > 0) {
			facing = 0;
		} else if (speedX < 0) {
			facing = 1;
		}
		jumping = false;
	}

	/**
	 * Code 2 sets speedY to jumpSpeed and code 1 to jumpSpeedReverse. Code 0 stops vertical
	 * motion. Codes 1 and 0 do nothing while jumping, and any other code is ignored.
	 */
	public final void handleVerticalPad(final int v) {
		switch (v) {
			case 2: {
				speedY = jumpSpeed;
				break;
			}
			case 0: {
				if (!jumping) {
					speedY = 0;
					break;
				}
				break;
			}
			case 1: {
				if (!jumping) {
					speedY = jumpSpeedReverse;
					break;
				}
				break;
			}
		}
	}

	/**
	 * Code 3 moves left and code 4 moves right through setMoveX, so facing follows. Code 0 stops
	 * only when not jumping, which keeps horizontal speed through a jump.
	 */
	public final void handleHorizontalPad(final int v) {
		switch (v) {
			case 3: {
				setMoveX(dashSpeedReverse);
				break;
			}
			case 4: {
				setMoveX(dashSpeed);
				break;
			}
			case 0: {
				if (!jumping) {
					setMoveX(0);
					break;
				}
				break;
			}
		}
	}

	/**
	 * facing becomes 0 for positive speed and 1 for negative; speed 0 keeps the last facing, so a
	 * stopped player still looks the way it last moved.
	 */
	public final void setMoveX(final int v) {
		speedX = v;
		if (speedX > 0) {
			facing = 0;
		} else if (speedX < 0) {
			facing = 1;
		}
	}

	/**
	 * pickFrame loops an attack only while both flags are true.
	 */
	public final void setAttackFlags(final boolean v, final boolean v2) {
		attackReady = v;
		attackHeld = v2;
	}

	/**
	 * The flag is cleared first so later track ends do not start the finisher again; setAction(8)
	 * then takes effect only if the current action is not already locked.
	 */
	private void startFinisher() {
		finisherQueued = false;
		state = 1;
		setAction(8);
	}

	/**
	 * Requests action 10 with state 1, subject to the same locks in setAction.
	 */
	private void startGuard() {
		guarding = false;
		state = 1;
		setAction(10);
	}

	/**
	 * Index 0 takes its cooldown from items[0] and index 1 from bullets[0]. The elapsed time since
	 * the last approved shot is compared with that cooldown, and on success the time is restamped,
	 * so a call that passes uses up the cooldown. Example: cooldown 300, last shot at 1000, now
	 * 1250 gives 250 and false; at 1300 it returns true and stores 1300. Math.abs counts a clock
	 * that went backwards as elapsed time.
	 */
	public final boolean canFire(final int index) {
		boolean ready = false;
		ShotEffect atk = null;
		switch (index) {
			case 0: {
				atk = StageControl.state.items[0];
				break;
			}
			case 1: {
				atk = StageControl.state.bullets[0];
				break;
			}
		}
		final long t = Math.abs(System.currentTimeMillis() - lastAttackTimes[index]);
		if (t >= atk.cooldown) {
			ready = true;
			lastAttackTimes[index] = System.currentTimeMillis();
		}
		return ready;
	}

	@Override
	public final void onDispose() {
		state = 1;
		setAction(3);
	}

	/**
	 * Attack and finisher tracks are left only from inside pickFrame, which writes action
	 * directly, so every request here, -1 included, is dropped while action is 3, 11, 14 or 8.
	 * Request -1 forces idle track 6 and calls pickFrame at once. Repeating the current action
	 * keeps its frame position, and any other request restarts at frame 0 with the timer cleared.
	 */
	public final void setAction(final int request) {
		if (action == 3 || action == 11 || action == 14) {
			return;
		}
		if (action == 8) {
			return;
		}
		if (request == -1) {
			animFrameIndex = 0;
			frameTimer = 0L;
			state = 0;
			action = 6;
			pickFrame();
			return;
		}
		if (action == request) {
			return;
		}
		animFrameIndex = 0;
		frameTimer = 0L;
		action = request;
	}

	/**
	 * Returns the body's sprite region index and, as side effects, advances the frame index, sets
	 * weaponFrame and weaponOffsetX, and fires attacks. draw calls it once per drawn frame, so
	 * animation advances only while the player is drawn. Any exception inside, such as an index
	 * past the end of a track, gives frame 0.
	 */
	private int pickFrame() {
		int frame = 0;
		try {
			int[] actionFrames = getTrack(action);
			int[] weaponFrames = null;
			int[] effectTypes = null;
			// Each attack action reads three parallel tracks for motionSet: body, weapon and
			// effect type (3/4/5, 11/12/13 or 14/15/16).
			if (action == 3 || action == 11 || action == 14) {
				// the attack variant follows the current movement direction
				if (speedX != 0 && speedY == 0) {
					action = 11;
				} else if (speedY != 0) {
					action = 14;
				} else {
					action = 3;
				}
				if (action == 3) {
					actionFrames = getTrackEntry(action, motionSet);
					weaponFrames = getTrackEntry(4, motionSet);
					effectTypes = getTrackEntry(5, motionSet);
				} else if (action == 14) {
					actionFrames = getTrackEntry(action, motionSet);
					weaponFrames = getTrackEntry(15, motionSet);
					effectTypes = getTrackEntry(16, motionSet);
				} else if (action == 11) {
					actionFrames = getTrackEntry(action, motionSet);
					weaponFrames = getTrackEntry(12, motionSet);
					effectTypes = getTrackEntry(13, motionSet);
				}
				// The weapon sits one sprite width ahead: +64 when facing 0, −64 otherwise, with
				// frameSize 64.
				if (facing == 0) {
					weaponOffsetX = frameSize;
				} else {
					weaponOffsetX = -frameSize;
				}

				// looping keeps the idle block at the end from replacing the attack frames.
				looping = true;

				// Steps are iATKSPEED milliseconds apart. frameTimer is restamped only when an
				// interval has passed, so the index advances at most once per interval whatever
				// the draw rate.
				if (frameTimer != 0L) {
					boolean bChangeTime = false;
					if (System.currentTimeMillis()
							- frameTimer > GameSession.getInstance().progress.saveData.iATKSPEED) {
						frameTimer = System.currentTimeMillis();
						bChangeTime = true;
					}
					// At the end of the track the index wraps to 0. With both attack flags set,
					// the attack plays again from frame 0 and action stays an attack; otherwise
					// action returns to 0 and the weapon, effect type and lastAttackIndex are
					// cleared.
					if (actionFrames.length <= animFrameIndex) {
						animFrameIndex = 0;
						if (attackReady && attackHeld) {
							advanceFrame();
							frame = actionFrames[animFrameIndex];
							attackFrame = effectTypes[animFrameIndex];
							weaponFrame = weaponFrames[animFrameIndex];
							triggerAttack(animFrameIndex);
							if (bChangeTime) {
								animFrameIndex++;
							}
							state = 2;
							if (finisherQueued) {
								startFinisher();
							}
							if (guarding) {
								startGuard();
							}
						} else {
							action = 0;
							frame = getTrack(0)[animFrameIndex];
							attackFrame = -1;
							lastAttackIndex = -1;
							advanceFrame();
							weaponFrame = -1;
							looping = false;
							state = 2;
							if (finisherQueued) {
								startFinisher();
							}
							if (guarding) {
								startGuard();
							}
						}
					} else {
						// Body, effect and weapon are read at the same index, so all three tracks
						// must be at least as long as the body track, or the catch turns the frame
						// into 0.
						frame = actionFrames[animFrameIndex];
						attackFrame = effectTypes[animFrameIndex];
						weaponFrame = weaponFrames[animFrameIndex];
						triggerAttack(animFrameIndex);
						if (bChangeTime) {
							++animFrameIndex;
						}
					}
				} else {
					// First call on this track: start the timer and show frame 0 without stepping.
					frameTimer = System.currentTimeMillis();
					frame = actionFrames[0];
				}
			} else if (action == 8) {
				// The finisher steps every 45 ms with body frames from the current track and
				// weapon frames from track 9; at its end the action returns to 0 and the weapon is
				// hidden.
				final int[] weaponAnim = getTrack(9);
				if (facing == 0) {
					weaponOffsetX = frameSize;
				} else {
					weaponOffsetX = -frameSize;
				}
				looping = true;
				// finisherPlaying keeps the idle animation from replacing the finisher, which steps every
				// 45 ms using weapon set 9.
				finisherPlaying = true;
				if (frameTimer != 0L) {
					boolean bChangeTime = false;
					if (TimeUtils.millis() - frameTimer > 45L) {
						frameTimer = TimeUtils.millis();
						bChangeTime = true;
					}
					if (actionFrames.length <= animFrameIndex) {
						animFrameIndex = 0;
						action = 0;
						frame = getTrack(action)[animFrameIndex];
						weaponFrame = -1;
						looping = false;
						finisherPlaying = false;
						state = 2;
					} else {
						frame = actionFrames[animFrameIndex];
						weaponFrame = weaponAnim[animFrameIndex];
						if (bChangeTime) {
							++animFrameIndex;
						}
					}
				} else {
					frameTimer = TimeUtils.millis();
					frame = actionFrames[0];
				}
			} else {
				// Any other action has no weapon and steps every 60 ms. On wrap, frame 0 is shown
				// without stepping, so a three-frame track shows index 3 as frame 0 and frame 0
				// stays up to two intervals.
				weaponFrame = -1;

				if (frameTimer != 0L) {
					boolean bChangeTime = false;
					if (TimeUtils.millis() - frameTimer > 60L) {
						frameTimer = TimeUtils.millis();
						bChangeTime = true;
					}
					if (actionFrames.length <= animFrameIndex) {
						animFrameIndex = 0;
						frame = actionFrames[animFrameIndex];
					} else {
						frame = actionFrames[animFrameIndex];
						if (bChangeTime) {
							++animFrameIndex;
						}
					}
				} else {
					frameTimer = TimeUtils.millis();
					frame = actionFrames[0];
				}
			}
			/* アイドルアニメ */
			if (speedX == 0 && speedY == 0 && !looping && !finisherPlaying) {
				final int[] idleAnim = getTrack(6);
				if (!idleActive) {
					idleFrame = 0;
				} else if (TimeUtils.millis() - lastIdleMillis > 60L) {
					lastIdleMillis = TimeUtils.millis();
					++idleFrame;
					if (idleAnim.length <= idleFrame) {
						idleFrame = 0;
					}
				}
				int[] idleSrc = idleAnim;
				// With iLife at 0 or less, track 10 is shown at the same idleFrame, so it must be
				// at least as long as track 6 or the catch gives frame 0.
				if (GameSession.getInstance().progress.saveData.iLife <= 0) {
					idleSrc = getTrack(10);
				}
				idleActive = true;
				frame = idleSrc[idleFrame];
			} else {
				idleActive = false;
			}
		} catch (Exception e) {
			frame = 0;
		}
		return frame;
	}

	/**
	 * pickFrame calls this on every draw while an index is held, so a repeated index returns at
	 * once and each frame index acts once per pass through the track.
	 */
	private void triggerAttack(final int frameIndex) {
		if (frameIndex == lastAttackIndex) {
			lastAttackIndex = frameIndex;
			return;
		}
		lastAttackIndex = frameIndex;
		// With no item table, only the two item hooks run, and then the effect if this frame has
		// an effect type.
		if (StageControl.state.items != null) {
			final boolean isProjectile = StageControl.state.items[0].hasImage;
			// When items[0].hasImage is false, the hooks and the effect both run only on frames
			// with an effect type, and nothing else follows.
			if (!isProjectile) {
				if (attackFrame != -1) {
					if (GameSession.getInstance().progress.saveData.itemDefenceRuntime != null) {
						GameSession.getInstance().progress.saveData.itemDefenceRuntime.AtkEvent();
					}
					if (GameSession.getInstance().progress.saveData.itemWeaponRuntime != null) {
						GameSession.getInstance().progress.saveData.itemWeaponRuntime.AtkEvent();
					}
					effects.spawnEffect(attackFrame, facing, screenX, screenY);
				}
				return;
			}
			// Firing needs a positive iWeapon1Count or bWeapon1AttachmentFire.
			if (GameSession.getInstance().progress.saveData.iWeapon1Count <= 0
					&& !GameSession.getInstance().progress.saveData.bWeapon1AttachmentFire) {
				return;
			}
			// canFire(0) also stamps the shot time. When it fails, the method returns if
			// items[0].enabled2 is set without attachment fire; otherwise it falls through to
			// spawn the effect.
			if (canFire(0)) {
				// A result of 1 from firePlayerShot counts as a shot fired. Any other result
				// spawns the effect only when attachment fire is on.
				if (StageControl.firePlayerShot(0) != 1) {
					if (GameSession.getInstance().progress.saveData.bWeapon1AttachmentFire && attackFrame != -1) {
						effects.spawnEffect(attackFrame, facing, screenX, screenY);
					}
					return;
				}
				if (GameSession.getInstance().progress.saveData.itemDefenceRuntime != null) {
					GameSession.getInstance().progress.saveData.itemDefenceRuntime.AtkEvent();
				}
				if (GameSession.getInstance().progress.saveData.itemWeaponRuntime != null) {
					GameSession.getInstance().progress.saveData.itemWeaponRuntime.AtkEvent();
				}
				// After a shot, the effect is spawned only when enabled2 or attachment fire is
				// set.
				if (!StageControl.state.items[0].enabled2 &&
						!GameSession.getInstance().progress.saveData.bWeapon1AttachmentFire) {
					return;
				}
			} else if (StageControl.state.items[0].enabled2 &&
					!GameSession.getInstance().progress.saveData.bWeapon1AttachmentFire) {
				return;
			}
		} else {
			if (attackFrame == -1) {
				return;
			}
			if (GameSession.getInstance().progress.saveData.itemDefenceRuntime != null) {
				GameSession.getInstance().progress.saveData.itemDefenceRuntime.AtkEvent();
			}
			if (GameSession.getInstance().progress.saveData.itemWeaponRuntime != null) {
				GameSession.getInstance().progress.saveData.itemWeaponRuntime.AtkEvent();
			}
		}
		if (attackFrame == -1) {
			return;
		}
		effects.spawnEffect(attackFrame, facing, screenX, screenY);
	}

	/**
	 * Tile under the body centre, offset by 32 pixels; if tileSize is 64, pixelX 100 gives (100 +
	 * 32) / 64 = 2.
	 */
	private int getTileX() {
		return (pixelX + 32) / TextureGridActor.tileSize;
	}

	private int getTileY() {
		return (pixelY + 32) / TextureGridActor.tileSize;
	}

	/**
	 * Runs one frame of movement in a fixed order: floor friction, queued input, the gravity seed,
	 * the vertical probe, the vertical move, jumpPower decay, momentum, the horizontal move,
	 * scrolling, the jump start, the action choice and event dispatch. Later steps read speeds
	 * that earlier steps changed.
	 */
	public final void update() {
		if (GameSession.getInstance().progress.commonSaveData.floor != 0) {
			// floorFriction is the per-frame slowdown used when no side key is held. Patterns 1 and 4 slide
			// far longer than 4.0, and any other pattern keeps the previous value.
			switch (GameSession.getInstance().progress.commonSaveData.tilepattern) {
				case 0: {
					floorFriction = 4.0;
					break;
				}
				case 1: {
					floorFriction = 0.2;
					break;
				}
				case 2: {
					floorFriction = 4.0;
					break;
				}
				case 3: {
					floorFriction = 4.0;
					break;
				}
				case 4: {
					floorFriction = 0.05;
					break;
				}
			}
		} else {
			floorFriction = 4.0;
		}

		final boolean m_bAllive = GameSession.getInstance().progress.saveData.m_bAllive;
		final TileMapRenderer view = MapView.mapViewport;
		// paused is recomputed each frame and set only by an event that returns true.
		paused = false;
		int tx = getTileX();
		int ty = getTileY();
		final int speedXOld = speedX;
		// onLadder is rebuilt each frame from the tiles around the player.
		onLadder = false;
		if (queued) {
			if (queuedJump != 0) {
				setMoveX(queuedJump);
				queuedJump = 0;
			} else {
				setMoveX(0);
				queuedJump = 0;
				queued = false;
			}
			if (queuedAction != 0) {
				speedY = queuedAction;
				queuedAction = 0;
			} else {
				speedY = 0;
				queuedAction = 0;
			}
		}
		// Seeds gravityStep whenever the player is resting and not rising, so the probe below runs
		// on each such frame and notices when the floor disappears.
		if (gravity > 0 && gravityStep == 0 && jumpPower <= 0.0f) {
			gravityStep += gravity;
		}
		// mapDiffX is the pixel offset into column mapX; when it is nonzero the body spans two
		// columns, and the checks below test both baseX and baseXR.
		mapX = pixelX / TextureGridActor.tileSize;
		mapDiffX = pixelX - mapX * TextureGridActor.tileSize;
		final int speedYOld = speedY;
		ladderBelow = false;
		// A ladder snap found by the probe is applied only if the player ends the frame grounded.
		int snapped = 0;
		int snappedD = 0;
		int snappedZ = 0;
		/* 縦移動 */
		if (gravityStep > 0) {
			// checkY is the row under the feet and index1 the row at the top of the body. With
			// tileSize 64, pixelY 128 and gravityStep 1 give nextY 128, checkY (64 + 128) / 64 = 3
			// and index1 2.
			final int nextY = pixelY + gravityStep - 1;
			final int checkY = (frameSize + nextY) / TextureGridActor.tileSize;
			final int index1 = nextY / TextureGridActor.tileSize;
			final int baseX = mapX;
			int baseXR;
			if (mapDiffX != 0) {
				baseXR = (pixelX + frameSize) / TextureGridActor.tileSize;
			} else {
				baseXR = baseX;
			}
			if (view.mapModel.mapAttribute[baseX][index1 + 1] == 2 || view.mapModel.mapAttribute[baseXR][index1 + 1] == 2) {
				ladderBelow = true;
			}
			final int calcX = (pixelX + frameSize / 2) / TextureGridActor.tileSize;
			// Attribute 1 under either column lands the player and resets the fall ramp to
			// fallFrames 3.
			if (view.mapModel.mapAttribute[baseX][checkY] == 1 ||
					view.mapModel.mapAttribute[baseXR][checkY] == 1) {
				gravityStep = 0;
				fallAccel = 0;
				fallFrames = 3;
				if (view.mapModel.mapAttribute[baseX][index1] == 2 ||
						view.mapModel.mapAttribute[baseXR][index1] == 2) {
					onLadder = true;
				}
				droppingFromLadder = false;
			} else if (view.mapModel.mapAttribute[calcX][checkY] == 2) {
				// tile 2 is a ladder: snap to it while up or down is held
				if ((PadObject.isPushTopKey() || PadObject.isPushBottomKey()) && view.mapModel.mapAttribute[calcX][checkY] == 2) {
					snapped = 1;
					snappedD = calcX * TextureGridActor.tileSize;
					snappedZ = calcX;
				}
				// droppingFromLadder is set by jumping while down is held, and cleared by jumping
				// or pressing up; while it is set, the player falls through the ladder instead of
				// holding on.
				onLadder = true;
				jumpPower = 0.0f;
				if (droppingFromLadder && (jumping || PadObject.isPushTopKey())) {
					droppingFromLadder = false;
				}
				if (!droppingFromLadder && jumping && PadObject.isPushBottomKey()) {
					droppingFromLadder = true;
				}
				// Holding on: speedY is kept only while up or down is held, and the fall ramp is
				// reset.
				if (!droppingFromLadder) {
					if (!PadObject.isPushTopKey() && !PadObject.isPushBottomKey()) {
						speedY = 0;
					}
					gravityStep = 0;
					fallAccel = 0;
					fallFrames = 3;
				} else {
					onLadder = false;
				}
			} else {
				onLadder = false;
				droppingFromLadder = false;
				// In open air and not rising, a speedY above 1 is dropped so the fall below
				// restarts from fallAccel.
				if (jumpPower <= 0.0f && speedY > 1) {
					speedY = 0;
				}
			}
		}
		if (!onLadder && speedYOld <= -2) {
			speedY = riseState;
		}
		// While jumpPower is 0 the fall speed adds up (fallAccel += gravityStep, speedY += fallAccel) and is
		// capped at maxFallSpeed. While jumpPower is above 0 the player rises at a fixed glideSpeed,
		// and jumpPower loses friction every frame. A jump power of 10 therefore rises 10 frames × 4 =
		// 40 pixels.
		if (jumpPower <= 0.0f) {
			fallAccel += gravityStep;
			speedY += fallAccel;
			if (speedY >= maxFallSpeed) {
				speedY = maxFallSpeed;
			}
		} else {
			speedY = glideSpeed;
		}
		// blockY is the row the feet enter. Attribute 1 there lands the player on top of that row,
		// mapY = blockY - 1.
		if (speedY > 0) {
			final int blockY = (pixelY + speedY + frameSize) / TextureGridActor.tileSize;
			final int baseX2 = pixelX / TextureGridActor.tileSize;
			int baseXR2 = 0;
			if (mapDiffX != 0) {
				baseXR2 = (pixelX + frameSize) / TextureGridActor.tileSize;
			} else {
				baseXR2 = baseX2;
			}
			if (view.mapModel.mapAttribute[baseX2][blockY] == 1 || view.mapModel.mapAttribute[baseXR2][blockY] == 1) {
				if (PadObject.isPushBottomKey()) {
					// With down held, a ladder tile in the left column lets the player through
					// when near it; with tileSize 64, the test is an offset into the column below
					// 25 pixels, and x is then aligned to the ladder. Otherwise the player lands.
					if (view.mapModel.mapAttribute[baseX2][blockY] == 2) {
						if (pixelX + TextureGridActor.tileSize / 2 - TextureGridActor.tileSize * baseX2 < TextureGridActor.tileSize - 7) {
							pixelX = baseX2 * TextureGridActor.tileSize;
							mapX = baseX2;
						} else {
							speedY = 0;
							mapY = blockY - 1;
							pixelY = mapY * TextureGridActor.tileSize;
							gravityStep = 0;
							fallAccel = 0;
							fallFrames = 3;
						}
					} else if (view.mapModel.mapAttribute[baseXR2][blockY] == 2) {
						// For the right column, the player passes through when the body centre has
						// crossed into it.
						if (TextureGridActor.tileSize * baseXR2 - (pixelX + TextureGridActor.tileSize / 2) < 0) {
							pixelX = baseXR2 * TextureGridActor.tileSize;
							mapX = baseXR2;
						} else {
							speedY = 0;
							mapY = blockY - 1;
							pixelY = mapY * TextureGridActor.tileSize;
							gravityStep = 0;
							fallAccel = 0;
							fallFrames = 3;
						}
					} else {
						speedY = 0;
						mapY = blockY - 1;
						pixelY = mapY * TextureGridActor.tileSize;
						gravityStep = 0;
						fallAccel = 0;
						fallFrames = 3;
					}
				} else {
					speedY = 0;
					mapY = blockY - 1;
					pixelY = mapY * TextureGridActor.tileSize;
					gravityStep = 0;
					fallAccel = 0;
					fallFrames = 3;
				}
			} else {
				tx = getTileX();
				ty = getTileY();
				final int option2 = view.mapModel.mapAttribute[tx][ty];
				// Event tiles are attributes 20 and above. The tile in ScriptCommand.selectedIndex
				// is skipped, and tiles of 90 and above are skipped while m_bAllive is set. An
				// event that returns true stops horizontal movement and pauses this frame.
				if (ScriptCommand.getInstance().selectedIndex != option2) {
					if (option2 >= 20) {
						boolean run = true;
						if (option2 >= 90 && m_bAllive) {
							run = false;
						}
						if (run) {
							if (hitChecker.startEvent(option2, tx, ty)) {
								speedX = 0;
								paused = true;
							} else {
								paused = false;
							}
						}
					}
				}
				pixelY += speedY;
				mapY = pixelY / TextureGridActor.tileSize;
				if (gravity > 0) {
					// Gravity ramps up: gravityStep = gravity * fallFrames² / 5 / 48, clamped to 1..2, and
					// fallFrames grows only while the result is below 2. With gravity 1 and fallFrames
					// starting at 3, fallFrames 21 gives 441/5/48 = 1 and fallFrames 22 gives 484/5/48 =
					// 2, so the step doubles after 19 falling frames.
					gravityStep = gravity * (fallFrames * fallFrames) / 5 / 48;
					if (gravityStep <= 0) {
						gravityStep = 1;
					}
					if (gravityStep >= 2) {
						gravityStep = 2;
					} else {
						++fallFrames;
					}
				}
			}
		} else if (speedY < 0) {
			// Moving up resets the fall ramp; checkY is the row the head enters.
			gravityStep = 0;
			fallAccel = 0;
			fallFrames = 3;
			final int checkY = (pixelY + speedY) / TextureGridActor.tileSize;
			final int baseX3 = pixelX / TextureGridActor.tileSize;
			int baseXR3 = 0;
			if (mapDiffX != 0) {
				baseXR3 = (pixelX + frameSize) / TextureGridActor.tileSize;
			} else {
				baseXR3 = baseX3;
			}
			// Attribute 1 above stops the rise under that row and sets jumpPower to 0. With up
			// held, ladder columns use the same pass-through tests as the downward case, written
			// with 64 and 57 for the left column.
			if (view.mapModel.mapAttribute[baseX3][checkY] == 1 ||
					view.mapModel.mapAttribute[baseXR3][checkY] == 1) {
				if (PadObject.isPushTopKey()) {
					if (view.mapModel.mapAttribute[baseX3][checkY] == 2) {
						if (pixelX + 32 - baseX3 * 64 < 57) {
							pixelX = baseX3 * TextureGridActor.tileSize;
							mapX = baseX3;
							jumpPower = 0.0f;
						} else {
							speedY = 0;
							mapY = checkY + 1;
							pixelY = mapY * TextureGridActor.tileSize;
							jumpPower = 0.0f;
						}
					} else if (view.mapModel.mapAttribute[baseXR3][checkY] == 2) {
						if (TextureGridActor.tileSize * baseXR3 - (pixelX + TextureGridActor.tileSize / 2) < 0) {
							pixelX = baseXR3 * TextureGridActor.tileSize;
							mapX = baseXR3;
							jumpPower = 0.0f;
						} else {
							speedY = 0;
							mapY = checkY + 1;
							pixelY = mapY * TextureGridActor.tileSize;
							jumpPower = 0.0f;
						}
					} else {
						speedY = 0;
						mapY = checkY + 1;
						pixelY = mapY * TextureGridActor.tileSize;
						jumpPower = 0.0f;
					}
				} else {
					// Without up held, jumping is also cleared.
					jumping = false;
					speedY = 0;
					mapY = checkY + 1;
					pixelY = mapY * TextureGridActor.tileSize;
					jumpPower = 0.0f;
				}
			} else {
				tx = getTileX();
				ty = getTileY();
				final int option3 = view.mapModel.mapAttribute[tx][ty];
				if (ScriptCommand.getInstance().selectedIndex != option3) {
					if (option3 >= 20) {
						boolean run = true;
						if (option3 >= 90 && m_bAllive) {
							run = false;
						}
						if (run) {
							if (hitChecker.startEvent(option3, tx, ty)) {
								speedX = 0;
								paused = true;
							} else {
								paused = false;
							}
						}
					}
				}
				pixelY += speedY;
				// The map's top edge at pixelY 0 stops upward motion.
				if (pixelY <= 0) {
					pixelY = 0;
					speedY = 0;
				}
				mapY = pixelY / TextureGridActor.tileSize;
			}
		} else {
			pixelY += speedY;
			mapY = pixelY / TextureGridActor.tileSize;
		}
		jumpPower -= friction;
		if (jumpPower <= 0.0f) {
			jumpPower = 0.0f;
		}
		// slopeY is a second row to test when the body straddles two rows: with tileSize 64,
		// pixelY 100 gives blockY2 1 and slopeY (100 + 64) / 64 = 2.
		mapDiffY = pixelY - mapY * TextureGridActor.tileSize;
		final boolean offGridY = mapDiffY != 0;
		final int blockY2 = pixelY / TextureGridActor.tileSize;
		int slopeY = 0;
		if (offGridY) {
			slopeY = (pixelY + frameSize) / TextureGridActor.tileSize;
		} else {
			slopeY = blockY2;
		}
		// On a ladder the player cannot move diagonally, and momentum is not kept.
		if (onLadder) {
			if (speedX != 0 && speedY != 0) {
				speedX = 0;
			}
			momentumX = 0.0;
		}
		// Horizontal momentum is kept in momentumX. In the air it is reset, so speedX applies as is.
		// Once the player is standing, the first frame copies speedX into momentumX.
		if (speedY != 0 && !onLadder) {
			momentumX = 0.0;
		} else if (momentumX == 0.0) {
			momentumX = speedX;
		} else {
			boolean pushingSide = false;
			int direction = 0;
			if (PadObject.isPushRightKey() || PadObject.isPushLeftKey()) {
				pushingSide = true;
			}
			// Example: from momentumX 4.0 at floorFriction 0.2, speedX stays above 0 until momentumX drops below
			// 1, which takes 16 frames. At floorFriction 4.0 it stops in one frame.
			if (!pushingSide) {
				// no side key held: slow down by the floor's friction
				if (momentumX < 0.0) {
					direction = -1;
				} else {
					direction = 1;
				}
				momentumX -= floorFriction * direction;
				// Anything under 1 in size truncates to 0, so momentumX is set to exactly 0, and
				// the next frame copies speedX fresh.
				if (Math.abs((int) momentumX) == 0) {
					momentumX = 0.0;
				}
				speedX = (int) momentumX;
			} else {
				// Pressing against the momentum brakes at twice floorFriction, and pressing with
				// it copies speedX. Example: momentumX -4 at floorFriction 0.2 with right held
				// gains 0.4 per frame, and after 8 frames it is about -0.8, which truncates to
				// speedX 0.
				if (PadObject.isPushRightKey()) {
					if (momentumX > 0.0) {
						momentumX = speedX;
					} else if (momentumX < 0.0) {
						momentumX += floorFriction * 2.0;
					} else {
						momentumX = speedX;
					}
				} else if (PadObject.isPushLeftKey()) {
					if (momentumX > 0.0) {
						momentumX -= floorFriction * 2.0;
					} else {
						momentumX = speedX;
					}
				}
				speedX = (int) momentumX;
			}
		}
		// Extra scroll distance added when the player is stopped against a wall while moving
		// right.
		int visible = 0;
		if (speedX > 0) {
			// blockX is the column the right edge enters; a wall in either row the body covers
			// blocks the move.
			final int blockX = (pixelX + speedX + frameSize) / TextureGridActor.tileSize;
			if (view.mapModel.mapAttribute[blockX][blockY2] == 1 || view.mapModel.mapAttribute[blockX][slopeY] == 1) {
				if (PadObject.isPushRightKey()) {
					// On a ladder, a solid tile one row down with open space at the current row
					// lets the player step onto that ledge if within 50 pixels of the row top; it
					// is then placed in the column before blockX.
					if (onLadder && view.mapModel.mapAttribute[blockX][blockY2 + 1] == 1 && (view.mapModel.mapAttribute[blockX][blockY2] == 0 || view.mapModel.mapAttribute[blockX][blockY2] == 2 || view.mapModel.mapAttribute[blockX][blockY2] >= 20)) {
						if (-(blockY2 * frameSize - pixelY) < 50) {
							mapY = blockY2;
							pixelY = mapY * TextureGridActor.tileSize;
							speedX = 0;
							pixelX = (mapX = blockX - 1) * TextureGridActor.tileSize;
						}
					} else if (onLadder && view.mapModel.mapAttribute[blockX][blockY2] == 1 && (view.mapModel.mapAttribute[blockX][blockY2 + 1] == 0 || view.mapModel.mapAttribute[blockX][blockY2 + 1] == 2 || view.mapModel.mapAttribute[blockX][blockY2 + 1] >= 20)) {
						if (Math.abs(pixelY - (blockY2 + 1) * frameSize) < 50) {
							mapY = blockY2 + 1;
							pixelY = mapY * TextureGridActor.tileSize;
							speedX = 0;
							pixelX = (mapX = blockX - 1) * TextureGridActor.tileSize;
						}
					} else {
						speedX = 0;
						// The remaining gap to the wall, doubled, is added to the horizontal
						// scroll below even though speedX is now 0.
						visible = (TextureGridActor.tileSize * blockX - pixelX) * 2;
						pixelX = (mapX = blockX - 1) * TextureGridActor.tileSize;
					}
				} else {
					// Without right held, the move is blocked and the player sits against the wall
					// in the column before blockX.
					speedX = (int) momentumX;
					pixelX = (mapX = blockX - 1) * TextureGridActor.tileSize;
				}
			} else {
				tx = getTileX();
				ty = getTileY();
				final int option4 = view.mapModel.mapAttribute[tx][ty];
				if (ScriptCommand.getInstance().selectedIndex != option4) {
					if (option4 >= 20) {
						boolean run = true;
						if (option4 >= 90 && m_bAllive) {
							run = false;
						}
						if (run) {
							if (hitChecker.startEvent(option4, tx, ty)) {
								speedX = 0;
								paused = true;
							} else {
								paused = false;
							}
						}
					}
				}
				pixelX += speedX;
			}
		} else if (speedX < 0) {
			// blockX2 is the column the left edge enters.
			final int blockX2 = (pixelX + speedX) / TextureGridActor.tileSize;
			if (view.mapModel.mapAttribute[blockX2][blockY2] == 1 || view.mapModel.mapAttribute[blockX2][slopeY] == 1) {
				if (PadObject.isPushLeftKey()) {
					// At the left edge of the map, column 0, the ledge step-ups are skipped and
					// the player simply stops.
					if (blockX2 - 1 >= 0) {
						if (onLadder && view.mapModel.mapAttribute[blockX2][blockY2 + 1] == 1 && (view.mapModel.mapAttribute[blockX2][blockY2] == 0 || view.mapModel.mapAttribute[blockX2][blockY2] == 2 || view.mapModel.mapAttribute[blockX2][blockY2] >= 20)) {
							if (-(blockY2 * frameSize - pixelY) < 50) {
								mapY = blockY2;
								pixelY = mapY * TextureGridActor.tileSize;
								speedX = 0;
								pixelX = (mapX = blockX2 + 1) * TextureGridActor.tileSize;
							}
						} else if (onLadder && view.mapModel.mapAttribute[blockX2][blockY2] == 1 && (view.mapModel.mapAttribute[blockX2][blockY2 + 1] == 0 || view.mapModel.mapAttribute[blockX2][blockY2 + 1] == 2 || view.mapModel.mapAttribute[blockX2][blockY2 + 1] >= 20)) {
							if (Math.abs(pixelY - (blockY2 + 1) * frameSize) < 50) {
								mapY = blockY2 + 1;
								pixelY = mapY * TextureGridActor.tileSize;
								speedX = 0;
								pixelX = (mapX = blockX2 + 1) * TextureGridActor.tileSize;
							}
						} else {
							speedX = 0;
							pixelX = (mapX = blockX2 + 1) * TextureGridActor.tileSize;
						}
					} else {
						speedX = 0;
						pixelX = (mapX = blockX2 + 1) * TextureGridActor.tileSize;
					}
				} else {
					speedX = (int) momentumX;
					pixelX = (mapX = blockX2 + 1) * TextureGridActor.tileSize;
				}
			} else {
				tx = getTileX();
				ty = getTileY();
				final int option5 = view.mapModel.mapAttribute[tx][ty];
				if (ScriptCommand.getInstance().selectedIndex != option5) {
					if (option5 >= 20) {
						boolean run = true;
						if (option5 >= 90 && m_bAllive) {
							run = false;
						}
						if (run) {
							if (hitChecker.startEvent(option5, tx, ty)) {
								speedX = 0;
								paused = true;
							} else {
								paused = false;
							}
						}
					}
				}
				pixelX += speedX;
				// The map's left edge at pixelX 0 stops the player.
				if (pixelX <= 0) {
					pixelX = 0;
					speedX = 0;
				}
			}
		}
		// scroll the map when the player passes the screen bounds
		final int scrollX = view.startCol * TextureGridActor.tileSize + view.offsetX3;
		// scrollX is the map pixel at the left of the screen, so screenX is the player's position
		// on screen.
		screenX = pixelX - scrollX;
		int moveX = 0;
		if (screenX >= rightBound && speedX > 0) {
			moveX = visible + speedX;
		} else if (screenX <= leftBound && speedX < 0) {
			moveX = visible + speedX;
		}
		final int scrollY = view.startRow * TextureGridActor.tileSize + view.offsetY3;
		screenY = pixelY - scrollY;
		int moveY = 0;
		// Scrolling happens only past a bound and while moving outward. With frameSize 64, lowerBound
		// is 380; at screenY 390 falling 8, moveY is 8 + 10 = 18, which pulls the player back
		// inside the bound.
		if (screenY >= lowerBound && speedY > 0) {
			moveY = speedY;
			final int overflow = lowerBound - screenY;
			if (overflow < 0) {
				moveY -= overflow;
			}
		} else if (screenY <= upperBound && speedY < 0) {
			// Upward scrolling uses speedY alone, with no pull-back past upperBound.
			moveY = speedY;
		}
		MapView.scrollBy(moveX, moveY);
		// While PadObject.NOW_PUSH_IMG_INDEX is 3 or 4, speedX and facing go back to their values
		// at the start of the frame, so wall stops and friction do not carry into the next frame's
		// speed.
		if (PadObject.NOW_PUSH_IMG_INDEX == 3 || PadObject.NOW_PUSH_IMG_INDEX == 4) {
			setMoveX(speedXOld);
		}
		if (jumping) {
			// A jump starts only from rest: the previous speedY was 0 or less, no jumpPower is
			// left, and speedY is 0 now.
			if (speedYOld <= 0 && jumpPower <= 0.0f && speedY == 0) {
				jumpPower = GameSession.getInstance().progress.saveData.getJumpMaxPowerCulced();
			}
			if (!holdJump) {
				jumping = false;
			}
		}
		// Rising, or falling off a ladder, picks an airborne action, and otherwise a grounded one.
		if (jumpPower > 0.0f || (!onLadder && fallAccel > 0)) {
			if (facing == 1) {
				facing = 1;
			} else {
				facing = 0;
			}
			// Falling at 5 or more per frame shows action 2 at first and action 17 once the fall
			// lasts longer than longFallMs. fallStartMillis is restamped whenever neither is
			// shown.
			if (speedY >= 5) {
				if (Math.abs(TimeUtils.millis() - fallStartMillis) > AnimationSheet.longFallMs) {
					setAction(17);
				} else {
					setAction(2);
				}
			} else {
				setAction(1);
			}
		} else {
			// Action 7 is used when still on a ladder and action 0 otherwise; the ladder snap from
			// the probe is applied only here.
			if (onLadder && speedX == 0) {
				setAction(7);
			} else {
				if (facing == 1) {
					facing = 1;
				} else {
					facing = 0;
				}
				setAction(0);
			}
			if (snapped != 0) {
				mapX = snappedZ;
				pixelX = snappedD;
			}
		}
		if (action != 17 && action != 2) {
			fallStartMillis = TimeUtils.millis();
		}
		final ScriptCommand command = ScriptCommand.getInstance();
		final int currentAttribute = view.mapModel.mapAttribute[getTileX()][getTileY()];
		// A selectedIndex stays excluded only while the player stands on tiles with that
		// attribute; stepping onto any other attribute clears it.
		if (command.selectedIndex != -1) {
			if (command.selectedIndex != currentAttribute) {
				command.selectedIndex = -1;
			}
		}
		// Clearing eventAttribute lets the next tile entered fire even if it has the same attribute
		// as the last one.
		if (!paused && !ScriptCommand.getInstance().pending) {
			eventAttribute = -1;
			return;
		}
		// While pending, or off an event tile, the tile coordinates fall back to 0,0.
		if (ScriptCommand.getInstance().pending || view.mapModel.mapAttribute[tx][ty] < 20) {
			tx = 0;
			ty = 0;
		}
		// A deferred event pulls in the pad layout each frame and waits while the player is
		// airborne or moving vertically. On the ground it counts speed down, so speed 5 fires on
		// the fifth grounded frame, using the coordinates stored in frameCount and lineIndex.
		if (ScriptCommand.getInstance().pending) {
			PadLayout.pullAll();
			if (jumpPower > 0.0f || (!onLadder && fallAccel > 0)) {
				ScriptCommand.getInstance().pending = true;
			} else if (speedY != 0) {
				ScriptCommand.getInstance().pending = true;
			} else {
				--ScriptCommand.getInstance().speed;
				if (ScriptCommand.getInstance().speed <= 0) {
					ScriptCommand.getInstance().pending = false;
				}
			}
			if (!ScriptCommand.getInstance().pending) {
				final int pendingX = ScriptCommand.getInstance().frameCount;
				final int pendingY = ScriptCommand.getInstance().lineIndex;
				ScriptCommand.getInstance().speed = 5;
				ScriptCommand.getInstance().setScene(eventAttribute, pendingX, pendingY);
				momentumX = 0.0;
				return;
			}
		} else if (eventAttribute != view.mapModel.mapAttribute[tx][ty]) {
			// A new attribute of 50 or more starts its scene at once. Attributes 20 to 49 are
			// deferred while airborne, with the tile stored in frameCount and lineIndex. On the
			// ground pending stays false, so the scene starts at once and speed is reset to 5.
			eventAttribute = view.mapModel.mapAttribute[tx][ty];
			if (eventAttribute >= 20) {
				if (eventAttribute >= 50) {
					ScriptCommand.getInstance().speed = 5;
					ScriptCommand.getInstance().setScene(eventAttribute, tx, ty);
					momentumX = 0.0;
					return;
				}
				if (jumpPower > 0.0f || (!onLadder && fallAccel > 0)) {
					ScriptCommand.getInstance().pending = true;
					ScriptCommand.getInstance().frameCount = tx;
					ScriptCommand.getInstance().lineIndex = ty;
				} else if (speedY != 0) {
					ScriptCommand.getInstance().pending = true;
					ScriptCommand.getInstance().frameCount = tx;
					ScriptCommand.getInstance().lineIndex = ty;
				} else {
					--ScriptCommand.getInstance().speed;
					if (ScriptCommand.getInstance().speed <= 0) {
						ScriptCommand.getInstance().pending = false;
					}
				}
				if (!ScriptCommand.getInstance().pending) {
					ScriptCommand.getInstance().speed = 5;
					ScriptCommand.getInstance().setScene(eventAttribute, tx, ty);
					momentumX = 0.0;
					return;
				}
			}
		} else {
			// Standing on the same attribute as before clears isEventRunning.
			GameSession.getInstance().counters.isEventRunning = false;
		}
	}

	/**
	 * Both sprites start from region 0 with origin 0,0, so setPosition in draw places their
	 * lower-left corner.
	 */
	public final void createSprites() {
		sprite = new Sprite(getRegion(0));
		sprite.setAlpha(1.0f);
		sprite.setOrigin(0.0f, 0.0f);
		weaponSprite = new Sprite(getRegion(0));
		weaponSprite.setAlpha(1.0f);
		weaponSprite.setOrigin(0.0f, 0.0f);
	}

	public final void draw(final Batch batch) {
		// Game y grows downward, so it is flipped: screenY 100 with frameSize 64 draws at 556.
		final int drawY = 720 - screenY - frameSize;
		int drawX;
		boolean flip;
		// Both branches use the same x; facing changes only the horizontal flip, which is true for
		// facing 0.
		if (facing == 0) {
			drawX = screenX;
			flip = true;
		} else {
			drawX = screenX;
			flip = false;
		}

		// pickFrame must run before weaponFrame is read, because it sets weaponFrame and
		// weaponOffsetX for this frame.
		final int baseIndex = pickFrame();
		sprite.setRegion(getRegion(baseIndex));
		sprite.setPosition(drawX, drawY);
		sprite.setFlip(flip, false);
		// The weapon is drawn before the body, so the body covers any overlap.
		if (weaponFrame != -1) {
			weaponSprite.setRegion(getRegion(weaponFrame));
			weaponSprite.setPosition(drawX + weaponOffsetX, drawY);
			weaponSprite.setFlip(flip, false);
			weaponSprite.draw(batch);
		}
		sprite.draw(batch);
		final ComboEffects comboEffects = effects;
		// Fifteen fixed effect slots are scanned; a slot is drawn only when it is on standby and
		// its animCount is not -1.
		for (int i = 0; i < 15; i++) {
			if (comboEffects.locates[i].effectEnabledStandby && comboEffects.locates[i].animCount() != -1) {
				final int anim1 = comboEffects.locates[i].anim1;
				final int anim2 = comboEffects.locates[i].anim2;
				final int mX = comboEffects.locates[i].mX;
				// The effect's y is flipped like the player's, using its position, offsets and
				// shown height.
				final int effectY = 720 - (comboEffects.locates[i].mY + comboEffects.locates[i].offsetY + comboEffects.locates[i].oy1) - comboEffects.locates[i].mShowHeight;
				int effectX;
				boolean effectFlip;
				// MI_LASTVECTOR 0 flips the effect and moves it left by offsetX; any other value
				// moves it right without a flip.
				if (comboEffects.locates[i].MI_LASTVECTOR == 0) {
					effectX = mX - comboEffects.locates[i].offsetX;
					effectFlip = true;
				} else {
					effectX = mX + comboEffects.locates[i].offsetX;
					effectFlip = false;
				}
				// Alpha changes once per drawn frame, so fades follow the draw rate.
				comboEffects.locates[i].doChangeAlpha();
				comboEffects.baseSprite.setRegion(comboEffects.getRegion(anim1));
				comboEffects.baseSprite.setPosition(comboEffects.locates[i].ox1 + effectX, effectY);
				comboEffects.baseSprite.setAlpha(comboEffects.locates[i].fAlpha);
				comboEffects.baseSprite.setFlip(effectFlip, false);
				comboEffects.baseSprite.setSize(comboEffects.locates[i].mShowWidth, comboEffects.locates[i].mShowHeight);
				// The overlay is drawn before the base, so the base sits on top.
				if (anim2 != -1) {
					comboEffects.overlaySprite.setRegion(comboEffects.getRegion(anim2));
					comboEffects.overlaySprite.setPosition(effectX + comboEffects.locates[i].iAttachAnimSubPosX, effectY);
					comboEffects.overlaySprite.setAlpha(comboEffects.locates[i].fAlpha);
					comboEffects.overlaySprite.setFlip(effectFlip, false);
					comboEffects.overlaySprite.setSize(comboEffects.locates[i].mShowWidth, comboEffects.locates[i].mShowHeight);
					comboEffects.overlaySprite.draw(batch);
				}
				comboEffects.baseSprite.draw(batch);
			}
		}
	}

	/**
	 * inputEnabled is public, so setting it to false directly has the same effect.
	 */
	public final void skipNextStep() {
		inputEnabled = false;
	}

	/**
	 * skipNextStep suppresses exactly one super.copyState call, after which stepping resumes.
	 */
	@Override
	public final void copyState() {
		// The flag goes back to true whether or not the step ran, so several skipNextStep calls
		// before one copyState still skip only that one step.
		if (inputEnabled) {
			super.copyState();
		}
		inputEnabled = true;
	}
}
