/*
 * Renders the current map through MapMake at construction. setImageMap must run next; until then
 * getImageMap returns null. setImageMap also records the texture size and the player's map
 * position for callers. shutdown releases MapMake and ignores any exception.
 */
package jp.talsalio.canonworks.zornctrl.ui;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import jp.talsalio.canonworks.zornctrl.MapView;
import jp.talsalio.canonworks.zornmodel.data.map.MapMake;

public class UIMapShow {
	Image imgMap;
	TextureRegion tr;
	MapMake mmake = new MapMake();
	public int playerX;
	public int playerY;
	public int pixw;
	public int pixh;

	/**
	 * コンストラクタ
	 */
	public UIMapShow() {
		// マップ画像を読みこむ
		mmake.createMapPix(MapView.currentMap);
	}

	/**
	 * 画像初期化
	 */
	public void setImageMap() {
		Texture txt = mmake.getMapPixmap();
		pixw = txt.getWidth();
		pixh = txt.getHeight();
		playerX = mmake.getPlayerLocateX();
		playerY = mmake.getPlayerLocateY();
		tr = new TextureRegion(txt);
		imgMap = new Image(tr);
	}

	/**
	 * Getter
	 * @return
	 */
	public Image getImageMap() {
		return imgMap;
	}

	/**
	 * dispose
	 */
	public void shutdown() {
		// dispose
		try {
			if (mmake != null) {
				mmake.shutdown();
			}
		} catch (Exception e) {

		}
	}
}
