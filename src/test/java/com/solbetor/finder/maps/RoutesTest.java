/*
 * Plans a route from Springfield through Chatham and Peoria to Madison on the route planner, then
 * checks the drawn line, the place pins and the stations along it. The from and destination fields
 * are found by walking the visible EditTexts, which must be collected again after each Add
 * Destination because a new field is created. A second part goes through the scanner, types a
 * directions code for station 5, and checks the intent handed to the maps app. MapsTest.map is
 * shared to read the GoogleMap.
 */
package com.solbetor.finder.maps;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.solbetor.finder.AppDriver;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.screens.home.MainScreen;
import com.solbetor.finder.screens.maps.RoutingMapScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jim.h.common.android.lib.zxing.CaptureActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The route planner from Springfield, IL through Chatham, IL and Peoria, IL (added destinations) to
 * Madison, WI: the server's straight route on the map and the stations along it in their order; then directions to Peoria's station from a scanned code
 * (DirectionsController), handed on to the maps app.
 */
@RunWith(RobolectricTestRunner.class)
public class RoutesTest {

	@Test
	public void routeListsTheStationsAlongItAndDirectionsGoToTheMapsApp() throws Exception {
		AppDriver driver = new AppDriver();
		driver.device = true;
		driver.startToMain();
		// The simulated fix set here is what the directions later use as their start.
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(39.8010);
		location.setLongitude(-89.6440);
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) GBApplication.getInstance().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);

		// Route Planner sits below the first screenful of the main screen.
		driver.scrollDown();
		driver.click("Route Planner");
		assertTrue(driver.runUntil(() -> driver.current instanceof RoutingMapScreen, 10000));
		// Index 0 is the start field and index 1 the first destination, in tree order.
		List<EditText> fields = fields(driver.current.getWindow().getDecorView(), new ArrayList<EditText>());
		fields.get(0).setText("Springfield, IL");
		fields.get(1).setText("Chatham, IL");
		driver.click("Add Destination");
		// Collected afresh: the field added by Add Destination is not in the earlier list, and it
		// is the third visible one.
		fields(driver.current.getWindow().getDecorView(), new ArrayList<EditText>()).get(2).setText("Peoria, IL");
		driver.click("Add Destination");
		fields(driver.current.getWindow().getDecorView(), new ArrayList<EditText>()).get(3).setText("Madison, WI");
		driver.click("Route");
		// Any toast ends the wait; the exact wording is checked next.
		assertTrue(driver.runUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
		assertEquals("Stations along the route, with your search preferences.", ShadowToast.getTextOfLatestToast());

		GoogleMap map = MapsTest.map(driver);
		// One polyline with four points, one per place in the route's order; each point is checked
		// on one coordinate.
		assertEquals(1, map.getPolylines().size());
		List<LatLng> line = map.getPolylines().get(0).getPoints();
		assertEquals(4, line.size());
		assertEquals(39.7817, line.get(0).latitude, 1e-6);
		assertEquals(39.6761, line.get(1).latitude, 1e-6);
		assertEquals(40.6936, line.get(2).latitude, 1e-6);
		assertEquals(-89.4012, line.get(3).longitude, 1e-6);
		List<String> stations = new ArrayList<>();
		int pins = 0;
		// Place pins have no snippet, while station markers carry their station id in it.
		for (Marker marker : map.getMarkers()) {
			if (marker.getSnippet() == null) {
				pins++;
			} else {
				stations.add(marker.getSnippet());
			}
		}
		// Four pins, 1 start plus 2 stops plus 1 end.
		assertEquals(4, pins); // from, through both and to
		// along the route: downtown Springfield, Chatham's station, then back north past the west side
		assertEquals(Arrays.asList("1", "4", "2", "3", "5", "6"), stations);

		driver.current.onBackPressed();
		assertTrue(driver.runUntil(() -> driver.current instanceof MainScreen, 10000));
		driver.scrollDown();
		// Scanner is also below the fold, hence the scroll first.
		driver.click("Scanner");
		driver.click("OK"); // the scanner's first-use note
		assertTrue(driver.runUntil(() -> driver.current instanceof CaptureActivity, 10000));
		driver.click("Type the code");
		// The code is typed into the first visible field of the dialog opened by "Type the code".
		fields(AppDriver.dialog().getWindow().getDecorView(), new ArrayList<EditText>()).get(0).setText("FINDER-DIRECTIONS-5");
		driver.click("OK");
		// Intents the app hands on to other apps collect in handedOn; the first one is the maps
		// request.
		assertTrue(driver.runUntil(() -> !driver.handedOn.isEmpty(), 10000));
		Intent maps = driver.handedOn.get(0);
		assertEquals(Intent.ACTION_VIEW, maps.getAction());
		// saddr is the simulated fix (39.8010, -89.6440 printed by Java's double-to-string as
		// 39.801,-89.644) and daddr is station 5's position with the same trailing-zero rule
		// (-89.5890 becomes -89.589).
		assertEquals("http://maps.google.com/maps?saddr=39.801,-89.644&daddr=40.6936,-89.589", maps.getDataString());
		driver.close();
	}

	private static List<EditText> fields(View view, List<EditText> found) {
		// getVisibility checks only the view's own flag, so a VISIBLE field inside a hidden parent
		// is still collected.
		if (view instanceof EditText && view.getVisibility() == View.VISIBLE) {
			found.add((EditText) view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				fields(((ViewGroup) view).getChildAt(i), found);
			}
		}
		return found;
	}
}
