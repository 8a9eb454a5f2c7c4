/*
 * Plays a full-screen, tap-through slide show for one of four scripted events: an opening, two
 * victory sequences and an ending. The constructor blocks ScriptCommand, loads a black backdrop
 * and a tap icon, and has BeginSlide build that event's list of EventModel entries, which it hands
 * to a new FrameSet. parentGrp must run after setOpeningMode, because it reads that flag to decide
 * whether taps are caught by this actor or by the given group. Each tap outside a fade calls
 * NextSlide, which forwards to FrameSet.NextInit. draw fades the backdrop in, lets FrameSet render
 * slides and the tap icon until it reports finished, then fades the backdrop out, and re-enables
 * ScriptCommand at the end of each fade; shutdown releases FrameSet and both textures.
 */
package jp.talsalio.canonworks.zornctrl.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;

import java.util.Locale;

import jp.talsalio.canonworks.zornctrl.ScriptCommand;

/**
 * This class never sets the actor's size or position. The backdrop and slides draw at fixed
 * coordinates regardless, but in opening mode the listener sits on the actor itself, so its hit
 * area comes from whatever bounds the caller assigns.
 */
public class UIEventSlide extends Actor {

	/**
	 * Built by BeginSlide from the event's entries; draw, the tap listener, NextSlide and shutdown
	 * all act on it. It is null only until the constructor's BeginSlide call.
	 */
	FrameSet frameSet;
	/**
	 * Assigned only outside opening mode, when parentGrp hooks the tap listener onto it; in
	 * opening mode it stays null.
	 */
	Group group;
	/**
	 * Left null until parentGrp creates it.
	 */
	public InputListener inp;
	
	/**
	 * Picks the slide list in BeginSlide: 0 opening, 1 and 2 victory, 3 ending. Only the
	 * constructor sets it.
	 */
	private int EventID = 0;
	/**
	 * True while the backdrop is fading in; draw clears it once fBeginAlpha reaches 1.
	 */
	boolean IsBegin = true;
	String mBackSrc = "fade-black.png"; //暗転背景
	/**
	 * Both asset paths are read only by the constructor, so changing them after construction has
	 * no effect.
	 */
	String mTapSrc = "event/tap.png";
	/**
	 * Supplies the tap icon's position and whether it is currently visible; draw reads its x, y
	 * and isShowTapIcon() on every frame.
	 */
	TapIconTime tapIconTime = new TapIconTime();
	
	/** オープニングモード表示 */
	private boolean isOpeningMode = false;

	/**
	 * Must be called before parentGrp, which reads this flag once to decide where the tap listener
	 * goes.
	 */
	public void setOpeningMode(boolean isOpeningMode){
		this.isOpeningMode = isOpeningMode;
	}

	/**
	 * Backdrop opacity shared by both fades in draw. It climbs from 0 to 1 by 0.05 per draw call,
	 * and after the slides end it falls back to 0 at the same rate.
	 */
	float fBeginAlpha = 0;
	Texture mBack;
	Sprite sprBack;
	Texture mTap;
	Sprite sprTap;

	
	/**
	 * Creates the tap listener and attaches it either to this actor (opening mode) or to the given
	 * group. In opening mode g is ignored.
	 */
	public void parentGrp(Group g) {

		inp = new InputListener() {

			// Taps are dropped while FrameSet reports a fade in or out, so a tap cannot skip a
			// slide mid-transition. Returning true marks the touch as handled even when it was
			// ignored.
			@Override
			public boolean touchDown(InputEvent event, final float x, final float y, int pointer, int button) {

				//フェード中は無視
				if(!frameSet.GetDoFadeIn() && !frameSet.GetDoFadeOut()){
					if(frameSet != null){
						NextSlide();
					}
				}
				return true;
			}

		};

		// Opening mode listens on the actor itself. Otherwise the listener goes on the parent
		// group, which is made touchable so that taps inside it are delivered.
		if (isOpeningMode) {
			this.addListener(inp);
		} else {
			group = g;
			group.setTouchable(Touchable.enabled);
			group.addListener(inp);
		}
	}

	/**
	 * Creates textures, so it needs a GL context on the rendering thread; event chooses the slide
	 * list, from 0 to 3.
	 */
	public UIEventSlide(int event) {


		// Script commands stay blocked from here until draw completes the backdrop fade-in.
		ScriptCommand.getInstance().enabled = false;

		EventID = event;


		// The backdrop covers a fixed 1280 by 720 area from the origin, independent of this
		// actor's bounds.
		mBack = new Texture(Gdx.files.internal(mBackSrc));
		sprBack = new Sprite(mBack);
		sprBack.setSize(1280, 720);
		sprBack.setPosition(0, 0);

		// The tap icon gets its 128 by 128 size here; draw sets its position each frame from
		// tapIconTime.
		mTap = new Texture(Gdx.files.internal(mTapSrc));
		sprTap = new Sprite(mTap);
		sprTap.setSize(128, 128);


		// Must come after EventID is assigned, since BeginSlide reads it to pick the slide list.
		BeginSlide();
	}


	/*
	 * イベント：オープニング : 0
	 * イベント：勝利 1 : 1
	 * イベント：勝利 2 : 2
	 * イベント：エンディング : 3
	 */
	public void BeginSlide(){
		// Builds one EventModel per slide for the current EventID, then replaces frameSet with a
		// new, initialised FrameSet over them. Entries use either the two-argument constructor or
		// the four-argument one, which adds a sound path and a flag. In these lists the flag is
		// true for every bgm track except win.mp3, and false for win.mp3 and the se effects. An
		// EventID outside 0 to 3 matches no case, so FrameSet receives an empty list.
		String path;

		Array<EventModel> list = new  Array<EventModel>();
		switch(EventID){
		// Only the opening is localised. A default locale whose language is ja reads from
		// event/opening/; any other language reads from eventen/opening/. The victory and ending
		// folders are fixed.
		case 0:
			//オープニング

			if(Locale.getDefault().getLanguage().equals("ja") ){
				//日本語
				path = "event/opening/";
			}else{
				//海外向け
				path = "eventen/opening/";
			}



			{

				// Each block builds one single-image entry, and the braces scope imgArray so the
				// name can be reused. The opening has 32 entries, op01 to op32.
				Array<String> imgArray = new Array<String >();
				imgArray.add(path + "op01.jpg");
				// The first entry carries bgm_town.mp3 with the flag true; entries built with the
				// two-argument constructor pass no sound to EventModel.
				list.add(new EventModel(imgArray,0, "bgm/bgm_town.mp3",true));
			}
			{

				Array<String> imgArray = new Array<String >();
				imgArray.add(path + "op02.jpg");
				list.add(new EventModel(imgArray,0));
			}
			{

				Array<String> imgArray = new Array<String >();
				imgArray.add(path + "op03.jpg");
				list.add(new EventModel(imgArray,0));
			}

			{

				Array<String> imgArray = new Array<String >();
				imgArray.add(path + "op04.jpg");
				list.add(new EventModel(imgArray,0, "bgm/bgm_bigboss01.mp3",true));
			}

			{

				Array<String> imgArray = new Array<String >();
				imgArray.add(path + "op05.jpg");
				list.add(new EventModel(imgArray,0));
			}

			{

				Array<String> imgArray = new Array<String >();
				imgArray.add(path + "op06.jpg");
				list.add(new EventModel(imgArray,0));
			}

			{

				Array<String> imgArray = new Array<String >();
				imgArray.add(path + "op07.jpg");
				list.add(new EventModel(imgArray,0, "bgm/bgm_town.mp3",true));
			}

			{

				Array<String> imgArray = new Array<String >();
				imgArray.add(path + "op08.jpg");
				list.add(new EventModel(imgArray,0));
			}

			{

				Array<String> imgArray = new Array<String >();
				imgArray.add(path + "op09.jpg");
				list.add(new EventModel(imgArray,0));
			}

			{

				Array<String> imgArray = new Array<String >();
				imgArray.add(path + "op10.jpg");
				list.add(new EventModel(imgArray,0));
			}

			{

				Array<String> imgArray = new Array<String >();
				imgArray.add(path + "op11.jpg");
				list.add(new EventModel(imgArray,0));
			}

			{

				Array<String> imgArray = new Array<String >();
				imgArray.add(path + "op12.jpg");
				list.add(new EventModel(imgArray,0));
			}

			{

				Array<String> imgArray = new Array<String >();
				imgArray.add(path + "op13.jpg");
				list.add(new EventModel(imgArray,0));
			}

			{

				Array<String> imgArray = new Array<String >();
				imgArray.add(path + "op14.jpg");
				list.add(new EventModel(imgArray,0));
			}

			{

				Array<String> imgArray = new Array<String >();
				imgArray.add(path + "op15.jpg");
				list.add(new EventModel(imgArray,0, "bgm/bgm_final.mp3",true));
			}

			{
				 Array<String> imgArray = new Array<String >();
				 imgArray.add(path + "op16.jpg");
				 list.add(new EventModel(imgArray,0));
			}
			{
				 Array<String> imgArray = new Array<String >();
				 imgArray.add(path + "op17.jpg");
				 list.add(new EventModel(imgArray,0));
			}
			{
				 Array<String> imgArray = new Array<String >();
				 imgArray.add(path + "op18.jpg");
				 list.add(new EventModel(imgArray,0, "",true));
			}
			{
				 Array<String> imgArray = new Array<String >();
				 imgArray.add(path + "op19.jpg");
				 // op19 and op32 are the only opening entries with an se path, and both pass the
				 // flag false, unlike the bgm entries around them.
				 list.add(new EventModel(imgArray,0, "se/gameover.mp3",false));
			}

			{
				 Array<String> imgArray = new Array<String >();
				 imgArray.add(path + "op20.jpg");
				 list.add(new EventModel(imgArray,0, "bgm/bgm_town.mp3",true));
			}
			{
				 Array<String> imgArray = new Array<String >();
				 imgArray.add(path + "op21.jpg");
				 list.add(new EventModel(imgArray,0));
			}
			{
				 Array<String> imgArray = new Array<String >();
				 imgArray.add(path + "op22.jpg");
				 list.add(new EventModel(imgArray,0));
			}
			{
				 Array<String> imgArray = new Array<String >();
				 imgArray.add(path + "op23.jpg");
				 list.add(new EventModel(imgArray,0));
			}
			{
				 Array<String> imgArray = new Array<String >();
				 imgArray.add(path + "op24.jpg");
				 list.add(new EventModel(imgArray,0, "bgm/bgm_map03.mp3",true));
			}
			{
				 Array<String> imgArray = new Array<String >();
				 imgArray.add(path + "op25.jpg");
				 list.add(new EventModel(imgArray,0));
			}
			{
				 Array<String> imgArray = new Array<String >();
				 imgArray.add(path + "op26.jpg");
				 list.add(new EventModel(imgArray,0, "bgm/bgm_town.mp3", true));
			}
			{
				 Array<String> imgArray = new Array<String >();
				 imgArray.add(path + "op27.jpg");
				 list.add(new EventModel(imgArray,0));
			}
			{
				 Array<String> imgArray = new Array<String >();
				 imgArray.add(path + "op28.jpg");
				 list.add(new EventModel(imgArray,0));
			}
			{
				 Array<String> imgArray = new Array<String >();
				 imgArray.add(path + "op29.jpg");
				 list.add(new EventModel(imgArray,0));
			}
			{
				 Array<String> imgArray = new Array<String >();
				 imgArray.add(path + "op30.jpg");
				 list.add(new EventModel(imgArray,0,"bgm/bgm_map02.mp3", true));
			}
			{
				 Array<String> imgArray = new Array<String >();
				 imgArray.add(path + "op31.jpg");
				 list.add(new EventModel(imgArray,0));
			}

			{
				 Array<String> imgArray = new Array<String >();
				 imgArray.add(path + "op32.jpg");
				 list.add(new EventModel(imgArray,0, "se/gameover.mp3", false));
			}



			break;
		case 1:
			//勝利 1
			{
				// Each victory sequence opens with one entry holding two images, here win0101 and
				// win0102, and the value 1 instead of 0. It is paired with bgm/win.mp3 and the
				// flag false; every later entry holds a single image.
				String join = "win0101.png";
				Array<String> imgAry = new Array<String >();
				imgAry.add("event/win01/" + join);
				join = "win0102.png";
				imgAry.add("event/win01/" + join);
				list.add(new EventModel(imgAry, 1, "bgm/win.mp3", false));
			}

			{
				// join is rewritten in each block and only ever appended to event/win01/. w01 to
				// w12 follow, making 13 entries for this event.
				String join = "w01.jpg";
				Array<String> imgAry = new Array<String >();
				imgAry.add("event/win01/" + join);
				list.add(new EventModel(imgAry, 0, "bgm/takezou.mp3", true));
			}
			{
				String join = "w02.jpg";
				Array<String> imgAry = new Array<String >();
				imgAry.add("event/win01/" + join);
				list.add(new EventModel(imgAry, 0));
			}
			{
				String join = "w03.jpg";
				Array<String> imgAry = new Array<String >();
				imgAry.add("event/win01/" + join);
				list.add(new EventModel(imgAry, 0));
			}
			{
				String join = "w04.jpg";
				Array<String> imgAry = new Array<String >();
				imgAry.add("event/win01/" + join);
				list.add(new EventModel(imgAry, 0));
			}
			{
				String join = "w05.jpg";
				Array<String> imgAry = new Array<String >();
				imgAry.add("event/win01/" + join);
				list.add(new EventModel(imgAry, 0, "bgm/bgm_town.mp3", true));
			}
			{
				String join = "w06.jpg";
				Array<String> imgAry = new Array<String >();
				imgAry.add("event/win01/" + join);
				list.add(new EventModel(imgAry, 0));
			}
			{
				String join = "w07.jpg";
				Array<String> imgAry = new Array<String >();
				imgAry.add("event/win01/" + join);
				list.add(new EventModel(imgAry, 0,"bgm/bgm_bigboss01.mp3",true));
			}
			{
				String join = "w08.jpg";
				Array<String> imgAry = new Array<String >();
				imgAry.add("event/win01/" + join);
				list.add(new EventModel(imgAry, 0));
			}
			{
				String join = "w09.jpg";
				Array<String> imgAry = new Array<String >();
				imgAry.add("event/win01/" + join);
				list.add(new EventModel(imgAry, 0));
			}
			{
				String join = "w10.jpg";
				Array<String> imgAry = new Array<String >();
				imgAry.add("event/win01/" + join);
				list.add(new EventModel(imgAry, 0,"bgm/bgm_map02.mp3",true));
			}
			{
				String join = "w11.jpg";
				Array<String> imgAry = new Array<String >();
				imgAry.add("event/win01/" + join);
				list.add(new EventModel(imgAry, 0));
			}
			{
				String join = "w12.jpg";
				Array<String> imgAry = new Array<String >();
				imgAry.add("event/win01/" + join);
				list.add(new EventModel(imgAry, 0));
			}

			break;
		case 2:
			//勝利 2
			{
				// Same shape as event 1 but read from event/win02/: the opening two-image entry is
				// followed by w01 to w20, making 21 entries in all.
				String join = "win0201.png";
				Array<String> imgAry = new Array<String >();
				imgAry.add("event/win02/" + join);
				join = "win0202.png";
				imgAry.add("event/win02/" + join);
				list.add(new EventModel(imgAry, 1, "bgm/win.mp3", false));
			}

			{
				String join = "w01.jpg";
				Array<String> imgAry = new Array<String >();
				imgAry.add("event/win02/" + join);
				list.add(new EventModel(imgAry, 0, "bgm/takezou.mp3", true));
			}
			{
				String join = "w02.jpg";
				Array<String> imgAry = new Array<String >();
				imgAry.add("event/win02/" + join);
				list.add(new EventModel(imgAry, 0));
			}
			{
				String join = "w03.jpg";
				Array<String> imgAry = new Array<String >();
				imgAry.add("event/win02/" + join);
				list.add(new EventModel(imgAry, 0));
			}
			{
				String join = "w04.jpg";
				Array<String> imgAry = new Array<String >();
				imgAry.add("event/win02/" + join);
				list.add(new EventModel(imgAry, 0));
			}
			{
				String join = "w05.jpg";
				Array<String> imgAry = new Array<String >();
				imgAry.add("event/win02/" + join);
				list.add(new EventModel(imgAry, 0));
			}
			{
				String join = "w06.jpg";
				Array<String> imgAry = new Array<String >();
				imgAry.add("event/win02/" + join);
				list.add(new EventModel(imgAry, 0));
			}
			{
				String join = "w07.jpg";
				Array<String> imgAry = new Array<String >();
				imgAry.add("event/win02/" + join);
				list.add(new EventModel(imgAry, 0));
			}
			{
				String join = "w08.jpg";
				Array<String> imgAry = new Array<String >();
				imgAry.add("event/win02/" + join);
				list.add(new EventModel(imgAry, 0));
			}
			{
				String join = "w09.jpg";
				Array<String> imgAry = new Array<String >();
				imgAry.add("event/win02/" + join);
				list.add(new EventModel(imgAry, 0));
			}
			{
				String join = "w10.jpg";
				Array<String> imgAry = new Array<String >();
				imgAry.add("event/win02/" + join);
				list.add(new EventModel(imgAry, 0,"bgm/bgm_town.mp3",true));
			}
			{
				String join = "w11.jpg";
				Array<String> imgAry = new Array<String >();
				imgAry.add("event/win02/" + join);
				list.add(new EventModel(imgAry, 0));
			}
			{
				String join = "w12.jpg";
				Array<String> imgAry = new Array<String >();
				imgAry.add("event/win02/" + join);
				list.add(new EventModel(imgAry, 0,"bgm/lastboss.mp3", true));
			}

			{
				String join = "w13.jpg";
				Array<String> imgAry = new Array<String >();
				imgAry.add("event/win02/" + join);
				list.add(new EventModel(imgAry, 0));
			}
			{
				String join = "w14.jpg";
				Array<String> imgAry = new Array<String >();
				imgAry.add("event/win02/" + join);
				list.add(new EventModel(imgAry, 0));
			}

			{
				String join = "w15.jpg";
				Array<String> imgAry = new Array<String >();
				imgAry.add("event/win02/" + join);
				list.add(new EventModel(imgAry, 0, "bgm/bgm_map02.mp3", true));
			}

			{
				String join = "w16.jpg";
				Array<String> imgAry = new Array<String >();
				imgAry.add("event/win02/" + join);
				list.add(new EventModel(imgAry, 0));
			}

			{
				String join = "w17.jpg";
				Array<String> imgAry = new Array<String >();
				imgAry.add("event/win02/" + join);
				list.add(new EventModel(imgAry, 0));
			}

			{
				String join = "w18.jpg";
				Array<String> imgAry = new Array<String >();
				imgAry.add("event/win02/" + join);
				list.add(new EventModel(imgAry, 0));
			}

			{
				String join = "w19.jpg";
				Array<String> imgAry = new Array<String >();
				imgAry.add("event/win02/" + join);
				list.add(new EventModel(imgAry, 0));
			}

			{
				String join = "w20.jpg";
				Array<String> imgAry = new Array<String >();
				imgAry.add("event/win02/" + join);
				list.add(new EventModel(imgAry, 0));
			}



			break;
		case 3:
			//エンディング
			{
				// The ending has 30 single PNG entries, 01 to 30, from event/ending/. Sounds
				// change only at 01, 07, 08 and 23, and 07 is the only one with an se path and the
				// flag false.
				String join = "01.png";
				Array<String> imgAry = new Array<String >();
				imgAry.add("event/ending/" + join);
				list.add(new EventModel(imgAry, 0, "bgm/takezou.mp3", true));
			}
			{
				String join = "02.png";
				Array<String> imgAry = new Array<String >();
				imgAry.add("event/ending/" + join);
				list.add(new EventModel(imgAry, 0));
			}
			{
				String join = "03.png";
				Array<String> imgAry = new Array<String >();
				imgAry.add("event/ending/" + join);
				list.add(new EventModel(imgAry, 0));
			}
			{
				String join = "04.png";
				Array<String> imgAry = new Array<String >();
				imgAry.add("event/ending/" + join);
				list.add(new EventModel(imgAry, 0));
			}
			{
				String join = "05.png";
				Array<String> imgAry = new Array<String >();
				imgAry.add("event/ending/" + join);
				list.add(new EventModel(imgAry, 0));
			}
			{
				String join = "06.png";
				Array<String> imgAry = new Array<String >();
				imgAry.add("event/ending/" + join);
				list.add(new EventModel(imgAry, 0));
			}
			{
				String join = "07.png";
				Array<String> imgAry = new Array<String >();
				imgAry.add("event/ending/" + join);
				list.add(new EventModel(imgAry, 0, "se/bossdown.mp3", false));
			}

			{
				String join = "08.png";
				Array<String> imgAry = new Array<String >();
				imgAry.add("event/ending/" + join);
				list.add(new EventModel(imgAry, 0,"bgm/bgm_town.mp3", true));
			}
			{
				String join = "09.png";
				Array<String> imgAry = new Array<String >();
				imgAry.add("event/ending/" + join);
				list.add(new EventModel(imgAry, 0));
			}
			{
				String join = "10.png";
				Array<String> imgAry = new Array<String >();
				imgAry.add("event/ending/" + join);
				list.add(new EventModel(imgAry, 0));
			}
			{
				String join = "11.png";
				Array<String> imgAry = new Array<String >();
				imgAry.add("event/ending/" + join);
				list.add(new EventModel(imgAry, 0));
			}
			{
				String join = "12.png";
				Array<String> imgAry = new Array<String >();
				imgAry.add("event/ending/" + join);
				list.add(new EventModel(imgAry, 0));
			}
			{
				String join = "13.png";
				Array<String> imgAry = new Array<String >();
				imgAry.add("event/ending/" + join);
				list.add(new EventModel(imgAry, 0));
			}
			{
				String join = "14.png";
				Array<String> imgAry = new Array<String >();
				imgAry.add("event/ending/" + join);
				list.add(new EventModel(imgAry, 0));
			}
			{
				String join = "15.png";
				Array<String> imgAry = new Array<String >();
				imgAry.add("event/ending/" + join);
				list.add(new EventModel(imgAry, 0));
			}
			{
				String join = "16.png";
				Array<String> imgAry = new Array<String >();
				imgAry.add("event/ending/" + join);
				list.add(new EventModel(imgAry, 0));
			}
			{
				String join = "17.png";
				Array<String> imgAry = new Array<String >();
				imgAry.add("event/ending/" + join);
				list.add(new EventModel(imgAry, 0));
			}
			{
				String join = "18.png";
				Array<String> imgAry = new Array<String >();
				imgAry.add("event/ending/" + join);
				list.add(new EventModel(imgAry, 0));
			}
			{
				String join = "19.png";
				Array<String> imgAry = new Array<String >();
				imgAry.add("event/ending/" + join);
				list.add(new EventModel(imgAry, 0));
			}
			{
				String join = "20.png";
				Array<String> imgAry = new Array<String >();
				imgAry.add("event/ending/" + join);
				list.add(new EventModel(imgAry, 0));
			}
			{
				String join = "21.png";
				Array<String> imgAry = new Array<String >();
				imgAry.add("event/ending/" + join);
				list.add(new EventModel(imgAry, 0));
			}
			{
				String join = "22.png";
				Array<String> imgAry = new Array<String >();
				imgAry.add("event/ending/" + join);
				list.add(new EventModel(imgAry, 0));
			}
			{
				String join = "23.png";
				Array<String> imgAry = new Array<String >();
				imgAry.add("event/ending/" + join);
				list.add(new EventModel(imgAry, 0, "bgm/ending.mp3", true));
			}
			{
				String join = "24.png";
				Array<String> imgAry = new Array<String >();
				imgAry.add("event/ending/" + join);
				list.add(new EventModel(imgAry, 0));
			}

			{
				String join = "25.png";
				Array<String> imgAry = new Array<String >();
				imgAry.add("event/ending/" + join);
				list.add(new EventModel(imgAry, 0));
			}

			{
				String join = "26.png";
				Array<String> imgAry = new Array<String >();
				imgAry.add("event/ending/" + join);
				list.add(new EventModel(imgAry, 0));
			}

			{
				String join = "27.png";
				Array<String> imgAry = new Array<String >();
				imgAry.add("event/ending/" + join);
				list.add(new EventModel(imgAry, 0));
			}

			{
				String join = "28.png";
				Array<String> imgAry = new Array<String >();
				imgAry.add("event/ending/" + join);
				list.add(new EventModel(imgAry, 0));
			}

			{
				String join = "29.png";
				Array<String> imgAry = new Array<String >();
				imgAry.add("event/ending/" + join);
				list.add(new EventModel(imgAry, 0));
			}

			{
				String join = "30.png";
				Array<String> imgAry = new Array<String >();
				imgAry.add("event/ending/" + join);
				list.add(new EventModel(imgAry, 0));
			}

			{
				// The last ending entry has an empty image path and the value 2, the only use of
				// that value in this class; it brings the ending to 31 entries.
				String join = "";
				Array<String> imgAry = new Array<String >();
				imgAry.add(join);
				list.add(new EventModel(imgAry, 2));
			}

			break;
		}

		// init runs at once, so the new FrameSet is set up before any draw or tap can reach it.
		frameSet = new FrameSet(list);
		frameSet.init();
	}

	/**
	 * Advances through FrameSet.NextInit. The tap listener calls this only outside fades, but
	 * direct callers get no such check.
	 */
	public void NextSlide(){

		if(frameSet != null){
			frameSet.NextInit();
		}

	}

	/**
	 * 終了処理
	 */
	public void shutdown() {
		// draw must not run after shutdown, because sprBack and sprTap draw from the textures
		// released here.
		if (frameSet != null) {
			frameSet.dispose();
		}
		// Each texture is disposed in its own try, so an exception from one still lets the other
		// be released; any exception is discarded.
		try {
			if (mBack != null) {
				mBack.dispose();
			}
		} catch (Exception e) {
		}
		try {
			if (mTap != null) {
				mTap.dispose();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Runs the show frame by frame: the backdrop fades in over about 20 draws, slides then play on
	 * an opaque backdrop while FrameSet is unfinished, and once it finishes the backdrop fades out
	 * over about 20 draws. Fade speed is tied to draw calls, not elapsed time. At 60 frames per
	 * second each fade takes about a third of a second.
	 */
	@Override
	public void draw(Batch batch, float parentAlpha) {

		//ダークの描画
		if(IsBegin){
			// Clamping at 1.0 absorbs float rounding, so the fade-in ends after roughly 20 steps
			// of 0.05 and script commands are unblocked.
			fBeginAlpha += 0.05f;
			if(fBeginAlpha >= 1.0f){
				fBeginAlpha = 1.0f;
				ScriptCommand.getInstance().enabled = true;
				IsBegin = false;
			}

			sprBack.setAlpha(fBeginAlpha);
			sprBack.draw(batch);

		}else if(!frameSet.GetIsFinish()){
			// Between the fades the backdrop is drawn fully opaque beneath every slide.
			sprBack.setAlpha(1.0f);
			sprBack.draw(batch);
		}

		//スライド更新終了
		boolean fixed = frameSet.GetIsFinish();
		// Once FrameSet finishes, slides are no longer drawn and only the backdrop fades out.
		// Before that, slides draw on top of the backdrop, even while it is still fading in.
		if(fixed){

			// After a completed fade-in this starts from 1, so the backdrop reaches 0 after about
			// 20 draws.
			fBeginAlpha -= 0.05f;
			if(fBeginAlpha <= 0.0f){
				fBeginAlpha = 0.0f;
				// At zero the alpha stays clamped, and script commands are re-enabled again on
				// every later draw. This class never removes itself, so the caller decides when to
				// take the actor away and call shutdown.
				ScriptCommand.getInstance().enabled = true;
			}
			sprBack.setAlpha(fBeginAlpha);
			sprBack.draw(batch);

		}else{
			if(frameSet != null){
				// FrameSet draws the current slide with the same batch and parentAlpha.
				frameSet.draw(batch,parentAlpha);

				//タップ描画
				if( frameSet.isShowTapIcon && tapIconTime.isShowTapIcon() && frameSet.isAnimationFinish()){
					// The icon appears only when FrameSet asks for it on this slide, tapIconTime
					// reports it visible, and the slide's animation has finished, so it never
					// covers a slide that is still animating.
					sprTap.setPosition(tapIconTime.x, tapIconTime.y);
					sprTap.draw(batch);
				}
			}
		}

	}


}
