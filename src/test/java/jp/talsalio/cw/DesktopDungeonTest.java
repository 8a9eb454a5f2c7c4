/*
 * Enters the mine from a town save and checks the random first floor. It then reloads the town
 * with SceneManager.resetGame and checks that the opened box left plain ground behind.
 */
package jp.talsalio.cw;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

import jp.talsalio.canonworks.GameSession;
import jp.talsalio.canonworks.zornctrl.MapView;
import jp.talsalio.canonworks.zornctrl.SceneManager;
import jp.talsalio.canonworks.zornmodel.data.userdata.SaveCommonData;
import jp.talsalio.canonworks.zornmodel.randommap.MakeRG;
import jp.talsalio.canonworks.zornmodel.randommap.MakeRandomMap;

/**
 * Dungeon: the player opens the town's box (event 28), enters the mine (event 27) and says Yes:
 * floor 1 is a random map; back in town (as gomap and a game over load it) the box stays opened.
 */
public class DesktopDungeonTest {
	private final DesktopGame game = new DesktopGame();

	@After
	public void tearDown() throws Exception {
		game.stop();
	}

	@Test(timeout = 600_000)
	public void mineLeadsToRandomFloorOneAndBackToTheOpenedBox() throws Exception {
		game.startInTown();
		Object town = game.onGl(() -> MapView.mapViewport.mapModel);
		// The box's cell is taken before it opens, because cell(28) gives null once the box's
		// attribute is gone.
		int[] box = game.onGl(() -> DesktopGame.cell(28));
		game.stepOn(28);
		game.await("the box to open", () -> DesktopGame.cell(28) == null && GameSession.getInstance().counters.isRunning);
		game.stepOn(27);
		game.tapText("btn_yes_wide");
		game.tapFade();
		game.awaitSteady("random floor 1", () -> {
			SaveCommonData c = GameSession.getInstance().progress.commonSaveData;
			// The town's map object is compared by identity, so a fresh map model must have
			// replaced it.
			return c.dtype == 0 && c.floor == 1 && c.isRandomD && MapView.mapViewport.mapModel != town
					&& DesktopGame.cell(27) == null && DesktopGame.cell(MakeRG.INDEX_EXIT) != null // no mine, an exit
					&& GameSession.getInstance().counters.isRunning && DesktopGame.gameLoopRunning();
		});
		game.onGl(() -> { SceneManager.resetGame(); return null; });
		// After the reset, the stored box coordinates are read from MapView.currentMap, which must
		// show attribute 0 and the plain tile where the box was.
		assertEquals(0, (int) game.onGl(() -> MapView.currentMap.mapAttribute[box[0]][box[1]]));
		assertEquals(MakeRandomMap.TILE_PLAIN, (int) game.onGl(() -> MapView.currentMap.mapData[box[0]][box[1]]));
	}
}
