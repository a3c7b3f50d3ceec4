/*
 * Adds a plain reward card, then a second card switched to the fuel card identifier type. A
 * payment card's number is refused for it, and another number is saved with payment use ticked.
 * The payment tab and congo.db must show the fuel card there. It is then opened from the payment
 * list and payment is unticked, and the same row must change while the first card stays.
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
import static org.junit.Assert.assertTrue;

/**
 * A fuel card (the second identifier type, which may pay): a payment card's number is refused
 * though it fits the type's rules; a fuel card number chosen for payment is listed with the
 * payment cards too, and edited from that list it is the card that changes.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardCardForPaymentTest {

	@Test
	public void aFuelCardMayPayButAPaymentCardNumberIsRefused() throws Exception {
		AppDriver driver = ProfileSteps.open("My Cards", ProfileActivity.class);
		ProfileSteps.tab(driver, "rewards");
		driver.clickItem("Add a new reward card");
		assertTrue(driver.runUntil(() -> driver.current instanceof RewardCardFormActivity, 5000));
		// This first card keeps the form's default identifier type; it is the card that must come
		// through the later edit untouched.
		ProfileSteps.type(driver.current.getWindow().getDecorView(), R.id.congo_activity_reward_card_editText_cardnumber, "6098765432");
		ProfileSteps.type(driver.current.getWindow().getDecorView(), R.id.congo_activity_reward_card_editText_nickname, "Keyring");
		driver.click("Save");
		assertTrue(driver.runUntil(() -> driver.current instanceof ProfileActivity && ProfileSteps.texts(driver).contains("Keyring"), 5000));

		driver.clickItem("Add a new reward card");
		assertTrue(driver.runUntil(() -> driver.current instanceof RewardCardFormActivity, 5000));
		driver.click("Card number");
		// Tapping the type control shows the choices, and clickItem picks the fuel card type from
		// the dialog in front or else the screen.
		driver.clickItem("Fuel card number");
		ProfileSteps.type(driver.current.getWindow().getDecorView(), R.id.congo_activity_reward_card_editText_cardnumber, "6011000990139424");
		driver.click("Save");
		assertTrue(AppDriver.texts(AppDriver.dialog().getWindow().getDecorView()).contains("Invalid card number"));
		driver.click("OK");

		// The same form stays open after the error, so the number is only replaced; the fuel type
		// chosen above still holds.
		ProfileSteps.type(driver.current.getWindow().getDecorView(), R.id.congo_activity_reward_card_editText_cardnumber, "7012345678901234");
		driver.click("Also use this card for payment");
		driver.click("Save");
		// No nickname was typed, so the entry shows the account name and the last four digits:
		// 7012345678901234 gives x1234.
		assertTrue(driver.runUntil(() -> driver.current instanceof ProfileActivity && ProfileSteps.texts(driver).contains("Finder Rewards x1234"), 5000));
		ProfileSteps.tab(driver, "payment");
		assertTrue(ProfileSteps.texts(driver).contains("Finder Rewards x1234"));

		SQLiteDatabase db = SQLiteDatabase.openDatabase(driver.current.getDatabasePath("congo.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		// Only the fuel card is stored with the AccountNumber identifier type, so exactly one row
		// matches and its payment flag is 1.
		try (Cursor row = db.rawQuery("SELECT cardSetupPayment FROM congo_reward WHERE loyaltyIdType = ?", new String[] {"AccountNumber"})) {
			assertEquals(1, row.getCount());
			row.moveToFirst();
			assertEquals(1, row.getInt(0));
		}

		// edited from the payment list: the fuel card itself stops paying, the other reward card stays
		driver.clickItem("Finder Rewards x1234");
		assertTrue(driver.runUntil(() -> driver.current instanceof RewardCardFormActivity, 5000));
		driver.click("Also use this card for payment");
		driver.click("Save");
		assertTrue(driver.runUntil(() -> driver.current instanceof ProfileActivity, 5000));
		ProfileSteps.tab(driver, "payment");
		assertFalse(ProfileSteps.texts(driver).contains("Finder Rewards x1234"));
		// Ordered by nickname, the fuel card, stored under the account name, comes before Keyring;
		// two rows show the edit changed the card instead of adding one.
		try (Cursor row = db.rawQuery("SELECT nickname, cardNumber, cardSetupPayment FROM congo_reward ORDER BY nickname", null)) {
			assertEquals(2, row.getCount());
			row.moveToFirst();
			assertEquals("Finder Rewards", row.getString(0));
			assertEquals("7012345678901234", CryptoUtil.dencrypt(row.getString(1)));
			assertEquals(0, row.getInt(2));
			row.moveToNext();
			assertEquals("Keyring", row.getString(0));
			assertEquals("6098765432", CryptoUtil.dencrypt(row.getString(1)));
		}
		db.close();
		driver.close();
	}
}
