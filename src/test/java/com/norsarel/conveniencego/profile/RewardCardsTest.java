/*
 * Goes through a reward card's life on the Rewards tab: a refused number, a saved card, a rename,
 * a read of congo.db and a delete. The database is opened read-only once and queried after each
 * step, so each query sees what the app wrote by then.
 */
package com.norsarel.conveniencego.profile;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.profile.activities.ProfileActivity;
import com.norsarel.conveniencego.profile.activities.RewardCardFormActivity;
import com.norsarel.conveniencego.util.CryptoUtil;
import com.solbetor.finder.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Job 3: My Cards, Rewards: a payment card number is refused; a reward card is added with its identifier type, renamed, deleted; kept encrypted. */
@RunWith(RobolectricTestRunner.class)
public class RewardCardsTest {

	@Test
	public void aRewardCardIsAddedEditedAndDeleted() throws Exception {
		AppDriver driver = ProfileSteps.open("My Cards", ProfileActivity.class);
		ProfileSteps.tab(driver, "rewards");
		driver.clickItem("Add a new reward card");
		assertTrue(driver.runUntil(() -> driver.current instanceof RewardCardFormActivity, 5000));
		// The form starts on the Finder Rewards account, which is why the saved card is listed
		// under that name.
		assertTrue(ProfileSteps.texts(driver).contains("Finder Rewards"));
		ProfileSteps.type(driver.current.getWindow().getDecorView(), R.id.congo_activity_reward_card_editText_cardnumber, "4111111111");
		driver.click("Save");
		assertTrue(AppDriver.texts(AppDriver.dialog().getWindow().getDecorView()).contains("Invalid card number"));
		driver.click("OK");
		// The form stays open after the refusal, so typing replaces the number in place.
		ProfileSteps.type(driver.current.getWindow().getDecorView(), R.id.congo_activity_reward_card_editText_cardnumber, "6012345678");
		driver.click("Save");
		assertTrue(driver.runUntil(() -> driver.current instanceof ProfileActivity && ProfileSteps.texts(driver).contains("Finder Rewards x5678"), 5000));

		driver.clickItem("Finder Rewards x5678");
		assertTrue(driver.runUntil(() -> driver.current instanceof RewardCardFormActivity, 5000));
		ProfileSteps.type(driver.current.getWindow().getDecorView(), R.id.congo_activity_reward_card_editText_nickname, "Key tag");
		driver.click("Save");
		assertTrue(driver.runUntil(() -> driver.current instanceof ProfileActivity && ProfileSteps.texts(driver).contains("Key tag"), 5000));

		SQLiteDatabase db = SQLiteDatabase.openDatabase(driver.current.getDatabasePath("congo.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		try (Cursor row = db.rawQuery("SELECT nickname, cardNumber, loyaltyIdType, cardSetupPayment FROM congo_reward", null)) {
			// One row after the rename: saving an opened card updates it rather than adding
			// another.
			assertEquals(1, row.getCount());
			row.moveToFirst();
			assertEquals("Key tag", row.getString(0));
			// The column holds the encrypted number, not the plain one, and CryptoUtil.dencrypt
			// must turn it back.
			assertNotEquals("6012345678", row.getString(1));
			assertEquals("6012345678", CryptoUtil.dencrypt(row.getString(1)));
			// No type was chosen, so the stored identifier type is CardNumber and payment use
			// stays off.
			assertEquals("CardNumber", row.getString(2));
			assertEquals(0, row.getInt(3));
		}

		driver.clickItem("Finder Rewards x5678");
		assertTrue(driver.runUntil(() -> driver.current instanceof RewardCardFormActivity, 5000));
		driver.click("Delete");
		// Delete asks for confirmation in a dialog; OK is clicked there because click searches the
		// dialog in front first.
		driver.click("OK");
		assertTrue(driver.runUntil(() -> driver.current instanceof ProfileActivity, 5000));
		assertFalse(ProfileSteps.texts(driver).contains("Finder Rewards x5678"));
		try (Cursor row = db.rawQuery("SELECT * FROM congo_reward", null)) {
			assertEquals(0, row.getCount());
		}
		db.close();
		driver.close();
	}
}
