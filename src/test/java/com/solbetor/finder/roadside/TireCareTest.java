/*
 * Feeds simulated GPS fixes before and while the roadside screen is open, and checks that the
 * displayed coordinates follow them. It then presses the call button and inspects the intent the
 * driver captured instead of starting it. Finally it asks the local server for the device's
 * tracked actions and expects the two, in order.
 */
package com.solbetor.finder.roadside;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.solbetor.finder.AppDriver;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.screens.TireCareScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import localserver.TrackActionRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Roadside assistance from the home grid: the device's place, kept up to date as it moves; the call
 * button dials the assistance number; the server hears of the screen opened (action 10) and the
 * call (action 11).
 */
@RunWith(RobolectricTestRunner.class)
public class TireCareTest {

	@Test
	public void showsThePlaceAsItMovesAndCallsForHelp() throws Exception {
		AppDriver driver = new AppDriver();
		driver.device = true;
		driver.startToMain();
		// The first fix is delivered before the screen opens, so a location is already there when
		// the screen starts.
		place(39.8010, -89.6440);

		driver.scrollDown();
		driver.click("Roadside Help");
		// The expected format shows each coordinate with four decimals and a degree sign,
		// separated by two spaces.
		assertTrue(driver.runUntil(() -> driver.current instanceof TireCareScreen && texts(driver).contains("39.8010°  -89.6440°"), 10000));
		assertTrue(texts(driver).contains("Your location"));

		// A second fix must replace the shown place without reopening the screen.
		place(39.9000, -89.7000);
		assertTrue(driver.runUntil(() -> texts(driver).contains("39.9000°  -89.7000°"), 10000));

		// The button's label holds both the title and the number, split by a newline. The dialled
		// URI keeps digits only, so 1-800-555-0142 becomes tel:18005550142.
		driver.click("Call Roadside Assistance\n1-800-555-0142");
		assertTrue(driver.runUntil(() -> !driver.handedOn.isEmpty(), 10000));
		Intent call = driver.handedOn.get(0);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:18005550142", call.getDataString());
		String deviceId = GBApplication.getInstance().getGlobalVars().getDeviceID(GBApplication.getInstance());
		// Waits for exactly two actions before checking their order, so a late second action
		// cannot make the list comparison fail.
		assertTrue(driver.runUntil(() -> TrackActionRoutes.actions(driver.server, deviceId).size() == 2, 10000));
		assertEquals(Arrays.asList(10, 11), TrackActionRoutes.actions(driver.server, deviceId));
		driver.close();
	}

	private static java.util.List<String> texts(AppDriver driver) {
		return AppDriver.texts(driver.current.getWindow().getDecorView());
	}

	/**
	 * Builds a GPS fix stamped with the current time and pushes it through Robolectric's shadow
	 * LocationManager.
	 */
	private static void place(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) GBApplication.getInstance().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
	}
}
