package jp.talsalio.cw;

import org.junit.After;
import org.junit.Test;

import jp.talsalio.canonworks.GameSession;
import jp.talsalio.canonworks.zornctrl.MapView;
import jp.talsalio.canonworks.zornmodel.data.userdata.SaveCommonData;
import jp.talsalio.canonworks.zornmodel.randommap.MakeRG;

/** Dungeon: the player enters the town's mine (event 27) and says Yes: floor 1 is a random map. */
public class DesktopDungeonTest {
	private final DesktopGame game = new DesktopGame();

	@After
	public void tearDown() throws Exception {
		game.stop();
	}

	@Test(timeout = 600_000)
	public void mineLeadsToRandomFloorOne() throws Exception {
		game.startInTown();
		Object town = game.onGl(() -> MapView.mapViewport.mapModel);
		game.stepOn(27);
		game.tapText("btn_yes_wide");
		game.tapFade();
		game.awaitSteady("random floor 1", () -> {
			SaveCommonData c = GameSession.getInstance().progress.commonSaveData;
			return c.dtype == 0 && c.floor == 1 && c.isRandomD && MapView.mapViewport.mapModel != town
					&& DesktopGame.cell(27) == null && DesktopGame.cell(MakeRG.INDEX_EXIT) != null // no mine, an exit
					&& GameSession.getInstance().counters.isRunning && DesktopGame.gameLoopRunning();
		});
	}
}
