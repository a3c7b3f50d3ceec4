/*
 * Opens Deals from the home grid and compares every text on the list screen, in order, with the
 * expected result. The coupons section comes first, then the deals section. Each row gives its
 * title, its subtitle and, where shown, its end date, and the screen title comes last.
 */
package com.solbetor.finder.deals;

import com.solbetor.finder.AppDriver;
import com.solbetor.finder.screens.deals.DealsListScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 1: the deals list from the home grid: today's coupons, then today's deals, soonest ending first. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class DealsListTest {

	@Test
	public void theHomeGridsDealsListsTheCouponsAndDealsRunningToday() throws Exception {
		AppDriver driver = new AppDriver();
		driver.startToMain();

		driver.click("Deals");
		// Car Wash Week is the last row, so waiting for it lets the list fill before the exact
		// comparison, leading spaces of the section headers included.
		assertTrue(driver.runUntil(() -> driver.current instanceof DealsListScreen && texts(driver).contains("Car Wash Week"), 15000));

		// the summer snacks deal and the ice coupon ended in 2021
		assertEquals(Arrays.asList(
				"  Coupons",
				"$1 Off Any Coffee", "Show the barcode at the register", "Expires 12/31/2099",
				"Free Donut", "With any hot drink", "Expires 12/31/2099",
				"  Deals",
				"2 for $3 Fountain Drinks", "Any size, any flavour", "Expires 12/31/2099",
				"Car Wash Week", "$2 off every wash",
				"Deals"), texts(driver));
		driver.close();
	}

	private static List<String> texts(AppDriver driver) {
		return AppDriver.texts(driver.current.getWindow().getDecorView());
	}
}
