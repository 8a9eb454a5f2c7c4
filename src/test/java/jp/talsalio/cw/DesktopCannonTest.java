/*
 * Enters the cannon battle through the keeper (event 26) and leaves it at once through event 20.
 * It then checks that the town is usable: the timer stops, the session and the pad run, any
 * tutorial is paged away, and a touch on the pad reaches the pad itself.
 */
package jp.talsalio.cw;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.After;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;

import jp.talsalio.canonworks.GameSession;
import jp.talsalio.canonworks.zornctrl.PadLayout;

/** Cannon battle: the keeper (event 26), Yes, then the escape tile (canon event 20) back to town. */
public class DesktopCannonTest {
	private final DesktopGame game = new DesktopGame();

	@After
	public void tearDown() throws Exception {
		game.stop();
	}

	@Test(timeout = 600_000)
	public void cannonBattleAndBack() throws Exception {
		game.startInTown();
		game.stepOn(26);
		game.tapText("btn_close"); // leaves the keeper's shell menu
		game.tapText("PreBoss_ok_talk");
		game.tapText("btn_yes_wide");
		game.tapFade();
		game.awaitSteady("the cannon battle", () -> GameSession.getInstance().counters.isTimerRunning);
		game.await("the pad", PadLayout::isControlEnabled);
		game.stepOn(20);
		game.tapFade();
		game.awaitSteady("the town again", () -> !GameSession.getInstance().counters.isTimerRunning
				&& GameSession.getInstance().counters.isRunning && PadLayout.isControlEnabled());
		// Taps at most 20 times, checking the tutorial on the render thread each time, so a
		// tutorial that never closes fails the next assertion instead of looping forever.
		for (int i = 0; i < 20 && game.onGl(() -> tutorial() != null); i++) game.tap(640, 400); // pages through
		assertNull("the tutorial stays", game.onGl(DesktopCannonTest::tutorial));
		Actor hit = game.onGl(() -> {
			Vector2 p = PadLayout.padGraphic.localToStageCoordinates(new Vector2(100, 100));
			return ((Stage) Gdx.input.getInputProcessor()).hit(p.x, p.y, true);
		});
		// Stage.hit returns the topmost touchable actor, so any leftover actor above the pad would
		// be returned instead of the pad.
		assertSame("a touch on the pad hits " + hit, PadLayout.padGraphic, hit);
	}

	private static Actor tutorial() {
		return ((Stage) Gdx.input.getInputProcessor()).getRoot().findActor("Tutorial");
	}
}
