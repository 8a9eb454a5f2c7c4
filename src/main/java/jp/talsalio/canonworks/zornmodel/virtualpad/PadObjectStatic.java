/*
 * Maps touches to pad directions like a pad with fixed geometry: the sprite is taken as 128 by 128
 * with 32-pixel margins, and the pad never moves. A touch inside the box claims the pad, and
 * pushCrossMode turns the offset from the centre into a code using fixed dead zones. When the
 * owner touches outside the box, the pad is released and the player stopped. setXY merges the
 * codes into NOW_PUSH_IMG_INDEX for the isPush methods.
 */
package jp.talsalio.canonworks.zornmodel.virtualpad;

import com.badlogic.gdx.utils.Array;

import jp.talsalio.canonworks.hud.PadGraphic;
import jp.talsalio.canonworks.zornctrl.PadLayout;
import jp.talsalio.canonworks.zornctrl.StageControl;

public class PadObjectStatic {

	public static int iMultiTouchID = -1;

	public static final int PUSH_NONE = 0;
	public static final int PUSH_TOP = 1;
	public static final int PUSH_BOTTOM = 2;
	public static final int PUSH_LEFT = 3;
	public static final int PUSH_RIGHT = 4;

	public static Array<Integer> PAD_GRAPHIC;

	public static int NOW_PUSH_IMG_INDEX;
	public static boolean bPush = false;
	private static int iLocateX = 0;
	private static int iLocateY = 0;
	private static int iOverAreaX = 0;
	private static int iOverAreaY = 0;
	
	/**
	 * Dead-zone limits from the centre: horizontal 22, widened to 29 on ladders, and vertical 24.
	 */
	private static int VXP = 22;
	private static int VXP1 = -22;
	private static int VYP = 24;
	private static int VYP1 = -24;
	
	private static int ipushx = 0;
	private static int ipushy = 0;

	public static void initPadObject() {

		bPush = false;

		iLocateX = 0;
		iLocateY = 0;

		PAD_GRAPHIC = new Array<Integer>();
		PAD_GRAPHIC.add(PUSH_NONE);
		PAD_GRAPHIC.add(PUSH_TOP);
		PAD_GRAPHIC.add(PUSH_BOTTOM);
		PAD_GRAPHIC.add(PUSH_LEFT);
		PAD_GRAPHIC.add(PUSH_RIGHT);

	}

	public static void initLocate(PadGraphic _ci) {
		iOverAreaX = 32;
		iOverAreaY = 32;
		// The centre assumes a 128-pixel sprite, matching the 128 used for the box in
		// touchMovePad.
		iLocateX = (_ci.posX + 64);
		iLocateY = (_ci.posY + 64);
		iMultiTouchID = -1;
	}

	public static void touchMovePad(int x, int y, int iPointerID) {
		int padLocateX = PadLayout.padGraphic.posX;
		int padLocateY = PadLayout.padGraphic.posY;

		// With posX 100 the box spans x 68 to 260 and the centre is 164.
		int areaLeft_x = padLocateX - iOverAreaX;
		int areaRight_x = padLocateX + 128 + iOverAreaX;
		int areaTop_y = padLocateY - iOverAreaY;
		int areaBottom_y = padLocateY + 128 + iOverAreaY;

		if (x >= areaLeft_x && x <= areaRight_x && y >= areaTop_y  && y <= areaBottom_y) {
			bPush = true;

			if (iMultiTouchID == -1) {
				iMultiTouchID = iPointerID;
			}

			pushCrossMode(x, y);
		} else {
			if (iMultiTouchID == iPointerID) {
				NOW_PUSH_IMG_INDEX = PUSH_NONE;
				bPush = false;
				ipushx = 0;
				ipushy = 0;
				// setXY sees both codes as none and sets iMultiTouchID to -1, so onPull receives
				// -1; it still matches, so the player stops.
				setXY();

				onPull(iMultiTouchID);
			}
		}
	}

	private static void pushCrossMode(int x, int y) {
		
		int iDifferenceX =  x - iLocateX;
		int iDifferenceY =  y - iLocateY;
		int tmpVX = VXP;
		int tmpVX1 = VXP1;
		
		int tmpVY = VYP;
		int tmpVY1 = VYP1;
		
		// Example with centre 164: x 190 gives an offset of 26. That is right when off a ladder,
		// but within the widened 29 on a ladder, so the vertical test runs instead.
		if( StageControl.state.player.onLadder ){
			
			tmpVX += 7;
			tmpVX1 -= 7;
			
		}
			if (( iDifferenceX ) > tmpVX) {
				ipushx = PUSH_RIGHT;
				StageControl.state.player.handleHorizontalPad(ipushx);
				setXY();
			} else if (( iDifferenceX ) <= (tmpVX1)) {
				ipushx = PUSH_LEFT;
				StageControl.state.player.handleHorizontalPad(ipushx);
				setXY();
			} else {
				ipushx = PUSH_NONE;
				StageControl.state.player.handleHorizontalPad(ipushx);
				// Vertical needs more than 24 for PUSH_TOP or at most -24 for PUSH_BOTTOM;
				// horizontally, exactly -22 already counts as left.
				if ((iDifferenceY) > tmpVY) {
					ipushy = PUSH_TOP;
					StageControl.state.player.handleVerticalPad(ipushy);
				} else if ((iDifferenceY) <= (tmpVY1)) {
					ipushy = PUSH_BOTTOM;
					StageControl.state.player.handleVerticalPad(ipushy);
				} else {
					ipushy = PUSH_NONE;
					StageControl.state.player.handleVerticalPad(ipushy);
				}
				setXY();
			}
	}

	public static void setXY(){
		
		// Both codes are none only in this branch, which also frees the pad. In every other case a
		// lone code wins, and a horizontal code beats a vertical one.
		if (ipushx == ipushy) {
			NOW_PUSH_IMG_INDEX = ipushx;
			iMultiTouchID = -1;
			
		} else if (ipushy == 0 && ipushx > 0) {
			NOW_PUSH_IMG_INDEX = ipushx;
		} else if (ipushy > 0 && ipushx == 0) {			
			NOW_PUSH_IMG_INDEX = ipushy;
		} else if (ipushx == PUSH_RIGHT && ipushy == PUSH_BOTTOM) {	
			NOW_PUSH_IMG_INDEX = PUSH_RIGHT;
		} else if (ipushx == PUSH_LEFT && ipushy == PUSH_BOTTOM) {	
			NOW_PUSH_IMG_INDEX = PUSH_LEFT;
		} else if (ipushx != 0 && ipushy != 0) {
			if ( ipushx == PUSH_RIGHT ){	
				NOW_PUSH_IMG_INDEX = PUSH_RIGHT;
			} else if ( ipushx == PUSH_LEFT ){	
				NOW_PUSH_IMG_INDEX = PUSH_LEFT;
			}
		}
	}

	public static void SetCancelPad() {
		// Clears only the chosen code; ownership and the stored codes are kept.
		NOW_PUSH_IMG_INDEX = PUSH_NONE;
	}

	public static void onPull() {
		// Passes the current owner, so with no owner -1 matches and the reset still runs.
		onPull(iMultiTouchID);
	}

	public static void onPull(int iPointerID) {

		// Only the owning pointer releases the pad and stops the player.
		if (iMultiTouchID == iPointerID) {
			iMultiTouchID = -1;
			NOW_PUSH_IMG_INDEX = PUSH_NONE;
			bPush = false;
			ipushx = 0;
			ipushy = 0;
			setXY();
			
			StageControl.state.player.stopMoving();
		}
	}

	public static boolean isPushTopKey() {
		return NOW_PUSH_IMG_INDEX == PUSH_TOP;
	}

	public static boolean isPushBottomKey() {
		return NOW_PUSH_IMG_INDEX == PUSH_BOTTOM;
	}

	public static boolean isPushLeftKey() {
		return NOW_PUSH_IMG_INDEX == PUSH_LEFT;
	}

	public static boolean isPushRightKey() {
		return NOW_PUSH_IMG_INDEX == PUSH_RIGHT;
	}
}
