/*
 * Writes a save last played one day ago, on day 1 of a login streak, with 500 money, and continues
 * it. It then checks the day 2 bonus: 1000 money added, the streak at 2, and the bonus text shown,
 * then gone after Close while the game keeps running.
 */
package jp.talsalio.cw;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import jp.talsalio.canonworks.GameSession;
import jp.talsalio.canonworks.zornctrl.AppContext;
import jp.talsalio.canonworks.zornmodel.data.userdata.SaveCommonData;

/** Daily login bonus: Continue on a save last played yesterday, on day 1 of a streak. */
public class DesktopLoginBonusTest {
	private final DesktopGame game = new DesktopGame();

	@After
	public void tearDown() throws Exception {
		game.stop();
	}

	@Test(timeout = 600_000)
	public void continueTheNextDayGrantsAndShowsDayTwosMoney() throws Exception {
		DesktopGame.save("files", c -> {
			// 86,400,000 ms is one day before now.
			c.BeforePlayDate = System.currentTimeMillis() - 86_400_000L;
			c.ContinuousLoginDate = 1;
			c.iMoney = 500;
		});
		game.start().closeNotice();
		game.tap(DesktopGame.LOAD);
		// The object is read once, right after the tap, and the money check then polls this same
		// object for 500 + 1000 bonus = 1500.
		SaveCommonData c = game.onGl(() -> GameSession.getInstance().progress.commonSaveData);
		game.await("day 2's money", () -> c.getiMoney() == 1500);
		assertEquals(2, c.ContinuousLoginDate);
		// The expected text fills the bundle's {0} placeholder with the bonus amount 1000.
		String text = game.onGl(() -> AppContext.getInstance().bundle.get("bonus_money").replace("{0}", "1000"));
		game.await("the bonus text", () -> shows(((Stage) Gdx.input.getInputProcessor()).getRoot(), text));
		game.tapText("btn_close");
		game.awaitSteady("the game to go on", () -> DesktopGame.savedGameRuns()
				&& !shows(((Stage) Gdx.input.getInputProcessor()).getRoot(), text));
	}

	private static boolean shows(Group g, String text) {
		for (Actor a : g.getChildren()) {
			if (a instanceof Label && text.equals(((Label) a).getText().toString())) return true;
			if (a instanceof Group && shows((Group) a, text)) return true;
		}
		return false;
	}
}
