/*
 * Plays a list of EventModel entries one at a time. Each entry is shown as a still image that
 * fades in and out, a two-image flip animation that zooms in from scale 3.5, or an ending scene
 * with a falling splash image, a results label and a closing flag. The constructor loads entry 0;
 * after that the caller calls NextInit() to move on and draw() once per frame, and draw() runs the
 * fades that in turn call nextFrame() or end the set. Once an entry is loaded, FrameIndex points
 * at the entry to load next, except on the last entry, where it stays put. When the set ends,
 * CompleteFadeOut() sets the session's isRunning flag and GetIsFinish() turns true; dispose()
 * frees whichever textures are still held.
 */
package jp.talsalio.canonworks.zornctrl.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleByAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;

import java.util.Iterator;
import java.util.Locale;

import jp.talsalio.canonworks.GameSession;
import jp.talsalio.canonworks.zornctrl.AppContext;
import jp.talsalio.canonworks.zornctrl.MusicPlayer;
import jp.talsalio.canonworks.zornmodel.data.userdata.Album;

/**
 * フレーム１つのイメージ設定編集
 * 
 */

class FrameSet {
	/**
	 * フレームリスト
	 */
	Array<EventModel> FrameList = new Array<EventModel>();
	// ２コマアニメ	
	Animation animParapara;
	// パラパライメージ
	Image img1_1;
	Image img1_2;
	/**
	 * txtNow backs the still sprite, while txt1_1 and txt1_2 back the flip images and, in the
	 * ending, the splash and flag images; each is disposed before it is replaced.
	 */
	Texture txt1_1;
	Texture txt1_2;
	Texture txtNow;

	// 各フレームのスプライト
	Sprite sprNow;

	// 最後のテキスト
	Label lblLast;

	// 現在の表示パターン
	int NowPattern = 0;

	// 現在のフレームID
	int FrameIndex = 0;

	// タップアイコンを表示するか
	public boolean isShowTapIcon = true;
	
	// フレーム経過時間
	float animParaparaTime = 0;

	// 最終画像読み込み完了フラグ
	private volatile boolean isFinalFinish = false;
	
	// 最終フレームか否か
	boolean isFinalFrame = false;
	
	// 以下はフレーム共通
	
	// フェード設定
	private boolean doFadeIn = false;
	/**
	 * While a fade flag is set, draw() moves fAlpha by 0.05 per call, so a full fade takes 20 draw
	 * calls; patterns 1 and 2 clear both flags on every draw.
	 */
	private boolean doFadeOut = false;
	// 透明度
	float fAlpha = 0.0f;
	// フレームを終わらせるか
	private boolean IsFinish = false;

	/**
	 * FrameList must hold at least one entry, because nextFrame() reads index 0 at once and a
	 * libGDX Array throws on an out-of-range get; afterwards FrameIndex is 1, or 0 for a
	 * single-entry list.
	 */
	public FrameSet(Array<EventModel> FrameList) {
		this.FrameList = FrameList;
		FrameIndex = 0;
		nextFrame();
	}

	/**
	 * フレームの初期化<br/>
	 * フレーム間の設定を変えるのに利用
	 */
	public void init() {
		// 必ずフェードイン設定
		fAlpha = 0.0f;
		// Restarts a fade-in from fully transparent without touching FrameIndex or the loaded
		// images.
		doFadeIn = true;
		doFadeOut = false;
	}

	/**
	 * 現在のフレームIDを取得
	 * @return 現在のフレームID
	 */
	public int FrameID() {
		// nextFrame() moves the index on after loading, so this is the index of the next entry to
		// load, not of the one on screen, except on the last entry.
		return FrameIndex;
	}
	
	/**
	 * 次のフレームへの準備
	 */
	public void NextInit() {
		
		// isFinalFinish is set by the ending runnable once the flag image is loaded; from then on
		// a NextInit() ends the set, because CompleteFadeOut() sees isFinalFrame.
		if (isFinalFinish) {
			// 画像読み込み完了した時点で前のフレームをキャンセルする
			isFinalFrame = true;
			// フェードアウト
			CompleteFadeOut();
		}
		
		// 最終フレームだった場合
		if (FrameList.size - 1 < FrameIndex) {
			// 何もしない
			return;
		}
		
		// 次のフレーム情報を取得
		EventModel model = FrameList.get(FrameIndex);
		
		// model is the entry after the one on screen. After a still, a next still first fades the
		// current one out and is loaded in CompleteFadeOut(), while a next flip or ending entry
		// loads at once with no fade. After a flip, a next still or flip entry loads at once, and
		// a next ending entry has no branch here. During the ending, the set finishes.
		switch (NowPattern) {
		case 0:
			// 静止画
			switch (model.pattern) {
			case 0:
				// 静止画 => 静止画
				// フェードアウト設定
				fAlpha = 1.0f;
				// draw() counts fAlpha down from 1.0; at 0, CompleteFadeOut() loads the next entry
				// and starts its fade-in, unless the last entry was already loaded.
				doFadeOut = true;
				break;
			case 1:
				// 静止画 => パラパラ
				// フェードインしない
				doFadeIn = false;
				doFadeOut = false;
				// 次のフレームへ
				nextFrame();
				break;
			case 2:
				// 静止画 => エンディング
				doFadeIn = false;
				doFadeOut = false;
				nextFrame();
				break;
			}
			break;
		case 1:
			// パラパラ
			switch (model.pattern) {
			case 0:
				// パラパラ => 静止画
				// フェードイン設定のみセットして、このディスプレイが終わったら自動的にフェードアウトへ移行
				fAlpha = 0.0f;
				doFadeIn = true;
				doFadeOut = false;
			// Case 0 has no break and runs on into this case, so a still that follows a flip is
			// set to fade in from 0 and is then loaded by this same nextFrame() call.
			case 1:
				// パラパラ => パラパラ				
				nextFrame();
			}
			break;
		// During the ending, every NextInit() finishes the set at once, whether or not the results
		// and flag have appeared yet.
		case 2:
			// エンディング
			isFinalFrame = true;
			// フェードアウト
			CompleteFadeOut();
			break;
		}
	}
	
	/**
	 * 次のフレームへ
	 */
	public void nextFrame() {

		// isFinalFrame is set when the entry about to load is the last one; at the bottom of this
		// method that flag keeps FrameIndex from moving past the end.
		if (FrameList.size - 1 <= FrameIndex) {
			// 最終フレームに到達
			isFinalFrame = true;
		}
		
		EventModel model = FrameList.get(FrameIndex);

		NowPattern = model.pattern;
		
		// タイプごとのフレーム設定
		switch (NowPattern) {
		case 0:
			// 静止画
			if (txtNow != null) {
				txtNow.dispose();
			}
			txtNow = new Texture(Gdx.files.internal(model.imgfile.get(0)));
			sprNow = new Sprite(txtNow);
			// 元画像のサイズ比を維持
			float dx = 700.0f / txtNow.getHeight() * txtNow.getWidth();
			sprNow.setSize(dx, 700);
			sprNow.setPosition(
					(GameSession.getInstance().counters.emulatedWidth - dx) / 2,
					10);
			break;
		case 1:
			if (txt1_1 != null) {
				txt1_1.dispose();
			}
			if (txt1_2 != null) {
				txt1_2.dispose();
			}
			txt1_1 = new Texture(Gdx.files.internal(model.imgfile.get(0)));
			txt1_2 = new Texture(Gdx.files.internal(model.imgfile.get(1)));
			img1_1 = new Image(txt1_1);
			img1_2 = new Image(txt1_2);
			// Two key frames of 0.5 s each in LOOP mode, so the images swap every half second and
			// a full cycle takes 1 s; the key frames are Image actors, which draw() casts back.
			animParapara = new Animation(0.5f, img1_1, img1_2);
			animParaparaTime = 0.0f;
			animParapara.setPlayMode(Animation.PlayMode.LOOP);
			
			img1_1.setOrigin(txt1_1.getWidth() / 2, txt1_1.getHeight() / 2);
			img1_2.setOrigin(txt1_2.getWidth() / 2, txt1_2.getHeight() / 2);
			// Both images start at scale 3.5 around their centre and shrink by 2.5 over 1 s to
			// scale 1.0, after which the runnable clears that image's actions; these actions only
			// advance through the act() calls in draw().
			img1_1.setScale(3.5f);
			img1_2.setScale(3.5f);
			
			// 奥から手前に向かってくるアクションを追加
			ScaleByAction scale = Actions.scaleBy(-2.5f, -2.5f, 1);
			// Each image gets its own action objects, because a libGDX Action is attached to one
			// actor at a time.
			ScaleByAction scale2 = Actions.scaleBy(-2.5f, -2.5f, 1);
			RunnableAction runClear = Actions.run(new Runnable() {
				public void run() {
					img1_1.clearActions();
				}});
			RunnableAction runClear2 = Actions.run(new Runnable() {
				public void run() {
					img1_2.clearActions();
				}});
			
			SequenceAction a = Actions.sequence();
			a.addAction(scale);
			a.addAction(runClear);
			
			SequenceAction a2 = Actions.sequence();
			a2.addAction(scale2);
			a2.addAction(runClear2);
			
			img1_1.addAction(a);
			img1_2.addAction(a2);
			
			break;
		case 2:
			// エンディング
			
			// タップアイコン表示しない
			isShowTapIcon = false;
			
			// 金か銀か銅？
			int Medal = GameSession.getInstance().progress.commonSaveData.GetMedal;
			String splashImage = "splash/dou.png";
			// A Medal value of 1 picks kin.png and 2 picks gin.png; any other value, including 0
			// and 3, keeps dou.png, and the results text adds a medal line only for 1, 2 or 3.
			if (Medal == 1) {
				// 金
				splashImage = "splash/kin.png";
			} else {
				if (Medal == 2) {
					// 銀
					splashImage = "splash/gin.png";
				}
			}
			
			if (txt1_1 != null) {
				txt1_1.dispose();
			}
			txt1_1 = new Texture(Gdx.files.internal(splashImage));
			img1_1 = new Image(txt1_1);			
			img1_1.setPosition(512, 720);
			// scaleBy adds to the default scale of 1, so the image starts at scale 4.5 from (512,
			// 720).
			img1_1.setOrigin(txt1_1.getWidth() / 2, txt1_1.getHeight() / 2);
			// 元画像のサイズ
			img1_1.scaleBy(3.5f);
			
			// The move and the shrink run in parallel: y goes from 720 to 100 over 2.5 s with a
			// bounce while the scale goes from 4.5 to 1.0 over 1.8 s. Then y rises by 260 to 360
			// over 1 s, and only after that does the runnable build the results and load the flag.
			SequenceAction set = Actions.sequence();
			// ・・投下して小さくなる
			set.addAction(Actions.parallel(
					Actions.moveBy(0, -620, 2.5f, Interpolation.bounceOut),
					Actions.scaleBy(-3.5f, -3.5f, 1.8f)					
			));
			// 上へ移動する
			set.addAction(Actions.moveBy(0, 260, 1, Interpolation.fade));

			set.addAction(Actions.run(new Runnable() {
				@Override
				public void run() {					
					// UI取得
					AppContext cont = AppContext.getInstance();
					I18NBundle bundle = cont.bundle;
					
					// 文言用字列
					String strTxt = "";
					// 脱出回数
					strTxt += bundle.get("ending_lbl01") + GameSession.getInstance().progress.commonSaveData.ESCAPECOUNT + "\n";
					// ゲームオーバー回数
					strTxt += bundle.get("ending_lbl02") + GameSession.getInstance().progress.commonSaveData.GAMEOVERCOUNT + "\n";
					
					// AIBO is the sum of the integer values stored under every key of the Album
					// map; it stays 0 when Album is null.
					int AIBO = 0;
					// コンプリート数取得
					// アルバムが無ければ０
					int albumTotal = 0;
					// The percentage of album keys against the base album list, cut down by the
					// int cast: 30 of 120 gives 25, and 119 of 120 gives 99.
					if (GameSession.getInstance().progress.commonSaveData.Album != null) {
						// アルバムリストのサイズ / 全アルバムデータ数
						albumTotal = (int) (((double)GameSession.getInstance().progress.commonSaveData.Album.size / (double)Album.getAlbumBase().size) * 100);						
					}
					
					if (GameSession.getInstance().progress.commonSaveData.Album != null) {
						// アルバムがあれば
						for (Iterator iterator = GameSession.getInstance().progress.commonSaveData.Album.keys().iterator(); iterator.hasNext();) {
							String name = (String)iterator.next();
							AIBO += GameSession.getInstance().progress.commonSaveData.Album.get(name);
						}
					}					
					
					// コンプリート率
					strTxt += bundle.get("ending_lbl03") + albumTotal + " % \n";
					// 愛情度
					strTxt += bundle.get("ending_lbl04") + AIBO + "\n";

					// 取得メダル
					switch (GameSession.getInstance().progress.commonSaveData.GetMedal) {
					case 1:
						strTxt += bundle.get("ending_lbl_kin");
						break;
					case 2:
						strTxt += bundle.get("ending_lbl_gin");
						break;
					case 3:
						strTxt += bundle.get("ending_lbl_dou");
						break;
					}						
					
					// ロケールに合わせたフォントを適用
					lblLast = new Label("", cont.skin);

					lblLast.setText(strTxt);
					// glyphLayout measures the text with cont.font so it can be centred: x is half
					// the spare width, and y is half the screen height plus half the text height,
					// lowered by 150.
					cont.glyphLayout.setText(cont.font, strTxt);
					// センタニング
					float newX = (GameSession.getInstance().counters.emulatedWidth - cont.glyphLayout.width) / 2;
					float newY = (GameSession.getInstance().counters.emulatedHeight + cont.glyphLayout.height) / 2;
					lblLast.setPosition(newX, newY - 150);
					
					// チビ～ルの回転アクション
					img1_1.clearActions();
					// The drop sequence has just been cleared; from here the image rocks between
					// -10 and 20 degrees, 2 s each way, for as long as it is drawn.
					SequenceAction set = Actions.sequence();
					set.addAction(Actions.rotateTo(-10, 2));
					set.addAction(Actions.rotateTo(20, 2));
					RepeatAction rep = Actions.forever(set);
					img1_1.addAction(rep);
					
					// フィナーレ用の旗
					String fileFinale = "";					
					// Chooses by the language of the JVM default locale: ja picks fin.png and any
					// other language picks fin-en.png.
					if (Locale.getDefault().getLanguage().equals("ja")) {
						// 日本語
						fileFinale = "splash/fin.png";
					} else {
						// それ以外
						fileFinale = "splash/fin-en.png";
					}
					
					if (txt1_2 != null) {
						txt1_2.dispose();
					}
					txt1_2 = new Texture(Gdx.files.internal(fileFinale));
					img1_2 = new Image(txt1_2);
					img1_2.setPosition(870, 10);

					// Set last, after img1_2 exists, so draw() never shows the flag before it is
					// built; the field is volatile, so a read from another thread sees this write.
					isFinalFinish = true;
				}}));
			img1_1.addAction(set);
			break;
		}
		
		// BGMの再生 (the final entry's too)
		if (model.bgmfile.equals("-") == false) {
			// 空文字チェック
			if (model.bgmfile.length() > 0) {
				// A bgmfile of "-" leaves the current music alone, an empty name stops it, and any
				// other name stops the current track and then plays this one with the entry's loop
				// flag.
				MusicPlayer.getInstance().stopMusic();
				MusicPlayer.getInstance().playMusic(model.bgmfile, model.IsBgmLoop);
			} else {
				// 空の時は停止
				MusicPlayer.getInstance().stopMusic();
			}
		}
		// On the final entry FrameIndex stays on the last entry.
		if (isFinalFrame == false) {
			// 次のフレームへの準備
			FrameIndex += 1;
		}
	}

	/**
	 * 終了判定
	 * @return true:終了, false:継続
	 */
	public boolean isFinish() {
		// Turns true as soon as the last entry is loaded or an ending NextInit() runs, which is
		// earlier than GetIsFinish(), which waits for CompleteFadeOut().
		return isFinalFrame;
	}

	/** 現在のフレームのスプライト取得
	 * @return 現在のフレームのスプライト
	 */
	public Sprite getNowFrame() {
		return sprNow;
	}

	/**
	 * フェードイン設定ゲッタ
	 * @return true:フェードイン設定, false:フェードイン処理終了
	 */
	public boolean GetDoFadeIn() {
		return doFadeIn;
	}
	
	/**
	 * フェードアウト設定ゲッタ
	 * @return true:フェードアウト設定, false:フェードアウト処理終了
	 */
	public boolean GetDoFadeOut() {
		return doFadeOut;
	}
	
	/**
	 * フレーム完了ゲッタ
	 * @return true:全てのフレーム完了, false:フレーム途中
	 */
	public boolean GetIsFinish() {
		return IsFinish;
	}

	/**
	 * フェードイン完了時
	 */
	private void CompleteFadeIn() {
		doFadeIn = false;
		fAlpha = 1;
	}

	/**
	 * フェードアウト完了時
	 */
	private void CompleteFadeOut() {
		// If the last entry is already loaded, this ends the set and resumes the game through
		// counters.isRunning; otherwise it loads the next entry and starts its fade-in from 0.
		doFadeOut = false;
		// フェードアウト終了後、次に進む
		fAlpha = 0;
		
		// 最終フレームに到達したか
		if (isFinish()) {
			// ゲームを再開
			GameSession.getInstance().counters.isRunning = true;
			IsFinish = true;
		} else {
			// 次のフレームへ
			nextFrame();
			fAlpha = 0;
			doFadeIn = true;
			doFadeOut = false;			
		}
	}
	
	/**
	 * アニメーションの終了可否
	 * @return 完全に終了したらtrue
	 */
	public boolean isAnimationFinish() {
		// Only a flip animation can report unfinished, by asking the Animation whether
		// animParaparaTime has run past its key frames; still and ending patterns always report
		// true.
		boolean isFinished = false;
		
		switch (NowPattern) {
		case 0:
			isFinished = true;
			break;
		case 1:
			isFinished = animParapara.isAnimationFinished(animParaparaTime);			
			break;
		default:
			isFinished = true;
			break;
		}
		
		return isFinished;
	}

	/**
	 * フレーム描写
	 * @param batch 描画先のバッチ
	 * @param parentAlpha 描画時の透明度
	 */
	public void draw(Batch batch, float parentAlpha) {

		// In pattern 0 the fade-out step runs before the fade-in step, so when a fade-out
		// completes and CompleteFadeOut() starts the next fade-in, this same call already raises
		// fAlpha to 0.05.
		switch (NowPattern) {
		case 0:
			// 静止画のフェードイン処理
			if (doFadeOut) {
				fAlpha -= 0.05f;
				if (fAlpha <= 0) {
					// フェードアウト完了
					fAlpha = 0.0f;
					CompleteFadeOut();
				}
			}
			if (doFadeIn) {
				fAlpha += 0.05f;
				if (fAlpha >= 1) {
					// フェードイン完了
					fAlpha = 1.0f;
					CompleteFadeIn();
				}
			}
			if (getNowFrame() != null) {
				getNowFrame().setAlpha(fAlpha);
				getNowFrame().draw(batch);
			}
			
			break;
		case 1:
			// Flip frames ignore fades; only the first queued action of each image, which is the
			// zoom sequence from nextFrame(), is stepped by the frame delta.
			doFadeOut = false;
			doFadeIn = false;
			
			// The key frame is read before animParaparaTime advances, so the first draw after
			// loading shows img1_1.
			Image currentFrame = (Image)animParapara.getKeyFrame(animParaparaTime, true);
			// 追加したアクションをさせる
			if (img1_1.getActions().size > 0) {
				img1_1.getActions().get(0).act(Gdx.graphics.getDeltaTime());
			}
			if (img1_2.getActions().size > 0) {
				img1_2.getActions().get(0).act(Gdx.graphics.getDeltaTime());
			}
			
			currentFrame.draw(batch, parentAlpha);
			animParaparaTime += Gdx.graphics.getDeltaTime();
			break;
		case 2:
			doFadeOut = false;
			doFadeIn = false;
			
			// The ending image is acted as a whole, so both its drop sequence and its later
			// rotation run; lblLast and img1_2 stay null until the runnable has run.
			img1_1.act(Gdx.graphics.getDeltaTime());
			img1_1.draw(batch, parentAlpha);
			if (lblLast != null) {
				lblLast.draw(batch, parentAlpha);
			}
			if (isFinalFinish) {
				// 画像が読み込まれたら追加
				if (img1_2 != null) {
					img1_2.draw(batch, parentAlpha);
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 背景をキャッシュから破棄する<br/>
	 * 動的読み込みなのでいる
	 */
	public void dispose() {
		
		// A single try block covers all three disposals and discards any exception, so a failure
		// on one skips the ones after it.
		try {
			if (txtNow != null) {
				txtNow.dispose();
			}
			if (txt1_1 != null) {
				txt1_1.dispose();
			}
			if (txt1_2 != null) {
				txt1_2.dispose();
			}
		} catch (Exception e) {
			// 無視
		}
	}

}
