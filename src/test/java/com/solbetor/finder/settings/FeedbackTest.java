/*
 * Gives the device a location, opens feedback, picks "The app" as the subject and presses Submit
 * with no comment, which must raise an alert. It then fills the Comments field and submits again.
 * The screen must close back to the same MainScreen and show the thanks toast. Two view finders
 * locate the spinner and the field by type and, for the field, by hint.
 */
package com.solbetor.finder.settings;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.solbetor.finder.AppDriver;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.screens.FeedbackScreen;
import com.solbetor.finder.screens.home.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * General feedback from the home screen: an empty comment is refused; a comment about a department
 * goes to the server, which takes it, and the screen closes with its thanks.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

	@Test
	public void feedbackNeedsACommentAndIsSent() throws Exception {
		AppDriver driver = new AppDriver();
		driver.device = true;
		MainScreen main = driver.startToMain();
		// A location fix is provided before the screen opens.
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(39.80);
		location.setLongitude(-89.64);
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) GBApplication.getInstance().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		driver.click("Feedback");
		// The wait requires the spinner to be enabled and not just the screen to be open, before
		// its items are read.
		assertTrue(driver.runUntil(() -> driver.current instanceof FeedbackScreen && find(driver.current.getWindow().getDecorView(), Spinner.class).isEnabled(), 20000));
		Spinner regarding = find(driver.current.getWindow().getDecorView(), Spinner.class);
		// Position 3 must hold "The app" before it is selected.
		assertEquals("The app", regarding.getItemAtPosition(3));
		regarding.setSelection(3);

		driver.click("Submit");
		// The empty comment must raise a dialog with this message. dialog() must be non-null here
		// or the line throws.
		assertTrue(AppDriver.texts(AppDriver.dialog().getWindow().getDecorView()).contains("Please enter your comment."));
		driver.click("OK");

		EditText comment = find(driver.current.getWindow().getDecorView(), EditText.class, "Comments");
		comment.setText("The map could show which stations are open now.");
		driver.click("Submit");
		// This compares identity, so closing must return to the same MainScreen instance and not a
		// new one.
		assertTrue(driver.runUntil(() -> driver.current == main, 20000));
		assertEquals("Thank you for your feedback!", ShadowToast.getTextOfLatestToast());
		driver.close();
	}

	private static <T extends View> T find(View view, Class<T> type) {
		return find(view, type, null);
	}

	/** The first view of type (whose hint is hint, when one is given). */
	private static <T extends View> T find(View view, Class<T> type, String hint) {
		if (type.isInstance(view) && (hint == null || hint.contentEquals(((EditText) view).getHint()))) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type, hint);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
