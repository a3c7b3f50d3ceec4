/*
 * Opens rewards from the navigation drawer by climbing from the "Rewards" label to its list row
 * and clicking that row. It then edits the server's configuration data in place through reflection
 * so that StartScreen is "rewards". After closing every screen and relaunching, the app must open
 * straight on RewardsScreen.
 */
package com.solbetor.finder.rewards;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solbetor.finder.AppDriver;
import com.solbetor.finder.screens.home.MainScreen;
import com.solbetor.finder.screens.rewards.RewardsScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

import localserver.LocalServer;

import static org.junit.Assert.assertTrue;

/**
 * The other ways in: the drawer's Rewards row (styled by the key the Loyalty setting is stored
 * under), and the StartScreen setting "rewards", which opens rewards when the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardsEntryTest {

	@Test
	public void drawerAndStartScreenSettingOpenRewards() throws Exception {
		AppDriver driver = new AppDriver();
		driver.device = true;
		MainScreen main = driver.startToMain();
		main.getDrawerController().open();
		// Lets the drawer open and lay out its content before it is searched.
		driver.runUntil(() -> false, 300);
		View row = find(main.getDrawerController().getDrawerContent(), "Rewards");
		// Climbs from the matched label to the view directly inside the AdapterView, so the click
		// lands on the list row and not on its text. This fails if the label is missing or has no
		// AdapterView ancestor.
		while (!(row.getParent() instanceof AdapterView)) {
			row = (View) row.getParent();
		}
		row.performClick();
		assertTrue(driver.runUntil(() -> driver.current instanceof RewardsScreen, 20000));

		// the server's configuration makes rewards the start screen; the app is closed and started again
		Method data = LocalServer.class.getDeclaredMethod("data");
		data.setAccessible(true);
		// In every Strings group, the StartScreen entry gets the value "rewards", and that group's
		// Version is set to 2 along with it.
		for (JsonElement strings : ((JsonObject) data.invoke(driver.server)).getAsJsonObject("Configurations").getAsJsonArray("Strings")) {
			for (JsonElement string : strings.getAsJsonObject().getAsJsonArray("Data")) {
				if (string.getAsJsonObject().get("MasterKey").getAsString().equals("StartScreen")) {
					string.getAsJsonObject().addProperty("Value", "rewards");
					strings.getAsJsonObject().addProperty("Version", 2);
				}
			}
		}
		// The same teardown as a fresh process: finish the top screen and let the driver run 200
		// per pass until no screen is current.
		while (driver.current != null) {
			driver.current.finish();
			driver.runUntil(() -> false, 200);
		}
		driver.launchApp();
		assertTrue(driver.runUntil(() -> driver.current instanceof RewardsScreen, 30000));
		driver.close();
	}

	/**
	 * Depth-first search for the first TextView whose text equals the given string exactly. It
	 * returns null if there is none.
	 */
	private static View find(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
