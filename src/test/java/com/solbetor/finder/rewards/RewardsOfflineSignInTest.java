/*
 * Opens the rewards screen on a device-mode driver and removes every network from the shadow
 * connectivity manager. It then signs in with a card number and PIN, and checks that no dialog is
 * left, the screen's buttons are enabled and the card is still not validated. The type and texts
 * helpers come from RewardsSignInTest.
 */
package com.solbetor.finder.rewards;

import android.content.Context;
import android.net.ConnectivityManager;

import com.solbetor.finder.AppDriver;
import com.solbetor.finder.R;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.screens.rewards.RewardsScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.solbetor.finder.rewards.RewardsSignInTest.texts;
import static com.solbetor.finder.rewards.RewardsSignInTest.type;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job: rewards sign in tapped with no network: the loading dialog closes and the screen stays usable. */
@RunWith(RobolectricTestRunner.class)
public class RewardsOfflineSignInTest {

	@Test
	public void signInOfflineClosesTheLoadingDialog() throws Exception {
		AppDriver driver = new AppDriver();
		driver.device = true;
		driver.startToMain();
		driver.click("Rewards");
		assertTrue(driver.runUntil(() -> driver.current instanceof RewardsScreen && texts(driver).contains("Sign In"), 20000));
		RewardsScreen screen = (RewardsScreen) driver.current;
		ConnectivityManager connectivity = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both calls are made: the network list is cleared, and the active network info is set to
		// null so the screen sees no connection.
		shadowOf(connectivity).clearAllNetworks();
		shadowOf(connectivity).setActiveNetworkInfo(null);

		type(screen, R.id.rewards_card_back_member_number, "6001000029");
		type(screen, R.id.rewards_card_back_pin, "1357");
		driver.click("Sign In");
		// The condition is never true, so this just runs the app for 500 ms to let the sign-in
		// attempt finish.
		driver.runUntil(() -> false, 500);
		assertNull(AppDriver.dialog());
		assertTrue(screen.isButtonsEnabled());
		assertFalse(GBApplication.getInstance().getGlobalVars().rewardsValidated);
		driver.close();
	}
}
