/*
 * Drives a start with no server to reach: a dialog appears, Try Again brings a dialog back while
 * InitScreen stays current, and Yes moves on to LimitedFunctionalityScreen.
 */
package com.solbetor.finder;

import com.solbetor.finder.screens.InitScreen;
import com.solbetor.finder.screens.LimitedFunctionalityScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** A start with the server down shows the error dialog; retry asks again, Yes opens limited mode. */
@RunWith(RobolectricTestRunner.class)
public class FailedStartTest {

	@Test
	public void serverDownOffersRetryAndLimitedFunctionality() throws Exception {
		AppDriver driver = new AppDriver();
		// Closing the driver before the launch is what leaves the start without its server.
		driver.close();
		driver.launchApp();
		assertTrue(driver.runUntil(() -> AppDriver.dialog() != null, 30000));
		driver.click("Try Again");
		assertTrue(driver.runUntil(() -> AppDriver.dialog() != null, 30000));
		assertTrue(driver.current instanceof InitScreen);
		driver.click("Yes");
		assertTrue(driver.runUntil(() -> driver.current instanceof LimitedFunctionalityScreen, 10000));
	}
}
