/*
 * Moves and animates one shot on the stage map and runs its per-shot motion script.
 * setGLEffectSprite must supply the ShotEffect before init, because init reads power, defence,
 * attribute, tracking, size and the motion timeline from it. Each doMotion call walks the
 * timeline's master commands in order and runs one sub-command from the first whose condition
 * matches, such as an enemy in range, an elapsed wait, a one-time trigger, an alpha or spread
 * threshold, or a hit. Sub-commands set move vectors, scale, alpha, play sounds, add life, fire
 * more shots or call drop. drop clears bShotEnabled, which makes later doMotion calls return at
 * once.
 */
package jp.talsalio.canonworks.zornmodel.spritelocate;

import jp.talsalio.canonworks.GameSession;
import jp.talsalio.canonworks.combat.EnemyManager;
import jp.talsalio.canonworks.combat.ShotEffect;
import jp.talsalio.canonworks.param.Timeline;
import jp.talsalio.canonworks.zornctrl.SoundPlayer;
import jp.talsalio.canonworks.zornctrl.StageControl;
import jp.talsalio.canonworks.zornmodel.data.userdata.SaveData;

public class ShootSpriteLocate {
	public int mapPx;
	public int mapPy;
	public int mapx;
	public int mapy;
	public int mX;
	public int mY;
	public int iPower = 0;
	public int iDiffence = 0;
	public int iAttribute = 0;						//属性
	private Timeline eMotion;						//動き（攻撃のパターン）
	public EnemySpriteLocate espr;				//当たったエネミーのスプライト
	public boolean bHitEnemy = false;				//敵に当たった
	public int iShotIndex = 0;						//ショット番号
	private ShotEffect objSh;						//ショットパラメータ

	public boolean bShotEnabled = false;			//ショットヒット範囲有効

	public boolean effectEnabled = false;			//エフェクト表示の有効
	public boolean effectEnabledStandby = false;	//エフェクト待機状態

	public boolean bTracking = false;				//追尾機能
	public int iTrackingSprIndex = -1;				//追尾機能使用スプライトインデックス
	public int iTrackingOlId = -1;					//追尾機能のスプライト

	public int mDrawOffsetX = 0;					//描画位置調整用変数
	public int mDrawOffsetY = 0;					//描画位置調整用変数

	public int mVectorX = 0;							//移動ベクター
	public int mVectorY = 0;							//移動ベクター

	public float fSpread = 1.0f;					//描画サイズ
	public int mDrawMMX_TH;
	public int mDrawMMY_TH;

	public int iStaticVectorX = 0;						//移動ベクター（固定）
	public int iStaticVectorY = 0;						//移動ベクター（固定）

	public int mShowWidth = 0;						//表示サイズX
	public int mShowHeight = 0;					//表示サイズY

	public boolean bWallStop = true;				//壁ヒット時停止

	/**
	 * Facing flag: 0 after a positive X vector, 1 after a negative one. attackX1 uses it to choose
	 * the right or left attack area.
	 */
	public int MI_LASTVECTORX = 0;				//反転

	public int mGravityVector = 0;						//重力による下方向ベクター
	public int mGravityAddVector = 0;					//加速度
	public int mGravityTime = 1;						//タイム
	public int mJumpPower = 0;							//ジャンプ力

	public int iAnim = 0;
	public long beforeAnim = 0;
	public int nowAnimPattern = 0;

	public float fAlpha = 1.0f;						//アルファ値
	/**
	 * Direction set by setAnimPlay (+1 or -1). movexsstatic multiplies it by the speed, so it
	 * stays 0 if setAnimPlay was never called.
	 */
	private int iDefVectorX = 0;
	private int iDefVectorY = 0;

	public int mXDiff = 0;
	public int mYDiff = 0;

	private EnemySpriteLocate spr;					//対象スプライト
	private int iEffectAnim = 0;

	public int cmsScriptIndex = 0;					//コマンド実行位置
	/**
	 * Start time of a master "wait" condition (case 2). -1 means the timer has not started.
	 */
	private long wtimeparam = -1;					//waitコマンド用の待機時間

	/**
	 * Motion type of the last step that ran. A different type resets loopCounter, loopMax,
	 * beforewaitsec and cmsScriptIndex.
	 */
	private int beforeCmdMaster = -1;				//直前のコマンド
	private int loopCounter = 0;					//ループカウンタ
	/**
	 * Repeat limit for LOOP and LOOP MOVE commands. While it is above 0, doMotion counts calls
	 * instead of advancing cmsScriptIndex.
	 */
	private int loopMax = 0;						//ループ回数

	/**
	 * Start time used by wait(). 0 means no sub-command wait is running.
	 */
	private long beforewaitsec = 0;					//waitコマンドの計測処理用

	/**
	 * Vector computed once when a LOOP MOVE command starts, then reapplied on every call until the
	 * loop ends.
	 */
	private int staticMotionX = 0;					//静的専用モーション
	private int staticMotionY = 0;					//静的専用モーション

	private boolean bLooping = false;				//ループ中判定
	/**
	 * While true, doMotion skips condition checks and keeps running the script of
	 * iBeforeMasterCommand until that script wraps around.
	 */
	private boolean bOnce = false;					//一回きりの条件分岐なフラグ
	/**
	 * Set when a case-4 "Once" script completes, so that master command never matches again until
	 * init.
	 */
	private boolean bOnceed = false;				//一回きりの条件分岐なフラグ
	private int iBeforeMasterCommand = 0;			//直前のマスターコマンド

	/**
	 * Starts at -1. Case 10 matches while it is <= start, so the script can start at most start +
	 * 2 times: for start 2, the count goes -1, 0, 1, 2 and then fails at 3.
	 */
	private int iMotionLoopCount = -1;				//ループ回数

	public void setGLEffectSprite(ShotEffect obj) {
		this.objSh = obj;
	}

	/**
	 * Centre X for distance tests: the left edge plus half the tile size (tileSize 32 gives +16).
	 */
	public int getMapPxC() {
		int x = mapPx + objSh.tileSize / 2;
		return x;
	}

	//マップ座標Y取得(中心)
	public int getMapPyC() {
		int y = mapPy + objSh.tileSize / 2;
		return y;
	}

	public void showEffect(int pattern) {
		this.nowAnimPattern = pattern;
	}

	/**
	 * A zero value stops X motion but leaves MI_LASTVECTORX unchanged, because the sign tests in
	 * that branch see 0. A shot that stops keeps its last facing. A nonzero value updates the
	 * facing.
	 */
	public void setVectorX(int va) {
		if (va == 0) {
			if(this.mVectorX != 0) {
				this.mVectorX = va;
			} else {
				this.mVectorX = va;
				if(this.mVectorX > 0) {
					this.MI_LASTVECTORX = 0;
				} else if(this.mVectorX < 0) {
					this.MI_LASTVECTORX = 1;
				}
			}
		} else {
			this.mVectorX = va;

			if(this.mVectorX > 0) {
				this.MI_LASTVECTORX = 0;
			} else if(this.mVectorX < 0) {
				this.MI_LASTVECTORX = 1;
			}
		}
	}

	public void setVectorY(int vb) {
		this.mVectorY = vb;
	}

	//各種初期化処理
	public void init() {
		// objSh must already be set, or the reads below throw. Position, iEffectAnim and
		// nowAnimPattern are not reset here; the caller keeps or sets them.
		iAnim = 0;
		beforeAnim = 0;

		this.fAlpha = 1.0f;
		this.bHitEnemy = false;
		this.iMotionLoopCount = -1;

		iPower = objSh.power;
		iDiffence = objSh.diffence;

		this.mVectorX = 0;
		this.mVectorY = 0;

		this.iAnim = 0;
		beforeAnim = 0;

		bOnceDashX = false;

		iAttribute = objSh.attribute; //Attribute
		// eMotion refers to the same timeline object as objSh.queue, so both see the same tables
		// and index.
		this.eMotion = objSh.queue;

		objSh.updateShot(this.iShotIndex);

		bTracking = objSh.tracking;
		iTrackingSprIndex = objSh.trackingSprIndex;
		iTrackingOlId = objSh.trackingOlId;

		this.mDrawOffsetX = 0;
		this.mDrawOffsetY = 0;

		this.mShowWidth = objSh.width;
		this.mShowHeight = objSh.height;

		this.bOnce = false;
		this.bOnceed = false;
		this.cmsScriptIndex = 0;

		this.fSpread = 1.0f;

		this.mDrawMMX_TH = 0;
		this.mDrawMMY_TH = 0;
	}

	//消去時のドロップ処理
	public void drop() {
		// Clears motion, gravity, draw and script-timer state, and clears bShotEnabled so doMotion
		// stops. cmsScriptIndex, bOnce and bOnceed are reset only by init. Position is kept.
		try {
			this.mVectorX = 0;
			this.mVectorY = 0;

			bShotEnabled = false;
			this.bHitEnemy = false;
			espr = null;

			this.iMotionLoopCount = -1;

			this.mGravityVector = 0;
			this.mGravityAddVector = 0;
			this.mGravityTime = 1;
			this.mJumpPower = 0;

			this.iStaticVectorX = 0;
			this.iStaticVectorY = 0;

			this.iDefVectorX = 0;
			this.iDefVectorY = 0;

			bOnceDashX = false;

			this.mDrawOffsetX = 0;
			this.mDrawOffsetY = 0;

			this.fSpread = 1.0f;
			this.fAlpha = 1.0f;

			this.iAnim = 0;
			beforeAnim = 0;

			wtimeparam = -1;
			beforeCmdMaster = -1;
			loopCounter = 0;
			loopMax = 0;
			beforewaitsec = 0;

			staticMotionX = 0;
			staticMotionY = 0;

			this.mDrawMMX_TH = 0;
			this.mDrawMMY_TH = 0;

		} catch(Exception e) {}
	}

	public void setAnimPlay(int direcion) {
		// Direction 0 faces right with default X +1. Any other value faces left with -1.
		if(direcion == 0) {
			this.MI_LASTVECTORX = 0;
			iDefVectorX = 1;
			iDefVectorY = 0;

		} else {
			this.MI_LASTVECTORX = 1;
			iDefVectorX = -1;
			iDefVectorY = 0;
		}
	}

	/**
	 * Starts at 0, so the first animCount call always advances a frame.
	 */
	private long stopBeforeTime;

	/**
	 * Advances at most one frame every 30 ms of wall-clock time and wraps to 0. With a four-entry
	 * order, index 3 is followed by 0. iEffectAnim also indexes the attack-area arrays, so the hit
	 * box follows the current frame.
	 */
	public int animCount() {
		int[] rbuf = objSh.getFrameOrder(this.nowAnimPattern);

		if ((System.currentTimeMillis() - this.stopBeforeTime) > 30) {
			this.stopBeforeTime = System.currentTimeMillis();
			this.iEffectAnim += 1;
			if (rbuf.length <= this.iEffectAnim) {
				this.iEffectAnim = 0;
			}
		}
		return rbuf[this.iEffectAnim];
	}

	/**
	 * Scales the area by fSpread and truncates. An offset of 20 at spread 1.5 gives 30.
	 */
	public int attackX1() {
		return this.MI_LASTVECTORX == 0 ? (int) (objSh.attackAreaRightX[this.iEffectAnim] * this.fSpread) : (int) (objSh.attackAreaLeftX[this.iEffectAnim] * this.fSpread);
	}

	public int attackWidth() {
		return (int) (objSh.attackAreaWidth[this.iEffectAnim] * this.fSpread);
	}

	public int attackY1() {
		return ((int) (objSh.attackAreaY[this.iEffectAnim] * this.fSpread));
	}

	public int attackHeight() {
		return ((int) (objSh.attackAreaHeight[this.iEffectAnim] * this.fSpread));
	}

	//コマンドによる移動処理
	public void doMotion() {
		int index = 0;
		int motion = -1;
		boolean bFound = false;			//条件に合致したマスターコマンドがある
		boolean bTargetLocked = false;	//ターゲット検索で対象が見つかった
		// One pass runs at most one script step: the first master command whose condition matches
		// runs its current step and the method returns. Every table needs at least one script, or
		// params[0] below throws.
		for(index = 0; index < eMotion.tables.length; index++) {
			boolean bSkip = false;		//このマスターコマンドを飛ばす

			// Checked on each pass, so a drop during this pass stops the next loop iteration.
			if(bShotEnabled == false) {
				return; //Object is Disappeared shot
			}

			// Attribute-0 shots are dropped on a hit. drop also clears bHitEnemy, so the hit
			// redirect below applies only to other attributes.
			if(this.bHitEnemy == true) { //hitEnemy
				if(objSh.attribute == 0) {
					this.drop();
				}
			}

			if(!bOnce) {
				if(this.bHitEnemy == true) {
					// A hit jumps straight to the table at eMotion.index. Reassigning index also
					// moves the for loop's position.
					if(eMotion.index != -1) {
						index = eMotion.index;
					}
				}

				switch(eMotion.tables[index].count) {
					// Picks the nearest ready enemy whose centre is within start pixels. For
					// example, offsets 3 and 4 give dst 5, which matches when start is 10.
					// Out-of-range enemies mark the table as skipped only until a target is
					// locked.
					case 0: //ENEMY Target Move
						this.spr = null;
						int sX = 0;
						int sY = 0;
						int bufX = 0;
						int bufY = 0;

						if(StageControl.state.enemies != null) {
							int indexCurrent = Integer.MAX_VALUE;
							for(EnemyManager eo: StageControl.state.enemies) {
								for(EnemySpriteLocate e: eo.enemies) {
									if(e.EnemyEnabledStandby == true) {
										sX = e.getMapPxC();
										sY = e.getMapPyC();

										bufX = Math.abs(sX - this.getMapPxC());
										bufY = Math.abs(sY - this.getMapPyC());
										int dst = (int)Math.sqrt((double)(bufX * bufX) + bufY * bufY);

										if(dst <= eMotion.tables[index].start) {
											if(dst <= indexCurrent) {
												indexCurrent = dst;
												this.spr = e;
												bFound = true;
												motion = 0;
												bSkip = false;
												bTargetLocked = true;
											}
											continue;
										}
									}
									if(!bTargetLocked) {
										bSkip = true;
									}
								}
							}
						}
						break;
					// Takes the first ready enemy farther than start pixels, not the nearest one.
					case 1: //SM TARGET
						this.spr = null;
						int sX1 = 0;
						int sY1 = 0;
						int bufX1 = 0;
						int bufY1 = 0;

						if(StageControl.state.enemies != null) {
							for(EnemyManager eo: StageControl.state.enemies) {
								for(EnemySpriteLocate e: eo.enemies) {
									if(e.EnemyEnabledStandby == true) {

										sX1 = e.getMapPxC();
										sY1 = e.getMapPyC();

										bufX1 = Math.abs(sX1 - this.getMapPxC());
										bufY1 = Math.abs(sY1 - this.getMapPyC());
										int dst = (int)Math.sqrt((double)(bufX1 * bufX1) + bufY1 * bufY1);

										if(dst > eMotion.tables[index].start) {
											this.spr = e;
											bFound = true;
											motion = 1;
											bTargetLocked = true;
											bSkip = false;
											break;
										}
									}
									bSkip = true;
								}
								if(bTargetLocked) {
									break;
								}
							}
						}
						break;

					case 2: //Wait
						// The first check only stamps the time and matches nothing. Once more than
						// start ms have passed, the table matches, clears the timer and runs its
						// whole script under bOnce.
						if(wtimeparam == -1) {
							wtimeparam = System.currentTimeMillis();
						} else {
							long bT = 0;
							bT = System.currentTimeMillis() - wtimeparam;
							if(Math.abs(bT) > eMotion.tables[index].start) {
								motion = 2;
								wtimeparam = -1;
								bOnce = true;
								iBeforeMasterCommand = index;
								bFound = true;
								break;
							}
							bSkip = true;
							break;
						}
						break;

					case 3:	//Whenever
						bFound = true;
						motion = 3;
						break;
					case 4:	//Once
						// Runs its script to the end once. bOnceed is set when it wraps.
						if(!bOnceed) {
							bOnce = true;
							iBeforeMasterCommand = index;
							bFound = true;
							motion = 4;
							break;
						}
						bSkip = true;
						break;
					case 5: //Alphaが指定より大きいか
						// start is a percentage: 50 compares against an alpha of 0.5.
						if(this.fAlpha >= eMotion.tables[index].start / 100.0f) {
							motion = 5;
							bFound = true;
							break;
						}
						bSkip = true;
						break;
					case 6: //Alphaが指定より小さいか
						if(this.fAlpha <= eMotion.tables[index].start / 100.0f) {
							motion = 6;
							bFound = true;
							break;
						}
						bSkip = true;
						break;
					case 7: //Spreadが指定より大きいか
						if(this.fSpread >= eMotion.tables[index].start / 100.0f) {
							motion = 7;
							bFound = true;
							break;
						}
						bSkip = true;
						break;
					case 8: //Spreadが指定より小さいか
						if(this.fSpread <= eMotion.tables[index].start / 100.0f) {
							motion = 8;
							bFound = true;
							break;
						}
						bSkip = true;
						break;
					case 9: //一度だけ対象に当たった時に動作
						if(this.bHitEnemy == true) {
							bOnce = true;
							iBeforeMasterCommand = index;
							motion = 9;
							bFound = true;
							break;
						}
						bSkip = true;
						break;
					case 10: //ひとつ前に実行したこのコマンド以外のコマンドの数を指定回数回分実行
						// The count rises only when a run starts, because bOnce bypasses this
						// check until the script wraps.
						if(iMotionLoopCount <= eMotion.tables[index].start) {
							iMotionLoopCount += 1;
							bOnce = true;
							iBeforeMasterCommand = index;
							motion = 10;
							bFound = true;
							break;
						}
						bSkip = true;
						break;
					// A box test, |dx| < start and |dy| < time, instead of a radius. It reports
					// motion 1, so it shares counter resets with case 1.
					case 11: //ENEMY SPECIAL TARGET Move 条件付ホーミング
						this.spr = null;

						int sX_special = 0;
						int sY_special = 0;

						int bufX_special = 0;
						int bufY_special = 0;

						boolean bArrivalX = false;
						boolean bArrivalY = false;

						if(StageControl.state.enemies != null) {
							for(EnemyManager eo: StageControl.state.enemies) {
								for(EnemySpriteLocate e: eo.enemies) {
									if(e.EnemyEnabledStandby == true) {
										sX_special = e.getMapPxC();
										sY_special = e.getMapPyC();

										bufX_special = Math.abs(sX_special - this.getMapPxC());
										bufY_special = Math.abs(sY_special - this.getMapPyC());

										bArrivalX = false;
										bArrivalY = false;

										if(bufX_special < eMotion.tables[index].start) {
											bArrivalX = true;
										} else {
											bArrivalX = false;
										}

										//三角の斜辺＝右がXで　底辺がYで取得されているので辺＜斜辺
										if(bufY_special < eMotion.tables[index].time) {
											bArrivalY = true;
										} else {
											bArrivalY = false;
										}

										if(bArrivalX && bArrivalY) {
											this.spr = e;
											bFound = true;
											motion = 1;
											bSkip = false;
											bTargetLocked = true;
											break;
										}
									}
									bSkip = true;
								}
								if(bTargetLocked) {
									break;
								}
							}
						}
						break;
					default: break;
				}

			} else {
				// Resumes the script that set bOnce, with no condition check.
				index = iBeforeMasterCommand;
				motion = eMotion.tables[index].count;
				bFound = true;
			}

			//motion machine
			if(bSkip) {
				continue;
			}

			if(!bFound) {
				continue;
			}

			// Only the motion type is compared, so two tables with the same condition type do not
			// reset each other's position.
			if(beforeCmdMaster >= 0) {
				if(beforeCmdMaster != motion) { //直前のマスターコマンドから変化が発生する場合コマンド側の内部カウンタをリセットする
					loopCounter = 0;
					loopMax = 0;
					beforewaitsec = 0;
					this.cmsScriptIndex = 0;
				}
			}

			int maxLength = eMotion.tables[index].params.length;
			int assignmentIndex = 0;
			int command = 0;

			// An index past the end wraps to the first entry. Reaching the end this way also ends
			// bOnce and marks a case-4 script as done.
			if(maxLength > cmsScriptIndex) {
				assignmentIndex = cmsScriptIndex;
				// The entry's length field selects the sub-command.
				command = eMotion.tables[index].params[assignmentIndex].length;
			} else {
				cmsScriptIndex = 0;
				assignmentIndex = cmsScriptIndex;
				command = eMotion.tables[index].params[assignmentIndex].length;

				if(bOnce) {
					bOnce = false;

					if(eMotion.tables[index].count == 4) {
						bOnceed = true;
					}
				}
			}

			boolean bRun = false;

			switch(command) {
				case 0: //MOVEXY
					bRun = true;
					movexy(eMotion.tables[index].params[assignmentIndex].computeValue(0),
						eMotion.tables[index].params[assignmentIndex].computeValue(1));
					break;
				case 1: //WAIT
					// bRun stays false until the time has passed, so the same entry runs again on
					// the next call.
					bRun = wait(eMotion.tables[index].params[assignmentIndex].computeValue(0));
					break;
				case 2: //JUMP
					bRun = true;
					jump();
					break;
				case 3: //SPEED
					bRun = true;
					speed(eMotion.tables[index].params[assignmentIndex].computeValue(0));
					break;
				case 4: //MOVE X
					bRun = true;
					movexs(eMotion.tables[index].params[assignmentIndex].computeValue(0));
					break;
				case 5: //MOVE Y
					bRun = true;
					moveys(eMotion.tables[index].params[assignmentIndex].computeValue(0));
					break;
				case 6: //MOVE XY
					bRun = true;
					movexys(eMotion.tables[index].params[assignmentIndex].computeValue(0));
					break;

				case 10: //LOOP
					// Sets the repeat count for the next entry. For LOOP 3, the following command
					// runs on three consecutive calls, and the script moves on after the fourth.
					loopMax = eMotion.tables[index].params[assignmentIndex].computeValue(0);

					bRun = true;
					cmsScriptIndex++;
					break;

				//LOOP MOVE LOGIC
				//------------------------------------------------------------------
				case 11: //LOOP MOVE X
					//init
					int paramXBufA = eMotion.tables[index].params[assignmentIndex].computeValue(0);
					int paramXBufB = eMotion.tables[index].params[assignmentIndex].computeValue(1);

					// The direction toward the target is computed only on the first call of the
					// loop, so the shot keeps a fixed heading. For B = 3, the loop ends on the
					// fourth call and advances without a second increment, because bRun becomes
					// false.
					if(loopMax <= 0) {
						this.staticMotionX = movexsdash(paramXBufA);
						this.staticMotionY = 0;
					}

					if(this.staticMotionX != 0) {
						this.setVectorX(this.staticMotionX);
					}

					//determinate
					loopMax = paramXBufB;

					if(loopCounter >= loopMax) {
						loopCounter = 0;
						loopMax = 0;

						//goto next
						cmsScriptIndex++;
					}
					bRun = loopMax > 0;
					break;
				case 12: //LOOP MOVE Y
					//init
					int paramYBufA = eMotion.tables[index].params[assignmentIndex].computeValue(0);
					int paramYBufB = eMotion.tables[index].params[assignmentIndex].computeValue(1);

					if(loopMax <= 0) {
						this.staticMotionX = 0;
						this.staticMotionY = moveysdash(paramYBufA);
					}

					if(this.staticMotionY != 0) {
						this.setVectorY(this.staticMotionY);
					}

					//determinate
					loopMax = paramYBufB;

					if(loopCounter >= loopMax) {
						loopCounter = 0;
						loopMax = 0;

						//goto next
						cmsScriptIndex++;
					}
					bRun = loopMax > 0;
					break;
				case 13: //LOOP MOVE XY
					//init
					int paramVBufA = eMotion.tables[index].params[assignmentIndex].computeValue(0);
					int paramVBufB = eMotion.tables[index].params[assignmentIndex].computeValue(1);

					if(loopMax <= 0) {
						this.staticMotionX = movexsdash(paramVBufA);
						// Both axes use the same first parameter as their speed.
						this.staticMotionY = moveysdash(paramVBufA);
					}

					if(this.staticMotionX != 0) {
						this.setVectorX(this.staticMotionX);
					}

					if(this.staticMotionY != 0) {
						this.setVectorY(this.staticMotionY);
					}

					//determinate
					loopMax = paramVBufB;

					if(loopCounter >= loopMax) {
						loopCounter = 0;
						loopMax = 0;

						//goto next
						cmsScriptIndex++;
					}
					bRun = loopMax > 0;
					break;
				//------------------------------------------------------------------

				case 19: //固定移動X(ターゲットを追尾しない)
					bRun = true;
					movexsstatic(eMotion.tables[index].params[assignmentIndex].computeValue(0));
					break;
				case 20: //固定移動Y(ターゲットを追尾しない)
					bRun = true;
					moveysstatic(eMotion.tables[index].params[assignmentIndex].computeValue(0));
					break;
				case 21: //固定移動XY(ターゲットを追尾しない)
					bRun = true;
					movexysstatic(eMotion.tables[index].params[assignmentIndex].computeValue(0));
					break;
				case 25: //SE
					bRun = true;
					// These commands read their arguments with recomputeValue instead of
					// computeValue.
					int buseid = eMotion.tables[index].params[assignmentIndex].recomputeValue(0);
					SoundPlayer.getInstance().playSound(buseid);
					break;

				case 40: //SPREAD
					bRun = true;
					spread(eMotion.tables[index].params[assignmentIndex].recomputeValue(0));
					break;
				case 41: //SPREAD ADD
					bRun = true;
					spreadadd(eMotion.tables[index].params[assignmentIndex].recomputeValue(0));
					break;
				case 42: //ALPHA
					bRun = true;
					alpha(eMotion.tables[index].params[assignmentIndex].recomputeValue(0));
					break;
				case 43: //ALPHA ADD
					bRun = true;
					alphaadd(eMotion.tables[index].params[assignmentIndex].recomputeValue(0));
					break;
				case 46: //DROP
					bRun = true;
					drop();
					break;

				case 48: //REMOVE OF SPREAD
					bRun = true;
					removeofspread(eMotion.tables[index].params[assignmentIndex].recomputeValue(0));
					break;

				case 51: //REMOVE OF SPREAD2
					bRun = true;
					removeofspread2(eMotion.tables[index].params[assignmentIndex].recomputeValue(0));
					break;

				case 50: //REMOVE OF ALPHA
					bRun = true;
					removealpha(eMotion.tables[index].params[assignmentIndex].recomputeValue(0));
					break;

				case 52: //REMOVE OF ALPHA2
					bRun = true;
					removealpha2(eMotion.tables[index].params[assignmentIndex].recomputeValue(0));
					break;

				case 49: //SHOT
					bRun = true;
					putshot(eMotion.tables[index].params[assignmentIndex].recomputeValue(0),
							eMotion.tables[index].params[assignmentIndex].recomputeValue(1));
					break;

				case 53: //SHIELD
					bRun = true;
					shieldpos();
					break;

				case 54: //ITEM
					bRun = true;
					int abc = eMotion.tables[index].params[assignmentIndex].recomputeValue(0);
					SaveData sData = GameSession.getInstance().progress.saveData;
					// Adds to life and caps it at 1000: 990 + 30 gives 1000. A negative value is
					// not floored.
					sData.setiLife(sData.getiLife() + abc);
					if (sData.getiLife() >= 1000) {
						sData.setiLife(1000);
					}
					break;
					
				case 55: //SUB FILE
					bRun = true;
					// The value is read but not used.
					int maxcount = eMotion.tables[index].params[assignmentIndex].recomputeValue(0);
					break;

				default:
					// Unknown command codes count as done, so the script moves past them.
					bRun = true;
					break;
			}

			// Without an active loop, a finished command advances the index. The end of the list
			// wraps to 0 and closes a bOnce run.
			if(loopMax <= 0) {
				if(bRun) {
					cmsScriptIndex++;
				}

				if(cmsScriptIndex == maxLength) {
					cmsScriptIndex = 0;

					if(bOnce) {
						bOnce = false;

						if(eMotion.tables[index].count == 4) {
							bOnceed = true;
						}
					}
				}
			} else {
				bLooping = true;
				loopCounter++;

				if(cmsScriptIndex == maxLength) {
					cmsScriptIndex = 0;

					bLooping = false;

					if(bOnce) {
						bOnce = false;

						if(eMotion.tables[index].count == 4) {
							bOnceed = true;
						}
					}
				}

				// LOOP MOVE commands end their loops themselves, so they are excluded here.
				if(loopCounter >= loopMax && (command < 11 || command > 13)) {
					loopCounter = 0;
					loopMax = 0;
					bLooping = false;
				}
			}

			// Exactly one step runs per call, then the method returns.
			beforeCmdMaster = motion;
			return;
		}
	}

	//==========================================================
	private void movexy(int va, int vb) {
		// setVectorX also updates the facing.
		this.setVectorX(va);

		// Y is set only when objSh.gravity <= 0; jump() acts only when it is > 0.
		if(objSh.gravity <= 0) {
			this.mVectorY = vb;
		}
	}

	/**
	 * The first call stamps the time and returns false. A later call returns true once msw ms have
	 * passed and resets the stamp. Even with msw 0, the command takes two calls.
	 */
	private boolean wait(int msw) {
		boolean rans = false;

		if(beforewaitsec != 0) {
			if(Math.abs(System.currentTimeMillis() - beforewaitsec) >= msw) {
				beforewaitsec = 0;
				rans = true;
			}
		} else {
			beforewaitsec = System.currentTimeMillis();
		}
		return rans;
	}

	private void jump() {
		if(objSh.gravity > 0) {
			// A fixed upward (negative Y) vector of 2.
			mVectorY = -2;
		}
	}

	private void speed(int vx) {
		// Adds vx along each nonzero component's direction. mVectorX -3 with vx 2 gives -5. A zero
		// component stays zero.
		int signX = (this.mVectorX != 0) ? (this.mVectorX / Math.abs(this.mVectorX)) : 0;
		int signY = (this.mVectorY != 0) ? (this.mVectorY / Math.abs(this.mVectorY)) : 0;
		this.mVectorX += signX * vx;
		this.mVectorY += signY * vx;
	}

	private void movexs(int vx) {
		if(spr != null) {
			// Compares top-left positions, not centres. With a target 100 px to the right and vx
			// 4, the result is +4. With no target, the vector is left unchanged.
			int tX = spr.mapPx - this.mapPx;
			int sX = (tX != 0) ? (tX / Math.abs(tX)) : 0;
			this.setVectorX(sX * vx);
		}
	}

	//Move X Dash
	private int movexsdash(int vx) {
		// With no target, it returns the current vector, so a LOOP MOVE keeps the shot's existing
		// X motion.
		if(this.spr != null) {
			int tX = spr.mapPx - this.mapPx;
			int sX = (tX != 0) ? (tX / Math.abs(tX)) : 0;
			return (sX * vx);
		}
		return this.mVectorX;
	}

	/**
	 * Makes movexsstatic apply once per shot life. init and drop clear it.
	 */
	boolean bOnceDashX = false;

	//固定Mover(ターゲットを追尾しない)
	private void movexsstatic(int vx) {
		if(bOnceDashX) {
			return;
		}

		this.iStaticVectorX = this.iDefVectorX * vx;
		this.setVectorX(this.iStaticVectorX);
		bOnceDashX = true;
	}

	private void shieldpos() {
		// Snaps the shot onto the player each time it runs and stops it there.
		this.mapPx = StageControl.state.player.pixelX;
		this.mapPy = StageControl.state.player.pixelY;
		this.mapx = StageControl.state.player.mapX;
		this.mapy = StageControl.state.player.mapY;
		this.mX = StageControl.state.player.screenX;
		this.mY = StageControl.state.player.screenY;
		this.setVectorX(0);
		this.mVectorY = 0;
	}

	private void moveys(int vy) {
		if(spr != null) {
			if(objSh.gravity <= 0) {
				int tX = spr.mapPy - this.mapPy;
				int sX = (tX != 0) ? (tX / Math.abs(tX)) : 0;
				this.mVectorY = sX * vy;
			}
		}
	}

	private int moveysdash(int vy) {
		if(spr != null) {
			// Only shots with no gravity home vertically.
			if(objSh.gravity <= 0) {
				int tX = spr.mapPy - this.mapPy;
				int sX = (tX != 0) ? (tX / Math.abs(tX)) : 0;
				return (sX * vy);
			}
			// A target with objSh.gravity > 0 gives 0, so the caller leaves mVectorY as it is.
			return 0;
		}
		return this.mVectorY;
	}

	//固定Mover(ターゲットを追尾しない)
	private void moveysstatic(int vy) {
		// Sets the raw Y vector directly, independent of facing or target.
		this.mVectorY = vy;
	}

	private void movexys(int vx) {
		movexs(vx);
		moveys(vx);
	}

	//固定Mover(ターゲットを追尾しない)
	private void movexysstatic(int vx) {
		movexsstatic(vx);
		moveysstatic(vx);
	}

	//描画サイズ調整
	private void spread(int vx) {
		// A value of 150 gives spread 1.5: width 32 becomes 48 and the offset becomes -8, which
		// keeps the scaled image centred on the unscaled box.
		this.fSpread = vx / 100.0f;
		this.mShowWidth = (int) (objSh.width * this.fSpread);
		this.mShowHeight = (int) (objSh.height * this.fSpread);
		this.mDrawOffsetX = (this.mShowWidth - objSh.width) / 2 * -1;
		this.mDrawOffsetY = (this.mShowHeight - objSh.height) / 2 * -1;
	}

	//描画サイズ調整
	private void spreadadd(int vx) {
		// Accumulates across calls: +10 three times from 1.0 gives 1.3.
		this.fSpread += (vx / 100.0f);
		this.mShowWidth = (int) (objSh.width * this.fSpread);
		this.mShowHeight = (int) (objSh.height * this.fSpread);
		this.mDrawOffsetX = (this.mShowWidth - objSh.width) / 2 * -1;
		this.mDrawOffsetY = (this.mShowHeight - objSh.height) / 2 * -1;
	}

	//描画アルファ値調整
	private void alpha(int vx) {
		// A percentage, not clamped to the 0 to 1 range.
		this.fAlpha = vx / 100.0f;
	}

	//描画アルファ値調整
	private void alphaadd(int vx) {
		this.fAlpha += (vx / 100.0f);
	}

	//描画サイズが変化対象より大きい時消去
	private void removeofspread(int vx) {
		// Removes the shot once it has grown to at least vx percent.
		if(this.fSpread >= (vx / 100.0f)) {
			this.drop();
		}
	}

	//描画サイズが変化対象より小さい時消去
	private void removeofspread2(int vx) {
		// Removes the shot once it has shrunk to at most vx percent.
		if(this.fSpread <= (vx / 100.0f)) {
			this.drop();
		}
	}

	//アルファ値が変化対象より大きい時消去
	private void removealpha(int vx) {
		// Removes the shot once its alpha is at least vx percent.
		if(this.fAlpha >= (vx / 100.0f)) {
			this.drop();
		}
	}

	//アルファ値が変化対象より小さい時消去
	private void removealpha2(int vx) {
		// Removes the shot once its alpha is at most vx percent. Paired with ALPHA ADD, this ends
		// a fade-out.
		if(this.fAlpha <= (vx / 100.0f)) {
			this.drop();
		}
	}

	//射出
	private void putshot(int vx, int vy) {
		// Fires vy shots of ShotEffect vx in slot objSh.frame (0 weapon, 1 option) from this
		// position. Nothing is fired during theater mode (isSaving) or when vy <= 0.
		boolean bEnabled = GameSession.getInstance().counters.isSaving;

		if(!bEnabled) {
			for(int m = 1; m <= vy; m++) {
				// Each shot is launched from the same current position, with the map and screen
				// coordinates passed as they are.
				StageControl.fireShotAt(objSh.frame, vx, mapPx, mapPy, mapy, mY);
			}
		} else {
			for(int m = 1; m <= vy; m++) {
				;
			}
		}
	}

}
