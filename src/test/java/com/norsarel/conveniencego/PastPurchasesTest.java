/*
 * Seeds the past-purchases cache with two kept receipts, the newer one first. It checks that the
 * list shows each row's date, amount and store in that order, reopens the older one as a read-only
 * receipt, and returns with the back key. The kept helper builds the JSON record that both
 * past-purchase tests write, one object per purchase.
 */
package com.norsarel.conveniencego;

import android.view.KeyEvent;
import android.view.View;

import com.solbetor.finder.AppDriver;
import com.solbetor.finder.application.GBApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 6: past purchases lists the receipts the phone kept, newest first, and reopens one. */
@RunWith(RobolectricTestRunner.class)
public class PastPurchasesTest {

	@Test
	public void keptReceiptsAreListedAndReopened() throws Exception {
		AppDriver driver = PumpSteps.openMobilePay();
		// two earlier purchases, kept as the receipt screen keeps them (the app's first start empties the cache)
		try (FileOutputStream out = new FileOutputStream(new File(GBApplication.getInstance().getCacheDir(), "past_purchases"))) {
			// The two records are joined by ";" and written in one UTF-8 write; try-with-resources
			// closes the file before the screen opens, so the list reads the whole content.
			out.write((kept("Dec 12 2026", "Finder Fuel Oak Ave", "T1007", "$21.49\n", "\r\nFinder Fuel Oak Ave\r\nWater 1 l    $1.49\r\nTOTAL    $21.49\r\n") + ";"
					+ kept("Dec 02 2026", "Finder Fuel Main St", "T1002", "$40.00\n", "\r\nFinder Fuel Main St\r\nTOTAL    $40.00\r\n"))
					.getBytes(StandardCharsets.UTF_8));
		}

		driver.click("Past Purchases");
		PumpSteps.await(driver, () -> PumpSteps.texts(driver).contains("Finder Fuel Main St"), 5000);
		List<String> list = PumpSteps.texts(driver);
		assertTrue(list.toString(), list.containsAll(Arrays.asList("Dec 12 2026", "$21.49\n", "Finder Fuel Oak Ave", "Dec 02 2026", "$40.00\n", "Finder Fuel Main St")));
		// The newer receipt must come before the older one in the collected texts.
		assertTrue(list.indexOf("Finder Fuel Oak Ave") < list.indexOf("Finder Fuel Main St"));

		driver.clickItem("Finder Fuel Main St");
		PumpSteps.await(driver, () -> PumpSteps.screen(driver).equals("ReceiptView"), 5000);
		// The receipt screen's first text is the stored receiptText unchanged, with its CRLF line
		// ends intact.
		assertEquals("\r\nFinder Fuel Main St\r\nTOTAL    $40.00\r\n", PumpSteps.texts(driver).get(0));
		// On a reopened receipt, printing is hidden but keeps its space, while the done button is
		// removed from the layout.
		assertEquals(View.INVISIBLE, driver.current.findViewById(R.id.printReceipt).getVisibility());
		assertEquals(View.GONE, driver.current.findViewById(R.id.doneButton).getVisibility());

		// The back key is sent straight to the current activity, and the list is expected to come
		// back.
		driver.current.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		PumpSteps.await(driver, () -> PumpSteps.screen(driver).equals("PastPurchases"), 5000);
		driver.close();
	}

	/**
	 * address1 is store.substring(12), so a store shorter than 12 characters throws; "Finder Fuel
	 * Main St" gives "Main St". customerId replaces the first character of the transaction id, so
	 * "T1002" becomes "C1002". storeKey is the same for every record.
	 */
	static String kept(String date, String store, String transaction, String amount, String receipt) throws Exception {
		return new JSONObject().put("date", date).put("brand", store).put("address1", store.substring(12)).put("address2", "")
				.put("address3", "Springfield,IL 62704").put("receiptText", receipt).put("transactionId", transaction)
				.put("customerId", "C" + transaction.substring(1)).put("storeKey", "FF-OA-0007").put("amount", amount).toString();
	}
}
