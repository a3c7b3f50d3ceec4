/*
 * Opens two rows of the deals list and checks each details screen. The coupon shows its terms,
 * remaining uses and a Coupon label, and opening it brings a newer message count. The deal shows
 * its subtitle, terms, a Deal label and a row naming the stations that honour it. Clicking that
 * row opens a station list with both stations.
 */
package com.solbetor.finder.deals;

import com.solbetor.finder.AppDriver;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.screens.deals.DealDetailsScreen;
import com.solbetor.finder.screens.deals.DealsListScreen;
import com.solbetor.finder.screens.station.ListScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertTrue;

/**
 * Job 2: a deal's details from its row, and the stations that honour it; a coupon's details are
 * marked opened (the answer is the device's new message count).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class DealDetailsTest {

	@Test
	public void aRowOpensItsDetailsAndTheStationsThatHonourIt() throws Exception {
		AppDriver driver = new AppDriver();
		driver.startToMain();
		driver.device = true;
		driver.click("Deals");
		assertTrue(driver.runUntil(() -> driver.current instanceof DealsListScreen && texts(driver).contains("Free Donut"), 15000));

		// Read before the row is opened, so a larger timestamp afterwards shows a new count
		// arrived once the details were shown.
		long countTicks = GBApplication.getInstance().getGlobalVars().getMessageCount().getTimestampTicks();
		driver.clickItem("Free Donut");
		assertTrue(driver.runUntil(() -> driver.current instanceof DealDetailsScreen && texts(driver).contains("Use Coupon"), 10000));
		assertTrue(texts(driver).containsAll(Arrays.asList("Free Donut", "Read the PLU to the cashier for a free donut.",
				"Ends 12/31/2099", "You can use this coupon 2 more times.", "Coupon")));
		assertTrue(driver.runUntil(() -> GBApplication.getInstance().getGlobalVars().getMessageCount().getTimestampTicks() > countTicks, 10000));

		// The details screen is finished directly, and the wait confirms the list is current
		// again.
		driver.current.finish();
		assertTrue(driver.runUntil(() -> driver.current instanceof DealsListScreen, 5000));
		driver.clickItem("2 for $3 Fountain Drinks");
		assertTrue(driver.runUntil(() -> driver.current instanceof DealDetailsScreen && texts(driver).contains("Available at 2 stations"), 10000));
		assertTrue(texts(driver).containsAll(Arrays.asList("2 for $3 Fountain Drinks", "Any size, any flavour",
				"Two fountain drinks of any size for $3 at the counter.", "Ends 12/31/2099", "Terms and Conditions", "Deal")));

		driver.click("Available at 2 stations");
		// The wait is on one station; the other is checked once the list is up.
		assertTrue(driver.runUntil(() -> driver.current instanceof ListScreen && texts(driver).contains("Finder Express West"), 15000));
		assertTrue(texts(driver).contains("Finder Fuel Downtown"));
		driver.close();
	}

	private static List<String> texts(AppDriver driver) {
		return AppDriver.texts(driver.current.getWindow().getDecorView());
	}
}
