/*
 * Signs in to rewards with a member number and PIN, then finishes every screen and clears the
 * in-memory rewards state and the stored points. It then relaunches and expects the start to
 * refill that state by itself. The later asserts on the details and transaction screens depend on
 * that refetch, because nothing else in the test restores the cleared values.
 */
package com.solbetor.finder.rewards;

import android.widget.EditText;

import com.solbetor.finder.AppDriver;
import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.R;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.application.GlobalVars;
import com.solbetor.finder.screens.home.MainScreen;
import com.solbetor.finder.screens.rewards.RewardsDetailsScreen;
import com.solbetor.finder.screens.rewards.RewardsScreen;
import com.solbetor.finder.screens.rewards.TransactionListScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job: account details and transactions of the signed-in account; the next start fetches the
 * account's details by itself.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardsAccountTest {

	@Test
	public void signedInAccountShowsItsDetailsAndTransactions() throws Exception {
		AppDriver driver = new AppDriver();
		driver.device = true;
		driver.startToMain();
		driver.click("Rewards");
		// Each runUntil result is asserted, so the test fails if its condition does not hold
		// before the given limit runs out.
		assertTrue(driver.runUntil(() -> driver.current instanceof RewardsScreen && texts(driver).contains("Sign In"), 20000));
		((EditText) driver.current.findViewById(R.id.rewards_card_back_member_number)).setText("6001000012");
		((EditText) driver.current.findViewById(R.id.rewards_card_back_pin)).setText("2468");
		driver.click("Sign In");
		assertTrue(driver.runUntil(() -> texts(driver).contains("Account Details"), 20000));

		// the app is closed and started again, as a new process: the start fetches the account
		while (driver.current != null) {
			driver.current.finish();
			driver.runUntil(() -> false, 200);
		}
		// These are the values the relaunch must fill again, so the asserts below can only pass if
		// the start fetched the account.
		GlobalVars globals = GBApplication.getInstance().getGlobalVars();
		globals.rewardsValidated = false;
		globals.rewardsResponse = null;
		new GBPreferenceManager(GBApplication.getInstance()).setPoints("");
		driver.launchApp();
		// Reaching MainScreen alone proves nothing about the fetch, so the wait also needs a
		// non-null rewardsResponse.
		assertTrue(driver.runUntil(() -> driver.current instanceof MainScreen && globals.rewardsResponse != null, 30000));
		assertTrue(globals.rewardsValidated);
		// Points come back as a formatted string with a thousands separator, so 1250 points must
		// read "1,250".
		assertEquals("1,250", new GBPreferenceManager(GBApplication.getInstance()).getPoints());

		driver.click("Rewards");
		assertTrue(driver.runUntil(() -> driver.current instanceof RewardsScreen && texts(driver).contains("Account Details"), 20000));
		driver.click("Account Details");
		assertTrue(driver.runUntil(() -> driver.current instanceof RewardsDetailsScreen, 20000));
		// containsAll checks only that each label and value is somewhere on screen, not their
		// order or pairing.
		assertTrue(texts(driver).containsAll(Arrays.asList("Name", "Ada Lovelace", "Points", "1,250", "Balance", "$12.50")));
		driver.current.onBackPressed();
		assertTrue(driver.runUntil(() -> driver.current instanceof RewardsScreen, 20000));

		driver.click("May 2024");
		assertTrue(driver.runUntil(() -> driver.current instanceof TransactionListScreen, 20000));
		// subList(0, 2) checks the first two rows in order: the May 14 entry must come before the
		// May 2 entry, newest first.
		assertEquals(Arrays.asList("May 14, 2024  Car wash", "May 2, 2024  Fuel purchase"), texts(driver).subList(0, 2));
		driver.click("May 14, 2024  Car wash");
		assertTrue(driver.runUntil(() -> driver.current instanceof RewardsDetailsScreen, 20000));
		assertTrue(texts(driver).containsAll(Arrays.asList("Finder Harbour Rd", "Amount", "$12.00", "Points", "+12")));
		driver.close();
	}

	/**
	 * Collects the texts under the current screen's whole window, so driver.current must be
	 * non-null when this is called.
	 */
	private static List<String> texts(AppDriver driver) {
		return AppDriver.texts(driver.current.getWindow().getDecorView());
	}
}
