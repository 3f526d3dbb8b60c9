/*
 * Stand-in for the Google Static Maps server, which cannot be reached here (see README.md). The
 * start and the tests point the JVM's http.proxyHost/http.proxyPort at it, so the app's static
 * map URL stays as written and every plain-HTTP request lands here.
 */
package staticmap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Answers any GET with a plain PNG map of the requested "size" (default 400x400): a solid sea
 * colour with a dot in the first marker's colour at the centre.
 */
public class StaticMapServer implements HttpHandler {
	private static StaticMapServer running = null;
	private final HttpServer server;

	private StaticMapServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this);
		server.start();
	}

	/**
	 * Starts the server once per JVM and routes plain HTTP through it.
	 */
	public static synchronized void startAsProxy() throws IOException {
		if (running == null)
			running = new StaticMapServer();
		System.setProperty("http.proxyHost", running.server.getAddress().getHostString());
		System.setProperty("http.proxyPort", String.valueOf(running.server.getAddress().getPort()));
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
		int width = 400, height = 400;
		String[] size = query.getOrDefault("size", "").split("x");
		if (size.length == 2 && size[0].matches("\\d{1,4}") && size[1].matches("\\d{1,4}")) {
			width = Math.max(1, Integer.parseInt(size[0]));
			height = Math.max(1, Integer.parseInt(size[1]));
		}
		String markerColour = query.getOrDefault("markers", "").replaceFirst("^color:([a-z]+).*", "$1");

		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		graphics.setColor(new Color(0xAA, 0xD3, 0xDF));
		graphics.fillRect(0, 0, width, height);
		graphics.setColor("blue".equals(markerColour) ? Color.BLUE : "green".equals(markerColour) ? Color.GREEN : Color.RED);
		int radius = Math.max(2, Math.min(width, height) / 40);
		graphics.fillOval(width / 2 - radius, height / 2 - radius, 2 * radius, 2 * radius);
		graphics.dispose();

		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		exchange.getResponseHeaders().set("Content-Type", "image/png");
		exchange.sendResponseHeaders(200, png.size());
		OutputStream body = exchange.getResponseBody();
		png.writeTo(body);
		body.close();
	}

	private static Map<String, String> parseQuery(String rawQuery) {
		Map<String, String> result = new HashMap<String, String>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int equals = pair.indexOf('=');
				if (equals > 0)
					result.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), java.nio.charset.StandardCharsets.UTF_8));
			}
		}
		return result;
	}
}
