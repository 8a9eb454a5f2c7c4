/*
 * Runs the album scenario against the local HTTP server that WebStandIn.start returns, with its
 * port put into the canonworks.server property. A town save marks one album entry as seen, and the
 * player walks from the depot to the album screen and taps that entry's picture. root, find and
 * loadedThumb search the scene graph of the Stage that takes input, so they run only inside
 * game.await or game.onGl, on the render thread.
 */
package jp.talsalio.cw;

import java.io.File;

import org.junit.After;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.ObjectMap;
import com.sun.net.httpserver.HttpServer;

import jp.talsalio.canonworks.zornctrl.AppContext;
import jp.talsalio.canonworks.zornmodel.data.userdata.Album;

/**
 * The album through the web stand-in: a seen entry in the depot's Album (event 21) gets its
 * picture, and a click on it opens its detail with the name the server gives.
 */
public class DesktopAlbumTest {
	private final DesktopGame game = new DesktopGame();
	private HttpServer server;

	@After
	public void tearDown() throws Exception {
		game.stop();
		if (server != null) server.stop(0);
	}

	@Test(timeout = 600_000)
	public void seenEntryShowsItsPictureAndDetail() throws Exception {
		server = WebStandIn.start(0, new File("src/main/assets"), new File("stubs/desc"));
		System.setProperty("canonworks.server", "http://localhost:" + server.getAddress().getPort());
		String key = null;
		// Takes the first album key whose picture file exists under src/main/assets. At least one
		// must exist, or new File(null) below throws NullPointerException.
		for (String k : Album.getAlbumBase()) if (key == null && new File("src/main/assets", k).isFile()) key = k;
		// The expected detail name is the file name without .png, so a key dir/x.png gives x.
		String seen = key, name = new File(key).getName().replace(".png", "");
		game.startInTown(c -> {
			c.Album = new ObjectMap<>();
			c.Album.put(seen, 1);
		});
		game.stepOn(21);
		String album = game.onGl(() -> AppContext.getInstance().bundle.get("album_btn"));
		game.await("the depot", () -> {
			// Each poll taps a shown Talk actor at x 640 and the middle of its height to page the
			// talk on. The depot counts as reached only once Talk is gone and a label reads the
			// album text.
			Actor talk = root().findActor("Talk"); // the keeper's talk first
			if (talk != null) DesktopGame.touch(640, talk.getY() + talk.getHeight() / 2);
			return talk == null && find(root(), album) != null;
		});
		game.tapText("album_btn");
		Image[] thumb = new Image[1];
		game.await("the entry's picture", () -> (thumb[0] = loadedThumb(root())) != null);
		game.tap(game.onGl(() -> thumb[0].localToStageCoordinates(new Vector2(thumb[0].getWidth() / 2, thumb[0].getHeight() / 2))));
		game.await("the detail with the name " + name, () -> find(root(), name) != null);
	}

	private static Group root() {
		return ((Stage) Gdx.input.getInputProcessor()).getRoot();
	}

	private static Label find(Group g, String text) {
		for (Actor a : g.getChildren()) {
			if (a instanceof Label && ((Label) a).getText().toString().equals(text)) return (Label) a;
			Label found = a instanceof Group ? find((Group) a, text) : null;
			if (found != null) return found;
		}
		return null;
	}

	/** A thumbnail that opens a detail: only a loaded picture gets a click. */
	private static Image loadedThumb(Group g) {
		for (Actor a : g.getChildren()) {
			// Only the first listener is checked, so an Image whose ClickListener is not its first
			// listener is skipped.
			if (a instanceof Image && a.getListeners().size > 0 && a.getListeners().first() instanceof ClickListener) return (Image) a;
			Image found = a instanceof Group ? loadedThumb((Group) a) : null;
			if (found != null) return found;
		}
		return null;
	}
}
