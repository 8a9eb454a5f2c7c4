/*
 * Launches the desktop game through DesktopLauncher.main on a daemon thread and drives it from the
 * JUnit thread. Every read or touch of game state is posted to the render thread by onGl, which
 * fails fast once the game thread dies or records a failure. await and awaitSteady poll conditions
 * through onGl, and the tap helpers send touchDown/touchUp pairs at stage positions. Each instance
 * serves one test: the constructor clears earlier files, start launches the game and waits for the
 * title, and stop must run afterwards.
 */
package jp.talsalio.cw;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Consumer;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;

import jp.talsalio.canonworks.CanonWorksGame;
import jp.talsalio.canonworks.GameSession;
import jp.talsalio.canonworks.MainScreen;
import jp.talsalio.canonworks.TitleScreen;
import jp.talsalio.canonworks.gameloop.GameLoopThread;
import jp.talsalio.canonworks.zornmodel.data.userdata.CommonJsonData;
import jp.talsalio.canonworks.zornmodel.data.userdata.SaveCommonData;
import jp.talsalio.canonworks.zornctrl.AppContext;
import jp.talsalio.canonworks.zornctrl.MapView;
import jp.talsalio.canonworks.zornctrl.PadLayout;
import jp.talsalio.canonworks.zornctrl.ScriptCommand;
import jp.talsalio.canonworks.zornmodel.loader.DataLoader;

/**
 * The desktop game started as DesktopLauncher.main starts it, on a thread of its own (one per test
 * JVM), driven from the test thread through touches into the screen's stage. Local files go to
 * the working folder (files/, cache/, cloud/) and preferences to ~/.prefs: both are cleared.
 */
final class DesktopGame {
	/**
	 * Upper bound in milliseconds, 150 s, for each single wait, join or onGl call.
	 */
	static final long WAIT = 150_000;
	static final File[] CREATED = { new File("files"), new File("cache"), new File("cloud"),
			new File(System.getProperty("user.home"), ".prefs/jp.talsalio.cw") };
	/** Stage positions of the title's buttons (TitleScreen places them there). */
	static final Vector2 BEGIN = new Vector2(40, 602), LOAD = new Vector2(40, 496),
			EXIT = new Vector2(40, 284), CLOUD = new Vector2(1160, 602);

	private final Thread thread;
	private volatile Throwable failure;

	DesktopGame() {
		clean();
		// Clearing Gdx.app also makes await skip polling until the new game sets it, instead of
		// posting to the old application.
		Gdx.app = null; // a game that ran before in this JVM has ended
		thread = new Thread(() -> {
			try {
				DesktopLauncher.main(new String[0]);
			} catch (Throwable t) {
				failure = t;
			}
		}, "game");
		// A daemon thread cannot keep the JVM alive if the game hangs instead of exiting.
		thread.setDaemon(true);
	}

	static void clean() {
		for (File f : CREATED) {
			try {
				if (f.exists()) Files.walk(f.toPath()).sorted(Comparator.reverseOrder()).map(p -> p.toFile()).forEach(File::delete);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * A save as DataLoader.doSave writes it (the JSON of CommonJsonData, compressed), of a new
	 * session in the town that counts 7 game overs, into folder/savedata.json; edit changes it first.
	 */
	static void save(String folder) throws Exception {
		save(folder, s -> {});
	}

	static void save(String folder, Consumer<CommonJsonData> edit) throws Exception {
		CommonJsonData save = new CommonJsonData();
		SaveCommonData common = new SaveCommonData();
		// dtype -1 is the value DesktopNewGameTest checks for the town, and 7 game overs mark this
		// save for savedGameRuns.
		common.dtype = -1;
		common.GAMEOVERCOUNT = 7;
		// Copies the common fields into the save object before edit runs, so edit sees them and
		// can override them.
		common.DeepCopy(save);
		save.lstHasItem = new Array<>(); // SaveData's part: its DeepCopy reads the live player
		edit.accept(save);
		Json json = new Json(JsonWriter.OutputType.json);
		new File(folder).mkdirs();
		// The folder is created first because Files.write does not create parent folders.
		Files.write(new File(folder, "savedata.json").toPath(), new DataLoader().CompressString(json.toJson(save)));
	}

	DesktopGame start() {
		// A Thread can be started only once, so start may be called once per instance.
		thread.start();
		await("the title screen", () -> game().getScreen() instanceof TitleScreen);
		return this;
	}

	/** The game, on the render thread. */
	static CanonWorksGame game() {
		return (CanonWorksGame) Gdx.app.getApplicationListener();
	}

	/** Runs the call on the render thread and returns its result. */
	<T> T onGl(Callable<T> call) throws Exception {
		FutureTask<T> task = new FutureTask<>(call);
		// The posted task runs on the render thread at its next frame, where game state may be
		// touched.
		Gdx.app.postRunnable(task);
		for (long end = System.currentTimeMillis() + WAIT; System.currentTimeMillis() < end;) {
			// Checking in 100 ms slices turns a crashed or exited game into an AssertionError at
			// once rather than a full WAIT timeout. An exception thrown by call itself leaves as
			// an ExecutionException from task.get.
			if (failure != null || !thread.isAlive()) throw new AssertionError("game ended", failure);
			try {
				return task.get(100, TimeUnit.MILLISECONDS);
			} catch (TimeoutException e) {
			}
		}
		throw new TimeoutException();
	}

	void await(String what, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + WAIT;
		try {
			while (System.currentTimeMillis() < end) {
				if (failure != null) throw failure;
				// Gdx.app stays null until the new game sets it, and a condition that returns null
				// counts as false.
				if (Gdx.app != null && Boolean.TRUE.equals(onGl(condition))) return;
				Thread.sleep(200);
			}
		} catch (Throwable e) {
			throw new AssertionError("waiting for " + what, e);
		}
		fail("timed out waiting for " + what);
	}

	/** Waits until the condition holds, then for 60 more frames, and checks that it still holds. */
	void awaitSteady(String what, Callable<Boolean> condition) throws Exception {
		await(what, condition);
		// For example, a condition first true at frame 1000 is checked again once frame 1061 is
		// reached.
		long frame = onGl(() -> Gdx.graphics.getFrameId()) + 60;
		await(what + " to run on", () -> Gdx.graphics.getFrameId() > frame);
		if (!onGl(condition)) fail(what + " did not last");
	}

	/** A finger down and up at a stage position of the stage that takes input now (render thread). */
	static boolean touch(float x, float y) {
		Stage stage = (Stage) Gdx.input.getInputProcessor();
		Vector2 p = stage.stageToScreenCoordinates(new Vector2(x, y));
		// stageToScreenCoordinates turns the stage's y-up position into the y-down screen pixels
		// that touchDown and touchUp take. Both use pointer 0 and the left button, and the result
		// is whether touchUp was handled.
		stage.touchDown((int) p.x, (int) p.y, 0, Input.Buttons.LEFT);
		return stage.touchUp((int) p.x, (int) p.y, 0, Input.Buttons.LEFT);
	}

	void tap(float x, float y) throws Exception {
		onGl(() -> touch(x, y));
	}

	void tap(Vector2 at) throws Exception {
		tap(at.x, at.y);
	}

	/** Closes the one-time notice the title shows on a first start (if shown), with its close button. */
	void closeNotice() throws Exception {
		// Taps 10 px inside the button's lower-left corner rather than at its centre.
		Vector2 p = onGl(() -> dialogButton() == null ? null : dialogButton().localToStageCoordinates(new Vector2(10, 10)));
		if (p == null) return;
		tap(p);
		await("the notice to close", () -> dialogButton() == null);
	}

	private static TextButton dialogButton() {
		for (Actor a : ((Stage) Gdx.input.getInputProcessor()).getActors()) {
			if (a instanceof Dialog) {
				for (Actor b : ((Dialog) a).getChildren()) if (b instanceof TextButton) return (TextButton) b;
			}
		}
		return null;
	}

	/** The stage's button at a stage position, if one takes touches there (render thread). */
	static ImageButton button(Vector2 at) {
		// Climbs from the hit actor, for example a button's image, to its nearest ImageButton
		// ancestor, giving null if there is none.
		Actor a = ((Stage) Gdx.input.getInputProcessor()).hit(at.x, at.y, true);
		while (a != null && !(a instanceof ImageButton)) a = a.getParent();
		return (ImageButton) a;
	}

	/** The game saved by save() runs: MainScreen with the game loop, 7 game overs (render thread). */
	static boolean savedGameRuns() {
		return game().getScreen() instanceof MainScreen && gameLoopRunning()
				&& GameSession.getInstance().progress.commonSaveData.GAMEOVERCOUNT == 7;
	}

	static boolean gameLoopRunning() {
		return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t instanceof GameLoopThread && t.isAlive());
	}

	/** Continue with the town save; waits until the pad takes input. */
	DesktopGame startInTown() throws Exception {
		return startInTown(s -> {});
	}

	DesktopGame startInTown(Consumer<CommonJsonData> edit) throws Exception {
		save("files", edit);
		start().closeNotice();
		tap(LOAD);
		awaitSteady("the saved game", DesktopGame::savedGameRuns);
		await("the pad", PadLayout::isControlEnabled);
		return this;
	}

	/** The player steps on the loaded map's cell of this event attribute, as Player.update fires it. */
	void stepOn(int attr) throws Exception {
		assertTrue("no event " + attr + " on the map", onGl(() -> {
			int[] c = cell(attr);
			if (c != null) ScriptCommand.getInstance().setScene(attr, c[0], c[1]);
			return c != null;
		}));
	}

	/** The loaded map's first cell of this attribute, or null (render thread). */
	static int[] cell(int attr) {
		int[][] a = MapView.mapViewport.mapModel.mapAttribute;
		// Scans x before y, so with matches at [2][9] and [3][5] the result is {2, 9}.
		for (int x = 0; x < a.length; x++) for (int y = 0; y < a[x].length; y++) if (a[x][y] == attr) return new int[] { x, y };
		return null;
	}

	/** Taps the shown button that reads the bundle text of key, once it can be touched. */
	void tapText(String key) throws Exception {
		Vector2[] at = new Vector2[1];
		// The text is looked up in the bundle on every poll, and the found centre is passed out
		// through at[0].
		await("the button " + key, () -> (at[0] = find(((Stage) Gdx.input.getInputProcessor()).getRoot(), AppContext.getInstance().bundle.get(key))) != null);
		tap(at[0]);
	}

	/** Taps the screen once a fade that waits for a tap (group "Fade") shows. */
	void tapFade() throws Exception {
		await("the fade", () -> ((Stage) Gdx.input.getInputProcessor()).getRoot().findActor("Fade") != null);
		tap(640, 400);
	}

	/** The last (topmost) button in the group that reads text and takes a touch at its centre. */
	private static Vector2 find(Group g, String text) {
		Vector2 found = null;
		for (Actor a : g.getChildren()) {
			if (a instanceof TextButton && text.equals(((TextButton) a).getText().toString())) {
				Vector2 p = a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2));
				// A button counts only when the hit at its centre lands on it or on a descendant,
				// so a button covered by another actor is skipped.
				for (Actor h = a.getStage().hit(p.x, p.y, true); h != null; h = h.getParent()) if (h == a) found = p;
			}
			Vector2 p = a instanceof Group ? find((Group) a, text) : null;
			// A match deeper in a later child replaces earlier ones, so the last match in drawing
			// order wins.
			if (p != null) found = p;
		}
		return found;
	}

	/** Waits for the application to end by itself (nothing is asked of it). */
	void awaitEnd() throws Exception {
		thread.join(WAIT);
		assertFalse("game still running", thread.isAlive());
		assertNull("game failed", failure);
	}

	/** Ends the application if it still runs; for @After. */
	void stop() throws Exception {
		// Exit is posted to the render thread; a thread that was never started or has already
		// ended is only joined and cleaned.
		if (thread.isAlive() && Gdx.app != null) Gdx.app.postRunnable(() -> Gdx.app.exit());
		thread.join(WAIT);
		clean();
	}
}
