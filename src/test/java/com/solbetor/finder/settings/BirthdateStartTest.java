package com.solbetor.finder.settings;

import android.widget.DatePicker;

import com.solbetor.finder.AppDriver;
import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.screens.home.MainScreen;
import com.solbetor.finder.screens.settings.BirthdateScreen;
import com.solbetor.finder.screens.settings.ModeScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A first start whose settings ask for the birthdate: a date too young is not taken, a real one goes
 * with the start to the server, which then offers the driver modes; the one picked is sent back.
 */
@RunWith(RobolectricTestRunner.class)
public class BirthdateStartTest {

	@Test
	public void firstStartAsksTheBirthdateThenTheDriverMode() throws Exception {
		AppDriver driver = new AppDriver();
		GBApplication application = GBApplication.getInstance();
		application.getDbWrapper().addOrUpdateSetting("ShowBirthdate", application.getAppSettings().getDefaultBrand(), true);
		application.getDbWrapper().clearInMemoryCache();
		driver.device = true;
		// launchApp rather than startToMain, since the birthdate screen comes before the main
		// screen.
		driver.launchApp();
		assertTrue(driver.runUntil(() -> driver.current instanceof BirthdateScreen, 30000));

		DatePicker picker = AppDriver.find(driver.current.getWindow().getDecorView(), DatePicker.class);
		// A date five years back is younger than the settings allow, so the picker must move it.
		Calendar fiveYearsAgo = Calendar.getInstance();
		fiveYearsAgo.add(Calendar.YEAR, -5);
		picker.updateDate(fiveYearsAgo.get(Calendar.YEAR), fiveYearsAgo.get(Calendar.MONTH), fiveYearsAgo.get(Calendar.DAY_OF_MONTH));
		// a child's birthdate is not taken: the date goes back to the youngest the settings allow
		assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 13, picker.getYear());

		// Calendar months count from zero; MAY is the named constant.
		picker.updateDate(1990, Calendar.MAY, 17);
		driver.click("OK");
		// A dialog follows the birthdate; No declines it and the start goes on to the modes.
		assertTrue(driver.runUntil(() -> AppDriver.dialog() != null, 30000));
		driver.click("No");
		assertTrue(driver.runUntil(() -> driver.current instanceof ModeScreen, 30000));
		GBPreferenceManager prefs = new GBPreferenceManager(application);
		Calendar birthdate = Calendar.getInstance();
		birthdate.setTimeInMillis(prefs.getBirthdateInMilliseconds(-2));
		// Only the year is checked.
		assertEquals(1990, birthdate.get(Calendar.YEAR));

		driver.click("Road Trip");
		assertTrue(driver.runUntil(() -> driver.current instanceof MainScreen, 10000));
		// Picking Road Trip stores mode "2", fuel preference 2 and turns the Restrooms filter on.
		assertEquals("2", prefs.getMode());
		assertEquals(2, prefs.getFuelPreference());
		assertTrue(prefs.getAmenitySearchFilterCheck("Restrooms"));
		driver.close();
	}
}
