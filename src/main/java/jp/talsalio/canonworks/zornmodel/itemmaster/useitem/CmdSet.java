package jp.talsalio.canonworks.zornmodel.itemmaster.useitem;

import com.badlogic.gdx.utils.Array;

import java.io.Serializable;

/**
 * アイテム使用で対応できるコマンド実行セット.
 * 
 */
class CmdSet implements Serializable {
	/** シリアライズ化. */
	private static final long serialVersionUID = 1L;
	/** リスト内コマンドデータ.  */
	public Array<Integer> Params = new Array<Integer>();
	/** コマンド番号. */
	public int CmdIndex;
}
