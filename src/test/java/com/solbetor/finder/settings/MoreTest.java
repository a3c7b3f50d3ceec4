package com.solbetor.finder.settings;

import com.solbetor.finder.AppDriver;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.screens.MoreScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The More screen lists its rows in the order of the settings, the messages row with the count and,
 * as the settings say this is a development build, the refresh row last, which reloads the
 * configurations and restarts the app.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

	@Test
	public void moreListsTheSettingsRowsAndRefreshesTheApp() throws Exception {
		AppDriver driver = new AppDriver();
		driver.device = true;
		driver.startToMain();
		driver.scrollDown();
		driver.click("More");
		assertTrue(driver.runUntil(() -> driver.current instanceof MoreScreen, 10000));
		GBApplication application = GBApplication.getInstance();
		// The messages row carries the badge count, whatever it currently is.
		String messages = "Messages (" + application.getGlobalVars().getMoreBadgeText() + ")";
		List<String> rows = AppDriver.texts(driver.current.getWindow().getDecorView());
		// Only the first eight texts are compared; fewer than eight throws.
		assertEquals(Arrays.asList(messages, "Fuel Saving Tips", "Feedback", "Share This App", "Rate This App", "Favorites", "Deals", "Refresh App"),
				rows.subList(0, 8));

		// the refresh quits the app to restart it: the driver leaves the screens under More alone
		driver.device = false;
		driver.click("Refresh App");
		// The More screen finishes as the app quits.
		assertTrue(driver.runUntil(() -> driver.current.isFinishing(), 10000));
		// A refresh sets both the quitting and the restarting flag.
		assertTrue(application.getGlobalVars().quitingApp);
		assertTrue(application.getGlobalVars().restartingApp);
		driver.close();
	}
}
