package com.norsarel.conveniencego;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.google.zxing.client.android.CaptureActivity;
import com.solbetor.finder.AppDriver;
import com.solbetor.finder.screens.CongoActivity;

import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps the pay-at-pump tests share: reaching the SDK from the main screen, the pump, the amount. */
final class PumpSteps {

	private PumpSteps() {
	}

	/** Runs the app until condition holds, or fails telling what the screen shows. */
	static void await(AppDriver driver, BooleanSupplier condition, long millis) {
		// runUntil reports false once the time is up. The message then names the screen class, its
		// texts and any dialog's texts, so a failed step shows where the flow stopped.
		if (!driver.runUntil(condition, millis)) {
			throw new AssertionError("Not reached; " + screen(driver) + " shows " + texts(driver) + ", dialog " + dialogTexts());
		}
	}

	/** Starts the app and opens Mobile Pay (the SDK's choices) from the main screen's grid. */
	static AppDriver openMobilePay() throws Exception {
		AppDriver driver = new AppDriver();
		driver.startToMain();
		// The main screen's grid must be shown before it is scrolled and its tile clicked.
		await(driver, () -> texts(driver).contains("Near Me"), 10000);
		driver.scrollDown();
		// This is set before the click here and in ProfileSteps.open alike.
		driver.device = true;
		driver.click("Pay at Pump");
		// Pay at Pump opens CongoActivity, the SDK's list of choices; "Past Purchases" is awaited
		// as one of them.
		await(driver, () -> driver.current instanceof CongoActivity && texts(driver).contains("Past Purchases"), 10000);
		return driver;
	}

	/** Pay at pump, pointing the camera at the code on a pump. */
	static void scan(AppDriver driver, String code) {
		driver.click("Pay at Pump");
		// The screen that Pay at Pump starts becomes current first, so the camera intent is taken
		// from that screen. getNextStartedActivity gives null when nothing was started.
		driver.followStartedActivity();
		Intent scan = shadowOf(driver.current).getNextStartedActivity();
		// The code rides in the intent's extra, so the capture screen gets it with no camera.
		scan.putExtra(CaptureActivity.EXTRA_CODE, code);
		driver.launch(CaptureActivity.class, scan);
	}

	/** A pump's QR code: the store server's address with the pump's tag and company. */
	static String code(AppDriver driver, String tag, String company) {
		// Tag and company are appended as they stand, unencoded. For example, tag "A1" and company
		// "3" give "<server>/api/Mobile/?tagID=A1&Company=3".
		return driver.server.getUrl() + "/api/Mobile/?tagID=" + tag + "&Company=" + company;
	}

	/** Pay at pump as a host that knows the store and pump starts it. */
	static void atPump(AppDriver driver, String store, String pump) {
		// The host's intent carries store and pump as strings, with request code 0; the pump is
		// then verified, within 15 s.
		driver.current.startActivityForResult(Congo.Action.PAP.getIntent().putExtra("STORE_ID", store).putExtra("PUMP_NUM", pump), 0);
		await(driver, () -> screen(driver).equals("VerifyPump"), 15000);
	}

	/** Swipe card at pump as the payment, and the preset amount at index of the picker. */
	static void swipeAndAmount(AppDriver driver, int amount) {
		driver.click("Select payment card");
		driver.clickItem("Swipe card at pump");
		amount(driver, amount);
	}

	static void amount(AppDriver driver, int index) {
		// The value shown is the text that comes right after the "Fuel amount" label in the
		// screen's text order; tapping it opens the picker dialog.
		driver.click(texts(driver).get(texts(driver).indexOf("Fuel amount") + 1));
		// The first NumberPicker in the dialog is set to the index before "Set" takes it.
		picker(AppDriver.dialog().getWindow().getDecorView()).setValue(index);
		driver.click("Set");
	}

	/** Confirms, then waits for the pump's go-ahead and closes it. */
	static void confirmUntilReady(AppDriver driver) {
		driver.click("Confirm");
		// The pump's go-ahead may take up to 30 s.
		await(driver, () -> dialogTexts().contains("Your pump is ready. Please start fueling."), 30000);
		driver.click("OK");
	}

	static void type(AppDriver driver, int id, String text) {
		((EditText) driver.current.findViewById(id)).setText(text);
	}

	/**
	 * Screens are compared by simple class name, such as "VerifyPump", without loading their
	 * classes.
	 */
	static String screen(AppDriver driver) {
		return driver.current.getClass().getSimpleName();
	}

	static List<String> texts(AppDriver driver) {
		return AppDriver.texts(driver.current.getWindow().getDecorView());
	}

	static List<String> dialogTexts() {
		// With no dialog open this gives an empty list, so contains() is false instead of
		// throwing.
		return AppDriver.dialog() == null ? java.util.Collections.<String>emptyList() : AppDriver.texts(AppDriver.dialog().getWindow().getDecorView());
	}

	/**
	 * The search goes depth-first in child order and returns the first NumberPicker found, or null
	 * when the tree has none.
	 */
	private static NumberPicker picker(View view) {
		if (view instanceof NumberPicker) {
			return (NumberPicker) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				NumberPicker picker = picker(((ViewGroup) view).getChildAt(i));
				if (picker != null) {
					return picker;
				}
			}
		}
		return null;
	}
}
