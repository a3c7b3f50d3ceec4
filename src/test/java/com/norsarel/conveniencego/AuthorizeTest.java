package com.norsarel.conveniencego;

import android.widget.Button;

import com.norsarel.conveniencego.application.CongoContext;
import com.solbetor.finder.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job 3: authorizing a pump with a stored payment card and a preset amount: the pump's questions
 * (debit, a ZIP code, an odometer reading it cancels itself), the go-ahead, the app going to the
 * background and back while fueling, and the finalized sale.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthorizeTest {

	@Test
	public void thePumpIsAuthorizedAnsweredAndFinalized() throws Exception {
		AppDriver driver = PumpSteps.openMobilePay();
		PumpSteps.atPump(driver, "42", "1");
		assertTrue(PumpSteps.texts(driver).containsAll(Arrays.asList("Pump 1", "Finder Fuel Main St")));

		driver.click("Select payment card");
		driver.clickItem("Add a new payment card");
		PumpSteps.await(driver, () -> PumpSteps.screen(driver).equals("PaymentCardFormActivity"), 5000);
		PumpSteps.type(driver, R.id.congo_activity_payment_card_form_editText_cardnumber, "4111111111111111");
		driver.click("Save");
		PumpSteps.await(driver, () -> PumpSteps.texts(driver).contains("Visa x1111"), 5000);
		PumpSteps.amount(driver, 2);
		// Preset 2 is shown as $40, and the receipt total below must match it.
		assertTrue(PumpSteps.texts(driver).contains("$40"));

		driver.click("Confirm");
		PumpSteps.await(driver, () -> PumpSteps.texts(driver).contains("Is this a debit card?"), 15000);
		driver.click("No");
		PumpSteps.await(driver, () -> PumpSteps.texts(driver).contains("Enter the ZIP code of the card's billing address"), 15000);
		PumpSteps.type(driver, R.id.an_edittext, "6270");
		// A four-digit ZIP keeps Submit disabled; it is enabled only at five digits.
		assertFalse(((Button) driver.current.findViewById(R.id.an_submit)).isEnabled());
		PumpSteps.type(driver, R.id.an_edittext, "62701");
		driver.click("Submit");
		// left unanswered on the phone, the question is answered at the pump, which takes it back
		PumpSteps.await(driver, () -> PumpSteps.texts(driver).contains("Enter your odometer reading"), 15000);
		PumpSteps.await(driver, () -> PumpSteps.screen(driver).equals("WaitViewStart"), 15000);
		PumpSteps.await(driver, () -> PumpSteps.dialogTexts().contains("Your pump is ready. Please start fueling."), 15000);
		driver.click("OK");
		assertTrue(PumpSteps.texts(driver).contains("Safety first"));

		// away from the app while fueling: the transaction is suspended, and resumed on return
		driver.background();
		// Polling has to stop in the background and start again on return, or the receipt is never
		// reached.
		PumpSteps.await(driver, () -> !CongoContext.getInstance().isPollingServiceRunning(), 10000);
		driver.foreground();
		PumpSteps.await(driver, () -> CongoContext.getInstance().isPollingServiceRunning(), 10000);

		PumpSteps.await(driver, () -> PumpSteps.screen(driver).equals("ReceiptView"), 30000);
		String receipt = PumpSteps.texts(driver).get(0);
		// The receipt is passed as the message, so a failed check prints the whole text.
		assertTrue(receipt, receipt.contains("Pump 1   Transaction T"));
		// (?s) lets .* run across the receipt's line breaks; matches() needs the whole text to
		// fit.
		assertTrue(receipt, receipt.matches("(?s).*TOTAL +\\$40\\.00.*"));
		assertTrue(receipt, receipt.contains("Visa xxxx1111"));
		driver.close();
	}
}
