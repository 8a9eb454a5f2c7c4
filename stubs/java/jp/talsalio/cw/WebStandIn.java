package jp.talsalio.cw;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import jp.talsalio.canonworks.zornctrl.ui.album.AlbumModel;
import jp.talsalio.canonworks.zornmodel.bns.data.Strdate;

/**
 * Stand-in for the three web servers the game fetches from, which can't be reached here, on this
 * machine's loopback: the album server (Album.IMGURL/TXTURL: the picture of a seen enemy, by its
 * key, an asset path such as senariofile/ant1.png, and its AlbumModel text), the date server
 * (CalcLoginBonus.TXTURL: this machine's date as Strdate JSON) and the help-picture host
 * (DescImage.DESCURL: the placeholder pictures in stubs/desc). Started from the checkout root with a
 * port; DesktopLauncher points the game here with -Dcanonworks.server=http://localhost:PORT.
 */
public class WebStandIn {
	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), new File("src/main/assets"), new File("stubs/desc"));
	}

	/** Serves until stopped; port 0 takes a free port (getAddress tells which). */
	public static HttpServer start(int port, File assets, File desc) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		Json json = new Json(JsonWriter.OutputType.json);
		// ?key={0}&img&{1} or ?key={0}&txt&{1}: the key as given, then what is asked.
		server.createContext("/spgfamily/album/getalbumimg.php", ex -> {
			String[] query = ex.getRequestURI().getRawQuery().split("&");
			String key = query[0].substring("key=".length());
			File file = new File(assets, key);
			if (!file.isFile()) {
				send(ex, 404, new byte[0]);
			} else if (query[1].equals("img")) {
				send(ex, 200, Files.readAllBytes(file.toPath()));
			} else {
				AlbumModel model = new AlbumModel();
				model.name = file.getName().replaceFirst("\\.png$", "");
				model.info = key;
				send(ex, 200, json.toJson(model).getBytes(StandardCharsets.UTF_8));
			}
		});
		server.createContext("/spgfamily/album/getcp.php", ex -> {
			Strdate date = new Strdate();
			date.strdate = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
			send(ex, 200, json.toJson(date).getBytes(StandardCharsets.UTF_8));
		});
		server.createContext("/desc/", ex -> {
			File file = new File(desc, new File(ex.getRequestURI().getPath()).getName());
			send(ex, file.isFile() ? 200 : 404, file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
		});
		server.start();
		return server;
	}

	private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
