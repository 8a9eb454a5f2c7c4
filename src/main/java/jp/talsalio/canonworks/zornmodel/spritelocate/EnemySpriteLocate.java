/*
 * Holds the runtime state of one placed enemy: its position, stats, facing, animation and a small
 * script interpreter that drives its behaviour. doMotion is called once per tick; it waits out a
 * spawn delay and any freeze, then scans the condition list of the ConditionTable taken from the
 * bound EnemyManager's store. It runs one move command from the first condition that matches, and
 * the movement helpers write mVectorX/mVectorY from the player sprite's position. animCount picks
 * the frame id from the EnemyManager's layers and calls doAttack, which sends each new attack
 * frame's hitbox to StageControl.applyEnemyContact. setGLSpriteEnemy must come before init,
 * because initBasic reads objEn's stats and store; setBEGIN_THEATER/setEND_THEATER and
 * getClone/setCopy save and restore the state.
 */
package jp.talsalio.canonworks.zornmodel.spritelocate;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.TimeUtils;

import jp.talsalio.canonworks.GameSession;
import jp.talsalio.canonworks.enemy.bulletpattern.ConditionTable;
import jp.talsalio.canonworks.sheet.AnimationSheet;
import jp.talsalio.canonworks.combat.EnemyManager;
import jp.talsalio.canonworks.effect.map.TextureGridActor;
import jp.talsalio.canonworks.zornctrl.AppContext;
import jp.talsalio.canonworks.zornctrl.PadLayout;
import jp.talsalio.canonworks.zornctrl.SoundPlayer;
import jp.talsalio.canonworks.zornctrl.StageControl;
import jp.talsalio.canonworks.zornctrl.notice.Notice;

/**
 * One instance per enemy slot; StageControl.state.enemies[group].enemies holds these per group,
 * which is how the script opcodes reach and drop other enemies.
 */
public class EnemySpriteLocate {

	/**
	 * Takes the ITH_* values: setAction and opcode 28 set ITH_MOVE when an attack starts, and
	 * animCount sets ITH_FINISH when an attack animation runs past its last frame.
	 */
	public int iTH_Action_Finish = 0;
	public static final int ITH_NONE = 0;
	public static final int ITH_MOVE = 1;
	public static final int ITH_FINISH = 2;

	/**
	 * Millisecond stamp from TimeUtils.millis(), set by initBasic (unless skipBorn) and by drop;
	 * calcBorn compares the current time against it.
	 */
	public long lBorn_now_time = 0;					//敵が生成された時間
	public static final long ENEMY_BORN_TIME = 1000;		//生成から動き出すまでの時間
	/**
	 * While false, doMotion does nothing but check the spawn delay, so a freshly placed enemy
	 * stands still for ENEMY_BORN_TIME ms.
	 */
	public boolean isBorned = false;
	
	public int iLife = -1;					//残りの体力
	public int iPower = 0;					//敵の攻撃力
	public int iDiffence = 0;				//敵の防御力
	public int iAttribute = 0;				//属性

	public int iLocateX = -1;				//敵の初期X位置
	public int iLocateY = -1;				//敵の初期Y位置

	/**
	 * A value latched once by movexsstatic/movexysstatic; 0 means not yet latched, and opcode 22,
	 * initBasic and drop clear it back to 0.
	 */
	public int iStaticVectorX = 0;			//追跡タイプ
	public int iStaticVectorY = 0;			//追跡タイプ
	/**
	 * Sine phases in degrees, kept in [0, 360) by movesinx/movesiny.
	 */
	public double dsinx = 0.0f;
	public double dsiny = 0.0f;
	
	public int iEnemyIndex = 0;
	public int iEnemyLocateIndex = 0;
	
	/**
	 * Counted by opcodes 40 and 46 to cap how many members of a group are active; drop clears it.
	 */
	public boolean EnemyEnabled = false;
	public boolean EnemyEnabledStandby = false;
	
	
	public boolean bTracking = false;
	public int iTrackingSprIndex = -1;
	public int iTrackingOlId = -1;

	/**
	 * Per-tick velocity written by the movement helpers; a zero on both axes outside an attack
	 * makes animCount switch to the idle layer.
	 */
	public int mVectorX = 0, mVectorY = 0;
	/**
	 * Facing: 0 after a positive X velocity, 1 after a negative one; a zero X velocity keeps the
	 * previous facing. It selects the left or right attack table and the side of the
	 * sub-animation.
	 */
	public int MI_LASTVECTOR = 0;
	public float fAlpha = 1.0f;
	/**
	 * Player sprite, refreshed at the start of each scripted doMotion step; the toward/away
	 * helpers read its pixelX/pixelY, so they rely on that refresh.
	 */
	private AnimationSheet spr;
				
	public int mGravityVector = 0;
	public int mGravityAddVector = 0;
	public int mGravityTime = 1;
	public int mJumpPower = 0;
	public EnemyManager objEn = null;					//本体クラス
	public int iAnim = 0;							//アニメ記録用
	public long beforeAnim=0;						//アニメインターバル調節用
	/**
	 * Frame id of the layer that runs alongside the current attack animation, or -1 outside attack
	 * patterns.
	 */
	public int iAttachAnimSub = -1;					//攻撃アニメ連動用
	public int iAttachAnimSubPosX = 0;				//攻撃アニメ連動用のX位置
	private boolean beforeStop = false;									//停止フラグ
	private int iStopAnim = 0;				//止まっているときのアニメ
	private ConditionTable eMotion;
	public int nowAnimPattern = 0;					//現在のアニメーションパターン
	protected boolean mBNowAttack = false;			//現在攻撃中

	private long stopBeforeTime = 0;				//停止時のアニメ
	
	/**
	 * Snapshot slots filled by setBEGIN_THEATER and written back by setEND_THEATER.
	 */
	public int mapx_TH=0,mapy_TH=0,mapdiffx_TH=0,mapdiffy_TH=0,mapPx_TH=0,mapPy_TH=0,mX_TH=0,mY_TH=0;
	public int mapx,mapy,mapdiffx,mapdiffy,mapPx,mapPy;
	public int mX,mY;

	private boolean dmgOn=false;
	private int dx = 0,dy = 0;

	private double vx0=0,vy0=0,sumdt=0;
	/**
	 * Start stamps for the timed conditions (kinds 7 and 9); -1 means the timer is not running.
	 */
	private long wtimeparam=-1, wtimeparam1 = -1;					//条件スクリプト用
	/**
	 * The condition kind that ran last tick; a different kind this tick resets the loop state and
	 * restarts the move list.
	 */
	private int beforeCmdMaster = -1;			//直前に実行したCmdMaster
	private int loopCounter = 0;				//ループカウンター
	private int loopMax = 0;					//ループ最大値
	private boolean bLooping = false;			//ループ中
	private boolean bLoop2 = false;

	private int staticMotionX=0;				//ダッシュ用
	private int staticMotionY=0;				//ダッシュ用
	
	/**
	 * Freeze length in ms (setFreeze converts from seconds); a freeze is active while it exceeds
	 * lNowFreezeTime.
	 */
	private long lFreezeTimeMax=0;				//ストップ時間
	private long lNowFreezeTime=0;				//停止調節用（ミリ秒）
	private long lBeginFreezeTime=0;

	/**
	 * Non-null while a multi-tick command (opcodes 28, 30, 32, 33) is in progress; condition
	 * matching is bypassed and that command resumes each tick until it clears mcs.
	 */
	private MasterCmdSkip mcs = null;			//コマンドマスタースキップ
	/**
	 * Index of the next move to run within the matched condition's moves array; it wraps to 0 past
	 * the end.
	 */
	public int cmsScriptIndex = 0;

	/**
	 * Marks the spawn delay as over, so the next doMotion goes straight to freeze handling and the
	 * script.
	 */
	public void setBornNow(){
		lBorn_now_time = 1000;
		isBorned = true;
	}
	
/**
 * アニメーション用
 * @param objEn
 */
	
	public void setGLSpriteEnemy(EnemyManager objEn) {
		// initBasic, animCount, doAttack and the script read stats, layers, attack tables and the
		// script store through this reference, so it must be set before init.
		this.objEn = objEn;
	}

	/**
	 * Centre of the drawn sprite in pixels: for example mapPx 320, drawOffsetX -8 and drawWidth 32
	 * give 320 - 8 + 16 = 328. The distance conditions compare this to the player's centre.
	 */
	public int getMapPxC(){
		return mapPx + objEn.drawOffsetX + (objEn.drawWidth / 2);
	}
	public int getMapPyC(){
		return mapPy + objEn.drawOffsetY + (objEn.drawHeight / 2);
	}

	/**
	 * Saves the tile, pixel and offset coordinates before a scripted scene; setEND_THEATER writes
	 * the same eight fields back, so the two are used as a pair.
	 */
	public void setBEGIN_THEATER(){
		mapx_TH = mapx;
		mapy_TH = mapy;
		mapdiffx_TH = mapdiffx;
		mapdiffy_TH = mapdiffy;
		mapPx_TH = mapPx;
		mapPy_TH = mapPy;
		mX_TH = mX;
		mY_TH = mY;
	}
	
	public void setEND_THEATER(){
		mapx = mapx_TH;
		mapy = mapy_TH;
		mapdiffx = mapdiffx_TH;
		mapdiffy = mapdiffy_TH;
		mapPx = mapPx_TH;
		mapPy = mapPy_TH;
		mX = mX_TH;
		mY = mY_TH;
	}
	
	/**
	 * Both branches store the vector; facing changes only for a non-zero value (positive gives 0,
	 * negative gives 1), so stopping keeps the enemy facing the way it last moved.
	 */
	public void setVectorX(int vector) {
		if (vector == 0 && mVectorX != 0) {
			mVectorX = vector;
		}else{
			mVectorX = vector;
			if(mVectorX > 0){
				MI_LASTVECTOR = 0;
			}else if(mVectorX < 0){
				MI_LASTVECTOR = 1;
			}
		}
	}

	public void setVectorY(int vector) {
		mVectorY = vector;
	}

	/**
	 * Argument 0 plays attack animation 4, and 20/22/24 play those patterns. Any other value plays
	 * 4 and spawns enemy group cmdSpawnIndex at this enemy's tile and pixel position. Each path
	 * sets ITH_MOVE, but setAnimPlay ignores the request while an attack pattern is already
	 * playing.
	 */
	public void setAction(int cmdSpawnIndex) {
			switch(cmdSpawnIndex) {
			case 0:
				iTH_Action_Finish = ITH_MOVE;
				setAnimPlay(4);
				break;

			case 20:
				iTH_Action_Finish = ITH_MOVE;
				setAnimPlay(20);
				break;

			case 22:
				iTH_Action_Finish = ITH_MOVE;
				setAnimPlay(22);
				break;

			case 24:
				iTH_Action_Finish = ITH_MOVE;
				setAnimPlay(24);
				break;
			
			default:
				iTH_Action_Finish = ITH_MOVE;
				setAnimPlay(4);
				StageControl.spawnEnemyAt(cmdSpawnIndex, mapx, mapy, mapPx, mapPy,mapdiffx,mapdiffy);
				break;
			}
	}

	/**
	 * Resets per-life state from the bound EnemyManager's stats and rebinds the script table;
	 * skipBorn true leaves lBorn_now_time and isBorned as they are, so the spawn delay is not
	 * restarted.
	 */
	private void initBasic(boolean skipBorn) {
		mapx = iLocateX;
		mapy = iLocateY;
		iLife = objEn.life;
		iPower = objEn.power;
		iDiffence = objEn.diffence;

		fAlpha = 1.0f;

		lFreezeTimeMax = 0;
		lNowFreezeTime = 0;
		mBNowAttack = false;

		mVectorX = 0;
		mVectorY = 0;

		iStaticVectorX = 0;
		iStaticVectorY = 0;

		iAnim = 0;
		beforeAnim = 0;
		nowAnimPattern = 0;

		iAttribute = objEn.attribute;
		
		eMotion = objEn.store;
		if (!skipBorn) {
			// Restarts the spawn delay measured by calcBorn.
			lBorn_now_time = TimeUtils.millis();
			isBorned = false;
		}
		// Writes this slot's index into the shared EnemyManager.
		this.objEn.selectedIndex = iEnemyIndex;
		this.EnemyEnabledStandby = true;
		bTracking = false;
		iTrackingSprIndex = -1;
		iTrackingOlId = -1;
		dsinx = 0;
		dsiny = 0;
		wtimeparam = -1;					//条件スクリプト用
		wtimeparam1 = -1;
		vx0 = 0;
		vy0 = 0;
		sumdt = 0;
	}
	
	public void init() {
		// Pixel position = tile coordinate × tileSize (for example mapx 5 with tileSize 32 gives
		// 160). It uses mapx/mapy as they stand on entry, because initBasic sets them from
		// iLocateX/iLocateY only afterwards.
		mapPx = mapx * TextureGridActor.tileSize;
		mapPy = mapy * TextureGridActor.tileSize;
		initBasic(false);
	}

	/**
	 * For placement at an exact pixel position given by the caller; the tile fields still come
	 * from iLocateX/iLocateY in initBasic.
	 */
	public void init(int mapPx, int mapPy, boolean skipBorn) {
		this.mapPx = mapPx;
		this.mapPy = mapPy;
		initBasic(skipBorn);
	}

	/**
	 * Disables the slot and clears placement, animation, gravity, tracking and script timers.
	 * iLife and the position fields are left as they are, and the spawn timer restarts so the next
	 * activation waits out the delay again.
	 */
	public void drop() {
		try{
		EnemyEnabled = false;
		fAlpha = 1.0f;
		
		EnemyEnabledStandby = false;
		
		iLocateX = -1; //敵のデフォルト位置
		iLocateY = -1; //敵のデフォルト位置
		iAnim = 0;
		beforeAnim = 0;
		
		mGravityVector = 0;
		mGravityAddVector = 0;
		mGravityTime = 1;
		mJumpPower = 0;
		
		nowAnimPattern = 0;

		iStaticVectorX = 0;
		iStaticVectorY = 0;

		bTracking = false;
		iTrackingSprIndex = -1;
		iTrackingOlId = -1;
		wtimeparam = -1;					//条件スクリプト用
		wtimeparam1 = -1;
		vx0 = 0;
		vy0 = 0;
		sumdt = 0;
		lBorn_now_time = TimeUtils.millis();
		isBorned = false;

		}catch(Exception e){
			
		}
	}

	/**
	 * Advances the animation by wall-clock time and returns the frame id to draw; attack frames
	 * also drive doAttack, and the idle layer 8 overrides the result when the enemy is still and
	 * not attacking.
	 */
	public int animCount(){
		int resetAnim =0;
		// Frames of the current pattern; an empty layer fails at the index reads below.
		int resource[] = objEn.getLayer(nowAnimPattern);

		// Patterns 4, 20, 22 and 24 are the attack animations; each has a companion layer one
		// number higher (5, 21, 23, 25) read in step with it.
		if (nowAnimPattern == 4
				|| nowAnimPattern == 20
				|| nowAnimPattern == 22
				|| nowAnimPattern == 24) {

			// 攻撃アニメに連動するサブアニメ
			int[] dpButtonSub = new int[0];
			if(nowAnimPattern == 4)
				dpButtonSub = objEn.getLayer(5);
			else if(nowAnimPattern == 20)
				dpButtonSub = objEn.getLayer(21);
			else if(nowAnimPattern == 22)
				dpButtonSub = objEn.getLayer(23);
			else if(nowAnimPattern == 24)
				dpButtonSub = objEn.getLayer(25);
			// Places the sub-animation beside the body: with drawWidth 32 and drawOffsetX -8 it
			// sits at 32 + 8 = 40 facing right and at -(32 - 8) = -24 facing left.
			if (MI_LASTVECTOR == 0) {
				//向きが右
				iAttachAnimSubPosX = objEn.drawWidth + Math.abs(objEn.drawOffsetX);
			} else {
				//向きが左
				iAttachAnimSubPosX = -1 * (objEn.drawWidth + objEn.drawOffsetX);
			}
			mBNowAttack = true;
			// beforeAnim 0 means the pattern was just (re)started; that tick only stamps the time
			// and shows frame 0.
			if (beforeAnim != 0) {
				boolean doSub = false;
				// Attack frames advance every 45 ms and other patterns every 60 ms; between steps
				// the same iAnim is shown again.
				if(System.currentTimeMillis() - beforeAnim > 45){
					beforeAnim = System.currentTimeMillis();
					doSub = true;
				}
				// Past the last attack frame, play returns to pattern 0 and the action is reported
				// finished.
				if((resource.length) <= iAnim) {
					// 攻撃アニメ終了
					iAnim = 0;
					nowAnimPattern = 0;
					resource = objEn.getLayer(nowAnimPattern);
					resetAnim = resource[iAnim];
					// With the pattern now 0, doAttack registers no hitbox and only records 0 as
					// the last frame it handled.
					doAttack(iAnim);
					mBNowAttack = false;
					iTH_Action_Finish = ITH_FINISH;
				}else{
					resetAnim = resource[iAnim];
					// The sub layer is indexed with the body's iAnim, so it needs at least as many
					// entries as the attack layer.
					iAttachAnimSub = dpButtonSub[iAnim];
					// Called on every tick of a frame; doAttack's repeat check keeps a frame from
					// registering its hitbox more than once.
					doAttack(iAnim);
					if(doSub == true)
						iAnim++;
				}
			} else {
				beforeAnim = System.currentTimeMillis();
				resetAnim = resource[0];
			}

		} else {

			iAttachAnimSub = -1;
			if (beforeAnim != 0) {
				boolean doSub = false;
				if(System.currentTimeMillis() - beforeAnim > 60){
					beforeAnim = System.currentTimeMillis();
					doSub = true;
				}
				// Non-attack patterns loop back to frame 0.
				if((resource.length) <= iAnim) {
					iAnim = 0;
					resetAnim = resource[iAnim];
				}else{
					resetAnim = resource[iAnim];
					if(doSub == true)
						iAnim++;
				}
			} else {
				beforeAnim = System.currentTimeMillis();
				resetAnim = resource[0];
			}
		}
		
		//止まっているときのアニメ判定
		if (mVectorX == 0 && mVectorY == 0 && mBNowAttack == false) {
			// Idle layer, used whenever both velocity components are 0 and no attack is running.
			int stopAnim[] = objEn.getLayer(8);
			
			// The first still tick restarts the idle cycle at frame 0; later ticks step it every
			// 60 ms and wrap at the layer's end.
			if (beforeStop == false) {
				iStopAnim = 0;
			} else {
				long X = System.currentTimeMillis() - stopBeforeTime;
				
				if (X > 60) {
					stopBeforeTime =System.currentTimeMillis();
					iStopAnim += 1;
					
					if (stopAnim.length <= iStopAnim) {
						iStopAnim = 0;
					}
				}
			}

			beforeStop = true;
			resetAnim = stopAnim[iStopAnim];
		} else {
			beforeStop = false;
		}
		
		return resetAnim;
	}

	/**
	 * Attack patterns cannot be interrupted; requesting the pattern already playing does not
	 * restart it.
	 */
	public void setAnimPlay(int animNo) {
		// 攻撃アニメ中は切り替えない
		if(nowAnimPattern != 4
				&& nowAnimPattern != 20
				&& nowAnimPattern != 22
				&& nowAnimPattern != 24){
			if (nowAnimPattern != animNo) {
				iAnim = 0;
				beforeAnim = 0;
				nowAnimPattern = animNo;
			}
		}
	}
	/**
	 * Frame index last handled by doAttack, used to act once per frame change.
	 */
	private int beforeAttackAnim = 0;
	
	/**
	 * Looks up the hitbox for this attack frame from the table set of the current pattern (the
	 * left or right X offset by facing) and hands the rectangle to StageControl.
	 */
	public void doAttack(int animIndex) {
		// Repeated calls with the same frame index return early, so each frame's hitbox is sent
		// once.
		if (animIndex == beforeAttackAnim) {
			beforeAttackAnim = animIndex;
			return;
		} else {
			beforeAttackAnim = animIndex;
		}
		
		int a_offX = 0, a_offY = 0, a_lengthX = 0, a_lengthY;

		if (nowAnimPattern == 4) {
			if (MI_LASTVECTOR == 0) {
				a_offX = objEn.attackAreaRightX[animIndex];
			} else {
				a_offX = objEn.attackAreaLeftX[animIndex];
			}
			a_lengthX = objEn.attackAreaWidth[animIndex];
			a_offY = objEn.attackAreaY[animIndex];
			a_lengthY = objEn.attackAreaHeight[animIndex];
		} else if (nowAnimPattern == 20) {
			if (MI_LASTVECTOR == 0) {
				a_offX = objEn.attackArea1RightX[animIndex];
			} else {
				a_offX = objEn.attackArea1LeftX[animIndex];
			}
			a_lengthX = objEn.attackArea1Width[animIndex];
			a_offY = objEn.attackArea1Y[animIndex];
			a_lengthY = objEn.attackArea1Height[animIndex];
		} else if (nowAnimPattern == 22) {
			if (MI_LASTVECTOR == 0) {
				a_offX = objEn.attackArea2RightX[animIndex];
			} else {
				a_offX = objEn.attackArea2LeftX[animIndex];
			}
			a_lengthX = objEn.attackArea2Width[animIndex];
			a_offY = objEn.attackArea2Y[animIndex];
			a_lengthY = objEn.attackArea2Height[animIndex];
		} else if (nowAnimPattern == 24) {
			if (MI_LASTVECTOR == 0) {
				a_offX = objEn.attackArea3RightX[animIndex];
			} else {
				a_offX = objEn.attackArea3LeftX[animIndex];
			}
			a_lengthX = objEn.attackArea3Width[animIndex];
			a_offY = objEn.attackArea3Y[animIndex];
			a_lengthY = objEn.attackArea3Height[animIndex];
		} else {
			a_lengthY = 0;
		}
		
		// A zero-width entry means the frame has no hitbox; non-attack patterns also reach this
		// with width 0.
		if (a_lengthX == 0) {
			return;
		}

		int attackX = 0, attackX2 = 0, attackY = 0, attackY2 = 0;

		// Rectangle in map pixels: for example mapPx 100, drawOffsetX -8, offset 20 and width 30
		// give X 112 to 142; Y is built the same way from mapPy.
		switch(nowAnimPattern) {
			case 	4:
				attackX = mapPx + objEn.drawOffsetX + a_offX;
				attackX2 = attackX + a_lengthX;
				attackY = mapPy + objEn.drawOffsetY + a_offY;
				attackY2 = attackY + a_lengthY;
				break;

			case 	20:
				attackX = mapPx + objEn.drawOffsetX + a_offX;
				attackX2 = attackX + a_lengthX;
				attackY = mapPy + objEn.drawOffsetY + a_offY;
				attackY2 = attackY + a_lengthY;
				break;

			case 	22:
				attackX = mapPx + objEn.drawOffsetX + a_offX;
				attackX2 = attackX + a_lengthX;
				attackY = mapPy + objEn.drawOffsetY + a_offY;
				attackY2 = attackY + a_lengthY;
				break;

			case 	24:
				attackX = mapPx + objEn.drawOffsetX + a_offX;
				attackX2 = attackX + a_lengthX;
				attackY = mapPy + objEn.drawOffsetY + a_offY;
				attackY2 = attackY + a_lengthY;
				break;
		}
		
		// In theater mode (isSaving) attack frames still animate but register no hitbox.
		if(GameSession.getInstance().counters.isSaving == false){
			StageControl.applyEnemyContact(attackX, attackY, attackX2, attackY2, this);
		}
	}

	/**
	 * Seconds to ms: 3 gives 3000. The start stamp lets doMotion measure elapsed time.
	 */
	public void setFreeze(long freezeTimeSec) {
		lFreezeTimeMax = freezeTimeSec * 1000;
		lNowFreezeTime = 0;
		lBeginFreezeTime =System.currentTimeMillis();
	}
	
	/**
	 * Birth completes once at least ENEMY_BORN_TIME (1000 ms) separates now from lBorn_now_time;
	 * the absolute value makes the order of the two stamps irrelevant.
	 */
	private void calcBorn(){
		long mk = TimeUtils.millis();
		if(Math.abs(lBorn_now_time -mk ) >= ENEMY_BORN_TIME){
			isBorned = true;
		}
	}
	
	/**
	 * Runs one scripted step per call: spawn gate, then freeze, then at most one command from the
	 * first matching condition.
	 */
	public void doMotion() {
		if (isBorned == false) {
			// 生成されてENEMY_BORN_TIME後に動き出す
			calcBorn();
			return;
		}

		// During a freeze the enemy is held at zero velocity and the script is skipped; the freeze
		// clears once elapsed time exceeds lFreezeTimeMax.
		if (lFreezeTimeMax > lNowFreezeTime) {
			lNowFreezeTime = Math.abs(lBeginFreezeTime - System.currentTimeMillis());
			
			setVectorX(0);
			setVectorY(0);

			if (lFreezeTimeMax < lNowFreezeTime) {
				lFreezeTimeMax = 0;
				lNowFreezeTime = 0;
			}
			
			return;
		}
		
		spr = StageControl.state.player;
		int scriptLen = eMotion.conditions.length;
		// Player centre, the reference point for the distance conditions.
		int meX = spr.pixelX + spr.frameSize / 2;
		int meY = spr.pixelY + spr.frameSize / 2;

		// bBreak marks a matched condition and ends the scan after its command runs; cmdMaster
		// records which kind matched (kinds 12 to 14 report 0, the same as kind 0).
		boolean bBreak = false;
		boolean bTimeReset = false;
		int cmdMaster = -1;
		// --条件のループ （条件は１ループ分しか評価しない）

		for (int n = 0; n < scriptLen; n++) {
			boolean bSkip = false;
			
			// Master Command Skip 中は条件を評価しない
			if (mcs == null) {
				// 条件を満たさなければ次の条件へ
				bSkip = true;
				switch (eMotion.conditions[n].kind) {

					case 0: {
						// 距離が b 以下
						int dx = Math.abs(meX - this.getMapPxC());
						int dy = Math.abs(meY - this.getMapPyC());
						// Euclidean distance truncated to an int: dx 30 and dy 40 give 50, so arg
						// 50 matches.
						if ((int) Math.sqrt((int) ((double) (dx * dx) + dy * dy)) <= eMotion.conditions[n].arg) {
							bSkip = false;
							bBreak = true;
							cmdMaster = 0;
						}
						break;
					}
					case 1:
						// X距離が b 以下
						if (Math.abs(meX - this.getMapPxC()) <= eMotion.conditions[n].arg) {
							bSkip = false;
							bBreak = true;
							cmdMaster = 1;
						}
						break;
					case 2:
						// Y距離が b 以下
						if (Math.abs(meY - this.getMapPyC()) <= eMotion.conditions[n].arg) {
							bSkip = false;
							bBreak = true;
							cmdMaster = 2;
						}
						break;
					case 3: {
						// 距離が b を超える
						int dx = Math.abs(meX - this.getMapPxC());
						int dy = Math.abs(meY - this.getMapPyC());
						if ((int) Math.sqrt((int) ((double) (dx * dx) + dy * dy)) > eMotion.conditions[n].arg) {
							bSkip = false;
							bBreak = true;
							cmdMaster = 3;
						}
						break;
					}
					case 4:
						// X距離が b を超える
						if (Math.abs(meX - this.getMapPxC()) > eMotion.conditions[n].arg) {
							bSkip = false;
							bBreak = true;
							cmdMaster = 4;
						}
						break;
					case 5:
						// Y距離が b を超える
						if (Math.abs(meY - this.getMapPyC()) > eMotion.conditions[n].arg) {
							bSkip = false;
							bBreak = true;
							cmdMaster = 5;
						}
						break;
					case 6:
						// HP が b 以下
						if (iLife <= eMotion.conditions[n].arg) {
							bSkip = false;
							bBreak = true;
							cmdMaster = 6;
						}
						break;
					case 7:
						// 経過時間が b ミリ秒を超える
						if(wtimeparam < 0){
							wtimeparam = System.currentTimeMillis();
							bSkip = false;
						}else if(Math.abs(System.currentTimeMillis() - wtimeparam) > eMotion.conditions[n].arg){
							cmdMaster = 7;
							bSkip = false;
							bBreak = true;
							bTimeReset = true;
						}
						break;
					case 8:
						// 常に
						cmdMaster = 8;
						bSkip = false;
						bBreak = true;
						break;
					case 9:
						// HP が c[1]～c[2] の間で c[0] ミリ秒経過
						if (iLife >= eMotion.conditions[n].args[1] && iLife <= eMotion.conditions[n].args[2]) {
							if(wtimeparam1 < 0){
								wtimeparam1 = System.currentTimeMillis();
								bSkip = false;
							}else if(Math.abs(System.currentTimeMillis() - wtimeparam1) > eMotion.conditions[n].args[0]){
								cmdMaster = 9;
								wtimeparam1 = -1;
								bSkip = false;
								bBreak = true;
							}
						}
						break;
					case 10:
						// HP が c[0]～c[1] の間
						if (iLife >= eMotion.conditions[n].args[0] && iLife <= eMotion.conditions[n].args[1]) {
							bSkip = false;
							bBreak = true;
							cmdMaster = 10;
						}
						break;

					case 11: {
						// Y方向の差を c[0] と比較（c[1]==0 なら以上、それ以外は以下）
						int dy = meY - this.getMapPyC();
						if(eMotion.conditions[n].args[1] == 0){
							if (dy >= eMotion.conditions[n].args[0]) {
								bSkip = false;
								bBreak = true;
								cmdMaster = 11;
							}
						}else{
							if (dy <= eMotion.conditions[n].args[0]) {
								bSkip = false;
								bBreak = true;
								cmdMaster = 11;
							}
						}
						break;
					}

					case 12: {
						// 距離の二乗が c[0]～c[1] の間
						int dx = Math.abs(meX - this.getMapPxC());
						int dy = Math.abs(meY - this.getMapPyC());
						
						// Squared distance, so the bounds are squares: dx 30 and dy 40 give 2500.
						int distSq = (int) ((double) (dx * dx) + dy * dy);
						if (distSq >= eMotion.conditions[n].args[0]
								&& distSq <= eMotion.conditions[n].args[1]) {
							cmdMaster = 0;
							bSkip = false;
							bBreak = true;
						}
						break;
					}
					case 13: {
						// 距離の二乗が c[0]～c[1]、かつ HP が c[2]～c[3] の間
						int dx = Math.abs(meX - this.getMapPxC());
						int dy = Math.abs(meY - this.getMapPyC());
						
						int distSq = (int) ((double) (dx * dx) + dy * dy);
						if (distSq >= eMotion.conditions[n].args[0]
								&& distSq <= eMotion.conditions[n].args[1] 
										&& (iLife >= eMotion.conditions[n].args[2]
												&& iLife <= eMotion.conditions[n].args[3])) {
							cmdMaster = 0;
							bSkip = false;
							bBreak = true;
						}
						break;
					}
					case 14:
						// 判定フラグが c[0] と一致
						if (StageControl.state.enemies[0].flag == eMotion.conditions[n].args[0]) {
							cmdMaster = 0;
							bSkip = false;
							bBreak = true;
						}
						break;
					default:
						// Unknown kinds neither match nor skip, so the scan continues with the
						// next condition.
						bSkip = false;
						break;
				}

			}
			
			if (bSkip) {
				if (mcs != null) {
					while (mcs.iMasterCmdSkipTime > Math.abs(System
							.currentTimeMillis() - mcs.iNowCmdSkipTime)) {
					}
				}
				
				mcs = null;
				
			} else {
				// When the invert flag is set, doMotion returns right after this condition's
				// command.
				boolean isReturnDirective = eMotion.conditions[n].invert;
				boolean lastExecute = true;
				// A pending multi-tick command forces execution and holds the index until that
				// command finishes.
				if (mcs != null) {
					//前回途中でCMDをスキップしたので再開する
					bBreak = true;
					lastExecute = false;
				}

				if (bBreak) {
					
					// A change of matched kind restarts the new list from its first move and drops
					// any pending wait or loop.
					if (beforeCmdMaster >= 0
							&&
							beforeCmdMaster != cmdMaster) {
						// CMD MASTERが変わったらループを強制的に終了し、初期化する
						loopCounter = 0;
						loopMax = 0;
						beforewaitsec = 0;
						cmsScriptIndex = 0;
					}

					// CMD MASTERを実行する
					int cmdEnd = eMotion.conditions[n].moves.length;
					
					int s_WCMD = cmsScriptIndex;
					
					int cmdMode = 0;
					
					// An index past the end wraps to 0; a condition with no moves would fail on
					// this read.
					if(cmdEnd > s_WCMD){
						cmdMode = eMotion.conditions[n].moves[s_WCMD].opcode;
					}else{
						cmsScriptIndex = 0;
						s_WCMD = cmsScriptIndex;
						cmdMode = eMotion.conditions[n].moves[s_WCMD].opcode;
					}
					// A resumed command runs by its stored opcode and move index, not by
					// cmsScriptIndex.
					if (mcs != null) {
						// スキップ中のコマンドから再開する
						cmdMode = mcs.iActIndex;
						s_WCMD = mcs.j;
						lastExecute = false;
					}
					// Dispatch on the opcode; one command runs per doMotion call.
					switch (cmdMode) {
					case 0:
						movexy(
								eMotion.conditions[n].moves[s_WCMD]
										.nextValue(0),
								eMotion.conditions[n].moves[s_WCMD]
										.nextValue(1));
						break;
					case 1:
						// ウェイト（ミリ秒）
						if (!wait(eMotion.conditions[n].moves[s_WCMD]
								.nextValue(0))) {
							// Keeps cmsScriptIndex on this wait until wait() reports the delay
							// elapsed.
							lastExecute = false;
						}
						break;
					case 2:
						jump();
						break;

					case 4:
						movexs(
								eMotion.conditions[n].moves[s_WCMD]
										.nextValue(0));
						break;

					case 5:
						moveys(
								eMotion.conditions[n].moves[s_WCMD]
										.nextValue(0));
						break;

					case 6:
						movexys(
								eMotion.conditions[n].moves[s_WCMD]
										.nextValue(0));
						break;

					case 7:
						movexus(
								eMotion.conditions[n].moves[s_WCMD]
										.nextValue(0));
						break;

					case 8:
						moveyus(
								eMotion.conditions[n].moves[s_WCMD]
										.nextValue(0));
						break;

					case 9:
						movexyus(
								eMotion.conditions[n].moves[s_WCMD]
										.nextValue(0));
						break;

					case 10:
						// ループ開始
						loopMax = eMotion.conditions[n].moves[s_WCMD]
								.nextValue(0);
						// Stores the loop count and steps past the loop-start command itself;
						// while loopMax > 0 the bottom of the dispatch does not advance the index.
						cmsScriptIndex = cmsScriptIndex + 1;

						break;

					case 11: {
						int spd = eMotion.conditions[n].moves[s_WCMD]
								.nextValue(0);
						int lp = eMotion.conditions[n].moves[s_WCMD]
								.nextValue(1);
						
						// The first pass latches a dash velocity toward the player on X; lp goes
						// into loopMax so the counter at the bottom of the dispatch drives the
						// repetition.
						if (loopMax <= 0) {
							staticMotionX = movexsdash(spd);
							staticMotionY = 0;
						}
						setVectorX(staticMotionX);
						loopMax = lp;

						if (loopCounter >= loopMax) {
							loopCounter = 0;
							loopMax = 0;
							cmsScriptIndex = cmsScriptIndex + 1;
						}
						break;
					}

					case 12: {
						int spd = eMotion.conditions[n].moves[s_WCMD]
								.nextValue(0);
						int lp = eMotion.conditions[n].moves[s_WCMD]
								.nextValue(1);
						
						if (loopMax <= 0) {
							staticMotionX = 0;
							staticMotionY = moveysdash(spd);
						}
						setVectorY(staticMotionY);
						loopMax = lp;

						if (loopCounter >= loopMax) {
							loopCounter = 0;
							loopMax = 0;
							cmsScriptIndex = cmsScriptIndex + 1;
						}
						break;
					}

					case 13: {
						int spd = eMotion.conditions[n].moves[s_WCMD].nextValue(0);
						int lp = eMotion.conditions[n].moves[s_WCMD]
								.nextValue(1);
						if (loopMax <= 0) {
							staticMotionX = movexsdash(spd);
							staticMotionY = moveysdash(spd);
						}
						setVectorX(staticMotionX);
						setVectorY(staticMotionY);
						loopMax = lp;

						if (loopCounter >= loopMax) {
							loopCounter = 0;
							loopMax = 0;
							cmsScriptIndex = cmsScriptIndex + 1;
						}
								
						break;
					}

					case 14: {
						int spd = eMotion.conditions[n].moves[s_WCMD]
								.nextValue(0);
						int lp = eMotion.conditions[n].moves[s_WCMD]
								.nextValue(1);
						if (loopMax <= 0) {
							staticMotionX = movexusdash(spd);
							staticMotionY = 0;
						}
						setVectorX(staticMotionX);
						loopMax = lp;

						if (loopCounter >= loopMax) {
							loopCounter = 0;
							loopMax = 0;
							cmsScriptIndex = cmsScriptIndex + 1;
						}
						break;
					}

					case 15: {
						int spd = eMotion.conditions[n].moves[s_WCMD]
								.nextValue(0);
						int lp = eMotion.conditions[n].moves[s_WCMD]
								.nextValue(1);
						
						if (loopMax <= 0) {
							staticMotionX = 0;
							staticMotionY = moveyusdash(spd);
						}
						setVectorY(staticMotionY);
						loopMax = lp;

						if (loopCounter >= loopMax) {
							loopCounter = 0;
							loopMax = 0;
							cmsScriptIndex = cmsScriptIndex + 1;
						}
						break;
					}

					case 16: {
						int spd = eMotion.conditions[n].moves[s_WCMD]
								.nextValue(0);
						int lp = eMotion.conditions[n].moves[s_WCMD]
								.nextValue(1);

						if (loopMax <= 0) {
							staticMotionX = movexusdash(spd);
							staticMotionY = moveyusdash(spd);
						}
						setVectorX(staticMotionX);
						setVectorY(staticMotionY);
						loopMax = lp;

						if (loopCounter >= loopMax) {
							loopCounter = 0;
							loopMax = 0;
							cmsScriptIndex = cmsScriptIndex + 1;
						}
						break;
					}

					case 17:
						// An attack starts only after the spawn delay.
						if (isBorned) {
							setAction(0);
						}
						break;

					case 18: {
						// The first value goes to setAction; an optional second value is a sound
						// played even when the action is not started.
						int delayMS = eMotion.conditions[n].moves[s_WCMD].nextValue(0);
						if (eMotion.conditions[n].moves[s_WCMD].values.length >= 2) {
							int nowCmdSkipIndex = eMotion.conditions[n].moves[s_WCMD].nextValue(1);
							SoundPlayer.getInstance().playSound(nowCmdSkipIndex);
						}
						if (isBorned) {
							setAction(delayMS);
						}
						
						break;
					}

					case 19:
						movexsstatic(
								eMotion.conditions[n].moves[s_WCMD]
										.nextValue(0));
						break;

					case 20:
						moveysstatic(
								eMotion.conditions[n].moves[s_WCMD]
										.nextValue(0));
						break;

					case 21:
						movexysstatic(
								eMotion.conditions[n].moves[s_WCMD]
										.nextValue(0));
						break;

					case 22:
						// 固定移動量の解除
						iStaticVectorX = 0;
						iStaticVectorY = 0;
						break;
						
					case 23:
						// 移動量を逆にした自機狙い
						movexysstatic(
								eMotion.conditions[n].moves[s_WCMD]
										.nextValue(0)
										* -1);
						break;

					case 25: {
						// SE再生
						int snd = eMotion.conditions[n].moves[s_WCMD]
								.nextValue(0);
						SoundPlayer.getInstance().playSound(snd);
						break;
					}

					// Multi-tick summon: the first tick stops the enemy, stores the skip state and
					// spawns tracking enemy subIndex. Later ticks stay still until msKill ms have
					// passed, then start action actionIndex, drop every member of group subIndex
					// and move on.
					case 28:
						try{
							int subIndex = eMotion.conditions[n].moves[s_WCMD]
									.nextValue(0);
	
							int actionIndex = eMotion.conditions[n].moves[s_WCMD]
									.nextValue(1);
	
							int msKill = eMotion.conditions[n].moves[s_WCMD]
									.nextValue(2);
	
							eMotion.conditions[n].moves[s_WCMD]
									.nextValue(3);
	
							int enemy_num;
							// A fifth value names the group to search for this enemy's slot, so
							// the summoned enemy can track it; without it, or when not found,
							// group 0 slot 0 is used.
							if (eMotion.conditions[n].moves[s_WCMD].values.length >= 5) {
								enemy_num = eMotion.conditions[n].moves[s_WCMD]
										.nextValue(4);
							} else {
								enemy_num = -1;
							}
	
							if (mcs == null) {
								mcs = new MasterCmdSkip();
								mcs.iActIndex = 28;
								mcs.iMasterCmdSkipTime = msKill;
								mcs.nowCmdMaster = cmdMaster;
								mcs.j = s_WCMD;
								movexy(0, 0);
								mcs.iNowCmdSkipTime = System.currentTimeMillis();
								if (enemy_num != -1) {
									// 自分がグループ内の何番目かを探す
									EnemySpriteLocate[] itm = StageControl.state.enemies[enemy_num]
											.enemies;
									int sprIndex2 = -1;
									for (int j = 0; j < itm.length; j++) {
										if(itm[j].equals(this)){
											sprIndex2 = j;
											break;
										}
									}
									if (sprIndex2 != -1) {
										StageControl
												.spawnTrackingEnemy(
														subIndex,
														enemy_num,
														sprIndex2);
									} else {
										StageControl.spawnTrackingEnemy(
												subIndex, 0, 0);
									}
								} else {
									StageControl.spawnTrackingEnemy(
											subIndex, 0, 0);
								}
							} else {
								if (mcs.iMasterCmdSkipTime > Math
										.abs(System.currentTimeMillis()
												- mcs.iNowCmdSkipTime)) {
									movexy(0, 0);

								} else {
									iTH_Action_Finish = ITH_MOVE;
	
				                	if (MI_LASTVECTOR == 0) {
				                   		setAnimPlay(4);
				                	} else if (MI_LASTVECTOR == 1) {
				                		setAnimPlay(4);
				                	}
	
									setAction(actionIndex);
	
									try{
										for (int j = 0; j < StageControl.state.enemies[subIndex].enemies.length; j++) {
											StageControl.state.enemies[subIndex].enemies[j].drop();
										}
									}catch(Exception ecz){
										
									}
									cmsScriptIndex = cmsScriptIndex + 1;
									mcs = null;
									lastExecute = true;
								}
							}
						}catch(Exception ec){
							// On any failure, such as a bad group index, the pending skip is
							// cleared so the script does not stay stuck on this command.
							mcs = null;
							n = 0;
						}
						break;

					case 29: {
						// グループの敵を消す（index が -1 なら全員）
						int gr = eMotion.conditions[n].moves[s_WCMD]
								.nextValue(0);

						int in = eMotion.conditions[n].moves[s_WCMD]
								.nextValue(1);
						try {
							if(in == -1){
								for (int j = 0; j < StageControl.state.enemies[gr].enemies.length; j++) {
									StageControl.state.enemies[gr].enemies[j].drop();
								}
							}else{
								StageControl.state.enemies[gr].enemies[in].drop();
							}
							
						} catch (Exception e) {

						}
						break;
					}

					case 30: {
						// Multi-tick: the first tick calls setAction(group), which spawns that
						// group unless the value is 0/20/22/24. Once skipAtomic ms have passed,
						// every member of the group is dropped and the script advances.
						int group = eMotion.conditions[n].moves[s_WCMD]
								.nextValue(0);
						eMotion.conditions[n].moves[s_WCMD]
								.nextValue(1);

						int skipAtomic = eMotion.conditions[n].moves[s_WCMD]
								.nextValue(2);
						eMotion.conditions[n].moves[s_WCMD]
								.nextValue(3);
						eMotion.conditions[n].moves[s_WCMD]
								.nextValue(4);
						
						if (mcs == null) {
							mcs = new MasterCmdSkip();
							mcs.iActIndex = 30;
							mcs.iMasterCmdSkipTime = skipAtomic;
							mcs.j = s_WCMD;

							mcs.iNowCmdSkipTime = System.currentTimeMillis();
							setAction(group);
							
						} else {
							if (mcs.iMasterCmdSkipTime <= Math
									.abs(System.currentTimeMillis()
											- mcs.iNowCmdSkipTime)) {
								try {
									for (int j = 0; j < StageControl.state.enemies[group].enemies.length; j++) {
										StageControl.state.enemies[group].enemies[j].drop();
									}
								} catch (Exception e) {

								}
								cmsScriptIndex = cmsScriptIndex + 1;
								mcs = null;
								lastExecute = true;
							}
						}
						
						break;
					}

					case 31:
						//Dash Directive
						dashXDirective(
								eMotion.conditions[n].moves[s_WCMD].nextValue(0)
						);
					
						break;

					case 32:
						// 一定時間X方向に移動
						try{

							// Moves toward the player on X, re-aiming every tick, for waitTime1
							// ms, then advances.
							int spd = eMotion.conditions[n].moves[s_WCMD].nextValue(0);
							int waitTime1 = eMotion.conditions[n].moves[s_WCMD].nextValue(1);

							if (mcs == null) {
								mcs = new MasterCmdSkip();
								mcs.iActIndex = 32;
								mcs.iMasterCmdSkipTime = waitTime1;
								mcs.nowCmdMaster = cmdMaster;
								mcs.j = s_WCMD;

								movexs(spd);

								mcs.iNowCmdSkipTime = System.currentTimeMillis();

							} else {
								if (mcs.iMasterCmdSkipTime > Math
										.abs(System.currentTimeMillis()
												- mcs.iNowCmdSkipTime)) {
									movexs(spd);
								} else {
									lastExecute = true;
									cmsScriptIndex = cmsScriptIndex + 1;
									mcs = null;
								}
							}


						}catch(Exception e){
							mcs = null;
							n = 0;
						}
						break;
						
					case 33:
						// HP が c[0] を下回ったら召喚して停止
						try{

							int minHp = eMotion.conditions[n].moves[s_WCMD].nextValue(0);
							int summonEnemyIdx = eMotion.conditions[n].moves[s_WCMD].nextValue(1);
							eMotion.conditions[n].moves[s_WCMD].nextValue(2);
							int waitTime = eMotion.conditions[n].moves[s_WCMD].nextValue(3);
							eMotion.conditions[n].moves[s_WCMD].nextValue(4);
							int se = eMotion.conditions[n].moves[s_WCMD].nextValue(5);

							// Below the HP threshold it stops, plays the sound, spawns the summon
							// and holds for waitTime ms before advancing; at or above it the
							// command is passed over at once.
							if(minHp > iLife){

								if (mcs == null) {
									mcs = new MasterCmdSkip();
									mcs.iActIndex = 33;
									mcs.iMasterCmdSkipTime = waitTime;
									mcs.nowCmdMaster = cmdMaster;
									mcs.j = s_WCMD;
		
									movexy(0, 0);
	
									mcs.iNowCmdSkipTime = System.currentTimeMillis();

									SoundPlayer.getInstance().playSound(se);							
									StageControl.spawnTrackingEnemy(summonEnemyIdx, 0, 0);
								} else {
									if (mcs.iMasterCmdSkipTime > Math
											.abs(System.currentTimeMillis()
													- mcs.iNowCmdSkipTime)) {
										movexy(0, 0);
									} else {
										cmsScriptIndex = cmsScriptIndex + 1;
										mcs = null;
										lastExecute = true;
									}
								}
							}else{
								cmsScriptIndex = cmsScriptIndex + 1;
								mcs = null;
								lastExecute = true;
							}						

						}catch(Exception e){
							mcs = null;
							n = 0;
						}
						break;

					case 34:
						// Sine oscillation: the values are the phase step in degrees per tick and
						// the amplitude.
						movesinx(eMotion.conditions[n].moves[s_WCMD].nextValue(0)
								,eMotion.conditions[n].moves[s_WCMD]
										.nextValue(1));
						break;
						
					case 35:
						movesiny(
								eMotion.conditions[n].moves[s_WCMD].nextValue(0)
								,eMotion.conditions[n].moves[s_WCMD]
										.nextValue(1));				
						break;

					case 36:
						movesinxy(eMotion.conditions[n].moves[s_WCMD].nextValue(0)
								,eMotion.conditions[n].moves[s_WCMD]
										.nextValue(1)
								,eMotion.conditions[n].moves[s_WCMD]
										.nextValue(2));
						break;

					case 37:
						movex(eMotion.conditions[n].moves[s_WCMD].nextValue(0));
						break;

					case 38:
						movey(eMotion.conditions[n].moves[s_WCMD].nextValue(0));
						break;

						//	放物線
					case 39:
						// Parabolic arc; the values are speed, launch angle in degrees, time step
						// in ms, a Y scale and a direction switch.
						curb(
								eMotion.conditions[n].moves[s_WCMD].nextValue(0),
								eMotion.conditions[n].moves[s_WCMD].nextValue(1),
								eMotion.conditions[n].moves[s_WCMD].nextValue(2),
								eMotion.conditions[n].moves[s_WCMD].nextValue(3),
								eMotion.conditions[n].moves[s_WCMD].nextValue(4)
								);
						break;

					case 40: {
						// グループの有効な敵が num 未満なら行動
						int aCount = 0;
						// Counts the enabled members of group ndx and starts action ndx only while
						// fewer than num are active and this enemy has finished spawning.
						int ndx = eMotion.conditions[n].moves[s_WCMD].nextValue(0);
						int num = eMotion.conditions[n].moves[s_WCMD].nextValue(1);
						
						EnemySpriteLocate[] itm = StageControl.state.enemies[ndx].enemies;
						for (int j = 0; j < itm.length; j++) {
							if (itm[j].EnemyEnabled) {
								aCount++;
							}
						}
						
						if(aCount < num && isBorned){
							setAction(ndx);
						}
						break;
					}

					case 41:
						drop();
						break;

					case 42:
						alpha(eMotion.conditions[n].moves[s_WCMD].nextValue(0));
						break;

					case 43:
						alphaadd(eMotion.conditions[n].moves[s_WCMD].nextValue(0));
						break;

					case 44:
						removealpha(eMotion.conditions[n].moves[s_WCMD].nextValue(0));
						break;

					case 45:
						removealpha2(eMotion.conditions[n].moves[s_WCMD].nextValue(0));
						break;

					case 46: {
						// グループの有効な敵が maxCount 未満なら指定位置に出現させる
						int spawnGroup = eMotion.conditions[n].moves[s_WCMD].nextValue(0);
						int maxCount = eMotion.conditions[n].moves[s_WCMD].nextValue(1);
						int specX = eMotion.conditions[n].moves[s_WCMD].nextValue(2);
						int specY = eMotion.conditions[n].moves[s_WCMD].nextValue(3);
						int aCount = 0;
						
						EnemySpriteLocate[] itm = StageControl.state.enemies[spawnGroup].enemies;
						for (int j = 0; j < itm.length; j++) {
							if (itm[j].EnemyEnabled) {
								aCount++;
							}
						}
						
						if(aCount < maxCount){
							setAnimPlay(4);
							StageControl.spawnEnemyAt(spawnGroup, specX,
									specY, specX * TextureGridActor.tileSize,
									specY * TextureGridActor.tileSize,0,0);
						}

						break;
					}
						
					case 47: {
						// 確率でメッセージを表示する
						int subIndex = eMotion.conditions[n].moves[s_WCMD].nextValue(0);
						int randoms = eMotion.conditions[n].moves[s_WCMD].nextValue(1);

						// MathUtils.random(0, randoms) is inclusive, so the chance is 1 in randoms
						// + 1; for example 9 gives 1 in 10.
						if (MathUtils.random(0, randoms) == randoms) {

							String tmp = "";
							
							try{
								int lngMode = 1;
								
								// The language setting picks the names list for "jp" and the
								// labels list otherwise; any lookup failure leaves the text empty.
								if(AppContext.getInstance().bundle.get("langmode").equals("jp")){
									lngMode = 0;
								}
							
								if(lngMode == 0){
									tmp = objEn.names.get(subIndex);
								}else{
									tmp = objEn.labels.get(subIndex);
								}
							}catch(Exception e1){
								tmp = "";
							}
							
							int enemyIndex = iEnemyIndex;
							int numScore = objEn.currentIndex;

							Notice c = PadLayout.hudActor.actionState;

							// A notice is shown only if none is active and more than 1000 ms have
							// passed since the last one was hidden; an active one is marked hidden
							// on a later call once it is over 3000 ms old.
							if (!c.active) {

								if (Math.abs(c.lastMillis
										- TimeUtils.millis())
										> 1000) {
									c.startTime = (TimeUtils.millis());
									c.active = true;
									Notice.showText(tmp);
									c.counter = (enemyIndex);
									c.label = (numScore);
									PadLayout.hudActor.showEnemy(c.counter,
											c.label);
								}

							} else {
								if (Math.abs(c.startTime
										- TimeUtils.millis())
										> 3000) {
									c.active = false;
									c.lastMillis = (TimeUtils.millis());
								}
							}
							
						}
						break;
					}
							
					case 48: {
						// 判定フラグを設定
						int mode = eMotion.conditions[n].moves[s_WCMD].nextValue(0);
						// Sets the shared flag that condition kind 14 reads.
						StageControl.state.enemies[0].flag = mode;
						break;
					}

					default:
						break;
					}

					// A completed command advances the index by one. On wrap, a timer-triggered
					// condition also clears its timer, so kind 7 must wait arg ms again before it
					// fires.
					if (loopMax <= 0) {
						cmsScriptIndex += lastExecute ? 1 : 0;
						if (cmsScriptIndex == cmdEnd) {
							cmsScriptIndex = 0;
							if (bTimeReset) {
								wtimeparam = -1;
							}
						}
					} else {
						// While looping the index is held, so the current command repeats each
						// call and loopCounter counts the calls until it reaches loopMax.
						bLooping = true;
						loopCounter++;
						if (cmsScriptIndex == cmdEnd) {
							cmsScriptIndex = 0;
							bLooping = false;
							if (bTimeReset) {
								wtimeparam = -1;
							}
						}
						if (loopCounter >= loopMax) {
							loopCounter = 0;
							loopMax = 0;
							bLooping = false;
						}
					}

					if (mcs == null) {
						beforeCmdMaster = cmdMaster;
					} else {
						beforeCmdMaster = mcs.nowCmdMaster;
					}
					// beforeCmdMaster ends up as this call's cmdMaster, which the kind-change
					// check compares against on the next call.
					beforeCmdMaster = cmdMaster;

					// Enemies with a positive attribute start their basic attack after every
					// command executed.
					if (iAttribute > 0) {
						setAction(0);
					}
					if (isReturnDirective) {
						return;
					}
				}
			}

			
			// Only the first matching condition runs per call; later conditions are not evaluated.
			if (bBreak == true) {
				break;
			}
		}
		
	}

	/**
	 * The Y velocity is applied only to enemies without gravity; the X part also updates facing.
	 */
	private void movexy(int vx,int vy) {
		setVectorX(vx);
		if (objEn.gravity <= 0) {
			mVectorY = vy;
		}
	}

	private void movex(int vb) {
		int vector = vb;
		setVectorX(vector);
	}

	private void movey(int vb) {
		int vector = vb;
		if (objEn.gravity <= 0) {
			mVectorY = vector;
		}
	}

	private long beforewaitsec = 0;

	/**
	 * Two-phase timer: the first call stamps the time and returns false, and later calls return
	 * true once delayTime ms have passed, clearing the stamp. For example a delay of 500 holds the
	 * script for about 500 ms.
	 */
	private boolean wait(int delayTime) {
		boolean bRet = false;
		if (beforewaitsec != 0) {
			if (Math.abs(System.currentTimeMillis() - beforewaitsec) >= delayTime) {
				beforewaitsec = 0;
				bRet = true;
			}
		} else {
			beforewaitsec = System.currentTimeMillis();
		}

		return bRet;
	}

	/**
	 * Applies only to gravity enemies: it sets an upward Y velocity of -2.
	 */
	private void jump() {
		if (objEn.gravity > 0) {
			mVectorY = -2;
		}
	}

	/**
	 * Speed with the sign of the player's offset: player pixelX 200, mapPx 120 and speed 3 give
	 * +3; an equal position gives 0. It compares the player's pixelX with mapPx, not the two
	 * centres.
	 */
	private void movexs(int speed) {
		int vx = spr.pixelX - mapPx;
		int vx2 = vx != 0 ? vx / Math.abs(vx) : 0;
		vx = vx2 * speed;
		setVectorX(vx);
	}

	/**
	 * Same computation as movexs but returns the value, so a dash can latch it once.
	 */
	private int movexsdash(int speed) {
		int vx = spr.pixelX - mapPx;
		int vx2 = vx != 0 ? vx / Math.abs(vx) : 0;
		vx = vx2 * speed;
		return vx;
	}

	/**
	 * Latched once while iStaticVectorX is 0; an exact alignment defaults to +speed instead of 0,
	 * so the latch always gets a non-zero value unless speed is 0.
	 */
	private void movexsstatic(int speed) {
		if (iStaticVectorX == 0) {
			int vx = spr.pixelX - mapPx;
			int vx2 = vx != 0 ? vx / Math.abs(vx) : 1;
			vx = vx2 * speed;
			iStaticVectorX = vx;
		}
		setVectorX(iStaticVectorX);
	}

	/**
	 * Y counterpart of movexs, skipped for gravity enemies.
	 */
	private void moveys(int speed) {
		if (objEn.gravity <= 0) {
			int vx = spr.pixelY - mapPy;
			int vx2 = vx != 0 ? vx / Math.abs(vx) : 0;
			vx = vx2 * speed;
			mVectorY = vx;
		}
	}

	/**
	 * Returns 0 for gravity enemies, so their dash has no Y part.
	 */
	private int moveysdash(int speed) {
		int vx = 0;
		if (objEn.gravity <= 0) {
			vx = spr.pixelY - mapPy;
			int vx2 = vx != 0 ? vx / Math.abs(vx) : 0;
			vx = vx2 * speed;
		}
		return vx;
	}

	/**
	 * Latches the Y speed toward the player once (defaulting to +speed when aligned) and reapplies
	 * it on later calls.
	 */
	private void moveysstatic(int speed) {
		if (iStaticVectorY == 0) {
			if (objEn.gravity <= 0) {
				int vx = spr.pixelY - mapPy;
				int vx2 = vx != 0 ? vx / Math.abs(vx) : 1;
				vx = vx2 * speed;

				iStaticVectorY = vx;
				mVectorY = iStaticVectorY;
			}
		} else {
			mVectorY = iStaticVectorY;
		}
	}

	private void movexys(int speed) {
		movexs(speed);
		moveys(speed);
	}
	
	/**
	 * X latches ±speed toward the player. The Y part latches only the sign (±1), not scaled by
	 * speed, and only for enemies without gravity.
	 */
	private void movexysstatic(int speed) {
		if (iStaticVectorX == 0) {
			float vx = spr.pixelX - mapPx;
			float vx2 = vx != 0 ? vx / Math.abs(vx) : 1;
			vx = vx2 * speed;
			iStaticVectorX = (int)Math.floor(vx);
		}
		setVectorX(iStaticVectorX);
		if (iStaticVectorY == 0) {
			if (objEn.gravity <= 0) {
				float vx = spr.pixelY - mapPy;
				float vx2 = vx != 0 ? vx / Math.abs(vx) : 1;
				vx = vx2;
	
				iStaticVectorY = (int)Math.floor(vx);
				mVectorY = (int)Math.floor(vx);
			}
		} else {
			mVectorY = iStaticVectorY;
		}
	}

	/**
	 * Same as movexs with the sign flipped, moving away from the player.
	 */
	private void movexus(int speed) {
		int vx = spr.pixelX - mapPx;
		int vx2 = vx != 0 ? vx / Math.abs(vx) : 0;
		vx = vx2 * speed * (-1);
		setVectorX(vx);
	}

	private int movexusdash(int speed) {
		int vx = spr.pixelX - mapPx;
		int vx2 = vx != 0 ? vx / Math.abs(vx) : 0;
		vx = vx2 * speed * (-1);
		return vx;
	}
	
	private void moveyus(int speed) {
		if (objEn.gravity <= 0) {
			int vx = spr.pixelY - mapPy;
			int vx2 = vx != 0 ? vx / Math.abs(vx) : 0;
			vx = vx2 * speed * (-1);
			mVectorY = vx;
		}
	}
	
	private int moveyusdash(int speed) {
		int vx = 0;
		if (objEn.gravity <= 0) {
			vx = spr.pixelY - mapPy;
			int vx2 = vx != 0 ? vx / Math.abs(vx) : 0;
			vx = vx2 * speed * (-1);
		}
		return vx;
	}

	private void movexyus(int speed) {
		movexus(speed);
		moveyus(speed);
	}

	/**
	 * Advances the phase by accelX degrees, wraps it into [0, 360) and sets velocity = sin(phase)
	 * × amplitude, truncated: step 30 and amplitude 5 give 5 × 0.5 = 2.5, which becomes 2.
	 */
	private void movesinx(int accelX,int ampX) {
		dsinx += accelX;
		if(dsinx >= 360){dsinx -= 360;}
		if(dsinx < 0){dsinx += 360;}
		
		mVectorX = (int)(Math.sin(dsinx * (Math.PI) / 180) * ampX);
	}
	
	private void movesiny(int accelY,int ampY) {
		dsiny += accelY;
		if(dsiny >= 360){dsiny -= 360;}
		if(dsiny < 0){dsiny += 360;}
		mVectorY = (int)(Math.sin(dsiny * (Math.PI) / 180) * ampY);
	}
	
	/**
	 * Latches the initial velocity when both parts are 0: X = v (negated when g2 is non-zero) and
	 * Y = v × sin(deg), using 3.14 for pi. Each call adds sec/1000 to sumdt and subtracts 9.8 ×
	 * sumdt from vy0, so the Y velocity (vy0 × g1) falls faster each tick; X stays constant.
	 */
	private void curb(int v,int deg,int sec,int g1,int g2) {
		if(vx0 == 0 && vy0 == 0){
			if(g2 == 0){
				vx0 = v;
			}else{
				vx0 = v * -1 ;
			}
			vy0 = v * Math.sin(3.14 / 180 * deg);
		}
		sumdt += sec / 1000.0;
		mVectorX = (int)vx0;
		vy0 -= 9.8 * sumdt;
		mVectorY = (int)(vy0 * g1);
	}
	
	private void movesinxy(int accelX,int accelY,int amp) {
		movesinx(accelX, amp);
		movesiny(accelY, amp);
	}

	/**
	 * Sets facing directly from the result, like setVectorX does for non-zero values.
	 */
	private void dashXDirective(int vector) {
		mVectorX = iStaticVectorX * vector;
		if (mVectorX > 0) {
			MI_LASTVECTOR = 0;
		} else if (mVectorX < 0) {
			MI_LASTVECTOR = 1;
		}
	}

	
	/**
	 * Percent to alpha: 50 gives 0.5.
	 */
	private void alpha(int aa){
		fAlpha = (float)aa / (float)100;
	}

	/**
	 * Adds a percent step; the result is not clamped to 0..1.
	 */
	private void alphaadd(int aa){
		fAlpha = fAlpha + (float)aa / (float)100;
	}
	
	
	/**
	 * Drops the enemy once alpha reaches the threshold (for fade-ins); removealpha2 drops it at or
	 * below the threshold (for fade-outs).
	 */
	private void removealpha(int aaaa){
		if(fAlpha >=(float)aaaa/(float)100){
			drop();
		}
	}

	private void removealpha2(int aaaa){
		if(fAlpha <=(float)aaaa/(float)100){
			drop();
		}
	}

	
	/**
	 * Stores a knockback, which setDmgMoveOn applies on its next call.
	 */
	public void setDmgMove(int x,int y) {
		dx = x;
		dy = y;
		dmgOn = true;
	}
	
	/**
	 * Knockback lasts one call: with dx 5, the first call sets X velocity 5 and clears dx, and the
	 * next call sets 0 and ends the knockback. A Y push is cleared the same way, but only a zero
	 * dx ends dmgOn.
	 */
	public void setDmgMoveOn() {
		if(dmgOn){
			if(dx != 0){
				setVectorX(dx);
				dx = 0;
			}else{
				setVectorX(0);
				dx = 0;
				dmgOn = false;
			}
			if(dy != 0){
				setVectorY(dy);
				dy = 0;
			}else{
				setVectorY(0);
				dy = 0;
			}
		}
	}

	/**
	 * Copies the runtime state of itm into this object and binds it to EnemyManager o and its
	 * store. Fields not assigned here, such as isBorned, lBorn_now_time, fAlpha and
	 * iEnemyLocateIndex, keep this object's values.
	 */
	public void setCopy(EnemySpriteLocate itm,EnemyManager o) {
		this.dx = itm.dx;
		this.dy = itm.dy;
		this.dmgOn = itm.dmgOn;
		this.vx0 = itm.vx0;
		this.vy0 = itm.vy0;
		this.sumdt = itm.sumdt;
		// The pending skip is copied into a new MasterCmdSkip, so the two objects do not share one
		// in-progress command.
		if(itm.mcs != null){
			this.mcs = new MasterCmdSkip();
			this.mcs.setCopy(itm.mcs);
		}

		this.cmsScriptIndex = itm.cmsScriptIndex;
		this.beforeAttackAnim = itm.beforeAttackAnim;
		this.beforewaitsec = itm.beforewaitsec;
		this.wtimeparam = itm.wtimeparam;
		this.wtimeparam1 = itm.wtimeparam1;
		this.beforeCmdMaster = itm.beforeCmdMaster;
		this.loopCounter = itm.loopCounter;
		this.loopMax = itm.loopMax;
		this.bLooping = itm.bLooping;
		this.bLoop2 = itm.bLoop2;

		this.staticMotionX = itm.staticMotionX;
		this.staticMotionY = itm.staticMotionY;
		
		this.lFreezeTimeMax = itm.lFreezeTimeMax;
		this.lNowFreezeTime = itm.lNowFreezeTime;
		this.lBeginFreezeTime = itm.lBeginFreezeTime;
		
		this.stopBeforeTime = itm.stopBeforeTime;
		this.beforeStop = itm.beforeStop;
		this.iStopAnim = itm.iStopAnim;

		this.nowAnimPattern = itm.nowAnimPattern;
		
		this.mGravityVector = itm.mGravityVector;
		this.mGravityAddVector = itm.mGravityAddVector;
		this.mGravityTime = itm.mGravityTime;
		this.mJumpPower = itm.mJumpPower;
		
		this.iAnim = itm.iAnim;
		this.beforeAnim = itm.beforeAnim;
		this.iAttachAnimSub = itm.iAttachAnimSub;
		this.iAttachAnimSubPosX = itm.iAttachAnimSubPosX;
		
		this.mapx_TH = itm.mapx_TH;
		this.mapy_TH = itm.mapy_TH;
		this.mapdiffx_TH = itm.mapdiffx_TH;
		this.mapdiffy_TH = itm.mapdiffy_TH;
		this.mapPx_TH = itm.mapPx_TH;
		this.mapPy_TH = itm.mapPy_TH;
		this.mX_TH = itm.mX_TH;
		this.mY_TH = itm.mY_TH;
		
		this.mX = itm.mX;
		this.mY = itm.mY;

		this.mVectorX = itm.mVectorX;
		this.mVectorY= itm.mVectorY;
		
		this.MI_LASTVECTOR= itm.MI_LASTVECTOR;
		this.mBNowAttack= itm.mBNowAttack;

		this.mapx = itm.mapx;
		this.mapy = itm.mapy;
		this.mapdiffx = itm.mapdiffx;
		this.mapdiffy = itm.mapdiffy;
		this.mapPx = itm.mapPx;
		this.mapPy = itm.mapPy;

		this.iLife = itm.iLife;
		this.iPower = itm.iPower;
		this.iDiffence = itm.iDiffence;
		this.iAttribute = itm.iAttribute;

		this.iLocateX = itm.iLocateX;
		this.iLocateY = itm.iLocateY;
		this.iStaticVectorX = itm.iStaticVectorX;
		this.iStaticVectorY = itm.iStaticVectorY;
		this.dsinx = itm.dsinx;
		this.dsiny = itm.dsiny;

		this.iEnemyIndex= itm.iEnemyIndex;
		
		this.EnemyEnabled= itm.EnemyEnabled;
		this.EnemyEnabledStandby= itm.EnemyEnabledStandby;
		
		this.bTracking= itm.bTracking;
		
		this.iTrackingSprIndex= itm.iTrackingSprIndex;
		this.iTrackingOlId= itm.iTrackingOlId;
		this.iTH_Action_Finish = itm.iTH_Action_Finish;
		this.objEn = o;
		this.eMotion  = this.objEn.store;
	}
	
	/**
	 * Copies the same state as setCopy into a new instance. The clone's objEn and eMotion stay
	 * null, so it has to be bound with setGLSpriteEnemy or setCopy before the script or animation
	 * code can use them.
	 */
	public EnemySpriteLocate getClone(){
		EnemySpriteLocate c = new EnemySpriteLocate();
		c.dx = this.dx;
		c.dy = this.dy;
		c.dmgOn = this.dmgOn;
		c.vx0 = this.vx0;
		c.vy0 = this.vy0;
		c.sumdt = this.sumdt;
		if(this.mcs != null){
			c.mcs = new MasterCmdSkip();
			c.mcs.setCopy(this.mcs);
		}
		
		c.cmsScriptIndex = this.cmsScriptIndex ;
		c.beforeAttackAnim = this.beforeAttackAnim;
		c.beforewaitsec = this.beforewaitsec;
		c.wtimeparam = this.wtimeparam;
		c.wtimeparam1 = this.wtimeparam1;
		c.beforeCmdMaster = this.beforeCmdMaster;
		c.loopCounter = this.loopCounter;
		c.loopMax = this.loopMax;
		c.bLooping = this.bLooping;
		c.bLoop2 = this.bLoop2;
		
		c.staticMotionX = this.staticMotionX;
		c.staticMotionY = this.staticMotionY;

		c.lFreezeTimeMax = this.lFreezeTimeMax;
		c.lNowFreezeTime = this.lNowFreezeTime;
		c.lBeginFreezeTime = this.lBeginFreezeTime;

		c.stopBeforeTime = this.stopBeforeTime;
		c.beforeStop = this.beforeStop;
		c.iStopAnim = this.iStopAnim;
		
		c.nowAnimPattern = this.nowAnimPattern;

		c.mGravityVector = this.mGravityVector;
		c.mGravityAddVector = this.mGravityAddVector;
		c.mGravityTime = this.mGravityTime;
		c.mJumpPower = this.mJumpPower;

		c.iAnim = this.iAnim;
		c.beforeAnim = this.beforeAnim;
		c.iAttachAnimSub = this.iAttachAnimSub;
		c.iAttachAnimSubPosX = this.iAttachAnimSubPosX;

		c.mapx_TH = this.mapx_TH;
		c.mapy_TH = this.mapy_TH;
		c.mapdiffx_TH = this.mapdiffx_TH;
		c.mapdiffy_TH = this.mapdiffy_TH;
		c.mapPx_TH = this.mapPx_TH;
		c.mapPy_TH = this.mapPy_TH;
		c.mX_TH = this.mX_TH;
		c.mY_TH = this.mY_TH;
		
		c.mX = this.mX;
		c.mY = this.mY;

		c.mVectorX = this.mVectorX;
		c.mVectorY= this.mVectorY;
		
		c.MI_LASTVECTOR= this.MI_LASTVECTOR;
		c.mBNowAttack= this.mBNowAttack;

		c.mapx = this.mapx;
		c.mapy = this.mapy;
		c.mapdiffx = this.mapdiffx;
		c.mapdiffy = this.mapdiffy;
		c.mapPx = this.mapPx;
		c.mapPy = this.mapPy;

		c.iLife = this.iLife;
		c.iPower = this.iPower;
		c.iDiffence = this.iDiffence;
		c.iAttribute = this.iAttribute;

		c.iLocateX = this.iLocateX;
		c.iLocateY = this.iLocateY;
		c.iStaticVectorX = this.iStaticVectorX;
		c.iStaticVectorY = this.iStaticVectorY;
		c.dsinx = this.dsinx;
		c.dsiny = this.dsiny;

		c.iEnemyIndex= this.iEnemyIndex;

		c.EnemyEnabled= this.EnemyEnabled;
		c.EnemyEnabledStandby= this.EnemyEnabledStandby;
		
		c.bTracking= this.bTracking;
		
		c.iTrackingSprIndex= this.iTrackingSprIndex;
		c.iTrackingOlId= this.iTrackingOlId;
		c.iTH_Action_Finish = this.iTH_Action_Finish;
		
		return c;
	}
	
}
