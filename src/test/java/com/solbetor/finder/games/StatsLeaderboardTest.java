/*
 * Plays one Spin and Win spin, then checks that the stats, the leaderboard name and the
 * leaderboard agree with it. The credits the spin won are read from the game screen's own spin
 * payload, so every later check compares against the server's answer rather than a fixed number.
 * Saving the name happens on the stats screen, and the same name then identifies the player's row
 * on the leaderboard and in "My Rank".
 */
package com.solbetor.finder.games;

import android.view.View;

import com.solbetor.finder.AppDriver;
import com.solbetor.finder.entities.queries.responses.payloads.GamesSpinAndWinSpinPayload;
import com.solbetor.finder.screens.games.GamesHomeScreen;
import com.solbetor.finder.screens.games.LeaderScreen;
import com.solbetor.finder.screens.games.StatsScreen;
import com.solbetor.finder.screens.games.spinandwin.SpinAndWinGameScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import BradeVik.StyledEditTextView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 13 and 14: after a spin, the stats count it; an empty leaderboard name is refused on the
 * screen and a name is saved; the leaderboard then shows the player by that name with the credits
 * the spin won, and "My Rank" finds the player.
 */
@RunWith(RobolectricTestRunner.class)
public class StatsLeaderboardTest {

	@Test
	public void theStatsNameAndLeaderboardAgreeWithTheSpin() throws Exception {
		AppDriver driver = new AppDriver();
		driver.device = true;
		driver.startToMain();
		GamesSteps.openGamesHome(driver);
		GamesSteps.playAndAgree(driver, "Play Spin and Win", SpinAndWinGameScreen.class);
		SpinAndWinGameScreen game = (SpinAndWinGameScreen) driver.current;
		// Clicking the view tagged "3" starts a spin; the next line knows it has ended only by the
		// screen's private isSpinningReels flag.
		game.getWindow().getDecorView().findViewWithTag("3").performClick();
		assertTrue(driver.runUntil(() -> !(Boolean) GamesSteps.field(game, "isSpinningReels"), 30000));
		// Read only after the reels stop, so the payload holds this spin's result.
		int won = GamesSteps.<GamesSpinAndWinSpinPayload>field(game, "spinPayload").getPrizeCredits();
		// A win can raise one dialog after another; each is closed, by Keep Playing when offered
		// and otherwise Cancel, until none is left.
		while (AppDriver.dialog() != null) {
			driver.click(GamesSteps.dialogShows("Keep Playing") ? "Keep Playing" : "Cancel");
		}
		GamesSteps.back(driver, GamesHomeScreen.class);

		driver.click("See my stats");
		assertTrue(driver.runUntil(() -> driver.current instanceof StatsScreen && GamesSteps.shows(driver, "Overall"), 20000));
		driver.click("Save name");
		// Checked at once, without waiting, so the empty name is refused on the screen itself
		// before any server reply.
		assertTrue(GamesSteps.dialogShows("Please enter a name for the leaderboard."));
		driver.click("OK");
		GamesSteps.views(driver, StyledEditTextView.class).get(0).setText("Speedy");
		driver.click("Save name");
		assertTrue(driver.runUntil(() -> GamesSteps.dialogShows("Your leaderboard name is now Speedy."), 10000));
		driver.click("OK");
		assertTrue(GamesSteps.shows(driver, "Speedy"));
		// Opens the per-game rows; one spin so far, so Plays must read 1 and Credits won the
		// spin's prize.
		driver.clickItem("Spin and Win");
		assertTrue(driver.runUntil(() -> GamesSteps.shows(driver, "Plays"), 5000));
		assertEquals("1", valueOf(driver, "Plays"));
		assertEquals(String.valueOf(won), valueOf(driver, "Credits won"));

		GamesSteps.back(driver, GamesHomeScreen.class);
		driver.click("See the leaderboard");
		assertTrue(driver.runUntil(() -> driver.current instanceof LeaderScreen && GamesSteps.shows(driver, "Speedy"), 20000));
		// On the leaderboard the text after the name is the player's credits, which must equal the
		// single spin's win.
		assertEquals(String.valueOf(won), valueOf(driver, "Speedy"));
		((View) findText(driver, "My Rank").getParent()).performClick();
		// "My Rank" is clicked through the label's parent row; the check passes once any loading
		// dialog is gone and the player's name is shown.
		assertTrue(driver.runUntil(() -> AppDriver.dialog() == null && GamesSteps.shows(driver, "Speedy"), 10000));
		driver.close();
	}

	/** The text shown right after name on the screen (a row's value). */
	private static String valueOf(AppDriver driver, String name) {
		// Texts come in view-tree order, so a row's value follows its name.
		java.util.List<String> texts = AppDriver.texts(driver.current.getWindow().getDecorView());
		// The last occurrence of name is used, so an earlier text with the same words is passed
		// over. If name is missing, lastIndexOf gives -1 and the first text is returned; if name
		// is the last text, get throws IndexOutOfBoundsException.
		return texts.get(texts.lastIndexOf(name) + 1).trim();
	}

	private static View findText(AppDriver driver, String text) {
		for (android.widget.TextView view : GamesSteps.views(driver, android.widget.TextView.class)) {
			// contentEquals compares against the CharSequence getText returns, which may be styled
			// rather than a String.
			if (text.contentEquals(view.getText())) {
				return view;
			}
		}
		// The first match in tree order wins; none at all fails the test here.
		throw new AssertionError("Nothing shows " + text);
	}
}
