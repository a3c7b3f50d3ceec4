/*
 * Follows a check-in that starts from a station, not from the home grid. With the device placed
 * downtown, Near Me lists the station, its screen offers Check In, and the check-in screen opens
 * on that station's address. A typed comment is sent, the screen returns to the station, and the
 * server's stored check-in carries that comment.
 */
package com.solbetor.finder.checkin;

import android.widget.EditText;

import com.solbetor.finder.AppDriver;
import com.solbetor.finder.screens.CheckInScreen;
import com.solbetor.finder.screens.station.ListScreen;
import com.solbetor.finder.screens.station.StationScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import localserver.CheckInRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Check-in from a station's screen: its "Check In" row checks in at that station. */
@RunWith(RobolectricTestRunner.class)
public class CheckInAtStationTest {

	@Test
	@Config(qualifiers = "h1000dp")
	public void checksInAtTheStationOpened() throws Exception {
		AppDriver.touchMode();
		AppDriver driver = new AppDriver();
		driver.device = true;
		driver.startToMain();
		// The wait below depends on these coordinates putting Finder Fuel Downtown in the Near Me
		// list.
		AppDriver.placeDevice(39.7990, -89.6440);
		driver.click("Near Me");
		assertTrue(driver.runUntil(() -> driver.current instanceof ListScreen && AppDriver.texts(driver.current.getWindow().getDecorView()).contains("Finder Fuel Downtown"), 30000));
		driver.click("Finder Fuel Downtown");
		assertTrue(driver.runUntil(() -> driver.current instanceof StationScreen && AppDriver.texts(driver.current.getWindow().getDecorView()).contains("Check In"), 30000));

		driver.click("Check In");
		assertTrue(driver.runUntil(() -> driver.current instanceof CheckInScreen, 10000));
		assertTrue(AppDriver.texts(driver.current.getWindow().getDecorView()).contains("100 E Adams St"));
		AppDriver.find(driver.current.getWindow().getDecorView(), EditText.class).setText("Quick stop");
		// On CheckInScreen the same label names its send button, so this second click submits the
		// check-in.
		driver.click("Check In");
		assertTrue(driver.runUntil(() -> driver.current instanceof StationScreen, 10000));
		assertEquals("Quick stop", CheckInRoutes.checkIns(driver.server, 1).get(0).comment);
		driver.close();
	}
}
