package com.solbetor.finder.games;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.solbetor.finder.AppDriver;
import com.solbetor.finder.screens.games.AgreementScreen;
import com.solbetor.finder.screens.games.GamesHomeScreen;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

/** What the games tests do alike: open the games home from the main screen, agree to the terms, find views. */
final class GamesSteps {

	private GamesSteps() {
	}

	/** Starts the app as the device and opens the games home. */
	static AppDriver startAtGamesHome() throws Exception {
		AppDriver driver = new AppDriver();
		driver.device = true;
		driver.startToMain();
		openGamesHome(driver);
		return driver;
	}

	/** The main screen's Games button: ends on the games home with the server's games shown. */
	static void openGamesHome(AppDriver driver) {
		assertTrue(driver.runUntil(() -> shows(driver, "Games"), 10000));
		driver.click("Games");
		assertTrue(driver.runUntil(() -> driver.current instanceof GamesHomeScreen && shows(driver, "Play Spin and Win"), 20000));
	}

	/** Taps a game on the games home; the device signs in and the terms come first: agrees to them. */
	static void playAndAgree(AppDriver driver, String play, Class<? extends Activity> game) {
		driver.click(play);
		assertTrue(driver.runUntil(() -> driver.current instanceof AgreementScreen && shows(driver, "I Agree"), 20000));
		driver.click("I Agree");
		assertTrue(driver.runUntil(() -> game.isInstance(driver.current) && AppDriver.dialog() == null, 20000));
	}

	/** Goes back one screen. */
	static void back(AppDriver driver, Class<? extends Activity> to) {
		driver.current.onBackPressed();
		assertTrue(driver.runUntil(() -> to.isInstance(driver.current), 10000));
	}

	static boolean shows(AppDriver driver, String text) {
		return AppDriver.texts(driver.current.getWindow().getDecorView()).contains(text);
	}

	static boolean dialogShows(String text) {
		return AppDriver.dialog() != null && AppDriver.texts(AppDriver.dialog().getWindow().getDecorView()).contains(text);
	}

	/** The views of a type in the screen in front, in order. */
	static <T extends View> List<T> views(AppDriver driver, Class<T> type) {
		return collect(driver.current.getWindow().getDecorView(), type, new ArrayList<T>());
	}

	private static <T extends View> List<T> collect(View view, Class<T> type, List<T> found) {
		if (type.isInstance(view)) {
			found.add(type.cast(view));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), type, found);
			}
		}
		return found;
	}

	/** A screen's own state that it shows only by drawing (reels, bubbles, the server's answers). */
	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) {
		try {
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return (T) field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
