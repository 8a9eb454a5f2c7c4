/*
 * Holds an event's image file list, pattern number, BGM file name and loop flag; without a BGM
 * argument, the name is "-" and looping is on.
 */
package jp.talsalio.canonworks.zornctrl.ui;

import com.badlogic.gdx.utils.Array;

class EventModel {
	public Array<String> imgfile=new Array<String>();
	public String	bgmfile="";
	public boolean	IsBgmLoop=true;
	public int		pattern=0;

	//コンストラクタ
	public EventModel(Array<String> img, int patt){
		imgfile=img;
		pattern=patt;
		bgmfile="-";
		IsBgmLoop=true;
	}
	//コンストラクタ
	public EventModel(Array<String> img, int patt, String bgm, boolean isloop){
		imgfile=img;
		pattern=patt;
		bgmfile=bgm;
		IsBgmLoop=isloop;
	}
}
