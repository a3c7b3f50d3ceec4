package localserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Customer feedback (for a department of the Init's "FeedbackDepartments" or for a station) and
 * the help desk's support requests. Each is refused without a comment, a support request also
 * without an email address to answer; the server keeps what each device sent, in order.
 */
class FeedbackRoutes {

	private final Map<String, List<JsonObject>> feedback = new HashMap<String, List<JsonObject>>();
	private final Map<String, List<JsonObject>> supportRequests = new HashMap<String, List<JsonObject>>();

	FeedbackRoutes(LocalServer server) {
		server.route("/SDServices/MobileAppSubmitCustomerFeedback.ashx", (request, device) -> {
			if (LocalServer.string(request, "Comment", "").trim().isEmpty()) {
				throw new LocalServer.Refusal("Please enter your feedback.");
			}
			int departmentId = request.has("DepartmentId") ? request.get("DepartmentId").getAsInt() : 0;
			int stationId = request.has("StationId") ? request.get("StationId").getAsInt() : 0;
			if (stationId <= 0 && !isDepartment(server, departmentId)) {
				throw new LocalServer.Refusal("Please choose what your feedback is about.");
			}
			keep(feedback, device, request);
			return new JsonObject();
		});
		server.route("/Services/MobileApp/SubmitSupportRequest", (request, device) -> {
			if (LocalServer.string(request, "Comment", "").trim().isEmpty()) {
				throw new LocalServer.Refusal("Please describe your problem.");
			}
			if (LocalServer.string(request, "EmailAddress", "").trim().isEmpty()) {
				throw new LocalServer.Refusal("Please enter an email address we can answer.");
			}
			keep(supportRequests, device, request);
			return new JsonObject();
		});
	}

	private static boolean isDepartment(LocalServer server, int departmentId) {
		for (JsonElement department : server.data().getAsJsonObject("Init").getAsJsonArray("FeedbackDepartments")) {
			if (department.getAsJsonObject().get("Id").getAsInt() == departmentId) {
				return true;
			}
		}
		return false;
	}

	/** Support requests come from devices without a working start too, so an unknown one is kept under "". */
	private static void keep(Map<String, List<JsonObject>> sent, LocalServer.Device device, JsonObject request) {
		synchronized (sent) {
			sent.computeIfAbsent(device == null ? "" : device.id, id -> new ArrayList<JsonObject>()).add(request);
		}
	}
}
