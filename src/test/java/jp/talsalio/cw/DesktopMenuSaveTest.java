/*
 * Opens the menu from the life gauge in town, saves through it, and checks that the written
 * files/savedata.json is found and loads.
 */
package jp.talsalio.cw;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.After;
import org.junit.Test;

import com.badlogic.gdx.math.Vector2;

import jp.talsalio.canonworks.zornctrl.PadLayout;
import jp.talsalio.canonworks.zornmodel.loader.DataLoader;

/** Menu save: the life gauge opens the menu; Save and its Yes write files/savedata.json, which loads. */
public class DesktopMenuSaveTest {
	private final DesktopGame game = new DesktopGame();

	@After
	public void tearDown() throws Exception {
		game.stop();
	}

	@Test(timeout = 600_000)
	public void menuSaveWritesTheSave() throws Exception {
		game.startInTown();
		// startInTown wrote this file, so deleting it first, and asserting that the delete worked,
		// means any file found later must come from the menu's save.
		assertTrue(new File("files/savedata.json").delete());
		game.tap(game.onGl(() -> PadLayout.lifeGauge.localToStageCoordinates(new Vector2(32, 32))));
		game.tapText("menu_btn4");
		game.tapText("lbl_save");
		game.tapText("btn_yes_wide");
		game.await("the save", () -> new DataLoader().isFindSaveData());
		assertTrue("the save does not load", game.onGl(() -> new DataLoader().doLoad()));
	}
}
