package jp.talsalio.canonworks.zornctrl.ui;

/**
 * クラウドセーブ・ロードの成功・失敗を外部に通知するためのリスナー
 *
 */
public interface IClowdSaveLoadListener {

	/**
	 * 成功時に通知する
	 */
	public void Success();
	
	/**
	 * 失敗時に通知する
	 */
	public void Error();
}
