/*
 * Runs an on-screen button for the virtual pad: it tests touches against a rectangle, keeps track
 * of which pointer holds it, and turns press and release into player, weapon and zoom actions
 * through the shared StageControl state. initLocate sets the rectangle, touchTune widens or shifts
 * it, touchMovePad is fed each pointer move, and onPull handles release. Push actions run on
 * MOVE_NEW_PUSH. Pull actions run only after an earlier push, through the isPushed flag.
 */
package jp.talsalio.canonworks.zornmodel.virtualpad;

import jp.talsalio.canonworks.GameSession;
import jp.talsalio.canonworks.combat.Player;
import jp.talsalio.canonworks.zornctrl.MapView;
import jp.talsalio.canonworks.zornctrl.StageControl;

public class BtnObject {
	public static final int MOVE_PUSHED = 0;
	public static final int MOVE_NEW_PUSH = 1;
	public static final int MOVE_PULL = 2;
	public static final int MOVE_INVISIBLE = 3;

	public static final int BTN_TYPE_MANUAL_ATTACK = 0;
	public static final int BTN_TYPE_AUTO_ATTACK = 1;
	public static final int BTN_TYPE_SUB_ATTACK = 2;
	public static final int BTN_TYPE_JUMP = 3;
	public static final int BTN_TYPE_SPECIAL_ATTACK = 4;
	public static final int BTN_TYPE_OPTION1 = 5;
	public static final int BTN_TYPE_MENU = 6;
	public static final int BTN_TYPE_ZOOM = 8;
	public static final int BTN_TYPE_REDUCE = 9;
	public static final int BTN_MAX_COUNT = 7;

	public int BTN_TYPE = 0;
	public boolean bPush = false;
	/**
	 * The area that counts as a hit is x from tx1+ttx1 to tx2+ttx2 and y from ty1+tty1 to
	 * ty2+tty2, with both ends included.
	 */
	public int tx1, tx2, ty1, ty2;// translate
	public int ttx1, ttx2, tty1, tty2; // touch tune
	/**
	 * Pointer id that owns the button; -1 means no pointer owns it.
	 */
	public int iMultiTouchID = -1;
	public boolean bRapid = false;
	public boolean bVisible = true;
	public boolean bEnable = true;
	public boolean isFlash = false;
	private boolean bFlash = false;

	/**
	 * Set by a push and cleared by a pull, so release actions run once per push and never for a
	 * pull without a push.
	 */
	private boolean isPushed = false;

	public BtnObject(final int type) {
		BTN_TYPE = type;
	}

	public void initButtonObject() {
		bPush = false;
		ty2 = ty1 = tx2 = tx1 = tty2 = tty1 = ttx2 = ttx1 = 0;
	}

	/**
	 * Makes a square of side scaleSize: x=100, y=40, scale 64 gives x 100..164 and y 40..104. It
	 * also re-enables the button.
	 */
	public void initLocate(final float x, final float y, final int scaleSize, final boolean rapidAttack) {
		tx1 = (int) x;
		ty1 = (int) y;
		tx2 = tx1 + scaleSize;
		ty2 = ty1 + scaleSize;
		bEnable = true;
		bRapid = rapidAttack;
	}

	public void touchTune(final int ttx1, final int ttx2, final int tty1, final int tty2) {
		this.ttx1 = ttx1;
		this.ttx2 = ttx2;
		this.tty1 = tty1;
		this.tty2 = tty2;
	}

	public void setVisible(final boolean b) {
		bVisible = b;
		// Hiding the button drops the push and the pointer but runs no pull actions, so isPushed
		// and the player flags stay as they were.
		bPush = bVisible == false ? false : bPush;
		iMultiTouchID = bVisible == false ? -1 : iMultiTouchID;
	}

	public void onPull() {
		iMultiTouchID = -1;
		bPush = false;
		setPullProcess();
	}

	/**
	 * Only the pointer that owns the button can release it. Returns whether it did.
	 */
	public boolean onPull(int id) {
		if (iMultiTouchID == id) {
			iMultiTouchID = -1;
			bPush = false;
			setPullProcess();
			return true;
		}
		return false;
	}

	/**
	 * If the owning pointer moves inside, the result is MOVE_PUSHED and nothing fires; if it moves
	 * outside, the button is let go with MOVE_PULL. A pointer that does not own the button claims
	 * it when the button is free and the touch is inside. If another pointer already holds it,
	 * bPush is left as it is, so the result follows that pointer's state.
	 */
	public int touchMovePad(final int iX, final int iY, final int iPid) {
		final int move;

		// A hidden button never claims a pointer and runs no push or pull actions.
		if (!bVisible) {
			iMultiTouchID = -1;
			setTouchMove(MOVE_INVISIBLE);
			return MOVE_INVISIBLE;
		}
		if (iMultiTouchID == iPid) {
			if ((iX >= tx1 + ttx1) && (iX <= tx2 + ttx2) && (iY >= ty1 + tty1) && (iY <= ty2 + tty2)) {
				bPush = true;
				move = MOVE_PUSHED;
				setTouchMove(MOVE_PUSHED);
			} else {
				bPush = false;
				iMultiTouchID = -1;
				move = MOVE_PULL;
				setTouchMove(move);
			}
		} else {
			move = MOVE_PUSHED; // 0
			if (iMultiTouchID == -1) {
				if ((iX >= tx1 + ttx1) && (iX <= tx2 + ttx2) && (iY >= ty1 + tty1) && (iY <= ty2 + tty2)) {
					bPush = true;
					iMultiTouchID = iPid;
				} else {
					bPush = false;
					iMultiTouchID = -1;
				}
			}
			if (bPush) {
				setTouchMove(MOVE_NEW_PUSH);
				return MOVE_NEW_PUSH;
			} else {
				setTouchMove(MOVE_PULL);
				return MOVE_PULL;
			}
		}
		return move;
	}

	public void setTouchMove(final int iMode) {
		switch (iMode) {
		case MOVE_PUSHED:
			break;
		case MOVE_NEW_PUSH:
			setPushProcess();
			break;
		case MOVE_PULL:
			setPullProcess();
		default:
			break;
		}
	}

	/**
	 * Sets isPushed before the switch, so a later pull runs release actions even when a check
	 * below returns early.
	 */
	private void setPushProcess() {
		isPushed = true;
		switch (BTN_TYPE) {
		case BTN_TYPE_MANUAL_ATTACK:
			// Manual attack works only when getiItemWeapon() is not -1. Auto attack has no such
			// check.
			if (GameSession.getInstance().progress.saveData.getiItemWeapon() != -1) {
				StageControl.state.player.setAttackFlags(true, bRapid);
				StageControl.state.player.onDispose();
			}
			break;
		case BTN_TYPE_AUTO_ATTACK:
			StageControl.state.player.setAttackFlags(true, bRapid);
			StageControl.state.player.onDispose();
			break;
		case BTN_TYPE_SUB_ATTACK:
			if (GameSession.getInstance().progress.saveData.getiItemOption() != -1) {
				final Player p = StageControl.state.player;
				boolean exitFlg = false;
				// Checks run in order and stop at the first failure; firePlayerShot runs only
				// after the earlier ones pass, and fires before the runtime null check.
				if (StageControl.state.bullets == null) {
					exitFlg = true;
				} else if (!StageControl.state.bullets[0].hasImage) {
					exitFlg = true;
				} else if (GameSession.getInstance().progress.saveData.iWeapon2Count <= 0) {
					exitFlg = true;
				} else if (!p.canFire(1)) {
					exitFlg = true;
				} else if (StageControl.firePlayerShot(1) != 1) {
					exitFlg = true;
				} else if (GameSession.getInstance().progress.saveData.itemOptionRuntime == null) {
					exitFlg = true;
				}
				if (exitFlg) {
					return;
				}
				// Reached only when every check above has passed and the shot has fired.
				GameSession.getInstance().progress.saveData.itemOptionRuntime.AtkEvent();
			}
			break;
		case BTN_TYPE_OPTION1:
			break;
		case BTN_TYPE_JUMP:
			StageControl.state.player.holdJump = true;
			StageControl.state.player.jumping = true;
			break;
		case BTN_TYPE_SPECIAL_ATTACK:
			break;
		case BTN_TYPE_MENU:
			break;
		case BTN_TYPE_ZOOM:
			// The zoom step stays in force while the button is held, and the pull handler sets it
			// back to 0.
			MapView.setZoomStep(0.01f);
			break;
		case BTN_TYPE_REDUCE:
			MapView.setZoomStep(-0.01f);
			break;
		}
	}

	private void setPullProcess() {
		// Only types with a held effect (attacks, jump, zoom) have a release action. Other types
		// just clear the flag.
		if (isPushed) {
			switch (BTN_TYPE) {
			case BTN_TYPE_MANUAL_ATTACK:
				StageControl.state.player.setAttackFlags(false, false);
				break;
			case BTN_TYPE_AUTO_ATTACK:
				StageControl.state.player.setAttackFlags(false, false);
				break;
			case BTN_TYPE_JUMP:
				StageControl.state.player.holdJump = false;
				break;
			case BTN_TYPE_REDUCE:
				MapView.setZoomStep(0.0f);
				break;
			case BTN_TYPE_ZOOM:
				MapView.setZoomStep(0.0f);
				break;
			}
			isPushed = false;
		}
	}
}
