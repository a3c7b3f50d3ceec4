package com.solbetor.finder.games;

import com.solbetor.finder.AppDriver;
import com.solbetor.finder.screens.games.GamesHomeScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** Job 10, the device turned on the games home: the home is made again with its games. */
@RunWith(RobolectricTestRunner.class)
public class GamesHomeRotationTest {

	@Test
	public void theGamesHomeComesBackAfterTheDeviceTurns() throws Exception {
		AppDriver driver = GamesSteps.startAtGamesHome();
		driver.rotate();
		assertTrue(driver.runUntil(() -> driver.current instanceof GamesHomeScreen && GamesSteps.shows(driver, "Play Spin and Win"), 20000));
		driver.close();
	}
}
