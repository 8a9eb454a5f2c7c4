/*
 * Runs AndroidLauncher under Robolectric, building the activity through its full setup before each
 * test, and drives the sign-in, version, ad and cloud save requests the game makes through it.
 * Replies records the PlatformCallback answers. The signIn helper answers the launcher's sign-in
 * request with RESULT_OK and an idToken, so save and load run only after a completed sign-in.
 */
package jp.talsalio.cw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.talsalio.canonworks.PlatformCallback;

/** The Android launcher under Robolectric, with the Play services, Firebase and nend stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {
	private AndroidLauncher launcher;

	/** Records what the launcher reports to the game. */
	static class Replies implements PlatformCallback {
		/**
		 * A Boolean rather than a boolean, so null shows that onSignin was never called.
		 */
		Boolean signedIn;
		/**
		 * Set on every read response, so a null result can be told apart from no response at all.
		 */
		boolean read;
		byte[] bytes;
		String written;

		public void onSignin(boolean success) { signedIn = success; }
		public void onStrageReadResponse(byte[] byteArray) { read = true; bytes = byteArray; }
		public void onStrageWriteResponse(String verdata) { written = verdata; }
	}

	@Before
	public void setUp() {
		launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
	}

	private Replies signIn(String idToken) {
		Replies replies = new Replies();
		launcher.signIn(replies);
		// Takes the intent the launcher started for a result and feeds it back as if the sign-in
		// screen had returned.
		Intent request = shadowOf(launcher).getNextStartedActivityForResult().intent;
		shadowOf(launcher).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("idToken", idToken));
		return replies;
	}

	@Test
	public void setupCompletes() {
		assertFalse(launcher.isFinishing());
	}

	@Test
	public void versionCodeReachesCallback() {
		int[] code = { -1 };
		launcher.setCallback(n -> code[0] = n);
		assertEquals(1, code[0]);
	}

	@Test
	public void adShowRewardsAndReleasedAdReportsMinusOne() {
		List<String[]> replies = new ArrayList<>();
		launcher.requestAd(true, 3, replies::add);
		launcher.requestAd(true, 4, replies::add);
		// Idling the main looper runs the work the launcher posted, so replies arrive before the
		// next requests.
		shadowOf(Looper.getMainLooper()).idle();
		launcher.requestAd(false, 3, replies::add);
		launcher.requestAd(true, 3, replies::add);
		shadowOf(Looper.getMainLooper()).idle();
		// Four calls produce only two replies: the first shown ad rewards one coin, and showing ad
		// 3 after its release reports -1.
		assertEquals(2, replies.size());
		assertArrayEquals(new String[] { "coin", "1" }, replies.get(0));
		assertArrayEquals(new String[] { "-1" }, replies.get(1));
	}

	@Test
	public void signInResultSignsIn() {
		assertEquals(Boolean.TRUE, signIn("player-1").signedIn);
		assertTrue(launcher.isSignedIn());
	}

	@Test
	public void saveThenLoadReturnsBytesAndUnsavedNameNull() {
		signIn("player-1");
		Replies replies = new Replies();
		// The bytes begin with the gzip header, as the game's compressed saves do.
		byte[] data = { 31, -117, 8, 0, 42 };
		launcher.save(data, "savedata.json", replies);
		assertFalse(replies.written.isEmpty());
		launcher.load("savedata.json", replies);
		assertArrayEquals(data, replies.bytes);
		// read is cleared so the next assert proves that a never-saved name still gets a response,
		// with null bytes.
		replies.read = false;
		launcher.load("never-saved.json", replies);
		assertTrue(replies.read);
		assertNull(replies.bytes);
	}
}
