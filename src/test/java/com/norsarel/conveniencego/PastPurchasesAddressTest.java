/*
 * Writes a kept-purchases cache of thirteen receipts into the app's cache directory, opens the
 * past purchases list, scrolls it to its end, and checks that the last row shows its store, both
 * address lines and the city line. The records come from PastPurchasesTest.kept and are joined by
 * semicolons, as in that test.
 */
package com.norsarel.conveniencego;

import android.os.Looper;
import android.widget.ListView;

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

import static com.norsarel.conveniencego.PastPurchasesTest.kept;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 6, past purchases: a row scrolled into view shows its own address lines. (Its own class: each
 * class is one start in a fresh JVM.)
 */
@RunWith(RobolectricTestRunner.class)
public class PastPurchasesAddressTest {

	@Test
	public void anAddressLineShowsInARowScrolledIntoView() throws Exception {
		AppDriver driver = PumpSteps.openMobilePay();
		// many purchases at stores without a second address line, then the oldest at one with it
		StringBuilder purchases = new StringBuilder();
		for (int i = 1; i <= 12; i++) {
			// i runs from 1 to 12, so the transaction ids go from T1021 to T1032 and the day drops
			// by one for each row; every one of these rows keeps the empty address2 that kept
			// sets.
			purchases.append(kept("Nov " + (30 - i) + " 2026", "Finder Fuel Main St", "T10" + (20 + i), "$10.00\n", "\r\nTOTAL    $10.00\r\n")).append(";");
		}
		// The last record has no trailing separator, and its address2 is overwritten after kept
		// builds it, so only this oldest row carries a second address line.
		purchases.append(new JSONObject(kept("Oct 01 2026", "Finder Fuel Oak Ave", "T1001", "$5.00\n", "\r\nTOTAL    $5.00\r\n")).put("address2", "Suite 200"));
		try (FileOutputStream out = new FileOutputStream(new File(GBApplication.getInstance().getCacheDir(), "past_purchases"))) {
			out.write(purchases.toString().getBytes(StandardCharsets.UTF_8));
		}

		driver.click("Past Purchases");
		PumpSteps.await(driver, () -> PumpSteps.texts(driver).contains("Finder Fuel Main St"), 5000);
		// the user scrolls down the list, a row at a time
		ListView list = (ListView) driver.current.findViewById(R.id.list_view);
		// The loop stops once the last item is visible or after 40 steps of 60 pixels, so it ends
		// even if the list never reaches the bottom; idling the main looper after each step lets
		// the newly visible rows bind.
		for (int i = 0; i < 40 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			list.scrollListBy(60);
			shadowOf(Looper.getMainLooper()).idle();
		}
		List<String> texts = PumpSteps.texts(driver);
		// "Oak Ave" is address1, which kept takes from the store name after its first 12
		// characters: "Finder Fuel " is exactly 12 long.
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Finder Fuel Oak Ave", "Oak Ave", "Suite 200", "Springfield,IL 62704")));
		driver.close();
	}
}
