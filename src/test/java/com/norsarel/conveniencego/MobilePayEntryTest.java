package com.norsarel.conveniencego;

import com.norsarel.conveniencego.application.CongoContext;
import com.solbetor.finder.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 1: the main screen's Pay at Pump registers the SDK from the settings and shows its four choices. */
@RunWith(RobolectricTestRunner.class)
public class MobilePayEntryTest {

	@Test
	public void theSdkIsRegisteredFromTheSettingsAndOffersItsChoices() throws Exception {
		AppDriver driver = PumpSteps.openMobilePay();
		// The title and all four choices must be on screen.
		assertTrue(PumpSteps.texts(driver).containsAll(Arrays.asList("Mobile Pay", "Pay at Pump", "Pay at Register", "My Cards", "Past Purchases")));

		CongoContext sdk = CongoContext.getInstance();
		// Registration is done when Pay at Pump opens, using the values from the settings.
		assertTrue(sdk.isRegisteredSDK());
		// The company and app codes also come from the settings.
		assertEquals("FINDR", sdk.getCompanyCode());
		assertEquals("CONGO", sdk.getAppId());
		// the store server the settings name: this run's local server
		assertEquals(driver.server.getUrl() + "/api/Mobile/", sdk.getServerURL());
		driver.close();
	}
}
