/*
 * Shows one coupon deal for a cashier to scan: a title bar, a barcode image when the coupon has a
 * UPC code, a product lookup code (PLU), warning texts, an optional loyalty button and, when the
 * deal has a display time, a countdown. setVariables reads the coupon from the extras and builds
 * the handler that closes the screen, and createScreenSpecific then builds the layout in a fixed
 * order. A redeem-and-get-barcode query runs with callback id 2 (redeem only) or 4 (fetch barcode
 * image). A successful answer reaches processCouponRedeemed, which reveals the barcode, sets
 * endTime and starts the countdown thread. That thread updates the timer on the UI thread and,
 * once time runs out, posts a message that finishes the activity.
 */
package com.solbetor.finder.screens.deals;

import BradeVik.StyledLinearLayout;
import BradeVik.StyledRelativeLayout;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solbetor.finder.Intents;
import com.solbetor.finder.R;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.controllers.ToastFactory;
import com.solbetor.finder.entities.promotions.Coupon;
import com.solbetor.finder.entities.queries.requests.RedeemCouponGetBarcodeRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BarcodeImagePayload;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.wrappers.BarcodeImageResponse;
import com.solbetor.finder.objects.SlideScheduleDependency;
import com.solbetor.finder.objects.models.events.RefreshDealsEvent;
import com.solbetor.finder.queries.RedeemCouponGetBarCodeQuery;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.StandardButton;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.utils.DisplayUtils;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.VerifyFields;
import com.solbetor.finder.utils.drawable.WebDrawableUtils;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

public class BarcodeScreen extends StandardActivity implements
		com.solbetor.finder.interfaces.Callback {

    /**
     * Passed to callback when a cached barcode image is found, so no network request is needed.
     */
    private static final int BARCODE_CALLBACK_SUCCESS_CAN_REDEEM = 1;
    public static final long ONE_MINUTE = 60000L;

	/**
	 * As an ARGB colour int, -1 is opaque white; nothing shown here changes these two shared
	 * static values.
	 */
	private static int backColor = -1;
	private static int runningColor = -1;
	/**
	 * Remaining time from the countdown's last tick; -1 means no tick has happened yet, which
	 * turns off the clock-change check in run.
	 */
	private int seconds = -1;
	private int minutes = -1;
	private Coupon coupon = null;
	private String cacheName;
	/**
	 * Set once a redemption or barcode fetch has succeeded; only then is the image cache consulted
	 * and a second redemption skipped.
	 */
	private boolean hasClickedThrough = false;

	/**
	 * Stays false until the first successful query; it keeps the barcode and timer hidden and
	 * makes sure the countdown thread is started at most once.
	 */
	private boolean showbarcode = false;

	/**
	 * Only the instance held here may keep counting; run checks this field on every loop to stop a
	 * replaced thread.
	 */
	private BarcodeCounterProgressThread barcodeCounterProgressThread = null;
	/**
	 * Wall-clock millis when the countdown ends; it is written by processCouponRedeemed and can be
	 * zeroed by the thread when the clock jumps.
	 */
	private long endTime;
	private Handler barcodeCounterHandler;
	private ImageView barcodeView;
	private StandardTextView pluTextView;
	private StandardTextView countdownTimerTextView;

	private StyledLinearLayout superLayout;
	private StyledLinearLayout landscapeLayout;
	private StyledLinearLayout bottomLayout;
	private StandardButton loyaltyButton;
	private StyledRelativeLayout topImageLayout;
	private int margin;

	private BarcodeImagePayload barcodeImage;
	private boolean isPortraitOrientation;

    @Override
	protected void createScreenSpecific(Bundle bundle) {
		DisplayUtils.setMaxBrightness(this);
        setOrientation();
        setLayouts();
        setViews();
        addViews();
        disableDrawer();
	}

    private void setOrientation() {
        isPortraitOrientation = res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

	/**
	 * Initialize the title of the screen, if it has one
	 */
	@Override
	protected void setTitle() {
		topLayout.setWillNotDraw(false);
		topLayout.setTitle("BarcodeScreen", -1);
	}

    private void setLayouts() {
        scrolly.setBackgroundColor(backColor);
        superLayout = UIUtils.addLinearToLayout(false, "barcode_super", brand, scrolly,
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT), 1, this);
        superLayout.setWillNotDraw(false);
    }

    private void setViews() {
        pluTextView = new StandardTextView("plu2", brand, this);
    }

    /**
     * Order matters: the landscape row must exist before the barcode and footer are put into it,
     * and bottomLayout must exist before the countdown and warnings are added to it in portrait.
     */
    private void addViews() {
        addTitleBar();
        addLandscapeLayout();
        if (upcCodeIsValid()) {
            createCouponWithBarcode();
        } else {
            createCouponWithoutBarcode();
        }
        addProductLookupCode();
        createFooterLayout();
        if (thereIsTimeRemainingOnDeal()) {
            addCountdownTextView();
            startCountdownTimer();
        }
        addCashierWarningTextView();
        addCustomerWarningTextView();
        addLoyaltyBarcodeButton();
    }

    private void addTitleBar() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        StandardTextView title = new StandardTextView("title", brand, this);
        title.setGravity(Gravity.CENTER);
        title.setDefaultText(coupon.getTitle());
        title.setTextColor(Color.WHITE);
        title.setBackgroundColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        title.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        title.setPadding((int)(metrics.density*10), (int)(metrics.density*10), (int)(metrics.density*10), (int)(metrics.density*10));
        superLayout.addView(title, params);
    }

    /**
     * A horizontal row is made only in landscape and only for timed deals, so that the barcode and
     * footer sit side by side.
     */
    private void addLandscapeLayout() {
        if (!isPortraitOrientation && thereIsTimeRemainingOnDeal()) {
            landscapeLayout = UIUtils.addLinearToLayout(true, "landscape", brand, superLayout,
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT), this);
            landscapeLayout.setGravity(Gravity.CENTER);
            landscapeLayout.setBackgroundColor(Color.BLACK);
        }
    }

    /**
     * Any open progress dialog is closed first, because getBarcodeImage may open a new one while
     * the request runs.
     */
    private void createCouponWithBarcode() {
        dismissProgressDialog();
        superLayout.setBackgroundColor(backColor);
        createBarcodeLayout();
        addBarcodeLayoutToScreen();
        createBarcodeImageView();
        setBarcodeImageCacheName(coupon);
        getBarcodeImage();
        setBarcodeVisibility();
        addBarcodeImageToLayout();
    }

    /**
     * A null or empty UPC means the coupon is redeemed by PLU alone, with no barcode image.
     */
    private boolean upcCodeIsValid() {
        return coupon.getUpcCode() != null && coupon.getUpcCode().length() > 0;
    }

    private void createBarcodeLayout() {
        topImageLayout = new StyledRelativeLayout("barcodescreentop", this);
        topImageLayout.setGravity(Gravity.CENTER);
    }

    /**
     * A timed landscape deal puts the barcode into the side-by-side row with weight 1, so it
     * shares width with the footer; in every other case it is stacked in superLayout at its
     * natural size.
     */
    private void addBarcodeLayoutToScreen() {
        LinearLayout layout;
        LinearLayout.LayoutParams params;
        if (!isPortraitOrientation && coupon.getDisplayTime() > 0) {
            layout = landscapeLayout;
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        } else {
            layout = superLayout;
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        layout.addView(topImageLayout, params);
    }

    private void createBarcodeImageView() {
        int padding = (int) (20 * metrics.density);
        barcodeView = new ImageView(this);
        barcodeView.setPadding(padding, padding, padding, padding);
        barcodeView.setBackgroundColor(Color.WHITE);
    }

    /**
     * The key joins the UPC, the image-cache prefix from prefs and the UPC type, so a barcode is
     * reused only for the same code and type.
     */
    private void setBarcodeImageCacheName(Coupon coupon) {
        cacheName = "barcode" + coupon.getUpcCode()
                + prefs.getImageCacheKeyPrefix() + coupon.getUpcType();
    }

    /**
     * The cache is read only after a click-through; a first visit always sends the query, so the
     * coupon gets redeemed before its barcode is shown.
     */
    private void getBarcodeImage() {
        Drawable barcodeDrawableFromCache = null;
        if (hasClickedThrough) {
            barcodeDrawableFromCache = application.getImageCache().getDrawable(cacheName, this);
        }
        if (barcodeDrawableFromCache != null) {
            barcodeView.setImageDrawable(barcodeDrawableFromCache);
            callback(BARCODE_CALLBACK_SUCCESS_CAN_REDEEM);
        } else {
            // On a cache miss a loading dialog is shown while the fetch query (id 4) runs;
            // querySuccess or queryError handles the answer.
            loadDialog(GBApplication.getInstance().getAppSettings().getLoadingGeneral());
            redeemAndGetBarcode(4); // fetch the barcode image
        }
    }

    /**
     * The barcode stays invisible, though still laid out, until processCouponRedeemed makes it
     * visible.
     */
    private void setBarcodeVisibility() {
        if (!showbarcode) {
            barcodeView.setVisibility(View.INVISIBLE);
        }
    }

    private void addBarcodeImageToLayout() {
        topImageLayout.addView(barcodeView, new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * With no barcode the PLU is the main code, so its text is enlarged; the redeem query is sent
     * only when shouldRedeemCoupon allows it.
     */
    private void createCouponWithoutBarcode() {
        increaseProductLookupCodeTextSize();
        if (shouldRedeemCoupon()) {
            redeemAndGetBarcode(2); //redeem the coupon
            loadDialog(GBApplication.getInstance().getAppSettings().getLoadingGeneral());
        }
    }

    private void increaseProductLookupCodeTextSize() {
        pluTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
    }

    /**
     * Redeeming requires a lookup code and no earlier successful click-through, which stops the
     * coupon being redeemed twice.
     */
    private boolean shouldRedeemCoupon() {
        return !VerifyFields.isNull(coupon.getLookupCode()) && !hasClickedThrough;
    }

    /**
     * A null lookup code is replaced by an empty string, so setArgs and the later length checks do
     * not meet null.
     */
    private void addProductLookupCode() {
        if (coupon.getLookupCode() == null) {
            coupon.setLookupCode("");
        }
        pluTextView.setArgs(coupon.getLookupCode());
        pluTextView.setGravity(Gravity.CENTER);
        pluTextView.setBackgroundColor(Color.BLACK);
        pluTextView.setTextColor(Color.WHITE);

        // An empty code is hidden with INVISIBLE rather than GONE, so the layout keeps its space.
        if (VerifyFields.isNull(coupon.getLookupCode())) {
            pluTextView.setDefaultText("");
            pluTextView.setVisibility(View.INVISIBLE);
        }

        superLayout.addView(pluTextView);
    }

    /**
     * Portrait stacks the footer under everything in superLayout and uses the screen colour;
     * landscape puts it into the black side-by-side row.
     */
    private void createFooterLayout() {
        LinearLayout.LayoutParams params = null;
        int backColor;
        LinearLayout parentLayout;
        int gravity;
        if (isPortraitOrientation) {
            backColor = BarcodeScreen.backColor;
            parentLayout = superLayout;
            gravity = Gravity.CENTER_HORIZONTAL;
        } else {
            // On screens with density 1 or lower the footer gets weight 2 against the barcode's 1,
            // which is two thirds of the row; otherwise the two share it equally.
            int weight = metrics.density <= 1 ? 2 : 1;
            backColor = Color.BLACK;
            parentLayout = landscapeLayout;
            gravity = Gravity.CENTER;
            params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, weight);
        }
        bottomLayout = UIUtils.addLinearToLayout(false, "bottom", brand, parentLayout,
                params, gravity, this);
        bottomLayout.setBackgroundColor(backColor);
        bottomLayout.setWillNotDraw(false);
    }

    private boolean thereIsTimeRemainingOnDeal() {
        return coupon.getDisplayTime() > 0;
    }

    /**
     * The timer starts hidden when no barcode has been shown yet; the thread's first UI update
     * makes it visible.
     */
    private void addCountdownTextView() {
        countdownTimerTextView = new StandardTextView("counter", brand, this);
		countdownTimerTextView.setBackgroundColor(Color.BLACK);
		countdownTimerTextView.setTextColor(Color.WHITE);
		countdownTimerTextView.setGravity(Gravity.CENTER);
		countdownTimerTextView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        int textSize;
        if (isPortraitOrientation) {
            textSize = 100;
		} else {
            // Landscape shares width with the barcode, so the digits shrink to 42 dp on
            // low-density screens and 85 dp on others, against 100 dp in portrait.
            textSize = metrics.density <= 1 ? 42 : 85;
		}
        countdownTimerTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		if (!showbarcode) {
			countdownTimerTextView.setVisibility(View.INVISIBLE);
		}

		bottomLayout.addView(countdownTimerTextView);
    }

    /**
     * This replaces the thread made in setVariables; it is started here only if the barcode is
     * already showing, and otherwise processCouponRedeemed starts it.
     */
    private void startCountdownTimer() {
        barcodeCounterProgressThread = new BarcodeCounterProgressThread(barcodeCounterHandler);

		if (showbarcode) {
			barcodeCounterProgressThread.start();
		}
    }

	/**
	 * Landscape puts the warning across the full width in superLayout rather than inside the
	 * narrower side-by-side row.
	 */
	private void addCashierWarningTextView() {
		StandardTextView text = new StandardTextView("cashierwarning", brand,
				this);
		text.setGravity(Gravity.CENTER);
		text.setTextColor(res.getColor(R.color.text_black_color));
		text.setBackgroundColor(runningColor);
		text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		text.setPadding(0, 5, 0, 5);

		// Untimed deals keep the warning's space but hide its text.
		if (!thereIsTimeRemainingOnDeal()) {
			text.setVisibility(View.INVISIBLE);
		}

		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		textParams.setMargins(0, margin, 0, 0);

		LinearLayout parentLayout = isPortraitOrientation ? bottomLayout : superLayout;
		parentLayout.addView(text, textParams);
	}

	/**
	 * The message states the PLU length, so a code such as "12345" reads "5-DIGIT PLU#"; setArgs
	 * supplies that same length to the styled view.
	 */
	private void addCustomerWarningTextView() {
		if (!VerifyFields.isNull(coupon.getLookupCode())) {
			StandardTextView text = new StandardTextView("customerwarning",
					brand, this);
			text.setGravity(Gravity.CENTER);
			text.setDefaultText(Html.fromHtml("<font color=\"#b5002a\">CUSTOMER: </font>READ "
                    + coupon.getLookupCode().length() + "-DIGIT PLU# TO CASHIER TO REDEEM OFFER."));
			text.setTextColor(res.getColor(R.color.text_black_color));
			text.setBackgroundColor(runningColor);
			text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			text.setPadding(0, 5, 0, 5);
			text.setArgs("" + coupon.getLookupCode().length());

			LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			textParams.setMargins(0, margin, 0, 0);

            LinearLayout parentLayout = isPortraitOrientation ? bottomLayout : superLayout;
			parentLayout.addView(text, textParams);
		}
	}

	/**
	 * The button appears only when the app setting enables it and rewards have been validated; its
	 * clicks are routed through onSFClick.
	 */
	private void addLoyaltyBarcodeButton() {
		if (getGBApplication().getAppSettings().hasShowBarcodeInBarcodeScreen()) {
			if (getGBApplication().getGlobalVars().rewardsValidated) {
				loyaltyButton = new StandardButton("loyalty_Button", brand, this);
				loyaltyButton.setOnClickListener(this);

                LinearLayout parentLayout = isPortraitOrientation ? bottomLayout : superLayout;
				parentLayout.addView(loyaltyButton);
			}
		}
	}

	@Override
	protected void setVariables(Bundle extras) {
		// The countdown thread sends a message with "result" true once time is up; this handler
		// sets forceFinish and closes the screen.
		barcodeCounterHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				boolean result = msg.getData().getBoolean("result");
				if (result) {
					forceFinish = true;
					finish();
				}
			}

		};

		// Without a "deal" extra, coupon stays null, and the later build steps that read it will
		// not work.
		if (extras != null && extras.getSerializable("deal") != null) {
			setHandler(new Handler());

			// Converts 0 dp to pixels, which gives 0 here, and uses it as the top margin of both
			// warning texts.
			margin = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 0, getResources()
							.getDisplayMetrics());

			coupon = (Coupon) extras.getSerializable("deal");
			if (coupon.getDisplayTime() > 0) {
				barcodeCounterProgressThread = new BarcodeCounterProgressThread(
						barcodeCounterHandler);
				resetEndTime();
			}
		}
	}

	/**
	 * Adds the display time in minutes as milliseconds: a display time of 5 gives now plus 300000
	 * ms.
	 */
	private long resetEndTime() {
		return Calendar.getInstance().getTimeInMillis() + coupon.getDisplayTime()
				* ONE_MINUTE;
	}

	/**
	 * The callbackId given here comes back to querySuccess or queryError, which tells a
	 * redeem-only request (2) apart from a barcode fetch (4).
	 */
	private void redeemAndGetBarcode(int callbackId) {
		RedeemCouponGetBarcodeRequest request = getRedeemCouponGetBarcodeRequest();
		RedeemCouponGetBarCodeQuery query = new RedeemCouponGetBarCodeQuery(this, this, request, callbackId);
		query.start();
	}

	private RedeemCouponGetBarcodeRequest getRedeemCouponGetBarcodeRequest() {
		RedeemCouponGetBarcodeRequest request = new RedeemCouponGetBarcodeRequest();
		request.setWidth(DisplayUtils.getWidth(this));
		// The image height is half the screen width less 20 dp in pixels: a width of 1080 at
		// density 3.0 gives 540 − 60 = 480.
		request.setHeight((int) ((request.getWidth() / 2) - 20 * metrics.density));
		request.setCampaignGuid(coupon.getCampaignGuid());
		request.setCouponId(coupon.getId());
		request.setListDetailGuid(coupon.getListDetailGuid());
		request.setCampaignLinkGuid(coupon.getPromoLinkGuid());
		return request;
	}

	/**
	 * Only the loyalty button is handled here; every other view goes to the base class.
	 */
	@Override
	protected boolean onSFClick(View view) {
        boolean handled;

		if (view == loyaltyButton) {
			showLoyaltyBarcodeScreen();
            handled = true;
		} else {
            handled = super.onSFClick(view);
		}
        return handled;
	}

    @Override
	public void querySuccess(int callbackId,
			BaseResponse<? extends BasePayload> response) {
		super.querySuccess(callbackId, response);
		// Both callback ids are expected to answer with a BarcodeImageResponse, so the cast is
		// made before the switch.
		BarcodeImageResponse imageResponse = (BarcodeImageResponse) response;

        barcodeImage = imageResponse.getPayload();

		switch (callbackId) {
			case 2: // coupon redeemed
				processCouponRedeemed(imageResponse);
                break;
			case 4: // barcode image received
				// A missing image is an error only when the coupon has a UPC; showNoImageError
				// closes the screen, and the return skips the slide notification.
				if ((barcodeImage == null || barcodeImage.getImageBytes() == null) && coupon.getUpcCode() != null && coupon.getUpcCode().length() > 0) {
					showNoImageError(imageResponse);
					return;
				}
				Bitmap barcodeBitmap = thisActivity.decodeByteArray(barcodeImage.getImageBytes(), 0, barcodeImage.getImageBytes().length, false);

				BitmapDrawable barcodeDrawable = new BitmapDrawable(getResources(), barcodeBitmap);

				// If the bytes could not be decoded into a bitmap, the screen closes with an error
				// instead of showing an empty image.
				if (barcodeBitmap != null && barcodeDrawable != null) {
					barcodeView.setImageDrawable(barcodeDrawable);
					// The image is cached under cacheName, so a later visit after click-through
					// shows it without a new request.
					WebDrawableUtils.putDrawableInCache(barcodeDrawable,
							cacheName, "none", thisActivity);
					setBarcodeReceived(imageResponse);
				} else {
					showNoImageError(imageResponse);
				}
				break;
		}
		// Every successful query that gets this far marks the promotion-list slides as needing a
		// refresh.
		notifyEventBusOfDirtySlides(SlideScheduleDependency.Type.PromotionList);
	}

	@Override
	public void queryError(int callbackId,
			BaseResponse<? extends BasePayload> response) {
		super.queryError(callbackId, response);

		switch (callbackId) {
			case 4: // barcode image request failed
				showNoImageError(response);
				break;
			// Id 4 closes the screen through showNoImageError and skips the slide notification; id
			// 2 closes the screen and then reaches the default branch, which sends the
			// notification.
			case 2: // coupon redemption failed; falls through
				ToastFactory.showMessage(this, response.getMessage(),
						Toast.LENGTH_LONG);
				forceFinish = true;
				finish();
            default:
                notifyEventBusOfDirtySlides(SlideScheduleDependency.Type.PromotionList);
                break;
		}
	}

	/**
	 * With no server message a branded connection-error text is shown instead; either way the
	 * screen is force-finished.
	 */
	private void showNoImageError(BaseResponse<? extends BasePayload> response) {
		if (VerifyFields.isNull(response.getMessage())) {
			ToastFactory.showMessage(this, "barcodescreen|connection_error", brand);
		} else {
			ToastFactory.showMessage(this, response.getMessage(),
					Toast.LENGTH_LONG);
		}
		forceFinish = true;
		finish();
	}

	private void setBarcodeReceived(BarcodeImageResponse response) {
        processCouponRedeemed(response);
	}

	/**
	 * Runs after either query succeeds; the showbarcode check makes repeat calls only post the
	 * refresh event, so the thread is never started twice.
	 */
	private void processCouponRedeemed(BarcodeImageResponse response) {
        hasClickedThrough = true;

        if (!showbarcode) {
            if (barcodeView != null) {
                barcodeView.setVisibility(View.VISIBLE);
            }
            // Computes the same value as resetEndTime, now plus displayTime minutes, timed from
            // the moment of redemption.
            endTime = Calendar.getInstance().getTimeInMillis() + coupon.getDisplayTime() * 60 * 1000L;
            showbarcode = true;

            if (barcodeCounterProgressThread != null) {
                barcodeCounterProgressThread.start();
            }
        }

        // Other deal screens are told to refresh, because this coupon's redeemed state has
        // changed.
        EventBus.getDefault().post(new RefreshDealsEvent());
    }

	private void showLoyaltyBarcodeScreen() {
		Intents intents = new Intents(this);
		intents.startFullBarcodeScreen(prefs.getMemberNumber());
	}

    /**
     * Setting continueThread to false lets the countdown loop end without sending the finish
     * message.
     */
    @Override
    public void cleanup() {
        super.cleanup();
        hasClickedThrough = false;
        if (barcodeCounterProgressThread != null) {
            barcodeCounterProgressThread.continueThread = false;
        }
        coupon = null;
    }

    @Override
	public int getMenuId() {
		return R.menu.barcode_screen_menu;
	}

	@Override
	protected boolean isTrackScroll() {
		return true;
	}

	/**
	 * Trackball releases are consumed by returning true; every other trackball action goes to the
	 * base class.
	 */
	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		if (event.getAction() != MotionEvent.ACTION_UP) {
			return super.onTrackballEvent(event);
		} else {
			return true;
		}
	}

	/**
	 * Returning false keeps the search UI from opening over the barcode.
	 */
	@Override
	public boolean onSearchRequested() {
		return false;
	}

	private class BarcodeCounterProgressThread extends Thread {
		Handler mHandler;
		/**
		 * Cleared by cleanup; the loop checks it on every pass and does not send the final message
		 * once it is false.
		 */
		boolean continueThread = true;

		// Constructor with an argument that specifies Handler on main thread
		// to which messages will be sent by this thread.

		BarcodeCounterProgressThread(Handler handler) {
			mHandler = handler;
		}

		// Counts down to endTime, posting the remaining time to the UI thread,
		// then tells the handler that the time is up.
		@Override
		public void run() {

			// The finish message is taken from the handler before the loop and is sent only after
			// the countdown ends.
			Message msg = mHandler.obtainMessage();
			Bundle bundle = new Bundle();

			// The loop also stops if a newer thread has replaced this one, or if there is no timer
			// view to update.
			while (Calendar.getInstance().getTimeInMillis()  < endTime && barcodeCounterProgressThread == this && continueThread && countdownTimerTextView != null) {
				// The remaining time is truncated to whole seconds: 125400 ms left gives 125.
				int tempSeconds = (int)((endTime - Calendar.getInstance().getTimeInMillis()) / 1000);
				// remaining time went up (clock changed): end the countdown
				if (minutes > -1 && seconds > -1) {
					// For example, a last tick at 1:30 (90 s) followed by 400 s remaining sets
					// endTime to 0, so the loop exits and the screen closes.
					if (tempSeconds > seconds + (minutes * 60)) {
						tempSeconds = 0;
						endTime = 0;
					}
				}

				// Splits the total into minutes and seconds: 125 gives 2 minutes and 5 seconds,
				// stored in the shared fields for the UI runnable to read.
				int tempMinutes = tempSeconds / 60;
				tempSeconds = tempSeconds - tempMinutes * 60;

				minutes = tempMinutes;
				seconds = tempSeconds;
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The UI work runs on the handler's thread, which reads minutes and seconds from
                // the shared fields at the moment it runs.
                mHandler.post(new Runnable() {
					@Override
					public void run() {
						// A leading zero is added to single-digit seconds, so 2 minutes 5 seconds
						// is shown as "2:05".
						String buffer = "";
						if (seconds < 10) {
							buffer = "0";
						}

						if (showbarcode) {
							countdownTimerTextView.setVisibility(View.VISIBLE);
						}
						countdownTimerTextView
								.setDefaultText(minutes + ":"
										+ buffer + seconds);
					}
				});

			}

			bundle.putBoolean("result", true);
			msg.setData(bundle);

			// Only a thread that is still current and was not stopped by cleanup may close the
			// screen.
			if (continueThread && barcodeCounterProgressThread == this) {
				mHandler.sendMessage(msg);
			}
		}
	}

	@Override
	protected boolean promptOnBack() {
		return true;
	}

	@Override
	public String getID() {
		return "BarcodeScreen";
	}

	@Override
	public boolean hasHomeButton() {
		return false;
	}

	@Override
	protected String getScreenName() {
		return "Coupon Barcode";
	}

}
