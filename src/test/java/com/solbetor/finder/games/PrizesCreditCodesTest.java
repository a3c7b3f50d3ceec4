package com.solbetor.finder.games;

import com.solbetor.finder.AppDriver;
import com.solbetor.finder.screens.games.ActivePrizesScreen;
import com.solbetor.finder.screens.games.CodeEntryScreen;
import com.solbetor.finder.screens.games.GamesHomeScreen;
import com.solbetor.finder.screens.games.PrizesScreen;
import com.solbetor.finder.screens.home.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import BradeVik.StyledEditTextView;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job 15: the Spin and Win prize and credit legend (each prize's count, end date and value), the
 * prizes on offer, and credit codes: a code adds its credits once, an empty, used or unknown code
 * gets its answer (after the prizes on offer too), and the games home shows the new credits.
 */
@RunWith(RobolectricTestRunner.class)
public class PrizesCreditCodesTest {

	@Test
	public void prizesShowAndACreditCodeCountsOnce() throws Exception {
		AppDriver driver = new AppDriver();
		driver.device = true;
		driver.startToMain();
		GamesSteps.openGamesHome(driver);

		driver.click("Spin and Win prizes");
		assertTrue(driver.runUntil(() -> driver.current instanceof PrizesScreen && GamesSteps.shows(driver, "Free Car Wash"), 20000));
		assertTrue(GamesSteps.shows(driver, "Large Coffee"));
		assertTrue(GamesSteps.shows(driver, "80"));
		assertLabels(driver);
		assertFalse(GamesSteps.shows(driver, "_Unstyled"));
		GamesSteps.back(driver, GamesHomeScreen.class);

		openCodeEntry(driver);
		// An unknown code gets its own answer, and no credits are added.
		redeem(driver, "NOCODE", "The code NOCODE is not a credit code.");
		GamesSteps.back(driver, GamesHomeScreen.class);

		driver.click("Prizes on offer");
		assertTrue(driver.runUntil(() -> driver.current instanceof ActivePrizesScreen && GamesSteps.shows(driver, "Snack Bar"), 20000));
		assertLabels(driver);
		GamesSteps.back(driver, GamesHomeScreen.class);

		// signed in now, the code entry opens with no dialog of its own: the empty code's message is the next one
		openCodeEntry(driver);
		// An empty code is refused before any credits change.
		redeem(driver, "", "Please enter a credit code.");
		// 10 credits on top of the starting 30 gives 40.
		redeem(driver, "FREE10", "10 credits were added. You have 40 credits.");
		// The same code a second time is refused, so the credits stay at 40.
		redeem(driver, "FREE10", "The code FREE10 has already been used.");

		GamesSteps.back(driver, GamesHomeScreen.class);
		GamesSteps.back(driver, MainScreen.class);
		GamesSteps.openGamesHome(driver);
		// The home reloads from the server, so 40 shows that the code was counted once.
		assertTrue(GamesSteps.shows(driver, "40"));
		driver.close();
	}

	/** The Free Car Wash's count, end date and value, as the legend's data and the prizes on offer word them. */
	private static void assertLabels(AppDriver driver) {
		assertTrue(GamesSteps.shows(driver, "Prizes Available: 5"));
		assertTrue(GamesSteps.shows(driver, "Ends: 12/31/2030"));
		assertTrue(GamesSteps.shows(driver, "Retail Value: $12.00"));
	}

	private static void openCodeEntry(AppDriver driver) {
		driver.click("Get More");
		assertTrue(driver.runUntil(() -> driver.current instanceof CodeEntryScreen && GamesSteps.shows(driver, "Redeem"), 20000));
	}

	private static void redeem(AppDriver driver, String code, String answer) {
		// The first styled edit field on the screen is the code field.
		GamesSteps.views(driver, StyledEditTextView.class).get(0).setText(code);
		driver.click("Redeem");
		assertTrue(driver.runUntil(() -> GamesSteps.dialogShows(answer), 10000));
		// OK closes the answer, so the next redeem waits on a new dialog.
		driver.click("OK");
	}
}
