// Stand-in for the servers that the app talks to, which can't be had here: the admin panel's web
// services (categories, push registration, images) and the YouTube Data API v3 and Dailymotion API
// video lists. One small HTTP server on localhost answers them all from its own data, in
// stubs/server/data: an XML answer per app package, a video catalogue, and images.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves YouTube-shaped and Dailymotion-shaped video lists, plus the admin panel's calls, from
 * files under stubs/server/data; start binds one localhost server whose single handler routes each
 * request by its path.
 */
public final class StubServer {

	/** The port of the app's AdminPanelLink. */
	public static final int PORT = 8089;
	public static final String URL = "http://localhost:" + PORT;
	private static final Path DATA = Paths.get("stubs/server/data");
	private static final List<String> registrations = new ArrayList<>();

	/** Starts the server, unless it already runs; returns its base URL. */
	public static synchronized String start() throws IOException {
		HttpServer server;
		try {
			server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
		} catch (BindException alreadyRunning) {
			return URL;
		}
		server.createContext("/", StubServer::handle);
		server.start();
		return URL;
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
		params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		try {
			if (path.equals("/Services/VideoApps.asmx/GetCategoriesByPackageName_1_0")) {
				String pkg = params.getOrDefault("PackageName", "");
				Path file = DATA.resolve(pkg + ".xml");
				if (pkg.matches("[\\w.]+") && Files.exists(file)) {
					send(exchange, 200, "text/xml", Files.readAllBytes(file));
				} else {
					send(exchange, 200, "text/xml", ("<Exception>No application with the package name "
							+ pkg.replaceAll("[<&]", "") + "</Exception>").getBytes(StandardCharsets.UTF_8));
				}
			} else if (path.equals("/Registeration.asmx/AddRegisteration")) {
				synchronized (registrations) {
					if (exchange.getRequestMethod().equals("POST")) {
						registrations.add(params.get("PackageName") + " " + params.get("RegistrationID"));
					}
					send(exchange, 200, "text/plain", String.join("\n", registrations).getBytes(StandardCharsets.UTF_8));
				}
			} else if (path.startsWith("/Images/") && !path.contains("..")
					&& Files.isRegularFile(DATA.resolve(path.substring(1)))) {
				send(exchange, 200, "image/png", Files.readAllBytes(DATA.resolve(path.substring(1))));
			} else if (path.startsWith("/youtube/v3/")) {
				youtube(exchange, path.substring(12), params);
			} else if (path.startsWith("/dailymotion/")) {
				dailymotion(exchange, path.substring(13), params);
			} else {
				send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (JSONException | RuntimeException e) {
			send(exchange, 400, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	/** search (q against the titles) and playlistItems (playlistId), paged by maxResults and pageToken. */
	private static void youtube(HttpExchange exchange, String method, Map<String, String> params)
			throws IOException, JSONException {
		if (params.getOrDefault("key", "").isEmpty()) {
			send(exchange, 403, "application/json", "{\"error\":{\"code\":403,\"message\":\"No API key\"}}"
					.getBytes(StandardCharsets.UTF_8));
			return;
		}
		boolean search = method.equals("search");
		List<String[]> videos = select(search ? params.get("q") : null, search ? null : params.get("playlistId"));
		// The pageToken is a decimal offset that this stub itself hands out as nextPageToken.
		// YouTube's page tokens are opaque strings, so a real token fails to parse here and the
		// request gets a 400.
		int from = Integer.parseInt(params.getOrDefault("pageToken", "0"));
		int to = Math.min(videos.size(), from + Integer.parseInt(params.getOrDefault("maxResults", "5")));
		JSONArray items = new JSONArray();
		for (String[] video : videos.subList(Math.min(from, to), to)) {
			JSONObject snippet = new JSONObject().put("title", video[1]);
			JSONObject item = new JSONObject().put("snippet", snippet);
			if (search) {
				item.put("id", new JSONObject().put("kind", "youtube#video").put("videoId", video[0]));
			} else {
				snippet.put("resourceId", new JSONObject().put("kind", "youtube#video").put("videoId", video[0]));
			}
			items.put(item);
		}
		// Only totalResults is given in pageInfo, whereas YouTube also returns resultsPerPage and
		// puts kind and etag on the answer and on each item.
		JSONObject answer = new JSONObject().put("items", items)
				.put("pageInfo", new JSONObject().put("totalResults", videos.size()));
		if (to < videos.size()) {
			answer.put("nextPageToken", String.valueOf(to));
		}
		send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** videos (search against the titles) and playlist/ID/videos, paged by limit and page. */
	private static void dailymotion(HttpExchange exchange, String method, Map<String, String> params)
			throws IOException, JSONException {
		String[] parts = method.split("/");
		List<String[]> videos = parts[0].equals("playlist") && parts.length == 3
				? select(null, parts[1]) : select(params.get("search"), null);
		int page = Integer.parseInt(params.getOrDefault("page", "1"));
		int limit = Integer.parseInt(params.getOrDefault("limit", "10"));
		int from = Math.min(videos.size(), (page - 1) * limit);
		int to = Math.min(videos.size(), from + limit);
		JSONArray list = new JSONArray();
		for (String[] video : videos.subList(from, to)) {
			// Each entry always carries id, title and thumbnail_url, and the fields parameter is
			// ignored, whereas Dailymotion returns the fields that the request names in fields.
			list.put(new JSONObject().put("id", video[0]).put("title", video[1])
					.put("thumbnail_url", URL + "/Images/Thumbs/" + video[0] + ".png"));
		}
		send(exchange, 200, "application/json", new JSONObject().put("page", page).put("limit", limit)
				.put("total", videos.size()).put("has_more", to < videos.size()).put("list", list)
				.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** The catalogue's videos whose title holds every word of the query, or that are in the playlist. */
	private static List<String[]> select(String query, String playlist) throws IOException {
		List<String[]> videos = new ArrayList<>();
		for (String line : Files.readAllLines(DATA.resolve("videos.txt"))) {
			String[] video = line.split("\\|");
			if (video.length < 3) {
				continue;
			}
			boolean match = playlist == null || video[2].equals(playlist);
			for (String word : query == null ? new String[0] : query.toLowerCase().split("[\\s+]+")) {
				match &= video[1].toLowerCase().contains(word);
			}
			if (match) {
				videos.add(video);
			}
		}
		return videos;
	}

	private static Map<String, String> parse(String form) {
		Map<String, String> params = new HashMap<>();
		if (form != null && !form.isEmpty()) {
			for (String pair : form.split("&")) {
				String[] kv = pair.split("=", 2);
				params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return params;
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
