/*
 * Works the message list from two entry points. The drawer's Messages row carries an unread badge;
 * the list opens, one message is read in its details screen, and another is ticked and deleted in
 * edit mode. The badge and the More screen's "Messages (N)" row must then agree, and that row must
 * open the same shortened list. Rows are found by type in the content frame, and the tick matches
 * on each row's message body.
 */
package com.solbetor.finder.messages;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.solbetor.finder.AppDriver;
import com.solbetor.finder.R;
import com.solbetor.finder.screens.MoreScreen;
import com.solbetor.finder.screens.home.MainScreen;
import com.solbetor.finder.screens.messages.MessageDetailsScreen;
import com.solbetor.finder.screens.messages.MessagesScreen;
import com.solbetor.finder.ui.lists.views.MessagesScreenRowView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Messages from the drawer: the unread count on its row, the list, one opened, one deleted in edit
 * mode; then the More screen's row counts the same and opens the same list. (A tall screen, so the
 * drawer shows all its rows.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class MessagesTest {
	/**
	 * The three message bodies the test server sends; they identify rows and list entries.
	 */
	private static final String WELCOME = "Welcome to Finder! Find fuel stations and prices near you.";
	private static final String CAR_WASH = "Double points on car washes this weekend.";
	private static final String MAIN_STREET = "Our stations on Main Street are open 24 hours again.";

	@Test
	public void listOpenDeleteAndTheCountsAgree() throws Exception {
		AppDriver driver = new AppDriver();
		driver.startToMain();
		driver.device = true;
		driver.openDrawer();
		// All three messages start unread.
		assertEquals("3", badge(driver));

		driver.click("Messages");
		assertTrue(driver.runUntil(() -> driver.current instanceof MessagesScreen && texts(driver).contains(MAIN_STREET), 15000));
		assertTrue(texts(driver).containsAll(Arrays.asList(WELCOME, CAR_WASH, MAIN_STREET)));

		driver.click(CAR_WASH);
		assertTrue(driver.runUntil(() -> driver.current instanceof MessageDetailsScreen, 5000));
		// The details screen's action bar title, not the message text, is checked.
		assertEquals("Message", String.valueOf(driver.current.getActionBar().getTitle()));
		driver.current.onBackPressed();
		assertTrue(driver.runUntil(() -> driver.current instanceof MessagesScreen && texts(driver).contains(CAR_WASH), 5000));

		tick(driver, WELCOME);
		assertTrue(texts(driver).contains("1 selected"));
		// The delete action is clicked as a view by its menu id while the selection mode is on.
		driver.current.findViewById(R.id.menu_delete).performClick();
		assertTrue(driver.runUntil(() -> "Messages deleted".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 5000));
		// The list now holds the two remaining bodies, followed by the screen's "Messages" title
		// in tree order.
		assertEquals(Arrays.asList(CAR_WASH, MAIN_STREET, "Messages"), texts(driver));

		driver.current.onBackPressed();
		assertTrue(driver.runUntil(() -> driver.current instanceof MainScreen, 5000));
		driver.openDrawer();
		// Three unread at the start; Car Wash was opened and Welcome deleted, so only Main Street
		// is left to count: 3 - 1 - 1 = 1.
		assertEquals("1", badge(driver));
		driver.click("More");
		assertTrue(driver.runUntil(() -> driver.current instanceof MoreScreen && texts(driver).contains("Messages (1)"), 5000));
		driver.click("Messages (1)");
		assertTrue(driver.runUntil(() -> driver.current instanceof MessagesScreen && texts(driver).contains(MAIN_STREET), 5000));
		assertEquals(Arrays.asList(CAR_WASH, MAIN_STREET, "Messages"), texts(driver));
		driver.close();
	}

	/** The badge on the drawer's Messages row. */
	private static String badge(AppDriver driver) {
		java.util.List<String> texts = texts(driver);
		// The badge is the text right after the row's label; if "Messages" is not shown, indexOf
		// gives -1 and the first text on screen is returned instead.
		return texts.get(texts.indexOf("Messages") + 1);
	}

	private static java.util.List<String> texts(AppDriver driver) {
		return AppDriver.texts(driver.current.getWindow().getDecorView());
	}

	/** Ticks the check box of the message row that shows body. */
	private static void tick(AppDriver driver, String body) {
		// The cast holds only because content_frame is a ViewGroup in this layout; rows below it
		// are searched at any depth.
		ViewGroup list = (ViewGroup) driver.current.findViewById(R.id.content_frame);
		for (View row : rows(list)) {
			// Every row is a MessagesScreenRowView, since rows collects nothing else, so the cast
			// is always valid.
			if (((MessagesScreenRowView) row).getMessage().getBody().equals(body)) {
				for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
					// Only the row's direct children are checked, so a check box nested deeper
					// would not be ticked.
					if (((ViewGroup) row).getChildAt(i) instanceof CheckBox) {
						((ViewGroup) row).getChildAt(i).performClick();
					}
				}
			}
		}
		// A condition that never holds makes runUntil run the app for the full 300 ms, letting the
		// tick's selection mode and "1 selected" title appear before the caller looks.
		driver.runUntil(() -> false, 300);
	}

	private static java.util.List<View> rows(View view) {
		java.util.List<View> rows = new java.util.ArrayList<>();
		// Stops at a row rather than descending into it, so views inside a row are never
		// collected.
		if (view instanceof MessagesScreenRowView) {
			rows.add(view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				rows.addAll(rows(((ViewGroup) view).getChildAt(i)));
			}
		}
		return rows;
	}
}
