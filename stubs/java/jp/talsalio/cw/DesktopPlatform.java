package jp.talsalio.cw;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import jp.talsalio.canonworks.AdParamListener;
import jp.talsalio.canonworks.AdRequester;
import jp.talsalio.canonworks.IntCallback;
import jp.talsalio.canonworks.IntCallbackRegistrar;
import jp.talsalio.canonworks.PlatformCallback;
import jp.talsalio.canonworks.PlatformService;

/**
 * Stand-in for the device services that AndroidLauncher serves on Android, for the desktop start:
 * the package manager's version code (a fixed code), the rewarded-video ad (plays no video: a show
 * reports one reward, and a reload makes the next show possible), the sign-in service (one local
 * player) and the cloud storage (bytes kept by name in a local folder).
 */
public class DesktopPlatform implements IntCallbackRegistrar, AdRequester, PlatformService {
	static final int VERSION_CODE = 1;
	private final File folder;
	private boolean adLoaded = true;
	private boolean signedIn;

	public DesktopPlatform(File folder) {
		this.folder = folder;
	}

	@Override
	public void setCallback(IntCallback callback) {
		callback.accept(VERSION_CODE);
	}

	@Override
	public void requestAd(boolean requestShow, int requestType, AdParamListener listener) {
		if (!requestShow) {
			if (requestType == 3) adLoaded = false;
			return;
		}
		if (requestType == 3 && listener != null) {
			if (adLoaded) {
				adLoaded = false;
				listener.AdParam(new String[] { "coin", "1" });
			} else {
				listener.AdParam(new String[] { "-1" });
			}
		} else if (requestType == 4) {
			adLoaded = true;
		}
	}

	@Override
	public boolean isSignedIn() {
		return signedIn;
	}

	@Override
	public void signIn(PlatformCallback callback) {
		signedIn = true;
		callback.onSignin(true);
	}

	@Override
	public void signOut() {
		signedIn = false;
	}

	@Override
	public void load(String name, PlatformCallback callback) {
		File file = new File(folder, name);
		byte[] bytes = null;
		try {
			if (file.isFile()) bytes = Files.readAllBytes(file.toPath());
		} catch (IOException e) {
			bytes = null;
		}
		callback.onStrageReadResponse(bytes);
	}

	@Override
	public void save(byte[] content, String name, PlatformCallback callback) {
		File file = new File(folder, name);
		try {
			folder.mkdirs();
			Files.write(file.toPath(), content);
			callback.onStrageWriteResponse(file.toURI().toString());
		} catch (IOException e) {
			callback.onStrageWriteResponse("");
		}
	}
}
