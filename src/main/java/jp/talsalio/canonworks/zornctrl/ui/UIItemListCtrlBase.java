/*
 * Builds one page of the player's held items into a scene2d Table, with eight rows per page. Each
 * row is a coloured name label plus a postfix label. The constructor snapshots the held items from
 * the save data and computes the page count; later save-data changes show only after
 * setLstHasItems and getMaxPage run again. next and previous move pageCursor, and getItemList
 * renders the page it points at. Tapping a row plays sound 2 and passes the held-item index to
 * selectItem, which does nothing here.
 */
package jp.talsalio.canonworks.zornctrl.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import jp.talsalio.canonworks.GameSession;
import jp.talsalio.canonworks.zornctrl.AppContext;
import jp.talsalio.canonworks.zornctrl.SoundPlayer;
import jp.talsalio.canonworks.zornmodel.data.userdata.HasItem;
import jp.talsalio.canonworks.zornmodel.data.userdata.SaveData;
import jp.talsalio.canonworks.zornmodel.itemmaster.ItemdataMasterSet;

public class UIItemListCtrlBase {
	protected int page = 1;
	/**
	 * Rows per page. Field initialisers run before the constructor body, so calcMaxPage in the
	 * constructor already sees 8.
	 */
	protected int SHOW_LINE = 8;
	protected int maxpage = 1;
	public int pageCursor = 1;
	protected int selectItemIdx = -1;

	protected LabelStyle style1;
	protected LabelStyle style2;

	protected Array<HasItem> lstHasItems;
	/**
	 * Parallel to lstHasItems; entry i holds i, the item's position in the save data's held-item
	 * list.
	 */
	protected Array<Integer> lstHasItemsIdx;
	protected Array<Label> lstLblItems;
	protected Array<Integer> lstItemIndex;

	/**
	 * コンストラクタ
	 */
	public UIItemListCtrlBase(LabelStyle style1, LabelStyle style2) {
		// データを作り直す
		setLstHasItems();
		// 頁計算
		calcMaxPage();

		this.style1 = style1;
		this.style2 = style2;
	}

	/**
	 * 所持アイテム
	 */
	public void setLstHasItems() {
		SaveData sd = GameSession.getInstance().progress.saveData;

		lstHasItems = new Array<HasItem>();
		lstHasItemsIdx = new Array<Integer>();	// 所持アイテム番号
		int idx = 0;
		for (Object hi : sd.getLstHasItem()) {
			lstHasItems.add((HasItem) hi);
			lstHasItemsIdx.add(idx++);
		}
	}

	/**
	 * 頁数計算.
	 */
	protected void calcMaxPage() {
		// Divides in float before ceil: 17 items give 2.125, so 3 pages; 0 items give 0, which is
		// raised to 1 below.
		maxpage = (int) Math.ceil((float) lstHasItems.size / SHOW_LINE);
		if (maxpage <= 0) {
			maxpage = 1;	// 頁0でも、1頁目にする
		}
		// Pulls the cursor back when the list has shrunk and the current page no longer exists.
		if (pageCursor >= maxpage) {
			pageCursor = maxpage;
		}
	}
	public int getMaxPage() {
		calcMaxPage();
		return maxpage;
	}
	public int next() {
		// Uses the cached maxpage. On the last page the cursor stays put and maxpage is returned.
		if ((pageCursor+1) > maxpage) {
			return maxpage;
		}
		pageCursor++;

		return pageCursor;
	}
	public int previous() {
		if ((pageCursor-1) <= 0) {
			return 1;
		}
		pageCursor--;
		return pageCursor;
	}

	public int getSelectedItemHasIndex() {
		return selectItemIdx;
	}

	public Table getItemList(Table tbl) {

		// Page 3 starts at index 16 and shows items 16 to 23, stopping early at the end of the
		// list.
		int startIdx = (pageCursor-1) * SHOW_LINE;

		tbl.clearChildren();
		lstLblItems = new Array<Label>();
		lstItemIndex = new Array<Integer>();
		// Reset on every rebuild, so a selection from a previous page is not kept.
		selectItemIdx = -1;	// 初期化時には「無い」をセットしておく

		int loopcnt = 0;
		boolean isEven = true;
		for (int i=startIdx; i<(SHOW_LINE+startIdx) ; i++) {
			if (lstHasItems.size <= i) {
				break;
			}

			final int idx = lstHasItemsIdx.get(i);
			HasItem hasItem = lstHasItems.get(i);
			String lbl = hasItem.getStrName();
			boolean isEquip = ItemdataMasterSet.isEquip(idx, GameSession.getInstance().progress.saveData);	// 装備しているか
			if (isEquip) {
				lbl += AppContext.getInstance().bundle.get("line_eq");
			}
			// カスタムか否か.
			if (hasItem.getsAttachItems().size()<=0) {
				;
			}
			else {
				lbl += AppContext.getInstance().bundle.get("line_custom");
			}
			// LabelにスタイルをIndexを変えて設置する
			Label label = new Label(lbl, AppContext.getInstance().skin);
			if (isEven) {
				label.setStyle(style1);
			} else {
				label.setStyle(style2);
			}
			// The alternation restarts with style1 on every page.
			isEven = !isEven;	// IndexEven/Odd
			label.setColor(Color.WHITE);	// 通常品は白色にする
			if (hasItem.getsAttachItems().size()<=0) {
				;
			}
			else {
				label.setColor(Color.GREEN);	// カスタム品は緑色にする
			}
			// Later setColor calls win, so the order is attached (orange) over equipped (cyan)
			// over custom (green) over plain (white).
			if (isEquip) {
				label.setColor(Color.CYAN);	// 装備品は水色にする
			}
			if (hasItem.isbAttachmented()) {	// 増殖済み.
				label.setColor(Color.ORANGE);
			}

			// 行をタッチ可能にする
			final int finalI = lstHasItemsIdx.get(i);
			label.addListener(new InputListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					// 選択した音
					SoundPlayer.getInstance().playSound(2);
					// 選択した項目
					selectItem(finalI);
					return true;
				}
			});
			lstLblItems.add(label);
			lstItemIndex.add(lstHasItemsIdx.get(i));	// 所持アイテム番号を有する

			// Every item after the first starts a new row, giving two cells per row: the name at
			// width 720 and the postfix at width 130.
			if (loopcnt>0) {
				tbl.row();
			}
			tbl.add(label).top().left().padBottom(2).fillX().width(720);

			// 数値
			String postfix = ItemdataMasterSet.getPostfix(hasItem.getItemID());
			Label labelN = new Label(postfix, AppContext.getInstance().skin);
			labelN.setAlignment(Align.left);
			tbl.add(labelN).top().right().padBottom(2).fillX().width(130);

			loopcnt++;
		}

		return tbl;
	}

	/**
	 * アイテム選択（リスナーから）
	 * @param i
	 */
	public void selectItem(int i) {

	}
}
