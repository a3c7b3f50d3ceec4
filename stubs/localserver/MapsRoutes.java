package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Maps and routes. Directions (the app's GoogleDirectionsLoader, a plain GET at the DirectionsUrl
 * setting + "/json") answer in the directions service's own JSON: a straight path from the origin
 * through the waypoints to the destination, as legs and an encoded overview polyline. A place is
 * "lat,lng" or the name of one of the data's "DirectionsPlaces". The station list's route search
 * (RequestListType 10) lists the stations within RoutePlanner.CorridorMiles of the route's encoded
 * polyline that pass the request's amenity filters, in their order along the route; the stations'
 * own list (registered before this) makes their rows and applies the fuel and brand filters.
 */
class MapsRoutes {

	private static final String LIST = "/Services/MobileApp/Stores/List";
	private static final double KM_PER_MILE = 1.609344;

	private final LocalServer server;

	MapsRoutes(LocalServer server) {
		this.server = server;
		LocalServer.Route list = server.routeAt(LIST);
		server.route(LIST, (request, device) -> request.has("RequestListType") && request.get("RequestListType").getAsInt() == 10
				? alongRoute(list, request, device) : list.answer(request, device));
		// Unlike the directions service, this stub checks no key and ignores mode, avoid and every
		// other parameter.
		server.rawRoute("/maps/api/directions/json", (query, body) -> new LocalServer.Raw(200, "application/json",
				LocalServer.GSON.toJson(directions(query)).getBytes(StandardCharsets.UTF_8)));
	}

	/** The stations along the request's route, as rows of the stations' list. */
	private JsonElement alongRoute(LocalServer.Route list, JsonObject request, LocalServer.Device device) throws LocalServer.Refusal {
		List<double[]> route = MapsGeo.decodePolyline(LocalServer.string(request, "EncodedPolyline", ""));
		if (route.isEmpty()) {
			throw new LocalServer.Refusal("No route was given.");
		}
		double corridorKm = server.data().getAsJsonObject("RoutePlanner").get("CorridorMiles").getAsDouble() * KM_PER_MILE;
		final Map<Integer, Double> along = new HashMap<Integer, Double>();
		JsonArray ids = new JsonArray();
		for (JsonElement element : server.data().getAsJsonArray("Stations")) {
			JsonObject station = element.getAsJsonObject();
			double[] place = MapsGeo.alongPath(new double[] { station.get("Latitude").getAsDouble(), station.get("Longitude").getAsDouble() }, route);
			if (place[0] <= corridorKm && hasAmenities(station, request)) {
				along.put(station.get("Id").getAsInt(), place[1]);
				ids.add(station.get("Id").getAsInt());
			}
		}
		JsonObject byIds = request.deepCopy();
		byIds.addProperty("RequestListType", 4);
		byIds.add("StationList", ids);
		JsonObject payload = list.answer(byIds, device).getAsJsonObject();
		List<JsonElement> rows = new ArrayList<JsonElement>();
		payload.getAsJsonArray("Stations").forEach(rows::add);
		rows.sort(Comparator.comparingDouble(row -> along.get(row.getAsJsonObject().get("Id").getAsInt())));
		JsonArray sorted = new JsonArray();
		rows.forEach(sorted::add);
		payload.add("Stations", sorted);
		return payload;
	}

	private static boolean hasAmenities(JsonObject station, JsonObject request) {
		if (!request.has("AmenityFilter") || !request.get("AmenityFilter").isJsonArray()) {
			return true;
		}
		List<Integer> has = new ArrayList<Integer>();
		for (JsonElement amenity : station.getAsJsonArray("Amenities")) {
			has.add(amenity.getAsJsonObject().get("FeatureId").getAsInt());
		}
		for (JsonElement wanted : request.getAsJsonArray("AmenityFilter")) {
			if (!has.contains(wanted.getAsInt())) {
				return false;
			}
		}
		return true;
	}

	private JsonObject directions(JsonObject query) {
		List<String> names = new ArrayList<String>();
		names.add(LocalServer.string(query, "origin", ""));
		// A "via:" or "optimize:true" prefix, which the directions service accepts, is taken here
		// as part of a place name.
		for (String waypoint : LocalServer.string(query, "waypoints", "").split("\\|")) {
			if (!waypoint.trim().isEmpty()) {
				names.add(waypoint);
			}
		}
		names.add(LocalServer.string(query, "destination", ""));

		JsonObject answer = new JsonObject();
		JsonArray routes = new JsonArray();
		List<double[]> points = new ArrayList<double[]>();
		for (String name : names) {
			double[] point = place(name);
			if (point == null) {
				answer.addProperty("status", "NOT_FOUND");
				answer.add("routes", routes);
				return answer;
			}
			points.add(point);
		}

		JsonArray legs = new JsonArray();
		// Legs carry only a distance value in metres, where the directions service also gives
		// distance text, duration and steps.
		for (int i = 1; i < points.size(); i++) {
			JsonObject leg = new JsonObject();
			leg.addProperty("start_address", names.get(i - 1));
			leg.addProperty("end_address", names.get(i));
			leg.add("start_location", latLng(points.get(i - 1)));
			leg.add("end_location", latLng(points.get(i)));
			JsonObject distance = new JsonObject();
			distance.addProperty("value", Math.round(MapsGeo.km(points.get(i - 1), points.get(i)) * 1000));
			leg.add("distance", distance);
			legs.add(leg);
		}
		JsonObject overview = new JsonObject();
		overview.addProperty("points", MapsGeo.encodePolyline(points));
		JsonObject route = new JsonObject();
		route.addProperty("copyrights", "Map data: Finder local server");
		route.add("legs", legs);
		route.add("overview_polyline", overview);
		routes.add(route);
		answer.addProperty("status", "OK");
		answer.add("routes", routes);
		return answer;
	}

	/** "lat,lng" or a named place of the data; null if neither. */
	private double[] place(String name) {
		String[] parts = name.split(",");
		if (parts.length == 2) {
			try {
				return new double[] { Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()) };
			} catch (NumberFormatException notCoordinates) {
				// a name such as "Newark, NJ"
			}
		}
		JsonArray places = server.data().getAsJsonArray("DirectionsPlaces");
		for (JsonElement element : places != null ? places : new JsonArray()) {
			JsonObject place = element.getAsJsonObject();
			if (place.get("Name").getAsString().trim().toLowerCase(Locale.US).equals(name.trim().toLowerCase(Locale.US))) {
				return new double[] { place.get("Latitude").getAsDouble(), place.get("Longitude").getAsDouble() };
			}
		}
		return null;
	}

	private static JsonObject latLng(double[] point) {
		JsonObject latLng = new JsonObject();
		latLng.addProperty("lat", point[0]);
		latLng.addProperty("lng", point[1]);
		return latLng;
	}
}
