/*
 * Turns touch positions into pad directions for the player, with all state held in static fields
 * shared by every caller. initPadObject and initLocate set it up, then touchMovePad runs for each
 * touch move. It tests the touch against a hit box made by widening the pad sprite, lets one
 * pointer own the pad, and calls pushCrossMode. pushCrossMode passes horizontal and vertical codes
 * to the player and calls setXY, which merges them into the one code the isPush methods read.
 * onPull releases the pad and stops the player.
 */
package jp.talsalio.canonworks.zornmodel.virtualpad;

import com.badlogic.gdx.utils.Array;

import jp.talsalio.canonworks.GameSession;
import jp.talsalio.canonworks.hud.PadGraphic;
import jp.talsalio.canonworks.zornctrl.PadLayout;
import jp.talsalio.canonworks.zornctrl.StageControl;

public class PadObject {

	/**
	 * Pointer that owns the pad, or -1 when it is free; only this pointer steers from outside the
	 * box or releases the pad in onPull.
	 */
	public static int iMultiTouchID = -1;

	public static final int PUSH_NONE = 0;
	public static final int PUSH_TOP = 1;
	public static final int PUSH_BOTTOM = 2;
	public static final int PUSH_LEFT = 3;
	public static final int PUSH_RIGHT = 4;

	/**
	 * The five codes are added in order, so each code equals its own index in this list.
	 */
	public static Array<Integer> PAD_GRAPHIC;

	/**
	 * Single direction chosen by setXY; the isPush methods compare against it.
	 */
	public static int NOW_PUSH_IMG_INDEX;
	public static boolean bPush = false;
	private static int iLocateX = 0;
	private static int iLocateY = 0;
	/**
	 * Margins added on each side of the sprite to form the hit box; initLocate sets them.
	 */
	private static int iOverAreaX = 0;
	private static int iOverAreaY = 0;
	
	/**
	 * Horizontal thresholds, used only on ladders, where pushCrossMode widens them by 20 to 42 and
	 * -42.
	 */
	private static int VXP = 22;
	private static int VXP1 = -22;
	private static int VYP = 24;
	private static int VYP1 = -24;
	
	/**
	 * Last horizontal and vertical codes; ipushy changes only on ladders or in onPull and
	 * otherwise keeps its last value.
	 */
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
		int padWidth = (int) PadLayout.padGraphic.padSprite.getWidth();
		int padHeight = (int) PadLayout.padGraphic.padSprite.getHeight();
		// For a 128 by 128 sprite this gives margins of 32 horizontally and 16 vertically.
		iOverAreaX = padWidth / 4;
		iOverAreaY = padHeight / 8;
		iLocateX = _ci.posX + padWidth / 2;
		iLocateY = _ci.posY + padHeight / 2;
		iMultiTouchID = -1;
	}

	public static void touchMovePad(int x, int y, int iPointerID) {
		int padLocateX = PadLayout.padGraphic.posX;
		int padLocateY = PadLayout.padGraphic.posY;

		int padWidth = (int) PadLayout.padGraphic.padSprite.getWidth();
		int padHeight = (int) PadLayout.padGraphic.padSprite.getHeight();
		
		iLocateX = PadLayout.padGraphic.posX + padWidth / 2;
		iLocateY = PadLayout.padGraphic.posY + padHeight / 2;

		// With posX 100, width 128 and margin 32, the box spans x 68 to 260 and the centre is 164.
		int areaLeft_x = padLocateX - iOverAreaX;
		int areaRight_x = padLocateX + padWidth + iOverAreaX;
		int areaTop_y = padLocateY - iOverAreaY;
		int areaBottom_y = padLocateY + padHeight + iOverAreaY;

		// bInArea is kept so the block below only handles touches outside the box.
		boolean bInArea = x >= areaLeft_x && x <= areaRight_x && y >= areaTop_y  && y <= areaBottom_y;
		if (bInArea) {
			bPush = true;
			// The first pointer to touch a free pad claims it; other pointers still steer from
			// inside the box but do not take ownership.
			if (iMultiTouchID == -1) {
				iMultiTouchID = iPointerID;
			}
			pushCrossMode(x, y);
		} else {
			if (iMultiTouchID == iPointerID){
				// pad mode 1: the pad follows the finger when it leaves the pad area
				if (GameSession.getInstance().progress.commonSaveData.PadMode == 1) {
					// The pad moves so its nearer edge sits under the finger, and the centre is
					// recomputed so pushCrossMode measures from the new spot. For example, x 40
					// sets posX to 40, and left and top positions are clamped at 0.
					if ( x <= areaLeft_x ){
						int newPosX = x;
						if ( newPosX <= 0 )
							newPosX = 0;
						PadLayout.padGraphic.setPosX(newPosX);
						iLocateX = PadLayout.padGraphic.posX + padWidth / 2;	
					}else if ( x >= areaRight_x ){
						PadLayout.padGraphic.setPosX(x - padWidth);
						iLocateX = PadLayout.padGraphic.posX + padWidth / 2;
					}

					if ( y <= areaTop_y  ){
						int newPosY = y;
						if ( newPosY <= 0 ){
							newPosY = 0;
						}
						PadLayout.padGraphic.setPosY(newPosY);
						iLocateY = PadLayout.padGraphic.posY + padHeight / 2;
					}else if ( y >= areaBottom_y ){
						PadLayout.padGraphic.setPosY(y - padHeight);
						iLocateY = PadLayout.padGraphic.posY + padHeight / 2;
					}
				}
			}
		}

		// Outside the area a free pad is claimed, and only the owning pointer steers, from its
		// current position.
		if (!bInArea && (iMultiTouchID == -1 || iMultiTouchID == iPointerID)) {
			bPush = true;
			if (iMultiTouchID == -1) {
				iMultiTouchID = iPointerID;
			}
			pushCrossMode(x, y);
		}
	}

	private static void pushCrossMode(int x, int y) {
		
		int iDifferenceX =  x - iLocateX;
		int iDifferenceY =  y - iLocateY;
		int tmpVX = VXP;
		int tmpVX1 = VXP1;
		
		
		// On ladders an offset beyond 42 is needed for left or right. Otherwise the vertical
		// offset picks the code: more than 1 gives PUSH_TOP, a negative value gives PUSH_BOTTOM,
		// and 0 or 1 gives none.
		if( StageControl.state.player.onLadder || StageControl.state.player.ladderBelow ){
			
			tmpVX += 20;
			tmpVX1 -= 20;
			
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
				if ((iDifferenceY) > 1) {
					ipushy = PUSH_TOP;
					StageControl.state.player.handleVerticalPad(ipushy);
				} else if ((iDifferenceY) < 0) {
					ipushy = PUSH_BOTTOM;
					StageControl.state.player.handleVerticalPad(ipushy);
				} else {
					ipushy = PUSH_NONE;
					StageControl.state.player.handleVerticalPad(ipushy);
				}
				setXY();
			}
			
		}else{
			// Off ladders any offset over 1 is right and any negative offset is left, so 0 or 1
			// gives none. No vertical code is sent here.
			if (( iDifferenceX ) > 1) {
				ipushx = PUSH_RIGHT;
				StageControl.state.player.handleHorizontalPad(ipushx);
				setXY();
			} else if (( iDifferenceX ) < 0) {
				ipushx = PUSH_LEFT;
				StageControl.state.player.handleHorizontalPad(ipushx);
				setXY();
			} else {
				ipushx = PUSH_NONE;
				StageControl.state.player.handleHorizontalPad(ipushx);
				setXY();
			}
		}
	}
	
	public static void setXY(){
		
		
		// ipushx is only ever 0, 3 or 4, and ipushy only 0, 1 or 2, so the two are equal only when
		// both are none. That case also frees the pad for another pointer.
		if ( ipushx == ipushy  ){
			NOW_PUSH_IMG_INDEX = ipushx;
			iMultiTouchID = -1;
			
			
		} else if ( ipushy == PadObject.PUSH_NONE && ipushx > 0 ){
			// A lone code is used as it is; when both are set, the horizontal code is chosen.
			NOW_PUSH_IMG_INDEX = ipushx;
		} else if ( ipushy  > 0 && ipushx ==  PadObject.PUSH_NONE ){			
			NOW_PUSH_IMG_INDEX = ipushy;
		} else if ( ipushx == PUSH_RIGHT && ipushy == PUSH_BOTTOM ){	
			NOW_PUSH_IMG_INDEX = PUSH_RIGHT;
		} else if ( ipushx == PUSH_LEFT && ipushy == PUSH_BOTTOM ){	
			NOW_PUSH_IMG_INDEX = PUSH_LEFT;
		} else if ( ipushx != 0 && ipushy != 0 ){
			if ( ipushx == PUSH_RIGHT ){	
				NOW_PUSH_IMG_INDEX = PUSH_RIGHT;
			} else if ( ipushx == PUSH_LEFT ){	
				NOW_PUSH_IMG_INDEX = PUSH_LEFT;
			}
		}
	}

	public static void SetCancelPad() {
		// Clears only the chosen code; ownership, ipushx and ipushy stay, so the next setXY can
		// restore a direction.
		NOW_PUSH_IMG_INDEX = PUSH_NONE;
	}

	public static void onPull() {
		// With no owner this passes -1, which matches, so the reset and stopMoving still run.
		onPull(iMultiTouchID);
	}

	public static void onPull(int iPointerID) {
		// Other pointers are ignored, so lifting a second finger does not release the pad.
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
