package com.solbetor.finder.checkin;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.solbetor.finder.AppDriver;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.screens.CheckInScreen;
import com.solbetor.finder.screens.home.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import localserver.CheckInRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The refusals: a check-in without a comment is refused by the server (its message shown, the
 * screen kept, nothing stored); far from every station there is no station to check in at, and the
 * screen says so and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckInRefusedTest {

	@Test
	public void noCommentAndNoStationNearAreRefused() throws Exception {
		AppDriver driver = new AppDriver();
		// Device mode lets finished screens be destroyed so MainScreen comes back, and keeps the
		// clock running for location work.
		driver.device = true;
		driver.startToMain();
		place(39.8010, -89.6440); // downtown Springfield, IL

		driver.click("Check In");
		assertTrue(driver.runUntil(() -> driver.current instanceof CheckInScreen && AppDriver.texts(driver.current.getWindow().getDecorView()).contains("100 E Adams St"), 10000));
		// The comment field is left empty on purpose.
		driver.click("Check In");
		// The server's refusal is shown as a toast, and the screen stays open.
		assertTrue(driver.runUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
		assertEquals("Please write a comment to check in.", ShadowToast.getTextOfLatestToast());
		assertTrue(driver.current instanceof CheckInScreen);
		// The refused check-in stored nothing.
		assertEquals(0, CheckInRoutes.checkIns(driver.server, 1).size());

		// Back finishes the screen. runUntil then destroys it, and MainScreen returns.
		driver.current.onBackPressed();
		assertTrue(driver.runUntil(() -> driver.current instanceof MainScreen, 10000));
		driver.runUntil(() -> false, 1000); // back on the home screen a moment
		place(41.8781, -87.6298); // Chicago: no station within 3 miles
		driver.click("Check In");
		// Far from every station, the screen shows a dialog instead of a station list.
		assertTrue(driver.runUntil(() -> AppDriver.dialog() != null, 10000));
		assertTrue(AppDriver.texts(AppDriver.dialog().getWindow().getDecorView()).contains("No available stations nearby."));
		driver.click("OK");
		// OK closes the check-in screen, and MainScreen comes back.
		assertTrue(driver.runUntil(() -> driver.current instanceof MainScreen, 10000));
		driver.close();
	}

	private static void place(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) GBApplication.getInstance().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
	}
}
