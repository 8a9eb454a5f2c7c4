/*
 * Adds public X/Y difference values and per-axis flags for whether the background repeats to the
 * map base.
 */
package jp.talsalio.canonworks.zornmodel.data.map;

/**
 * 背景定義モデル
 *
 */
public class BgModel extends MapBase {
	
	/**
	 * 初期化
	 */
	public BgModel(){

	}

	public int diffX = 0;
	public int diffY = 0;
	//x軸方向に連続する背景の有無[true:あり]
	public boolean bEverScrX = true;
	//y軸方向に連続する背景の有無[true:あり]
	public boolean bEverScrY = true;

}
