/*
 * Drives the settings reached from the main screen's menu through four screens in one run: the
 * distance unit, an amenity filter, signing out of a social network, and About with its status
 * screen. Each change is checked against the stored preferences or against the screen that follows
 * it. Before every click the test waits for driver.current to become the expected screen, because
 * texts are read from whichever activity is current. The find helper locates the Car Wash label so
 * that the checkbox of the row holding it can be toggled directly.
 */
package com.solbetor.finder.settings;

import android.view.View;

import com.solbetor.finder.AppDriver;
import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.R;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.screens.home.MainScreen;
import com.solbetor.finder.screens.settings.AboutScreen;
import com.solbetor.finder.screens.settings.AmenityFiltersScreen;
import com.solbetor.finder.screens.settings.SettingsScreen;
import com.solbetor.finder.screens.settings.SocialNetworksScreen;
import com.solbetor.finder.screens.settings.StatusScreen;
import com.solbetor.finder.ui.components.CheckboxRow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings from the main screen's menu: the distance unit, an amenity filter, signing out of a social
 * network, and About with its status screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void settingsChangeTheSearchPreferencesAndOpenTheirScreens() throws Exception {
		AppDriver driver = new AppDriver();
		driver.device = true;
		MainScreen main = driver.startToMain();
		// Reads the same stored preferences the screens write, so each choice can be checked after
		// the click that makes it.
		GBPreferenceManager prefs = new GBPreferenceManager(GBApplication.getInstance());

		// clickMenuItem runs the activity's menu handling for this id through its Robolectric
		// shadow, without any on-screen menu view.
		shadowOf(main).clickMenuItem(R.id.menu_settings);
		assertTrue(driver.runUntil(() -> driver.current instanceof SettingsScreen, 10000));
		List<String> rows = AppDriver.texts(driver.current.getWindow().getDecorView());
		// Passing rows.toString() as the message prints every text on the screen if the check
		// fails.
		assertTrue(rows.toString(), rows.containsAll(Arrays.asList("Search Preferences", "Fuel Type", "Amenities", "Distance Unit")));

		driver.click("Distance Unit");
		// The kilometers label is taken from the app settings instead of a literal, and the test
		// expects the stored distance to read 0 after it is picked.
		driver.clickItem(GBApplication.getInstance().getAppSettings().getKilometers());
		assertEquals(0, prefs.getDistance());

		driver.click("Amenities");
		assertTrue(driver.runUntil(() -> driver.current instanceof AmenityFiltersScreen, 10000));
		// find returns the label itself. The two getParent calls below depend on the label sitting
		// exactly two levels under its CheckboxRow.
		View carWash = find(driver.current.getWindow().getDecorView(), "Car Wash");
		((CheckboxRow) carWash.getParent().getParent()).getCheckBox().performClick();
		assertTrue(prefs.getAmenitySearchFilterCheck("Car Wash"));
		driver.current.onBackPressed();
		assertTrue(driver.runUntil(() -> driver.current instanceof SettingsScreen, 10000));
		// Leaving the amenity screen must hand the settings screen a result code of 5.
		assertEquals(5, shadowOf(driver.current).getResultCode());

		// scrollDown comes before clicks on rows that sit lower in the settings list.
		driver.scrollDown();
		driver.click("Social Networks");
		assertTrue(driver.runUntil(() -> driver.current instanceof SocialNetworksScreen, 10000));
		driver.click("Sign Out");
		// The test clicks Sign Out twice before it checks that the screen offers Sign In again.
		driver.click("Sign Out");
		assertTrue(driver.runUntil(() -> AppDriver.texts(driver.current.getWindow().getDecorView()).contains("Sign In"), 10000));
		driver.current.onBackPressed();
		assertTrue(driver.runUntil(() -> driver.current instanceof SettingsScreen, 10000));

		driver.scrollDown();
		driver.click("About");
		assertTrue(driver.runUntil(() -> driver.current instanceof AboutScreen, 10000));
		// The id is fetched with the current activity as its context and must appear among the
		// About screen's texts.
		String deviceId = GBApplication.getInstance().getGlobalVars().getDeviceID(driver.current);
		assertTrue(AppDriver.texts(driver.current.getWindow().getDecorView()).contains(deviceId));
		shadowOf(driver.current).clickMenuItem(R.id.menu_status);
		assertTrue(driver.runUntil(() -> driver.current instanceof StatusScreen, 10000));
		assertTrue(AppDriver.texts(driver.current.getWindow().getDecorView()).contains("Connected to the Internet"));
		driver.close();
	}

	/**
	 * Searches depth-first and returns the first TextView whose text equals the given text
	 * exactly. For example, "Car Wash" does not match "Car Wash Club". It returns null when no
	 * view matches.
	 */
	private static View find(View view, String text) {
		// contentEquals compares against any CharSequence, so a styled or spanned label still
		// matches by its characters.
		if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
			return view;
		}
		// Only ViewGroups have children to search; any other view that is not a match ends that
		// branch.
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
