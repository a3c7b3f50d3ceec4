package localserver;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

/**
 * The SDK's store server for pay at the register (GetLoyaltyBarCode, GetPaymentBarCode): a PNG of
 * the Code 128 barcode of the card number it is sent, at the width and height asked for.
 */
class CongoProfileRoutes {

	private static final String PATH = "/api/Mobile/";

	CongoProfileRoutes(LocalServer server) {
		server.rawRoute(PATH + "GetLoyaltyBarCode", (query, body) -> barcode(query));
		server.rawRoute(PATH + "GetPaymentBarCode", (query, body) -> barcode(query));
	}

	private static LocalServer.Raw barcode(JsonObject query) {
		try {
			String number = query.get("CardNumber").getAsString();
			int width = Integer.parseInt(query.get("Width").getAsString());
			int height = Integer.parseInt(query.get("Height").getAsString());
			return new LocalServer.Raw(200, "image/png", LocalServer.barcode(number, BarcodeFormat.CODE_128, width, height));
		} catch (RuntimeException | WriterException e) {
			// no card number, or one a barcode cannot carry
			return new LocalServer.Raw(400, "text/plain", String.valueOf(e.getMessage()).getBytes());
		}
	}
}
