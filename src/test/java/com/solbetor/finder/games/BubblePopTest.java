package com.solbetor.finder.games;

import android.view.MotionEvent;

import com.solbetor.finder.AppDriver;
import com.solbetor.finder.entities.games.PopBubbleOutcomes;
import com.solbetor.finder.entities.queries.responses.payloads.GamesPopBubbleCardPayload;
import com.solbetor.finder.entities.queries.responses.payloads.GamesPopBubbleInitPayload;
import com.solbetor.finder.screens.games.GamesHomeScreen;
import com.solbetor.finder.screens.games.bubblepop.BubblePopGameScreen;
import com.solbetor.finder.screens.games.bubblepop.components.BubblePopButton;
import com.solbetor.finder.screens.games.bubblepop.components.BubblePopPlayButton;
import com.solbetor.finder.screens.home.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 12: a Bubble Pop card from the games home: the player pops five bubbles, each shows its
 * outcome from the server's card, a win is marked on the bubbles that match the award, the credits
 * shown follow and the games home agrees afterwards.
 */
@RunWith(RobolectricTestRunner.class)
// a phone's screen: the nine bubbles need their room (on a smaller one a squeezed bubble cannot move)
@Config(qualifiers = "w360dp-h640dp")
public class BubblePopTest {

	@Test
	public void aCardsPopsShowTheServersOutcomesAndTheCreditsFollow() throws Exception {
		AppDriver driver = new AppDriver();
		driver.device = true;
		driver.startToMain();
		GamesSteps.openGamesHome(driver);
		GamesSteps.playAndAgree(driver, "Play Bubble Pop", BubblePopGameScreen.class);
		BubblePopGameScreen screen = (BubblePopGameScreen) driver.current;

		GamesSteps.views(driver, BubblePopPlayButton.class).get(0).performClick();
		List<BubblePopButton> bubbles = GamesSteps.views(driver, BubblePopButton.class);
		// Bubble 8 is the ninth and last, so once it is ready all nine can take a touch.
		assertTrue(driver.runUntil(() -> bubbles.get(8).isReady(), 20000));
		for (int i = 0; i < 5; i++) {
			// A single down event at 1,1 lands inside the bubble; that is enough to pop it.
			bubbles.get(i).onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
			assertEquals(BubblePopButton.GOOD_POP, bubbles.get(i).getState());
		}
		GamesPopBubbleCardPayload card = GamesSteps.field(screen, "popBubbleCardPayload");
		for (int i = 0; i < 5; i++) {
			PopBubbleOutcomes outcome = card.getPopOutcomes().get(i);
			// A bubble is marked a win only if its outcome's type is 1 and its credits equal the
			// card's award; all other bubbles must stay unmarked.
			assertEquals(outcome.getType() == 1 && outcome.getCredits() == card.getAwardedCredits(), bubbles.get(i).isCreditsWin());
		}
		// Start at 30, pay 3 for the card and add the award: with an award of 10 that gives 37.
		int credits = 30 - 3 + card.getAwardedCredits();
		GamesPopBubbleInitPayload game = GamesSteps.field(screen, "popBubbleInitPayload");
		assertTrue(driver.runUntil(() -> game.getBaseCredits() == credits, 10000));
		// a win asks for a leaderboard name or shows the prize; the game goes on when that is closed
		while (AppDriver.dialog() != null) {
			driver.click(GamesSteps.dialogShows("Keep Playing") ? "Keep Playing" : "Cancel");
		}
		// The label is read from the layout's field because the credits are only drawn.
		assertTrue(driver.runUntil(() -> String.valueOf(credits).equals(GamesSteps.field(GamesSteps.field(screen, "cloudsLayout"), "creditsLabel")), 10000));
		GamesSteps.back(driver, GamesHomeScreen.class);
		GamesSteps.back(driver, MainScreen.class);
		// Reopening the home loads the credits again, so they must come from the server's saved
		// count.
		GamesSteps.openGamesHome(driver);
		assertTrue(GamesSteps.shows(driver, String.valueOf(credits)));
		driver.close();
	}
}
