/*
 * Feeds a tap-command URI for an unknown station id straight to TapCommandListener, with the main
 * screen as the activity. The test then waits until the station screen is current and the latest
 * toast holds the server's refusal message.
 */
package com.solbetor.finder.stations;

import com.solbetor.finder.AppDriver;
import com.solbetor.finder.interfaces.TapCommandListener;
import com.solbetor.finder.screens.home.MainScreen;
import com.solbetor.finder.screens.station.StationScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertTrue;

/** A tap command naming a station the server does not know: the server refuses, the screen shows its message. */
@RunWith(RobolectricTestRunner.class)
public class StationNotFoundTest {

	@Test
	public void anUnknownStationShowsTheServersMessage() throws Exception {
		AppDriver driver = new AppDriver();
		MainScreen main = driver.startToMain();
		TapCommandListener.processUri("finder://Station/Details?stationId=99", main);
		assertTrue(driver.runUntil(() -> driver.current instanceof StationScreen
				&& "The station could not be found.".equals(ShadowToast.getTextOfLatestToast()), 30000));
		driver.close();
	}
}
