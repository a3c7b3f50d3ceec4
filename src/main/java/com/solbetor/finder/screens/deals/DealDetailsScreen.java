/*
 * Shows one promotion, either a plain deal or a coupon, and fetches it from the server first when
 * no promotion object came with the intent. createScreenSpecific checks the extras and the
 * network, setVariables reads the extras, and fillScreen then does one of three things: closes the
 * screen, starts a PromotionDetailsQuery, or builds the views into superLayout in a fixed order.
 * Query results come back through querySuccess and queryError, keyed by callback code, and a
 * loaded promotion runs fillScreen again. Clicks are routed in onSFClick by comparing the clicked
 * view with the stored button fields. Using a coupon lowers its local use count and opens the
 * barcode screen.
 */
package com.solbetor.finder.screens.deals;

import BradeVik.StyledButtonView;
import BradeVik.StyledLinearLayout;
import BradeVik.StyledTextView;
import BradeVik.ViewStyler;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solbetor.finder.Intents;
import com.solbetor.finder.R;
import com.solbetor.finder.application.Analytics;
import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.controllers.ToastFactory;
import com.solbetor.finder.entities.promotions.Coupon;
import com.solbetor.finder.entities.promotions.Deal;
import com.solbetor.finder.entities.queries.requests.PromotionDetailsRequest;
import com.solbetor.finder.entities.queries.requests.PromotionsMarkAsOpenedRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.payloads.MessagesCountPayload;
import com.solbetor.finder.entities.queries.responses.wrappers.MessagesCountResponse;
import com.solbetor.finder.entities.queries.responses.wrappers.PromotionDetailsResponse;
import com.solbetor.finder.interfaces.Callback;
import com.solbetor.finder.objects.SlideScheduleDependency;
import com.solbetor.finder.queries.PromotionDetailsQuery;
import com.solbetor.finder.queries.PromotionsMarkAsOpenedQuery;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.StandardButton;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.ui.WebImageView;
import com.solbetor.finder.ui.dialogs.CustomDialog;
import com.solbetor.finder.ui.dialogs.SafeDialog;
import com.solbetor.finder.ui.dialogs.SafeDialogListener;
import com.solbetor.finder.utils.ConnectionUtils;
import com.solbetor.finder.utils.DisplayUtils;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.VerifyFields;

/**
 * Implements Callback so the screen can pass itself to each query as both context and listener;
 * results arrive in querySuccess and queryError.
 */
public class DealDetailsScreen extends StandardActivity implements Callback {

	/**
	 * Null until it is passed in the extras or loaded by PromotionDetailsQuery; it may hold a
	 * Coupon, and every cast to Coupon in this class sits behind an isCoupon check or a
	 * coupon-only path.
	 */
	private Deal promotion;
	private String guid;
	/**
	 * The -1 default marks "no id" for getPromotionDetailsRequest, but setVariables overwrites it
	 * with Bundle.getInt, which yields 0 when the key is absent.
	 */
	private int promoId = -1;
	/**
	 * Only read here, as the suffix of the image view's id ("promo_details0" while it keeps its
	 * default).
	 */
	private int order;
	private StandardTextView useTextView;
	/**
	 * Kept as fields so onSFClick can tell which button was pressed by object identity; each one
	 * stays null when its section is not built.
	 */
	private StyledButtonView useButton, termsButton, availableButton;
	/**
	 * 8 dp in pixels, set in setVariables; most margins use padding * 4, so at a density of 2.0
	 * that is 16 px and 64 px.
	 */
	private int padding;
	/**
	 * Sections are appended to this layout one after another, so the call order in fillScreen is
	 * the top-to-bottom order on screen.
	 */
	private StyledLinearLayout superLayout;
	/**
	 * Title ids passed with brand to topLayout.setTitle; getTitleId picks one by promotion type.
	 */
	private static final String COUPON_TITLE_ID = "CouponDetails";
	private static final String DEAL_TITLE_ID = "DealDetails";

	@Override
	protected void setVariables(final Bundle extras) {
		if (extras == null)
			finish();
		// Converts 8 density-independent pixels into device pixels using the current display
		// metrics.
		padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
		// May be absent when the screen is opened by id or guid only; fillScreen then loads the
		// promotion instead of drawing it.
		promotion = (Deal) extras.get("promo");
		guid = extras.getString("guid");
		promoId = extras.getInt("promoId");
	}
	
	/**
	 * Left empty because the title depends on whether the promotion is a coupon, and that may only
	 * be known after loading, so setTopLayout sets it.
	 */
	@Override
	protected void setTitle() { }

	@Override
	protected void createScreenSpecific(final Bundle extras) {
		// Both queries this screen starts need the network, so without a connection it shows the
		// error toast and closes before reading anything.
		if (extras == null || !ConnectionUtils.hasNetworkConnection(this)) {
			ToastFactory.showMessage(this, "internet_error", getGBApplication().getAppSettings().getDefaultBrand());
			finish();
		} else {
			setVariables(extras);
			fillScreen();
		}
	}

	private void fillScreen() {
		// A coupon with exactly zero uses left closes the screen at once; negative counts pass,
		// because isCouponUsesRemaining only tests for zero.
		if (isCoupon() && !isCouponUsesRemaining()) {
			finish();
		} else if (!isPromotionValid()) {
			// No promotion object yet, so it is fetched; querySuccess stores the result and calls
			// fillScreen again, which then takes the build branch.
			startLoadingPromo();
		} else {
			startMarkPromotionAsViewed();
			setTopLayout();
			// Clears the scroll container so a rebuild replaces old content instead of stacking a
			// second copy under it.
			scrolly.removeAllViews();
			// superLayout must exist before the section methods run, since each of them adds its
			// views into it.
			addSuperLayout();
			addPromotionSection();
			addUseText();
			addUseButton();
			addTermsButton();
			addAvailableButton();
		}
	}

	private void setTopLayout() {
		// Sets the title once by id and brand, then again with the coupon or deal label taken from
		// AppSettings.
		topLayout.setTitle(getTitleId(), brand);
		topLayout.setTitle(getTitleLabel());
		topLayout.setWillNotDraw(false);
		topLayout.setBackgroundColor(Color.WHITE);
		setActionBarTitleColor();
	}

	private void addSuperLayout() {
		superLayout = UIUtils.addLinearToLayout(false, "deal_details_super", brand, scrolly, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.0f), this);
		superLayout.setWillNotDraw(false);
	}

	private void addImage() {
		final StyledLinearLayout imageLayout = UIUtils.addLinearToLayout(true, "image", brand, superLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f), this);
		imageLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		// Uses the shorter screen side so the image fits in either orientation; on a 1080 x 2280
		// display the width is 1080.
		final int imageWidth = Math.min(DisplayUtils.getWidth(this), DisplayUtils.getFullHeight(this));
		final WebImageView webImageView = new WebImageView(promotion.getImageUrl(), "", "promo_details" + order, this, imageWidth, 0);
		imageLayout.addView(webImageView);
	}

	private void addTitle() {
		addPromoTitle();
		addPromoSubtitle();
		addPromoDescription();
		// addPromoExpiration also checks that the end date is not null, so both conditions must
		// hold before the line appears.
		if (promotion.hasExpirationDate())
			addPromoExpiration();
	}

	private void addPromoTitle() {
		final TextView titleTextView = UIUtils.addTextToLayout(promotion.getTitle(), "title", brand, superLayout, this);
		titleTextView.setTextColor(getGBApplication().getAppSettings().detailsTextColor);
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
		titleTextView.setTypeface(Typeface.DEFAULT_BOLD);
		titleTextView.setGravity(getTitleTextAlignment());
		titleTextView.setPadding(padding * 4, 0, padding * 4, 0);
	}

	private void addPromoSubtitle() {
		final TextView subtitleTextView = UIUtils.addTextToLayout(promotion.getSubtitle(), "subtitle", brand, superLayout, this);
		subtitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		subtitleTextView.setTypeface(Typeface.DEFAULT_BOLD);
		subtitleTextView.setGravity(getTitleTextAlignment());
		subtitleTextView.setPadding(padding * 4, 0, padding * 4, 0);
	}

	private void addPromoDescription() {
		final TextView descriptionTextView = UIUtils.addTextToLayout(promotion.getDescription(), "desc", brand, superLayout, this);
		descriptionTextView.setPadding(padding * 4, 0, padding * 4, 0);
		descriptionTextView.setGravity(getTitleTextAlignment());
	}

	private void addPromoExpiration() {
		if (!VerifyFields.isNull(promotion.getEndDate())) {
			final StandardTextView expirationTextView = new StandardTextView(".ExpiryDate", brand, this);
			expirationTextView.setArgs(promotion.getEndDate());
			// Added under the "_Unstyled" id and then styled explicitly with ViewStyler.styleView.
			UIUtils.addTextToLayout(expirationTextView, "_Unstyled", superLayout);
			ViewStyler.styleView(expirationTextView);
			expirationTextView.setGravity(getTitleTextAlignment());
			expirationTextView.setPadding(padding * 4, padding, padding * 4, padding);
		}
	}

	private void addPromotionSection() {
		// The title block comes first, so the image appears below the title, subtitle, description
		// and expiry.
		addTitle();
		addImage();
	}

	private void addUseButton() {
		// Only coupons that have a UPC code or a lookup code get a use button; deals never do.
		if (isCouponUseable()) {
			final StyledLinearLayout useButtonLayout = UIUtils.addLinearToLayout(true, "button", brand, superLayout, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f), this);
			useButtonLayout.setGravity(Gravity.CENTER_HORIZONTAL);

			// Inflated with no parent, so its size and margins come only from
			// getUseButtonLayoutParameters when it is added.
			useButton = (StyledButtonView) View.inflate(this, R.layout.custom_button, null);
			useButton.setOnClickListener(this);
			useButton.setID("use_button");

			Analytics.addAction(useButton, "Use ", "Coupon");
			useButtonLayout.addView(useButton, getUseButtonLayoutParameters());
		}
	}

	private void addUseText() {
		// The text view is created for any coupon with a nonzero count, even one with no codes;
		// setCouponText only fills it when a code exists.
		if (isCoupon() && isCouponUsesRemaining()) {
			useTextView = UIUtils.addTextToLayout("", "usetext", brand, superLayout, this);
			useTextView.setTextColor(getGBApplication().getAppSettings().detailsTextColor);
			useTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f));
			useTextView.setGravity(Gravity.CENTER);
			useTextView.setPadding(padding * 4, padding, padding * 4, 0);
			setCouponText();
		}
	}

	private void addTermsButton() {
		if (promotion.hasTermsAndConditions()) {
			final StyledLinearLayout termsLayout = UIUtils.addLinearToLayout(true, "terms", brand, superLayout, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f), this);
			termsLayout.setGravity(Gravity.CENTER_HORIZONTAL);

			termsButton = (StyledButtonView) View.inflate(this, R.layout.custom_button, null);
			termsButton.setID("terms_button");
			termsButton.setOnClickListener(this);

			ViewStyler.styleView(termsButton);
			Analytics.addAction(termsButton, "Open ", "Terms & Conditions");
			final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f);
			lp.setMargins(padding * 4, padding * 4, padding * 4, 0);
			termsLayout.addView(termsButton, lp);
		}
	}

	private void addAvailableButton() {
		// With no stores, an existing button from an earlier build is hidden; on a first build the
		// field is still null and nothing is added.
		if (promotion.getStoreCount() < 1) {
			if (availableButton != null)
				availableButton.setVisibility(View.GONE);
		} else {
			final StyledLinearLayout availableLayout = UIUtils.addLinearToLayout(true, "available", brand, superLayout, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f), this);
			availableLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			String id = "available_button";
			// The later check wins, so a promotion with one store that is also flagged all-stores
			// gets "available_button_all".
			if (promotion.getStoreCount() == 1)
				id = "available_button_singular";
			if (promotion.isAllStores())
				id = "available_button_all";
			availableButton = new StandardButton(id, brand, this);
			availableButton.setOnClickListener(this);
			// Fills the button text with the store count and store noun; for 3 stores that is "3"
			// and the lowercase plural description.
			availableButton.setArgs(getNumberOfStoresLabel(), getStoresLabel());
			Analytics.addAction(availableButton, "Open ", "Availability");
			final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f);
			lp.setMargins(padding * 4, padding * 4, padding * 4, padding * 4);
			availableLayout.addView(availableButton, lp);
		}
	}

	private int getTitleTextAlignment() {
		return Gravity.CENTER;
	}

	private String getTitleLabel() {
		final AppSettings appSettings = GBApplication.getInstance().getAppSettings();
		return (isCoupon() ? appSettings.getCouponTitle() : appSettings.getDealTitle());
	}

	private String getTitleId() {
		return (isCoupon() ? COUPON_TITLE_ID : DEAL_TITLE_ID);
	}

	private LinearLayout.LayoutParams getUseButtonLayoutParameters() {
		final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f);
		layoutParams.setMargins(padding * 4, padding * 4, padding * 4, 0);
		return layoutParams;
	}

	private String getNumberOfStoresLabel() {
		// All-stores promotions show "all" instead of a number.
		return (promotion.isAllStores() ? "all" : Integer.toString(promotion.getStoreCount()));
	}

	private String getStoresLabel() {
		// Only a count of exactly 1 takes the singular noun; 0 or 5 take the plural.
		return (promotion.getStoreCount() == 1 ? getGBApplication().getAppSettings().stationDescriptionSingular.toLowerCase() : getGBApplication()
				.getAppSettings().stationDescriptionPlural.toLowerCase());
	}

	private void setCouponText() {
		final Coupon coupon = (Coupon) promotion;
		// Needs the view built by addUseText and at least one redeemable code, the same test as
		// isCouponUseable.
		if (useTextView != null && (!VerifyFields.isNull(coupon.getUpcCode()) || !VerifyFields.isNull(coupon.getLookupCode()))) {
			String useString = GBApplication.getInstance().getAppSettings().getUseStringPlural();
			final int usesRemaining = coupon.getUsesRemaining();
			// A count of 1 gets the singular wording; 3 or -1 keep the plural.
			if (usesRemaining == 1)
				useString = GBApplication.getInstance().getAppSettings().getUseStringSingular();
			useTextView.setDefaultText(UIUtils.stringSubstitute(useString, "" + coupon.getUsesRemaining(), useString));
			// A negative count such as -1 hides the text entirely instead of showing a negative
			// number.
			if (usesRemaining < 0)
				useTextView.setVisibility(View.GONE);
		}
	}

	@Override
	public String getID() {
		return "DealDetailsScreen";
	}

	@Override
	public void querySuccess(final int callbackCode, final BaseResponse<? extends BasePayload> response) {
		// The base class handles the response first, then the callback code decides which query
		// finished.
		super.querySuccess(callbackCode, response);
		switch (callbackCode) {
		// promotion details loaded
		case PromotionDetailsQuery.CALLBACK_CODE:
			// Replaces any partial promotion with the server copy and rebuilds; a coupon that
			// comes back with zero uses closes the screen instead.
			promotion = ((PromotionDetailsResponse) response).getPayload().getPromotion();
			processPromotionDetailsResponse();
			break;
		// updated message count
		case PromotionsMarkAsOpenedQuery.CALLBACK_CODE:
			// The mark-as-opened response carries the new message count, which is pushed into the
			// global vars.
			final MessagesCountResponse messagesCountResponse = (MessagesCountResponse) response;
			viewCouponCallback(messagesCountResponse.getPayload());
			break;
		default:
			break;
		}
	}
	
	@Override
	public void queryError(final int callbackCode, final BaseResponse<? extends BasePayload> response) {
		super.queryError(callbackCode, response);
		switch (callbackCode) {
		case PromotionDetailsQuery.CALLBACK_CODE:
			// On a failed details load it shows the server message, marks promotion-list slides as
			// dirty and closes the screen, because there is nothing to show.
			ToastFactory.showMessage(thisActivity, response.getMessage(), 1);
			notifyEventBusOfDirtySlides(new SlideScheduleDependency.Type[] {SlideScheduleDependency.Type.PromotionList});
			finish();
			break;
		}
	}
	
	@Override
	protected boolean onSFClick(final View v) {
		// Stays true for the three buttons of this screen; any other view is passed to the base
		// class, whose answer is returned.
		boolean handled = true;
		if (v == useButton)
			useCoupon();
		else if (v == termsButton) {
			final Intents intents = new Intents(this);
			intents.startTextScreen(promotion.getTermsAndConditions(), "Offer Details", brand);
		} else if (v == availableButton) {
			final Intents intents = new Intents(this);
			intents.startStationListForPromotion(promotion.getId());
		} else
			handled = super.onSFClick(v);
		
		return handled;
	}

	private void startMarkPromotionAsViewed() {
		// Only coupons are reported as opened; deals send no request.
		if (isCoupon()) {
			final Coupon coupon = (Coupon) promotion;
			final PromotionsMarkAsOpenedQuery query = new PromotionsMarkAsOpenedQuery(this, this, getPromotionsMarkAsOpenedRequest(coupon));
			query.start();
		}
	}

	private PromotionsMarkAsOpenedRequest getPromotionsMarkAsOpenedRequest(final Coupon coupon) {
		final PromotionsMarkAsOpenedRequest request = new PromotionsMarkAsOpenedRequest();
		request.setCampaignGuid(coupon.getCampaignGuid());
		request.setCouponId(coupon.getId());
		request.setListDetailGuid(coupon.getListDetailGuid());
		return request;
	}
	
	private void startLoadingPromo() {
		if (!ConnectionUtils.hasNetworkConnection(this)) {
			ToastFactory.showMessage(this, "internet_error", getGBApplication().getAppSettings().getDefaultBrand());
			finish();
		} else if (VerifyFields.isNull(guid) && promoId <= 0)
			finish();
		else {
			loadDialog(GBApplication.getInstance().getAppSettings().getDefaultLoadingMessage());
			loadPromotion();
		}
	}
	
	private void loadPromotion() {
		final PromotionDetailsQuery query = new PromotionDetailsQuery(this, this, getPromotionDetailsRequest());
		query.start();
	}

	private PromotionDetailsRequest getPromotionDetailsRequest() {
		final PromotionDetailsRequest request = new PromotionDetailsRequest();

		// An explicit id wins over the promotion's own id, and a guid from the extras wins over
		// the promotion's campaign guid.
		if (promoId > -1)
			request.setPromoId(promoId);
		else if (promotion != null)
			request.setPromoId(promotion.getId());

		if (guid != null)
			request.setCampaignGuid(guid);
		else if (promotion != null)
			request.setCampaignGuid(promotion.getCampaignGuid());

		return request;
	}

	private void useCoupon() {
		// A display time of -1 shows the barcode directly; any other value first asks for
		// confirmation in showLimitedTimeDialog.
		if (((Coupon) promotion).getDisplayTime() == -1)
			showCoupon();
		else 
			showLimitedTimeDialog();
	}

	private void showCoupon() {
		// The decrement comes first, so the check below sees this use: a count of 1 drops to 0,
		// and the screen returns result 1 and closes.
		decrementCouponUsesRemaining();
		final Intents intents = new Intents(this);
		intents.startBarcodeScreen(promotion);
		final Coupon coupon = (Coupon) promotion;
		if (coupon.getUsesRemaining() == 0) {
			setResult(1);
			finish();
		} else
			setCouponText();
	}
	
	private void processPromotionDetailsResponse() {
		fillScreen();
	}
	
	private void viewCouponCallback(final MessagesCountPayload messagesCountPayload) {
		getGBApplication().getGlobalVars().updateMessageCount(messagesCountPayload.getMessageCount());
	}
	
	private void decrementCouponUsesRemaining() {
		final Coupon coupon = (Coupon) promotion;
		// Only positive counts go down, so 0 stays 0 and negative counts such as -1 never change.
		if (coupon.getUsesRemaining() > 0)
			coupon.setUsesRemaining(coupon.getUsesRemaining() - 1);
	}
	
	private void showLimitedTimeDialog() {
		final Coupon coupon = (Coupon) promotion;
		final AppSettings appSettings = application.getAppSettings();
		final CustomDialog.Builder builder = new CustomDialog.Builder(this);
		// Confirming calls showCoupon once the dialog is dismissed; declining only closes it. The
		// dialog id includes the coupon's display time.
		final SafeDialog dialog = builder.setMessage(String.format("", coupon.getDisplayTime()))
		.setTitle(getGBApplication().getAppSettings().getRedeemCouponTitle())
		.setPositiveButton(appSettings.getYesString(), new SafeDialogListener() {
			@Override
			public void afterDismiss() {
				DealDetailsScreen.this.showCoupon();
			}
		}).setNegativeButton(appSettings.getNoString(), new SafeDialogListener())
		.setID(brand, "dealdetailsscreencoupondialog", "" + coupon.getDisplayTime())
		.setReenableButtons(this).create();
		dialog.show();
	}
	
	@Override
	protected String getScreenName() {
		return "Deal Details";
	}
	
	private boolean isPromotionValid() {
		// Only the presence of the object is checked; an empty or expired promotion still counts
		// as valid.
		return promotion != null;
	}

	private boolean isCouponUsesRemaining() {
		// Casts without a check, so it must only be called after isCoupon returns true, as both
		// callers do.
		return (((Coupon) promotion).getUsesRemaining() != 0);
	}
	
	private boolean isCoupon() {
		return (promotion instanceof Coupon);
	}

	private boolean isCouponUseable() {
		// Usable means a coupon with a UPC code or a lookup code; the use count is not checked
		// here.
		return (isCoupon() && (!VerifyFields.isNull(((Coupon) promotion).getUpcCode()) || !VerifyFields.isNull(((Coupon) promotion).getLookupCode())));
	}
}
