/*
 * Walks the rewards sign-in flow against driver.server. An empty PIN sends nothing; a wrong PIN
 * shows the server's message as a toast; the scanner's result fills the card number and the right
 * PIN shows the account; signing out clears it; Get PIN opens the web view. Every step shares one
 * RewardsScreen and one GBPreferenceManager, so each step starts from the state the previous one
 * left.
 */
package com.solbetor.finder.rewards;

import android.content.Intent;
import android.widget.EditText;

import com.solbetor.finder.AppDriver;
import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.R;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.screens.CancellingWebviewActivity;
import com.solbetor.finder.screens.rewards.RewardsScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import jim.h.common.android.lib.zxing.CaptureActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: rewards sign in and out from the home grid; the card number typed or read by the scanner,
 * the PIN checked by the server against the account's hash.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardsSignInTest {

	@Test
	public void wrongPinIsRefusedRightOneShowsTheAccountThenSignsOut() throws Exception {
		AppDriver driver = new AppDriver();
		driver.device = true;
		driver.startToMain();
		driver.click("Rewards");
		assertTrue(driver.runUntil(() -> driver.current instanceof RewardsScreen && texts(driver).contains("Sign In"), 20000));
		RewardsScreen screen = (RewardsScreen) driver.current;
		GBPreferenceManager prefs = new GBPreferenceManager(screen);

		// an empty PIN: the screen sends nothing and stores nothing
		type(screen, R.id.rewards_card_back_member_number, "6001000029");
		driver.click("Sign In");
		driver.runUntil(() -> false, 500);
		// With no PIN typed, no member number was saved.
		assertEquals("", prefs.getMemberNumber());

		// a wrong PIN: the server's answer is shown and the card stays signed out
		type(screen, R.id.rewards_card_back_pin, "9999");
		driver.click("Sign In");
		// runUntil polls for up to 20 seconds until the latest toast carries the server's refusal.
		assertTrue(driver.runUntil(() -> "The card number or PIN is not correct.".equals(ShadowToast.getTextOfLatestToast()), 20000));
		assertFalse(GBApplication.getInstance().getGlobalVars().rewardsValidated);
		assertEquals("", prefs.getMemberNumber());

		// the card number read by the scanner, the right PIN typed
		type(screen, R.id.rewards_card_back_member_number, "");
		shadowOf(screen).clickMenuItem(R.id.menu_scan);
		// The intent that menu_scan started is taken, given the code as EXTRA_CODE, and launched
		// by the driver, whose result is expected to return to the same screen.
		Intent scan = shadowOf(screen).getNextStartedActivity();
		scan.putExtra(CaptureActivity.EXTRA_CODE, "6001000029");
		driver.launch(CaptureActivity.class, scan);
		assertTrue(driver.runUntil(() -> driver.current == screen, 20000));
		assertEquals("6001000029", ((EditText) screen.findViewById(R.id.rewards_card_back_member_number)).getText().toString());
		type(screen, R.id.rewards_card_back_pin, "1357");
		driver.click("Sign In");
		// "380" and the month names come from the server's account answer; waiting on "380" marks
		// the account view as drawn.
		assertTrue(driver.runUntil(() -> texts(driver).contains("380"), 20000));
		assertTrue(texts(driver).containsAll(java.util.Arrays.asList("6001000029", "June 2024", "May 2024")));
		assertTrue(GBApplication.getInstance().getGlobalVars().rewardsValidated);

		// sign out
		shadowOf(screen).clickMenuItem(R.id.menu_logout);
		// Waits until the account text is gone and any dialog has closed.
		assertTrue(driver.runUntil(() -> !texts(driver).contains("380") && AppDriver.dialog() == null, 20000));
		assertFalse(GBApplication.getInstance().getGlobalVars().rewardsValidated);
		assertEquals("", prefs.getMemberNumber());

		// registration opens the web view at the address the start gave
		driver.click("Get PIN");
		assertTrue(driver.runUntil(() -> driver.current instanceof CancellingWebviewActivity, 20000));
		// The entry extra is the test server's URL plus the registration path, so the address
		// comes from what the start received.
		assertEquals(driver.server.getUrl() + "/Loyalty/Register.aspx", driver.current.getIntent().getStringExtra("entry"));
		driver.close();
	}

	/**
	 * Sets the field's text directly, with no key events.
	 */
	static void type(RewardsScreen screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/**
	 * Collects the texts from the current activity's decor view, so it sees every view in that
	 * window.
	 */
	static List<String> texts(AppDriver driver) {
		return AppDriver.texts(driver.current.getWindow().getDecorView());
	}
}
