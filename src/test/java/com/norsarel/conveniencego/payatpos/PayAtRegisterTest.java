/*
 * Stores a reward card straight through RewardManager, leaves My Cards, opens Pay at Register and
 * checks that the card's label and a barcode image appear. It then reads congo.db to check the
 * image kept for the card. The steps depend on ProfileSteps.open having turned the driver's device
 * mode on, so a finished screen is destroyed and the one under it returns.
 */
package com.norsarel.conveniencego.payatpos;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ImageView;

import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.congo.model.profile.RewardCard;
import com.norsarel.conveniencego.payatpos.activities.POSActivity;
import com.norsarel.conveniencego.profile.ProfileSteps;
import com.norsarel.conveniencego.profile.managers.RewardManager;
import com.solbetor.finder.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 4: Pay at Register shows the stored reward card's barcode from the server and keeps it encrypted in congo.db. */
@RunWith(RobolectricTestRunner.class)
public class PayAtRegisterTest {

	@Test
	public void theStoredCardsBarcodeShows() throws Exception {
		AppDriver driver = ProfileSteps.open("My Cards", com.norsarel.conveniencego.profile.activities.ProfileActivity.class);
		RewardCard card = new RewardCard();
		card.setNickname("Key tag");
		card.setCardNumber("6012345678");
		card.setLoyaltyAccountName("Finder Rewards");
		card.setLoyaltyAccountId(1);
		card.setLoyaltyIdentifierId(1);
		card.setLoyaltyIdType("CardNumber");
		RewardManager.getInstance(driver.current).addCard(card);
		// Finishing My Cards and waiting for it to go brings back the choice screen that holds Pay
		// at Register.
		driver.current.finish();
		driver.runUntil(() -> !(driver.current instanceof com.norsarel.conveniencego.profile.activities.ProfileActivity), 5000);

		driver.click("Pay at Register");
		assertTrue(driver.runUntil(() -> driver.current instanceof POSActivity, 15000));
		// The label is the account name plus the card number's last four digits: 6012345678 gives
		// x5678.
		assertTrue(ProfileSteps.texts(driver).contains("Finder Rewards x5678"));
		ImageView barcode = (ImageView) driver.current.findViewById(R.id.congo_fragment_payatpos_loyalty_barcode);
		assertTrue(driver.runUntil(() -> barcode.getVisibility() == View.VISIBLE && barcode.getDrawable() != null, 10000));

		SQLiteDatabase db = SQLiteDatabase.openDatabase(driver.current.getDatabasePath("congo.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		try (Cursor row = db.rawQuery("SELECT rewardImage FROM congo_reward", null)) {
			row.moveToFirst();
			byte[] stored = row.getBlob(0);
			assertNotNull(stored);
			// encrypted: not a PNG as it stands
			assertTrue(stored[1] != 'P' || stored[2] != 'N');
			assertEquals(1, row.getCount());
		}
		db.close();
		driver.close();
	}
}
