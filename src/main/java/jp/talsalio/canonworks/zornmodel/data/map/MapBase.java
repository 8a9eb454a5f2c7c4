/*
 * Holds a map's file name, size, offset corrections and an int grid; setMapWH stores the size and
 * allocates the grid, and subclasses extend it with more grids.
 */
package jp.talsalio.canonworks.zornmodel.data.map;

/**
 * マップ定義モデルベースクラス
 *
 */
public class MapBase {
	/**
	 * 初期化
	 */
	public MapBase(){
	}

	public int offsetX = 0;//マップオフセット補正用
	public int offsetY = 0;//マップオフセット補正用

	//マップファイル名
	public String mapFilename;

	//マップの幅、高さ
	public int mapWidth;
	public int mapHeight;

	//マップ設定情報.(外側に１マスの空間を設ける)
	public int mapData[][]
			= null;

	public void setMapWH(int w, int h) {

		mapWidth = w;
		mapHeight = h;
		// The grid is one cell larger than the size in each direction, so indices 0..mapWidth and
		// 0..mapHeight are valid; any earlier grid is replaced.
		mapData = new int[mapWidth + 1][mapHeight + 1];

	}
	
}
