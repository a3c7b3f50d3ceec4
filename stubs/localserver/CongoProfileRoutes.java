package localserver;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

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
			BitMatrix matrix = new Code128Writer().encode(number, BarcodeFormat.CODE_128, width, height);
			BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
			for (int y = 0; y < matrix.getHeight(); y++) {
				for (int x = 0; x < matrix.getWidth(); x++) {
					image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
				}
			}
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(image, "png", png);
			return new LocalServer.Raw(200, "image/png", png.toByteArray());
		} catch (RuntimeException | IOException e) {
			// no card number, or one a barcode cannot carry
			return new LocalServer.Raw(400, "text/plain", String.valueOf(e.getMessage()).getBytes());
		}
	}
}
