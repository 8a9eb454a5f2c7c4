/*
 * Starts the game, closes any first-start notice, taps the title's EXIT position and expects the
 * game thread to end without a recorded failure.
 */
package jp.talsalio.cw;

import org.junit.After;
import org.junit.Test;

/** Exit: the title's fourth button ends the application. */
public class DesktopExitTest {
	private final DesktopGame game = new DesktopGame();

	@After
	public void tearDown() throws Exception {
		game.stop();
	}

	@Test(timeout = 600_000)
	public void exitButtonEndsTheGame() throws Exception {
		game.start().closeNotice();
		game.tap(DesktopGame.EXIT);
		game.awaitEnd();
	}
}
