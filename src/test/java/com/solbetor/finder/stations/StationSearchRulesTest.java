/*
 * Checks two forms of search text from the search screen: a zip code, and a city followed by its
 * state's full name. Each is typed and submitted with Enter by search. The second search is typed
 * into the list screen's own search field, so field must find whichever AutoCompleteTextView is
 * shown in the current window. Stations that are present or absent in each list show which area
 * was searched.
 */
package com.solbetor.finder.stations;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;

import com.solbetor.finder.AppDriver;
import com.solbetor.finder.screens.SearchScreen;
import com.solbetor.finder.screens.station.ListScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * What the search text is taken for: a zip searches that zip; "city, state" with the state's name
 * searches that city (a new search from the list's own search bar).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class StationSearchRulesTest {

	@Test
	public void aZipAndACityWithItsStateNameFindTheirStations() throws Exception {
		AppDriver.touchMode();
		AppDriver driver = new AppDriver();
		driver.device = true;
		driver.startToMain();
		driver.click("Search");
		assertTrue(driver.runUntil(() -> driver.current instanceof SearchScreen, 10000));

		search(driver, "62704");
		assertTrue(driver.runUntil(() -> driver.current instanceof ListScreen && texts(driver).contains("Finder Express West"), 30000));
		// A station outside that zip must be missing, so the list comes from the zip and not from
		// a wider area.
		assertFalse(texts(driver).contains("Finder Fuel Downtown"));

		// Both lists are ListScreens, so keeping the first lets the wait tell the new list from
		// the old one.
		ListScreen zipList = (ListScreen) driver.current;
		search(driver, "Chatham, Illinois");
		assertTrue(driver.runUntil(() -> driver.current != zipList && texts(driver).contains("Finder Fuel Chatham"), 30000));
		// The zip search's station must be gone, which shows that the second list replaced the
		// first results.
		assertFalse(texts(driver).contains("Finder Express West"));
		driver.close();
	}

	/** Types text into the search field in front and presses Enter. */
	private static void search(AppDriver driver, String text) {
		// If no shown field is found, field returns null and setText throws.
		AutoCompleteTextView field = field(driver.current.getWindow().getDecorView());
		field.setText(text);
		// Both a down and an up event are sent for Enter, as a real key press would send them.
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
	}

	private static List<String> texts(AppDriver driver) {
		return AppDriver.texts(driver.current.getWindow().getDecorView());
	}

	/**
	 * Searches depth-first for the first AutoCompleteTextView that is shown. isShown is false when
	 * the view or any ancestor is hidden, so fields that are not visible are skipped. Views that
	 * are not groups end the loop at once through its condition.
	 */
	private static AutoCompleteTextView field(View view) {
		if (view instanceof AutoCompleteTextView && view.isShown()) {
			return (AutoCompleteTextView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			AutoCompleteTextView field = field(((ViewGroup) view).getChildAt(i));
			if (field != null) {
				return field;
			}
		}
		return null;
	}
}
