package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

import java.text.DecimalFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Loyalty: the data's "Rewards" accounts (card number, PIN hash, name, points, balance, an optional
 * per-gallon discount and transactions). A sign-in is checked against them (the app sends the PIN as
 * it hashes it: upper-case hex SHA-256) and opens a session for the device; account details come from
 * the device's session, sign-out ends it. A wrong card, PIN or no session is refused with response
 * code 3 (code 2 is the app's own "no answer"). The card's barcode is drawn as a Code 128 PNG.
 */
class RewardsRoutes {

	private static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("MMMM yyyy", Locale.US);
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("MMM d, yyyy", Locale.US);

	private final LocalServer server;
	/** Card number of the signed-in account, by device id. */
	private final Map<String, String> sessions = new HashMap<String, String>();

	RewardsRoutes(LocalServer server) {
		this.server = server;
		server.route("/Services/MobileApp/Loyalty/Init", (request, device) -> new JsonObject());
		server.route("/Services/MobileApp/Loyalty/Login", (request, device) -> {
			JsonObject account = account(LocalServer.string(request, "AccountNumber", ""));
			if (account == null || !account.get("PinHash").getAsString().equalsIgnoreCase(LocalServer.string(request, "Password", ""))) {
				throw refusal("The card number or PIN is not correct.");
			}
			if (device == null) {
				throw new LocalServer.Refusal("Unknown device");
			}
			synchronized (sessions) {
				sessions.put(device.id, account.get("CardNumber").getAsString());
			}
			return payload(account);
		});
		server.route("/Services/MobileApp/Loyalty/AccountDetails", (request, device) -> payload(signedIn(device)));
		server.route("/Services/MobileApp/Loyalty/Logout", (request, device) -> {
			if (device != null) {
				synchronized (sessions) {
					sessions.remove(device.id);
				}
			}
			return new JsonObject();
		});
		server.route("/Services/MobileApp/Loyalty/Barcode", (request, device) -> {
			JsonObject account = account(LocalServer.string(request, "LoyaltyNumber", ""));
			if (account == null) {
				throw refusal("No such card.");
			}
			JsonObject size = request.has("Barcode") ? request.getAsJsonObject("Barcode") : new JsonObject();
			JsonObject payload = new JsonObject();
			payload.addProperty("Base64EncodedImageBytes", barcode(account.get("CardNumber").getAsString(),
					size.has("Width") ? size.get("Width").getAsInt() : 0, size.has("Height") ? size.get("Height").getAsInt() : 0));
			return payload;
		});
	}

	private static LocalServer.Refusal refusal(String message) {
		LocalServer.Refusal refusal = new LocalServer.Refusal(message);
		refusal.responseCode = 3;
		return refusal;
	}

	private JsonObject account(String cardNumber) {
		for (JsonElement account : server.data().getAsJsonObject("Rewards").getAsJsonArray("Accounts")) {
			if (account.getAsJsonObject().get("CardNumber").getAsString().equals(cardNumber.trim())) {
				return account.getAsJsonObject();
			}
		}
		return null;
	}

	private JsonObject signedIn(LocalServer.Device device) throws LocalServer.Refusal {
		String cardNumber;
		synchronized (sessions) {
			cardNumber = device == null ? null : sessions.get(device.id);
		}
		if (cardNumber == null) {
			throw refusal("Please sign in to your rewards account.");
		}
		return account(cardNumber);
	}

	/** The account's details, and its transactions in one list a month, newest first. */
	private static JsonObject payload(JsonObject account) {
		DecimalFormat points = new DecimalFormat("#,##0");
		DecimalFormat money = new DecimalFormat("$#,##0.00");
		long pointsBalance = account.get("Points").getAsLong();

		JsonArray fields = new JsonArray();
		fields.add(field("Name", account.get("Name").getAsString()));
		fields.add(field("Card number", account.get("CardNumber").getAsString()));
		fields.add(field("Points", points.format(pointsBalance)));
		fields.add(field("Balance", money.format(account.get("Balance").getAsDouble())));
		JsonObject accountFields = new JsonObject();
		accountFields.addProperty("Title", "Account Details");
		accountFields.addProperty("Header", account.get("Name").getAsString());
		accountFields.add("Fields", fields);

		JsonObject details = new JsonObject();
		details.add("AccountFields", accountFields);
		details.addProperty("HasPointsBalance", true);
		details.addProperty("PointsBalanceValue", points.format(pointsBalance));
		details.addProperty("HasPerGallonDiscount", account.has("Discount"));
		if (account.has("Discount")) {
			details.addProperty("PerGallonDiscountValue", account.get("Discount").getAsString());
		}

		List<JsonObject> sorted = new ArrayList<JsonObject>();
		for (JsonElement transaction : account.getAsJsonArray("Transactions")) {
			sorted.add(transaction.getAsJsonObject());
		}
		sorted.sort((a, b) -> b.get("Date").getAsString().compareTo(a.get("Date").getAsString()));
		Map<String, JsonArray> months = new LinkedHashMap<String, JsonArray>();
		for (JsonObject transaction : sorted) {
			LocalDate date = LocalDate.parse(transaction.get("Date").getAsString());
			long earned = transaction.get("Points").getAsLong();
			JsonArray rowFields = new JsonArray();
			rowFields.add(field("Date", DAY.format(date)));
			rowFields.add(field("Store", transaction.get("Store").getAsString()));
			rowFields.add(field("Amount", money.format(transaction.get("Amount").getAsDouble())));
			rowFields.add(field("Points", (earned >= 0 ? "+" : "") + points.format(earned)));
			JsonObject row = new JsonObject();
			row.addProperty("Title", transaction.get("Description").getAsString());
			row.addProperty("Description", DAY.format(date) + "  " + transaction.get("Description").getAsString());
			row.addProperty("Header", transaction.get("Store").getAsString());
			row.add("Fields", rowFields);
			months.computeIfAbsent(MONTH.format(date), month -> new JsonArray()).add(row);
		}
		JsonArray transactions = new JsonArray();
		for (Map.Entry<String, JsonArray> month : months.entrySet()) {
			JsonObject transaction = new JsonObject();
			transaction.addProperty("Title", month.getKey());
			transaction.add("Rows", month.getValue());
			transactions.add(transaction);
		}
		JsonObject collection = new JsonObject();
		collection.add("Transactions", transactions);

		JsonObject payload = new JsonObject();
		payload.add("AccountDetails", details);
		payload.add("TransactionsCollection", collection);
		return payload;
	}

	private static JsonObject field(String name, String value) {
		JsonObject field = new JsonObject();
		field.addProperty("Name", name);
		field.addProperty("Value", value);
		return field;
	}

	/** The card number as a Code 128 barcode, width by height pixels, PNG in Base64. */
	private static String barcode(String cardNumber, int width, int height) {
		try {
			return Base64.getEncoder().encodeToString(LocalServer.barcode(cardNumber, BarcodeFormat.CODE_128, Math.max(width, 1), Math.max(height, 1)));
		} catch (WriterException e) {
			throw new IllegalStateException(e);
		}
	}
}
