/*
 * Covers the favourites flow from start to end. With no favourites, tapping Favorites shows a
 * toast and opens no list. A station found near a placed location is then added from its own
 * screen, listed from the main screen, and removed in the list's edit mode. After each change,
 * serverFavourites asks the test server directly over HTTP, so the test checks what the server
 * stored as well as what the screen shows. The class runs with a 1000dp-high screen configuration.
 */
package com.solbetor.finder.stations;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.solbetor.finder.AppDriver;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.screens.home.MainScreen;
import com.solbetor.finder.screens.station.ListScreen;
import com.solbetor.finder.screens.station.StationScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: favourites added on the station screen, listed, removed from the list's rows; the server keeps them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class FavouritesTest {

	@Test
	public void aFavouriteIsAddedListedAndRemoved() throws Exception {
		AppDriver.touchMode();
		AppDriver driver = new AppDriver();
		driver.device = true;
		driver.startToMain();

		driver.click("Favorites");
		assertEquals("You have no favorite stations yet.", ShadowToast.getTextOfLatestToast());
		// The list screen must not appear within this short wait, since an empty favourites tap
		// only shows the toast.
		assertFalse(driver.runUntil(() -> driver.current instanceof ListScreen, 1000));

		// The device position is set before Near Me so that the search runs around these
		// coordinates.
		AppDriver.placeDevice(39.7990, -89.6440);
		driver.click("Near Me");
		assertTrue(driver.runUntil(() -> driver.current instanceof ListScreen && texts(driver).contains("Prairie Gas North"), 30000));
		driver.click("Prairie Gas North");
		assertTrue(driver.runUntil(() -> driver.current instanceof StationScreen && texts(driver).contains("Add to Favorites"), 30000));
		driver.click("Add to Favorites");
		// The button's label flips as soon as the click is handled, without waiting for the
		// server.
		assertTrue(texts(driver).contains("Remove from Favorites"));
		// The server's list must be exactly the one id 3. Arrays.asList(3) boxes the value, so
		// equals compares Integer lists.
		assertTrue(driver.runUntil(() -> serverFavourites(driver).equals(Arrays.asList(3)), 10000));

		driver.current.onBackPressed();
		assertTrue(driver.runUntil(() -> driver.current instanceof ListScreen, 10000));
		driver.current.onBackPressed();
		assertTrue(driver.runUntil(() -> driver.current instanceof MainScreen, 10000));
		driver.click("Favorites");
		assertTrue(driver.runUntil(() -> driver.current instanceof ListScreen && texts(driver).contains("Prairie Gas North"), 30000));
		// Only the added station may be listed, so a station seen in the near-me list but not
		// added must be absent.
		assertFalse(texts(driver).contains("Finder Fuel Downtown"));

		// edit mode: a tap on the row takes it out of the favourites
		shadowOf(driver.current).clickMenuItem(com.solbetor.finder.R.id.menu_favorites);
		// The header showing the count appears once the menu item switches the list into edit
		// mode.
		assertTrue(driver.runUntil(() -> texts(driver).contains("1 Favorite"), 10000));
		driver.click("Prairie Gas North");
		assertTrue(driver.runUntil(() -> serverFavourites(driver).isEmpty(), 10000));
		driver.current.onBackPressed();
		// After leaving edit mode, the removed row must disappear from the list.
		assertTrue(driver.runUntil(() -> !texts(driver).contains("Prairie Gas North"), 10000));
		driver.close();
	}

	/**
	 * Reads the texts of whichever activity is current at the moment of the call, so repeated
	 * calls inside runUntil follow screen changes.
	 */
	private static List<String> texts(AppDriver driver) {
		return AppDriver.texts(driver.current.getWindow().getDecorView());
	}

	/** The ids of the favourites the server keeps for this device (its favourites list). */
	private static List<Integer> serverFavourites(AppDriver driver) {
		// The id is fetched with the application as its context, for the device the app registers
		// its favourites under.
		String deviceId = GBApplication.getInstance().getGlobalVars().getDeviceID(GBApplication.getInstance());
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(driver.server.getUrl() + "/Services/MobileApp/Stores/List").openConnection();
			// setDoOutput(true) makes HttpURLConnection send the request as a POST with the body
			// written below.
			connection.setDoOutput(true);
			try (OutputStream out = connection.getOutputStream()) {
				// The device id is spliced into the JSON text as it is, with a page size of 30.
				out.write(("{\"DeviceId\": \"" + deviceId + "\", \"RequestListType\": 4, \"PageSize\": 30}").getBytes(StandardCharsets.UTF_8));
			}
			List<Integer> ids = new ArrayList<>();
			try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
				// The response's Payload.Stations array gives one Id per station, kept in the
				// order the server returns them.
				for (JsonElement station : JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("Payload").getAsJsonArray("Stations")) {
					ids.add(station.getAsJsonObject().get("Id").getAsInt());
				}
			}
			return ids;
		} catch (Exception e) {
			// Any I/O or parsing failure becomes an AssertionError, so the helper declares no
			// checked exception and can be called inside lambdas.
			throw new AssertionError(e);
		}
	}
}
