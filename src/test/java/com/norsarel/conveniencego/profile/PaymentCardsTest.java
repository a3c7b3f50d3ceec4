/*
 * Drives the profile's payment card list end to end under Robolectric: it opens the card form,
 * sees a number refused for the default card type, saves a valid card, renames it and then deletes
 * it. Between these steps it reads the app's SQLite database directly. The stored row must carry
 * the new nickname, and a card number that differs from the typed digits yet decrypts back to
 * them. Last, it saves a card of the second type, leaves the card list and reopens it, and expects
 * that card still listed.
 */
package com.norsarel.conveniencego.profile;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.profile.activities.PaymentCardFormActivity;
import com.norsarel.conveniencego.profile.activities.ProfileActivity;
import com.norsarel.conveniencego.util.CryptoUtil;
import com.solbetor.finder.AppDriver;
import com.solbetor.finder.screens.CongoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Job 2: My Cards, Payment: a card is checked against the company's rules, added, renamed and deleted; kept encrypted. */
@RunWith(RobolectricTestRunner.class)
public class PaymentCardsTest {

	@Test
	public void aPaymentCardIsAddedEditedAndDeleted() throws Exception {
		AppDriver driver = ProfileSteps.open("My Cards", ProfileActivity.class);
		ProfileSteps.tab(driver, "payment");
		driver.clickItem("Add a new payment card");
		// runUntil runs the looper and creates each activity the current one starts, so the form
		// becomes driver.current only after this wait; typing before it would search the profile
		// screen.
		assertTrue(driver.runUntil(() -> driver.current instanceof PaymentCardFormActivity, 5000));
		// the first type, Visa, takes 16 digits from 4: a MasterCard number is refused
		ProfileSteps.type(driver.current.getWindow().getDecorView(), R.id.congo_activity_payment_card_form_editText_cardnumber, "5111111111111118");
		driver.click("Save");
		// The refusal comes in a dialog, so its text is read from the dialog's window; OK must
		// close it, since click searches the dialog in front before the screen.
		assertTrue(AppDriver.texts(AppDriver.dialog().getWindow().getDecorView()).contains("Invalid card number"));
		driver.click("OK");
		ProfileSteps.type(driver.current.getWindow().getDecorView(), R.id.congo_activity_payment_card_form_editText_cardnumber, "4111111111111111");
		driver.click("Save");
		// The row shows the type's name and the number's last four digits, here 1111.
		assertTrue(driver.runUntil(() -> driver.current instanceof ProfileActivity && ProfileSteps.texts(driver).contains("Visa x1111"), 5000));

		driver.clickItem("Visa x1111");
		assertTrue(driver.runUntil(() -> driver.current instanceof PaymentCardFormActivity, 5000));
		ProfileSteps.type(driver.current.getWindow().getDecorView(), R.id.congo_activity_payment_card_form_payment_editText_nickname, "Work card");
		driver.click("Save");
		assertTrue(driver.runUntil(() -> driver.current instanceof ProfileActivity && ProfileSteps.texts(driver).contains("Work card"), 5000));

		// Opened read-only, so these checks change nothing the app sees; the handle stays open for
		// the check after the delete.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(driver.current.getDatabasePath("congo.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		try (Cursor row = db.rawQuery("SELECT nickname, cardNumber FROM congo_payment", null)) {
			assertEquals(1, row.getCount());
			row.moveToFirst();
			assertEquals("Work card", row.getString(0));
			assertNotEquals("4111111111111111", row.getString(1));
			// Stored digits differ from the typed ones, yet dencrypt gives them back: the number
			// is kept transformed, not as typed.
			assertEquals("4111111111111111", CryptoUtil.dencrypt(row.getString(1)));
		}

		driver.clickItem("Visa x1111");
		assertTrue(driver.runUntil(() -> driver.current instanceof PaymentCardFormActivity, 5000));
		driver.click("Delete");
		driver.click("OK");
		assertTrue(driver.runUntil(() -> driver.current instanceof ProfileActivity, 5000));
		assertFalse(ProfileSteps.texts(driver).contains("Visa x1111"));
		try (Cursor row = db.rawQuery("SELECT * FROM congo_payment", null)) {
			// The table must be empty, which holds because this was the only card saved so far.
			assertEquals(0, row.getCount());
		}
		db.close();

		// a MasterCard, whose rule shows no barcode, is still a card the company takes: it stays
		// when My Cards checks the stored cards again
		driver.clickItem("Add a new payment card");
		assertTrue(driver.runUntil(() -> driver.current instanceof PaymentCardFormActivity, 5000));
		((PaymentCardFormActivity) driver.current).onSelectPaymentType(1);
		ProfileSteps.type(driver.current.getWindow().getDecorView(), R.id.congo_activity_payment_card_form_editText_cardnumber, "5111111111111118");
		driver.click("Save");
		assertTrue(driver.runUntil(() -> driver.current instanceof ProfileActivity && ProfileSteps.texts(driver).contains("MasterCard x1118"), 5000));
		// Going back to the main screen and clicking My Cards again builds the card list anew, so
		// the stored cards are checked again and this card must survive that.
		driver.current.onBackPressed();
		assertTrue(driver.runUntil(() -> driver.current instanceof CongoActivity && ProfileSteps.texts(driver).contains("My Cards"), 10000));
		driver.click("My Cards");
		assertTrue(driver.runUntil(() -> driver.current instanceof ProfileActivity, 15000));
		ProfileSteps.tab(driver, "payment");
		assertTrue(ProfileSteps.texts(driver).contains("MasterCard x1118"));
		assertTrue(CongoContext.getInstance().isRegisteredSDK());
		driver.close();
	}
}
