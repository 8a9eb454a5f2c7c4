/*
 * Adds a stock readout to a caller-supplied scene2d Table: an optional centred title row, then one
 * label listing seven counters from the shared save data, each after a localized caption. Text
 * comes from the app's I18N bundle and widgets from its skin; each style argument, when non-null,
 * replaces the skin default for its label.
 */
package jp.talsalio.canonworks.zornctrl.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;

import jp.talsalio.canonworks.GameSession;
import jp.talsalio.canonworks.zornctrl.AppContext;
import jp.talsalio.canonworks.zornmodel.data.userdata.SaveCommonData;

public class UIShellCount {
	public void showRight_TamaStock(Table table,LabelStyle lstyle,LabelStyle lstyle2) {

		I18NBundle lang = AppContext.getInstance().bundle;

		SaveCommonData scommon = GameSession.getInstance().progress.commonSaveData;

		// A null title style skips the title row entirely, so the counts label becomes the first
		// row added here.
		if(lstyle != null) {
			Label lblTitle = new Label(lang.get("spg_shell_stock_title"), AppContext.getInstance().skin);
			lblTitle.setStyle(lstyle);
			lblTitle.setAlignment(Align.center);
			lblTitle.setFontScale(0.8f);
			// colspan(2) makes the title span two columns of the caller's table.
			table.add(lblTitle).top().center().expandX().fillX().padBottom(10).colspan(2);
			table.row();
		}

		// Blank lines split the text into three groups: a heading, then iTama01 to iTama04, then
		// iTama05, iTama07 and iTama08; the full-width space after each colon is part of the shown
		// text.
		String sLBL = lang.get("spg_shell_stock_lbl01") + "\n\n"
					+ lang.get("spg_shell_stock_lbl02") + ":　" + scommon.iTama01 + "\n"
					+ lang.get("spg_shell_stock_lbl03") + ":　" + scommon.iTama02 + ""
					+ "\n"  + lang.get("spg_shell_stock_lbl04") + ":　" + scommon.iTama03 + "\n"
					+ lang.get("spg_shell_stock_lbl05") + ":　" + scommon.iTama04 + "\n"
					+ "\n" + lang.get("spg_shell_stock_lbl06") + ":　" + scommon.iTama05 + "\n"
					+ lang.get("spg_shell_stock_lbl08") + ":　" + scommon.iTama07 + ""
					+ "\n"  + lang.get("spg_shell_stock_lbl09") + ":　" + scommon.iTama08 + "\n"
					;
		Label lblWeap = new Label(sLBL, AppContext.getInstance().skin);
		lblWeap.setAlignment(Align.center);
		if(lstyle2 != null) {
			lblWeap.setStyle(lstyle2);
		}

		// The counts label expands and fills the remaining space, sitting at the right of its
		// cell.
		table.add(lblWeap).right().fill().expand();
		table.row();
	}


}
