package com.solbetor.finder.settings;

import com.solbetor.finder.AppDriver;
import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.R;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.screens.home.MainScreen;
import com.solbetor.finder.screens.settings.SettingsScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Choosing another language in the settings warns in both languages and quits the app to restart
 * it; the restarted app starts again with the server in the new language and shows its strings.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageChangeTest {

	@Test
	public void aNewLanguageRestartsTheAppWithItsStrings() throws Exception {
		AppDriver driver = new AppDriver();
		driver.device = true;
		MainScreen main = driver.startToMain();
		shadowOf(main).clickMenuItem(R.id.menu_settings);
		assertTrue(driver.runUntil(() -> driver.current instanceof SettingsScreen, 10000));
		driver.scrollDown();
		driver.click("Language");
		// The language list shows each language in its own name.
		driver.clickItem("Français");
		// The warning names both the current language and the chosen one, each in its own.
		assertTrue(AppDriver.texts(AppDriver.dialog().getWindow().getDecorView())
				.contains("The app will restart in English.\n\nL'application va redémarrer en français."));
		driver.click("Yes");
		GBApplication application = GBApplication.getInstance();
		// The choice is saved and the restart flagged before the app quits.
		assertTrue(application.getGlobalVars().restartingApp);
		assertEquals("fr", new GBPreferenceManager(application).getLanguagePreference());

		// Back on the main screen the quitting app closes it. Its end kills the process and an alarm
		// starts the launcher again: the driver leaves the process alone and starts the launcher.
		driver.device = false;
		// The driver is pointed back at the main screen so that bringing it to the foreground lets
		// the quitting app close it.
		driver.current = main;
		driver.foreground();
		assertTrue(main.isFinishing());
		driver.device = true;
		driver.launchApp();
		assertTrue(driver.runUntil(() -> driver.current instanceof MainScreen, 30000));
		// The language used, not only the one preferred, shows that the restarted start took the
		// new language.
		assertEquals("fr", new GBPreferenceManager(application).getLanguageUsed());
		shadowOf(driver.current).clickMenuItem(R.id.menu_settings);
		assertTrue(driver.runUntil(() -> driver.current instanceof SettingsScreen, 10000));
		// A settings label in French proves the strings were reloaded.
		assertTrue(AppDriver.texts(driver.current.getWindow().getDecorView()).contains("Unité de distance"));
		driver.close();
	}
}
