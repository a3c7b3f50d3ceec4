package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Beacon detections: a detection of a beacon that the Init's detection filters ("Beacons") name is
 * kept for the device, in order; the device's detections can be listed.
 */
class BeaconRoutes {

	private final LocalServer server;
	private final Map<String, JsonArray> detections = new HashMap<String, JsonArray>();

	BeaconRoutes(LocalServer server) {
		this.server = server;
		server.route("/Services/MobileApp/Beacons/SubmitDetection", (request, device) -> {
			if (device == null) {
				throw new LocalServer.Refusal("Unknown device");
			}
			JsonObject detection = request.has("Detection") ? request.getAsJsonObject("Detection") : null;
			if (detection == null || !isFiltered(detection)) {
				throw new LocalServer.Refusal("Not one of this network's beacons");
			}
			synchronized (detections) {
				detections.computeIfAbsent(device.id, id -> new JsonArray()).add(detection);
			}
			return new JsonObject();
		});
		server.route("/Services/MobileApp/Beacons/Detections", (request, device) -> {
			if (device == null) {
				throw new LocalServer.Refusal("Unknown device");
			}
			JsonObject payload = new JsonObject();
			synchronized (detections) {
				payload.add("Detections", detections.getOrDefault(device.id, new JsonArray()).deepCopy());
			}
			return payload;
		});
	}

	private boolean isFiltered(JsonObject detection) {
		JsonObject filters = server.data().getAsJsonObject("Init").getAsJsonObject("Beacons").getAsJsonObject("DetectionFilters");
		boolean uuid = false;
		for (JsonElement filter : filters.getAsJsonArray("Uuids")) {
			uuid |= filter.getAsString().equalsIgnoreCase(LocalServer.string(detection, "ProximityUuid", ""));
		}
		boolean major = false;
		for (JsonElement filter : filters.getAsJsonArray("Majors")) {
			major |= detection.has("Major") && filter.getAsInt() == detection.get("Major").getAsInt();
		}
		return uuid && major;
	}
}
