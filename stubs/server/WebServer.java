// Stand-in for the SDK's web server: game info, versions, play time, sign-in, account detail.
package server;

import com.sun.net.httpserver.*;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

public class WebServer implements HttpHandler {
	public final Map<String, Integer> versions = new ConcurrentHashMap<>();
	public final Map<String, Integer> playSeconds = new ConcurrentHashMap<>();

	public static WebServer start(int port) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		WebServer server = new WebServer();
		http.createContext("/", server);
		http.start();
		return server;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> q = new HashMap<>();
		for (String pair : String.valueOf(exchange.getRequestURI().getQuery()).split("&")) {
			q.put(pair.replaceAll("=.*", ""), pair.replaceAll("^[^=]*=?", ""));
		}
		String id = q.get("id"), uid = q.get("uid"), name = q.getOrDefault("name", "");
		String answer = switch (exchange.getRequestURI().getPath()) {
			case "/game" -> "ok " + versions.merge(id, Integer.valueOf(q.get("version")), Math::max);
			case "/version" -> versions.containsKey(id)
					? versions.get(id) + " http://" + exchange.getRequestHeaders().getFirst("Host") + "/apk/" + id : null;
			case "/play" -> "" + playSeconds.merge(uid, Integer.valueOf(q.get("seconds")), Integer::sum);
			case "/detail" -> "{\"uuid\":\"" + uid + "\",\"playSeconds\":" + playSeconds.getOrDefault(uid, 0) + "}";
			case "/login" -> name.isEmpty() || q.getOrDefault("password", "").isEmpty()
					? null : UUID.nameUUIDFromBytes(name.getBytes()) + " " + UUID.randomUUID();
			default -> null;
		};
		byte[] body = String.valueOf(answer).getBytes();
		exchange.sendResponseHeaders(answer == null ? 403 : 200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}
}
