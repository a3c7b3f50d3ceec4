/*
 * Runs a full start against the local server and checks what it leaves behind. After the
 * first-start dialog (the push notification question) is answered No, MainScreen is reached. A
 * device id other than "0" is held both in the global variables and in the preferences, and the
 * server's home button order has 14 entries.
 */
package com.solbetor.finder;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.screens.home.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The start: InitScreen through pre-init, init against the server and post-init to MainScreen. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

	@Test
	public void startEndsOnTheMainScreenWithTheServersSettings() throws Exception {
		AppDriver driver = new AppDriver();
		driver.launchApp();
		assertTrue(driver.runUntil(() -> AppDriver.dialog() != null, 30000));
		driver.click("No");
		assertTrue(driver.runUntil(() -> driver.current instanceof MainScreen, 30000));

		GBApplication application = GBApplication.getInstance();
		String deviceId = application.getGlobalVars().getDeviceID(application);
		assertNotEquals("0", deviceId);
		assertEquals(deviceId, new GBPreferenceManager(application).getDeviceId());
		assertEquals(14, application.getAppSettings().getHomeButtonOrder().size());
		// The grid's labels are waited for rather than read once, since the check runs right after
		// the screen turns current.
		assertTrue(driver.runUntil(() -> AppDriver.texts(driver.current.getWindow().getDecorView()).contains("Near Me"), 10000));
		driver.close();
	}
}
