/*
 * Stand-in for the game's own web server, which can't be had here. It answers the three calls
 * that the sketch makes:
 *   GET /mobile_gettodays.php?op=getlevel&ver=3   today's level, one line, from level.txt
 *   GET /mobile_gettodays.php?op=getscores&ver=3  the scores it holds, one name#score#wave a line
 *   GET /mobile_settodays.php?name=N&score=S&wave=W  keeps that score
 * Scores live in memory, starting from scores.txt. Both files lie beside this one.
 * Run it from the project folder: java stubs/server/TodaysServer.java PORT
 */
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class TodaysServer {

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		Path here = Paths.get("stubs", "server");
		String level = Files.readAllLines(here.resolve("level.txt"), StandardCharsets.UTF_8).get(0);
		List<String> scores = new CopyOnWriteArrayList<String>();
		for (String line : Files.readAllLines(here.resolve("scores.txt"), StandardCharsets.UTF_8)) {
			if (!line.isEmpty()) scores.add(line);
		}

		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/mobile_gettodays.php", exchange -> {
			String op = query(exchange).get("op");
			if ("getlevel".equals(op)) {
				answer(exchange, 200, level);
			} else if ("getscores".equals(op)) {
				answer(exchange, 200, String.join("\n", scores));
			} else {
				answer(exchange, 400, "unknown op");
			}
		});
		server.createContext("/mobile_settodays.php", exchange -> {
			Map<String, String> query = query(exchange);
			String name = query.get("name");
			try {
				int score = Integer.parseInt(query.get("score"));
				int wave = Integer.parseInt(query.get("wave"));
				if (name == null) throw new NumberFormatException("no name");
				scores.add(name + "#" + score + "#" + wave);
				answer(exchange, 200, "saved");
			} catch (NumberFormatException e) {
				answer(exchange, 400, "name, score and wave wanted");
			}
		});
		server.start();
		System.out.println("listening on " + port);
	}

	private static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> values = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return values;
	}

	private static void answer(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = (body + "\n").getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
