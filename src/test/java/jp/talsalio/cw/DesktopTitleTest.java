/*
 * Starts the game to the title, closes its LWJGL3 window on the render thread and requires the
 * game thread to end with no recorded failure.
 */
package jp.talsalio.cw;

import org.junit.After;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Graphics;

/** The desktop start reaches the title, and closing the window ends the game cleanly. */
public class DesktopTitleTest {
	private final DesktopGame game = new DesktopGame();

	@After
	public void tearDown() throws Exception {
		game.stop();
	}

	@Test(timeout = 600_000)
	public void reachesTitleAndClosesWithTheWindow() throws Exception {
		game.start();
		game.onGl(() -> { ((Lwjgl3Graphics) Gdx.graphics).getWindow().closeWindow(); return null; });
		game.awaitEnd();
	}
}
