/*
 * Shows a sequence of full-screen tutorial images one at a time and advances on each touch of a
 * parent group. The constructor picks a locale folder and one of two page lists and loads the
 * first page; parentGrp must then be called to attach the listener that turns pages. Only one
 * Texture is held at once, because each page change disposes the previous one. A tap on the last
 * page plays a sound, shuts the tutorial down through AppContext, removes the actor named
 * "Tutorial" from the stage and resets the session's stage index and tick count.
 */
package jp.talsalio.canonworks.zornctrl.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;

import java.util.Locale;

import jp.talsalio.canonworks.GameSession;
import jp.talsalio.canonworks.zornctrl.AppContext;
import jp.talsalio.canonworks.zornctrl.SceneManager;
import jp.talsalio.canonworks.zornctrl.SoundPlayer;

public class UITutorial extends Actor {

	/**
	 * Index into lstTutorial of the page shown; it starts at 0 and only increases.
	 */
	private int state = 0;
	private Array<String> lstTutorial = new Array<String>();
	Texture txt;

	Group group;
	public InputListener inp;

	public UITutorial() {
		String sFolder = "";
		// A Japanese default locale uses tt/jp/ and any other language tt/en/; the check runs
		// once, so a later locale change has no effect on this instance.
		if(Locale.getDefault().getLanguage().equals("ja")) {
			sFolder = "tt/jp/";
		}
		else {
			sFolder = "tt/en/";
		}

		// Canon mode (isTimerRunning) picks the six t pages, otherwise the five f pages; the choice
		// is fixed at construction.
		if(GameSession.getInstance().counters.isTimerRunning) {
			lstTutorial.add(sFolder + "t01.png");
			lstTutorial.add(sFolder + "t02.png");
			lstTutorial.add(sFolder + "t03.png");
			lstTutorial.add(sFolder + "t04.png");
			lstTutorial.add(sFolder + "t05.png");
			lstTutorial.add(sFolder + "t06.png");
		}
		else {
			lstTutorial.add(sFolder + "f01.png");
			lstTutorial.add(sFolder + "f02.png");
			lstTutorial.add(sFolder + "f03.png");
			lstTutorial.add(sFolder + "f04.png");
			lstTutorial.add(sFolder + "f05.png");
		}
		setTexture();
	}

	/**
	 * Loads the page at state, disposing the old texture first so that only one page's GPU memory
	 * is held.
	 */
	private void setTexture() {
		String sPath = lstTutorial.get(state);
		if(txt != null) {
			txt.dispose();
		}
		txt = new Texture(Gdx.files.internal(sPath));

	}
	public void parentGrp(Group grp) {
		group = grp;
		// The group is made touchable so that its touches reach the listener added below.
		grp.setTouchable(Touchable.enabled);
		inp = new InputListener() {
			//タッチダウン後
			public boolean touchDown (InputEvent event, float x, float y, int pointer, int button){
				// On the last page (index 4 for the five-page list, 5 for the six-page one) the
				// tap closes the tutorial instead of advancing.
				if( state == lstTutorial.size - 1 ) {
					SoundPlayer.getInstance().playSound(0);
					AppContext app = AppContext.getInstance();
					app.tutorial.shutdown();
					SceneManager.removeActorNamed(app.stage, "Tutorial");
					GameSession.getInstance().counters.stageIndex = 0;
					GameSession.getInstance().counters.tickCount = 0;
				}
				else {
					SoundPlayer.getInstance().playSound(0);
					state += 1;
					setTexture();
				}
				// Returning true marks the touch as handled by this listener.
				return true;
			}
		};
		grp.addListener(inp);
	}
	public void shutdown() {
		try {
			// Exceptions thrown by dispose are swallowed.
			if(txt != null) { txt.dispose(); }
		}
		catch (Exception e) {

		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		if(txt != null) {
			// The page is drawn at the origin at its own pixel size, ignoring the actor's
			// position, size and parentAlpha.
			batch.draw(txt, 0, 0);
		}

	}

}
