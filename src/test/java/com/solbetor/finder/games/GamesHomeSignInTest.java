/*
 * Walks the games home from guest to signed-in player: before any game it shows Guest and
 * GamesController reports no sign-in, then playing Spin and Win and agreeing to the terms signs
 * the device in. Leaving and reopening the home checks that the signed-in state stuck, showing the
 * player's label and 30 credits. A web game's tap is checked last, by the address it hands to the
 * web view.
 */
package com.solbetor.finder.games;

import com.solbetor.finder.AppDriver;
import com.solbetor.finder.controllers.GamesController;
import com.solbetor.finder.screens.CancellingWebviewActivity;
import com.solbetor.finder.screens.games.GamesHomeScreen;
import com.solbetor.finder.screens.games.spinandwin.SpinAndWinGameScreen;
import com.solbetor.finder.screens.home.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job 10: the games home as a guest, the device's sign-in and the terms before the first game, the
 * home as the signed-in player, and a web game opening the address its entry gives.
 */
@RunWith(RobolectricTestRunner.class)
public class GamesHomeSignInTest {

	@Test
	public void theDeviceSignsInAgreesToTheTermsAndTheHomeShowsThePlayer() throws Exception {
		AppDriver driver = new AppDriver();
		driver.device = true;
		driver.startToMain();
		GamesSteps.openGamesHome(driver);
		assertTrue(GamesSteps.shows(driver, "Guest"));
		assertFalse(GamesController.isSignedIn(driver.current));

		GamesSteps.playAndAgree(driver, "Play Spin and Win", SpinAndWinGameScreen.class);
		assertTrue(GamesController.isSignedIn(driver.current));
		// The label the home is expected to show is built from the controller's id, with an empty
		// string as the fallback argument, so it follows whatever id the sign-in produced.
		String player = "Player " + GamesController.getId(driver.current, "");
		assertTrue(driver.runUntil(() -> GamesSteps.shows(driver, "30"), 10000));

		GamesSteps.back(driver, GamesHomeScreen.class);
		GamesSteps.back(driver, MainScreen.class);
		GamesSteps.openGamesHome(driver);
		assertTrue(GamesSteps.shows(driver, player));
		assertTrue(GamesSteps.shows(driver, "30"));

		driver.click("Play Road Trip Trivia");
		assertTrue(driver.runUntil(() -> driver.current instanceof CancellingWebviewActivity, 10000));
		// The web view screen gets the game's address as its "entry" extra, made from the test
		// server's base URL plus the entry's path.
		assertEquals(driver.server.getUrl() + "/MobileAppGames/TestGame", driver.current.getIntent().getStringExtra("entry"));
		driver.close();
	}
}
