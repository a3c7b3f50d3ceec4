/*
 * Plays Spin and Win twice with the driver in device mode, then opens the game's menu and checks
 * the credits the games home shows afterwards. After each spin it reads the screen's private
 * fields by reflection. It compares the server's spin payload with the image each of the three
 * ReelView strips stopped on. A running credit count starts at 30, loses 3 per spin and gains each
 * prize. The game screen must show that count, and so must the games home once reopened. Help and
 * Terms from the popup menu must open screens on the local server's paths.
 */
package com.solbetor.finder.games;

import android.view.MenuItem;
import android.widget.ImageButton;
import android.widget.PopupMenu;

import com.solbetor.finder.AppDriver;
import com.solbetor.finder.entities.games.ReelState;
import com.solbetor.finder.entities.queries.responses.payloads.GamesSpinAndWinSpinPayload;
import com.solbetor.finder.screens.CancellingWebviewActivity;
import com.solbetor.finder.screens.games.AgreementScreen;
import com.solbetor.finder.screens.games.GamesHomeScreen;
import com.solbetor.finder.screens.games.spinandwin.SpinAndWinGameScreen;
import com.solbetor.finder.screens.games.spinandwin.components.ReelView;
import com.solbetor.finder.screens.home.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 11: Spin and Win from the games home: each spin's reels stop on the server's result, the
 * payout and credits follow it and the games home agrees afterwards; help and terms open from the
 * game's menu.
 */
@RunWith(RobolectricTestRunner.class)
public class SpinAndWinTest {

	@Test
	public void theReelsStopOnTheServersSpinAndTheCreditsFollow() throws Exception {
		AppDriver driver = new AppDriver();
		// Device mode lets the clock run, so the reels' delayed work advances; the back steps
		// below also rely on it to return to the covered screen.
		driver.device = true;
		driver.startToMain();
		GamesSteps.openGamesHome(driver);
		GamesSteps.playAndAgree(driver, "Play Spin and Win", SpinAndWinGameScreen.class);
		SpinAndWinGameScreen game = (SpinAndWinGameScreen) driver.current;

		int credits = 30;
		for (int spin = 0; spin < 2; spin++) {
			game.getWindow().getDecorView().findViewWithTag("3").performClick();
			// The wait ends once isSpinningReels turns false, when the reels have stopped and
			// spinPayload holds this spin's answer.
			assertTrue(driver.runUntil(() -> !(Boolean) GamesSteps.field(game, "isSpinningReels"), 30000));
			GamesSpinAndWinSpinPayload result = GamesSteps.field(game, "spinPayload");
			ReelState reels = result.getReelState();
			List<ReelView> reelViews = GamesSteps.views(driver, ReelView.class);
			for (int i = 0; i < 3; i++) {
				int[] strip = GamesSteps.field(reelViews.get(i), "reels");
				int shown = GamesSteps.field(reelViews.get(i), "currentReelImage");
				// Each reel view keeps a strip of image ids and the index shown. For example, with
				// strip {5, 2, 7} and shown 1, the reel shows 2, so the server's index for that
				// reel must be 2.
				assertEquals((int) reels.getReelIndexes().get(i), strip[shown]);
			}
			// Example: from 30, a prize of 10 gives 30 + 10 − 3 = 37; expected copies it because
			// the lambda needs an effectively final value.
			credits += result.getPrizeCredits() - 3;
			int expected = credits;
			assertTrue(GamesSteps.shows(driver, String.valueOf(result.getPrizeCredits())));
			assertTrue(driver.runUntil(() -> GamesSteps.shows(driver, String.valueOf(expected)), 10000));
			// Closing any dialog here keeps click, which searches the dialog in front first,
			// working on the screen later.
			if (result.getWinOutcome() == 2) {
				driver.click("Keep Playing");
			} else if (AppDriver.dialog() != null) {
				driver.click("Cancel");
			}
		}

		// The first ImageButton is taken as the menu button; it is clicked again later because the
		// same game screen comes back.
		ImageButton menu = GamesSteps.views(driver, ImageButton.class).get(0);
		menu.performClick();
		chooseFromMenu("Help");
		assertTrue(driver.runUntil(() -> driver.current instanceof CancellingWebviewActivity, 10000));
		// The web screen gets its address in the "entry" extra, which must start with the local
		// server's URL that the driver set as WebUrl.
		assertEquals(driver.server.getUrl() + "/Games/Help.html", driver.current.getIntent().getStringExtra("entry"));
		GamesSteps.back(driver, SpinAndWinGameScreen.class);
		menu.performClick();
		chooseFromMenu("Terms and Conditions");
		assertTrue(driver.runUntil(() -> driver.current instanceof AgreementScreen, 10000));
		assertEquals(driver.server.getUrl() + "/Games/Terms.html", driver.current.getIntent().getStringExtra("entry"));
		// Opened from the menu, the terms screen offers no I Agree, unlike before the first play.
		assertFalse(GamesSteps.shows(driver, "I Agree"));

		GamesSteps.back(driver, SpinAndWinGameScreen.class);
		GamesSteps.back(driver, GamesHomeScreen.class);
		// the game's threads end with it
		assertTrue(driver.runUntil(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(thread -> thread.getClass().getName().startsWith(SpinAndWinGameScreen.class.getName() + "$")), 5000));
		// Reopening the games home from the main screen makes it load and show the credits again.
		GamesSteps.back(driver, MainScreen.class);
		GamesSteps.openGamesHome(driver);
		assertTrue(GamesSteps.shows(driver, String.valueOf(credits)));
		driver.close();
	}

	/**
	 * Finds the latest popup menu's item with this title and calls the popup's click listener, as
	 * a tap would; throws AssertionError when no item matches.
	 */
	private static void chooseFromMenu(String title) {
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		for (int i = 0; i < popup.getMenu().size(); i++) {
			MenuItem item = popup.getMenu().getItem(i);
			if (title.contentEquals(item.getTitle())) {
				shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
				return;
			}
		}
		throw new AssertionError("The menu has no " + title);
	}
}
