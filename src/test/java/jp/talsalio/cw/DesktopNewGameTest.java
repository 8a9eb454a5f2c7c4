/*
 * Covers a new game from the title. One test taps through the opening until the default town runs
 * steadily; the other exits during the opening and requires the game thread to end without a
 * failure.
 */
package jp.talsalio.cw;

import static jp.talsalio.cw.DesktopGame.game;

import org.junit.After;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.XmlReader;

import jp.talsalio.canonworks.GameSession;
import jp.talsalio.canonworks.MainScreen;
import jp.talsalio.canonworks.save.ScenarioManager;

/** New game: the title's first button, the opening slides tapped through, then the town with the game loop. */
public class DesktopNewGameTest {
	private final DesktopGame game = new DesktopGame();

	@After
	public void tearDown() throws Exception {
		game.stop();
	}

	@Test(timeout = 600_000)
	public void newGameTapsThroughOpeningIntoTown() throws Exception {
		game.start().closeNotice();
		game.tap(DesktopGame.BEGIN);
		game.awaitSteady("the town", () -> {
			if (!(game().getScreen() instanceof MainScreen)) return false;
			// The condition runs on the render thread, so it can touch directly; each poll taps
			// once more until the game loop starts.
			if (!DesktopGame.gameLoopRunning()) { // the opening slides: tap on
				DesktopGame.touch(640, 360);
				return false;
			}
			String town = "senariofile/" + ScenarioManager.getDefaultTownFile();
			// The expected map is the MAP element of the default town's scenario XML, compared
			// with the session's current map file.
			String map = new XmlReader().parse(Gdx.files.internal(town)).get("MAP");
			return map.equals(GameSession.getInstance().progress.scenario.getMapFile())
					&& GameSession.getInstance().progress.commonSaveData.dtype == -1;
		});
	}

	/** Closing the window during the opening, before a session starts, ends the game cleanly. */
	@Test(timeout = 600_000)
	public void closingDuringTheOpeningEndsCleanly() throws Exception {
		game.start().closeNotice();
		game.tap(DesktopGame.BEGIN);
		game.await("the opening", () -> game().getScreen() instanceof MainScreen);
		Gdx.app.postRunnable(() -> Gdx.app.exit());
		game.awaitEnd();
	}
}
