/*
 * Runs the canon-mode on-screen buttons. The touch tracking works like BtnObject (a rectangle hit
 * test plus pointer ownership), but without visibility or touch tuning. A push fires the canon
 * with the chosen ammo slot and lowers that slot's count in the shared save data, steps the slot
 * selection back or forward past empty slots, selects the slot reported as available, or switches
 * the camera. Pull actions do nothing beyond clearing isPushed. The buttons share
 * PadLayout.weaponButtons, the canon mover state and both save data objects, so the selection made
 * by one button is what SHOOT and TAMASHOW act on.
 */
package jp.talsalio.canonworks.zornmodel.virtualpad;

import com.badlogic.gdx.utils.TimeUtils;

import jp.talsalio.canonworks.GameSession;
import jp.talsalio.canonworks.hud.TamaSelector;
import jp.talsalio.canonworks.hud.WeaponButtons;
import jp.talsalio.canonworks.zornctrl.PadLayout;
import jp.talsalio.canonworks.zornctrl.StageControl;
import jp.talsalio.canonworks.zornmodel.data.userdata.SaveCommonData;
import jp.talsalio.canonworks.zornmodel.data.userdata.SaveData;

public class CanonBtnObject {
	public static final int MOVE_PUSHED = 0;
	public static final int MOVE_NEW_PUSH = 1;
	public static final int MOVE_PULL = 2;

	public static final int BTN_TYPE_LEFT = 0;
	public static final int BTN_TYPE_RIGHT = 1;
	public static final int BTN_TYPE_UP = 2;
	public static final int BTN_TYPE_DOWN = 3;
	public static final int BTN_TYPE_SHOOT = 4;
	public static final int BTN_TYPE_TAMA01 = 5;
	public static final int BTN_TYPE_TAMA02 = 6;
	public static final int BTN_TYPE_TAMASHOW = 7;
	public static final int BTN_TYPE_CAMCANON = 10;
	public static final int BTN_TYPE_CAMTAMA = 9;

	public int BTN_TYPE = 0;
	public boolean bPush = false;
	public int tx1, tx2, ty1, ty2;// translate
	public int iMultiTouchID = -1;

	private boolean isPushed = false;

	public CanonBtnObject(final int type) {
		BTN_TYPE = type;
	}

	public void initButtonObject() {
		bPush = false;
		ty2 = ty1 = tx2 = tx1 = 0;
	}

	/**
	 * Takes width and height separately and truncates the sum: x=10.5, width=20.7 gives tx1=10 and
	 * tx2=30.
	 */
	public void initLocate(final float x, final float y, final float width, final float height) {
		tx1 = (int) x;
		ty1 = (int) y;
		tx2 = (int) (tx1 + width);
		ty2 = (int) (ty1 + height);
	}

	public void onPull() {
		iMultiTouchID = -1;
		bPush = false;
		setPullProcess();
	}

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
	 * Gives the same results as BtnObject.touchMovePad: MOVE_PUSHED while the owning pointer stays
	 * inside, MOVE_PULL when it leaves, MOVE_NEW_PUSH when a free button is claimed.
	 */
	public int touchMovePad(final int iX, final int iY, final int iPid) {
		final int move;
		if (iMultiTouchID == iPid) {
			if ((iX >= tx1) && (iX <= tx2) && (iY >= ty1) && (iY <= ty2)) {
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
				if ((iX >= tx1) && (iX <= tx2) && (iY >= ty1) && (iY <= ty2)) {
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

	private void setPushProcess() {
		isPushed = true;
		switch (BTN_TYPE) {
		case BTN_TYPE_SHOOT: {
			final WeaponButtons wpnBtn = PadLayout.weaponButtons;
			// Firing is ignored while the canon is moving, and also when no slot is set (iSetTama
			// == -1).
			if (!StageControl.state.canonMover.isMoving) {
				final SaveData d = GameSession.getInstance().progress.saveData;
				if (d.iSetTama != -1) {
					StageControl.state.canonMover.lastHitMillis = TimeUtils.millis();
					StageControl.state.canonMover.hurtTimer = 1;
					StageControl.fireCanon();
					final SaveCommonData cd = GameSession.getInstance().progress.commonSaveData;
					// Takes one from the count of the fired slot and holds it at zero. Slots 0..7
					// map to iTama01..iTama08, and any other value fires without changing a count.
					switch (d.iSetTama) {
					case 0:
						cd.iTama01--;
						cd.iTama01 = cd.iTama01 <= 0 ? 0 : cd.iTama01;
						break;
					case 1:
						cd.iTama02--;
						cd.iTama02 = cd.iTama02 <= 0 ? 0 : cd.iTama02;
						break;
					case 2:
						cd.iTama03--;
						cd.iTama03 = cd.iTama03 <= 0 ? 0 : cd.iTama03;
						break;
					case 3:
						cd.iTama04--;
						cd.iTama04 = cd.iTama04 <= 0 ? 0 : cd.iTama04;
						break;
					case 4:
						cd.iTama05--;
						cd.iTama05 = cd.iTama05 <= 0 ? 0 : cd.iTama05;
						break;
					case 5:
						cd.iTama06--;
						cd.iTama06 = cd.iTama06 <= 0 ? 0 : cd.iTama06;
						break;
					case 6:
						cd.iTama07--;
						cd.iTama07 = cd.iTama07 <= 0 ? 0 : cd.iTama07;
						break;
					case 7:
						cd.iTama08--;
						cd.iTama08 = cd.iTama08 <= 0 ? 0 : cd.iTama08;
						break;
					}
					// Clears both the saved slot and the on-screen selection, so each shot needs a
					// fresh selection.
					d.iSetTama = -1;
					wpnBtn.lastFireTime = 0;
					wpnBtn.selectedIndex = -1;
				}
			}
			break;
		}
		case BTN_TYPE_TAMA01: {
			final TamaSelector textLines = PadLayout.weaponButtons.textLines;
			// Selection steps only once the selector's interval has passed, which limits how fast
			// holding or tapping can cycle.
			if (textLines.isIntervalElapsed()) {
				textLines.selectedIndex--;
				if (textLines.selectedIndex < 0) {
					// Steps back once, wrapping from 0 to maxIndex, before empty slots are
					// skipped.
					textLines.selectedIndex = textLines.maxIndex;
				}
				final SaveCommonData cd =  GameSession.getInstance().progress.commonSaveData;
				boolean disabled = true;
				int loopCnt = 0;
				// Step back past empty slots; give up after eight tries
				while (disabled) {
					disabled = false;
					switch (textLines.selectedIndex) {
					case 0:
						if (cd.iTama01 <= 0) {
							// Slot 0 when empty wraps to maxIndex; other empty slots step down by
							// one.
							textLines.selectedIndex = textLines.maxIndex;
							disabled = true;
						}
						break;
					case 1:
						if (cd.iTama02 <= 0) {
							textLines.selectedIndex--;
							disabled = true;
						}
						break;
					case 2:
						if (cd.iTama03 <= 0) {
							textLines.selectedIndex--;
							disabled = true;
						}
						break;
					case 3:
						if (cd.iTama04 <= 0) {
							textLines.selectedIndex--;
							disabled = true;
						}
						break;
					case 4:
						if (cd.iTama05 <= 0) {
							textLines.selectedIndex--;
							disabled = true;
						}
						break;
					case 5:
						if (cd.iTama06 <= 0) {
							textLines.selectedIndex--;
							disabled = true;
						}
						break;
					case 6:
						if (cd.iTama07 <= 0) {
							textLines.selectedIndex--;
							disabled = true;
						}
						break;
					case 7:
						if (cd.iTama08 <= 0) {
							textLines.selectedIndex--;
							disabled = true;
						}
						break;
					default:
						// An index with no slot counts as empty but does not move, so the loop
						// spins until the eight-try limit.
						disabled = true;
						break;
					}
					if (disabled) {
						loopCnt++;
					}
					// After eight empty steps the selection falls back to slot 0 even if that slot
					// is empty. If all slots are empty and the search starts at 3, it visits 3, 2,
					// 1, 0, maxIndex and so on, then ends on 0.
					if (loopCnt == 8) {
						disabled = false;
						textLines.selectedIndex = 0;
					}
				}
			}
			break;
		}
		case BTN_TYPE_TAMA02: {

			final TamaSelector textLines = PadLayout.weaponButtons.textLines;
			if (textLines.isIntervalElapsed()) {
				textLines.selectedIndex++;
				// maxIndex is checked only here. Inside the loop below only slot 7 wraps to 0, so
				// an index above maxIndex can still be visited.
				if (textLines.selectedIndex > textLines.maxIndex) {
					textLines.selectedIndex = 0;
				}
				final SaveCommonData cd = GameSession.getInstance().progress.commonSaveData;
				boolean disabled = true;
				int loopCnt = 0;
				// Step forward past empty slots; give up after eight tries
				while (disabled) {
					disabled = false;
					switch (textLines.selectedIndex) {
					case 0:
						if (cd.iTama01 <= 0) {
							textLines.selectedIndex++;
							disabled = true;
						}
						break;
					case 1:
						if (cd.iTama02 <= 0) {
							textLines.selectedIndex++;
							disabled = true;
						}
						break;
					case 2:
						if (cd.iTama03 <= 0) {
							textLines.selectedIndex++;
							disabled = true;
						}
						break;
					case 3:
						if (cd.iTama04 <= 0) {
							textLines.selectedIndex++;
							disabled = true;
						}
						break;
					case 4:
						if (cd.iTama05 <= 0) {
							textLines.selectedIndex++;
							disabled = true;
						}
						break;
					case 5:
						if (cd.iTama06 <= 0) {
							textLines.selectedIndex++;
							disabled = true;
						}
						break;
					case 6:
						if (cd.iTama07 <= 0) {
							textLines.selectedIndex++;
							disabled = true;
						}
						break;
					case 7:
						if (cd.iTama08 <= 0) {
							textLines.selectedIndex = 0;
							disabled = true;
						}
						break;
					default:
						disabled = true;
						break;
					}
					if (disabled) {
						loopCnt++;
					}
					if (loopCnt == 8) {
						disabled = false;
						textLines.selectedIndex = 0;
					}
				}
			}
			break;
		}
		case BTN_TYPE_TAMASHOW: {
			final WeaponButtons wpnBtn = PadLayout.weaponButtons;
			if (!StageControl.state.canonMover.isMoving) {
				final SaveData d = GameSession.getInstance().progress.saveData;
				final SaveCommonData cd = GameSession.getInstance().progress.commonSaveData;
				int count = 0;
				// Reads the count of the slot the selector reports. An index outside 0..7 leaves
				// the count at 0, and nothing is selected.
				final int index = wpnBtn.textLines.getAvailableTama();
				switch (index) {
				case 0:
					count = cd.iTama01;
					break;
				case 1:
					count = cd.iTama02;
					break;
				case 2:
					count = cd.iTama03;
					break;
				case 3:
					count = cd.iTama04;
					break;
				case 4:
					count = cd.iTama05;
					break;
				case 5:
					count = cd.iTama06;
					break;
				case 6:
					count = cd.iTama07;
					break;
				case 7:
					count = cd.iTama08;
					break;
				}
				// Selects the slot and stamps the time only when it has ammo; iSetTama is cleared
				// at the same time.
				if (count > 0) {
					d.iSetTama = -1;
					wpnBtn.selectedIndex = index;
					wpnBtn.lastFireTime = TimeUtils.millis();
				}
			}
			break;
		}
		// Direction buttons have no push action here.
		case BTN_TYPE_LEFT:
			break;
		case BTN_TYPE_RIGHT:
			break;
		case BTN_TYPE_UP:
			break;
		case BTN_TYPE_DOWN:
			break;
		// CAMTAMA turns the weapon camera on and CAMCANON turns it off. Both act on the shared
		// weaponButtons.
		case BTN_TYPE_CAMTAMA: {
			final WeaponButtons wpnBtn = PadLayout.weaponButtons;
			wpnBtn.switchCameraOn();
			break;
		}
		case BTN_TYPE_CAMCANON: {
			final WeaponButtons wpnBtn = PadLayout.weaponButtons;
			wpnBtn.switchCameraOff();
			break;
		}
		}
	}

	/**
	 * No button type has a release action, so a pull only clears the flag that setPushProcess set.
	 */
	private void setPullProcess() {
		if (isPushed) {
			isPushed = false;
		}
	}
}
