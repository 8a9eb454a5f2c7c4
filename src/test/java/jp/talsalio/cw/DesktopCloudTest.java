/*
 * Puts a save in the cloud folder, opens the cloud button from the title and taps the button that
 * slides in 300 px to the left twice. After that the saved game must keep running.
 */
package jp.talsalio.cw;

import static jp.talsalio.cw.DesktopGame.button;

import org.junit.After;
import org.junit.Test;

import com.badlogic.gdx.math.Vector2;

/** Cloud: the cloud button slides in, signs in, reads the save the cloud folder holds and resumes it. */
public class DesktopCloudTest {
	private final DesktopGame game = new DesktopGame();

	@After
	public void tearDown() throws Exception {
		game.stop();
	}

	@Test(timeout = 600_000)
	public void cloudButtonLoadsTheCloudSave() throws Exception {
		DesktopGame.save("cloud"); // DesktopLauncher's cloud folder
		game.start().closeNotice();
		game.tap(DesktopGame.CLOUD);
		Vector2 slid = new Vector2(DesktopGame.CLOUD.x - 300, DesktopGame.CLOUD.y);
		// The first tap waits until no slide action runs, so that it hits the button at its final
		// place.
		game.await("the cloud button to slide in", () -> button(slid) != null && !button(slid).hasActions());
		game.tap(slid);
		game.await("the cloud save to be read", () -> button(slid) != null);
		game.tap(slid);
		game.awaitSteady("the saved game", DesktopGame::savedGameRuns);
	}
}
