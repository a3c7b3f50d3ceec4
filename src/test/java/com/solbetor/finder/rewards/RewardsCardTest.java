/*
 * Checks which side of the rewards card is visible before and after sign-in, and reads the front's
 * barcode image back into text with ZXing Code 128 decoding, so the content is tested and not only
 * its presence. It then opens the full-screen barcode and checks that the image is taller than it
 * is wide. The helpers search views under the screen and decode bitmaps. `shown` guards against
 * missing views, and `findImage` returns the first bitmap image found depth-first.
 */
package com.solbetor.finder.rewards;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.Code128Reader;
import com.solbetor.finder.AppDriver;
import com.solbetor.finder.R;
import com.solbetor.finder.screens.FullBarcodeScreen;
import com.solbetor.finder.screens.rewards.RewardsScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job: the rewards card. Signed out its back (the sign-in form) shows; signed in its front shows
 * the member number and the card's barcode from the server, which opens full screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RewardsCardTest {

	@Test
	public void signedInCardShowsItsBarcodeSmallAndFullScreen() throws Exception {
		AppDriver driver = new AppDriver();
		driver.device = true;
		driver.startToMain();
		driver.click("Rewards");
		assertTrue(driver.runUntil(() -> driver.current instanceof RewardsScreen && AppDriver.texts(driver.current.getWindow().getDecorView()).contains("Sign In"), 20000));
		RewardsScreen screen = (RewardsScreen) driver.current;
		// Signed out, only the back's member-number field may be visible. The front's must be
		// absent or hidden.
		assertTrue(shown(screen, R.id.rewards_card_back_member_number) && !shown(screen, R.id.rewards_card_front_member_number));

		((EditText) screen.findViewById(R.id.rewards_card_back_member_number)).setText("6001000012");
		((EditText) screen.findViewById(R.id.rewards_card_back_pin)).setText("2468");
		driver.click("Sign In");
		// A visible barcode area is not enough. The casts below need its first child to already be
		// the ImageView holding the barcode bitmap.
		assertTrue(driver.runUntil(() -> shown(screen, R.id.rewards_card_front_barcode)
				&& ((ViewGroup) screen.findViewById(R.id.rewards_card_front_barcode)).getChildAt(0) instanceof ImageView, 20000));
		ViewGroup barcodeArea = (ViewGroup) screen.findViewById(R.id.rewards_card_front_barcode);
		assertTrue(shown(screen, R.id.rewards_card_front_member_number) && !shown(screen, R.id.rewards_card_back_member_number));
		assertEquals("6001000012", ((TextView) screen.findViewById(R.id.rewards_card_front_member_number)).getText().toString());
		// The barcode must encode the same member number that the front shows as text.
		assertEquals("6001000012", decode(((BitmapDrawable) ((ImageView) barcodeArea.getChildAt(0)).getDrawable()).getBitmap()));

		driver.click("Show Barcode");
		// The wait also requires that no dialog is open before the full-screen image is searched
		// for.
		assertTrue(driver.runUntil(() -> driver.current instanceof FullBarcodeScreen && AppDriver.dialog() == null, 20000));
		ImageView full = (ImageView) findImage(driver.current.getWindow().getDecorView());
		Bitmap barcode = ((BitmapDrawable) full.getDrawable()).getBitmap();
		// drawn for the long side of the screen, turned a quarter to run along it
		assertTrue(barcode.getHeight() > barcode.getWidth());
		driver.close();
	}

	/**
	 * Null-safe, and it uses View.isShown, which is true only if the view and all its ancestors
	 * are visible and attached.
	 */
	private static boolean shown(RewardsScreen screen, int id) {
		View view = screen.findViewById(id);
		return view != null && view.isShown();
	}

	/**
	 * Copies the bitmap row by row into an int array with a stride equal to its width, so a 300×80
	 * image gives 24000 pixels. ZXing then binarizes them and reads a Code 128 symbol. If none is
	 * found, decode throws and the test fails.
	 */
	private static String decode(Bitmap bitmap) throws Exception {
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
		return new Code128Reader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
	}

	/**
	 * Depth-first in child order. It returns the first ImageView whose drawable is a
	 * BitmapDrawable and skips ImageViews with other drawables. It returns null if there is no
	 * match.
	 */
	private static View findImage(View view) {
		if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findImage(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
