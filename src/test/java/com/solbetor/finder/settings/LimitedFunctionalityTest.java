/*
 * Puts a member number and a cached barcode bitmap in place, notes the local server's port and
 * closes the driver, so the start cannot reach the server. Accepting the offer leads to the
 * limited screen, whose About, Barcode and Contact Us entries are each visited and left with back.
 * The support request must fail with an error toast. A new server on the same port then lets Try
 * Again reach the main screen.
 */
package com.solbetor.finder.settings;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;

import com.solbetor.finder.AppDriver;
import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.screens.FullBarcodeScreen;
import com.solbetor.finder.screens.LimitedFunctionalityScreen;
import com.solbetor.finder.screens.SupportScreen;
import com.solbetor.finder.screens.home.MainScreen;
import com.solbetor.finder.screens.settings.AboutScreen;
import com.solbetor.finder.utils.drawable.WebDrawableUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import localserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * With the server down the start offers limited functionality: About, the rewards card's barcode
 * kept from an earlier visit, a support request (which cannot be sent while the server is down) and
 * a retry, which starts the app once the server is back.
 */
@RunWith(RobolectricTestRunner.class)
public class LimitedFunctionalityTest {

	@Test
	public void limitedFunctionalityOffersAboutBarcodeSupportAndRetry() throws Exception {
		AppDriver driver = new AppDriver();
		GBApplication application = GBApplication.getInstance();
		// the rewards card this device showed before: its member number and barcode are kept
		new GBPreferenceManager(application).setMemberNumber("6003000012345");
		// A 300×80 all-black bitmap stands in for the card's barcode. It is cached under "loyalty"
		// followed by the member number, passed as both key arguments.
		Bitmap barcode = Bitmap.createBitmap(300, 80, Bitmap.Config.ARGB_8888);
		barcode.eraseColor(Color.BLACK);
		WebDrawableUtils.putDrawableInCache(new BitmapDrawable(application.getResources(), barcode), "loyalty6003000012345", "loyalty6003000012345", application);
		// The port is read before close so that a server can be started on the same address later.
		int port = driver.server.getPort();
		driver.close();

		driver.device = true;
		driver.launchApp();
		// With the server down, the start shows a dialog, and "Yes" accepts the offer of limited
		// functionality.
		assertTrue(driver.runUntil(() -> AppDriver.dialog() != null, 30000));
		driver.click("Yes");
		assertTrue(driver.runUntil(() -> driver.current instanceof LimitedFunctionalityScreen, 10000));
		assertTrue(AppDriver.texts(driver.current.getWindow().getDecorView()).containsAll(Arrays.asList("Try Again", "Barcode", "About", "Contact Us")));

		driver.click("About");
		assertTrue(driver.runUntil(() -> driver.current instanceof AboutScreen, 10000));
		driver.current.onBackPressed();
		assertTrue(driver.runUntil(() -> driver.current instanceof LimitedFunctionalityScreen, 10000));

		// The barcode must open from the cached image, since the server cannot be reached.
		driver.click("Barcode");
		assertTrue(driver.runUntil(() -> driver.current instanceof FullBarcodeScreen, 10000));
		driver.current.onBackPressed();
		assertTrue(driver.runUntil(() -> driver.current instanceof LimitedFunctionalityScreen, 10000));

		driver.click("Contact Us");
		assertTrue(driver.runUntil(() -> driver.current instanceof SupportScreen, 10000));
		SupportScreen support = (SupportScreen) driver.current;
		((EditText) find(support, 0)).setText("driver@mail.example");
		((EditText) find(support, 1)).setText("The app cannot reach its server.");
		// The first two text fields, in depth-first order, get the address and the message before
		// submitting.
		driver.click("Submit");
		assertTrue(driver.runUntil(() -> "Error connecting to the server.".equals(ShadowToast.getTextOfLatestToast()), 20000));
		// The failed send must leave the support screen current.
		assertEquals(support, driver.current);
		driver.current.onBackPressed();
		assertTrue(driver.runUntil(() -> driver.current instanceof LimitedFunctionalityScreen, 10000));

		// A server on the saved port can be reached at the address the app already uses.
		LocalServer server = LocalServer.start(port);
		driver.click("Try Again");
		// The restart may stop at a dialog or go straight to MainScreen. A dialog is answered "No"
		// before waiting for the main screen.
		assertTrue(driver.runUntil(() -> AppDriver.dialog() != null || driver.current instanceof MainScreen, 30000));
		if (AppDriver.dialog() != null) {
			driver.click("No");
		}
		assertTrue(driver.runUntil(() -> driver.current instanceof MainScreen, 30000));
		// The driver was closed earlier, so this server is stopped here directly.
		server.stop();
	}

	/** The index-th text field of the screen. */
	private static android.view.View find(android.app.Activity activity, int index) {
		java.util.List<android.view.View> fields = new java.util.ArrayList<>();
		collect(activity.getWindow().getDecorView(), fields);
		return fields.get(index);
	}

	/**
	 * Pre-order traversal: a view is added before its children are visited, which fixes the index
	 * order used by find.
	 */
	private static void collect(android.view.View view, java.util.List<android.view.View> fields) {
		if (view instanceof EditText) {
			fields.add(view);
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				collect(((android.view.ViewGroup) view).getChildAt(i), fields);
			}
		}
	}
}
