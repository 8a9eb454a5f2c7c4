/*
 * Plain data holder for one album entry: an attached file name and a one-line description.
 */
package jp.talsalio.canonworks.zornctrl.ui.album;

public class AlbumModel {
	/**
	 * 添付ファイル名
	 */
	public String name ;
	/**
	 * 1行説明
	 */
	public String info;
}
