package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Messages and push registration: each device sees the data's "Messages" with its own state (listed,
 * opened, deleted) and its push registration id; every answer that changes the state carries the
 * device's message count, counted from that state. A message's Status is 1 until the device opens
 * it, then 3.
 */
class MessagesRoutes {

	/** What the server keeps for one device. */
	private static class Inbox {
		final Set<Integer> polled = new HashSet<Integer>();
		final Set<Integer> opened = new HashSet<Integer>();
		final Set<Integer> deleted = new HashSet<Integer>();
		String registrationId;
	}

	private final LocalServer server;
	private final Map<String, Inbox> inboxes = new HashMap<String, Inbox>();
	private long lastTicks;

	MessagesRoutes(LocalServer server) {
		this.server = server;
		// the start's answer carries the device's count too
		LocalServer.Route init = server.routeAt("/Services/MobileApp/Init");
		server.route("/Services/MobileApp/Init", (request, device) -> {
			JsonObject payload = init.answer(request, device).getAsJsonObject();
			payload.add("MessageCount", count(inbox(server.device(payload.get("DeviceId").getAsString()))));
			return payload;
		});
		server.route("/Services/MobileApp/Messages/ListAndCount", (request, device) -> list(inbox(device), request.has("RequestType") && request.get("RequestType").getAsInt() == 1));
		server.route("/Services/MobileApp/Messages/Count", (request, device) -> countPayload(inbox(device)));
		server.route("/Services/MobileApp/Messages/MarkAsOpened", (request, device) -> mark(inbox(device).opened, request, device));
		server.route("/Services/MobileApp/Messages/Delete", (request, device) -> mark(inbox(device).deleted, request, device));
		server.route("/Services/MobileApp/Messages/Details", (request, device) -> details(inbox(device), LocalServer.string(request, "CampaignGuid", "")));
		server.route("/Services/MobileApp/Notifications/AndroidRegistrationIdSet", (request, device) -> {
			String registrationId = LocalServer.string(request, "RegistrationId", "");
			if (registrationId.isEmpty()) {
				throw new LocalServer.Refusal("No registration id");
			}
			synchronized (this) {
				inbox(device).registrationId = registrationId;
			}
			return new JsonObject();
		});
		server.route("/Services/MobileApp/Notifications/AndroidRegistrationIdClear", (request, device) -> {
			synchronized (this) {
				Inbox inbox = inbox(device);
				if (LocalServer.string(request, "RegistrationId", "").equals(inbox.registrationId)) {
					inbox.registrationId = null;
				}
			}
			return new JsonObject();
		});
	}

	private synchronized Inbox inbox(LocalServer.Device device) throws LocalServer.Refusal {
		if (device == null) {
			throw new LocalServer.Refusal("Unknown device");
		}
		Inbox inbox = inboxes.get(device.id);
		if (inbox == null) {
			inbox = new Inbox();
			inboxes.put(device.id, inbox);
		}
		return inbox;
	}

	/** The device's messages (only those it was not sent yet when newOnly), which are then sent. */
	private synchronized JsonObject list(Inbox inbox, boolean newOnly) {
		JsonArray messages = new JsonArray();
		for (JsonElement element : server.data().getAsJsonArray("Messages")) {
			JsonObject message = element.getAsJsonObject();
			int id = message.get("Id").getAsInt();
			if (!inbox.deleted.contains(id) && !(newOnly && inbox.polled.contains(id))) {
				messages.add(withStatus(message, inbox));
			}
		}
		for (JsonElement message : messages) {
			inbox.polled.add(message.getAsJsonObject().get("Id").getAsInt());
		}
		JsonObject payload = countPayload(inbox);
		payload.add("Messages", messages);
		return payload;
	}

	/** Adds the request's MessageIds (those of messages that exist) to ids. */
	private synchronized JsonObject mark(Set<Integer> ids, JsonObject request, LocalServer.Device device) throws LocalServer.Refusal {
		JsonArray requested = request.has("MessageIds") && request.get("MessageIds").isJsonArray() ? request.getAsJsonArray("MessageIds") : new JsonArray();
		if (requested.size() == 0) {
			throw new LocalServer.Refusal("No messages named");
		}
		for (JsonElement id : requested) {
			if (message(id.getAsInt()) != null) {
				ids.add(id.getAsInt());
			}
		}
		return countPayload(inbox(device));
	}

	private synchronized JsonObject details(Inbox inbox, String campaignGuid) throws LocalServer.Refusal {
		for (JsonElement element : server.data().getAsJsonArray("Messages")) {
			JsonObject message = element.getAsJsonObject();
			int id = message.get("Id").getAsInt();
			if (campaignGuid.equalsIgnoreCase(LocalServer.string(message, "CampaignGUID", "")) && !inbox.deleted.contains(id)) {
				inbox.polled.add(id);
				JsonObject payload = new JsonObject();
				payload.add("Message", withStatus(message, inbox));
				return payload;
			}
		}
		throw new LocalServer.Refusal("This message is no longer available.");
	}

	private JsonObject message(int id) {
		for (JsonElement element : server.data().getAsJsonArray("Messages")) {
			if (element.getAsJsonObject().get("Id").getAsInt() == id) {
				return element.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonObject withStatus(JsonObject message, Inbox inbox) {
		JsonObject copy = message.deepCopy();
		copy.addProperty("Status", inbox.opened.contains(message.get("Id").getAsInt()) ? 3 : 1);
		return copy;
	}

	private JsonObject countPayload(Inbox inbox) {
		JsonObject payload = new JsonObject();
		payload.add("MessageCount", count(inbox));
		return payload;
	}

	/**
	 * The device's count: unopened messages, and those not sent to it yet by kind (type 1 coupons,
	 * 2 deal alerts, others text only). The ticks grow with every count, so the app takes the newest.
	 */
	private synchronized JsonObject count(Inbox inbox) {
		int unopened = 0, unpolled = 0, coupons = 0, dealAlerts = 0, textOnly = 0;
		for (JsonElement element : server.data().getAsJsonArray("Messages")) {
			JsonObject message = element.getAsJsonObject();
			int id = message.get("Id").getAsInt();
			if (inbox.deleted.contains(id)) {
				continue;
			}
			if (!inbox.opened.contains(id)) {
				unopened++;
			}
			if (!inbox.polled.contains(id)) {
				unpolled++;
				int type = message.get("Type").getAsInt();
				if (type == 1) {
					coupons++;
				} else if (type == 2) {
					dealAlerts++;
				} else {
					textOnly++;
				}
			}
		}
		// .NET ticks (100 ns since 0001-01-01)
		lastTicks = Math.max(lastTicks + 1, (System.currentTimeMillis() + 62135596800000L) * 10000);
		JsonObject count = new JsonObject();
		count.addProperty("UnpolledTotal", unpolled);
		count.addProperty("UnpolledCoupons", coupons);
		count.addProperty("UnpolledDealAlerts", dealAlerts);
		count.addProperty("UnpolledCouponsAndDealAlerts", coupons + dealAlerts);
		count.addProperty("UnopenedTotal", unopened);
		count.addProperty("UnpolledTextOnly", textOnly);
		count.addProperty("TimestampTicks", lastTicks);
		return count;
	}
}
