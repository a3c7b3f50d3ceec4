/*
 * Redeems a coupon and checks the whole round trip. Its details offer one more use, Use Coupon
 * opens a screen with a barcode image, and ZXing reads that image back to the expected code.
 * Leaving by the up button asks for confirmation; after Yes the list reloads with the other coupon
 * present and the used one gone.
 */
package com.solbetor.finder.deals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.solbetor.finder.AppDriver;
import com.solbetor.finder.screens.deals.BarcodeScreen;
import com.solbetor.finder.screens.deals.DealDetailsScreen;
import com.solbetor.finder.screens.deals.DealsListScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: a coupon is redeemed: its barcode comes from the server and the used-up coupon leaves the list. */
@RunWith(RobolectricTestRunner.class)
public class CouponRedeemTest {

	@Test
	public void usingACouponShowsItsBarcodeAndTakesItOffTheList() throws Exception {
		AppDriver driver = new AppDriver();
		driver.startToMain();
		driver.device = true;
		driver.click("Deals");
		assertTrue(driver.runUntil(() -> driver.current instanceof DealsListScreen && texts(driver).contains("$1 Off Any Coffee"), 15000));
		driver.clickItem("$1 Off Any Coffee");
		assertTrue(driver.runUntil(() -> driver.current instanceof DealDetailsScreen && texts(driver).contains("Use Coupon"), 10000));
		assertTrue(texts(driver).contains("You can use this coupon once more."));

		driver.click("Use Coupon");
		// barcode() gives null until a large enough bitmap is shown, so this wait covers both the
		// screen and its image.
		assertTrue(driver.runUntil(() -> driver.current instanceof BarcodeScreen && barcode(driver.current.getWindow().getDecorView()) != null, 10000));
		Bitmap barcode = barcode(driver.current.getWindow().getDecorView());
		// getPixels fills the array row by row with a stride equal to the width, the layout
		// RGBLuminanceSource reads.
		int[] pixels = new int[barcode.getWidth() * barcode.getHeight()];
		barcode.getPixels(pixels, 0, barcode.getWidth(), 0, 0, barcode.getWidth(), barcode.getHeight());
		// decode throws when no code is found in the image, which fails the test before the
		// comparison.
		Result read = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(barcode.getWidth(), barcode.getHeight(), pixels))));
		assertEquals("036000291452", read.getText());

		// leaving the barcode asks first; the list then reloads without the used coupon
		shadowOf(driver.current).clickMenuItem(android.R.id.home);
		driver.click("Yes");
		assertTrue(driver.runUntil(() -> driver.current instanceof DealsListScreen && texts(driver).contains("Free Donut")
				&& !texts(driver).contains("$1 Off Any Coffee"), 10000));
		driver.close();
	}

	/** The barcode shown, or null. */
	private static Bitmap barcode(View view) {
		// Only a visible ImageView whose bitmap drawable is more than 100 wide counts, so smaller
		// images such as icons are passed over.
		if (view instanceof ImageView && view.getVisibility() == View.VISIBLE && ((ImageView) view).getDrawable() instanceof BitmapDrawable
				&& ((ImageView) view).getDrawable().getIntrinsicWidth() > 100) {
			return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Bitmap found = barcode(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static java.util.List<String> texts(AppDriver driver) {
		return AppDriver.texts(driver.current.getWindow().getDecorView());
	}
}
