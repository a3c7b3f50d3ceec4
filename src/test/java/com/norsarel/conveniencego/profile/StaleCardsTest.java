/*
 * Stores one payment card and two reward cards that all carry id 9, leaves My Cards and opens it
 * again. It then expects the payment list and both congo.db tables to be empty. The reward cards
 * that other tests store carry account id 1 and are kept, while these carry 9.
 */
package com.norsarel.conveniencego.profile;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norsarel.conveniencego.congo.model.profile.PaymentCard;
import com.norsarel.conveniencego.congo.model.profile.RewardCard;
import com.norsarel.conveniencego.profile.activities.ProfileActivity;
import com.norsarel.conveniencego.profile.managers.PaymentManager;
import com.norsarel.conveniencego.profile.managers.RewardManager;
import com.solbetor.finder.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job 5: stored cards of a payment or a loyalty account the company no longer accepts are removed
 * when My Cards opens, each of them.
 */
@RunWith(RobolectricTestRunner.class)
public class StaleCardsTest {

	@Test
	public void aCardTheCompanyNoLongerTakesIsRemoved() throws Exception {
		AppDriver driver = ProfileSteps.open("My Cards", ProfileActivity.class);
		PaymentCard card = new PaymentCard();
		card.setNickname("Old card");
		card.setCardNumber("371449635398431");
		card.setCardTypeName("Amex");
		card.setPaymentType(1);
		card.setPaymentId(9);
		PaymentManager.getInstance(driver.current).addCard(card);
		// Two reward cards of the same account make the check cover each stored card, not only the
		// first one found.
		for (String number : new String[] {"6011111111", "6022222222"}) {
			RewardCard reward = new RewardCard();
			reward.setNickname("Old rewards " + number);
			reward.setCardNumber(number);
			reward.setLoyaltyAccountName("Old Rewards");
			reward.setLoyaltyAccountId(9);
			reward.setLoyaltyIdentifierId(1);
			RewardManager.getInstance(driver.current).addCard(reward);
		}
		driver.current.finish();
		driver.runUntil(() -> !(driver.current instanceof ProfileActivity), 5000);

		// Reopening is what runs the removal; the cards were added while the screen was already
		// open.
		driver.click("My Cards");
		assertTrue(driver.runUntil(() -> driver.current instanceof ProfileActivity, 15000));
		ProfileSteps.tab(driver, "payment");
		// The entry would read the type name and the last four digits, 8431.
		assertFalse(ProfileSteps.texts(driver).contains("Amex x8431"));
		SQLiteDatabase db = SQLiteDatabase.openDatabase(driver.current.getDatabasePath("congo.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		try (Cursor row = db.rawQuery("SELECT * FROM congo_payment", null)) {
			assertEquals(0, row.getCount());
		}
		try (Cursor row = db.rawQuery("SELECT * FROM congo_reward", null)) {
			assertEquals(0, row.getCount());
		}
		db.close();
		driver.close();
	}
}
