/*
 * Starts from a town save with iStage 2, 10 of iTama01 and IsHideCanonTutorial set, takes the
 * keeper's offer into the cannon battle, fires up to three aimed shells and asserts that boss 2
 * lost life. Each shot loads a shell, waits for the boss to stop, picks a barrel angle from the
 * distance and then waits until no shell is in flight.
 */
package jp.talsalio.cw;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import com.badlogic.gdx.graphics.g2d.Sprite;

import jp.talsalio.canonworks.GameSession;
import jp.talsalio.canonworks.zornctrl.PadLayout;
import jp.talsalio.canonworks.zornctrl.StageControl;

/** Cannon battle 2: from where the cannon starts, shells fired with the pad reach boss 2. */
public class DesktopBattle2Test {
	private final DesktopGame game = new DesktopGame();

	@After
	public void tearDown() throws Exception {
		game.stop();
	}

	@Test(timeout = 600_000)
	public void shellsFromTheStartReachBoss2() throws Exception {
		game.startInTown(s -> {
			s.iStage = 2;
			s.iTama01 = 10;
			s.IsHideCanonTutorial = true;
		});
		game.stepOn(26);
		game.tapText("btn_close");
		game.tapText("PreBoss_ok_talk");
		game.tapText("btn_yes_wide");
		game.tapFade();
		game.awaitSteady("the cannon battle", () -> GameSession.getInstance().counters.isTimerRunning);
		game.await("the pad", PadLayout::isControlEnabled);
		// Stops after the first shot that moves boss 2's life off 1000, and after three shots at
		// most.
		for (int shot = 0; shot < 3 && life() == 1000; shot++) {
			tapButton(PadLayout.weaponButtons.infoSprite); // loads shell 1
			game.await("the reload", () -> GameSession.getInstance().progress.saveData.iSetTama == 0);
			game.await("boss 2 to stand", () -> StageControl.state.hitDetector.targets.get(0).velX == 0);
			game.onGl(() -> {
				// the barrel angle whose shell lands nearest the boss: 0 as far as ~850 px ahead, 10 to ~1100, 25 beyond
				float ahead = StageControl.state.hitDetector.targets.get(0).x - StageControl.state.canonMover.pixelXs[1];
				// The assignment's value is returned so the Callable has a result; a boss 900 px
				// ahead of pixelXs[1] gives angle 10.
				return StageControl.state.canonMover.angle = ahead < 850 ? 0 : ahead < 1100 ? 10 : 25;
			});
			tapButton(PadLayout.weaponButtons.fireSprite);
			game.await("the shell to land", () -> StageControl.state.tamaSimulation.drops.size == 0);
		}
		assertTrue("boss 2's life " + life(), life() < 1000);
	}

	private int life() throws Exception {
		return game.onGl(() -> GameSession.getInstance().progress.saveData.iCanonEnemyLife);
	}

	private void tapButton(Sprite s) throws Exception {
		// Sprite coordinates are taken as stage coordinates, and the tap lands on the sprite's
		// centre.
		game.tap(s.getX() + s.getWidth() / 2, s.getY() + s.getHeight() / 2);
	}
}
