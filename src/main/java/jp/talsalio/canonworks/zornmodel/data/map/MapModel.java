/*
 * Adds attribute and enemy grids, a default start cell and a tile count to the map base; setMapWH
 * sizes all three grids the same.
 */
package jp.talsalio.canonworks.zornmodel.data.map;

/**
 * マップ定義モデル
 *
 */
public class MapModel extends MapBase {

	
	/**
	 * 初期化
	 */
	public MapModel (){
	}
	
	
	//マップアトリビュート
	public int mapAttribute[][]
			= null;
	
	//敵キャラ配置情報
	public int mapEnemy[][]
			= null;
	
	//デフォルト開始Ｘ
	public int iDefStartMapX = 0;
	//デフォルト開始Ｙ
	public int iDefStartMapY = 0;
	public int maxtilecount = 0;
	
	@Override
	public void setMapWH(int w, int h) {
		super.setMapWH(w, h);

		// Sized like mapData, (w+1)×(h+1), so MapMake's [x][y] reads stay in bounds.
		mapAttribute =  new int[mapWidth + 1][mapHeight + 1];
		mapEnemy = new int[mapWidth + 1][mapHeight + 1];
	}
	

}
