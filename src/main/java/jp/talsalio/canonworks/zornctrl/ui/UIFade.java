/*
 * Draws a full-screen 1280x720 image whose alpha moves by 0.05 each frame, rising toward opaque on
 * a fade out and falling toward transparent on a fade in. Centred text, a tap icon and an optional
 * rewarded-ad button are drawn over it. setImageFile must run before setText and draw, since it
 * creates the sprite and fetches the shared AppContext font. doFadeIn and doFadeOut pause
 * ScriptCommand, and draw resumes it when the fade ends; after a fade out it also waits for a
 * touch caught by the listener from parentGrp. That listener either resumes the script on a plain
 * tap or starts an ad request when the ad button is hit.
 */
package jp.talsalio.canonworks.zornctrl.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import java.util.Locale;

import jp.talsalio.canonworks.AdParamListener;
import jp.talsalio.canonworks.GameSession;
import jp.talsalio.canonworks.zornctrl.AppContext;
import jp.talsalio.canonworks.zornctrl.ScriptCommand;

/**
 * フェードイン・フェードアウト
 */
public class UIFade extends Actor {
	BitmapFont font;
	GlyphLayout layout = new GlyphLayout();
	Texture mTxt;
	Sprite spr;
	/**
	 * Current alpha of the image and text, kept within 0..1 by the clamps in draw.
	 */
	float falpha = 0;
	boolean isBegin = true;
	/**
	 * Fade direction read by draw every frame: 0 idle, 1 fade in (alpha falls), 2 fade out (alpha
	 * rises).
	 */
	int iFadeMode = 0;
	String strTxt = "";
	float txtX, txtY;
	Group group;

	String mTapSrc = "event/tap.png";
	Texture mTap;
	Sprite sprTap;
	TapIconTime tapIconTime = new TapIconTime();
	public InputListener inp;
	boolean isTouchFadeExit = false;

	TextButton btnAds;
	boolean isShowBtnAds = false;

	public UIFade(boolean isOpenFromGameOver) {
		mTap = new Texture(Gdx.files.internal(mTapSrc));
		sprTap = new Sprite(mTap);
		tapIconTime.x = 576;
		tapIconTime.y = 116;
		sprTap.setSize(128, 128);

		// Set on every construction, so parentGrp always installs its touch listener.
		isTouchFadeExit = true;	// すべてに適用する
	}

	/**
	 * リワード広告のボタンを表示させる.
	 */
	public void SetShowAdsButton() {
		String strLabel = AppContext.getInstance().bundle.get("gameover_ads");

		btnAds = new TextButton(strLabel, AppContext.getInstance().skin);

		String locale = Locale.getDefault().getLanguage();
		int s = 400;
		if (!locale.equals("ja") ) {
			s = 520;
		}
		// The button sits 10 px above the bottom, with its left edge at 1280 - s. Japanese gets
		// s=400, so x=880; other languages get s=520, so x=760. It is not added to a stage: draw
		// paints it and the group listener hit-tests it by hand.
		btnAds.setPosition(1280-s, 10);

		isShowBtnAds = true;
	}

	/**
	 * GroupからparentされたBackgroundで、タッチ終了処理
	 * @param grp
	 */
	public void parentGrp(Group grp) {
		group = grp;
		if (isTouchFadeExit) {
			group.setTouchable(Touchable.enabled);
			inp = new InputListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					boolean isBtnDown = false;
					if (btnAds != null && isShowBtnAds) {
						float ax, ay, aw, ah;
						ax = btnAds.getX();
						ay = btnAds.getY();
						aw = btnAds.getWidth();
						ah = btnAds.getHeight();
						// The comparisons are strict, so a touch exactly on the button's border
						// counts as outside and resumes the script.
						if (ax < x && ay< y && (ax+aw) > x && (ay+ah) > y) {
							// 広告ボタンの範囲内
							isBtnDown = true;
						}
					}

					if (isBtnDown == false) {
						// A plain tap marks the fade as touched, so a finished fade out can
						// re-enable the script in draw. It also re-enables the script and the
						// session counters at once.
						IsTouched = true;
						ScriptCommand.getInstance().enabled = true;
						GameSession.getInstance().counters.isRunning = true;
						return true;
					}

					// ゲームオーバーからの復活ルーチン.
					AppContext.getInstance().adRequester.requestAd(true, 3, new AdParamListener() {
						@Override
						public void AdParam(String[] strParam) {
							for (String sVal : strParam){
								try {
									int i = Integer.valueOf(sVal);
									if (i != -1) {
										// 起動を解除して続きからスタート.
										GameSession.getInstance().progress.isFreshStart = false;

										AppContext.getInstance().adRequester.requestAd(true, 4, this);
									}

								} catch (Exception e) {

								} finally {
									// Runs for every parameter, including one that fails to parse,
									// so the button is hidden once any parameter arrives.
									isShowBtnAds = false;	// Hide BUTTON!
								}
							}
						}
					});

					return true;
				}
			};
			group.addListener(inp);
		}
	}

	public void setImageFile(String name) {
		font = AppContext.getInstance().font;
		mTxt = new Texture(Gdx.files.internal(name));
		spr = new Sprite(mTxt);
		// Sets the colour of the shared AppContext font, which stays changed until shutdown resets
		// it to opaque white.
		spr.setAlpha(falpha);
		spr.setSize(1280, 720);
		spr.setPosition(0, 0);
		font.setColor(1, 1, 1, falpha);
	}

	public void setText(String msg) {
		strTxt = msg;
		layout.setText(font, strTxt);
		// BitmapFont draws down from y, so adding half the height centres the text vertically; a
		// 400x40 text lands at (440, 380).
		txtX = (1280-layout.width)/2;
		txtY = (720+layout.height)/2;
	}

	public void setText(String msg, float fsize) {
		setText(msg);
	}

	public void doFadeIn() {
		// The script stays paused until draw sees the fade finish.
		ScriptCommand.getInstance().enabled = false;	// フェードが起動して戻って来るのが完了しないと先にはすすまない
		iFadeMode = 1;
	}
	public void doFadeOut() {
		ScriptCommand.getInstance().enabled = false;	// フェードが起動して戻って来るのが完了しないと先にはすすまない
		iFadeMode = 2;
	}


	public void shutdown() {
		font.setColor(1, 1, 1, 1);
		mTxt.dispose();
		mTap.dispose();
	}

	/**
	 * Set only by the group listener. Until it is set, draw shows the tap icon and a finished fade
	 * out keeps the script paused.
	 */
	boolean IsTouched = false;
	@Override
	public void draw(Batch batch, float fparentAlpha) {
		// Alpha is applied after drawing, so each frame shows the previous frame's value; the text
		// colour lags the same way.
		spr.draw(batch);
		spr.setAlpha(falpha);

		if (btnAds != null && isShowBtnAds) {
			btnAds.draw(batch, fparentAlpha);
		}

		if (strTxt.length() > 0) {
			font.draw(batch, strTxt, txtX, txtY);
			font.setColor(1, 1, 1, falpha);
		}

		if (iFadeMode == 0) {
			return;
		}

		if (iFadeMode == 2) {	// 画面を暗くする
			// About twenty steps of 0.05 take alpha from 0 to 1. Float rounding can leave the sum
			// slightly off, and the clamps below snap it to exactly 1 or 0 so the equality tests
			// can match.
			falpha += 0.05;
		}
		else if (iFadeMode == 1) {		// 画面を明るくする
			falpha -= 0.05;
		}

		if (falpha >= 1) {
			falpha = 1;
		}
		if (falpha <= 0) {
			falpha = 0;
		}
		// A fade out counts as finished only after a touch, while a fade in finishes on its own.
		// draw never resets iFadeMode, so this branch re-enables the script on every later frame.
		if (iFadeMode == 2 && falpha == 1) {
			if (IsTouched) {
				ScriptCommand.getInstance().enabled = true;
			}
		} else if (iFadeMode == 1 && falpha == 0) {
			ScriptCommand.getInstance().enabled = true;
		}

		// The tap icon is 128 px at (576,116), shown only before a touch and while TapIconTime
		// allows it.
		if (IsTouched == false && tapIconTime.isShowTapIcon() ) {
			sprTap.setPosition(tapIconTime.x, tapIconTime.y);
			sprTap.draw(batch);
		}
	}
}
