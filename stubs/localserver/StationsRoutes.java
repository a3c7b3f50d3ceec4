package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stations: the list (near me, map area, city/state/zip, favourites), a station's details, its food
 * menus, the city autocomplete and each device's favourites, all from the data's "Stations" (each
 * with its place, brand, prices, amenities with their feature ids and menus). Lists are filtered by
 * the request's fuel, brand and amenity filters, sorted by distance from the request's place (or the
 * device's) and paged; a station's prices in a list are those of the request's price type. The
 * amenity icons come as one image, drawn at the height asked for.
 */
class StationsRoutes {

	private static final double EARTH_RADIUS_MILES = 3958.8;

	private final LocalServer server;
	private final Map<String, JsonArray> favourites = new HashMap<String, JsonArray>();

	StationsRoutes(LocalServer server) {
		this.server = server;
		server.route("/Services/MobileApp/Stores/List", (request, device) -> list(request, device));
		server.route("/Services/MobileApp/Stores/Detail", (request, device) -> details(station(integer(request, "StationId"))));
		server.route("/Services/MobileApp/Stores/FoodMenu", (request, device) -> menu(integer(request, "FoodMenuId")));
		server.route("/Services/MobileApp/Stores/Favourite", (request, device) -> {
			if (device == null) {
				throw new LocalServer.Refusal("Unknown device");
			}
			JsonArray ids = request.has("StationIds") && request.get("StationIds").isJsonArray() ? request.getAsJsonArray("StationIds") : new JsonArray();
			synchronized (favourites) {
				favourites.put(device.id, ids);
			}
			return new JsonObject();
		});
		server.route("/sdservices/MobileAutoComplete.ashx", (request, device) -> autocomplete(request));
		JsonObject group = server.data().getAsJsonObject("StationList").getAsJsonObject("ImageFeatureGroup");
		server.rawRoute(group.get("FeatureGroupMobileImage").getAsString(), (query, body) -> new LocalServer.Raw(200, "application/octet-stream",
				sprite(group.getAsJsonArray("FeatureGroupMap").size(), Integer.parseInt(LocalServer.string(query, "height", group.get("ImageHeight").getAsString())))));
	}

	/** The amenity icons side by side at the height asked for, one square of its own colour each. */
	private static byte[] sprite(int icons, int height) {
		BufferedImage image = new BufferedImage(icons * height, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		for (int i = 0; i < icons; i++) {
			graphics.setColor(new Color(Color.HSBtoRGB(i / (float) icons, 0.7f, 0.8f)));
			graphics.fillRect(i * height, 0, height, height);
		}
		graphics.dispose();
		return LocalServer.png(image);
	}

	/** The device's favourites as last stored, or an empty list. */
	JsonArray favourites(String deviceId) {
		synchronized (favourites) {
			JsonArray ids = favourites.get(deviceId);
			return ids != null ? ids.deepCopy() : new JsonArray();
		}
	}

	private List<JsonObject> stations() {
		List<JsonObject> stations = new ArrayList<JsonObject>();
		for (JsonElement station : server.data().getAsJsonArray("Stations")) {
			stations.add(station.getAsJsonObject());
		}
		return stations;
	}

	private JsonObject station(int id) throws LocalServer.Refusal {
		for (JsonObject station : stations()) {
			if (station.get("Id").getAsInt() == id) {
				return station;
			}
		}
		throw new LocalServer.Refusal("The station could not be found.");
	}

	// ---- list -------------------------------------------------------------------------------

	private JsonObject list(JsonObject request, LocalServer.Device device) {
		int type = integer(request, "RequestListType");
		double latitude = number(request, "Latitude");
		double longitude = number(request, "Longitude");
		if (latitude == 0 && longitude == 0) {
			latitude = number(request, "DeviceLatitude");
			longitude = number(request, "DeviceLongitude");
		}
		boolean hasPlace = latitude != 0 || longitude != 0;
		JsonArray ids = request.has("StationList") && request.get("StationList").isJsonArray() ? request.getAsJsonArray("StationList") : null;
		if (type == 4 && ids == null && device != null) {
			ids = favourites(device.id);
		}

		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject station : stations()) {
			if (isOfSearch(station, type, request, ids, latitude, longitude) && passesFilters(station, request, type != 4)) {
				found.add(station);
			}
		}
		final double fromLatitude = latitude;
		final double fromLongitude = longitude;
		if (hasPlace) {
			found.sort(Comparator.comparingDouble(station -> miles(fromLatitude, fromLongitude, station)));
		} else {
			found.sort(Comparator.comparing(station -> station.get("Name").getAsString()));
		}

		int pageSize = Math.max(1, integer(request, "PageSize"));
		int pageNumber = Math.max(1, integer(request, "PageNumber"));
		JsonArray page = new JsonArray();
		for (int i = (pageNumber - 1) * pageSize; i < Math.min(found.size(), pageNumber * pageSize); i++) {
			page.add(row(found.get(i), integer(request, "PriceType")));
		}

		JsonObject paging = new JsonObject();
		paging.addProperty("PageNumber", pageNumber);
		paging.addProperty("PageSize", pageSize);
		paging.addProperty("MaxRecords", found.size());
		JsonObject center = new JsonObject();
		center.addProperty("Latitude", hasPlace || found.isEmpty() ? latitude : found.get(0).get("Latitude").getAsDouble());
		center.addProperty("Longitude", hasPlace || found.isEmpty() ? longitude : found.get(0).get("Longitude").getAsDouble());
		center.addProperty("ZoomLevel", 13);

		JsonObject payload = new JsonObject();
		payload.add("Stations", page);
		payload.add("Center", center);
		payload.add("Paging", paging);
		payload.add("PriceDisclaimer", server.data().getAsJsonObject("StationList").get("PriceDisclaimer"));
		payload.add("ImageFeatureGroup", server.data().getAsJsonObject("StationList").get("ImageFeatureGroup"));
		return payload;
	}

	/** Whether the station is one the list type asks for. */
	private static boolean isOfSearch(JsonObject station, int type, JsonObject request, JsonArray ids, double latitude, double longitude) {
		String city = string(request, "City");
		String state = string(request, "State");
		switch (type) {
		case 1: // map area
			double stationLatitude = station.get("Latitude").getAsDouble();
			double stationLongitude = station.get("Longitude").getAsDouble();
			return stationLatitude >= number(request, "MinLat") && stationLatitude <= number(request, "MaxLat")
					&& stationLongitude >= number(request, "MinLong") && stationLongitude <= number(request, "MaxLong");
		case 2: // city and state
			return city.equalsIgnoreCase(string(station, "City")) && isState(station, state);
		case 3: // near me
			return miles(latitude, longitude, station) <= Math.max(1, integer(request, "MilesRadius"));
		case 4: // favourites
			return ids != null && ids.contains(station.get("Id"));
		case 5: // state
			return isState(station, state);
		case 6: // zip
			return string(request, "Zip").equalsIgnoreCase(string(station, "Zip"));
		case 7: // a city without its state
			return !city.isEmpty() && city.equalsIgnoreCase(string(station, "City"));
		case 11: // stations of a promotion
			return station.has("PromotionIds") && station.getAsJsonArray("PromotionIds").contains(request.get("SearchId"));
		default:
			return false;
		}
	}

	private static boolean isState(JsonObject station, String state) {
		return !state.isEmpty() && (state.equalsIgnoreCase(string(station, "State")) || state.equalsIgnoreCase(string(station, "StateName")));
	}

	/** Fuel (a price of that fuel), brand and, when withAmenities, every amenity asked for; 0 means any. */
	private static boolean passesFilters(JsonObject station, JsonObject request, boolean withAmenities) {
		int fuel = integer(request, "AmenityFuelFilter");
		if (fuel > 0) {
			boolean sellsFuel = false;
			for (JsonElement price : station.getAsJsonArray("Prices")) {
				sellsFuel |= price.getAsJsonObject().get("FuelType").getAsInt() == fuel;
			}
			if (!sellsFuel) {
				return false;
			}
		}
		int brand = integer(request, "BrandId");
		if (brand > 0 && station.get("BrandId").getAsInt() != brand) {
			return false;
		}
		if (withAmenities && request.has("AmenityFilter") && request.get("AmenityFilter").isJsonArray()) {
			List<Integer> amenities = amenityIds(station);
			for (JsonElement amenity : request.getAsJsonArray("AmenityFilter")) {
				if (!amenities.contains(amenity.getAsInt())) {
					return false;
				}
			}
		}
		return true;
	}

	private static List<Integer> amenityIds(JsonObject station) {
		List<Integer> ids = new ArrayList<Integer>();
		for (JsonElement amenity : station.getAsJsonArray("Amenities")) {
			ids.add(amenity.getAsJsonObject().get("FeatureId").getAsInt());
		}
		return ids;
	}

	/** A station as a list row: its place, brand, amenity icons and the prices of the price type. */
	private static JsonObject row(JsonObject station, int priceType) {
		JsonObject row = new JsonObject();
		for (String name : new String[] { "Id", "BrandId", "Name", "Address", "AlternateAddress", "City", "State", "Zip", "Phone", "Status", "Latitude", "Longitude" }) {
			if (station.has(name)) {
				row.add(name, station.get(name));
			}
		}
		JsonArray prices = new JsonArray();
		for (JsonElement price : station.getAsJsonArray("Prices")) {
			if (price.getAsJsonObject().get("PriceType").getAsInt() == priceType) {
				prices.add(price);
			}
		}
		row.add("Prices", prices.size() > 0 ? prices : station.getAsJsonArray("Prices"));
		JsonArray icons = new JsonArray();
		for (int id : amenityIds(station)) {
			icons.add(id);
		}
		row.add("Icons", icons);
		return row;
	}

	// ---- details and menus ------------------------------------------------------------------

	/** The whole station; its menus carry no sections (the menu call gives them). */
	private static JsonObject details(JsonObject station) {
		JsonObject details = station.deepCopy();
		details.remove("PromotionIds");
		JsonArray icons = new JsonArray();
		for (int id : amenityIds(station)) {
			icons.add(id);
		}
		details.add("Icons", icons);
		JsonArray menus = new JsonArray();
		if (station.has("Menus")) {
			for (JsonElement element : station.getAsJsonArray("Menus")) {
				JsonObject menu = element.getAsJsonObject().deepCopy();
				menu.addProperty("HasSections", menu.getAsJsonArray("Sections").size() > 0);
				menu.add("Sections", new JsonArray());
				menus.add(menu);
			}
		}
		details.add("Menus", menus);
		return details;
	}

	/** A food menu with its sections, by its id (menu ids are unique over the stations). */
	private JsonObject menu(int id) throws LocalServer.Refusal {
		for (JsonObject station : stations()) {
			if (station.has("Menus")) {
				for (JsonElement element : station.getAsJsonArray("Menus")) {
					JsonObject menu = element.getAsJsonObject();
					if (menu.get("Id").getAsInt() == id) {
						JsonObject answer = menu.deepCopy();
						answer.addProperty("HasSections", menu.getAsJsonArray("Sections").size() > 0);
						return answer;
					}
				}
			}
		}
		throw new LocalServer.Refusal("The menu could not be found.");
	}

	// ---- autocomplete -----------------------------------------------------------------------

	/** Cities starting with the text, with the number of their stations that pass the filters. */
	private JsonObject autocomplete(JsonObject request) {
		String text = string(request, "SearchText").toLowerCase(Locale.US);
		Map<String, JsonObject> cities = new LinkedHashMap<String, JsonObject>();
		for (JsonObject station : stations()) {
			String city = string(station, "City");
			if (!text.isEmpty() && city.toLowerCase(Locale.US).startsWith(text) && passesFilters(station, request, true)) {
				String key = city + ", " + string(station, "State");
				JsonObject cityName = cities.get(key);
				if (cityName == null) {
					cityName = new JsonObject();
					cityName.addProperty("City", city);
					cityName.addProperty("State", string(station, "State"));
					cityName.addProperty("StationCount", 0);
					cities.put(key, cityName);
				}
				cityName.addProperty("StationCount", cityName.get("StationCount").getAsInt() + 1);
			}
		}
		JsonArray names = new JsonArray();
		cities.values().stream().sorted(Comparator.comparing(cityName -> -cityName.get("StationCount").getAsInt())).forEach(names::add);
		JsonObject payload = new JsonObject();
		payload.add("CityNames", names);
		return payload;
	}

	// ---- values -----------------------------------------------------------------------------

	/** Great-circle distance in miles from a place to a station. */
	static double miles(double latitude, double longitude, JsonObject station) {
		double lat1 = Math.toRadians(latitude);
		double lat2 = Math.toRadians(station.get("Latitude").getAsDouble());
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians(station.get("Longitude").getAsDouble() - longitude);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * EARTH_RADIUS_MILES * Math.asin(Math.min(1, Math.sqrt(a)));
	}

	private static String string(JsonObject object, String name) {
		return LocalServer.string(object, name, "").trim();
	}

	private static int integer(JsonObject object, String name) {
		JsonElement element = object.get(name);
		return element == null || element.isJsonNull() || element.getAsString().isEmpty() ? 0 : (int) element.getAsDouble();
	}

	private static double number(JsonObject object, String name) {
		JsonElement element = object.get(name);
		return element == null || element.isJsonNull() || element.getAsString().isEmpty() ? 0 : element.getAsDouble();
	}
}
