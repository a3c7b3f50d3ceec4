package com.solbetor.finder.controllers.commands;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.view.View;

import com.solbetor.finder.Intents;
import com.solbetor.finder.controllers.SafeDialogFactory;
import com.solbetor.finder.controllers.ToastFactory;
import com.solbetor.finder.entities.queries.requests.WebViewRequest;
import com.solbetor.finder.entities.unsorted.WebViewDescription;
import com.solbetor.finder.interfaces.Refreshable;
import com.solbetor.finder.screens.CancellingWebviewActivity;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.screens.settings.BirthdateScreen;
import com.solbetor.finder.ui.SearchBar;
import com.solbetor.finder.ui.dialogs.SafeDialogListener;
import com.solbetor.finder.utils.LogUtils;
import com.solbetor.finder.utils.VerifyFields;

import java.util.List;
import java.util.Map;

import jim.h.common.android.lib.zxing.config.ZXingLibConfig;
import jim.h.common.android.lib.zxing.integrator.IntentIntegrator;

/**
 * General controller for AppSection clicks.
 */
public class AppSectionController
{
	/**
	 * Flag value indicating that clicks should be blocked.
	 */
	public static final boolean BLOCK_CLICKS = true;

	/**
	 * Flag value indicating that clicks shouldn't be blocked.
	 */
	public static final boolean UNBLOCK_CLICKS = false;

	/**
	 * Replaces a missing title with an empty string.
	 */
	public static final String NO_TITLE = "";

	/**
	 * Replaces a missing campaign GUID in a map of data with an empty string.
	 */
	public static final String NO_CAMPAIGN_GUID = "";

	/**
	 * Replaces a missing screen ID in a map of data with -1.
	 */
	public static final int NO_SCREEN_ID = -1;

	/**
	 * Replaces a missing promo ID in a map of data with -1.
	 */
	public static final int NO_PROMO_ID = -1;

	/**
	 * Replaces a missing station ID in a map of data with -1.
	 */
	public static final int NO_STATION_ID = -1;

	private final StandardActivity standardActivity;
	private final Intents intents;
	
	public AppSectionController(StandardActivity standardActivity)
	{
		this.intents = new Intents(standardActivity);
		this.standardActivity = standardActivity;
	}

	/**
	 * Handles a click on a view and loads the appropriate AppSection.
	 * 
	 * @return true if the screen was pushed or changed false if not, note: if you pass an id that corresponds to the current AppSection then the method 
	 *         returns false but still clicks the navigation drawer items and so forth.
	 */
	public boolean clickedView(View view)
	{
		// Only the search buttons of the two search bars and id 9 are handled here; every other id
		// goes through the section dispatch, so a section whose id is 9 could never be opened by a
		// view click.
		int viewId = view.getId();

		boolean result = false;

		if (isMainScreenSearchBar(view))
		{
			result = clickSearch(standardActivity.getMainSearchBar());
		}
		else if (isDrawerSearchBar(view))
		{
			result = clickSearch(standardActivity.getDrawerController().getDrawerSearchBar());
		}
		else if (viewId == 9)
		{
			// Web view entry
			standardActivity.closeDrawer();
			// The tag of an id-9 view has to be a WebViewDescription; any other tag fails the cast
			// with a ClassCastException.
			result = webViewClicked((WebViewDescription) view.getTag());
		}
		else
		{
			result = clickedId(viewId, view);
		}

		return result;
	}

	/**
	 * Loads the AppSection matching the given id.
	 * 
	 * @return true if the screen was pushed or changed false if not, note: if you pass an id that corresponds to the current AppSection then the method 
	 *         returns false but still clicks the navigation drawer items and so forth.
	 */
	public boolean clickedId(int viewId, View passedInView)
	{
		return clickedId(viewId, passedInView, null);
	}

	/**
	 * Loads the AppSection matching the given id.
	 */
	public boolean clickedId(int viewId, View passedInView, Map<String, String> dataMap)
	{
		boolean result = false;

		// Near me and search count as one group, so moving between them refreshes the current
		// screen instead of starting a new one, and the result stays false.
		if (standardActivity.getAppSectionId() == viewId || isIdInSameGroupOfSectionsAsCurrentSection(viewId))
		{
			standardActivity.currentSectionClicked(viewId);
			standardActivity.closeDrawer();
		}
		else
		{
			standardActivity.closeDrawer();
			result = openSection(viewId, passedInView, dataMap);
		}

		return result;
	}

	/**
	 * Starts an AppSection by its ID.
	 */
	public boolean openSection(int appSectionId, View passedInView)
	{
		return openSection(appSectionId, passedInView, null);
	}

	/**
	 * Starts an AppSection by its ID.
	 */
	public boolean openSection(int appSectionId, View passedInView, Map<String, String> dataMap)
	{
		boolean result = false;

		// Ids with no case fall to default and return false without opening anything; -1000 is the
		// only id that shows the "not available" toast.
		switch (appSectionId)
		{
		case 5:
			result = clickDeals();
			break;
		case 7:
			result = clickSearch();
			break;
		case 2:
			result = clickFeedback(dataMap);
			break;
		case 8:
			result = clickCheckIn(dataMap);
			break;
		case 18:
			result = clickMain();
			break;
		case 3:
			result = clickFavorites();
			break;
		case 1:
			result = clickNearMe();
			break;
		case 19:
			result = clickQRScanner();
			break;
		case 17:
			result = clickMessages();
			break;
		case 11:
			result = clickMore();
			break;
		case 20:
			result = clickRateThisApp();
			break;
		case 21:
			result = clickShareThisApp();
			break;
		case 23:
			result = clickSupport();
			break;
		case 22:
			result = clickNcr();
			break;
		case 24:
			result = clickDirections(dataMap);
			break;
		case 25:
			result = clickMapFavorites();
			break;
		case 26:
			result = clickMapNearMe();
			break;
		case 27:
			result = clickMapSingleStation(dataMap);
			break;
		case 28:
			result = clickDealDetails(dataMap);
			break;
		case 44:
			result = clickStationDetails(dataMap);
			break;
		case 4:
			result = clickGames();
			break;
		case 29:
			result = clickSpinAndWin();
			break;
		case 30:
			result = clickBubblePop();
			break;
		case 31:
			result = clickMessageDetails(dataMap);
			break;
		case 32:
			result = clickStats();
			break;
		case 33:
			result = clickCreditCodes();
			break;
		case 34:
			result = clickLeaderboard();
			break;
		case 35:
			// Cases 35 and 36 open the same prizes screen and differ only in the prize type
			// passed, 1 or 2.
			result = clickPrizes(1);
			break;
		case 36:
			result = clickPrizes(2);
			break;
		case 37:
			result = clickFullScreenBarcode();
			break;
		case 38:
			result = clickRewardsDetails();
			break;
		case 45:
			result = clickRewardsRegistration();
			break;
		case 6:
			result = clickRewards();
			break;
		case 39:
			result = clickSettings();
			break;
		case 12:
			result = clickGlobalDeals();
			break;
		case 40:
			result = clickRefresh(passedInView);
			break;
		case 41:
			result = clickBirthdate();
			break;
		case 42:
			result = clickDriverMode();
			break;
		case 13:
			result = clickRouting();
			break;
		case 43:
			result = clickWebviewByID(dataMap);
			break;
		case 46:
			result = clickSlideScreen(dataMap);
			break;
		case 47:
			result = clickInvocation(dataMap);
			break;
		case 16:
			result = clickTireCare();
			break;
		case 48:
			result = clickStatus();
			break;
		case 49:
			result = clickWebGamePrizes();
			break;
		// Unlike the other handlers, clickUnknown returns UNBLOCK_CLICKS, so clicks stay enabled
		// after the toast.
		case -1000:
			result = clickUnknown();
			break;
		default:
			break;
		}

		return result;
	}

	/**
	 * Checks registered mainSearchBar to see if it does in fact exist and if the passed in view matches it's search button.
	 */
	private boolean isMainScreenSearchBar(View passedInView)
	{
		// The null check must come first, because the main search bar may be absent and
		// getSearchButton would then be called on null.
		return standardActivity.getMainSearchBar() != null && passedInView == standardActivity.getMainSearchBar().getSearchButton();
	}

	/**
	 * Compares passed in view to drawerSearchBar and sees if they match.
	 */
	private boolean isDrawerSearchBar(View passedInView)
	{
		// getDrawerController() itself is not null-checked here, so only the search bar inside it
		// may be absent.
		return standardActivity.getDrawerController().getDrawerSearchBar() != null && passedInView == standardActivity.getDrawerController().getDrawerSearchBar().getSearchButton();
	}

	/**
	 * Invokes main screen.
	 */
	private boolean clickMain()
	{
		intents.startMain(standardActivity);
		return BLOCK_CLICKS;
	}

	/**
	 * Invokes nearMe screen.
	 */
	public boolean clickNearMe()
	{
		boolean result = false;

		// Without a location fix the user gets the GPS toast, nothing starts and the result is
		// false.
		Location location = standardActivity.getLocation();
		if (location != null)
		{
			intents.startNearMe();
			result = BLOCK_CLICKS;
		}
		else
		{
			ToastFactory.showMessage(standardActivity, "mainscreen|gps_error", standardActivity.getGBApplication().getAppSettings().getDefaultBrand());
		}

		return result;
	}

	/**
	 * Invokes more screen.
	 */
	private boolean clickMore()
	{
		// The more screen and settings are started with UNBLOCK_CLICKS while this method still
		// returns BLOCK_CLICKS to its caller.
		intents.startMore(UNBLOCK_CLICKS);
		return BLOCK_CLICKS;
	}

	/**
	 * Clicks directions icon.
	 */
	private boolean clickDirections(Map<String, String> dataMap)
	{
		boolean result = false;

		// The station id is passed on as a raw string and parsed later; a value that is not a
		// number throws NumberFormatException inside loadDirections.
		if (dataMap != null && dataMap.containsKey("stationId"))
		{
			DirectionsController directionsController = new DirectionsController(dataMap.get("stationId"), standardActivity);
			directionsController.loadDirections();
			result = BLOCK_CLICKS;
		}

		return result;
	}

	/**
	 * Starts favorites map.
	 */
	private boolean clickMapFavorites()
	{
		FavoritesMapController favoritesMapController = new FavoritesMapController(standardActivity);
		favoritesMapController.load();
		return BLOCK_CLICKS;
	}

	/**
	 * Starts near me map.
	 */
	private boolean clickMapNearMe()
	{
		NearMeMapController nearMeMapController = new NearMeMapController(standardActivity);
		nearMeMapController.load();
		return BLOCK_CLICKS;
	}

	/**
	 * Starts a single station map.
	 */
	private boolean clickMapSingleStation(Map<String, String> dataMap)
	{
		boolean result = false;

		if (dataMap != null && dataMap.containsKey("stationId"))
		{
			// A non-numeric stationId throws NumberFormatException here, and the map is not
			// opened.
			SingleStationMapController singleStationMapController = new SingleStationMapController(Integer.parseInt(dataMap.get("stationId")), standardActivity);
			singleStationMapController.load();
			result = BLOCK_CLICKS;
		}

		return result;
	}

	/**
	 * Starts spinAndWin.
	 */
	private boolean clickSpinAndWin()
	{
		intents.startSpinAndWinGame();
		return BLOCK_CLICKS;
	}

	/**
	 * Starts bubblePop.
	 */
	private boolean clickBubblePop()
	{
		intents.startBubblePopGame();
		return BLOCK_CLICKS;
	}

	/**
	 * Start game stats.
	 */
	private boolean clickStats()
	{
		intents.startStats();
		return BLOCK_CLICKS;
	}

	/**
	 * Starts credit codes.
	 */
	private boolean clickCreditCodes()
	{
		intents.startCodeEntry();
		return BLOCK_CLICKS;
	}

	/**
	 * Starts game leader board.
	 */
	private boolean clickLeaderboard()
	{
		intents.startLeaderScreen(0);
		return BLOCK_CLICKS;
	}

	/**
	 * Starts game prizes.
	 */
	private boolean clickPrizes(int prizeType)
	{
		intents.startGamePrizes(prizeType);
		return BLOCK_CLICKS;
	}

	/**
	 * Starts the full screen barcode.
	 */
	private boolean clickFullScreenBarcode()
	{
		String memberNumber = standardActivity.getPrefs().getMemberNumber();

		// Without a member number the rewards screen opens in place of the barcode, and the result
		// is still BLOCK_CLICKS.
		if (VerifyFields.isNullOrZero(memberNumber))
		{
			intents.startRewards();
		}
		else
		{
			intents.startFullBarcodeScreen(memberNumber);
		}

		return BLOCK_CLICKS;
	}

	/**
	 * Starts reward details screen.
	 */
	private boolean clickRewardsDetails()
	{
		String memberNumber = standardActivity.getPrefs().getMemberNumber();

		if (VerifyFields.isNullOrZero(memberNumber))
		{
			intents.startRewards();
		}
		else
		{
			intents.startRewardDetails();
		}

		return BLOCK_CLICKS;
	}

	/**
	 * Starts reward registration screen.
	 */
	private boolean clickRewardsRegistration()
	{
		String memberNumber = standardActivity.getPrefs().getMemberNumber();

		// This check is the reverse of the two above: registration opens only when there is no
		// member number, and a registered member is sent to rewards.
		if (VerifyFields.isNullOrZero(memberNumber))
		{
			intents.startRewardRegistration(standardActivity);
		}
		else
		{
			intents.startRewards();
		}

		return BLOCK_CLICKS;
	}

	/**
	 * Starts settings screen.
	 */
	private boolean clickSettings()
	{
		intents.startSettings(UNBLOCK_CLICKS);
		return BLOCK_CLICKS;
	}

	/**
	 * Refresh the activity.
	 */
	private boolean clickRefresh(View passedInView)
	{
		boolean result = false;

		Object tempParent = passedInView;
		// The walk climbs parents until it finds a Refreshable view. The loop stops when getParent
		// returns a non-View parent, because that parent fails the instanceof View check.
		while (tempParent != null && tempParent instanceof View && !(tempParent instanceof Refreshable))
		{
			tempParent = ((View) tempParent).getParent();
		}

		// Refreshing the nearest Refreshable view returns false; only the activity-wide fallback
		// returns BLOCK_CLICKS. With no Refreshable anywhere, nothing happens and the result is
		// false.
		if (tempParent != null && tempParent instanceof Refreshable)
		{
			((Refreshable) tempParent).refresh(true);
		}
		else if (standardActivity instanceof Refreshable)
		{
			((Refreshable) standardActivity).refresh(true);
			result = BLOCK_CLICKS;
		}

		return result;
	}

	/**
	 * Starts birthdate screen.
	 */
	private boolean clickBirthdate()
	{
		Intent registration = new Intent(standardActivity, BirthdateScreen.class);
		registration.putExtra("is_init", false);
		// Request code 1 is what the activity's onActivityResult will receive from the birthdate
		// screen.
		standardActivity.startActivityForResult(registration, 1);
		return BLOCK_CLICKS;
	}

	/**
	 * Starts driver mode.
	 */
	private boolean clickDriverMode()
	{
		intents.startMode(UNBLOCK_CLICKS, standardActivity);
		return BLOCK_CLICKS;
	}

	/**
	 * Starts status screen.
	 */
	private boolean clickStatus()
	{
		intents.startStatus(standardActivity);
		return BLOCK_CLICKS;
	}

	/**
	 * Starts webgame prizes.
	 */
	private boolean clickWebGamePrizes()
	{
		intents.startWebGamePrizes();
		return BLOCK_CLICKS;
	}

	/**
	 * Shows promo details view.
	 */
	private boolean clickDealDetails(Map<String, String> dataMap)
	{
		boolean result = false;

		if (dataMap == null)
		{
			LogUtils.e(getClass().getName(), "Null data (DealDetails)");
		}
		else
		{
			// Missing keys fall back to NO_CAMPAIGN_GUID and NO_PROMO_ID, so an empty but non-null
			// map still opens the details screen. A non-numeric promoId throws
			// NumberFormatException.
			intents.startPromoDetails(getCampaignGuidFromDataMap(dataMap), getPromoIdFromDataMap(dataMap), standardActivity, NO_STATION_ID);
			result = BLOCK_CLICKS;
		}

		return result;
	}

	/**
	 * Start station details.
	 */
	private boolean clickStationDetails(Map<String, String> dataMap)
	{
		boolean result = false;

		if (dataMap != null && dataMap.containsKey("stationId"))
		{
			intents.startStationDetails(getStationIdFromDataMap(dataMap));
			result = BLOCK_CLICKS;
		}

		return result;
	}

	/**
	 * Starts a slideScreen using the provided map.
	 */
	private boolean clickSlideScreen(Map<String, String> dataMap)
	{
		boolean result = false;

		if (dataMap != null && dataMap.containsKey("screenId"))
		{
			// Only screenId is required; a missing title becomes NO_TITLE.
			intents.startSlideScreen(getScreenIdFromDataMap(dataMap), getTitleFromDataMap(dataMap));
			result = BLOCK_CLICKS;
		}

		return result;
	}

	/**
	 * Launches an external application using the provided map.
	 */
	private boolean clickInvocation(Map<String, String> dataMap)
	{
		boolean result = false;

		// Both keys must be present, because the external app is launched with a fallback web
		// page.
		if (dataMap != null && dataMap.containsKey("appUri") && dataMap.containsKey("fallbackWebPageUrl"))
		{
			intents.invokeExternalApplication(dataMap.get("appUri"), dataMap.get("fallbackWebPageUrl"));
			result = BLOCK_CLICKS;
		}
		return result;
	}

	/**
	 * Starts webview by ID.
	 */
	private boolean clickWebviewByID(Map<String, String> dataMap)
	{
		boolean result = false;

		if (dataMap != null && dataMap.containsKey("webViewId"))
		{
			WebViewByIdController webViewByIdController = new WebViewByIdController(standardActivity);
			webViewByIdController.load(Integer.parseInt(dataMap.get("webViewId")));
			result = BLOCK_CLICKS;
		}

		return result;
	}

	/**
	 * Starts routing.
	 */
	private boolean clickRouting()
	{
		intents.startRouting();
		return BLOCK_CLICKS;
	}

	/**
	 * Starts search screen.
	 */
	private boolean clickSearch()
	{
		standardActivity.closeDrawer();
		intents.startSearch();
		return BLOCK_CLICKS;
	}

	/**
	 * Rate the app.
	 */
	private boolean clickRateThisApp()
	{
		boolean result = false;

		try
		{
			// The package name comes back from PackageManager for this app's own package. If the
			// lookup fails, the exception is printed and false is returned.
			Uri link = Uri.parse("market://details?id=" + standardActivity.getPackageManager().getPackageInfo(standardActivity.getPackageName(), 0).packageName);
			Intent storeIntent = new Intent(Intent.ACTION_VIEW, link);
			standardActivity.startActivity(storeIntent);
			result = true;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Share the app.
	 */
	private boolean clickShareThisApp()
	{
		intents.startShare(standardActivity);
		return BLOCK_CLICKS;
	}

	/**
	 * Starts reward screen.
	 */
	private boolean clickRewards()
	{
		intents.startRewards();
		return BLOCK_CLICKS;
	}

	/**
	 * Starts messages screen.
	 */
	private boolean clickMessages()
	{
		intents.startMessages();
		return BLOCK_CLICKS;
	}

	/**
	 * Starts message details screen.
	 */
	private boolean clickMessageDetails(Map<String, String> dataMap)
	{
		// A null map or a missing campaignGuid passes NO_CAMPAIGN_GUID on, and the screen is still
		// started.
		intents.startMessageDetailsScreenById(getCampaignGuidFromDataMap(dataMap));
		return BLOCK_CLICKS;
	}

	/**
	 * Starts tire care screen.
	 */
	private boolean clickTireCare()
	{
		intents.startTireCare();
		return BLOCK_CLICKS;
	}

	/**
	 * Begins a search from the search bar.
	 */
	private boolean clickSearch(SearchBar searchBar)
	{
		boolean result = false;

		// The search runs only when the bar holds text; an empty bar returns false.
		if (!VerifyFields.isNull(searchBar.getText().getText().toString()))
		{
			searchBar.getText().startSearch();
			result = BLOCK_CLICKS;
		}

		return result;
	}

	/**
	 * Starts the single feedback controller if the map has a stationId or starts the feedback screen.
	 */
	private boolean clickFeedback(Map<String, String> dataMap)
	{
		// A missing or null map gives NO_STATION_ID, which opens the general feedback screen
		// instead of feedback for a single station.
		int stationId = getStationIdFromDataMap(dataMap);

		if (stationId == NO_STATION_ID)
		{
			intents.startFeedback();
		}
		else
		{
			SingleStationFeedbackController singleStationFeedbackController = new SingleStationFeedbackController(stationId, standardActivity);
			singleStationFeedbackController.load();
		}

		return BLOCK_CLICKS;
	}

	/**
	 * Starts support screen.
	 */
	private boolean clickSupport()
	{
		intents.startSupport(standardActivity);
		return BLOCK_CLICKS;
	}

	/**
	 * Starts ncr screen.
	 */
	private boolean clickNcr()
	{
		intents.startNcr();
		return BLOCK_CLICKS;
	}

	/**
	 * Starts the single check-in controller if the map has a stationId or starts the check-in screen.
	 */
	private boolean clickCheckIn(Map<String, String> dataMap)
	{
		boolean result = false;

		int stationId = getStationIdFromDataMap(dataMap);

		// Check-in needs a location fix even when a station id is given; without one, the GPS
		// toast is shown and the result is false.
		Location location = standardActivity.getLocation();
		if (location == null)
		{
			ToastFactory.showMessage(standardActivity, "mainscreen|gps_error", standardActivity.getGBApplication().getAppSettings().getDefaultBrand());
		}
		else
		{
			if (stationId == NO_STATION_ID)
			{
				intents.startStationCheckIn();
				result = BLOCK_CLICKS;
			}
			else
			{
				SingleStationCheckInController singleStationCheckInController = new SingleStationCheckInController(stationId, standardActivity);
				singleStationCheckInController.load();
				result = BLOCK_CLICKS;
			}
		}

		return result;
	}

	/**
	 * Starts favorites screen.
	 */
	private boolean clickFavorites()
	{
		boolean result = false;

		int favoritesLength = standardActivity.getPrefs().getFavoritesLength();
		List<Integer> favorites = standardActivity.getPrefs().getFavorites();

		// The emptiness test uses the stored favorites length, not the size of the list read on
		// the line before it.
		if (favoritesLength == 0)
		{
			ToastFactory.showMessage(standardActivity, "mainscreen|noFavorites", standardActivity.getGBApplication().getAppSettings().getDefaultBrand());
		}
		else
		{
			Location location = standardActivity.getLocation();
			if (location != null)
			{
				intents.startFavorites(location.getLatitude(), location.getLongitude(), favorites);
			}
			else
			{
				// Without a location fix, favorites still open, using 0.0, 0.0 as coordinates.
				intents.startFavorites(0.0, 0.0, favorites);
			}
			result = BLOCK_CLICKS;
		}

		return result;
	}

	/**
	 * Starts the deals list.
	 */
	private boolean clickDeals()
	{
		intents.startDealsList();
		return BLOCK_CLICKS;
	}

	/**
	 * Starts the global deals list.
	 */
	private boolean clickGlobalDeals()
	{
		// Global deals opens the same deals list as section 5.
		intents.startDealsList();
		return BLOCK_CLICKS;
	}

	/**
	 * Starts the games home screen.
	 */
	private boolean clickGames()
	{
		intents.startGamesHomeScreen();
		return BLOCK_CLICKS;
	}

	/**
	 * Starts the qr code scanner.
	 */
	private boolean clickQRScanner()
	{
		if (standardActivity.getPrefs().getShowedBarcodeWarning())
		{
			standardActivity.getGBApplication().getAnalytics().sendScreenView("Barcode Scanner");
			ZXingLibConfig zxingConfig = new ZXingLibConfig();
			zxingConfig.useFrontLight = true;
			IntentIntegrator.initiateScan(standardActivity, zxingConfig);
		}
		else
		{
			// The warning flag is saved before the dialog is shown, so the dialog's dismiss
			// callback re-enters this method and goes straight to the scan branch. This prevents a
			// second dialog.
			standardActivity.getPrefs().setShowedBarcodeWarning(true);
			SafeDialogFactory.createScannerDialog(standardActivity, new SafeDialogListener()
			{
				@Override
				public void afterDismiss()
				{
					clickQRScanner();
				}
			}).show();
		}

		return BLOCK_CLICKS;
	}

	/**
	 * Notifies the user that the app section isn't available.
	 */
	private boolean clickUnknown()
	{
		intents.showSectionNotAvailableToast();
		return UNBLOCK_CLICKS;
	}

	public void startQRScan(Activity activity)
	{
		ZXingLibConfig zxingConfig = new ZXingLibConfig();
		zxingConfig.useFrontLight = true;
		IntentIntegrator.initiateScan(activity, zxingConfig);
	}

	/**
	 * Processes and loads a WebView based on the provided {@link WebViewDescription}
	 * 
	 * @return {@link #BLOCK_CLICKS}
	 */
	private boolean webViewClicked(WebViewDescription webViewDesc)
	{
		WebViewRequest webViewRequest = null;

		// A request object is built only when the HTTP method is 1; for any other method null is
		// passed.
		if (webViewDesc.getHttpMethod() == 1)
		{
			webViewRequest = new WebViewRequest(standardActivity);
		}

		CancellingWebviewActivity.showCancellingWebView(webViewDesc.getUrl(), CancellingWebviewActivity.NO_SUCCESS_STRING, CancellingWebviewActivity.NO_ERROR_STRING, webViewRequest, webViewDesc.getTitle(),
				!webViewDesc.isOpenUrlExternally() && webViewDesc.isNavigationShouldStack(), webViewDesc.isOpenUrlExternally(), true, webViewDesc.isShowTitleBar(), standardActivity, standardActivity);

		return BLOCK_CLICKS;
	}

	private boolean isIdInSameGroupOfSectionsAsCurrentSection(int id)
	{
		return isStationListSection(standardActivity.getAppSectionId()) && isStationListSection(id);
	}

	private boolean isStationListSection(int id)
	{
		boolean result = false;

		// Near me and search both show station lists
		switch (id)
		{
		case 1:
		case 7:
			result = true;
			break;
		}

		return result;
	}

	private String getCampaignGuidFromDataMap(Map<String, String> dataMap)
	{
		// These helpers treat a null map or a missing key as absent and return the matching NO_
		// constant; the int getters throw NumberFormatException on non-numeric values.
		return dataMap != null && dataMap.containsKey("campaignGuid") ? dataMap.get("campaignGuid") : NO_CAMPAIGN_GUID;
	}

	private int getPromoIdFromDataMap(Map<String, String> dataMap)
	{
		return dataMap != null && dataMap.containsKey("promoId") ? Integer.parseInt(dataMap.get("promoId")) : NO_PROMO_ID;
	}

	private int getStationIdFromDataMap(Map<String, String> dataMap)
	{
		return dataMap != null && dataMap.containsKey("stationId") ? Integer.parseInt(dataMap.get("stationId")) : NO_STATION_ID;
	}

	private int getScreenIdFromDataMap(Map<String, String> dataMap)
	{
		return dataMap != null && dataMap.containsKey("screenId") ? Integer.parseInt(dataMap.get("screenId")) : NO_SCREEN_ID;
	}

	private String getTitleFromDataMap(Map<String, String> dataMap)
	{
		return dataMap != null && dataMap.containsKey("title") ? dataMap.get("title") : NO_TITLE;
	}
}
