package com.norsarel.conveniencego;

import android.content.Intent;

import com.google.zxing.client.android.CaptureActivity;
import com.norsarel.conveniencego.application.CongoContext;
import com.solbetor.finder.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 4: shopping while the pump runs: items from the menu and from the scanner, removed again,
 * refused past the authorized amount and past 15 items, the ads when the phone lies idle, and
 * the items expiring after fueling when the sale is not finished.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopWhileYouPumpTest {

	/**
	 * The scanner hands in this bar code; it is expected to show as Cola 20 oz at $1.99.
	 */
	private static final String COLA = "049000028911";

	@Test
	public void itemsAreSoldWithinTheLimitsWhileFueling() throws Exception {
		AppDriver driver = PumpSteps.openMobilePay();
		PumpSteps.atPump(driver, "7", "1");
		// This is picker index 1, not ReceiptTest's 0.
		PumpSteps.swipeAndAmount(driver, 1);
		PumpSteps.confirmUntilReady(driver);
		driver.click("Shop while you pump");
		PumpSteps.await(driver, () -> PumpSteps.texts(driver).contains("Fueling..."), 5000);

		// The scan comes from the shopping screen, whose "Fueling..." text was awaited above.
		scanItem(driver, COLA);
		// (the camera in front of the menu put the transaction aside: it is resumed)
		PumpSteps.await(driver, () -> PumpSteps.texts(driver).contains("Cola 20 oz") && PumpSteps.texts(driver).contains("$1.99")
				&& AppDriver.dialog() == null, 10000);
		driver.click("Remove last");
		// Remove last takes off the only item, the cola.
		PumpSteps.await(driver, () -> !PumpSteps.texts(driver).contains("Cola 20 oz"), 5000);

		// $25.00 may be spent while fueling, with 8% kept for tax: three car washes, then nothing more
		for (int i = 0; i < 3; i++) {
			driver.click("Keep shopping");
			PumpSteps.await(driver, () -> PumpSteps.screen(driver).equals("Menu"), 5000);
			driver.scrollDown();
			driver.clickItem("Car wash");
			PumpSteps.await(driver, () -> PumpSteps.screen(driver).equals("TransactionDetails"), 5000);
		}
		driver.click("Keep shopping");
		PumpSteps.await(driver, () -> PumpSteps.screen(driver).equals("Menu"), 5000);
		driver.clickItem("Snacks");
		driver.clickItem("Chocolate bar");
		// The fourth item, after three car washes, goes past the authorized amount. It is refused
		// and the transaction screen returns.
		PumpSteps.await(driver, () -> PumpSteps.dialogTexts().contains("There is not enough authorized amount left for this item."), 5000);
		driver.click("OK");
		PumpSteps.await(driver, () -> PumpSteps.screen(driver).equals("TransactionDetails"), 5000);
		// The cart is emptied so that the next check meets the 15-item count, not the amount.
		driver.click("Remove all");
		PumpSteps.await(driver, () -> !PumpSteps.texts(driver).contains("Car wash"), 5000);

		// at most 15 items
		for (int i = 0; i < 15; i++) {
			driver.click("Keep shopping");
			PumpSteps.await(driver, () -> PumpSteps.screen(driver).equals("Menu"), 5000);
			driver.clickItem("Snacks");
			driver.clickItem("Chocolate bar");
			PumpSteps.await(driver, () -> PumpSteps.screen(driver).equals("TransactionDetails"), 5000);
		}
		// The count is read from the CongoContext singleton, not from the screen.
		assertEquals(15, CongoContext.getInstance().getNumSaleItems());
		// The 16th is refused at "Keep shopping" itself, before the menu opens, so the test checks
		// without waiting.
		driver.click("Keep shopping");
		assertTrue(PumpSteps.dialogTexts().contains("You cannot add more than 15 items to one purchase."));
		driver.click("OK");

		// left alone while fueling, the phone shows the ads
		PumpSteps.await(driver, () -> PumpSteps.screen(driver).equals("Advertisements"), 15000);
		// Closing the ads returns to the transaction screen.
		driver.click("Close");
		PumpSteps.await(driver, () -> PumpSteps.screen(driver).equals("TransactionDetails"), 5000);

		// fueling done, the items expire unless the sale is finished: the pump finalizes the fuel alone
		PumpSteps.await(driver, () -> PumpSteps.dialogTexts().contains("Fueling is complete."), 60000);
		driver.click("OK");
		PumpSteps.await(driver, () -> PumpSteps.texts(driver).contains("Your items have expired."), 30000);
		// The expired items are dropped from the sale as well as from the screen.
		assertEquals(0, CongoContext.getInstance().getNumSaleItems());
		PumpSteps.await(driver, () -> PumpSteps.screen(driver).equals("ReceiptView"), 30000);
		String receipt = PumpSteps.texts(driver).get(0);
		// The total is fuel alone, at $30.00, with no chocolate bar.
		assertTrue(receipt, receipt.matches("(?s).*TOTAL +\\$30\\.00.*"));
		assertFalse(receipt, receipt.contains("Chocolate bar"));
		driver.close();
	}

	/** Scan item: the camera reads a product's bar code. */
	private static void scanItem(AppDriver driver, String code) {
		// The camera intent is taken from the current screen directly, without following a started
		// activity as PumpSteps.scan does.
		driver.click("Scan item");
		Intent scan = shadowOf(driver.current).getNextStartedActivity();
		scan.putExtra(CaptureActivity.EXTRA_CODE, code);
		driver.launch(CaptureActivity.class, scan);
	}
}
