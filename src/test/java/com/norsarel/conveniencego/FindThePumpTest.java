/*
 * Drives the app under Robolectric from Mobile Pay through scanned and typed pump codes. Refused
 * codes must raise a dialog and return to CongoActivity; the accepted one must reach the
 * VerifyPump screen. PumpSteps builds, scans and waits, and editText digs the entry field out of
 * the code dialog. The SDK singleton's data and the cached files are checked right after
 * VerifyPump appears, so the downloads must be done by then.
 */
package com.norsarel.conveniencego;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.zxing.client.android.CaptureActivity;
import com.norsarel.conveniencego.application.CongoContext;
import com.solbetor.finder.AppDriver;
import com.solbetor.finder.screens.CongoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 2: the pump found from its QR code: codes with a wrong check character, of another company
 * or of a demo site are refused; a code typed by hand leads to the pump, with the company, the
 * store and its menu and files downloaded.
 */
@RunWith(RobolectricTestRunner.class)
public class FindThePumpTest {

	@Test
	public void aPumpCodeIsCheckedAndLeadsToThePump() throws Exception {
		AppDriver driver = PumpSteps.openMobilePay();

		// The first tag differs from the later accepted MS423P only in its last character; the
		// second keeps that tag but names company OTHER, and both must end in the same not-found
		// dialog.
		for (String code : new String[] { PumpSteps.code(driver, "MS423Q", "FINDR"), PumpSteps.code(driver, "MS423P", "OTHER") }) {
			PumpSteps.scan(driver, code);
			PumpSteps.await(driver, () -> PumpSteps.dialogTexts().contains("The store could not be found."), 10000);
			driver.click("OK");
			// Each scan starts from Pay at Pump, so the refusal must first return to
			// CongoActivity.
			PumpSteps.await(driver, () -> driver.current instanceof CongoActivity, 5000);
		}

		PumpSteps.scan(driver, PumpSteps.code(driver, "DEMO1I", "FINDR"));
		PumpSteps.await(driver, () -> PumpSteps.dialogTexts().contains("This is a demo code and cannot be used to buy fuel."), 10000);
		driver.click("OK");
		PumpSteps.await(driver, () -> driver.current instanceof CongoActivity, 5000);

		// the camera can't read the code: it is typed instead
		driver.click("Pay at Pump");
		PumpSteps.await(driver, () -> driver.current instanceof CaptureActivity, 5000);
		// The button text comes from the string resource, so it matches whatever the capture
		// screen shows.
		driver.click(driver.current.getString(R.string.congo_cant_scan));
		PumpSteps.await(driver, () -> PumpSteps.dialogTexts().contains("Enter pump code"), 5000);
		// The dialog's field is looked up by searching its view tree, not by id.
		editText(AppDriver.dialog().getWindow().getDecorView()).setText("MS423P");
		driver.click("OK");
		PumpSteps.await(driver, () -> PumpSteps.screen(driver).equals("VerifyPump"), 15000);
		assertTrue(PumpSteps.texts(driver).containsAll(Arrays.asList("Pump 3", "Finder Fuel Main St", "120 Main St", "Springfield, IL 62701")));

		CongoContext sdk = CongoContext.getInstance();
		assertEquals(2, sdk.getCompany().getPayments().size());
		assertEquals("FF-MS-0042", sdk.getLocationData().get("StoreKey"));
		assertEquals("Cola 20 oz", sdk.getMenuData().getItem("049000028911").getString("name"));
		// The cached images sit under a folder named by the company code; a non-zero length shows
		// the download wrote data.
		assertTrue(new File(driver.current.getCacheDir(), "FINDR/cola.png").length() > 0);
		assertTrue(new File(driver.current.getCacheDir(), "FINDR/ad_coffee.png").length() > 0);
		driver.close();
	}

	/**
	 * Depth-first, the view itself included: returns the first EditText found, or null when the
	 * tree has none.
	 */
	private static EditText editText(View view) {
		if (view instanceof EditText) {
			return (EditText) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				EditText found = editText(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
