/*
 * Sets the email through the My Cards dialog, first with an invalid address that must keep the
 * dialog open with an error, then with a valid one. It ticks automatic receipt emails and checks
 * both again after leaving and reopening My Cards.
 */
package com.norsarel.conveniencego.profile;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.CheckBox;

import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.profile.activities.ProfileActivity;
import com.solbetor.finder.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 1: My Cards, Personal: an invalid email is refused, a valid one and the auto-email choice are kept. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest {

	@Test
	public void theEmailAndAutoEmailAreKept() throws Exception {
		AppDriver driver = ProfileSteps.open("My Cards", ProfileActivity.class);
		driver.click("Tap to add your email address");
		// The field lives in the dialog, so it is looked up in the dialog's window rather than the
		// screen's.
		ProfileSteps.type(AppDriver.dialog().getWindow().getDecorView(), R.id.emailEntry, "not-an-email");
		driver.click("OK");
		assertTrue(AppDriver.texts(AppDriver.dialog().getWindow().getDecorView()).contains("Please use a valid email address."));
		ProfileSteps.type(AppDriver.dialog().getWindow().getDecorView(), R.id.emailEntry, "ann@mail.example");
		driver.click("OK");
		driver.click("Email my receipts automatically");
		assertTrue(((CheckBox) driver.current.findViewById(R.id.congo_profile_check_autoEmail)).isChecked());

		// back and in again: the profile is read from congo.db
		driver.current.finish();
		driver.runUntil(() -> !(driver.current instanceof ProfileActivity), 5000);
		driver.click("My Cards");
		// Waits for the screen and the stored email together; the checkbox below is read only once
		// both are shown.
		assertTrue(driver.runUntil(() -> driver.current instanceof ProfileActivity && ProfileSteps.texts(driver).contains("ann@mail.example"), 15000));
		assertTrue(((CheckBox) driver.current.findViewById(R.id.congo_profile_check_autoEmail)).isChecked());
		driver.close();
	}
}
