/*
 * Opens the support form through settings, About and Contact Us, then submits it twice. The first
 * submit has only a comment, and a dialog must ask for an email address. The second submit adds an
 * email address, and the form must close with a thank-you toast. collect finds the two text fields
 * in view-tree order, so the test relies on the email field coming before the comment field in the
 * layout.
 */
package com.solbetor.finder.settings;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.solbetor.finder.AppDriver;
import com.solbetor.finder.R;
import com.solbetor.finder.screens.SupportScreen;
import com.solbetor.finder.screens.home.MainScreen;
import com.solbetor.finder.screens.settings.AboutScreen;
import com.solbetor.finder.screens.settings.SettingsScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A support request from About: without an email address to answer it is refused; with one it goes
 * to the help desk, which takes it, and the screen closes with its thanks.
 */
@RunWith(RobolectricTestRunner.class)
public class SupportTest {

	@Test
	public void supportNeedsAContactAndReachesTheHelpDesk() throws Exception {
		AppDriver driver = new AppDriver();
		driver.device = true;
		MainScreen main = driver.startToMain();
		shadowOf(main).clickMenuItem(R.id.menu_settings);
		assertTrue(driver.runUntil(() -> driver.current instanceof SettingsScreen, 10000));
		driver.scrollDown();
		driver.click("About");
		assertTrue(driver.runUntil(() -> driver.current instanceof AboutScreen, 10000));
		driver.click("Contact Us");
		assertTrue(driver.runUntil(() -> driver.current instanceof SupportScreen, 10000));
		// Keeping this instance lets the later destroyed check follow this screen even after
		// driver.current moves on.
		SupportScreen support = (SupportScreen) driver.current;

		List<EditText> fields = new ArrayList<>();
		collect(support.getWindow().getDecorView(), fields);
		// Index 0 is the first EditText in pre-order, and index 1 is the second.
		EditText email = fields.get(0);
		EditText comment = fields.get(1);
		comment.setText("The app does not remember my fuel type.");
		driver.click("Submit");
		// The dialog is read right after the click, with no wait, so the refusal must appear as
		// soon as Submit is handled.
		assertTrue(AppDriver.texts(AppDriver.dialog().getWindow().getDecorView()).contains("Please enter your email address so we can answer you."));
		driver.click("OK");

		email.setText("driver@mail.example");
		driver.click("Submit");
		// The longer limit allows for the request going out before the screen is destroyed. The
		// toast is checked only after that.
		assertTrue(driver.runUntil(() -> support.isDestroyed(), 20000));
		assertEquals("Thank you, our help desk will answer you soon.", ShadowToast.getTextOfLatestToast());
		driver.close();
	}

	/**
	 * Walks the tree in pre-order and appends each EditText to the caller's list in place,
	 * including fields nested inside groups.
	 */
	private static void collect(View view, List<EditText> fields) {
		if (view instanceof EditText) {
			fields.add((EditText) view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), fields);
			}
		}
	}
}
