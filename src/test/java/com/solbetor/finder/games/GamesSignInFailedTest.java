package com.solbetor.finder.games;

import com.solbetor.finder.AppDriver;
import com.solbetor.finder.screens.games.GamesHomeScreen;
import com.solbetor.finder.screens.games.spinandwin.SpinAndWinGameScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 10, sign-in failing: the game tells the player why, and leaves when the player has read it. */
@RunWith(RobolectricTestRunner.class)
public class GamesSignInFailedTest {

	@Test
	public void theFailureStaysShownUntilThePlayerClosesIt() throws Exception {
		AppDriver driver = GamesSteps.startAtGamesHome();
		// the server goes away before the game signs the device in
		driver.close();
		driver.click("Play Spin and Win");
		assertTrue(driver.runUntil(() -> driver.current instanceof SpinAndWinGameScreen && AppDriver.dialog() != null, 20000));
		driver.runUntil(() -> false, 1000);
		assertTrue(driver.current instanceof SpinAndWinGameScreen);
		assertNotNull(AppDriver.dialog());
		driver.click("OK");
		assertTrue(driver.runUntil(() -> driver.current instanceof GamesHomeScreen, 10000));
	}
}
