package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The pay-at-pump SDK's store server under /api/Mobile/: companies (accepted payments, loyalty
 * accounts, content files), stores and their pumps, menus and item prices, all from the data's
 * "Congo" object. It answers XML, except GetCompanyInfo (JSON) and GetContent (the file).
 * <p>
 * The pump side is a plain stand-in: each transaction walks one step per poll through the pump's
 * questions (the store's Questions, each waiting for its answer or cancelled after
 * QuestionTimeoutPolls polls), auth complete with its limits, fueling (FuelingPolls polls) and
 * fueling complete with the preset amount as fuel total; after FinalizeTransaction it sends the
 * line items and then the summary with the receipt lines. Sold items are priced from the menu.
 */
class CongoRoutes {

	private static final String PATH = "/api/Mobile/";
	private static final int MAX_ITEMS = 15;

	private enum Step { ASKING, AUTHORIZING, FUELING, FUELED, FINALIZED, SUMMARY, DONE, ABORTED }

	/** One pump transaction. */
	private static class Sale {
		String number;
		String customer;
		JsonObject store;
		JsonObject pump;
		int presetCents;
		String payment;
		JsonObject loyalty;
		Step step = Step.ASKING;
		final Deque<JsonObject> questions = new ArrayDeque<JsonObject>();
		JsonObject asked;
		String askedId;
		String lastAnswer;
		int waited;
		int fuelingPolls;
		long fueledAt;
		int abortReason;
		final List<JsonObject> items = new ArrayList<JsonObject>();
		final List<String> emails = new ArrayList<String>();
		boolean printed;
	}

	private final JsonObject data;
	private final Map<String, Sale> sales = new HashMap<String, Sale>();
	private final AtomicInteger numbers = new AtomicInteger(1000);

	CongoRoutes(LocalServer server) {
		data = server.data().getAsJsonObject("Congo");
		server.rawRoute(PATH + "GetCompanyInfo", (query, body) -> companyInfo(query));
		server.rawRoute(PATH + "LookupQrCode", (query, body) -> xml(lookupQrCode(query)));
		server.rawRoute(PATH + "LookupPump", (query, body) -> xml(lookupPump(query)));
		server.rawRoute(PATH + "GetMenuConfiguration", (query, body) -> xml(menu(query)));
		server.rawRoute(PATH + "GetContentManifest", (query, body) -> xml(manifest(query)));
		server.rawRoute(PATH + "GetContent", (query, body) -> content(query));
		server.rawRoute(PATH + "StartTransaction", (query, body) -> xml(start(query, body)));
		server.rawRoute(PATH + "Poll", (query, body) -> xml(poll(query)));
		server.rawRoute(PATH + "AnswerYesNo", (query, body) -> xml(answer("AnswerYesNo", query)));
		server.rawRoute(PATH + "AnswerNumeric", (query, body) -> xml(answer("AnswerNumeric", query)));
		server.rawRoute(PATH + "SellItem", (query, body) -> xml(sell(query)));
		server.rawRoute(PATH + "RemoveItemTransaction", (query, body) -> xml(remove(query)));
		server.rawRoute(PATH + "FinalizeTransaction", (query, body) -> xml(finalizeSale(query)));
		// the pump goes on while the phone is away: suspending and resuming only need the transaction
		server.rawRoute(PATH + "SuspendTransaction", (query, body) -> xml(result("SuspendTransaction", known(query))));
		server.rawRoute(PATH + "ResumeTransaction", (query, body) -> xml(result("ResumeTransaction", known(query))));
		server.rawRoute(PATH + "EmailReceipt", (query, body) -> xml(email(query)));
		server.rawRoute(PATH + "PrintReceiptAtPump", (query, body) -> xml(print(query)));
	}

	// ---- company, store, menu and files ------------------------------------------------------

	private LocalServer.Raw companyInfo(JsonObject query) {
		JsonObject company = company(string(query, "Company"));
		if (company == null) {
			return new LocalServer.Raw(404, "text/plain", "no such company".getBytes(StandardCharsets.UTF_8));
		}
		JsonObject info = new JsonObject();
		for (String name : new String[] { "CompanyCode", "Brand", "DemoMode", "AcceptedPayments", "LoyaltyAccounts" }) {
			info.add(name, company.get(name));
		}
		return new LocalServer.Raw(200, "application/json", LocalServer.GSON.toJson(info).getBytes(StandardCharsets.UTF_8));
	}

	private String lookupQrCode(JsonObject query) {
		for (JsonElement store : data.getAsJsonArray("Stores")) {
			for (JsonElement pump : store.getAsJsonObject().getAsJsonArray("Pumps")) {
				if (pump.getAsJsonObject().get("Tag").getAsString().equals(string(query, "QRCode"))
						&& string(store.getAsJsonObject(), "Company").equals(string(query, "Company"))) {
					return storeLookup(store.getAsJsonObject(), pump.getAsJsonObject().get("Number").getAsInt());
				}
			}
		}
		return element("StoreLookup", "Result", "SiteNotFound") + "/>";
	}

	private String lookupPump(JsonObject query) {
		for (JsonElement store : data.getAsJsonArray("Stores")) {
			JsonObject found = store.getAsJsonObject();
			if (string(found, "ExternalId").equals(string(query, "StoreExternalID")) && string(found, "Company").equals(string(query, "Company"))) {
				for (JsonElement pump : found.getAsJsonArray("Pumps")) {
					if (String.valueOf(pump.getAsJsonObject().get("Number").getAsInt()).equals(string(query, "PumpNumber"))) {
						return storeLookup(found, pump.getAsJsonObject().get("Number").getAsInt());
					}
				}
				return element("StoreLookup", "Result", "PumpError") + "/>";
			}
		}
		return element("StoreLookup", "Result", "SiteNotFound") + "/>";
	}

	private String storeLookup(JsonObject store, int pump) {
		List<String> attributes = new ArrayList<String>();
		attributes.add("Result");
		attributes.add("Success");
		attributes.add("Pump");
		attributes.add(String.valueOf(pump));
		for (String name : new String[] { "StoreKey", "StoreName", "AddressLine1", "AddressLine2", "City", "State", "Postal", "FilePrefix",
				"CreditProcessingMode", "LoyaltyEnabled", "SiteOrderingState", "Demo" }) {
			if (store.has(name)) {
				attributes.add(name);
				attributes.add(string(store, name));
			}
		}
		StringBuilder xml = new StringBuilder(element("StoreLookup", attributes.toArray(new String[0]))).append('>');
		for (JsonObject payment : acceptedPayments(store)) {
			xml.append(element("AcceptedPayment", "Name", string(payment, "Name"), "PaymentId", string(payment, "PaymentId"))).append('>');
			for (JsonElement rule : payment.getAsJsonArray("ValidationRules")) {
				JsonObject r = rule.getAsJsonObject();
				xml.append(element("ValidationRule", "AccountLength", string(r, "AccountLength"), "AccountRangeStart", string(r, "AccountRangeStart"),
						"AccountRangeEnd", string(r, "AccountRangeEnd"))).append("/>");
			}
			xml.append("</AcceptedPayment>");
		}
		return xml.append("</StoreLookup>").toString();
	}

	private String menu(JsonObject query) {
		JsonObject store = store(string(query, "StoreKey"));
		if (store == null) {
			return element("MenuConfiguration", "Result", "SiteNotFound") + "/>";
		}
		JsonObject menu = data.getAsJsonObject("Menus").getAsJsonObject(string(store, "Menu"));
		StringBuilder xml = new StringBuilder(element("MenuConfiguration", "idleTimeout", string(menu, "IdleTimeout"),
				"showScanButton", string(menu, "ShowScanButton"))).append("><ads>");
		for (JsonElement ad : menu.getAsJsonArray("Ads")) {
			xml.append(element("ad", attributes(ad.getAsJsonObject()))).append("/>");
		}
		xml.append("</ads><messages>");
		for (Entry<String, JsonElement> message : menu.getAsJsonObject("Messages").entrySet()) {
			xml.append(element("message", "filter", message.getKey())).append('>').append(escape(message.getValue().getAsString())).append("</message>");
		}
		xml.append("</messages><menu>");
		for (JsonElement cell : menu.getAsJsonArray("Cells")) {
			xml.append(element("cell", attributes(cell.getAsJsonObject()))).append("/>");
		}
		xml.append("</menu><items>");
		for (JsonElement item : menu.getAsJsonArray("Items")) {
			xml.append(element("item", attributes(item.getAsJsonObject()))).append("/>");
		}
		return xml.append("</items></MenuConfiguration>").toString();
	}

	private String manifest(JsonObject query) {
		JsonObject company = company(string(query, "Company"));
		StringBuilder xml = new StringBuilder("<ContentManifest>");
		if (company != null) {
			for (JsonElement file : company.getAsJsonArray("Content")) {
				String name = string(file.getAsJsonObject(), "FileName");
				String time = string(file.getAsJsonObject(), "UploadTime");
				xml.append("<File><FileName>").append(escape(name)).append("</FileName><FileSize>").append(file(name).length)
						.append("</FileSize><FileTime>").append(time).append("</FileTime><UploadTime>").append(time).append("</UploadTime></File>");
			}
		}
		return xml.append("</ContentManifest>").toString();
	}

	private LocalServer.Raw content(JsonObject query) {
		JsonObject company = company(string(query, "Company"));
		if (company != null) {
			for (JsonElement file : company.getAsJsonArray("Content")) {
				if (string(file.getAsJsonObject(), "FileName").equals(string(query, "ContentKey"))) {
					return new LocalServer.Raw(200, "application/octet-stream", file(string(query, "ContentKey")));
				}
			}
		}
		return new LocalServer.Raw(404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
	}

	/** A content file: placeholder art, one solid image a name. */
	private static byte[] file(String name) {
		return LocalServer.placeholderImage(name);
	}

	// ---- the transaction ---------------------------------------------------------------------

	private String start(JsonObject query, String body) {
		JsonObject store = store(string(query, "StoreKey"));
		if (store == null) {
			return result("StartTransactionResponse", "SiteNotFound");
		}
		JsonObject pump = null;
		for (JsonElement candidate : store.getAsJsonArray("Pumps")) {
			if (string(candidate.getAsJsonObject(), "Number").equals(string(query, "PumpNumber"))) {
				pump = candidate.getAsJsonObject();
			}
		}
		if (pump == null) {
			return result("StartTransactionResponse", "PumpError");
		}
		JsonObject company = company(string(store, "Company"));
		String card = attribute(body, "PaymentCard", "CardNumber");
		JsonObject payment = card == null ? null : payment(store, card);
		if (card == null ? !"AtPump".equals(string(store, "CreditProcessingMode")) : payment == null) {
			return result("StartTransactionResponse", "PaymentError");
		}
		Sale sale = new Sale();
		synchronized (sales) {
			for (Sale other : sales.values()) {
				if (other.pump == pump && other.step != Step.DONE && other.step != Step.ABORTED) {
					return result("StartTransactionResponse", "TransactionAlreadyInProgress");
				}
			}
			int number = numbers.incrementAndGet();
			sale.number = "T" + number;
			sale.customer = "C" + number;
			sales.put(sale.number, sale);
		}
		sale.store = store;
		sale.pump = pump;
		sale.presetCents = (int) Math.round(Double.parseDouble(string(query, "PresetAmount")) * 100);
		sale.payment = card == null ? "Card swiped at pump" : string(payment, "Name") + " xxxx" + card.substring(card.length() - 4);
		String loyaltyAccount = attribute(body, "LoyaltyCard", "LoyaltyAccountId");
		if (loyaltyAccount != null) {
			for (JsonElement account : company.getAsJsonArray("LoyaltyAccounts")) {
				if (string(account.getAsJsonObject(), "AccountId").equals(loyaltyAccount)) {
					sale.loyalty = account.getAsJsonObject();
				}
			}
		}
		for (JsonElement question : store.getAsJsonArray("Questions")) {
			sale.questions.add(question.getAsJsonObject());
		}
		return element("StartTransactionResponse", "Result", "Success", "TransactionNumber", sale.number, "CustomerId", sale.customer) + "/>";
	}

	private String poll(JsonObject query) {
		Sale sale = sale(query);
		if (sale == null) {
			return result("PollResponse", "TRANSACTION_NO_LONGER_AVAILABLE");
		}
		String event = "";
		synchronized (sale) {
			switch (sale.step) {
			case ASKING:
				if (sale.asked != null) {
					if (++sale.waited >= sale.store.get("QuestionTimeoutPolls").getAsInt()) {
						// the customer answered at the pump instead
						event = element("CancelQuestion", "QuestionID", sale.askedId) + "/>";
						sale.asked = null;
					}
					break;
				}
				JsonObject question = sale.questions.poll();
				while (question != null && question.has("IfPreviousAnswer") && !string(question, "IfPreviousAnswer").equals(sale.lastAnswer)) {
					question = sale.questions.poll();
				}
				if (question != null) {
					sale.asked = question;
					sale.askedId = "Q" + numbers.incrementAndGet();
					sale.waited = 0;
					if (string(question, "Type").equals("YesNo")) {
						event = element("AskYesNoQuestion", "Question", string(question, "Question"), "QuestionType", string(question, "QuestionType"),
								"QuestionID", sale.askedId) + "/>";
					} else {
						event = element("AskNumericQuestion", "Question", string(question, "Question"), "QuestionType", string(question, "QuestionType"),
								"QuestionID", sale.askedId, "MinDigits", string(question, "MinDigits"), "MaxDigits", string(question, "MaxDigits"),
								"Masked", string(question, "Masked")) + "/>";
					}
					break;
				}
				// no (more) questions: the pump authorizes at once
			case AUTHORIZING:
				sale.step = Step.FUELING;
				event = element("AuthComplete", "TotalAuthLimit", dollars(sale.presetCents + merchLimitCents(sale)),
						"MerchAuthLimit", dollars(merchLimitCents(sale)), "MerchRestrictions", string(sale.store, "MerchRestrictions"),
						"MaxTaxReserve", string(sale.store, "MaxTaxReserve")) + "/>";
				break;
			case FUELING:
				// a pump may fuel slower than the store's others
				if (++sale.fuelingPolls >= (sale.pump.has("FuelingPolls") ? sale.pump : sale.store).get("FuelingPolls").getAsInt()) {
					sale.step = Step.FUELED;
					sale.fueledAt = System.currentTimeMillis();
					JsonObject fuel = sale.store.getAsJsonObject("Fuel");
					event = element("FuelingComplete", "AutoFinalizeTimeout", string(sale.store, "AutoFinalizeTimeout"),
							"TotalFuelInCents", String.valueOf(sale.presetCents), "FuelProduct", string(fuel, "Product"),
							"FuelUnitPrice", string(fuel, "UnitPrice"), "FuelVolume", String.format(Locale.US, "%.3f", volume(sale))) + "/>";
				}
				break;
			case FUELED:
				if (System.currentTimeMillis() - sale.fueledAt < sale.store.get("AutoFinalizeTimeout").getAsInt() * 1000L) {
					break;
				}
				// not finalized in time: the pump finalizes the fuel alone, the app has let the items expire
				sale.items.clear();
				sale.step = Step.FINALIZED;
			case FINALIZED:
				sale.step = Step.SUMMARY;
				event = lineItems(sale);
				break;
			case SUMMARY:
				sale.step = Step.DONE;
				event = summary(sale);
				break;
			case ABORTED:
				event = element("AbortTransaction", "AbortReason", String.valueOf(sale.abortReason)) + "/>";
				break;
			default:
				break;
			}
		}
		return "<PollResponse Result=\"Success\">" + event + "</PollResponse>";
	}

	private String answer(String command, JsonObject query) {
		Sale sale = sale(query);
		if (sale == null) {
			return result(command, "TRANSACTION_NO_LONGER_AVAILABLE");
		}
		synchronized (sale) {
			if (sale.asked == null || !sale.askedId.equals(string(query, "QuestionId"))) {
				return result(command, "BadParameter");
			}
			String answer = string(query, "Answer");
			if ("true".equals(string(query, "WasCanceled"))) {
				sale.step = Step.ABORTED;
				sale.abortReason = 2;
			} else if (command.equals("AnswerNumeric") && (!answer.matches("[0-9]*") || answer.length() < sale.asked.get("MinDigits").getAsInt()
					|| answer.length() > sale.asked.get("MaxDigits").getAsInt())) {
				return result(command, "BadParameter");
			}
			sale.lastAnswer = answer;
			sale.asked = null;
		}
		return result(command, "Success");
	}

	private String sell(JsonObject query) {
		Sale sale = sale(query);
		String line = string(query, "MobileLineNumber");
		if (sale == null) {
			return element("SellItemResponse", "Result", "TRANSACTION_NO_LONGER_AVAILABLE", "MobileLineNumber", line) + "/>";
		}
		JsonObject item = null;
		for (JsonElement candidate : data.getAsJsonObject("Menus").getAsJsonObject(string(sale.store, "Menu")).getAsJsonArray("Items")) {
			if (string(candidate.getAsJsonObject(), "ItemExternalID").equals(string(query, "ItemExternalId"))) {
				item = candidate.getAsJsonObject();
			}
		}
		String refusal = null;
		synchronized (sale) {
			int price = item == null ? 0 : cents(string(item, "price"));
			if (item == null) {
				refusal = "ItemNotFound";
			} else if ((sale.step != Step.FUELING && sale.step != Step.FUELED) || sale.items.size() >= MAX_ITEMS) {
				refusal = "FailedToAddItemToTransaction";
			} else if (sale.step == Step.FUELING
					&& itemsCents(sale) + price * (1 + sale.store.get("MaxTaxReserve").getAsDouble()) > merchLimitCents(sale)) {
				refusal = "ITEM_ERROR_AUTH_FUELING";
			} else if (sale.step == Step.FUELED && itemsCents(sale) + price > merchLimitCents(sale)) {
				refusal = "ITEM_ERROR_AUTH_FUELED";
			}
			if (refusal != null) {
				return element("SellItemResponse", "Result", refusal, "MobileLineNumber", line) + "/>";
			}
			JsonObject sold = new JsonObject();
			sold.addProperty("line", Integer.parseInt(line));
			sold.addProperty("name", string(item, "name"));
			sold.addProperty("cents", price);
			if ("true".equals(string(item, "carwash"))) {
				sold.addProperty("code", String.valueOf(100000 + numbers.incrementAndGet() * 7919 % 900000));
			}
			sale.items.add(sold);
			return sold.has("code")
					? element("SellItemResponse", "Result", "Success", "MobileLineNumber", line, "SerialNumber", string(sold, "code")) + "/>"
					: element("SellItemResponse", "Result", "Success", "MobileLineNumber", line) + "/>";
		}
	}

	private String remove(JsonObject query) {
		Sale sale = sale(query);
		String line = string(query, "MobileLineNumber");
		if (sale != null) {
			synchronized (sale) {
				if (sale.step == Step.FUELING || sale.step == Step.FUELED) {
					for (JsonObject sold : sale.items) {
						if (string(sold, "line").equals(line)) {
							sale.items.remove(sold);
							return element("RemoveItemTransaction", "Result", "Success", "MobileLineNumber", line) + "/>";
						}
					}
				}
			}
		}
		return element("RemoveItemTransaction", "Result", "FailedToRemoveItemFromTransaction", "MobileLineNumber", line) + "/>";
	}

	private String finalizeSale(JsonObject query) {
		Sale sale = sale(query);
		if (sale == null) {
			return result("FinalizeTransaction", "TRANSACTION_NO_LONGER_AVAILABLE");
		}
		synchronized (sale) {
			if (sale.step != Step.FUELED) {
				return result("FinalizeTransaction", sale.step == Step.FUELING ? "PumpInWrongState" : "Success");
			}
			sale.step = Step.FINALIZED;
		}
		return result("FinalizeTransaction", "Success");
	}

	private String known(JsonObject query) {
		Sale sale = sale(query);
		return sale == null || sale.step == Step.DONE || sale.step == Step.ABORTED ? "TRANSACTION_NO_LONGER_AVAILABLE" : "Success";
	}

	private String email(JsonObject query) {
		Sale sale = sale(query);
		String address = string(query, "EmailAddress");
		if (sale == null || sale.step != Step.DONE) {
			return result("EmailReceipt", "TRANSACTION_NO_LONGER_AVAILABLE");
		}
		if (address == null || !address.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			return result("EmailReceipt", "INVALID_EMAIL");
		}
		synchronized (sale) {
			sale.emails.add(address);
		}
		return result("EmailReceipt", "Success");
	}

	private String print(JsonObject query) {
		Sale sale = sale(query);
		if (sale == null || sale.step != Step.DONE) {
			return result("PrintReceiptAtPump", "FailedToPrintReceipt");
		}
		sale.printed = true;
		return result("PrintReceiptAtPump", "Success");
	}

	// ---- fuel, line items and receipt --------------------------------------------------------

	private static double discountPerGallon(Sale sale) {
		return sale.loyalty != null && sale.loyalty.has("FuelDiscountPerGallon") ? sale.loyalty.get("FuelDiscountPerGallon").getAsDouble() : 0;
	}

	/** Gallons the preset amount buys at the discounted price. */
	private static double volume(Sale sale) {
		double price = sale.store.getAsJsonObject("Fuel").get("UnitPrice").getAsDouble() - discountPerGallon(sale);
		return Math.round(sale.presetCents / price * 10) / 1000.0;
	}

	private static int streetFuelCents(Sale sale) {
		return (int) Math.round(sale.store.getAsJsonObject("Fuel").get("UnitPrice").getAsDouble() * volume(sale) * 100);
	}

	private static int merchLimitCents(Sale sale) {
		return cents(string(sale.store, "MerchAuthLimit"));
	}

	private static int itemsCents(Sale sale) {
		int total = 0;
		for (JsonObject sold : sale.items) {
			total += sold.get("cents").getAsInt();
		}
		return total;
	}

	private String lineItems(Sale sale) {
		JsonObject fuel = sale.store.getAsJsonObject("Fuel");
		String volume = String.format(Locale.US, "%.3f", volume(sale));
		StringBuilder xml = new StringBuilder("<TransactionLineItemSummary><LineItems>");
		xml.append(lineItem(1, string(fuel, "Product"), dollars(streetFuelCents(sale)), string(fuel, "UnitPrice"), volume, 0, "Fuel",
				string(fuel, "UnitPrice"), 0, true));
		int number = 1;
		if (discountPerGallon(sale) > 0) {
			String discount = String.format(Locale.US, "%.2f", discountPerGallon(sale));
			xml.append(lineItem(++number, string(sale.loyalty, "Name") + " discount", dollars(sale.presetCents - streetFuelCents(sale)), discount,
					volume, 0, "Discount", discount, 1, true));
		}
		for (JsonObject sold : sale.items) {
			String price = dollars(sold.get("cents").getAsInt());
			xml.append(lineItem(++number, string(sold, "name"), price, price, "1", sold.get("line").getAsInt(),
					sold.has("code") ? "Carwash" : "Merchandise", price, 0, true));
		}
		return xml.append("</LineItems></TransactionLineItemSummary>").toString();
	}

	private static String lineItem(int number, String name, String extended, String unit, String quantity, int mobileLine, String type,
			String original, int parent, boolean affectsTotal) {
		return element("LineItem", "LineItemNumber", String.valueOf(number), "Name", name, "ExtendedPrice", extended, "UnitPrice", unit,
				"Quantity", quantity, "MobileLineNumber", String.valueOf(mobileLine), "ItemType", type, "OriginalUnitPrice", original,
				"ParentLineItemNumber", String.valueOf(parent), "AffectsTotal", String.valueOf(affectsTotal)) + "/>";
	}

	private String summary(Sale sale) {
		JsonObject store = sale.store;
		JsonObject fuel = store.getAsJsonObject("Fuel");
		int total = sale.presetCents + itemsCents(sale);
		List<String> lines = new ArrayList<String>();
		lines.add(string(store, "StoreName"));
		lines.add(string(store, "AddressLine1"));
		lines.add(string(store, "City") + ", " + string(store, "State") + " " + string(store, "Postal"));
		lines.add(new SimpleDateFormat("MMM dd yyyy HH:mm", Locale.US).format(new Date()));
		lines.add("Pump " + string(sale.pump, "Number") + "   Transaction " + sale.number);
		lines.add("");
		lines.add(string(fuel, "Product") + " " + String.format(Locale.US, "%.3f", volume(sale)) + " gal @ $" + string(fuel, "UnitPrice"));
		lines.add(line("Fuel", streetFuelCents(sale)));
		if (discountPerGallon(sale) > 0) {
			lines.add(line(string(sale.loyalty, "Name") + " discount", sale.presetCents - streetFuelCents(sale)));
		}
		for (JsonObject sold : sale.items) {
			lines.add(line(string(sold, "name"), sold.get("cents").getAsInt()));
			if (sold.has("code")) {
				lines.add("  Car wash code " + string(sold, "code"));
			}
		}
		lines.add("");
		lines.add(line("TOTAL", total));
		lines.add(sale.payment);
		lines.add("Thank you for shopping at " + string(company(string(store, "Company")), "Brand"));
		StringBuilder xml = new StringBuilder(element("TransactionSummary", "TransactionTotalInCents", String.valueOf(total))).append('>');
		for (String line : lines) {
			xml.append("<ReceiptLine>").append(escape(line)).append("</ReceiptLine>");
		}
		return xml.append("</TransactionSummary>").toString();
	}

	private static String line(String name, int cents) {
		String amount = (cents < 0 ? "-$" : "$") + dollars(Math.abs(cents));
		return String.format(Locale.US, "%-24s%10s", name, amount);
	}

	// ---- lookups and XML ---------------------------------------------------------------------

	private JsonObject company(String code) {
		for (JsonElement company : data.getAsJsonArray("Companies")) {
			if (string(company.getAsJsonObject(), "CompanyCode").equals(code)) {
				return company.getAsJsonObject();
			}
		}
		return null;
	}

	private JsonObject store(String storeKey) {
		for (JsonElement store : data.getAsJsonArray("Stores")) {
			if (string(store.getAsJsonObject(), "StoreKey").equals(storeKey)) {
				return store.getAsJsonObject();
			}
		}
		return null;
	}

	/** The sale a call names by its transaction, customer and store. */
	private Sale sale(JsonObject query) {
		Sale sale;
		synchronized (sales) {
			sale = sales.get(string(query, "TransactionId"));
		}
		return sale != null && sale.customer.equals(string(query, "CustomerId")) && string(sale.store, "StoreKey").equals(string(query, "StoreKey"))
				? sale : null;
	}

	/** The company's payments this store takes. */
	private List<JsonObject> acceptedPayments(JsonObject store) {
		List<JsonObject> accepted = new ArrayList<JsonObject>();
		for (JsonElement payment : company(string(store, "Company")).getAsJsonArray("AcceptedPayments")) {
			for (JsonElement id : store.getAsJsonArray("AcceptedPayments")) {
				if (payment.getAsJsonObject().get("PaymentId").getAsInt() == id.getAsInt()) {
					accepted.add(payment.getAsJsonObject());
				}
			}
		}
		return accepted;
	}

	/** The accepted payment whose rules the card number meets, or null. */
	private JsonObject payment(JsonObject store, String card) {
		for (JsonObject payment : acceptedPayments(store)) {
			for (JsonElement rule : payment.getAsJsonArray("ValidationRules")) {
				JsonObject r = rule.getAsJsonObject();
				String start = string(r, "AccountRangeStart");
				if (card.matches("[0-9]+") && card.length() == r.get("AccountLength").getAsInt() && card.length() >= start.length()) {
					int prefix = Integer.parseInt(card.substring(0, start.length()));
					if (prefix >= Integer.parseInt(start) && prefix <= Integer.parseInt(string(r, "AccountRangeEnd"))) {
						return payment;
					}
				}
			}
		}
		return null;
	}

	private static String string(JsonObject object, String name) {
		JsonElement element = object == null ? null : object.get(name);
		return element == null || element.isJsonNull() ? null : element.getAsString();
	}

	private static int cents(String dollars) {
		return (int) Math.round(Double.parseDouble(dollars) * 100);
	}

	private static String dollars(int cents) {
		return String.format(Locale.US, "%.2f", cents / 100.0);
	}

	/** The value of attribute in the first element named element of the request body, or null. */
	private static String attribute(String body, String element, String attribute) {
		Matcher matcher = Pattern.compile("<" + element + "\\b[^>]*\\b" + attribute + "=\"([^\"]*)\"").matcher(body);
		return matcher.find() ? matcher.group(1).replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&") : null;
	}

	private static String[] attributes(JsonObject object) {
		List<String> attributes = new ArrayList<String>();
		for (Entry<String, JsonElement> entry : object.entrySet()) {
			attributes.add(entry.getKey());
			attributes.add(entry.getValue().getAsString());
		}
		return attributes.toArray(new String[0]);
	}

	/** An element's start without its end: name and attribute pairs. */
	private static String element(String name, String... attributes) {
		StringBuilder xml = new StringBuilder("<").append(name);
		for (int i = 0; i < attributes.length; i += 2) {
			xml.append(' ').append(attributes[i]).append("=\"").append(escape(attributes[i + 1])).append('"');
		}
		return xml.toString();
	}

	private static String result(String name, String result) {
		return element(name, "Result", result) + "/>";
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static LocalServer.Raw xml(String xml) {
		return new LocalServer.Raw(200, "application/xml", ("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + xml).getBytes(StandardCharsets.UTF_8));
	}
}
