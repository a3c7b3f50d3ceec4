/*
 * Follows one station from a near-me list into its details and the screens under it. The checks
 * read the on-screen texts in order to cover prices, services, a call intent, a street-view intent
 * and food menu prices. Calls and street view are checked through getNextStartedActivity on the
 * current activity's shadow, which records the intent the app started. The back helper presses
 * back and waits for the expected screen class before the next step runs.
 */
package com.solbetor.finder.stations;

import android.content.Intent;

import com.solbetor.finder.AppDriver;
import com.solbetor.finder.screens.station.ListScreen;
import com.solbetor.finder.screens.station.MenuIndexScreen;
import com.solbetor.finder.screens.station.MenuListScreen;
import com.solbetor.finder.screens.station.MenuScreen;
import com.solbetor.finder.screens.station.PriceScreen;
import com.solbetor.finder.screens.station.StationScreen;
import com.solbetor.finder.screens.station.StationServicesScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: a station's details from a list row: prices, services, food menus, call and Street View. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class StationDetailsTest {

	@Test
	public void aStationShowsItsPricesServicesAndMenus() throws Exception {
		AppDriver.touchMode();
		AppDriver driver = new AppDriver();
		driver.device = true;
		driver.startToMain();
		AppDriver.placeDevice(39.7990, -89.6440);
		driver.click("Near Me");
		assertTrue(driver.runUntil(() -> driver.current instanceof ListScreen && texts(driver).contains("Finder Fuel Downtown"), 30000));

		driver.click("Finder Fuel Downtown");
		// Waiting for a price row, not just the screen class, ensures the station's details have
		// loaded before they are read.
		assertTrue(driver.runUntil(() -> driver.current instanceof StationScreen && texts(driver).contains("Regular Cash"), 30000));
		assertTrue(texts(driver).containsAll(Arrays.asList("100 E Adams St", "Springfield, IL 62701", "$3.199", "Food Menu")));

		driver.click("Regular Cash");
		assertTrue(driver.runUntil(() -> driver.current instanceof PriceScreen && texts(driver).contains("Diesel"), 10000));
		List<String> prices = texts(driver);
		// indexOf anchors the slice, and the four texts that follow must be the label, grade, time
		// and price. If the label is missing, indexOf gives -1 and subList throws.
		int regular = prices.indexOf("Regular");
		assertEquals(Arrays.asList("Regular", "E10", "Today 7:45 AM", "$3.199"), prices.subList(regular, regular + 4));
		assertTrue(prices.containsAll(Arrays.asList("$3.699", "$3.899", "Cash", "Credit")));
		// Clicking the number text must start an ACTION_CALL intent with a tel: URI holding the
		// same digits.
		driver.click("2175550100");
		Intent call = shadowOf(driver.current).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:2175550100", call.getDataString());
		back(driver, StationScreen.class);

		driver.click("Features and Amenities");
		assertTrue(driver.runUntil(() -> driver.current instanceof StationServicesScreen, 10000));
		assertTrue(texts(driver).containsAll(Arrays.asList("Hours", "Mon-Fri", "6am-10pm", "Car Wash", "Restrooms", "ATM", "Deli", "Visa")));
		back(driver, StationScreen.class);

		driver.click("Street View");
		Intent streetView = shadowOf(driver.current).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, streetView.getAction());
		// The coordinates in this URI differ from the device's placed 39.7990, -89.6440, so the
		// intent carries a position other than the device's.
		assertEquals("google.streetview:cbll=39.8012,-89.6436&cbp=1,0,,0,-5.27&mz=21", streetView.getDataString());

		driver.click("Food Menu");
		assertTrue(driver.runUntil(() -> driver.current instanceof MenuListScreen, 10000));
		driver.click("Deli");
		assertTrue(driver.runUntil(() -> driver.current instanceof MenuIndexScreen && texts(driver).contains("Sandwiches"), 10000));
		driver.click("Sandwiches");
		assertTrue(driver.runUntil(() -> driver.current instanceof MenuScreen, 10000));
		List<String> menu = texts(driver);
		int turkey = menu.indexOf("Turkey Club");
		// Each menu row reads name, then one price per column in order.
		assertEquals(Arrays.asList("Turkey Club", "4.49", "7.99"), menu.subList(turkey, turkey + 3));
		int veggie = menu.indexOf("Veggie Wrap");
		// Veggie Wrap shows "---" where Turkey Club has a price, which is the placeholder the test
		// expects for an empty column.
		assertEquals(Arrays.asList("Veggie Wrap", "---", "6.49"), menu.subList(veggie, veggie + 3));
		driver.close();
	}

	/**
	 * Presses back on the current screen and asserts that the expected class becomes current
	 * within the limit.
	 */
	private static void back(AppDriver driver, Class<?> to) {
		driver.current.onBackPressed();
		assertTrue(driver.runUntil(() -> to.isInstance(driver.current), 10000));
	}

	private static List<String> texts(AppDriver driver) {
		return AppDriver.texts(driver.current.getWindow().getDecorView());
	}
}
