package com.solbetor.finder.settings;

import android.app.Activity;
import android.content.Intent;

import com.solbetor.finder.AppDriver;
import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.screens.MoreScreen;
import com.solbetor.finder.screens.ShareAppScreen;
import com.solbetor.finder.screens.home.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * After enough starts the main screen asks whether the user likes the app and, on yes, to rate it
 * in the store; More shares the app by email with the server's message.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareAndRateTest {

	@Test
	public void theRatePromptOpensTheStoreAndShareSendsTheMessage() throws Exception {
		AppDriver driver = new AppDriver();
		// four earlier starts, the last long ago: this one is the fifth the settings wait for
		GBPreferenceManager prefs = new GBPreferenceManager(GBApplication.getInstance());
		// setLikeAppDate(0) puts the last prompt at the epoch, so any wait the settings ask for
		// has passed.
		prefs.setLikeAppTimes(4);
		prefs.setLikeAppDate(0);
		driver.device = true;
		MainScreen main = driver.startToMain();
		assertTrue(driver.runUntil(() -> AppDriver.dialog() != null, 10000));
		assertTrue(AppDriver.texts(AppDriver.dialog().getWindow().getDecorView()).contains("Do you like this app?"));
		driver.click("Yes");
		assertTrue(AppDriver.texts(AppDriver.dialog().getWindow().getDecorView()).contains("Would you rate it in the store?"));
		driver.click("Yes");
		// The store intent is only recorded, not resolved; it names the app's own package.
		Intent store = shadowOf(main).getNextStartedActivity();
		assertEquals("market://details?id=" + main.getPackageName(), store.getDataString());

		driver.scrollDown();
		driver.click("More");
		assertTrue(driver.runUntil(() -> driver.current instanceof MoreScreen, 10000));
		driver.click("Share This App");
		assertTrue(driver.runUntil(() -> driver.current instanceof ShareAppScreen, 10000));
		// The share screen is kept, since the click may change which screen is current.
		Activity share = driver.current;
		driver.click("Share by email");
		// The email is wrapped in a chooser; the message is read from the chooser's inner intent.
		Intent chooser = shadowOf(share).getNextStartedActivity();
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Try the Finder app", email.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("I find fuel stations and prices near me with the Finder app.", email.getStringExtra(Intent.EXTRA_TEXT));
		driver.close();
	}
}
