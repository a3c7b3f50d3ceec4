package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Settings: driver modes, social network sign-out and the app's languages. The data's "Settings"
 * object holds the driver modes (offered at Init to users whose birthdate shows they are old enough
 * to drive), the "Multilingual" configuration and the strings of each language other than the
 * default one. The server keeps each device's chosen mode and the networks it signed out of (and
 * back in to, on the networks' sign-in pages); Init answers from them and from the device's language.
 */
class SettingsRoutes {

	/** What the server keeps for one device. */
	private static class Choices {
		int modeId = -1;
		final Set<Integer> signedOut = new HashSet<Integer>();
	}

	private final LocalServer server;
	private final Map<String, Choices> choices = new HashMap<String, Choices>();

	SettingsRoutes(LocalServer server) {
		this.server = server;
		LocalServer.Route init = server.routeAt("/Services/MobileApp/Init");
		server.route("/Services/MobileApp/Init", (request, device) -> {
			JsonObject payload = init.answer(request, device).getAsJsonObject();
			LocalServer.Device known = server.device(payload.get("DeviceId").getAsString());
			if (isOfDrivingAge(LocalServer.string(request, "DateOfBirthString", ""))) {
				payload.get("Modes").getAsJsonArray().addAll(settings().getAsJsonArray("DriverModes"));
			}
			for (JsonElement network : payload.getAsJsonArray("SocialMedia")) {
				if (choices(known).signedOut.contains(network.getAsJsonObject().get("Id").getAsInt())) {
					network.getAsJsonObject().addProperty("LoggedIn", false);
				}
			}
			addLanguages(payload.getAsJsonObject("MobileAppConfigurations"), known, request.getAsJsonObject("AppConfigCacheVersions"));
			return payload;
		});
		LocalServer.Route getAll = server.routeAt("/Services/MobileApp/Configurations/GetAll");
		server.route("/Services/MobileApp/Configurations/GetAll", (request, device) -> {
			JsonObject configurations = getAll.answer(request, device).getAsJsonObject();
			addLanguages(configurations, device, null);
			return configurations;
		});
		server.route("/Services/MobileApp/Configurations/Strings", (request, device) -> {
			JsonObject configurations = server.routeAt("/Services/MobileApp/Configurations/GetAll").answer(request, device).getAsJsonObject();
			JsonObject payload = new JsonObject();
			payload.add("Strings", configurations.get("Strings"));
			return payload;
		});
		server.route("/SDServices/MobileAppUpdateMode.ashx", (request, device) -> {
			int modeId = request.has("ModeId") ? request.get("ModeId").getAsInt() : -1;
			for (JsonElement mode : settings().getAsJsonArray("DriverModes")) {
				if (mode.getAsJsonObject().get("ModeId").getAsInt() == modeId) {
					synchronized (this) {
						choices(device).modeId = modeId;
					}
					return new JsonObject();
				}
			}
			throw new LocalServer.Refusal("No such driver mode");
		});
		server.route("/Services/MobileApp/SocialMedia/SignOut", (request, device) -> {
			JsonArray networks = request.has("SocialMediaNetworks") ? request.getAsJsonArray("SocialMediaNetworks") : new JsonArray();
			if (networks.size() == 0) {
				throw new LocalServer.Refusal("No social network named");
			}
			synchronized (this) {
				for (JsonElement network : networks) {
					choices(device).signedOut.add(network.getAsInt());
				}
			}
			return new JsonObject();
		});
		// the social networks' sign-in pages: Grant.aspx asks, GrantSuccess.aspx records the grant
		server.rawRoute("/SocialNetworks/Grant.aspx", (query, body) -> page(server.getUrl() + "/SocialNetworks/", query));
		server.rawRoute("/SocialNetworks/GrantSuccess.aspx", (query, body) -> {
			LocalServer.Device device = server.device(LocalServer.string(query, "device_id", ""));
			if (device == null) {
				return new LocalServer.Raw(404, "text/plain", "Unknown device".getBytes(StandardCharsets.UTF_8));
			}
			synchronized (this) {
				choices.computeIfAbsent(device.id, id -> new Choices()).signedOut.remove(Integer.valueOf(LocalServer.string(query, "social_network", "0")));
			}
			return html("<html><body><h1>You are signed in.</h1></body></html>");
		});
		server.rawRoute("/SocialNetworks/GrantError.aspx", (query, body) -> html("<html><body><h1>You did not sign in.</h1></body></html>"));
	}

	/** The sign-in page of the network the query names, with links that allow or deny the app. */
	private LocalServer.Raw page(String base, JsonObject query) {
		String name = null;
		for (JsonElement network : server.data().getAsJsonObject("Init").getAsJsonArray("SocialMedia")) {
			if (network.getAsJsonObject().get("Id").getAsString().equals(LocalServer.string(query, "social_network", ""))) {
				name = network.getAsJsonObject().get("Name").getAsString();
			}
		}
		if (name == null) {
			return new LocalServer.Raw(404, "text/plain", "No such social network".getBytes(StandardCharsets.UTF_8));
		}
		String grant = "?device_id=" + LocalServer.string(query, "device_id", "") + "&amp;social_network=" + LocalServer.string(query, "social_network", "");
		return html("<html><body><h1>Sign in to " + name + "</h1><p>Finder would like to post your check-ins.</p>"
				+ "<a href=\"" + base + "GrantSuccess.aspx" + grant + "\">Allow</a> <a href=\"" + base + "GrantError.aspx" + grant + "\">Deny</a></body></html>");
	}

	private static LocalServer.Raw html(String page) {
		return new LocalServer.Raw(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
	}

	private JsonObject settings() {
		return server.data().getAsJsonObject("Settings");
	}

	private synchronized Choices choices(LocalServer.Device device) throws LocalServer.Refusal {
		if (device == null) {
			throw new LocalServer.Refusal("Unknown device");
		}
		return choices.computeIfAbsent(device.id, id -> new Choices());
	}

	/** A birthdate (yyyy_MM_dd) at least the data's minimum driving age ago. */
	private boolean isOfDrivingAge(String birthdate) {
		String[] parts = birthdate.split("_");
		if (parts.length != 3) {
			return false;
		}
		Calendar born = Calendar.getInstance();
		born.clear();
		born.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
		born.add(Calendar.YEAR, settings().get("MinimumDrivingAge").getAsInt());
		return !born.after(Calendar.getInstance());
	}

	/**
	 * The languages go last, so they stand: the supported languages, and for a device in another
	 * language than the default its strings newer than the version it holds.
	 */
	private void addLanguages(JsonObject configurations, LocalServer.Device device, JsonObject held) {
		configurations.getAsJsonArray("ExternalSettings").add(settings().get("Languages"));
		String language = device == null || device.language == null ? "" : device.language;
		JsonObject translations = settings().getAsJsonObject("Translations");
		if (translations.has(language)) {
			int heldVersion = held != null && held.has("Strings") && !held.get("Strings").isJsonNull() ? held.get("Strings").getAsInt() : -1;
			for (JsonElement strings : translations.getAsJsonArray(language)) {
				if (strings.getAsJsonObject().get("Version").getAsInt() > heldVersion) {
					configurations.getAsJsonArray("Strings").add(strings);
				}
			}
		}
	}
}
