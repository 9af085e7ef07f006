// Stand-in for the SDK's web server: game info, the latest version, play time, sign-in and an account's detail.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class WebServer {
	public final Map<String, Integer> versions = new ConcurrentHashMap<>();
	public final Map<String, Integer> playSeconds = new ConcurrentHashMap<>();

	public static WebServer start(int port) throws IOException {
		WebServer web = new WebServer();
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", web::handle);
		http.start();
		return web;
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> q = new HashMap<>();
		for (String pair : String.valueOf(exchange.getRequestURI().getQuery()).split("&")) {
			q.put(pair.split("=")[0], pair.substring(pair.indexOf('=') + 1));
		}
		String id = q.get("id"), uid = q.get("uid"), name = q.get("name"), answer = null;
		switch (exchange.getRequestURI().getPath()) {
			case "/game":
				answer = "ok " + versions.merge(id, Integer.valueOf(q.get("version")), Math::max);
				break;
			case "/version":
				Integer v = versions.get(id);
				String host = exchange.getRequestHeaders().getFirst("Host");
				answer = v == null ? null : v + " http://" + host + "/apk/" + id + "-" + v + ".apk";
				break;
			case "/play":
				answer = "" + playSeconds.merge(uid, Integer.valueOf(q.get("seconds")), Integer::sum);
				break;
			case "/login":
				if (!"".equals(name) && !"".equals(q.get("password"))) {
					answer = UUID.nameUUIDFromBytes(name.getBytes("UTF-8")) + " " + UUID.randomUUID();
				}
				break;
			case "/detail":
				answer = "{\"uuid\":\"" + uid + "\",\"playSeconds\":" + playSeconds.getOrDefault(uid, 0) + "}";
				break;
		}
		byte[] body = String.valueOf(answer).getBytes("UTF-8");
		exchange.sendResponseHeaders(answer == null ? 403 : 200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}
}
