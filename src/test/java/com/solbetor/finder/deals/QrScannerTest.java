package com.solbetor.finder.deals;

import android.content.Intent;

import com.solbetor.finder.AppDriver;
import com.solbetor.finder.screens.deals.DealDetailsScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import jim.h.common.android.lib.zxing.CaptureActivity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: the home grid's scanner reads a code; the server's answer names the coupon it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class QrScannerTest {

	@Test
	public void aScannedCodeOpensTheDealTheServerNamesForIt() throws Exception {
		AppDriver driver = new AppDriver();
		driver.startToMain();
		driver.device = true;

		driver.click("Scanner");
		driver.click("OK");
		// the camera reads the code of the coffee coupon's poster
		Intent scan = shadowOf(driver.current).getNextStartedActivity();
		scan.putExtra(CaptureActivity.EXTRA_CODE, "FINDER-COFFEE");
		// Launching it stands in for the camera reading the poster.
		driver.launch(CaptureActivity.class, scan);

		assertTrue(driver.runUntil(() -> driver.current instanceof DealDetailsScreen
				&& AppDriver.texts(driver.current.getWindow().getDecorView()).contains("$1 Off Any Coffee"), 15000));
		// Coupons show Use Coupon; a plain deal's details would not.
		assertTrue(AppDriver.texts(driver.current.getWindow().getDecorView()).contains("Use Coupon"));
		driver.close();
	}
}
