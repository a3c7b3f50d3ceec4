/*
 * Drives the near-me map from a simulated GPS fix in Springfield: the station list opens, its map
 * menu item shows markers for the stations in the camera's area, and moving the camera to Peoria
 * adds that station's marker. Markers carry the station id in their snippet, which stationIds and
 * marker read back. Clicking a marker and its text opens the station, whose Map button shows a
 * static map with only that station. The map lookup helpers are package-visible so RoutesTest can
 * reuse them.
 */
package com.solbetor.finder.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.solbetor.finder.AppDriver;
import com.solbetor.finder.R;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.screens.maps.DynamicMapScreen;
import com.solbetor.finder.screens.maps.StaticMapScreen;
import com.solbetor.finder.screens.station.ListScreen;
import com.solbetor.finder.screens.station.StationScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The near-me map from the station list: the stations of the area the camera shows, more as the
 * camera moves to Peoria, a marker opening its station, and that station's own map.
 */
@RunWith(RobolectricTestRunner.class)
public class MapsTest {

	@Test
	public void markersFollowTheCameraAndOpenTheirStation() throws Exception {
		AppDriver driver = new AppDriver();
		driver.device = true;
		driver.startToMain();
		// The fix must be in place before Near Me, since the list is expected to be built around
		// it.
		place(39.8010, -89.6440); // downtown Springfield, IL
		driver.click("Near Me");
		assertTrue(driver.runUntil(() -> driver.current instanceof ListScreen
				&& AppDriver.texts(driver.current.getWindow().getDecorView()).contains("Prairie Gas Peoria"), 10000));

		shadowOf(driver.current).clickMenuItem(R.id.menu_map);
		// Waiting for at least one marker makes sure the map has loaded before it is read.
		assertTrue(driver.runUntil(() -> driver.current instanceof DynamicMapScreen && stationIds(driver).size() > 0, 10000));
		GoogleMap map = map(driver);
		// Springfield's stations; Chatham, Peoria and Madison are off the map
		assertEquals(Arrays.asList("1", "2", "3"), stationIds(driver));

		// Moves the camera straight to Peoria at zoom 13; the screen is expected to load that
		// area's stations in response.
		map.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(new LatLng(40.6936, -89.5890), 13)));
		assertTrue(driver.runUntil(() -> stationIds(driver).contains("5"), 10000));
		// Markers already shown stay, and Peoria's station 5 is appended after them, since ids
		// come back in the order the markers were added.
		assertEquals(Arrays.asList("1", "2", "3", "5"), stationIds(driver));

		map.clickMarker(marker(map, "5"));
		// The result is not asserted: the click on the text below fails on its own if the text
		// never appears.
		driver.runUntil(() -> AppDriver.texts(driver.current.getWindow().getDecorView()).contains("Prairie Gas Peoria"), 10000);
		driver.click("Prairie Gas Peoria");
		assertTrue(driver.runUntil(() -> driver.current instanceof StationScreen
				&& AppDriver.texts(driver.current.getWindow().getDecorView()).contains("500 SW Adams St"), 10000));

		driver.click("Map");
		// Waiting for a marker again, on the new screen, because map(driver) reads the screen now
		// in front.
		assertTrue(driver.runUntil(() -> driver.current instanceof StaticMapScreen && stationIds(driver).size() > 0, 10000));
		assertEquals(Arrays.asList("5"), stationIds(driver));
		// The static map is centered on the station, whose latitude is 40.6936.
		assertEquals(40.6936, map(driver).getCameraPosition().target.latitude, 1e-6);
		driver.close();
	}

	/**
	 * Feeds a fix to Robolectric's shadow LocationManager with the current time, so the app treats
	 * it as a fresh GPS location.
	 */
	private static void place(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) GBApplication.getInstance().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
	}

	/** The station ids of the map's markers, in the order they were added. */
	private static List<String> stationIds(AppDriver driver) {
		// A marker without a snippet would add null here; every marker on these screens is
		// expected to carry a station id.
		List<String> ids = new ArrayList<>();
		for (Marker marker : map(driver).getMarkers()) {
			ids.add(marker.getSnippet());
		}
		return ids;
	}

	private static Marker marker(GoogleMap map, String stationId) {
		// Returns the first marker with that station id.
		for (Marker marker : map.getMarkers()) {
			if (stationId.equals(marker.getSnippet())) {
				return marker;
			}
		}
		throw new AssertionError("No marker for station " + stationId);
	}

	static GoogleMap map(AppDriver driver) {
		// If the screen has no MapView, find returns null and getMap throws NullPointerException.
		return find(driver.current.getWindow().getDecorView()).getMap();
	}

	/**
	 * Depth-first over the view tree; the first MapView found is returned.
	 */
	private static MapView find(View view) {
		if (view instanceof MapView) {
			return (MapView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				MapView found = find(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
