/*
 * The constructor registers four JSON routes and one raw route on the LocalServer. Handlers read
 * promotions from server.data() on each call and keep per-device state only in wallets, which
 * wallet() fills lazily and which refuses a null device. search() filters Deals by running dates,
 * requested stations, PromoType bits and uses left. page() sorts each list by end date, open-ended
 * last, and shown() returns a copy with the raw dates and Uses swapped for display fields. Only
 * the barcode route adds to a wallet's redeemed count, and only after checkUsable passes.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Deals and coupons, and the QR scanner. The data's "Deals" are promotions with their dates
 * (StartDate, EndDate "yyyy-MM-dd", "" = no end) and, for a coupon (IsCoupon), its codes and Uses per
 * device (-1 = no limit); the stations that honour one are the data's "Stations" whose PromotionIds
 * name it. Lists hold what runs today, soonest ending first; each device's opened and redeemed
 * coupons are kept, a redeemed coupon's barcode is drawn with zxing, and an expired or used-up coupon
 * is refused. The data's "ScannedCodes" map a scanned code to the tap command the app opens; the
 * answer names it in its Message (the query's response is an EmptyResponse).
 */
class DealsRoutes {

	private static final DateTimeFormatter END_DATE = DateTimeFormatter.ofPattern("M/d/yyyy", Locale.US);
	private static final int PAGE_SIZE = 20;

	/** What the server keeps for one device. */
	private static class Wallet {
		final Set<Integer> opened = new HashSet<Integer>();
		final Map<Integer, Integer> redeemed = new HashMap<Integer, Integer>();
	}

	private final LocalServer server;
	private final Map<String, Wallet> wallets = new HashMap<String, Wallet>();

	DealsRoutes(LocalServer server) {
		this.server = server;
		server.route("/Services/MobileApp/Promotions/SearchResults", (request, device) -> search(request, wallet(device)));
		server.route("/Services/MobileApp/Promotions/GetByCampaignGuidOrPromoId", (request, device) -> {
			int promoId = request.has("PromoId") ? request.get("PromoId").getAsInt() : 0;
			JsonObject promotion = promoId > 0 ? byId(promoId) : byCampaign(LocalServer.string(request, "CampaignGuid", ""));
			Wallet wallet = wallet(device);
			checkUsable(promotion, wallet);
			JsonObject payload = new JsonObject();
			payload.add("Promo", shown(promotion, wallet));
			return payload;
		});
		server.route("/Services/MobileApp/Promotions/MarkAsOpened", (request, device) -> {
			JsonObject coupon = byId(request.has("CouponID") ? request.get("CouponID").getAsInt() : 0);
			if (coupon == null) {
				throw new LocalServer.Refusal("This coupon is no longer available.");
			}
			synchronized (this) {
				wallet(device).opened.add(coupon.get("ID").getAsInt());
			}
			// the coupon's messages are read with it; the answer is the device's new message count
			JsonArray messageIds = new JsonArray();
			for (JsonElement message : server.data().getAsJsonArray("Messages")) {
				if (coupon.get("CampaignGUID").getAsString().equalsIgnoreCase(LocalServer.string(message.getAsJsonObject(), "CampaignGUID", ""))) {
					messageIds.add(message.getAsJsonObject().get("Id"));
				}
			}
			JsonObject messagesRequest = new JsonObject();
			messagesRequest.add("MessageIds", messageIds);
			return server.routeAt(messageIds.size() > 0 ? "/Services/MobileApp/Messages/MarkAsOpened" : "/Services/MobileApp/Messages/Count")
					.answer(messagesRequest, device);
		});
		server.route("/Services/MobileApp/Promotions/RedeemCouponGetBarcode", (request, device) -> {
			JsonObject coupon = byId(request.has("CouponID") ? request.get("CouponID").getAsInt() : 0);
			Wallet wallet = wallet(device);
			checkUsable(coupon, wallet);
			synchronized (this) {
				int id = coupon.get("ID").getAsInt();
				wallet.redeemed.put(id, wallet.redeemed.getOrDefault(id, 0) + 1);
			}
			String code = LocalServer.string(coupon, "UPCCode", "");
			JsonObject payload = new JsonObject();
			payload.addProperty("Base64EncodedImageBytes", code.isEmpty() ? null : barcode(code, LocalServer.string(coupon, "UPCTypeName", ""),
					request.get("Width").getAsInt(), request.get("Height").getAsInt()));
			return payload;
		});
		server.rawRoute("/Services/MobileApp/ProcessScannedBarcode", (query, body) -> {
			String code = LocalServer.string(JsonParser.parseString(body).getAsJsonObject(), "Barcode", "");
			JsonObject response = new JsonObject();
			response.add("Payload", new JsonObject());
			response.addProperty("ResponseCode", 2);
			response.addProperty("ErrorCode", 0);
			response.addProperty("Message", "This code is not one of ours.");
			for (JsonElement scanned : server.data().getAsJsonArray("ScannedCodes")) {
				if (scanned.getAsJsonObject().get("Code").getAsString().equals(code)) {
					response.addProperty("ResponseCode", 1);
					response.addProperty("Message", scanned.getAsJsonObject().get("TapCommand").getAsString());
				}
			}
			return new LocalServer.Raw(200, "application/json", LocalServer.GSON.toJson(response).getBytes(StandardCharsets.UTF_8));
		});
	}

	private synchronized Wallet wallet(LocalServer.Device device) throws LocalServer.Refusal {
		if (device == null) {
			throw new LocalServer.Refusal("Unknown device");
		}
		Wallet wallet = wallets.get(device.id);
		if (wallet == null) {
			wallet = new Wallet();
			wallets.put(device.id, wallet);
		}
		return wallet;
	}

	/** The running deals and the device's usable coupons (honoured at one of StationIds, if any), a page each. */
	private synchronized JsonObject search(JsonObject request, Wallet wallet) {
		Set<Integer> stationIds = new HashSet<Integer>();
		if (request.has("StationIds") && request.get("StationIds").isJsonArray()) {
			for (JsonElement id : request.getAsJsonArray("StationIds")) {
				stationIds.add(id.getAsInt());
			}
		}
		// PromoType: 1 deals, 2 coupons, 3 both
		int promoType = request.has("PromoType") ? request.get("PromoType").getAsInt() : 3;
		List<JsonObject> deals = new ArrayList<JsonObject>();
		List<JsonObject> coupons = new ArrayList<JsonObject>();
		for (JsonElement element : server.data().getAsJsonArray("Deals")) {
			JsonObject promotion = element.getAsJsonObject();
			boolean coupon = promotion.get("IsCoupon").getAsBoolean();
			if (isRunning(promotion) && (stationIds.isEmpty() || !Collections.disjoint(stationIds, honouredAt(promotion)))
					&& (promoType & (coupon ? 2 : 1)) != 0 && (!coupon || usesRemaining(promotion, wallet) != 0)) {
				(coupon ? coupons : deals).add(promotion);
			}
		}
		JsonObject payload = new JsonObject();
		payload.add("Coupons", page(coupons, request.getAsJsonObject("CouponsPaging"), wallet));
		payload.add("CouponsPage", paging(coupons, request.getAsJsonObject("CouponsPaging")));
		payload.add("Deals", page(deals, request.getAsJsonObject("DealsPaging"), wallet));
		payload.add("DealsPage", paging(deals, request.getAsJsonObject("DealsPaging")));
		payload.add("DealsSettings", new JsonObject());
		return payload;
	}

	private static int pageNumber(JsonObject paging) {
		return paging != null && paging.has("PageNumber") ? Math.max(paging.get("PageNumber").getAsInt(), 1) : 1;
	}

	private JsonArray page(List<JsonObject> promotions, JsonObject paging, Wallet wallet) {
		promotions.sort(Comparator.comparing(promotion -> endDate(promotion) == null ? LocalDate.MAX : endDate(promotion)));
		JsonArray page = new JsonArray();
		int from = (pageNumber(paging) - 1) * PAGE_SIZE;
		for (int i = from; i < Math.min(from + PAGE_SIZE, promotions.size()); i++) {
			page.add(shown(promotions.get(i), wallet));
		}
		return page;
	}

	private static JsonObject paging(List<JsonObject> promotions, JsonObject requested) {
		JsonObject paging = new JsonObject();
		paging.addProperty("PageNumber", pageNumber(requested));
		paging.addProperty("PageCount", (promotions.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		return paging;
	}

	/** The promotion as the app reads it. */
	private JsonObject shown(JsonObject promotion, Wallet wallet) {
		JsonObject shown = promotion.deepCopy();
		shown.remove("StartDate");
		shown.remove("EndDate");
		shown.remove("Uses");
		LocalDate end = endDate(promotion);
		shown.addProperty("EndDateStr", end == null ? "" : END_DATE.format(end));
		long days = end == null ? -1 : ChronoUnit.DAYS.between(LocalDate.now(), end);
		shown.addProperty("ExpiresIn", days < 0 ? "" : days == 0 ? "Expires today" : days == 1 ? "Expires tomorrow"
				: days <= 30 ? "Expires in " + days + " days" : "Expires " + END_DATE.format(end));
		List<Integer> honouredAt = honouredAt(promotion);
		shown.addProperty("IsAllStoresInNetwork", honouredAt.size() > 0 && honouredAt.size() == server.data().getAsJsonArray("Stations").size());
		shown.addProperty("StoreCount", honouredAt.size());
		if (promotion.get("IsCoupon").getAsBoolean()) {
			shown.addProperty("UsesRemaining", usesRemaining(promotion, wallet));
		}
		return shown;
	}

	private JsonObject byId(int id) {
		for (JsonElement element : server.data().getAsJsonArray("Deals")) {
			if (element.getAsJsonObject().get("ID").getAsInt() == id) {
				return element.getAsJsonObject();
			}
		}
		return null;
	}

	private JsonObject byCampaign(String campaignGuid) {
		for (JsonElement element : server.data().getAsJsonArray("Deals")) {
			if (element.getAsJsonObject().get("CampaignGUID").getAsString().equalsIgnoreCase(campaignGuid)) {
				return element.getAsJsonObject();
			}
		}
		return null;
	}

	/** Refuses a promotion that is missing, not running, or a coupon the device has used up. */
	private synchronized void checkUsable(JsonObject promotion, Wallet wallet) throws LocalServer.Refusal {
		if (promotion == null) {
			throw new LocalServer.Refusal("This offer is no longer available.");
		}
		if (!isRunning(promotion)) {
			throw new LocalServer.Refusal("This offer has expired.");
		}
		if (promotion.get("IsCoupon").getAsBoolean() && usesRemaining(promotion, wallet) == 0) {
			throw new LocalServer.Refusal("You have already used this coupon.");
		}
	}

	private static LocalDate endDate(JsonObject promotion) {
		String end = LocalServer.string(promotion, "EndDate", "");
		return end.isEmpty() ? null : LocalDate.parse(end);
	}

	private static boolean isRunning(JsonObject promotion) {
		LocalDate today = LocalDate.now();
		LocalDate end = endDate(promotion);
		return !LocalDate.parse(promotion.get("StartDate").getAsString()).isAfter(today) && (end == null || !end.isBefore(today));
	}

	/** The ids of the stations that honour the promotion. */
	private List<Integer> honouredAt(JsonObject promotion) {
		List<Integer> stationIds = new ArrayList<Integer>();
		for (JsonElement element : server.data().getAsJsonArray("Stations")) {
			JsonObject station = element.getAsJsonObject();
			if (station.has("PromotionIds") && station.getAsJsonArray("PromotionIds").contains(promotion.get("ID"))) {
				stationIds.add(station.get("Id").getAsInt());
			}
		}
		return stationIds;
	}

	/** Uses left to the device, -1 without a limit. */
	private static int usesRemaining(JsonObject coupon, Wallet wallet) {
		int uses = coupon.get("Uses").getAsInt();
		return uses < 0 ? -1 : Math.max(uses - wallet.redeemed.getOrDefault(coupon.get("ID").getAsInt(), 0), 0);
	}

	/** The code as a barcode of its type (UPCTypeName), width by height pixels, PNG in Base64. */
	private static String barcode(String code, String type, int width, int height) {
		BarcodeFormat format = type.equalsIgnoreCase("upca") ? BarcodeFormat.UPC_A : type.equalsIgnoreCase("ean13") ? BarcodeFormat.EAN_13 : BarcodeFormat.CODE_128;
		try {
			return Base64.getEncoder().encodeToString(LocalServer.barcode(code, format, Math.max(width, 1), Math.max(height, 1)));
		} catch (WriterException e) {
			throw new IllegalStateException(e);
		}
	}
}
