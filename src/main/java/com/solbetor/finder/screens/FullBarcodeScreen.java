/*
 * Shows a loyalty barcode full screen at maximum brightness, turned a quarter turn on a white
 * background. setVariables reads the loyalty number from the intent and looks for a drawable
 * already in the image cache. createScreenSpecific shows that drawable, or if there is none it
 * sends a LoyaltyBarcodeQuery sized to the display. The query answers through querySuccess or
 * queryError, and only calls carrying LoyaltyBarcodeQuery.CALLBACK_CODE are handled here. A good
 * response is decoded, cached and shown; missing bytes, bytes that don't decode, or a query error
 * give a toast and close the screen. The static hasBarcode lets other screens run the same cache
 * check without opening this one.
 */
package com.solbetor.finder.screens;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.application.ImageCache;
import com.solbetor.finder.controllers.ToastFactory;
import com.solbetor.finder.entities.queries.requests.LoyaltyBarcodeRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BarcodeImagePayload;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.wrappers.BarcodeImageResponse;
import com.solbetor.finder.interfaces.Callback;
import com.solbetor.finder.queries.LoyaltyBarcodeQuery;
import com.solbetor.finder.utils.DisplayUtils;
import com.solbetor.finder.utils.VerifyFields;
import com.solbetor.finder.utils.cache.CacheManagement;
import com.solbetor.finder.utils.drawable.WebDrawableUtils;

public class FullBarcodeScreen extends StandardActivity implements Callback {

	private ImageCache imageCache;
	private String loyaltyNumber, cacheName;
	/**
	 * Holds the cached or freshly decoded barcode, and is then replaced by its rotated copy once
	 * the barcode is shown.
	 */
	private Drawable barcodeDrawable;
	private BarcodeImagePayload barcodeImage;

	@Override
	protected void setVariables(Bundle savedInstanceState) {
		imageCache = application.getImageCache();
		loyaltyNumber = getIntent().getStringExtra("loyalty_number");
		// The key is the cache file name derived from "loyalty" plus the number, the same
		// derivation hasBarcode uses, so both agree on whether a barcode is cached.
		cacheName = CacheManagement.getCachedUrlFileName(getCacheName(loyaltyNumber, prefs));
		barcodeDrawable = imageCache.getDrawable(cacheName, this);
	}
	
	@Override
	protected void setTitle() {}

	@Override
	protected void createScreenSpecific(Bundle savedInstanceState) {
		DisplayUtils.setMaxBrightness(this);
		topLayout.setGravity(Gravity.CENTER);
		
		// On a cache hit the barcode is shown at once and no request is sent.
		if(barcodeDrawable == null) {
			startBarcodeLoader(loyaltyNumber);
		} else {
			addBarcodeToScreen();
		}
		
		disableDrawer();
	}
	
	private void addBarcodeToScreen() {
		topLayout.setBackgroundColor(Color.WHITE);
		// The cast assumes the drawable wraps a bitmap; processBarcode always builds a
		// BitmapDrawable.
		Bitmap barcodeBitmap = ((BitmapDrawable) barcodeDrawable).getBitmap();
		
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
		// A 90 degree rotation swaps the sides, so a 1920 by 1080 bitmap becomes 1080 by 1920 and
		// a wide barcode stands upright on a portrait screen.
		Bitmap bitmapResized = Bitmap.createBitmap(barcodeBitmap, 0, 0, barcodeBitmap.getWidth(), barcodeBitmap.getHeight(), matrix, true); 
		BitmapDrawable bd = new BitmapDrawable(getResources(), bitmapResized);
		barcodeDrawable = bd;
		
		ImageView iv = new ImageView(thisActivity);
		iv.setImageDrawable(barcodeDrawable);
		
		// Clearing first leaves the barcode as the only child of the layout.
		topLayout.removeAllViews();
		topLayout.addView(iv);
	}
	
	//Utility that is needed in other places to see if we have a barcode
	public static boolean hasBarcode(String loyaltyNumber, Activity activity) {
		GBPreferenceManager prefs = new GBPreferenceManager(activity);
		String cacheName = CacheManagement.getCachedUrlFileName(getCacheName(loyaltyNumber, prefs));
		ImageCache imageCache = GBApplication.getInstance().getImageCache();
		Drawable drawable = imageCache.getDrawable(cacheName, activity);
		return drawable != null;
	}
	
	/**
	 * The name depends only on the loyalty number and prefs is not read, so number 12345 gives
	 * loyalty12345.
	 */
	private static String getCacheName(String loyaltyNumber, GBPreferenceManager prefs) {
		return "loyalty" + loyaltyNumber;
	}
	
	private void startBarcodeLoader(String loyaltyNumber) {
		loadDialog();
		LoyaltyBarcodeRequest request = getLoyaltyBarcodeRequest();
		LoyaltyBarcodeQuery query = new LoyaltyBarcodeQuery(this, this, request);
		query.start();
	}
	
	private LoyaltyBarcodeRequest getLoyaltyBarcodeRequest() {
		float height = DisplayUtils.getFullHeight(this);
		float width = DisplayUtils.getWidth(this);
		LoyaltyBarcodeRequest r = new LoyaltyBarcodeRequest();
		// The larger display side is passed first and the smaller second in any orientation, so a
		// 1080 by 1920 display gives 1920 and 1080.
		r.setDimensions((int)Math.max(width, height), (int)Math.min(width, height));
		r.setLoyaltyNumber(loyaltyNumber);
		return r;
	}
	
	private void showLoyaltyError(BaseResponse<? extends BasePayload> baseResponse) {
		// If the response has no message, the default brand's "loyaltyBarcodeError" text is shown;
		// otherwise the response's own message is shown as a long toast.
		if(VerifyFields.isNull(baseResponse.getMessage())) {
			ToastFactory.showMessage(this, "loyaltyBarcodeError", getGBApplication().getAppSettings().getDefaultBrand());
		} else {
			ToastFactory.showMessage(this, baseResponse.getMessage(), Toast.LENGTH_LONG);
		}
	}

	@Override
	public void querySuccess( int callbackCode, BaseResponse<? extends BasePayload> response ) {
		super.querySuccess( callbackCode, response );
		if(callbackCode == LoyaltyBarcodeQuery.CALLBACK_CODE) {
			// Any response with this callback code is taken to be a BarcodeImageResponse.
			BarcodeImageResponse barcodeResponse = (BarcodeImageResponse) response;
			barcodeImage = barcodeResponse.getPayload();
			processBarcode(barcodeResponse);
		}
	}
	
	@Override
	public void queryError(int callbackCode, BaseResponse<? extends BasePayload> response) {
		super.queryError( callbackCode, response );
		if(callbackCode == LoyaltyBarcodeQuery.CALLBACK_CODE) {
			showLoyaltyError(response);
			// Closes the screen after the toast, since there is no barcode to show.
			finish();
		}
	}
	
	private void processBarcode(BarcodeImageResponse response){
		// Only a null byte array counts as empty here.
		if(isImageBytesEmpty()){
			showLoyaltyError(response);
			finish();
		} else {
			barcodeDrawable = new BitmapDrawable(getResources(),decodeByteArray(barcodeImage.getImageBytes(), 0, barcodeImage.getImageBytes().length, false));

			// Bytes that fail to decode leave the drawable without a bitmap, and this is handled
			// the same way as a missing image.
			if(((BitmapDrawable) barcodeDrawable).getBitmap() == null) {
				showLoyaltyError(response);
				finish();
			} else {
				
				String barcodeCacheName = getCacheName(loyaltyNumber, prefs);
				
				// The barcode is cached before addBarcodeToScreen rotates it, so the cache holds
				// the unrotated image.
				WebDrawableUtils.putDrawableInCache((BitmapDrawable) barcodeDrawable, barcodeCacheName, barcodeCacheName, this);		
				addBarcodeToScreen();
			}
		}		
	}

	@Override
	protected boolean onSFClick(View v) {
		boolean scrollFragmentClick = super.onSFClick(v);
		return scrollFragmentClick;
	}

	@Override
	public String getID() {
		return "FullBarcodeScreen";
	}

	private boolean isImageBytesEmpty(){
		return barcodeImage.getImageBytes() == null;
	}
	
	@Override
	protected String getScreenName() {
		return "Loyalty Barcode";
	}
	
	/**
	 * Returning false keeps the options menu from being shown on this screen.
	 */
	@Override public boolean onPrepareOptionsMenu( Menu menu ) { return false; }
	
	@Override
	public boolean hasHomeButton() {
		return false;
	}
}
