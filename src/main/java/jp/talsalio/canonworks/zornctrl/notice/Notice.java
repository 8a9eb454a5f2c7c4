/*
 * Holds a notice's timing, counter, label and active flag, and lays text out in red into the
 * shared glyph layout, right-aligned in a 980-wide line without wrapping.
 */
package jp.talsalio.canonworks.zornctrl.notice;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.TimeUtils;

import jp.talsalio.canonworks.zornctrl.AppContext;

public final class Notice {

	public static final Color colorWhite=Color.WHITE;
	public static final Color colorRed=Color.RED;

	public long startTime=-1;
	public int counter;
	public int label;
	public boolean active;
	public long lastMillis=-1;

	public Notice(){
		active=false;
	}

	public final void reset(){
		active=false;
		// Records the current time in milliseconds as the moment the notice was turned off.
		lastMillis=TimeUtils.millis();
	}

	public static void showText(String str) {
			AppContext.getInstance().glyphLayout.setText(AppContext.getInstance().font, str, colorRed, 980, Align.right,false);
	}

}
