/*
 * Runs a whole reward-card sale. It adds a reward card, swipes at the pump with the picker's first
 * preset, and adds a menu item while fueling. It then passes the discount rollback screen to the
 * receipt. The receipt lines are matched, email is tried with a bad and then a good address, and
 * printing is requested. Done must return to CongoActivity, and the past_purchases file in the
 * cache must hold the sale.
 */
package com.norsarel.conveniencego;

import com.solbetor.finder.AppDriver;
import com.solbetor.finder.screens.CongoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertTrue;

/**
 * Job 5: the receipt of a sale with a reward card: the fuel discount rolled back, the receipt with
 * the fuel and the items, emailed (an invalid address refused) and printed at the pump, and kept
 * for past purchases.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiptTest {

	@Test
	public void theReceiptShowsTheDiscountedFuelAndTheItems() throws Exception {
		AppDriver driver = PumpSteps.openMobilePay();
		PumpSteps.atPump(driver, "7", "2");
		driver.click("Select reward card");
		driver.clickItem("Add a new reward card");
		PumpSteps.await(driver, () -> PumpSteps.screen(driver).equals("RewardCardFormActivity"), 5000);
		PumpSteps.type(driver, R.id.congo_activity_reward_card_editText_nickname, "My rewards");
		PumpSteps.type(driver, R.id.congo_activity_reward_card_editText_cardnumber, "6012345678");
		driver.click("Save");
		PumpSteps.await(driver, () -> PumpSteps.texts(driver).contains("Finder Rewards x5678"), 5000);
		// Picker index 0 is the preset the receipt totals as $20.00 of fuel; AuthorizeTest's index
		// 2 gives $40.
		PumpSteps.swipeAndAmount(driver, 0);
		PumpSteps.confirmUntilReady(driver);

		driver.click("Shop while you pump");
		PumpSteps.await(driver, () -> PumpSteps.screen(driver).equals("Menu"), 5000);
		driver.clickItem("Drinks");
		driver.clickItem("Water 1 l");
		PumpSteps.await(driver, () -> PumpSteps.texts(driver).contains("Water 1 l"), 5000);
		// Waiting up to 30 seconds here lets fueling finish after the item is chosen.
		PumpSteps.await(driver, () -> PumpSteps.dialogTexts().contains("Fueling is complete."), 30000);
		driver.click("OK");
		driver.click("Finish");

		// the reward card took 10 cents a gallon off the street price
		PumpSteps.await(driver, () -> PumpSteps.screen(driver).equals("RollbackDiscountActivity"), 30000);
		PumpSteps.await(driver, () -> PumpSteps.texts(driver).contains("You saved $0.10 per gallon"), 10000);
		driver.click("Continue to receipt");
		PumpSteps.await(driver, () -> PumpSteps.screen(driver).equals("ReceiptView"), 5000);
		String receipt = PumpSteps.texts(driver).get(0);
		assertTrue(receipt, receipt.contains("Regular 6.062 gal @ $3.399"));
		// 6.062 gal at $3.399 is $20.604, shown as $20.60; 10 cents off each of 6.062 gallons is
		// $0.606, shown as -$0.60, leaving $20.00 of fuel.
		assertTrue(receipt, receipt.matches("(?s).*Fuel +\\$20\\.60.*Finder Rewards discount +-\\$0\\.60.*Water 1 l +\\$1\\.49.*"));
		// the fuel ($20.00 preset) plus the items
		assertTrue(receipt, receipt.matches("(?s).*TOTAL +\\$21\\.49.*"));

		driver.click("Email");
		// This is the class's own editText, which finds the field by id in the open dialog.
		editText(R.id.emailEntry, "someone at example");
		driver.click("OK");
		assertTrue(PumpSteps.dialogTexts().contains("Please use a valid email address."));
		editText(R.id.emailEntry, "someone@example.com");
		driver.click("OK");
		assertTrue(PumpSteps.dialogTexts().contains("Your receipt was sent to someone@example.com"));
		// The condition never holds, so this just runs the app for one second until the sent
		// message gives way to the emailed one.
		driver.runUntil(() -> false, 1000);
		assertTrue(PumpSteps.dialogTexts().contains("Receipt emailed"));
		driver.click("OK");
		driver.click("Print at pump");
		assertTrue(PumpSteps.dialogTexts().contains("Please take your receipt from the pump."));
		driver.click("OK");
		driver.click("Done");
		PumpSteps.await(driver, () -> driver.current instanceof CongoActivity, 5000);

		// In the stored JSON the amount keeps a trailing newline, written as the escape \n.
		String kept = new String(Files.readAllBytes(new File(driver.current.getCacheDir(), "past_purchases").toPath()), StandardCharsets.UTF_8);
		assertTrue(kept, kept.contains("\"amount\":\"$21.49\\n\"") && kept.contains("Finder Fuel Oak Ave"));
		driver.close();
	}

	/**
	 * Fails with a NullPointerException when no dialog is open or it has no view with this id.
	 */
	private static void editText(int id, String text) {
		((android.widget.EditText) AppDriver.dialog().findViewById(id)).setText(text);
	}
}
