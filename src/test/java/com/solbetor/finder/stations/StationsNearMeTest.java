/*
 * Drives the app under Robolectric from the home screen's Near Me button. With no device location,
 * it expects a toast and no list screen. After it saves a fuel preference and the car-wash filter
 * and places the device, it expects the list screen to show the filter captions and three stations
 * in a fixed order. The two helpers read the current window's view tree, one for its texts and one
 * to count amenity icons.
 */
package com.solbetor.finder.stations;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import BradeVik.StyledLinearLayout;

import com.solbetor.finder.AppDriver;
import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.screens.home.MainScreen;
import com.solbetor.finder.screens.station.ListScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 1: stations near me, from the home grid, with the search preferences' filters. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class StationsNearMeTest {

	@Test
	public void nearMeListsTheStationsAroundTheDeviceThatPassTheFilters() throws Exception {
		AppDriver.touchMode();
		AppDriver driver = new AppDriver();
		MainScreen main = driver.startToMain();

		// without a fix the list does not open
		driver.click("Near Me");
		assertEquals("Your location is not available.", ShadowToast.getTextOfLatestToast());
		// A false result from runUntil means the list screen never became current within the 1000
		// budget.
		assertFalse(driver.runUntil(() -> driver.current instanceof ListScreen, 1000));

		// the saved search preferences: diesel, with a car wash
		GBPreferenceManager prefs = new GBPreferenceManager(main);
		prefs.setFuelPreference(4);
		prefs.setAmenitySearchFilterCheck("Car Wash", true);
		AppDriver.placeDevice(39.7990, -89.6440);
		driver.click("Near Me");
		// It waits for the last expected row, so the whole list is shown before the texts are
		// read.
		assertTrue(driver.runUntil(() -> driver.current instanceof ListScreen && texts(driver).contains("Finder Fuel Madison"), 30000));

		List<String> texts = texts(driver);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Showing stations with Diesel", "Amenities: Car Wash")));
		// It anchors on the first station, so any caption rows above it can vary in number. The 15
		// texts are 3 stations of 5 each: name, street, city, price, and distance with direction.
		int first = texts.indexOf("Finder Fuel Downtown");
		assertEquals(Arrays.asList(
				"Finder Fuel Downtown", "100 E Adams St", "Springfield, IL 62701", "$3.899", "0.2 mi N",
				"Prairie Gas North", "3000 N Dirksen Pkwy", "Springfield, IL 62702", "$3.799", "3.7 mi NE",
				"Finder Fuel Madison", "10 E Washington Ave", "Madison, WI 53703", "$3.959", "226.0 mi N"),
				texts.subList(first, first + 15));
		// each row shows its amenities, cut from the server's icon strip: the car wash at least
		assertTrue(amenityIcons(driver.current.getWindow().getDecorView()) >= 3);
		driver.close();
	}

	private static int amenityIcons(View view) {
		int icons = 0;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				icons += amenityIcons(((ViewGroup) view).getChildAt(i));
			}
		}
		// The exact class check skips ImageView subclasses. Only icons whose direct parent is a
		// StyledLinearLayout are counted.
		return view.getClass() == ImageView.class && view.getParent() instanceof StyledLinearLayout ? icons + 1 : icons;
	}

	private static List<String> texts(AppDriver driver) {
		return AppDriver.texts(driver.current.getWindow().getDecorView());
	}
}
