/*
 * Saves preferences in the old form, with fuel_preference stored as an int, before the app first
 * starts. It then starts to the main screen and checks that the fuel preference reads back as the
 * all-fuels default.
 */
package com.solbetor.finder;

import android.preference.PreferenceManager;

import com.solbetor.finder.application.GBApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * The start after an upgrade: the preferences an old version left take the new form. (Its own class:
 * each class is one start in a fresh JVM.)
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeStartTest {

	@Test
	public void startAfterAnUpgradeTakesOverAnOldFuelPreferenceStoredAsANumber() throws Exception {
		GBApplication application = GBApplication.getInstance();
		// commit writes synchronously, so both values are in place before startToMain reads them.
		PreferenceManager.getDefaultSharedPreferences(application).edit()
				.putString("device_id", "41").putInt("fuel_preference", 2).commit();
		AppDriver driver = new AppDriver();
		driver.startToMain();

		assertEquals(GBPreferenceManager.DEFAULT_FUEL_ALL, new GBPreferenceManager(application).getFuelPreference());
		driver.close();
	}
}
