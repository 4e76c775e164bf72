package mideren.server;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashSet;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the outside game server that NetworkManager asks for shared contraptions. A small
 * HTTP server on this machine over a folder of .ctrp files (worlds saved by the game):
 * GET /sampleSearchResult.json?s=TEXT answers {"results":[{id,name,author_name,description,
 * keywords,rating,total_ratings}]} for the files whose name, description or keywords contain
 * TEXT (any case; an empty TEXT lists all), and GET /NAME.ctrp answers that file.
 * Each entry is computed from its file: id = its place in the sorted folder (from 1), name = the
 * file name, author_name = the file's owner, description = its item count, keywords = its item
 * names, rating and total_ratings = 0 (nobody has rated it). A key of the same name at the top of
 * the file's JSON is used instead.
 * Start: main(FOLDER, PORT); the game finds it with -Dmideren.server=http://localhost:PORT
 */
public class ContraptionServer {

	public static HttpServer start(final File folder, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", (HttpExchange exchange) -> {
			String path = exchange.getRequestURI().getPath();
			byte[] body = null;
			if (path.equals("/sampleSearchResult.json")) {
				String query = exchange.getRequestURI().getQuery();
				body = search(folder, query != null && query.startsWith("s=") ? query.substring(2) : "").getBytes(StandardCharsets.UTF_8);
			} else {
				File file = new File(folder, new File(path).getName());
				if (file.getName().endsWith(".ctrp") && file.isFile()) body = Files.readAllBytes(file.toPath());
			}
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
			exchange.close();
		});
		server.start();
		return server;
	}

	/** The search answer for text over the folder's .ctrp files. */
	static String search(File folder, String text) throws IOException {
		File[] files = folder.listFiles((File dir, String name) -> name.endsWith(".ctrp"));
		Arrays.sort(files);
		JsonValue results = new JsonValue(JsonValue.ValueType.array);
		for (int i = 0; i < files.length; i++) {
			JsonValue data = new JsonReader().parse(new String(Files.readAllBytes(files[i].toPath()), StandardCharsets.UTF_8));
			JsonValue items = data.get("item_data").get("items");
			LinkedHashSet<String> names = new LinkedHashSet<String>();
			for (JsonValue item : items) names.add(item.getString("name"));
			String name = data.getString("name", files[i].getName().replace(".ctrp", ""));
			String description = data.getString("description", items.size + " items");
			String keywords = data.getString("keywords", String.join(" ", names));
			String t = text.toLowerCase();
			if (!(name.toLowerCase().contains(t) || description.toLowerCase().contains(t) || keywords.toLowerCase().contains(t))) continue;
			JsonValue entry = new JsonValue(JsonValue.ValueType.object);
			entry.addChild("id", new JsonValue(i + 1));
			entry.addChild("name", new JsonValue(name));
			entry.addChild("author_name", new JsonValue(data.getString("author_name", Files.getOwner(files[i].toPath()).getName())));
			entry.addChild("description", new JsonValue(description));
			entry.addChild("keywords", new JsonValue(keywords));
			entry.addChild("rating", new JsonValue(data.getFloat("rating", 0)));
			entry.addChild("total_ratings", new JsonValue(data.getInt("total_ratings", 0)));
			results.addChild(entry);
		}
		JsonValue answer = new JsonValue(JsonValue.ValueType.object);
		answer.addChild("results", results);
		return answer.toJson(JsonWriter.OutputType.json);
	}

	public static void main(String[] args) throws IOException {
		start(new File(args[0]), Integer.parseInt(args[1]));
		System.out.println("Serving " + args[0] + " on http://localhost:" + args[1]);
	}
}
