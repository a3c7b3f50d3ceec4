package localserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * Stand-in for every outside HTTP service the app and its SDK call: the app's web service
 * (/Services/MobileApp/..., /SDServices/..., .ashx pages, images and web pages), the SDK's store
 * server (/api/Mobile/...), directions and the help desk. It listens on 127.0.0.1 only and does the
 * work from its data files (stubs/server-data/*.json, one object each, merged) and what the devices
 * send it; nothing is canned. Each area of the service registers its routes from its own class.
 * Start it with {@link #start(int)} (0 = a free port) or from the command line:
 * {@code java localserver.LocalServer [port]}.
 */
public class LocalServer {

	/** Answers one JSON POST; returns the payload, or throws {@link Refusal} for a refused call. */
	interface Route {
		JsonElement answer(JsonObject request, Device device) throws Refusal;
	}

	/**
	 * Answers one call with a whole response of its own, for a service that does not use the JSON
	 * envelope (the SDK's store server answers XML and files): query holds the query parameters.
	 */
	interface RawRoute {
		Raw answer(JsonObject query, String body);
	}

	/** A whole response: status, content type and body. */
	static class Raw {
		final int status;
		final String type;
		final byte[] body;

		Raw(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	/** A refused call: its message goes back with response code 2 (or the one set) and the error code given. */
	static class Refusal extends Exception {
		final int errorCode;
		int responseCode = 2;

		Refusal(String message) {
			this(message, 0);
		}

		Refusal(String message, int errorCode) {
			super(message);
			this.errorCode = errorCode;
		}
	}

	/** What the server keeps for one device (by the id it assigned at Init). */
	static class Device {
		final String id;
		String requestToken;
		String language;
		final Map<String, Integer> configVersions = new HashMap<String, Integer>();

		Device(String id) {
			this.id = id;
		}
	}

	static final Gson GSON = new GsonBuilder().serializeNulls().create();

	/** Print each call (the start command does). */
	public static boolean log;

	private final HttpServer server;
	private final JsonObject data;
	private final Map<String, Route> routes = new HashMap<String, Route>();
	private final Map<String, RawRoute> rawRoutes = new HashMap<String, RawRoute>();
	private final Map<String, Device> devices = new LinkedHashMap<String, Device>();
	private final Map<String, String> deviceIdsByToken = new HashMap<String, String>();
	private final AtomicInteger nextDeviceId = new AtomicInteger(1000);

	private LocalServer(int port, JsonObject data) throws IOException {
		this.data = data;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		addStartupRoutes();
		new DealsRoutes(this);
		new StationsRoutes(this);
		new RewardsRoutes(this);
		new MessagesRoutes(this);
		new CongoRoutes(this);
		new CongoProfileRoutes(this);
		new TrackActionRoutes(this);
		new GamesRoutes(this);
		new MapsRoutes(this);
		new CheckInRoutes(this);
		new SettingsRoutes(this);
		new FeedbackRoutes(this);
		new WebRoutes(this);
		new BeaconRoutes(this);
	}

	public static LocalServer start(int port) throws IOException {
		LocalServer localServer = new LocalServer(port, readData(new File("stubs/server-data")));
		localServer.server.start();
		return localServer;
	}

	public static void main(String[] args) throws IOException {
		LocalServer localServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("Local server at " + localServer.getUrl());
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String getUrl() {
		return "http://127.0.0.1:" + getPort();
	}

	public void stop() {
		server.stop(0);
	}

	static JsonObject readData(File folder) throws IOException {
		JsonObject merged = new JsonObject();
		File[] files = folder.listFiles((dir, name) -> name.endsWith(".json"));
		java.util.Arrays.sort(files);
		for (File file : files) {
			try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
				merge(merged, JsonParser.parseReader(reader).getAsJsonObject());
			}
		}
		return merged;
	}

	/** Objects merge by name, lists join (so each area's file adds its own configurations). */
	private static void merge(JsonObject into, JsonObject from) {
		for (Map.Entry<String, JsonElement> entry : from.entrySet()) {
			JsonElement old = into.get(entry.getKey());
			if (old != null && old.isJsonObject() && entry.getValue().isJsonObject()) {
				merge(old.getAsJsonObject(), entry.getValue().getAsJsonObject());
			} else if (old != null && old.isJsonArray() && entry.getValue().isJsonArray()) {
				old.getAsJsonArray().addAll(entry.getValue().getAsJsonArray());
			} else {
				into.add(entry.getKey(), entry.getValue());
			}
		}
	}

	/** The data files' objects, by their top-level name. */
	JsonObject data() {
		return data;
	}

	/** The device the server assigned this id to, or null. */
	Device device(String id) {
		synchronized (devices) {
			return devices.get(id);
		}
	}

	void route(String path, Route route) {
		routes.put(path.toLowerCase(Locale.US), route);
	}

	void rawRoute(String path, RawRoute route) {
		rawRoutes.put(path.toLowerCase(Locale.US), route);
	}

	/** The route at path, or null (an area that adds to another's answer wraps it). */
	Route routeAt(String path) {
		return routes.get(path.toLowerCase(Locale.US));
	}

	// ---- start-up -------------------------------------------------------------------------

	private void addStartupRoutes() {
		route("/Services/MobileApp/Init", (request, device) -> {
			Device known = device != null ? device : register(request);
			known.requestToken = UUID.randomUUID().toString();
			known.language = string(request, "LanguageCode", "en");
			JsonObject payload = data.getAsJsonObject("Init").deepCopy();
			payload.addProperty("DeviceId", known.id);
			payload.addProperty("RequestToken", known.requestToken);
			payload.addProperty("AppliedLanguageCode", known.language);
			payload.add("MobileAppConfigurations", configurations(request.getAsJsonObject("AppConfigCacheVersions"), known));
			return payload;
		});
		route("/Services/MobileApp/Configurations/GetAll", (request, device) -> configurations(null, device));
	}

	private Device register(JsonObject request) {
		String token = string(request, "DeviceToken", "");
		synchronized (devices) {
			String id = deviceIdsByToken.get(token);
			if (id == null) {
				id = String.valueOf(nextDeviceId.incrementAndGet());
				deviceIdsByToken.put(token, id);
				devices.put(id, new Device(id));
			}
			return devices.get(id);
		}
	}

	/** The configuration groups newer than the versions the app says it holds. */
	private JsonObject configurations(JsonObject held, Device device) {
		JsonObject all = data.getAsJsonObject("Configurations");
		JsonObject sent = new JsonObject();
		for (Map.Entry<String, JsonElement> group : all.entrySet()) {
			JsonArray newer = new JsonArray();
			int heldVersion = held != null && held.has(group.getKey()) && !held.get(group.getKey()).isJsonNull()
					? held.get(group.getKey()).getAsInt() : -1;
			for (JsonElement configuration : group.getValue().getAsJsonArray()) {
				if (configuration.getAsJsonObject().get("Version").getAsInt() > heldVersion) {
					newer.add(configuration);
				}
			}
			sent.add(group.getKey(), newer);
		}
		return sent;
	}

	// ---- plumbing -------------------------------------------------------------------------

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if (log) {
				System.out.println("server: " + exchange.getRequestMethod() + " " + path);
			}
			RawRoute rawRoute = rawRoutes.get(path.toLowerCase(Locale.US));
			if (rawRoute != null) {
				String body = readBody(exchange);
				Raw raw = rawRoute.answer(addQuery(exchange, new JsonObject()), body);
				send(exchange, raw.status, raw.type, raw.body);
				return;
			}
			Route route = routes.get(path.toLowerCase(Locale.US));
			if (route == null) {
				if (isImage(path)) {
					// octet-stream: the app reads images with URL.getContent(), which on Android gives the
					// stream; the JVM under Robolectric would give an AWT image for image/png
					send(exchange, 200, "application/octet-stream", placeholderImage(path));
				} else {
					send(exchange, 404, "text/plain", ("no such page: " + path).getBytes(StandardCharsets.UTF_8));
				}
				return;
			}
			JsonObject request = readRequest(exchange);
			Device device;
			synchronized (devices) {
				device = devices.get(string(request, "DeviceId", ""));
			}
			JsonObject response = new JsonObject();
			successMessage.remove();
			try {
				response.add("Payload", route.answer(request, device));
				response.addProperty("ResponseCode", 1);
				response.addProperty("ErrorCode", 0);
				if (successMessage.get() != null) {
					response.addProperty("MessageTitle", successMessage.get()[0]);
					response.addProperty("Message", successMessage.get()[1]);
				}
			} catch (Refusal refusal) {
				response.addProperty("ResponseCode", refusal.responseCode);
				response.addProperty("ErrorCode", refusal.errorCode);
				response.addProperty("Message", refusal.getMessage());
			}
			// the data files name the server's own pages as {WebUrl}/...
			send(exchange, 200, "application/json", GSON.toJson(response).replace("{WebUrl}", getUrl()).getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static JsonObject readRequest(HttpExchange exchange) throws IOException {
		String body = readBody(exchange);
		JsonObject request = body.trim().startsWith("{") ? JsonParser.parseString(body).getAsJsonObject() : new JsonObject();
		return addQuery(exchange, request);
	}

	private static String readBody(HttpExchange exchange) throws IOException {
		try (InputStream in = exchange.getRequestBody()) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; ) {
				bytes.write(buffer, 0, n);
			}
			return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
		}
	}

	/** The query parameters, added to request as strings. */
	private static JsonObject addQuery(HttpExchange exchange, JsonObject request) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					request.addProperty(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return request;
	}

	/** The title and message a route gives with its answer (set by message()), on the answering thread. */
	private static final ThreadLocal<String[]> successMessage = new ThreadLocal<String[]>();

	/** Sends title and message with the answer the route is making (the app shows them). */
	static void message(String title, String message) {
		successMessage.set(new String[] {title, message});
	}

	static String string(JsonObject object, String name, String fallback) {
		JsonElement element = object == null ? null : object.get(name);
		return element == null || element.isJsonNull() ? fallback : element.getAsString();
	}

	private static boolean isImage(String path) {
		String lower = path.toLowerCase(Locale.US);
		return lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".gif");
	}

	/** A solid image whose colour comes from its name, so different images look different. */
	static byte[] placeholderImage(String path) {
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		graphics.setColor(new Color(Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.6f, 0.8f)));
		graphics.fillRect(0, 0, 64, 64);
		graphics.dispose();
		return png(image);
	}

	/** The code as a barcode of the format, width by height pixels (or as wide as it needs), as PNG. */
	static byte[] barcode(String code, BarcodeFormat format, int width, int height) throws WriterException {
		BitMatrix matrix = new MultiFormatWriter().encode(code, format, width, height);
		BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < matrix.getHeight(); y++) {
			for (int x = 0; x < matrix.getWidth(); x++) {
				image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
			}
		}
		return png(image);
	}

	/** The image as PNG. */
	static byte[] png(BufferedImage image) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
