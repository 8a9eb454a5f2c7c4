package jp.talsalio.canonworks.zornmodel.virtualpad;

import jp.talsalio.canonworks.zornctrl.PadLayout;

/**
 * Every method leaves state as it is; setPadPos and resetVPad only return early when
 * PadLayout.padGraphic is null.
 */
public class CtrPad {
	public final void setXY(final int tId, final int x, final int y) {
	}

	public final void setMovePad(final int iX, final int iY, final int iId) {
	}

	public final void setPush(final boolean b) {
	}

	public final void setPull(final int iId) {
	}

	public void setPadPos(final int x, final int y) {
		if (PadLayout.padGraphic == null)
			return;

	}

	public void resetVPad() {
		if (PadLayout.padGraphic == null)
			return;

	}
}
