/*
 * Runs the loyalty rewards screen. It builds a scrolling layout holding a rewards card (member
 * number, PIN, sign-in and registration buttons), an optional barcode button, a discount or points
 * readout, logged-in texts, an account-details button, a notifier, and buttons for transactions
 * and webviews. On create it starts a login query when settings say the user was logged in to
 * loyalty, and an init query otherwise; results come back through querySuccess or queryError.
 * processResponse then refreshes the member number, the screen and the card state. State is shared
 * through the global rewardsResponse and rewardsValidated values, the prefs credentials and the
 * noInternet flag set by every query start.
 */
package com.solbetor.finder.screens.rewards;

import BradeVik.StyledButtonView;
import BradeVik.StyledEditTextView;
import BradeVik.StyledLinearLayout;
import BradeVik.StyledScrollView;
import BradeVik.StyledTextView;
import BradeVik.ViewStyler;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solbetor.finder.Intents;
import com.solbetor.finder.R;
import com.solbetor.finder.application.Analytics;
import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.application.GlobalVars;
import com.solbetor.finder.controllers.GamesController;
import com.solbetor.finder.controllers.ToastFactory;
import com.solbetor.finder.entities.queries.requests.RewardsRequest;
import com.solbetor.finder.entities.queries.requests.WebViewRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.payloads.RewardsPayload;
import com.solbetor.finder.entities.queries.responses.wrappers.RewardsResponse;
import com.solbetor.finder.entities.rewards.AccountDetails;
import com.solbetor.finder.entities.rewards.Row;
import com.solbetor.finder.entities.rewards.Transaction;
import com.solbetor.finder.entities.styledviewdata.ExternalRewardsObject;
import com.solbetor.finder.entities.unsorted.WebViewDescription;
import com.solbetor.finder.interfaces.Callback;
import com.solbetor.finder.objects.SlideScheduleDependency;
import com.solbetor.finder.queries.RewardsInitQuery;
import com.solbetor.finder.queries.RewardsLoginQuery;
import com.solbetor.finder.queries.RewardsLogoutQuery;
import com.solbetor.finder.queries.RewardsQuery;
import com.solbetor.finder.screens.CancellingWebviewActivity;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.screens.WebActivity;
import com.solbetor.finder.ui.RewardsCard;
import com.solbetor.finder.ui.StandardButton;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.ui.dialogs.CustomDialog;
import com.solbetor.finder.ui.dialogs.SafeDialog;
import com.solbetor.finder.ui.dialogs.SafeDialogListener;
import com.solbetor.finder.utils.DisplayUtils;
import com.solbetor.finder.utils.GBSecurity;
import com.solbetor.finder.utils.KeyboardUtilities;
import com.solbetor.finder.utils.ListUtils;
import com.solbetor.finder.utils.StringUtils;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.VerifyFields;
import com.solbetor.finder.utils.ViewUtils;

import java.text.NumberFormat;
import java.util.List;

import jim.h.common.android.lib.zxing.integrator.IntentIntegrator;
import jim.h.common.android.lib.zxing.integrator.IntentResult;

/**
 * Receives query results as a Callback, and registration or webview results as a WebActivity
 * through webActivityReturn.
 */
public class RewardsScreen extends StandardActivity implements Callback, WebActivity
{
	private StandardButton barcodeButton;
	private StyledButtonView accountDetailsButton;
	private StandardTextView priceText;
	private StyledLinearLayout transactionsLayout;
	private StyledLinearLayout webviewsLayout;
	/**
	 * Registration page URL from the init payload; when it is null or empty,
	 * hideRegistrationButton removes the registration button and its label.
	 */
	private String loyaltyRegistrationWebviewUrl;
	private TextView loggedInModifierTitle;
	private TextView loggedInModifierText;

	private RewardsCard rewardsCard;
	private StyledButtonView registrationButton;
	private StyledButtonView signInButton;
	private StyledEditTextView memberNumberStyledEditTextView;
	private StyledEditTextView pinCodeStyledEditTextView;
	/**
	 * Set by the sign-in click and the logout menu item; setLoggedIn uses it once to mark Loyalty
	 * slides dirty and then clears it, so only changes the user started send that notification.
	 */
	private boolean userInitiatedAuthenticationChange = false;
	/**
	 * URL substrings handed to the cancelling webview, which it uses to detect that registration
	 * finished or was cancelled.
	 */
	private String loyaltyRegistrationSuccessUrl;
	private String loyaltyRegistrationCancelUrl;
	/**
	 * Only created when settings supply notifier text, so it stays null otherwise.
	 */
	private TextView notifier;
	/**
	 * Rewritten by startRewardsQuery on every query start; true means the last connection check
	 * failed, which hides live reward values and changes how the card is reset.
	 */
	private boolean noInternet = false;
	/**
	 * Cached copy of the stored member number, with the stored "-1" turned into an empty string by
	 * getMemberNumber.
	 */
	private String memberNumberPref;
	/**
	 * Second credential, null until entered in the password2 dialog; resetRewards sets it back to
	 * null, which makes the next sign-in ask for it again.
	 */
	private String password2;
	
	/**
	 * Per-gallon suffix appended to discount values, e.g. "$ 1.50 /g" or "25¢/g".
	 */
	private static final String GALLON_ABBREVIATION = "/g";

	/**
	 * A null card means the layout was never built here, so the rewards flow is restarted and this
	 * instance closes. Otherwise, a card still drawn as logged in while the global flag says
	 * logged out is brought back in line with the global state.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		if (rewardsCard == null)
		{
			Intents intents = new Intents(this);
			intents.startRewards();
			finish();
		}
		else
		{
			if (rewardsCard.isLoggedIn() && !isUserLoggedInToRewards())
			{
				setLoggedIn();
				setScreen();
			}
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();

	}

	/**
	 * Returning false blocks the search request while rewards is the configured start screen.
	 */
	@Override
	public boolean onSearchRequested()
	{
		if (getAppSettings().getStartScreen().equals("rewards"))
		{
			return false;
		}
		return super.onSearchRequested();
	}

	/**
	 * Builds the whole layout first so query callbacks find their views. The login query is
	 * started with onInit true, so a failed connection check keeps the stored member number on the
	 * card instead of wiping the credentials.
	 */
	@Override
	protected void createScreenSpecific(Bundle savedInstanceState)
	{
		DisplayUtils.setMaxBrightness(this);
		fillScreen();
		if (getAppSettings().isUserLoggedInToLoyalty())
		{
			startRewardsLoginQuery(true);
		}
		else
		{
			startRewardsInitQuery();
		}
	}

	/**
	 * Clearing the global rewardsResponse makes setScreen do nothing until a fresh query answers,
	 * so a response from an earlier visit is never drawn. The registration URL read here is needed
	 * later by hideRegistrationButton.
	 */
	@Override
	protected void setVariables(Bundle savedInstanceState)
	{
		if (!isInitPayloadValid())
		{
			finish();
		}
		else
		{
			getMemberNumber();
			getGBApplication().getGlobalVars().rewardsResponse = null;
			loyaltyRegistrationWebviewUrl = getInitPayload().getLoyaltyRegistrationWebViewUrl();
			loyaltyRegistrationSuccessUrl = getInitPayload().getLoyaltyRegistrationSuccessUrlSubstring();
			loyaltyRegistrationCancelUrl = getInitPayload().getLoyaltyRegistrationCancelUrlSubstring();
		}
	}

	@Override
	protected void setTitle()
	{
		topLayout.setTitle("RewardsScreen", brand);
	}

	/**
	 * The order matters: addScrollyLayout creates the member number field that fillBackCard fills,
	 * and setScreen needs every section to exist.
	 */
	private void fillScreen()
	{
		setBackgroundImage();
		scrolly.requestFocus();
		setKeyboardListenerOnScrolly();
		addScrollyLayout();
		fillBackCard();
		setScreen();
	}

	/**
	 * On each global layout pass, such as the keyboard opening, ten redraws of the card are queued
	 * at 10, 20, … 100 ms.
	 */
	private void setKeyboardListenerOnScrolly()
	{
		if (scrolly != null)
		{
			scrolly.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
			{
				@Override
				public void onGlobalLayout()
				{
					for (int i = 1; i < 11; i++)
					{
						if (rewardsCard != null)
						{
							rewardsCard.postInvalidateDelayed(i * 10);
						}
					}
				}
			});
		}
	}

	/**
	 * An OutOfMemoryError while loading leaves the default background. Images 20 px tall or less
	 * are ignored as well.
	 */
	private void setBackgroundImage()
	{
		Drawable rewardsBack = null;
		try
		{
			rewardsBack = getImageCache().getDrawableByResId(R.drawable.rewards_bck, this);
		}
		catch (OutOfMemoryError e)
		{
			Log.e("Out Of Memory", "rewards_bck");
		}
		if ((rewardsBack != null) && (rewardsBack.getIntrinsicHeight() > 20))
		{
			// let scrolly draw so its background shows
			scrolly.setWillNotDraw(false);
			scrolly.setBackgroundDrawable(rewardsBack);
		}
	}

	/**
	 * addRewardsCard has to run before the touch listener and hideRegistrationButton, because it
	 * assigns the member number field and the registration button they use. The transactions
	 * layout is created before setInitialCardLayout runs and the webviews layout after it, so the
	 * transaction buttons sit above the webview buttons.
	 */
	private void addScrollyLayout()
	{
		StyledLinearLayout scrollyLayout = UIUtils.addLinearToLayout(false, "rewardsscreen_scrolly",
				brand, scrolly, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT), this);
		scrollyLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		addRewardsCard(scrollyLayout);
		addBarcodeButton(scrollyLayout);
		// forward touches straight to the member number field inside the rewards card
		memberNumberStyledEditTextView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				memberNumberStyledEditTextView.onTouchEvent(event);
				// Returning true consumes the event after the field has handled it.
				return true;
			}
		});

		hideRegistrationButton();
		addDiscountSection(scrollyLayout);
		UIUtils.addTextToLayout("", "spacer", ViewGroup.LayoutParams.FILL_PARENT, scrollyLayout,
				this);
		addLoggedInModifier(scrollyLayout);
		addAccountDetailsButton(scrollyLayout);
		addNotifier(scrollyLayout);
		transactionsLayout = UIUtils.addLinearToLayout(false, "HistoryLayout",
				ViewGroup.LayoutParams.FILL_PARENT, scrollyLayout, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT), Gravity.CENTER, this);
		setInitialCardLayout();
		webviewsLayout = UIUtils.addLinearToLayout(false, "WebviewsLayout",
				ViewGroup.LayoutParams.FILL_PARENT, scrollyLayout, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT), Gravity.CENTER, this);
	}

	/**
	 * The card's buttons send clicks to this activity, and onSFClick tells them apart by comparing
	 * object identity with the saved fields. When the rewards setup has no password, the PIN field
	 * is made invisible rather than gone, so it still takes up its space.
	 */
	private void addRewardsCard(LinearLayout parent)
	{
		rewardsCard = new RewardsCard(this, false, true);
		rewardsCard.setGravity(Gravity.CENTER_HORIZONTAL);
		rewardsCard.setPadding(0, 20, 0, 20);
		signInButton = rewardsCard.getSignInButton();
		registrationButton = rewardsCard.getRegistrationButton();
		signInButton.setOnClickListener(this);
		registrationButton.setOnClickListener(this);

		signInButton.setID("SignInButton");
		Analytics.addAction(signInButton, "", "Sign In");
		ViewStyler.styleView(signInButton, brand);

		registrationButton.setID("GetPinButton");
		Analytics.addAction(registrationButton, "Open ", "Register");
		ViewStyler.styleView(registrationButton, brand);

		memberNumberStyledEditTextView = rewardsCard.getMemberNumber();
		pinCodeStyledEditTextView = rewardsCard.getPinCode();

		parent.addView(rewardsCard);

		if (!getExternalRewards().isHasPassword())
		{
			ViewUtils.setViewInvisible(pinCodeStyledEditTextView);
		}
	}

	/**
	 * The button exists only when the barcode setting is on, so barcodeButton can be null. It
	 * starts hidden and is shown only by setBarcodeButtonVisibility once the user is logged in.
	 */
	private void addBarcodeButton(LinearLayout parent)
	{
		if (getAppSettings().hasShowBarcode())
		{
			barcodeButton = new StandardButton("barcode_button", brand, this);
			barcodeButton.setOnClickListener(this);
			ViewUtils.setViewGone(barcodeButton);
			Analytics.addAction(barcodeButton, "Open ", "Barcode");
			parent.addView(barcodeButton);
		}
	}

	private void hideRegistrationButton()
	{
		if (VerifyFields.isNull(loyaltyRegistrationWebviewUrl))
		{
			ViewUtils.setViewGone(registrationButton);
			ViewUtils.setViewInvisible(rewardsCard.getRegisterLabel());
		}
	}

	/**
	 * When both the discount and points flags are set, discount wins and no points section is
	 * built. If neither is set, priceText is never created.
	 */
	private void addDiscountSection(LinearLayout parent)
	{
		if (isExternalRewardsObjectValid() && hasRewardsDiscount())
		{
			addDiscount(parent);
		}
		else if (isExternalRewardsObjectValid() && hasRewardsPoints())
		{
			addPoints(parent);
		}
	}

	private void addLoggedInModifier(LinearLayout parent)
	{
		loggedInModifierTitle = UIUtils.addTextToLayout("", "loggedInModifierTitle", brand,
				parent, this);
		loggedInModifierTitle.setGravity(Gravity.CENTER_HORIZONTAL);
		loggedInModifierText = UIUtils.addTextToLayout("", "loggedInModifierText", brand,
				parent, this);
		loggedInModifierText.setGravity(Gravity.CENTER_HORIZONTAL);
		ViewUtils.setViewGone(loggedInModifierTitle);
		ViewUtils.setViewGone(loggedInModifierText);
	}

	/**
	 * The spacer after the button is 10 px wide and 10 dp tall, e.g. 20 px at density 2.0.
	 */
	private void addAccountDetailsButton(LinearLayout parent)
	{
		accountDetailsButton = new StandardButton("AccountDetailsButton", brand,
				this);
		accountDetailsButton.setOnClickListener(this);
		ViewUtils.setViewGone(accountDetailsButton);
		Analytics.addAction(accountDetailsButton, "Open ", "Account Details");
		parent.addView(accountDetailsButton);
		View spacer = UIUtils.addTextToLayout("", "spacer",
				ViewGroup.LayoutParams.FILL_PARENT, parent, this);
		spacer.setLayoutParams(new LinearLayout.LayoutParams(10, (int) (10 * metrics.density)));
	}

	private void addNotifier(LinearLayout parent)
	{
		if (getAppSettings().getRewardsNotifier() != null)
		{
			notifier = UIUtils.addTextToLayout(getAppSettings().getRewardsNotifier(),
					"rewardsnotifier", brand, parent, this);
			// 15 dp converted to pixels, e.g. 45 px at density 3.0.
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
					getResources().getDisplayMetrics());
			notifier.setPadding(padding, 0, padding, 0);
			notifier.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		}
	}

	/**
	 * priceText starts empty here; showRewards fills it with a placeholder or the live discount.
	 */
	private void addDiscount(LinearLayout parent)
	{
		StandardTextView text = new StandardTextView("discounttitle", brand,
				this);
		text.setDefaultText(getString(R.string.rewards_screen_discount));
		text.setGravity(Gravity.CENTER);
		text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		text.setTextColor(Color.WHITE);
		parent.addView(text);

		priceText = new StandardTextView("pricetext", brand, this);
		priceText.setGravity(Gravity.CENTER);
		priceText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 50);
		priceText.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		priceText.setTextColor(Color.WHITE);
		parent.addView(priceText);

		StandardTextView text1 = new StandardTextView("maxtext", brand, this);
		text1.setGravity(Gravity.CENTER);
		text1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		text1.setTextColor(Color.WHITE);
		parent.addView(text1);
	}

	/**
	 * Points mode starts priceText at "---" until a valid points value arrives.
	 */
	private void addPoints(LinearLayout parent)
	{
		TextView text = UIUtils.addTextToLayout("pointsbalance", brand, parent, this);
		text.setGravity(Gravity.CENTER);
		priceText = new StandardTextView("pricetext", brand, this);
		priceText.setGravity(Gravity.CENTER);
		priceText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 50);
		priceText.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		priceText.setDefaultText("---");
		parent.addView(priceText);
	}

	/**
	 * Does nothing until a rewards response with a payload is stored globally, which happens only
	 * after a query answers.
	 */
	private void setScreen()
	{
		if (isRewardsPayloadValid())
		{
			setBarcodeButtonVisibility();
			showRewards();
			setAccountDetailsButtonVisibility();
			scrolly.requestFocus();
			fillHistoryLayout();
			fillWebviewLayout();
		}
	}

	/**
	 * This only ever shows the button; hiding it is left to doLogout.
	 */
	private void setBarcodeButtonVisibility()
	{
		if (isUserLoggedInToRewards() && getAppSettings().hasShowBarcode() && barcodeButton != null)
		{
			ViewUtils.setViewVisible(barcodeButton);
		}
	}

	private void setAccountDetailsButtonVisibility()
	{
		if (hasAccountDetails())
		{
			ViewUtils.setViewVisible(accountDetailsButton);
		}
		else
		{
			ViewUtils.setViewGone(accountDetailsButton);
		}
	}

	/**
	 * Removing all views first keeps repeated setScreen calls from adding the buttons twice. Each
	 * button carries its Transaction as its tag, which onSFClick uses to route the click to
	 * showTransaction.
	 */
	private void fillHistoryLayout()
	{
		transactionsLayout.removeAllViews();
		if (isRewardsPayloadValid() && hasTransactions())
		{
			List<Transaction> transactionsList = getTransactions();
			for (Transaction transaction : transactionsList)
			{
				StandardButton button = new StandardButton("HistoryButton", brand, this);
				button.setDefaultText(transaction.getTitle());
				button.setTag(transaction);
				button.setOnClickListener(this);
				transactionsLayout.addView(button);
				Analytics.addAction(button, "Open ", transaction.getTitle());
				View spacer = UIUtils.addTextToLayout("", "spacer",
						ViewGroup.LayoutParams.FILL_PARENT, transactionsLayout, this);
				spacer.setLayoutParams(new LinearLayout.LayoutParams(10, (int) (10 * metrics.density)));
			}
		}
	}

	/**
	 * Rebuilt the same way as the history list; the WebViewDescription tag sends the click to
	 * showWebview.
	 */
	private void fillWebviewLayout()
	{
		webviewsLayout.removeAllViews();
		if (isRewardsPayloadValid() && hasWebViews())
		{
			List<WebViewDescription> webViewDescriptionList = getWebViewDescriptions();
			for (WebViewDescription webviewDescription : webViewDescriptionList)
			{
				StandardButton button = new StandardButton("WebButton", brand, this);
				button.setDefaultText(webviewDescription.getTitle());
				button.setTag(webviewDescription);
				button.setOnClickListener(this);
				Analytics.addAction(button, "Open ", webviewDescription.getTitle());
				webviewsLayout.addView(button);
				View spacer = UIUtils.addTextToLayout("", "spacer",
						ViewGroup.LayoutParams.FILL_PARENT, webviewsLayout, this);
				spacer.setLayoutParams(new LinearLayout.LayoutParams(10, (int) (10 * metrics.density)));
			}
		}
	}

	/**
	 * Live values need both a valid global reward value and a working connection; otherwise the
	 * mode's placeholder is shown. The discount and points conditions match addDiscountSection, so
	 * priceText exists whenever one of those branches writes to it.
	 */
	private void showRewards()
	{
		if (GlobalVars.hasValidRewardsValue(this) && !noInternet)
		{
			showValidRewards();
		}
		else if (isExternalRewardsObjectValid() && hasRewardsDiscount())
		{
			String gallonIndicator = " " + GALLON_ABBREVIATION;
			priceText.setDefaultText("---" + gallonIndicator);
		}
		else if (isExternalRewardsObjectValid() && hasRewardsPoints())
		{
			priceText.setDefaultText("---");
		}
	}

	/**
	 * The logged-in texts reappear only if they hold text. Showing a value also needs the
	 * payload's account details and their per-gallon or points flags.
	 */
	private void showValidRewards()
	{
		ViewUtils.setViewGone(notifier);
		if (!VerifyFields.isNull(loggedInModifierTitle.getText()))
		{
			ViewUtils.setViewVisible(loggedInModifierTitle);
		}
		if (!VerifyFields.isNull(loggedInModifierText.getText()))
		{
			ViewUtils.setViewVisible(loggedInModifierText);
		}
		if (isExternalRewardsObjectValid() && isRewardsPayloadValid() && isAccountDetailsValid())
		{
			if (hasRewardsDiscount() && shouldShowDiscount())
			{
				setRewardsText();
			}
			else if (hasRewardsPoints() && shouldShowPoints())
			{
				priceText.setDefaultText(prefs.getPoints());
			}
		}
	}
	
	/**
	 * Dollars are used when the setting asks for them or the discount is at least 1, e.g. 1.5
	 * becomes "$ 1.50 /g" with two fixed decimals in the default locale. Smaller values become
	 * whole cents, e.g. 0.25 becomes 25 with a superscript cent sign and "/g".
	 */
	private void setRewardsText()
	{
		String gallonIndicator = GALLON_ABBREVIATION;
		float discountPref = getGlobalVars().getDiscount(this);
		if (shouldShowDiscountPriceInDollars() || discountPref >= 1)
		{
			NumberFormat nf = NumberFormat.getInstance();
			nf.setMinimumFractionDigits(2);
			nf.setMaximumFractionDigits(2);
			priceText.setDefaultText("$ " + nf.format(discountPref) + " " + gallonIndicator);

		}
		else
		{
			int discountCents = (int) (discountPref * 100);
			priceText.setDefaultText(Html.fromHtml(discountCents
					+ "<sup><small><small>\u00a2</small></small></sup>" + gallonIndicator));
		}
	}

	private void setInitialCardLayout()
	{
		// Clears the card when logged out and either online or with no stored member number.
		// Otherwise (logged in, or offline with a saved number) the cached number is shown. In
		// both cases the card starts in its logged-out look.
		if (!isUserLoggedInToRewards() && (!noInternet || VerifyFields.isNull(prefs.getMemberNumber())))
		{
			clearFrontCard();
		}
		else
		{
			rewardsCard.setMemberNumber(memberNumberPref);
		}
		rewardsCard.setNotLoggedIn();
	}

	/**
	 * Uses the same condition as setInitialCardLayout, but switches the card to logged in and
	 * shows the logout menu item when the condition fails. An offline user with a stored number
	 * therefore still sees the card as logged in.
	 */
	private void setLoggedIn()
	{
		if (!isUserLoggedInToRewards() && (!noInternet || VerifyFields.isNull(prefs.getMemberNumber())))
		{
			clearFrontCard();
			rewardsCard.setNotLoggedIn();
			setLogoutMenuItemVisibility(false);
		}
		else
		{
			rewardsCard.setLoggedIn(memberNumberPref);
			rewardsCard.setMemberNumber(memberNumberPref);
			setLogoutMenuItemVisibility(true);
		}
		if (userInitiatedAuthenticationChange)
		{
			notifyEventBusOfDirtySlides(SlideScheduleDependency.Type.Loyalty);
			userInitiatedAuthenticationChange = false;
		}
	}

	/**
	 * The loggedIn argument can only force the logged-in menu state on; the global flag is ORed
	 * in. The scan item appears only when logged out and the rewards-scan setting is on.
	 */
	private void setLogoutMenuItemVisibility(boolean loggedIn)
	{
		if (getActionBarMenu() != null)
		{
			MenuItem logoutMenuItem = getActionBarMenu().findItem(R.id.menu_logout);
			MenuItem scanMenuItem = getActionBarMenu().findItem(R.id.menu_scan);
			boolean isLoggedIn = isUserLoggedInToRewards() || loggedIn;
			if (logoutMenuItem != null)
			{
				logoutMenuItem.setVisible(isLoggedIn);
			}
			if (scanMenuItem != null)
			{
				scanMenuItem.setVisible(!isLoggedIn && getAppSettings().hasRewardsScan());
			}
		}
	}

	/**
	 * "-1" is treated as no member number, the same as null or empty.
	 */
	private void fillBackCard()
	{
		if (!VerifyFields.isNull(memberNumberPref) && !memberNumberPref.equals("-1"))
		{
			memberNumberStyledEditTextView.setDefaultText(memberNumberPref);
		}
		else
		{
			memberNumberStyledEditTextView.setDefaultText("");
		}
	}

	private void clearFrontCard()
	{
		rewardsCard.setBarCode(null);
		rewardsCard.setMemberNumber("");
	}

	/**
	 * On OK, a non-empty entry is stored in the field and in prefs, and isSignInValid runs again.
	 * If the entry was empty, password2 stays null, so that call opens this dialog again as long
	 * as the member number and PIN are still valid.
	 */
	private void startPassword2Dialog()
	{
		CustomDialog.Builder dialogBuilder = new CustomDialog.Builder(this);
		final StyledScrollView layout = (StyledScrollView) View.inflate(this, R.layout.dialog_edittext, null);
		final StyledTextView message = (StyledTextView) layout.findViewById(R.id.dialog_label);
		final StyledEditTextView password2Field = (StyledEditTextView) layout.findViewById(R.id.dialog_edittext);

		layout.setID("EditPopupScrolly");
		ViewStyler.styleView(layout, brand);
		message.setID("message");
		ViewStyler.styleView(message, brand);
		message.setDefaultText(getAppSettings().getRewardsPassword2Message());
		password2Field.setID("name");
		ViewStyler.styleView(password2Field, brand);
		password2Field.setInputType(getExternalRewards().getPassword2InputType());
		dialogBuilder.setTitle(getAppSettings().getRewardsPassword2Title());
		dialogBuilder.setContentView(layout);

		dialogBuilder.setPositiveButton(getAppSettings().getOkString(), new SafeDialogListener()
		{
			@Override
			public void afterDismiss()
			{
				if (VerifyFields.isNull(password2Field.getText().toString()))
				{
					ToastFactory.showMessage(thisActivity, getAppSettings().getRewardsPassword2Invalid(), Toast.LENGTH_LONG);
				}
				else
				{
					password2 = password2Field.getText().toString();
					prefs.setPassword2(password2);
				}
				isSignInValid();
			}
		});
		dialogBuilder.setReenableButtons(this);
		Dialog dialog = dialogBuilder.create("ManualInput");
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request code 0 with result code 1 rebuilds the screen. That case still reaches super,
		// because the else below belongs only to the QR check.
		if ((requestCode == 0) && (resultCode == 1))
		{
			fillScreen();
		}
		if (requestCode == QR_SCAN_REQUEST_CODE && resultCode == Activity.RESULT_OK)
		{
			IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
			if (scanResult != null)
			{
				String result = scanResult.getContents();
				// With the drop-last-digit setting, e.g. "123456789" becomes "12345678". A
				// numeric-only field rejects non-digits, and a positive field max length rejects
				// longer codes, e.g. 9 characters against a limit of 8.
				if (!VerifyFields.isNull(result) && getAppSettings().getDropLastScannedDigit())
				{
					result = result.substring(0, result.length() - 1);
				}
				boolean barcodeValid = true;
				if (isUsernameFieldNumeric() && !StringUtils.isNumeric(result))
				{
					barcodeValid = false;
				}
				int maxLength = memberNumberStyledEditTextView.getMaxLength();
				if (maxLength > 0 && result.length() > maxLength)
				{
					barcodeValid = false;
				}
				if (!barcodeValid)
				{
					CustomDialog.Builder builder = new CustomDialog.Builder(thisActivity);
					AppSettings appSettings = application.getAppSettings();
					SafeDialog dialog = builder
							.setTitle(appSettings.getInvalidBarcodeTitle())
							.setMessage(appSettings.getInvalidBarcodeText())
							.setPositiveButton(appSettings.getRetryString(), new SafeDialogListener()
							{
								@Override
								public void afterDismiss()
								{
									// Retry restarts the scanner; the negative button only closes
									// the dialog.
									appSectionController.startQRScan(thisActivity);
								}
							}).setNegativeButton(appSettings.getCancelText(), new SafeDialogListener())
							.setID(brand, "InvalidBarcodeDialog").create();
					dialog.show();
				}
				else
				{
					memberNumberStyledEditTextView.setText(result);
					if (ViewUtils.isViewVisible(pinCodeStyledEditTextView))
					{
						// Moves focus to the PIN only when the field is shown, i.e. when the
						// rewards setup uses a password.
						pinCodeStyledEditTextView.requestFocus();
					}
				}
			}
		}
		else
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Fixed buttons are matched by identity first, then list buttons by tag type. A tagged view
	 * with an unknown tag type is reported as handled without any action.
	 */
	@Override
	protected boolean onSFClick(View view)
	{
		boolean handled = true;
		if (view == signInButton)
		{
			userInitiatedAuthenticationChange = true;
			handled = isSignInValid();
		}
		else if (view == registrationButton)
		{
			handled = openRegistrationWebView();
		}
		else if (view == accountDetailsButton)
		{
			doAccountDetails();
		}
		else if (view == barcodeButton)
		{
			showBarcode();
		}
		else if (view.getTag() != null)
		{
			if (view.getTag() instanceof WebViewDescription)
			{
				showWebview(view);
			}
			else if (view.getTag() instanceof Transaction)
			{
				showTransaction(view);
			}
		}
		else
		{
			handled = super.onSFClick(view);
		}
		return handled;
	}

	/**
	 * Checks run in order: member number and PIN, then password2 if required (opening its dialog
	 * and failing for now), then saving the entries. After a save, the login query starts with
	 * onInit false. Because startRewardsQuery sets noInternet at once, the progress dialog is
	 * closed straight away when the connection check failed.
	 */
	private boolean isSignInValid()
	{
		boolean isSignInValid;
		if (!isUsernameAndPasswordValid())
		{
			isSignInValid = false;
		}
		else if (getExternalRewards().isHasPassword2() && VerifyFields.isNull(password2))
		{
			startPassword2Dialog();
			isSignInValid = false;
		}
		else
		{
			isSignInValid = saveAndValidateInformation();
			if (isSignInValid)
			{
				startRewardsLoginQuery(false);
				loadDialog("Loading...");
				if (noInternet)
				{
					dismissProgressDialog();
					enableButtons();
				}
				KeyboardUtilities.hideKeyboard(this);
			}
		}
		return isSignInValid;
	}

	/**
	 * If a save step throws NumberFormatException, the steps before it stay saved, a toast is
	 * shown and false is returned.
	 */
	private boolean saveAndValidateInformation()
	{
		boolean saved = false;
		try
		{
			saveUsername();
			savePassword();
			saveLoyaltyInformationForGames();
			saved = true;
		}
		catch (NumberFormatException e)
		{
			ToastFactory.showMessage(this, "rewardscreen|dialog_message_rewards_number_error", brand);
		}
		return saved;
	}

	/**
	 * A member number is always required; a PIN is required only when the rewards setup uses a
	 * password.
	 */
	private boolean isUsernameAndPasswordValid()
	{
		String username = memberNumberStyledEditTextView.getText().toString();
		String password = pinCodeStyledEditTextView.getText().toString();
		return !VerifyFields.isNull(username) && (!VerifyFields.isNull(password) || !getExternalRewards().isHasPassword());
	}

	/**
	 * Empty input leaves the stored member number unchanged.
	 */
	private void saveUsername()
	{
		String username = memberNumberStyledEditTextView.getText().toString();
		if (username.length() > 0)
		{
			prefs.setMemberNumber(username);
		}
	}

	private void savePassword()
	{
		String password = pinCodeStyledEditTextView.getText().toString();
		if (getExternalRewards().isHasPassword())
		{
			prefs.setPinNumber(password);
		}
	}

	/**
	 * Reads the PIN back from prefs after savePassword, hashes it when required, and hands the
	 * games controller the same credentials as the loyalty login.
	 */
	private void saveLoyaltyInformationForGames()
	{
		if (GamesController.isLoginTypeALoyaltyProgram(getAppSettings().getGamesLoginType()))
		{
			String password = prefs.getPinNumber();
			if (shouldHashPassword(password))
			{
				password = getHashedPassword(password);
			}
			GamesController.saveAuthenticationInformation(this, prefs.getMemberNumber(), password);
			prefs.setGameLogin(getAppSettings().getGamesLoginType());
		}
	}

	/**
	 * Always reports the click as handled; the result arrives later in webActivityReturn.
	 */
	private boolean openRegistrationWebView()
	{
		CancellingWebviewActivity.showCancellingWebView(loyaltyRegistrationWebviewUrl, loyaltyRegistrationSuccessUrl,
				loyaltyRegistrationCancelUrl, new WebViewRequest(this), true, true, true, "Loyalty Registration", this,
				this);
		return true;
	}

	private void doAccountDetails()
	{
		Intents intents = new Intents(this);
		intents.startRewardDetails(getAccountFields());
	}

	/**
	 * Local credentials and the validated flag are cleared before the logout query runs, so the UI
	 * shows logged out even if the query fails. When offline, startRewardsQuery calls resetRewards
	 * a second time.
	 */
	private void doLogout()
	{
		resetRewards();
		getGlobalVars().rewardsValidated = false;
		ViewUtils.setViewVisible(notifier);
		ViewUtils.setViewGone(loggedInModifierText);
		ViewUtils.setViewGone(loggedInModifierTitle);
		MenuItem logoutMenuItem = getActionBarMenu().findItem(R.id.menu_logout);
		logoutMenuItem.setVisible(false);
		ViewUtils.setViewGone(barcodeButton);
		if (pinCodeStyledEditTextView != null)
		{
			pinCodeStyledEditTextView.setText("");
		}
		startRewardsLogoutQuery();
	}

	private void doScan()
	{
		appSectionController.startQRScan(this);
	}

	private void showBarcode()
	{
		Intents intents = new Intents(this);
		intents.startFullBarcodeScreen(memberNumberPref);
	}

	/**
	 * HTTP method 1 attaches a RewardsRequest to the page load. Navigation stacks only for pages
	 * that open inside the app.
	 */
	private void showWebview(View view)
	{
		WebViewDescription webViewDescription = (WebViewDescription) view.getTag();
		RewardsRequest rewardsRequest = null;
		if (((WebViewDescription) view.getTag()).getHttpMethod() == 1)
		{
			rewardsRequest = new RewardsRequest(this);
		}

		CancellingWebviewActivity.showCancellingWebView(webViewDescription.getUrl(), null, null, rewardsRequest,
				webViewDescription.getTitle(), !webViewDescription.isOpenUrlExternally()
						&& webViewDescription.isNavigationShouldStack(), webViewDescription.isOpenUrlExternally(), true,
				webViewDescription.isShowTitleBar(), this, this);
	}

	private void showTransaction(View view)
	{
		Intents intents = new Intents(this);
		intents.startHistory((Transaction) view.getTag());
	}

	/**
	 * The discount goes back to -1 and the other credentials to empty strings. Games
	 * authentication is cleared only when games log in through the loyalty program.
	 */
	private void resetRewards()
	{
		password2 = null;
		prefs.setPinNumber("");
		prefs.setMemberNumber("");
		prefs.setPassword2("");
		prefs.setDiscount(-1);
		prefs.setPoints("");
		if (GamesController.isLoginTypeALoyaltyProgram(getAppSettings().getGamesLoginType()))
		{
			GamesController.resetGamesAuthenticationInformation(this);
		}
	}

	@Override
	public void querySuccess(int callbackCode, BaseResponse<? extends BasePayload> response)
	{
		super.querySuccess(callbackCode, response);
		// The cast means every response delivered here is treated as a RewardsResponse.
		processResponse((RewardsResponse) response);
	}

	@Override
	public void queryError(int callbackCode, BaseResponse<? extends BasePayload> response)
	{
		// Always shows the server message. Response code 2 closes the screen; any other error
		// shows the card logged out and wipes the stored credentials.
		super.queryError(callbackCode, response);
		ToastFactory.showMessage(this, response.getMessage(), Toast.LENGTH_LONG);
		if (response.getResponseCode() == 2)
		{
			finish();
		}
		else
		{
			rewardsCard.setNotLoggedIn();
			resetRewards();
		}
	}

	@Override
	public void webActivityReturn(int id, boolean success)
	{
		if (success)
		{
			ToastFactory.showMessage(this, "rewardscreen|rewardsScreenSuccessfulRegistrationMessage",
					brand);
		}
	}

	/**
	 * The member number is refreshed before setScreen and setLoggedIn so the card shows the value
	 * just stored. The games credentials are saved last, after the screen is updated.
	 */
	private void processResponse(RewardsResponse response)
	{
		enableButtons();
		if (!VerifyFields.isNull(response.getMessage()))
		{
			ToastFactory.showMessage(this, response.getMessage(), Toast.LENGTH_LONG);
		}
		getMemberNumber();
		setScreen();
		setLoggedIn();
		saveLoyaltyInformationForGames();
	}

	/**
	 * Normalises the "-1" value to empty; a null value stays null.
	 */
	private void getMemberNumber()
	{
		memberNumberPref = prefs.getMemberNumber();
		if (memberNumberPref != null && memberNumberPref.equals("-1"))
		{
			memberNumberPref = "";
		}
	}

	/**
	 * A failed connection check never starts the query. With onInit true, setLoggedIn keeps a
	 * stored number on the card; otherwise every credential is wiped. The barcode button is
	 * re-checked only when a member number is still stored.
	 */
	private void startRewardsQuery(RewardsQuery query, boolean onInit)
	{
		if (!checkConnection())
		{
			ToastFactory.showMessage(this, "internet_error", brand);
			noInternet = true;
			if (onInit)
			{
				setLoggedIn();
			}
			else
			{
				resetRewards();
			}
			if (!VerifyFields.isNull(prefs.getMemberNumber()))
			{
				setBarcodeButtonVisibility();
			}
		}
		else
		{
			noInternet = false;
			loadDialog();
			query.start();
		}
	}

	private void startRewardsInitQuery()
	{
		RewardsInitQuery query = new RewardsInitQuery(this, this);
		startRewardsQuery(query, true);
	}

	private void startRewardsLoginQuery(boolean onInit)
	{
		RewardsLoginQuery query = new RewardsLoginQuery(this, this);
		startRewardsQuery(query, onInit);
	}

	private void startRewardsLogoutQuery()
	{
		RewardsLogoutQuery query = new RewardsLogoutQuery(this, this);
		startRewardsQuery(query, false);
	}
	
	/**
	 * The accessors below read shared application state on every call, so results reflect changes
	 * made by other screens.
	 */
	private GlobalVars getGlobalVars()
	{
		return application.getGlobalVars();
	}

	private AppSettings getAppSettings()
	{
		return application.getAppSettings();
	}

	private boolean isUserLoggedInToRewards()
	{
		return getGlobalVars().rewardsValidated;
	}

	private boolean isExternalRewardsObjectValid()
	{
		return getExternalRewards() != null;
	}

	private ExternalRewardsObject getExternalRewards()
	{
		return getAppSettings().getRewards();
	}

	private boolean hasAccountDetails()
	{
		// Short-circuits in order, so account fields are read only when the payload and its
		// account details exist.
		return isRewardsPayloadValid() && getExternalRewards().isHasAdditionalAccountDetails() && isAccountDetailsValid()
				&& getAccountFields() != null;
	}

	private boolean hasRewardsDiscount()
	{
		return isExternalRewardsObjectValid() && getExternalRewards().isHasDiscount();
	}

	private boolean hasRewardsPoints()
	{
		return isExternalRewardsObjectValid() && getExternalRewards().isHasPoints();
	}

	private boolean isRewardsPayloadValid()
	{
		return getGlobalVars().rewardsResponse != null && getGlobalVars().rewardsResponse.getPayload() != null;
	}

	/**
	 * No null check here; callers must check isRewardsPayloadValid first.
	 */
	private RewardsPayload getRewardsPayload()
	{
		return getGlobalVars().rewardsResponse.getPayload();
	}

	private boolean isAccountDetailsValid()
	{
		return getAccountDetails() != null;
	}

	private AccountDetails getAccountDetails()
	{
		return getRewardsPayload().getAccountDetails();
	}

	private Row getAccountFields()
	{
		return getAccountDetails().getAccountFields();
	}

	private boolean shouldShowDiscount()
	{
		return getAccountDetails().isHasPerGallonDiscount();
	}

	private boolean shouldShowPoints()
	{
		return getAccountDetails().isHasPointsBalance();
	}

	/**
	 * Hash type 2 with a non-empty password is the only case that hashes; the result is
	 * upper-cased.
	 */
	private boolean shouldHashPassword(String password)
	{
		return getExternalRewards().getHashType() == 2 && !VerifyFields.isNull(password);
	}

	private String getHashedPassword(String unhashedPassword)
	{
		return GBSecurity.generateSessionVal(unhashedPassword).toUpperCase();
	}

	private boolean isUsernameFieldNumeric()
	{
		return getExternalRewards().getCardNumberInputType() == InputType.TYPE_CLASS_NUMBER;
	}

	private boolean shouldShowDiscountPriceInDollars()
	{
		return getAppSettings().getHasDollarRewards();
	}

	private boolean hasWebViews()
	{
		// Checks the collection before the list, because getWebViewDescriptions would fail on a
		// null collection.
		return getRewardsPayload().getWebviewDescriptionsCollection() != null
				&& !ListUtils.isNullOrEmpty(getWebViewDescriptions());
	}

	private List<WebViewDescription> getWebViewDescriptions()
	{
		return getRewardsPayload().getWebviewDescriptionsCollection().getWebviewDescriptions();
	}

	private boolean hasTransactions()
	{
		// Same null-safe check as hasWebViews, applied to transactions.
		return getRewardsPayload().getTransactionsCollection() != null
				&& !ListUtils.isNullOrEmpty(getTransactions());
	}

	private List<Transaction> getTransactions()
	{
		return getRewardsPayload().getTransactionsCollection().getTransactions();
	}

	@Override
	public String getID()
	{
		return "RewardScreen";
	}

	@Override
	public int getMenuId()
	{
		return R.menu.rewards_menu;
	}

	@Override
	public int getAppSectionId()
	{
		return 6;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The progress dialog opens before doLogout, because doLogout's query start decides
		// noInternet. The flag is set afterwards, so the next setLoggedIn call from a query
		// response sends the slide notification.
		boolean handled = true;
		if (item.getItemId() == R.id.menu_logout)
		{
			loadDialog("Loading...");
			doLogout();
			if (noInternet)
			{
				dismissProgressDialog();
				enableButtons();
			}
			userInitiatedAuthenticationChange = true;
		}
		else if (item.getItemId() == R.id.menu_scan)
		{
			doScan();
		}
		else
		{
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Passing false leaves the logout and scan items to the global validated flag. Returning
		// true keeps the menu shown.
		super.onPrepareOptionsMenu(menu);
		setLogoutMenuItemVisibility(false);
		return true;
	}

	@Override
	protected String getScreenName()
	{
		return "Loyalty Home";
	}

	@Override
	public void finish()
	{
		// Also clears SafeDialog state after the activity finishes.
		super.finish();
		SafeDialog.clear();
	}

}
