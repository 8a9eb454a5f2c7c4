/*
 * Runs the storehouse dialog on top of UIItemMoveDialog, with the backpack (saveData's held items)
 * in the left list and the storehouse in the right list. rightItem holds the same Array as
 * commonSaveData.lstSouko, so every add or remove here changes that saved list directly.
 * clickRight() deposits the left selection and clickLeft() withdraws the right one. The listeners,
 * initCustomUI() and refreshLeftAttachList() grey out btnSet and btnUnSet for a 20-item backpack
 * limit, a 200-item storehouse limit and items that isCanNotItemDrop() rejects.
 */
package jp.talsalio.canonworks.zornctrl.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;

import jp.talsalio.canonworks.GameSession;
import jp.talsalio.canonworks.zornctrl.AppContext;
import jp.talsalio.canonworks.zornmodel.data.userdata.HasItem;
import jp.talsalio.canonworks.zornmodel.data.userdata.SaveData;
import jp.talsalio.canonworks.zornmodel.itemmaster.ItemdataMasterSet;
import jp.talsalio.canonworks.zornmodel.itemmaster.useitem.UseItemController;

/**
 * 倉庫UIです
 * 
 * 
 */
class SoukoDialogUI extends UIItemMoveDialog {

	I18NBundle myBundle = AppContext.getInstance().bundle;

	/**
	 * 預けた倉庫アイテム
	 */
	private Array<HasItem> rightItem;

	/**
	 * 倉庫内アイテムUI
	 * 
	 * @param id
	 *            ID
	 */
	public SoukoDialogUI(int id) {
		super(id);

		setLeftRightTitle(myBundle.get("lbl_item"),
				myBundle.get("in_depo"));

		rightItem = GameSession.getInstance().progress.commonSaveData.lstSouko;
	}

	/**
	 * 独自UIの初期化
	 */
	@Override
	public void initCustomUI() {
		super.initCustomUI();

		// Both buttons are enabled first and then disabled case by case: deposit when the backpack
		// is empty, withdraw when the storehouse is empty or the backpack already holds 20.
		// buttonEnabler() may then enable deposit again for the current left selection.
		btnSet.setTouchable(Touchable.enabled);
		btnSet.setColor(Color.WHITE);
		btnUnSet.setTouchable(Touchable.enabled);
		btnUnSet.setColor(Color.WHITE);

		if (GameSession.getInstance().progress.saveData.getLstHasItem().size <= 0) {
			btnSet.setTouchable(Touchable.disabled);
			btnSet.setColor(Color.DARK_GRAY);
		}

		if (rightItem.size <= 0) {
			btnUnSet.setTouchable(Touchable.disabled);
			btnUnSet.setColor(Color.DARK_GRAY);
		}

		if (20 <= GameSession.getInstance().progress.saveData.getLstHasItem().size) {
			// 所持数が上限なら倉庫から持ち出せない
			btnUnSet.setTouchable(Touchable.disabled);
			btnUnSet.setColor(Color.DARK_GRAY);
		}

		buttonEnabler();
	}

	/**
	 * 決定・クリアボタンをON/OFF
	 */
	private void buttonEnabler() {
		// Does nothing without a left selection (index below 0); otherwise idx is used directly as
		// the backpack index.
		int idx = lList.getSelectedIndex();

		if (0 <= idx) {
			SaveData sdata = GameSession.getInstance().progress.saveData;
			HasItem item = sdata.getLstHasItem().get(idx);
			boolean darken = false;

			// An item rejected by isCanNotItemDrop() shows the warn_eq text in red and disables
			// deposit; any other item shows its info in white.
			darken = ItemdataMasterSet.isCanNotItemDrop(idx, sdata);

			if (!darken) {
				btnSet.setTouchable(Touchable.enabled);
				btnSet.setColor(Color.WHITE);

				lblItemInfo.setColor(Color.WHITE);
				lblItemInfo.setText(item.getStrInfo());
			} else {
				lblItemInfo.setColor(Color.RED);
				lblItemInfo.setText(myBundle.get("warn_eq"));

				btnSet.setTouchable(Touchable.disabled);
				btnSet.setColor(Color.DARK_GRAY);
			}
		}
	}

	/**
	 * リストリスナーです <br>
	 * 選択されたときのアイテム情報を設定します
	 */
	@Override
	protected void initLeftListener() {
		lList.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// Depositing is blocked once the storehouse (rightItem is lstSouko) holds 200 items.
				boolean isGameOver=(rightItem.size >= 200);

				if (isGameOver) {
					lblItemInfo.setColor(Color.RED);
					lblItemInfo.setText(myBundle.get("warn_depo_full"));

					btnSet.setTouchable(Touchable.disabled);
					btnSet.setColor(Color.DARK_GRAY);
				} else {
					buttonEnabler();
				}
				return true;
			}
		});
	}

	/**
	 * リストリスナーです <br>
	 * 選択されたときのアイテム情報を設定します
	 */
	@Override
	protected void initRightListener() {
		rList.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {

				// 選択位置
				int idx = rList.getSelectedIndex();

				try {
					// With no valid selection, get() throws; the catch returns false, which leaves
					// the touch unhandled and the info label unchanged.
					HasItem item = rightItem.get(idx);

					// バックパックの数で使用可能かどうか確認
					if (20 <= GameSession.getInstance().progress.saveData.getLstHasItem().size) {
						// 持ちきれないことを通知
						lblItemInfo.setColor(Color.RED);
						// The {0} placeholder in warn_have_full is replaced with the backpack
						// limit, 20.
						lblItemInfo
								.setText(myBundle.get(
										"warn_have_full").replace("{0}",
										"20"));

						if (20 <= GameSession.getInstance().progress.saveData
								.getLstHasItem().size) {
							btnUnSet.setTouchable(Touchable.disabled);
							btnUnSet.setColor(Color.DARK_GRAY);
						}
					} else {
						btnUnSet.setTouchable(Touchable.enabled);
						btnUnSet.setColor(Color.WHITE);

						lblItemInfo.setColor(Color.WHITE);
						lblItemInfo.setText(item.getStrInfo());
					}
					return true;
				} catch (Exception e) {
					return false;
				}
			}
		});
	}

	/**
	 * 閉じる。 <br>
	 * 倉庫ダイアログの場合 玉数を取得して更新します。
	 */
	@Override
	public void setCloseUIRun() {
		// 玉数更新
		ItemdataMasterSet.setTamaSouko();
	}

	/**
	 * リスト変更時、リストから選択アイテム削除 <br>
	 * 選択アイテムを設定します
	 */
	@Override
	public void clickLeft() {
		// 選択したアイテム
		int idx = rList.getSelectedIndex();

		// Withdraw: idx is the storehouse selection. The item is added to the backpack before it
		// is removed from rightItem; if isCanHaveItem() refuses, nothing moves and
		// super.clickLeft() is not called.
		HasItem item = rightItem.get(idx);
		SaveData sdata = GameSession.getInstance().progress.saveData;

		// バックパックの数で使用可能かどうか確認
		if (!ItemdataMasterSet.isCanHaveItem(sdata, item)) {
			return;
		}

		// バックパックにアイテムを追加
		sdata.getLstHasItem().add(item);

		// 自身のリストから削除
		rightItem.removeIndex(idx);

		super.clickLeft();
	}

	/**
	 * リスト変更時、リストから選択アイテム削除 <br>
	 * 選択アイテムを設定
	 */
	@Override
	public void clickRight() {

		// When the storehouse holds 200 or more items, nothing moves, and neither
		// super.clickRight() nor buttonEnabler() runs.
		boolean isGameOver = (rightItem.size >= 200);

		if (isGameOver) {
			// 預けられないことを通知
			lblItemInfo.setColor(Color.RED);
			// 満杯になっています!
			lblItemInfo.setText(myBundle.get("warn_depo_full"));

			btnSet.setTouchable(Touchable.disabled);
			btnSet.setColor(Color.DARK_GRAY);
		} else {
			// 選択したアイテム
			int idx = lList.getSelectedIndex();

			// ただし、バックパック内のアイテムだけ変更可能
			SaveData sdata = GameSession.getInstance().progress.saveData;
			HasItem item = sdata.getLstHasItem().get(idx);

			// The item is appended to the storehouse first and then removed from the backpack by
			// doDropItem(idx, true, sdata); a rejected item stays where it is, but
			// super.clickRight() and buttonEnabler() below still run.
			if (!ItemdataMasterSet.isCanNotItemDrop(idx, sdata)) {
				// 追加
				rightItem.add(item);

				UseItemController ueItemController = new UseItemController();
				// 捨てる
				ueItemController.doDropItem(idx, true, sdata);
			}

			super.clickRight();

			buttonEnabler();
		}
	}

	/**
	 * 選択されたアイテムの情報
	 */
	@Override
	protected void setItemInfo(int idx) {

		super.setItemInfo(idx);
	}

	/**
	 * 左リスト更新時
	 */
	@Override
	protected void refreshLeftAttachList() {
		// After the parent refresh, both buttons are reset, then deposit is disabled for an empty
		// backpack and withdraw for an empty storehouse.
		super.refreshLeftAttachList();

		btnSet.setTouchable(Touchable.enabled);
		btnSet.setColor(Color.WHITE);
		btnUnSet.setTouchable(Touchable.enabled);
		btnUnSet.setColor(Color.WHITE);

		if (GameSession.getInstance().progress.saveData.getLstHasItem().size <= 0) {
			btnSet.setTouchable(Touchable.disabled);
			btnSet.setColor(Color.DARK_GRAY);
		}

		if (rightItem.size <= 0) {
			btnUnSet.setTouchable(Touchable.disabled);
			btnUnSet.setColor(Color.DARK_GRAY);
		}
	}

	/**
	 * 所持アイテムリスト
	 * 
	 * @return 「番号:アイテム名 接尾辞」というようなフォーマットで構成されたリスト
	 */
	@Override
	public Array<String> getCanAttachItemList() {
		Array<String> list = new Array<String>();

		// Numbering starts at 1, so the first item, named X with postfix P, reads "1:X P";
		// getCanAttachedItemList() uses the same format for the storehouse.
		int i = 1;
		for (HasItem item : GameSession.getInstance().progress.saveData.getLstHasItem()) {

			int idstr = item.getItemID();
			String nowattach = ItemdataMasterSet.getPostfix(idstr);
			list.add(i + ":" + item.getStrName() + " " + nowattach);
			i++;
		}

		return list;
	}

	/**
	 * 倉庫アイテムリスト <br>
	 * 「番号:アイテム名 接尾辞」というようなフォーマット
	 */
	@Override
	public Array<String> getCanAttachedItemList() {
		Array<String> list = new Array<String>();

		int i = 1;
		for (HasItem item : rightItem) {

			int idstr = item.getItemID();
			String nowattach = ItemdataMasterSet.getPostfix(idstr);
			list.add(i + ":" + item.getStrName() + " " + nowattach);
			i++;
		}

		return list;
	}

}
