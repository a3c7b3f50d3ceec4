/*
 * Searches by city through the autocomplete on the search screen. Pressing Enter on the empty
 * field must leave the screen as it is. A tap and two typed letters must then bring exactly one
 * suggestion, and picking it must open a station list whose texts are checked in full order. field
 * finds the shown AutoCompleteTextView, and texts reads the current screen.
 */
package com.solbetor.finder.stations;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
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

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 2: search by city with the autocomplete's suggestions; an empty search is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class StationSearchTest {

	@Test
	public void theCityPickedFromTheSuggestionsListsItsStations() throws Exception {
		AppDriver.touchMode();
		AppDriver driver = new AppDriver();
		driver.device = true;
		driver.startToMain();
		driver.click("Search");
		assertTrue(driver.runUntil(() -> driver.current instanceof SearchScreen, 10000));
		AutoCompleteTextView field = field(driver.current.getWindow().getDecorView());

		// Enter on an empty field starts nothing
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		// The screen must still be the search screen after this short wait, so an empty search
		// starts nothing.
		assertFalse(driver.runUntil(() -> !(driver.current instanceof SearchScreen), 1000));

		long now = SystemClock.uptimeMillis();
		// A down and an up event at the same time and point, (5, 5), tap the field before any text
		// is entered.
		field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
		// The text is built by two appends, as two separate keystrokes would build it.
		field.append("S");
		field.append("p");
		// The popup must be showing and the adapter must hold exactly one suggestion before the
		// pick.
		assertTrue(driver.runUntil(() -> field.isPopupShowing() && field.getAdapter().getCount() == 1, 10000));
		driver.clickDropDownItem("Springfield, IL");

		assertTrue(driver.runUntil(() -> driver.current instanceof ListScreen && texts(driver).contains("Prairie Gas North"), 30000));
		List<String> texts = texts(driver);
		// The slice starts at the first station and holds twelve texts: name, street, city line
		// and price for each of three stations, in the order listed.
		int first = texts.indexOf("Finder Express West");
		assertEquals(Arrays.asList("Finder Express West", "2500 Wabash Ave", "Springfield, IL 62704", "$3.099",
				"Finder Fuel Downtown", "100 E Adams St", "Springfield, IL 62701", "$3.199",
				"Prairie Gas North", "3000 N Dirksen Pkwy", "Springfield, IL 62702", "$3.159"), texts.subList(first, first + 12));
		// A station from a nearby town must not appear in this city's list.
		assertFalse(texts.contains("Finder Fuel Chatham"));
		driver.close();
	}

	private static List<String> texts(AppDriver driver) {
		return AppDriver.texts(driver.current.getWindow().getDecorView());
	}

	/**
	 * Returns the first shown AutoCompleteTextView found depth-first, or null when the tree has
	 * none.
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
