/*
 * Desktop entry point. It configures the window, optionally redirects the four download URLs, then
 * starts CanonWorksGame with one DesktopPlatform serving all three platform roles.
 */
package jp.talsalio.cw;

import java.io.File;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import jp.talsalio.canonworks.CanonWorksGame;
import jp.talsalio.canonworks.zornctrl.ui.DescImage;
import jp.talsalio.canonworks.zornmodel.bns.CalcLoginBonus;
import jp.talsalio.canonworks.zornmodel.data.userdata.Album;

/**
 * Desktop start: the game in a 1280x720 LWJGL3 window, served by the desktop stand-ins of the
 * platform services that AndroidLauncher gives it on a device. The system property
 * canonworks.server (such as http://localhost:8080) points the album, date and help-picture
 * requests at that server instead of their hosts.
 */
public class DesktopLauncher {
	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("CanonWorks");
		config.setWindowedMode(1280, 720);
		config.setForegroundFPS(60); // the game steps once a frame, as at a device's 60 frames a second
		String server = System.getProperty("canonworks.server");
		if (server != null) {
			Album.IMGURL = Album.IMGURL.replaceFirst("^https://[^/]+", server);
			Album.TXTURL = Album.TXTURL.replaceFirst("^https://[^/]+", server);
			CalcLoginBonus.TXTURL = CalcLoginBonus.TXTURL.replaceFirst("^https://[^/]+", server);
			DescImage.DESCURL = DescImage.DESCURL.replaceFirst("^https://[^/]+", server);
		}
		// The path cloud is relative, so it resolves against the working directory.
		DesktopPlatform platform = new DesktopPlatform(new File("cloud"));
		new Lwjgl3Application(new CanonWorksGame(platform, platform, platform), config);
	}
}
