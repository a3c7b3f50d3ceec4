package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Check-in. The candidates are the data's "Stations" within CheckIn.RadiusMiles of the device's
 * place, nearest first. A check-in names one of them (a station farther away is refused), carries
 * a comment (an empty one is refused), the social networks to share it on and an optional photo; the
 * server keeps the check-ins of each station with the device that made them. A network the device
 * may not share on (not known to the data's Init.SocialMedia, or not signed in) comes back in
 * ErrorSocialNetworks.
 */
public class CheckInRoutes {

	private static final Map<LocalServer, CheckInRoutes> OF_SERVER = new WeakHashMap<LocalServer, CheckInRoutes>();

	/** One stored check-in. */
	public static class CheckIn {
		public final String deviceId;
		public final String comment;
		public final boolean hasPhoto;

		CheckIn(String deviceId, String comment, boolean hasPhoto) {
			this.deviceId = deviceId;
			this.comment = comment;
			this.hasPhoto = hasPhoto;
		}
	}

	private final LocalServer server;
	private final Map<Integer, List<CheckIn>> checkIns = new HashMap<Integer, List<CheckIn>>();

	CheckInRoutes(LocalServer server) {
		this.server = server;
		synchronized (OF_SERVER) {
			OF_SERVER.put(server, this);
		}
		server.route("/Services/MobileApp/Stores/CheckInCandidates", (request, device) -> {
			JsonObject payload = new JsonObject();
			JsonArray stations = new JsonArray();
			for (JsonObject station : candidates(request)) {
				JsonObject candidate = new JsonObject();
				for (String name : new String[] { "Id", "BrandId", "Name", "Address", "City", "State", "Zip", "Phone", "Latitude", "Longitude", "AssociatedSocialMedia" }) {
					if (station.has(name)) {
						candidate.add(name, station.get(name));
					}
				}
				stations.add(candidate);
			}
			payload.add("Stations", stations);
			return payload;
		});
		server.route("/Services/MobileApp/Stores/CheckIn", (request, device) -> checkIn(request, device));
	}

	/** The stations near the device's place, nearest first. */
	private List<JsonObject> candidates(JsonObject request) {
		double[] place = { number(request, "DeviceLatitude"), number(request, "DeviceLongitude") };
		double radiusKm = server.data().getAsJsonObject("CheckIn").get("RadiusMiles").getAsDouble() * 1.609344;
		List<JsonObject> near = new ArrayList<JsonObject>();
		if (place[0] == 0 && place[1] == 0) {
			return near;
		}
		for (JsonElement element : server.data().getAsJsonArray("Stations")) {
			JsonObject station = element.getAsJsonObject();
			if (MapsGeo.km(place, at(station)) <= radiusKm) {
				near.add(station);
			}
		}
		near.sort(Comparator.comparingDouble(station -> MapsGeo.km(place, at(station))));
		return near;
	}

	private JsonObject checkIn(JsonObject request, LocalServer.Device device) throws LocalServer.Refusal {
		if (device == null) {
			throw new LocalServer.Refusal("Unknown device");
		}
		int stationId = request.has("StationID") ? request.get("StationID").getAsInt() : 0;
		JsonObject station = null;
		for (JsonObject candidate : candidates(request)) {
			if (candidate.get("Id").getAsInt() == stationId) {
				station = candidate;
			}
		}
		if (station == null) {
			throw new LocalServer.Refusal("You can only check in at a station near you.");
		}
		String comment = LocalServer.string(request, "Comment", "").trim();
		if (comment.isEmpty()) {
			throw new LocalServer.Refusal("Please write a comment to check in.");
		}
		JsonArray refused = new JsonArray();
		if (request.has("SocialMediaNetworks") && request.get("SocialMediaNetworks").isJsonArray()) {
			for (JsonElement network : request.getAsJsonArray("SocialMediaNetworks")) {
				if (!isSignedIn(network.getAsInt())) {
					refused.add(network.getAsInt());
				}
			}
		}
		JsonElement image = request.get("Image");
		boolean hasPhoto = image != null && image.isJsonObject() && !LocalServer.string(image.getAsJsonObject(), "Content", "").isEmpty();
		synchronized (checkIns) {
			checkIns.computeIfAbsent(stationId, id -> new ArrayList<CheckIn>()).add(new CheckIn(device.id, comment, hasPhoto));
		}
		JsonObject payload = new JsonObject();
		payload.add("ErrorSocialNetworks", refused);
		return payload;
	}

	private boolean isSignedIn(int network) {
		for (JsonElement element : server.data().getAsJsonObject("Init").getAsJsonArray("SocialMedia")) {
			JsonObject socialMedia = element.getAsJsonObject();
			if (socialMedia.get("Id").getAsInt() == network) {
				return socialMedia.get("Available").getAsBoolean() && socialMedia.get("LoggedIn").getAsBoolean();
			}
		}
		return false;
	}

	/** The check-ins the server keeps for the station, oldest first (what a run reads back). */
	public static List<CheckIn> checkIns(LocalServer server, int stationId) {
		CheckInRoutes routes;
		synchronized (OF_SERVER) {
			routes = OF_SERVER.get(server);
		}
		synchronized (routes.checkIns) {
			return new ArrayList<CheckIn>(routes.checkIns.getOrDefault(stationId, new ArrayList<CheckIn>()));
		}
	}

	private static double[] at(JsonObject station) {
		return new double[] { station.get("Latitude").getAsDouble(), station.get("Longitude").getAsDouble() };
	}

	private static double number(JsonObject object, String name) {
		JsonElement element = object.get(name);
		return element == null || element.isJsonNull() ? 0 : element.getAsDouble();
	}
}
