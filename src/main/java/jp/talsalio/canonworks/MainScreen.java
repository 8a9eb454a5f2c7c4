/*
 * Runs the game screen: it first shows either a fading splash image or an opening slide, then
 * builds a play session, and from then on each render steps the simulation and draws the scene2d
 * stage. restoreFlag, read from the debug flag in the constructor, picks the path. When it is set,
 * the splash runs and loadGame restores a save; when it is clear, the opening slide runs and
 * startNewGame builds a fresh session. After introDone, isTimerRunning chooses between a cannon
 * mode (cannon input, particles, tile collision for targets) and a field mode (standby enemies,
 * shots, player, coins). Fast mode, toggled by show, hide, pause and resume, skips both modes
 * while the stage is still drawn.
 */
package jp.talsalio.canonworks;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.TimeUtils;

import java.util.Locale;

import jp.talsalio.canonworks.combat.CanonMover;
import jp.talsalio.canonworks.combat.Particle;
import jp.talsalio.canonworks.combat.TamaSimulation;
import jp.talsalio.canonworks.actor.BaseActor;
import jp.talsalio.canonworks.actor.HitDetector;
import jp.talsalio.canonworks.effect.map.TextureGridActor;
import jp.talsalio.canonworks.effect.map2.TileMapRenderer;
import jp.talsalio.canonworks.gameloop.GameLoopThread;
import jp.talsalio.canonworks.save.ScenarioManager;
import jp.talsalio.canonworks.zornctrl.AppContext;
import jp.talsalio.canonworks.zornctrl.MapView;
import jp.talsalio.canonworks.zornctrl.MusicPlayer;
import jp.talsalio.canonworks.zornctrl.PadLayout;
import jp.talsalio.canonworks.zornctrl.SceneManager;
import jp.talsalio.canonworks.zornctrl.ScriptCommand;
import jp.talsalio.canonworks.zornctrl.SoundPlayer;
import jp.talsalio.canonworks.zornctrl.StageControl;
import jp.talsalio.canonworks.zornctrl.ui.UIEventSlide;
import jp.talsalio.canonworks.zornmodel.bns.CalcLoginBonus;
import jp.talsalio.canonworks.zornmodel.itemmaster.ItemdataMasterSet;
import jp.talsalio.canonworks.zornmodel.loader.DataLoader;
import jp.talsalio.canonworks.zornmodel.loader.DefaultLoader;

/**
 * ゲーム画面
 */
public final class MainScreen extends BaseScreen {
	
	/**
	 * Created in the constructor and rebuilt in render if null. It is set to null once its
	 * fade-out finishes, so it never reappears after introDone.
	 */
	private FadeSplash splash;
    
    /**
     * Built on the first opening frame and shut down and cleared once isRunning turns true.
     */
    private UIEventSlide introSlide;
    /**
     * Takes input while the opening plays; input moves back to stage when startNewGame runs.
     */
    private Stage introStage;
	/**
	 * Copy of the debug flag taken at construction; it selects the splash-and-load path over the
	 * opening-slide-and-new-game path.
	 */
	private boolean restoreFlag = false;
	/**
	 * Gates render: until it is true, only the splash or opening is drawn and no simulation runs.
	 */
	private boolean introDone = false;
	private Stage stage;

	/**
	 * Started at the end of startNewGame or loadGame. dispose treats null as meaning no session
	 * was ever started.
	 */
	private GameLoopThread enemyThread;

	private CanonWorksGame game;

	/**
	 * Used only for the splash and opening frames; the main stage draws through its own batch.
	 */
	private SpriteBatch batch;

	/**
	 * Sets up drawing and input for the intro frames only; session data is built later, from
	 * render, once the splash or opening completes.
	 */
	public MainScreen(final CanonWorksGame game) {
        super(game);
        this.game = game;

		// ロゴスプラッシュ
		this.splash = new FadeSplash();
		// The batch and stage share the game viewport, which resize keeps in step with the window.
		this.batch = new SpriteBatch();
		this.stage = new Stage(game.viewport);

		Gdx.input.setInputProcessor(stage);

		// DEBUGチェック
        restoreFlag = GameSession.getInstance().counters.isDebug;
        // The debug flag has already been copied into restoreFlag, so clearing it here does not
        // change the path. Fast mode is cleared so the first frames after the intro are not
        // skipped.
        GameSession.getInstance().counters.isDebug = false;
        GameSession.getInstance().counters.isFastMode = false;
	}

	
	/**
	 * Builds a fresh session. The order matters: scenario data loads before the item cache and the
	 * overlays are built, and assets are re-initialised before the loop thread starts, so the
	 * thread never runs against half-set data.
	 */
	private void startNewGame() {
		game.loader.bindStage(stage);
		Gdx.input.setInputProcessor(stage);
        
        // スタートアップ調整
        if (!GameSession.getInstance().progress.commonSaveData.IsHideFieldTutorial) {
            // A stageIndex of 1 starts the field-mode startup sequence in render: 1 becomes 2 and
            // records the time, and 2 becomes 3 once more than 250 ms have passed. When the field
            // tutorial is already hidden, stageIndex is left as it was.
            GameSession.getInstance().elapsedTime = 0L;
            GameSession.getInstance().counters.stageIndex = 1;
        }
        // ここから初期化開始
		DataLoader loader = new DataLoader();
        loader.initDefault();
        // 実績データ初期化
        GameSession.getInstance().progress.commonSaveData.GetMedal = 0;
        // dtype 0 and floor 1 are in place while the default town scenario loads. They are
        // replaced afterwards by dtype -1 and floor 0, which render reads to skip coin markers.
        GameSession.getInstance().progress.commonSaveData.dtype = 0;
        GameSession.getInstance().progress.commonSaveData.floor = 1;
        SoundPlayer.getInstance().loadSounds();
        GameSession.getInstance().progress.loadScenario(ScenarioManager.getDefaultTownFile());
        GameSession.getInstance().progress.commonSaveData.dtype = -1;
        GameSession.getInstance().progress.commonSaveData.floor = 0;
        // The item cache is cleared and then filled again, so items from an earlier session do not
        // stay mapped.
        ItemdataMasterSet.ClearItemDataCache();
        ItemdataMasterSet.initItemDataMap();
        // false selects a new session; loadGame passes true.
        SceneManager.startSession(false);
        SceneManager.buildOverlays(stage);

		// Applies the default set after the overlays exist on stage.
		new DefaultLoader().doDefaultSet();

		// アセットの再設定
		game.loader.initAssets();
        
		// スレッド再起動
        enemyThread = new GameLoopThread();
		// The thread keeps its stopRequested flag, which dispose sets on teardown.
		enemyThread.start();
        
		// ====
		PadLayout.hudActor.barActive[0] = true;
	}

	/**
	 * Restores a session from save. isRunning and isLoading stay false while data, overlays and
	 * assets are rebuilt, and isRunning is set true only at the very end, so render's guards skip
	 * the simulation until then.
	 */
	private void loadGame() {
        game.loader.bindStage(stage);
		Gdx.input.setInputProcessor(stage);
		SoundPlayer.getInstance().loadSounds();
        
		final DataLoader load = new DataLoader();
		// A non-empty token selects the token-based load; an empty token falls back to the plain
		// load.
		if (AppContext.getInstance().appState.token.length() > 0) {
			load.doLoad(AppContext.getInstance().appState.token);
		} else {
			load.doLoad();
		}
		// The day's login bonus, against the date the loaded save last played.
		new CalcLoginBonus().CheckBeforeLoginDate(AppContext.getInstance());
		// Both flags are cleared before the session restarts, so no guarded branch in render
		// treats the game as running or loading mid-restore.
		GameSession.getInstance().counters.isRunning = false;
		GameSession.getInstance().counters.isLoading = false;
        // セッション再開
        SceneManager.startSession(true);
        SceneManager.buildOverlays(stage);

		// アセットの再設定
		game.loader.initAssets();

		// ====
		GameSession.getInstance().progress.resetEquipment();

		// ====
        enemyThread = new GameLoopThread();
		enemyThread.start();

		// ====
		PadLayout.hudActor.barActive[0] = true;
        
        // Set last, after the thread is running, so the first simulated frame sees a complete
        // session.
        GameSession.getInstance().counters.isRunning = true;
	}

	
	/**
	 * Draws one frame. Before introDone it runs the splash or opening, which ends by calling
	 * startNewGame or loadGame. After introDone it steps one of the two simulation modes, unless
	 * fast mode is on, and then draws the stage and checks the BACK key.
	 */
	@Override
	public void render(final float delta) {
		// ====
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// ==== 再生
		if (introDone) {
        	// Fast mode skips every simulation step below, but the stage is still acted and drawn
        	// further down.
        	if (GameSession.getInstance().counters.isFastMode) {
        	    // DO NOT UPDATE!
        	} else {
	        	// isTimerRunning selects cannon mode. Otherwise field mode runs, guarded by iLife
	        	// instead of iCanonLife.
	        	if (GameSession.getInstance().counters.isTimerRunning) {
	        		// No cannon update once iCanonLife reaches 0 or the session is not running.
	        		if (GameSession.getInstance().progress.saveData.iCanonLife <= 0 || !GameSession.getInstance().counters.isRunning) {
	        			// DO NOT UPDATE;
	        		} else {
	        			if (GameSession.getInstance().counters.isSaving) {
	        				if (ScriptCommand.getInstance().paused) {
	        				}
	        			} else if (GameSession.getInstance().counters.isLoading) {
	        				// DO NOT UPDATE;
	        			} else {
	        				// ==============
	                        // 起動時の処理
	                        if (GameSession.getInstance().counters.tickCount == 1) {
	                            // Startup sequence: a tickCount of 1 stamps the time, and after
	                            // more than 250 ms it becomes 3, which hides the cannon tutorial.
	                            // Math.abs makes the test work whichever way the subtraction runs.
	                            GameSession.getInstance().counters.tickCount = 2;
	                            GameSession.getInstance().elapsedTime = TimeUtils.millis();
	                        } else if (GameSession.getInstance().counters.tickCount == 2 && Math.abs(GameSession.getInstance().elapsedTime - TimeUtils.millis()) > 250) {
	                            GameSession.getInstance().counters.tickCount = 3;
	                            GameSession.getInstance().progress.commonSaveData.IsHideCanonTutorial = true;
	                            AppContext.getInstance().hideTutorial(); // チュートリアル終了通知
	                        }

							// The cannon input, particles and targets below are stepped only while
							// tickCount is not 3.
							if (GameSession.getInstance().counters.tickCount != 3) {
								// プレイヤー側の入力操作
								final CanonMover playerRef = StageControl.state.canonMover;
								final HitDetector hitCheck = StageControl.state.hitDetector;

								// The containsKey test comes first because a missing key would
								// make get return null, and unboxing that null would throw.
								// moveSpeed is reset every frame to accel, or to twice accel while
								// flag "1010" is set.
								if (GameSession.getInstance().progress.commonSaveData.mapParts.containsKey("1010") && GameSession.getInstance().progress.commonSaveData.mapParts.get("1010")) {
									playerRef.moveSpeed = playerRef.accel * 2.0f;
								} else {
									playerRef.moveSpeed = playerRef.accel;
								}

								// Button indexes as used here: 0 and 1 move, 2 and 3 turn, 4
								// updates without changing motion values, and 5 through 8 only
								// keep the cannon from being stopped.
								boolean moveLeft = PadLayout.weaponButtons.isButtonPushed(0);
								boolean moveRight = PadLayout.weaponButtons.isButtonPushed(1);
								// 体力回復判定
								if (moveLeft
										&& GameSession.getInstance().progress.commonSaveData.mapParts.containsKey("1014")
										&& GameSession.getInstance().progress.commonSaveData.mapParts.get("1014")
										&& Math.abs(TimeUtils.millis() - playerRef.timeStamp) > 33) {
									// While button 0 is held and flag "1014" is set, life rises by
									// 1 at most once per 33 ms and is capped at 1000. At 60 fps a
									// frame is about 16.7 ms, so the gate opens every second
									// frame, about 30 points per second.
									playerRef.timeStamp = TimeUtils.millis();
									GameSession.getInstance().progress.saveData.iCanonLife++; // 1000MAX
									if (GameSession.getInstance().progress.saveData.iCanonLife >= 1000) {
										GameSession.getInstance().progress.saveData.iCanonLife = 1000;
									}
								}

								if (moveLeft || moveRight) {
									if (moveLeft) {
										// The cast truncates toward zero: a moveSpeed of 2.5 gives
										// moveX -2, and a moveSpeed below 1 gives 0.
										playerRef.moveX = (int) (playerRef.moveSpeed * -1.0f);
									} else if (moveRight) {
										// 横移動のブロック判定
										float stFar = -1.0f;
										// Finds the largest x among the targets, starting from -1.
										// With no targets, stFar stays -1, so any pixelXs[1] above
										// -65 blocks rightward movement.
										for (int idx = hitCheck.targets.size - 1; idx >= 0; idx--) {
											if (stFar < hitCheck.targets.get(idx).x) {
												stFar = hitCheck.targets.get(idx).x;
											}
										}
										// Blocks when the cannon's pixelXs[1] lies within 64 of
										// the farthest target. For example, a target at x 500 and
										// pixelXs[1] 440 give 440 > 436, so moveX becomes 0.
										boolean chkBlock = StageControl.state.canonMover.pixelXs[1] > stFar - 64;
										if (chkBlock) {
											playerRef.moveX = 0;
										} else {
											playerRef.moveX = (int) playerRef.moveSpeed;
										}
									}
									playerRef.update();
								} else {
									// Turning is checked only when neither move button is held, so
									// moving takes priority over turning in the same frame.
									boolean ml = PadLayout.weaponButtons.isButtonPushed(2);
									boolean mr = PadLayout.weaponButtons.isButtonPushed(3);

									// スキル強化判定
	                                float angleSpeed2 = 0.2f;
									// The turn rate doubles from 0.2 to 0.4 while flag "1011" is
									// set. The sign follows the button: 2 is positive and 3 is
									// negative.
									if (GameSession.getInstance().progress.commonSaveData.mapParts.containsKey("1011") && GameSession.getInstance().progress.commonSaveData.mapParts.get("1011")) {
	                                    angleSpeed2 = 0.4f; // 強化角度調整分
									}

									if (ml || mr) {
										if (ml) {
											playerRef.angleSpeed = angleSpeed2;
										} else if (mr) {
											playerRef.angleSpeed = angleSpeed2 * -1.0f;
										}
										// Only angleSpeed and hurtTimer are set here; moveX keeps
										// whatever value the last frame left.
										playerRef.hurtTimer = 2;
										playerRef.update();
									} else if (PadLayout.weaponButtons.isButtonPushed(4)) {
										// Button 4 steps the cannon with its current motion values
										// unchanged.
										playerRef.update();
									} else {
										// 他のボタンが押されていれば停止しない
										boolean otherPressed = false;
										// If any of buttons 5 to 8 is held, motion is not zeroed,
										// so the cannon keeps its last moveX and angleSpeed.
										for (int key = 5; key <= 8; key++) {
											if (PadLayout.weaponButtons.isButtonPushed(key)) {
												otherPressed = true;
												break;
											}
										}
										if (!otherPressed) {
											// 停止
											playerRef.moveX = 0;
											// With no button held, both motion and turning stop
											// before the update.
											playerRef.angleSpeed = 0.0f;
										}
										playerRef.update();
									}
								}

	        					// ====================
	        					// パーティクル処理
	        					final TamaSimulation tama = StageControl.state.tamaSimulation;
	        					// Walks backward so that removeIndex(idx) only shifts elements
	        					// that were already visited. Split children appended at the end
	        					// are not stepped until the next frame.
	        					for (int idx = tama.drops.size - 1; idx >= 0; idx--) {
			        				final Particle test = tama.drops.get(idx);
			        				switch (test.kind) {
		        						case 0: // ドロップ
		        							tama.stepParticle(test);
		        							break;

		        						case 1: // 打ち上げ
				        					tama.stepParticle(test);
		        							break;

		        						case 2: // カバン
				        					if (test.age > 0.0f) {
				        						// The ballistic kinds (2, 3, 4, 6 and 7) share one
				        						// step. On frames with age above 0, velY becomes
				        						// dirY minus 0.5·gravity·age². Because dirY is then
				        						// overwritten with the result, each frame subtracts
				        						// from the previous frame's value rather than from
				        						// the launch value. A particle with age 0 keeps its
				        						// velocity for that frame.
				        						test.velY = (float) (test.dirY - 0.5 * test.getGravity() * test.age * test.age);
				        						test.velX = test.dirX;
				        					}

				        					// Stores the velocity just computed as the base for
				        					// the next frame's formula.
				        					test.dirX = test.velX;
				        					test.dirY = test.velY;
				        					test.advanceAge();

				        					tama.moveParticle(test);

											// 一定角度まで飛んだら5つに分かれる
											if (test.variant == 0 && test.angle < -10.0f) {
												// Setting variant to 1 stops this particle from
												// splitting again; the children are also variant 1,
												// so they never split.
												test.variant = 1;

												// Five kind-2 children start where the parent is,
												// with angles 0, -15, -30, -45 and -60. Each copies
												// the parent's velocity and age before
												// updateVelocity applies its own angle.
												for (int t3 = 0; t3 < 5; t3++) {
													final Particle t3o = new Particle();
													t3o.posX = test.posX;
													t3o.posY = test.posY;
													t3o.tileX = (int) (test.posX / TextureGridActor.tileSize);
													t3o.tileY = (int) (test.posY / TextureGridActor.tileSize);
													t3o.localX = test.posX - test.tileX * TextureGridActor.tileSize;
													t3o.localY = test.posY - test.tileY * TextureGridActor.tileSize;
													t3o.angle = 15.0f * t3 * -1.0f;
													t3o.velX = test.velX;
													t3o.velY = test.velY;
													t3o.age = test.age;
													t3o.kind = 2;
													t3o.variant = 1;
													t3o.updateVelocity();
													tama.drops.add(t3o);
												}

												// The parent is removed after its children are
												// added; the backward walk keeps this from skipping
												// anything.
												tama.drops.removeIndex(idx);
											}
		        							break;

		        						case 3: // まとわりつき
				        					if (test.age > 0.0f) {
				        						test.velY = (float) (test.dirY - 0.5 * test.getGravity() * test.age * test.age);
				        						test.velX = test.dirX;
				        					}

				        					test.dirX = test.velX;
				        					test.dirY = test.velY;

		        							if (test.angle < 1.0f) {
		        								int refIndex = 0;
		        								// Homes on the first target only, so this kind needs
		        								// at least one target in the list.
		        								float dt = StageControl.state.hitDetector.targets.get(refIndex).x - test.posX;
		        								float da = Math.abs(dt);

		        								if (dt < -1.0f) {
		        									if (da >= 60) {
		        										// The nudge is applied after dirX is stored, and the
		        										// next frame resets velX from dirX once age is above
		        										// 0. So the 0.6 change affects only this frame's
		        										// move and does not build up. It applies only when
		        										// the target is 60 or more away: a target 100 to the
		        										// right adds 0.6.
		        										test.velX = (float) (test.velX - 0.6);
		        									}
		        								} else if (dt > 1.0f) {
		        									if (da >= 60) {
		        										test.velX = (float) (test.velX + 0.6);
		        									}
		        								}
		        							}

				        					test.advanceAge();

				        					tama.moveParticle(test);
		        							break;

		        						case 4:
				        					if (test.age > 0.0f) {
				        						test.velY = (float) (test.dirY - 0.5 * test.getGravity() * test.age * test.age);
				        						test.velX = test.dirX;
				        					}

				        					test.dirX = test.velX;
				        					test.dirY = test.velY;

		        							if (test.angle < -1.0f) {
		        								// Once the angle drops below -1, forceHit is set and
		        								// stays set, since nothing here clears it.
		        								test.forceHit = true;
		        							}

				        					test.advanceAge();

				        					tama.moveParticle(test);
		        							break;

		        						case 5:
		        							tama.stepParticle(test);

		        							break;

		        						case 6: // 火付きカバン
				        					if (test.age > 0.0f) {
				        						test.velY = (float) (test.dirY - 0.5 * test.getGravity() * test.age * test.age);
				        						test.velX = test.dirX;
				        					}

				        					test.dirX = test.velX;
				        					test.dirY = test.velY;
				        					test.advanceAge();

				        					tama.moveParticle(test);
											// Same split pattern as kind 2 but triggered earlier,
											// below -5, and producing twelve children.
											if (test.variant == 0 && test.angle < -5.0f) {
												test.variant = 1;

												// 広がった12個の炎カバンを生成
												for (int t3 = 0; t3 < 12; t3++) {
													// Angles run from 45 down in steps of 15, so t3 = 11
													// gives 15·11·-1 + 45 = -120. The children are plain
													// kind 2, variant 1.
													final Particle t3o = new Particle();
													t3o.posX = test.posX;
													t3o.posY = test.posY;
													t3o.tileX = (int) (test.posX / TextureGridActor.tileSize);
													t3o.tileY = (int) (test.posY / TextureGridActor.tileSize);
													t3o.localX = test.posX - test.tileX * TextureGridActor.tileSize;
													t3o.localY = test.posY - test.tileY * TextureGridActor.tileSize;
													t3o.angle = 15.0f * t3 * -1.0f + 45.0f;
													t3o.velX = test.velX;
													t3o.velY = test.velY;
													t3o.age = test.age;
													t3o.kind = 2;
													t3o.variant = 1;
													t3o.updateVelocity();
													tama.drops.add(t3o);
												}

												// Removed after the twelve children are appended, as
												// with kind 2.
												tama.drops.removeIndex(idx);
											}
		        							break;

		        						case 7: // 小炎
		        							if (test.age > 0.0f) {
		        								test.velY = (float) (test.dirY - 0.5 * test.getGravity() * test.age * test.age);
		        								test.velX = test.dirX;
		        							}

		        							test.dirX = test.velX;
		        							test.dirY = test.velY;
		        							test.advanceAge();
		        							tama.moveParticle(test);
		        							break;

				        				default:
				        					break;
			        				}
	        					}

	        					// エフェクト処理
	        					for (int idx = tama.particles.size - 1; idx >= 0; idx--) {
	        						final Particle effect = tama.particles.get(idx);
	        						switch (effect.kind) {
	        							case 0:
	        								// Effect particles of kinds 0 to 3, 6 and 7 use the
	        								// static integrator. Kind 4 is stepped inline, and
	        								// kind 5 and unknown kinds are left untouched.
	        								TamaSimulation.integrateParticle(effect);
	        								break;
	        							case 1:
	        								TamaSimulation.integrateParticle(effect);
	        								break;
	        							case 2:
	        								TamaSimulation.integrateParticle(effect);
	        								break;
	        							case 3:
	        								TamaSimulation.integrateParticle(effect);
	        								break;
	        							case 4: {
	        								// finished is recomputed every frame, so it is true
	        								// only on frames where scale exceeds 15.
	        								effect.finished = false;
	        								effect.posX += effect.velX;
	        								effect.posY += effect.velY;
	        								// This block divides by a literal 64 for tiles, while
	        								// the rest of the file uses TextureGridActor.tileSize.
	        								effect.tileX = (int) (effect.posX / 64.0f);
	        								effect.tileY = (int) (effect.posY / 64.0f);
	        								effect.localX = effect.posX - effect.tileX * 64.0f;
	        								effect.localY = effect.posY - effect.tileY * 64.0f;
	        								final TileMapRenderer effectView = MapView.mapViewport;
	        								int ex = (effectView.startCol * TextureGridActor.tileSize) + effectView.offsetX3;
	        								effect.relX = effect.posX - ex;
	        								int ey = (effectView.startRow * TextureGridActor.tileSize) + effectView.offsetY3;
	        								// depth below flips to a bottom-up 720-high screen for
	        								// a 64-high sprite: relY 100 gives 720 - 100 - 64 =
	        								// 556.
	        								effect.relY = effect.posY - ey;
	        								// 描画用に上下反転
	        								effect.depth = 720.0f - effect.relY - 64.0f;
	        								// scale gains 0.5 per frame, and the effect ends once
	        								// scale passes 15; starting from 0, that is the 31st
	        								// frame (15.5). alpha drops 0.001 per frame over the
	        								// same span.
	        								effect.scale = (float) (effect.scale + 0.5);
	        								effect.alpha = (float) (effect.alpha - 0.001);
	        								effect.angle += effect.spin;
	        								if (effect.scale > 15.0) {
	        									effect.finished = true;
	        								}
	        								break;
	        							}
	        							case 6:
	        								TamaSimulation.integrateParticle(effect);
	        								break;
	        							case 7:
	        								TamaSimulation.integrateParticle(effect);
	        								break;
	        							default:
	        								break;
	        						}
	        					}

	        					// =====
		        				if (StageControl.playerDead) {
		        					// プレイヤー側は撃破演出
		        				} else {
									// エネミー配置があるならば制御
			        				for (int idx = hitCheck.targets.size - 1; idx >= 0; idx--) {
			        					// Targets are walked backward and each one's own update
			        					// runs first. Then accelBase picks the branch: 0 means no
			        					// gravity step, and any other value means the gravity and
			        					// stun logic in the second branch.
			        					hitCheck.targets.get(idx).update();
			        					if (hitCheck.targets.get(idx).accelBase == 0) {
			        						final TileMapRenderer mapView = MapView.mapViewport;
											final BaseActor hunted = hitCheck.targets.get(idx);

			        						// While the detector is active with nothing pending, a
			        						// target without gravity is frozen on both axes for
			        						// this frame; the collision code then moves it by 0.
			        						if (hitCheck.isActive() && hitCheck.pendingCount == 0) {
			        							hitCheck.targets.get(idx).velX = 0;
			        							hitCheck.targets.get(idx).velY = 0;
			        						}

			        						if (hunted.accelBase > 0) {
			        							if (hunted.accel == 0 && hunted.stunTimer <= 0) {
			        								hunted.accel += hunted.accelBase; // 重力イベント
			        							}
			        						}

			        						// tileX and subX give the column and the offset inside
			        						// it. A non-zero subX means the actor straddles two
			        						// columns, so both are tested.
			        						hunted.tileX = (int) (hunted.x / TextureGridActor.tileSize); // 横位置
			        						hunted.subX = hunted.x - (hunted.tileX * TextureGridActor.tileSize); // 位置計算

			        						// 縦方向マップチップの高さ計算
			        						if (hunted.velY > 0) { // Down
			        							// ===== 足下衝突判定
			        							int lowerY = (int) ((hunted.y + hunted.velY + 64) / TextureGridActor.tileSize);

			        							// A tile attribute of 1 blocks. Both the left column
			        							// and, if straddling, the right column must be clear
			        							// for the move to go ahead. Actors with collides
			        							// false skip the tile test and move freely.
			        							int collX = (int) (hunted.x / TextureGridActor.tileSize);
			        							int walkX = 0;
			        							if (hunted.subX != 0) {
					        						walkX = (int) ((hunted.x + 64) / TextureGridActor.tileSize);
					        					} else {
					        						walkX = collX;
					        					}

			        							if (hunted.collides) {
					        						if (mapView.mapModel.mapAttribute[collX][lowerY] != 1 && mapView.mapModel.mapAttribute[walkX][lowerY] != 1) {
					        							// 接触してないので下げる
					        							hunted.y += hunted.velY;
					        							hunted.tileY = (int) (hunted.y / TextureGridActor.tileSize);
					        						} else {
					        							// 接触
					        							hunted.velY = 0;
					        							// Snap onto the blocking row: the actor's tile
					        							// becomes the row above it, y becomes the top
					        							// of that row, and any overshoot is dropped.
					        							hunted.tileY = lowerY - 1;
					        							hunted.y = hunted.tileY * TextureGridActor.tileSize; // 位置初期化
					        						}
			        							} else {
			        								// 押し出し
			        								hunted.y += hunted.velY;
			        								hunted.tileY = (int) (hunted.y / TextureGridActor.tileSize);
			        							}
			        						} else if (hunted.velY < 0) { // Upper
			        							// Rising probes the row at the new top edge. The
			        							// move clamps at y 0 and stops vertical speed there,
			        							// so actors cannot go above the map.
			        							int upperY = (int) ((hunted.y + hunted.velY) / TextureGridActor.tileSize);

			        							int collX = (int) (hunted.x / TextureGridActor.tileSize);
			        							int walkX = 0;
					        					if (hunted.subX != 0) {
					        						walkX = (int) ((hunted.x + 64) / TextureGridActor.tileSize);
					        					} else {
					        						walkX = collX;
					        					}

			        							if (hunted.collides) {
	        										// 接触しないならば上げる
					        						if (mapView.mapModel.mapAttribute[collX][upperY] != 1 && mapView.mapModel.mapAttribute[walkX][upperY] != 1) {
					        							hunted.y += hunted.velY;
					        							if (hunted.y <= 0.0f) {
					        								hunted.y = 0.0f;
					        								hunted.velY = 0;
					        							}
					        							hunted.tileY = (int) (hunted.y / TextureGridActor.tileSize);
					        						} else {
					        							// 接触
					        							hunted.velY = 0;
					        							// Hitting a ceiling snaps the actor to the top of
					        							// the row below it and clears any stun.
					        							hunted.tileY = upperY + 1;
					        							hunted.y = hunted.tileY * TextureGridActor.tileSize; // 位置初期化
					        							hunted.stunTimer = 0;
					        						}
			        							} else {
			        								// 押し出し
			        								hunted.y += hunted.velY;
				        							if (hunted.y <= 0.0f) {
				        								hunted.y = 0.0f;
				        								hunted.velY = 0;
				        							}
			        								hunted.tileY = (int) (hunted.y / TextureGridActor.tileSize);
			        							}
			        						} else {
			        							hunted.y += hunted.velY;
			        							hunted.tileY = (int) (hunted.y / TextureGridActor.tileSize);
			        						}

			        						hunted.subY = hunted.y - (hunted.tileY * TextureGridActor.tileSize);

			        						// 横移動の判定に使う上下のチップ行
			        						int targetY = (int) (hunted.y / TextureGridActor.tileSize);
			        						// targetY and nextY are the rows covered by the
			        						// actor's 64-pixel height; nextY differs only when y
			        						// is not aligned to a row.
			        						int nextY;
				        					if (hunted.subY != 0) {
				        						nextY = (int) ((hunted.y + 64) / TextureGridActor.tileSize);
				        					} else {
				        						nextY = targetY;
				        					}
				        					
				        					// Moving right probes the column at the right edge,
				        					// x + velX + 64. A block there snaps the actor
				        					// flush against it and calls setState(1).
				        					if (hunted.velX > 0) {
				        						int leftX = (int) ((hunted.x + hunted.velX + 64) / TextureGridActor.tileSize);

				        						if (hunted.collides) {
				        							if (mapView.mapModel.mapAttribute[leftX][targetY] != 1 && mapView.mapModel.mapAttribute[leftX][nextY] != 1) {
				        								hunted.x += hunted.velX;
				        							} else {
				        								// スタック処理へ
				        								hunted.velX = 0;
				        								hunted.tileX = leftX - 1;
				        								hunted.x = hunted.tileX * TextureGridActor.tileSize; // 位置初期化
										                hunted.setState(1);
				        							}
				        						} else {
				        							hunted.x += hunted.velX;
				        						}
				        					} else if (hunted.velX < 0) {

				        						// Moving left probes the column at the new left
				        						// edge, x + velX.
				        						int rightX = (int) ((hunted.x + hunted.velX) / TextureGridActor.tileSize);

				        						// Moving left stops once x is less than
				        						// player.pixelXs[1] + 64, and setState(2) marks
				        						// that stop. The tile test that follows then moves
				        						// the actor by 0.
				        						boolean chkWall = (StageControl.state.canonMover.pixelXs[1] + 64) > hunted.x;
				        						if (chkWall) {
				        							hunted.velX = 0;
										            hunted.setState(2);
				        						}

				        						if (hunted.collides) {
				        							if (mapView.mapModel.mapAttribute[rightX][targetY] != 1 && mapView.mapModel.mapAttribute[rightX][nextY] != 1) {
				        								hunted.x += hunted.velX;
				        								if (hunted.x <= 0.0f) {
				        									hunted.x = 0.0f;
				        									hunted.velX = 0;
				        								}
				        							} else {
				        								// スタック処理へ
				        								hunted.velX = 0;
				        								hunted.tileX = rightX + 1;
				        								hunted.x = hunted.tileX * TextureGridActor.tileSize; // 位置初期化
										                hunted.setState(1);
				        							}
				        						} else {
				        							hunted.x += hunted.velX;
				        							// ====
				        							if (hunted.x <= 0.0f) {
				        								hunted.x = 0.0f;
				        								hunted.velX = 0;
				        							}
				        						}
				        					}

				        					// 画面上の位置
				        					int px = (mapView.startCol * TextureGridActor.tileSize) + mapView.offsetX3;
				        					// Screen position is world position minus the
				        					// viewport's first visible pixel, which is the start
				        					// column or row times tileSize plus the offset.
				        					hunted.screenX = (hunted.x - px);
				        					int py = (mapView.startRow * TextureGridActor.tileSize) + mapView.offsetY3;
				        					hunted.screenY = (hunted.y - py);

			        					} else {
					        				// Gravity branch. Motion comes from accel, accelSum
					        				// and phase, and stunTimer replaces the fall with
					        				// jumpSpeed for as long as it lasts.
					        				final TileMapRenderer mapView = MapView.mapViewport;
					        				final BaseActor hunted = hitCheck.targets.get(idx);

					        				// Unlike the no-gravity branch, only horizontal speed
					        				// is frozen here, so falling continues.
					        				if (hitCheck.isActive() && hitCheck.pendingCount == 0) {
					        					hunted.velX = 0;
					        				}

					        				if (hunted.accelBase > 0) {
					        					if (hunted.accel == 0 && hunted.stunTimer <= 0) {
					        						hunted.accel += hunted.accelBase; // 重力イベント
					        					}
					        				}

					        				hunted.tileX = (int) (hunted.x / TextureGridActor.tileSize); // 横位置
					        				hunted.subX = hunted.x - (hunted.tileX * TextureGridActor.tileSize); // 位置計算
					        					
					        				// Vertical speed at the start of the frame, kept for
					        				// the checks at the end of this branch.
					        				int dropSpeed = (int) hunted.velY;

					        				if (hunted.accel > 0) {
					        					// Probes the row under the bottom edge after moving
					        					// by accel alone. When it is clear and the actor is
					        					// not stunned, velY is zeroed so that the accelSum
					        					// added below becomes the whole falling speed.
					        					int desAccel = (int) (hunted.y + hunted.accel);
					        					int desTileY = (desAccel + 64) / TextureGridActor.tileSize;

					        					int leftX = (int) (hunted.x / TextureGridActor.tileSize);

					        					int stepX = 0;
					        					if (hunted.subX != 0) {
					        						stepX = (int) ((hunted.x + 64) / TextureGridActor.tileSize);
					        					} else {
					        						stepX = leftX;
					        					}
					        					if (mapView.mapModel.mapAttribute[leftX][desTileY] != 1
					        							&& mapView.mapModel.mapAttribute[stepX][desTileY] != 1) {
					        						if (hunted.stunTimer <= 0) {
					        							hunted.velY = 0;
					        						}
					        					} else {
					        						// 足下にブロックがあるので加速を止める
					        						hunted.accel = 0;
					        						// A block underneath resets the gravity build-up:
					        						// accel and accelSum become 0 and phase returns to
					        						// 3.
					        						hunted.accelSum = 0;
								                    hunted.phase = 3;
					        					}
					        				}

					        				// An actor that began the frame rising by 2 or more
					        				// has its speed replaced with fallSpeed before
					        				// acceleration is added.
					        				if (dropSpeed <= -2) {
					        					hunted.velY = hitCheck.fallSpeed;
					        				}
					        				// 落下加速度
					        				if (hunted.stunTimer <= 0) {
					        					// accelSum grows by accel each frame and velY grows
					        					// by accelSum, capped at maxFall. With accel 1 and
					        					// velY zeroed each frame above, the falling speed
					        					// runs 1, 2, 3 and so on up to the cap.
					        					hunted.accelSum += hunted.accel;
					        					hunted.velY += hunted.accelSum;
					        					if (hunted.velY >= hitCheck.maxFall) {
					        						hunted.velY = hitCheck.maxFall;
					        					}
					        				} else {
					        					// A stunned actor is driven at jumpSpeed instead of
					        					// falling.
					        					hunted.velY = hitCheck.jumpSpeed;
					        				}

					        				// 縦方向マップチップの高さ計算
					        				if (hunted.velY > 0) { // Down
					        					// Row under the bottom edge, 64 below y, after
					        					// this frame's move. With a tile size of 64, y
					        					// 100 and velY 10 give (100 + 10 + 64) / 64 = 2.
					        					int lowerY = (int) ((hunted.y + hunted.velY + 64) / TextureGridActor.tileSize);

					        					int collX = (int) (hunted.x / TextureGridActor.tileSize);
					        					int walkX = 0;
					        					if (hunted.subX != 0) {
							        				walkX = (int) ((hunted.x + 64) / TextureGridActor.tileSize);
							        			} else {
							        				walkX = collX;
							        			}

					        					if (hunted.collides) {
							        				if (mapView.mapModel.mapAttribute[collX][lowerY] != 1 && mapView.mapModel.mapAttribute[walkX][lowerY] != 1) {
							        					// 接触してないので下げる
							        					hunted.y += hunted.velY;
							        					hunted.tileY = (int) (hunted.y / TextureGridActor.tileSize);
							        					if (hunted.accelBase > 0) {
							        						// accel is recomputed from phase, starting from
							        						// phase 3 after each reset. It is held to at least 1
							        						// and at most 2, and phase only grows while accel is
							        						// still below 2.
							        						hunted.accel = hunted.accelBase * (hunted.phase * hunted.phase) / 5 / 48;
							        						if (hunted.accel <= 0) {
							        							hunted.accel = 1;
							        						}
							        						if (hunted.accel >= 2) {
							        							hunted.accel = 2;
							        						} else {
							        							hunted.phase++;
							        						}
							        					}
							        				} else {
							        					// 接触
							        					hunted.velY = 0;
							        					hunted.tileY = lowerY - 1;
							        					hunted.y = hunted.tileY * TextureGridActor.tileSize; // 位置初期化
							        					hunted.accel = 0;
							        					hunted.accelSum = 0;
										                hunted.phase = 3;
							        				}
					        					} else {
					        						// 押し出し
					        						hunted.y += hunted.velY;
					        						hunted.tileY = (int) (hunted.y / TextureGridActor.tileSize);
					        						if (hunted.accelBase > 0) {
					        							hunted.accel = hunted.accelBase * (hunted.phase * hunted.phase) / 5 / 48;
					        							if (hunted.accel <= 0) {
					        								hunted.accel = 1;
					        							}
					        							if (hunted.accel >= 2) {
					        								hunted.accel = 2;
					        							} else {
					        								hunted.phase++;
					        							}
					        						}
					        					}
					        				} else if (hunted.velY < 0) { // Upper
					        					// Rising clears the gravity build-up, so each fall
					        					// starts again from phase 3.
					        					hunted.accel = 0;
					        					hunted.accelSum = 0;
									            hunted.phase = 3;

					        					int upperY = (int) ((hunted.y + hunted.velY) / TextureGridActor.tileSize);
					        					int collX = (int) (hunted.x / TextureGridActor.tileSize);
					        					int walkX = 0;
							        			if (hunted.subX != 0) {
							        				walkX = (int) ((hunted.x + 64) / TextureGridActor.tileSize);
							        			} else {
							        				walkX = collX;
							        			}

							        			if (hunted.collides) {
			        								// 接触しないならば上げる
							        				if (mapView.mapModel.mapAttribute[collX][upperY] != 1 && mapView.mapModel.mapAttribute[walkX][upperY] != 1) {
							        					hunted.y += hunted.velY;
							        					if (hunted.y <= 0.0f) {
							        						hunted.y = 0.0f;
							        						hunted.velY = 0;
							        					}
							        					hunted.tileY = (int) (hunted.y / TextureGridActor.tileSize);
							        				} else {
							        					// 接触
							        					hunted.velY = 0;
							        					hunted.tileY = upperY + 1;
							        					hunted.y = hunted.tileY * TextureGridActor.tileSize; // 位置初期化
							        					hunted.stunTimer = 0;
							        				}
			        							} else {
			        								// 押し出し
			        								hunted.y += hunted.velY;
			        								if (hunted.y <= 0.0f) {
			        									hunted.y = 0.0f;
			        									hunted.velY = 0;
			        								}
			        								hunted.tileY = (int) (hunted.y / TextureGridActor.tileSize);
			        							}
					        				} else {
					        					hunted.y += hunted.velY;
					        					hunted.tileY = (int) (hunted.y / TextureGridActor.tileSize);
					        				}

					        				// エネミーのスタン時間
					        				hunted.stunTimer -= hitCheck.fallSpeed;
					        				// The stun timer drops by fallSpeed each frame and is
					        				// floored at 0 so the <= 0 tests above stay
					        				// consistent.
					        				if (hunted.stunTimer <= 0) {
					        					hunted.stunTimer = 0;
					        				}

					        				hunted.subY = hunted.y - (hunted.tileY * TextureGridActor.tileSize);

					        				// 横移動の判定に使う上下のチップ行
					        				int targetY = (int) (hunted.y / TextureGridActor.tileSize);
					        				int nextY;
						        			if (hunted.subY != 0) {
							        			nextY = (int) ((hunted.y + 64) / TextureGridActor.tileSize);
						        			} else {
						        				nextY = targetY;
						        			}

						        			if (hunted.velX > 0) {
						        				// Same right and left wall handling as the
						        				// no-gravity branch, including the stop against the
						        				// cannon's pixelXs[1] + 64 with setState(2).
						        				int leftX = (int) ((hunted.x + hunted.velX + 64) / TextureGridActor.tileSize);

						        				if (hunted.collides) {
						        					if (mapView.mapModel.mapAttribute[leftX][targetY] != 1 && mapView.mapModel.mapAttribute[leftX][nextY] != 1) {
						        						hunted.x += hunted.velX;
						        					} else {
						        						// スタック処理へ
						        						hunted.velX = 0;
						        						hunted.tileX = leftX - 1;
						        						hunted.x = hunted.tileX * TextureGridActor.tileSize; // 位置初期化
										                hunted.setState(1);
						        					}
						        				} else {
						        					hunted.x += hunted.velX;
						        				}
						        			} else if (hunted.velX < 0) {
						        				int rightX = (int) ((hunted.x + hunted.velX) / TextureGridActor.tileSize);

						        				boolean chkWall = (StageControl.state.canonMover.pixelXs[1] + 64) > hunted.x;
						        				if (chkWall) {
						        					hunted.velX = 0;
										            hunted.setState(2);
						        				}

						        				if (hunted.collides) {
						        					if (mapView.mapModel.mapAttribute[rightX][targetY] != 1 && mapView.mapModel.mapAttribute[rightX][nextY] != 1) {
						        						hunted.x += hunted.velX;
						        						if (hunted.x <= 0.0f) {
						        							hunted.x = 0.0f;
						        							hunted.velX = 0;
						        						}
						        					} else {
						        						// スタック処理へ
						        						hunted.velX = 0;
						        						hunted.tileX = rightX + 1;
						        						hunted.x = hunted.tileX * TextureGridActor.tileSize; // 位置初期化
										                hunted.setState(1);
						        					}
						        				} else {
						        					hunted.x += hunted.velX;
						        					// ====
						        					if (hunted.x <= 0.0f) {
						        						hunted.x = 0.0f;
						        						hunted.velX = 0;
						        					}
						        				}
						        			}

				        					// 画面上の位置
				        					int px = (mapView.startCol * TextureGridActor.tileSize) + mapView.offsetX3;
				        					hunted.screenX = hunted.x - px;
				        					int py = (mapView.startRow * TextureGridActor.tileSize) + mapView.offsetY3;
				        					hunted.screenY = hunted.y - py;

						        			// 着地したら足下のブロックを確認してスタンさせる
						        			if (dropSpeed <= -2) {
							        			// An actor that started the frame rising, has now
							        			// stopped vertically and has a blocking tile under
							        			// either covered column is stunned for its
							        			// stunDuration.
							        			if (hunted.stunTimer <= 0 && hunted.velY == 0) {
							        				int downY = (int) ((hunted.y + 64) / TextureGridActor.tileSize);
							        				int leftX = (int) (hunted.x / TextureGridActor.tileSize);
							        				int stepX = 0;
							        				if (hunted.subX != 0) {
							        					stepX = (int) ((hunted.x + 64) / TextureGridActor.tileSize);
							        				} else {
							        					stepX = leftX;
							        				}
							        				if (mapView.mapModel.mapAttribute[leftX][downY] == 1
							        						|| mapView.mapModel.mapAttribute[stepX][downY] == 1) {
							        					hunted.stunTimer = hunted.stunDuration;
							        				}
							        			}
						        			}
			        					}
			        				}
			        				
		        					// Runs once per cannon frame, after all targets have moved,
		        					// and only while the player is not dead.
		        					MapView.zoomIn();
		        				}
	        				}
	        			}
	        		}
	        	} else if (GameSession.getInstance().progress.saveData.iLife > 0 && GameSession.getInstance().counters.isRunning) {
	        		// While saving, only the field player steps, and only when the script is
	        		// paused.
	        		if (GameSession.getInstance().counters.isSaving) {
	        			if (ScriptCommand.getInstance().paused) {
	        				StageControl.state.player.update();
	        			}
	        		} else if (!GameSession.getInstance().counters.isLoading) {
	        			// 起動時の処理
	        			if (GameSession.getInstance().counters.stageIndex == 1) {
	        				// Same 250 ms startup sequence as cannon mode, using stageIndex;
	        				// reaching 3 hides the field tutorial.
	        				GameSession.getInstance().counters.stageIndex = 2;
	        				GameSession.getInstance().elapsedTime = TimeUtils.millis();
	        			} else if (GameSession.getInstance().counters.stageIndex == 2 && Math.abs(GameSession.getInstance().elapsedTime - TimeUtils.millis()) > 250) {
	        				GameSession.getInstance().counters.stageIndex = 3;
	        				GameSession.getInstance().progress.commonSaveData.IsHideFieldTutorial = true;
	        				AppContext.getInstance().hideTutorial(); // チュートリアル終了通知
	        			}

	        			if (GameSession.getInstance().counters.stageIndex != 3 && !StageControl.playerDead) {
	        				// 待機中のエネミーを動かす
	        				if (StageControl.state.enemies != null) {
	        					// Only enemies with EnemyEnabledStandby move here.
	        					int groupCount = StageControl.state.enemies.length;
	        					// Enemies are grouped. Each enemy whose EnemyEnabledStandby flag
	        					// is set runs its motion, and then its group updates it by index.
	        					int groupIndex = 0;
	        					while (groupIndex < groupCount) {
	        						int enemyIndex = 0;
	        						int enemyCount = StageControl.state.enemies[groupIndex].enemies.length;
	        						while (enemyIndex < enemyCount) {
	        							if (StageControl.state.enemies[groupIndex].enemies[enemyIndex].EnemyEnabledStandby) {
	        								StageControl.state.enemies[groupIndex].enemies[enemyIndex].doMotion();
	        								StageControl.state.enemies[groupIndex].updateEnemy(enemyIndex);
	        							}
	        							enemyIndex++;
	        						}
	        						groupIndex++;
	        					}
	        				}
	        				// The player's shots move, then hit the enemies; then the field player
	        				// steps.
	        				StageControl.moveShots();
	        				StageControl.checkShotHits();
	        				StageControl.state.player.update();
	        				// A dtype below 0 skips the dungeon's coins; startNewGame leaves it at
	        				// -1.
	        				if (GameSession.getInstance().progress.commonSaveData.dtype >= 0 && StageControl.state.markers != null) {
	        					// Coins are updated and then collected, and only when dtype is
	        					// non-negative and markers exist.
	        					StageControl.state.markers.updateCoins();
	        					StageControl.state.markers.collectCoins();
	        				}
	        				// Runs once per field frame after the player and shots have moved.
	        				MapView.zoomIn();
	        			}
	        		}
	        	}
        	}

			// ==========================
			// UI更新
			stage.act(Gdx.graphics.getDeltaTime());
			// The stage acts and draws every frame after the intro, including frames where fast
			// mode or a guard skipped the simulation.
			stage.draw();

			// 戻るキー通知
			if (Gdx.input.isKeyPressed(Input.Keys.BACK)) {
				// BACK is ignored during a load. The return only ends the frame, since nothing
				// follows it.
				if (!GameSession.getInstance().counters.isLoading) {
					AppContext.getInstance().onBack();
				}
				return;
			}
		} else {
        	// With restoreFlag clear, the opening slide plays. With it set, the splash fades in,
        	// the save loads while the splash is opaque, and the splash fades out.
        	if (!restoreFlag) {
        		game.camera.update();
            	batch.setProjectionMatrix(game.camera.combined);
            	batch.begin();

            	// イベントスライダー連結
            	if (introSlide == null) {
            	    // isRunning is cleared while the slide is built; the loop below waits for it
            	    // to become true before leaving the opening.
            	    GameSession.getInstance().counters.isRunning = false;
            	    introStage = new Stage(game.viewport);
            	    // The slide's stage takes input until the opening ends.
            	    Gdx.input.setInputProcessor(introStage);
            	    introSlide = new UIEventSlide(0);
            	    introSlide.setOpeningMode(true);
            	    introSlide.parentGrp(null);
            	    introSlide.setPosition(0, 0);
            	    introSlide.setSize(1280.0f, 720.0f);
            	    introStage.addActor(introSlide);
            	}

    			// ====
    			introStage.act(Gdx.graphics.getDeltaTime());
    			introStage.draw();
                batch.end();

                // When isRunning becomes true, the opening is torn down and the session starts on
                // the same frame; introDone takes the simulation path from the next render.
                if (GameSession.getInstance().counters.isRunning) {
                    // ====
                    introDone = true;
                    // The slide stage is disposed and cleared, so a later frame cannot draw it.
                    introStage.dispose();
                    introSlide.shutdown();
                    introSlide = null;

                    // DEBUG
                    if (restoreFlag) {
                        loadGame();
                    } else {
                        startNewGame();
                    }
                }
            } else {
				// Splash path: it fades in, triggers the load once at full opacity, then fades out
				// and hands over to the main loop.
				game.camera.update();
	        	batch.setProjectionMatrix(game.camera.combined);
	        	batch.begin();

				// Guards against a cleared splash; it is rebuilt only if this path runs again with
				// splash null.
				if (splash == null) {
					splash = new FadeSplash();
				}

				splash.render(batch);
				batch.end();

				// fadeState is read after render has moved alpha, so a state reflects this frame's
				// fade step.
				final int splashState = splash.fadeState();
				if (splashState == 1) {
					// ====
					if (restoreFlag) {
						loadGame();
					} else {
						startNewGame();
					}

					// Clearing fadingIn starts the fade-out and keeps state 1 from recurring, so
					// the load runs exactly once.
					splash.fadingIn = false;
				}

				if (splashState == 2) {
					// ====
					introDone = true;
					// At state 2 alpha is 0 and the splash is no longer drawn, so its texture is
					// released and the splash dropped.
					splash.texture.dispose();
					splash = null;
				}
            }
		}
	}

	/**
	 * Keeps the shared viewport, used by both stage and introStage, in step with the window size.
	 */
	@Override
	public void resize(final int width, final int height) {
		super.resize(width, height);
		game.viewport.update(width, height);
	 }

	/**
	 * Returning to this screen clears fast mode so the simulation steps again.
	 */
	@Override
	public void show() {
		super.show();

        // 高速モードリセット
        GameSession.getInstance().counters.isFastMode = false;
	}

	/**
	 * Leaving the screen tears everything down through dispose, then turns on fast mode so any
	 * further render skips the simulation.
	 */
	@Override
	public void hide() {
		// ====
		dispose();

        // 高速モード起動
        GameSession.getInstance().counters.isFastMode = true;
	}

	/**
	 * While paused, render still draws the stage but skips the simulation.
	 */
	@Override
	public void pause() {
		super.pause();

        // 高速モード起動
        GameSession.getInstance().counters.isFastMode = true;
	}

	/**
	 * Resuming clears fast mode so stepping continues from the state left at pause.
	 */
	@Override
	public void resume() {
		super.resume();

		// 復帰処理
        GameSession.getInstance().counters.isFastMode = false;
	}

	/**
	 * Releases resources in two stages. If no session was started, only the batch, music and stage
	 * are released; otherwise map textures, stage control, pad atlases, app context, sounds and
	 * music are released too, and the loop thread is asked to stop.
	 */
	@Override
	public void dispose() {
		super.dispose();

		// ============
		batch.dispose();

		// Before a session starts (splash or opening) only the music and the stage exist.
		if (enemyThread == null) {
			MusicPlayer.getInstance().releaseMusic();
			stage.dispose();
			return;
		}

		// ============
		MapView.disposeTextures();
		// Map textures are released before the stage-control objects.
		StageControl.disposeAll();

		if (PadLayout.atlas != null) {
			PadLayout.atlas.dispose();
		}

		// Any exception from this atlas release is swallowed, so teardown carries on to the
		// buttons, sounds, music, thread and stage.
		try {
			PadLayout.hudActor.atlas.dispose();
		} catch (Exception e) {
		}

		PadLayout.weaponButtons.disposeAtlas();

		AppContext.getInstance().release();

		// ====
		SoundPlayer.getInstance().releaseSounds();
		MusicPlayer.getInstance().releaseMusic();

		// スレッド終了
		enemyThread.stopRequested = true;

		// The stage is disposed last in both branches, after the thread has been told to stop.
		stage.dispose();
	}


	/**
	 * スプラッシュ画像フェード.
	 */
	private final class FadeSplash {
		/**
		 * Centre position, recomputed on every render from the sprite's size.
		 */
		float splashX;
		float splashY;

		/**
		 * Opacity, moved by 0.05 per render and kept within 0 to 1.
		 */
		float alpha = 0f;

		boolean finished = false;
		/**
		 * True while fading in; MainScreen clears it after the load to start the fade-out.
		 */
		boolean fadingIn = true;

		public Texture texture;
		public Sprite sprite;

		/**
		 * The Japanese locale selects wait1.jpg, and every other locale selects wait1en.jpg. The
		 * sprite starts fully transparent.
		 */
		public FadeSplash() {
			if (Locale.getDefault().getLanguage().equals("ja")) {
	    		this.texture = new Texture(Gdx.files.internal("wait1.jpg"));
	    	} else {
	    		this.texture = new Texture(Gdx.files.internal("wait1en.jpg"));
	    	}
	        this.sprite = new Sprite(this.texture);

	    	this.alpha = 0f;
	    	this.sprite.setAlpha(this.alpha);
		}

		/**
		 * スプラッシュ画像をフェードしながら描画します。
		 */
		public void render(final SpriteBatch batch) {
			// 中央寄せ
			this.splashX = (1280.0f - this.sprite.getWidth()) / 2.0f;
			// Centres on a 1280 by 720 screen: an 800-wide sprite gives x = (1280 - 800) / 2 =
			// 240.
			this.splashY = (720.0f - this.sprite.getHeight()) / 2.0f;

			this.sprite.setAlpha(this.alpha);
			this.sprite.setPosition(this.splashX, this.splashY);
			this.sprite.draw(batch);

			if (fadingIn) {
				// One step per render, so starting from 0 a fade takes about 20 frames.
				this.alpha += 0.05;
			} else {
				this.alpha -= 0.05;
			}
			// The clamps land alpha exactly on 1.0 or 0.0 even when the float sums overshoot, so
			// the equality tests in fadeState can match.
			if (this.alpha >= 1.0f) {
				this.alpha = 1.0f;
			}
			if (this.alpha <= 0.0f) {
				this.alpha = 0.0f;
			}
		}

		/**
		 * Returns 0 while fading, 1 once fully faded in with fadingIn still set, and 2 once fully
		 * faded out after fadingIn was cleared.
		 */
		public int fadeState() {
			int status = 0;

			// The fade direction is checked together with alpha, so the initial alpha of 0 while
			// fading in counts as state 0, not 2.
			if (this.fadingIn && this.alpha == 1.0f) {
				status = 1; // フェードイン完了
			} else {
				if (!this.fadingIn && this.alpha == 0.0f) {
					status = 2; // フェードアウト完了
				}
			}

			return status;
		}
	}
}
