package localserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The app's action tracker (/Services/MobileApp/TrackAction, AccessTrackerQuery): every screen that
 * reports an action (roadside assistance opened or called, share, rate, pay at pump) posts its
 * ActionType here; the server keeps each device's actions in the order they came.
 */
public class TrackActionRoutes {

	private static final Map<LocalServer, TrackActionRoutes> OF_SERVER = new WeakHashMap<LocalServer, TrackActionRoutes>();

	private final Map<String, List<Integer>> actions = new HashMap<String, List<Integer>>();

	TrackActionRoutes(LocalServer server) {
		synchronized (OF_SERVER) {
			OF_SERVER.put(server, this);
		}
		server.route("/Services/MobileApp/TrackAction", (request, device) -> {
			if (device == null) {
				throw new LocalServer.Refusal("Unknown device");
			}
			if (!request.has("ActionType")) {
				throw new LocalServer.Refusal("No action type");
			}
			synchronized (actions) {
				actions.computeIfAbsent(device.id, id -> new ArrayList<Integer>()).add(request.get("ActionType").getAsInt());
			}
			return new JsonObject();
		});
	}

	/** The actions the device reported to the server, oldest first (what a run reads back). */
	public static List<Integer> actions(LocalServer server, String deviceId) {
		TrackActionRoutes routes;
		synchronized (OF_SERVER) {
			routes = OF_SERVER.get(server);
		}
		synchronized (routes.actions) {
			return new ArrayList<Integer>(routes.actions.getOrDefault(deviceId, new ArrayList<Integer>()));
		}
	}
}
