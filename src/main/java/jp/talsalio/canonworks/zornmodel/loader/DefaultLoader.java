/*
 * Puts the session save data in its new-game state: no town, scenario 2, an empty warehouse and
 * inventory, and one starting item from ItemdataMasterSet.setHasItem(400) equipped as the weapon.
 */
package jp.talsalio.canonworks.zornmodel.loader;

import com.badlogic.gdx.utils.Array;

import jp.talsalio.canonworks.GameSession;
import jp.talsalio.canonworks.zornmodel.data.userdata.HasItem;
import jp.talsalio.canonworks.zornmodel.data.userdata.SaveData;
import jp.talsalio.canonworks.zornmodel.itemmaster.ItemdataMasterSet;

/**
 * デフォルトデータの設定を行う。
 *
 */
public class DefaultLoader {

	private int iPlayerCount = 0;


	/**
	 * デフォルトデータをセットする。
	 */
	public void doDefaultSet() {
		// セーブデータコントロール
		SaveData mSD = GameSession.getInstance().progress.saveData;

		// セーブポイント
		mSD.setTownID(-1);
		mSD.setSenarioID(2);

		// 倉庫データ
		GameSession.getInstance().progress.commonSaveData.lstSouko = new Array<HasItem>();

		// 所持アイテムを初期化
		mSD.lstHasItem = new Array<HasItem>();

		HasItem m = ItemdataMasterSet.setHasItem(400);

		// アイテムを追加して装備する。
		mSD.getLstHasItem().add(m);
		// Index 0 is the item just added, since the inventory was emptied right before.
		mSD.doEqItemWeapon(0);

	}

}
