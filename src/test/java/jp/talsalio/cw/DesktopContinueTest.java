/*
 * Writes a local save to files, taps the title's LOAD position and expects the game that save()
 * wrote, recognised by its 7 game overs, to keep running.
 */
package jp.talsalio.cw;

import org.junit.After;
import org.junit.Test;

/** Continue: with a local save, the title's second button resumes the saved game. */
public class DesktopContinueTest {
	private final DesktopGame game = new DesktopGame();

	@After
	public void tearDown() throws Exception {
		game.stop();
	}

	@Test(timeout = 600_000)
	public void continueLoadsTheLocalSave() throws Exception {
		DesktopGame.save("files");
		game.start().closeNotice();
		game.tap(DesktopGame.LOAD);
		game.awaitSteady("the saved game", DesktopGame::savedGameRuns);
	}
}
