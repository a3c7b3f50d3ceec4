package com.norsarel.conveniencego.profile;

import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;

import com.solbetor.finder.AppDriver;
import com.solbetor.finder.screens.CongoActivity;

import java.util.List;

import static org.junit.Assert.assertTrue;

/** Steps the profile and pay-at-register tests share: reaching the SDK's choices from the main screen. */
public final class ProfileSteps {

	/**
	 * These are static steps only.
	 */
	private ProfileSteps() {
	}

	/** Starts the app, opens Mobile Pay from the main screen's grid, then the choice named. */
	public static AppDriver open(String choice, Class<?> screen) throws Exception {
		AppDriver driver = new AppDriver();
		driver.startToMain();
		// A failure here asserts false, without the screen description that PumpSteps.await gives.
		assertTrue(driver.runUntil(() -> texts(driver).contains("Near Me"), 10000));
		driver.scrollDown();
		driver.device = true;
		// Mobile Pay is reached through the "Pay at Pump" tile, as in PumpSteps.
		driver.click("Pay at Pump");
		assertTrue(driver.runUntil(() -> driver.current instanceof CongoActivity && texts(driver).contains(choice), 10000));
		driver.click(choice);
		// isInstance also accepts subclasses of the screen named.
		assertTrue(driver.runUntil(() -> screen.isInstance(driver.current), 15000));
		return driver;
	}

	/**
	 * Opens the tab with this tag, as a tap on its label does (Robolectric's TabHost keeps the
	 * tabs' specs but draws no labels to tap).
	 */
	public static void tab(AppDriver driver, String tag) {
		((TabHost) driver.current.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
		// The condition already holds; this step runs before the caller reads the new tab.
		driver.runUntil(() -> true, 100);
	}

	public static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	public static List<String> texts(AppDriver driver) {
		return AppDriver.texts(driver.current.getWindow().getDecorView());
	}
}
