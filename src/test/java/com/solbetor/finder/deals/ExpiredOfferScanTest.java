/*
 * Goes through the scanner with a typed code instead of a camera read. Scanner and OK open
 * CaptureActivity, and the code is entered in the dialog's text field. After OK, the test waits
 * for the server's expired message to appear as a toast and for MainScreen to be current again.
 */
package com.solbetor.finder.deals;

import android.widget.EditText;

import com.solbetor.finder.AppDriver;
import com.solbetor.finder.R;
import com.solbetor.finder.screens.home.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import jim.h.common.android.lib.zxing.CaptureActivity;

import static org.junit.Assert.assertTrue;

/** A typed code naming a deal that has ended: the server refuses it and no details stay open. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ExpiredOfferScanTest {

	@Test
	public void aCodeForAnEndedDealShowsTheServersAnswer() throws Exception {
		AppDriver driver = new AppDriver();
		driver.startToMain();
		driver.device = true;

		driver.click("Scanner");
		driver.click("OK");
		assertTrue(driver.runUntil(() -> driver.current instanceof CaptureActivity, 5000));
		driver.click("Type the code");
		((EditText) AppDriver.dialog().findViewById(R.id.dialog_edittext)).setText("FINDER-SNACKS");
		driver.click("OK");

		// String.valueOf turns a missing toast into "null", so the comparison can run before any
		// toast exists without throwing.
		assertTrue(driver.runUntil(() -> "This offer has expired.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 15000));
		assertTrue(driver.runUntil(() -> driver.current instanceof MainScreen, 5000));
		driver.close();
	}
}
