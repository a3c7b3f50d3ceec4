package com.norsarel.conveniencego.profile;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norsarel.conveniencego.congo.model.profile.PaymentCard;
import com.norsarel.conveniencego.profile.activities.ProfileActivity;
import com.norsarel.conveniencego.profile.managers.PaymentManager;
import com.solbetor.finder.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 5: a stored card of a payment the company no longer accepts is removed when My Cards opens. */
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
		driver.current.finish();
		driver.runUntil(() -> !(driver.current instanceof ProfileActivity), 5000);

		driver.click("My Cards");
		assertTrue(driver.runUntil(() -> driver.current instanceof ProfileActivity, 15000));
		ProfileSteps.tab(driver, "payment");
		assertFalse(ProfileSteps.texts(driver).contains("Amex x8431"));
		SQLiteDatabase db = SQLiteDatabase.openDatabase(driver.current.getDatabasePath("congo.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		try (Cursor row = db.rawQuery("SELECT * FROM congo_payment", null)) {
			assertEquals(0, row.getCount());
		}
		db.close();
		driver.close();
	}
}
