/* Stand-in for the game's server (a game server, not rebuilt here): a small HTTP server on this machine
 * that answers pages with a plain HTML page, and keeps and prints the reports the app posts. */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class GameServer implements HttpHandler {
	private final HttpServer server;
	private final Map<String, BlockingQueue<Map<String, String>>> reports = new ConcurrentHashMap<>();

	/** Listens on this machine, on the port that url names. */
	public GameServer(String url) throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", new URL(url).getPort()), 0);
		server.createContext("/", this);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** The next report posted to that path (app_register, app_online), waiting up to millis; null when none came. */
	public Map<String, String> next(String path, long millis) throws InterruptedException {
		return reports(path).poll(millis, TimeUnit.MILLISECONDS);
	}

	private BlockingQueue<Map<String, String>> reports(String path) {
		return reports.computeIfAbsent(path, p -> new LinkedBlockingQueue<>());
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String body = "<html><body><h1>Game</h1></body></html>";
		String path = exchange.getRequestURI().getPath().substring(1);
		Map<String, String> fields = null;
		if ("POST".equals(exchange.getRequestMethod())) {
			fields = new LinkedHashMap<>();
			String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			for (String pair : form.split("&")) {
				String[] field = pair.split("=", 2);
				if (!field[0].isEmpty()) {
					fields.put(URLDecoder.decode(field[0], StandardCharsets.UTF_8),
							field.length < 2 ? "" : URLDecoder.decode(field[1], StandardCharsets.UTF_8));
				}
			}
			System.out.println("[game server] " + path + " " + fields);
			body = "OK";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
		if (fields != null) {
			reports(path).add(fields);
		}
	}
}
