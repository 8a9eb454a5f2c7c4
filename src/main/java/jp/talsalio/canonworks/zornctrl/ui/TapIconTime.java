/*
 * Makes the tap icon at (x, y) blink by flipping a visibility flag whenever a poll comes at least
 * 1000 ms after the last flip.
 */
package jp.talsalio.canonworks.zornctrl.ui;

import com.badlogic.gdx.utils.TimeUtils;

/**
 * タッチしてねアイコン表示時間の制御
 */
class TapIconTime {
	
	/* アイコンを表示する座標 */
	public float x = 1100f;
	public float y = 10f;
	/* 最後に表示状態を切り替えた時刻 */
	private long lShow = 0;
	/* 表示状態 */
	private boolean isShow = true;
	
	/**
	 * アイコンを表示するかどうかを取得する。
	 * 呼び出し時に前回の切り替えから1000ms以上経過していれば表示状態を切り替える。
	 * 
	 * @return true : アイコン表示 , false : 非表示 
	 */
	public boolean isShowTapIcon() {
		// lShow starts at 0, so the first call flips the flag and returns false.
		if (Math.abs(TimeUtils.millis() - lShow) >= 1000) {
			// 1000ms経過表示非表示切り替え
			lShow = TimeUtils.millis();
			
			if (isShow) {
				isShow = false;
			} else {
				isShow = true;
			}
		}
		return isShow;
	}
}
