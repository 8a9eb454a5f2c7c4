/*
 * Callback for the album loaders: PixmapLoad reports decoded images through it and TextLoad
 * reports downloaded text.
 */
package jp.talsalio.canonworks.zornctrl.ui.album;

import com.badlogic.gdx.graphics.Pixmap;

public interface ILoadEvent {
	/**
	 * ロードされたPixmap画像を返す
	 */
	public void LoadPixmal(Pixmap pix);

	/**
	 * ロードされたTXTを返す
	 */
	public void LoadTxt(String txt);
}
