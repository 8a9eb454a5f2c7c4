package jp.talsalio.cw;

import java.io.File;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import jp.talsalio.canonworks.CanonWorksGame;

/**
 * Desktop start: the game in a 1280x720 LWJGL3 window, served by the desktop stand-ins of the
 * platform services that AndroidLauncher gives it on a device.
 */
public class DesktopLauncher {
	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("CanonWorks");
		config.setWindowedMode(1280, 720);
		DesktopPlatform platform = new DesktopPlatform(new File("cloud"));
		new Lwjgl3Application(new CanonWorksGame(platform, platform, platform), config);
	}
}
