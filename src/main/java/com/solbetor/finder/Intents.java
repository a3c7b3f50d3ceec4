/*
 * Builds and launches intents for the app's screens, packing extras under the string keys declared
 * here. Nearly every launch goes through startStandardActivityForResult and then the private
 * startActivityForResult, which skips the launch while the global quitingApp flag is set and
 * otherwise casts the stored context to Activity. Station list searches build a
 * StationListRequest, store it in the application's global vars as lastSearch and send it to
 * ListScreen. Games and rewards launches first check application settings; when a feature is off,
 * a toast is shown and buttons on a StandardActivity context are re-enabled. Static helpers cover
 * phone calls, scan-result intents, restarting the process through AlarmManager, and starting or
 * stopping the beacon service.
 */
package com.solbetor.finder;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.controllers.ToastFactory;
import com.solbetor.finder.entities.messages.Message;
import com.solbetor.finder.entities.promotions.Deal;
import com.solbetor.finder.entities.queries.requests.StationListRequest;
import com.solbetor.finder.entities.queries.requests.WebViewRequest;
import com.solbetor.finder.entities.queries.responses.payloads.InitPayload;
import com.solbetor.finder.entities.queries.responses.payloads.MenuPayload;
import com.solbetor.finder.entities.queries.responses.payloads.StationDetailsPayload;
import com.solbetor.finder.entities.queries.responses.payloads.StationListPayload;
import com.solbetor.finder.entities.queries.responses.wrappers.InitResponse;
import com.solbetor.finder.entities.rewards.Row;
import com.solbetor.finder.entities.rewards.Transaction;
import com.solbetor.finder.entities.stations.list.ImageFeatureGroup;
import com.solbetor.finder.objects.models.events.memory.TrimMemoryEvent;
import com.solbetor.finder.screens.CancellingWebviewActivity;
import com.solbetor.finder.screens.CheckInScreen;
import com.solbetor.finder.screens.CongoActivity;
import com.solbetor.finder.screens.FeedbackScreen;
import com.solbetor.finder.screens.FullBarcodeScreen;
import com.solbetor.finder.screens.InitScreen;
import com.solbetor.finder.screens.LimitedFunctionalityScreen;
import com.solbetor.finder.screens.MoreScreen;
import com.solbetor.finder.screens.PlainWebActivity;
import com.solbetor.finder.screens.SearchScreen;
import com.solbetor.finder.screens.ShareAppScreen;
import com.solbetor.finder.screens.SlideScreen;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.screens.SupportScreen;
import com.solbetor.finder.screens.TextScreen;
import com.solbetor.finder.screens.TireCareScreen;
import com.solbetor.finder.screens.deals.BarcodeScreen;
import com.solbetor.finder.screens.deals.DealDetailsScreen;
import com.solbetor.finder.screens.deals.DealsListScreen;
import com.solbetor.finder.screens.games.ActivePrizesScreen;
import com.solbetor.finder.screens.games.AgreementScreen;
import com.solbetor.finder.screens.games.CodeEntryScreen;
import com.solbetor.finder.screens.games.GamesHomeScreen;
import com.solbetor.finder.screens.games.GamesSocialNetworkLoginScreen;
import com.solbetor.finder.screens.games.LeaderScreen;
import com.solbetor.finder.screens.games.PrizesScreen;
import com.solbetor.finder.screens.games.StatsScreen;
import com.solbetor.finder.screens.games.bubblepop.BubblePopGameScreen;
import com.solbetor.finder.screens.games.spinandwin.SpinAndWinGameScreen;
import com.solbetor.finder.screens.home.MainScreen;
import com.solbetor.finder.screens.maps.DynamicMapScreen;
import com.solbetor.finder.screens.maps.RoutingMapScreen;
import com.solbetor.finder.screens.maps.StaticMapScreen;
import com.solbetor.finder.screens.messages.MessageDetailsScreen;
import com.solbetor.finder.screens.messages.MessagesScreen;
import com.solbetor.finder.screens.rewards.RewardsDetailsScreen;
import com.solbetor.finder.screens.rewards.RewardsScreen;
import com.solbetor.finder.screens.rewards.TransactionListScreen;
import com.solbetor.finder.screens.settings.AboutScreen;
import com.solbetor.finder.screens.settings.AmenityFiltersScreen;
import com.solbetor.finder.screens.settings.ModeScreen;
import com.solbetor.finder.screens.settings.SettingsScreen;
import com.solbetor.finder.screens.settings.SocialNetworksScreen;
import com.solbetor.finder.screens.settings.StatusScreen;
import com.solbetor.finder.screens.station.ListScreen;
import com.solbetor.finder.screens.station.MenuIndexScreen;
import com.solbetor.finder.screens.station.MenuListScreen;
import com.solbetor.finder.screens.station.MenuScreen;
import com.solbetor.finder.screens.station.PriceScreen;
import com.solbetor.finder.screens.station.StationScreen;
import com.solbetor.finder.screens.station.StationServicesScreen;
import com.solbetor.finder.services.BeaconsDetectorService;
import com.solbetor.finder.utils.FeatureUtils;
import com.solbetor.finder.utils.Formatter;
import com.solbetor.finder.utils.VerifyFields;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * This utility class effectively manages every standard intended action within
 * the app. Classes across the code should be able to put the responsibility of
 * creating and launching any such action on this class instead of doing it on
 * their own. Most of these actions involve static data passed to the next
 * screen. The two most common actions are browsing prices and searching for
 * stations.
 * 
 */
public class Intents {

	/**
	 * Keys for intent extras. A value written under one of these strings can only be read back
	 * with the same string, so changing a key's text changes which extra a screen finds. DEVICE_ID
	 * is private and is only used to pass the cached device id to the search screen.
	 */
	private static final String DEVICE_ID = "device_id";
	public static final String BRAND = "brand";
	public static final String AMENITIES = "amenities";
	public static final String MESSAGE = "message";
	public static final String CENTER_LATITUDE = "center_latitude";
	public static final String CENTER_LONGITUDE = "center_longitude";
	public static final String ZOOM = "zoom";
	public static final String SHOW_START_PIN = "show_start_pin";
	public static final String SINGLE_STATION_MODE = "single_station_mode";
	public static final String PINS_CLICKABLE = "pins_clickable";
	public static final String LATITUDE = "latitude";
	public static final String LONGITUDE = "longitude";
	public static final String SEARCH_SETTINGS = "SearchSettings";
	public static final String DATA = "data";
	public static final String DRAWER_ENABLED = "SidebarEnabled";
	public static final String LOAD_STRING = "LoadString";
	public static final String TRANSACTION = "Transaction";
	public static final String FIELD_ROW = "FieldRow";
	public static final String CLEAR_PUSH = "clear push";
	public static final String PUSH_OFF = "push off";
	public static final String ACTION = "action";
	public static final String CURRENT_BRAND = "CurrentBrand";
	public static final String START_DEALS = "start deals";
	public static final String START_MESSAGES = "start messages";
	public static final String SCREEN_TITLE = "screen title";
	public static final String SCREEN_ID = "screen_id";
	public static final String TITLE = "title";
	public static final String TEXT = "text";
	public static final String FIRST_INIT = "first";
	public static final String FUEL_PREFERENCE = "fuel_preference";
	public static final String POINTS = "points3";
	public static final String MEMBER_NUMBER = "member_number_string";
	public static final String PASSWORD_2 = "password2";
	public static final String PIN_NUMBER = "pin_number";
	public static final String BIRTHDATE = "birthdate";
	public static final String LOYALTY_NUMBER = "loyalty_number";
	public static final String STATION = "station";
	public static final String PROMO = "promo";
	public static final String MENU = "menu";
	public static final String PAGE = "page";
	public static final String DEAL = "deal";
	public static final String DISCOUNT = "discount";
	public static final String REQUEST = "request";
	public static final String FORCED_REINIT = "forced_reinit";
	public static final String ROUTING = "routing";
	public static final String ALERT = "alert";
	public static final String GPS_REGISTRY = "gpsRegistry";
	public static final String RESULT = "result";
	public static final String SEARCH_STRING = "search_string";
	public static final String INIT_DATA_CHARGES = "initDataCharges";
	public static final String GAME_TYPE = "game_type";
	public static final String IN_INIT = "inInit";
	public static final String INIT_PUSH_NOTIFICATION = "initPushNotification";
	public static final String INIT_SUCCEDED = "initSucceeded";
	public static final String PROMO_ID = "promoId";
	public static final String GUID = "guid";
	public static final String PUSH_SERVER_TARGET = "pushServerTarget";
	public static final String STATIONS_IN_CONTEXT = "stationsInContext";
	public static final String AMENITY_BITMAP = "amenity_bitmap";
	public static final String STATION_ID = "stationId";
	public static final String ST_ENTRY = "stEntry";

	public static final int NO_STATION_ID = 0;

	/**
	 * Request codes handed to startActivityForResult. An onActivityResult handler can tell
	 * launches apart only by this number, so two launches that share a code look the same there.
	 */
	public static final int GAMES_AGREEMENT_RESULT = 6;
	public static final int GAMES_SOCIAL_LOGIN_RESULT = 1566;

	public static final int STATION_LIST_SEARCH_RESULT = 11;
	/**
	 * REINIT_RESULT is the code used by every startInit overload, so a caller can recognise the
	 * return from InitScreen.
	 */
	public static final int REINIT_RESULT = 10;
	public static final int SETTINGS_RESULT = 12;
	public static final int LIMITED_FUNCTIONALITY_RESULT = 13;
	public static final int BIRTHDATE_ENTERING = 1;
	public static final int DEAL_EXPIRED = 1;
	public static final int MODE_SELECT = 2;
	public static final int PRESS_HOME = 1;

	public static final String PUSH_REGISTRY = "pushRegistry";
	/**
	 * Named booleans for the arguments of startInit, so call sites read as intent rather than bare
	 * true or false.
	 */
	public static final boolean FORCE_REINIT = true;
	public static final boolean DO_NOT_FORCE_REINIT = false;
	public static final boolean FIRST_INIT_OF_APP = true;
	public static final boolean NOT_FIRST_INIT_OF_APP = false;

	public static final long LOCATION_UPDATE_MIN_TIME = 30000;
	public static final float LOCATION_UPDATE_MIN_DISTANCE = 500;

	public static final int PRESSED_HOME = 1;

	/**
	 * Used by startRewards(Activity), which launches from the host activity with this code instead
	 * of STANDARD_REQUEST_CODE.
	 */
	public static final int REWARDS_RESULT = 11;

	/**
	 * The caller's context. The private launch helpers cast it to Activity, so an instance built
	 * from a non-Activity context can only use the methods that call context.startActivity
	 * directly or take a host activity.
	 */
	private final Context context;
	private final GBApplication application;
	private final GBPreferenceManager prefs;
	/**
	 * Read once in the constructor through getPreferences and never refreshed, so startSearch
	 * sends the id as it was when this instance was created.
	 */
	private String deviceId;

	/**
	 * Caches the application singleton, creates a preference manager for the context and reads the
	 * device id. getPreferences must run last because it reads the application field set just
	 * above.
	 */
	public Intents(Context context) {
		this.context = context;
		application = GBApplication.getInstance();
		prefs = new GBPreferenceManager(context);
		getPreferences();
	}

	/*************************************************************************
	 * 
	 * ACTIVITY LAUNCHES
	 * 
	 *************************************************************************/

	/**
	 * Launches the initialization or re-initialization activity. Sends two
	 * booleans. The first determines whether it's the first initialization in
	 * the app's lifetime. The second tells whether the re-initialization is
	 * forced.
	 * 
	 * @param isFirstOfAppLifeCycle
	 */
	public void startInit(boolean isFirstOfAppLifeCycle) {
		// Shorthand for a launch that is not forced, with no message.
		startInit(isFirstOfAppLifeCycle, DO_NOT_FORCE_REINIT);
	}

	/**
	 * @param isFirstOfAppLifeCycle
	 * @param force
	 */
	public void startInit(boolean isFirstOfAppLifeCycle, boolean force) {
		// Defaults the message extra to an empty string.
		startInit(isFirstOfAppLifeCycle, force, "");
	}

	public void startInit(boolean isFirstOfAppLifeCycle, boolean force,
			String message) {
		Intent i = new Intent(context, InitScreen.class);
		i.putExtra(FIRST_INIT, isFirstOfAppLifeCycle);
		i.putExtra(FORCED_REINIT, force);
		i.putExtra(MESSAGE, message);
		// REORDER_TO_FRONT brings an existing InitScreen forward instead of stacking a new one.
		// SINGLE_TOP keeps a second copy from being created when it is already on top.
		i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivityForResult(i, REINIT_RESULT);
	}

	/**
	 * 
	 * User requested near me search
	 * 
	 */
	public void startNearMe() {
		// Near-me search uses list type 3 and no location fields of its own. Whatever
		// updateRequest fills in is only added when the context is a StandardActivity.
		Intent i = new Intent(context, ListScreen.class);
		StationListRequest request = new StationListRequest();
		request.setRequestListType(3);
		if (context instanceof StandardActivity)
			request.updateRequest((StandardActivity) context);
		// lastSearch holds the same object that goes into the extras, so it records the request
		// exactly as sent.
		application.getGlobalVars().lastSearch = request;
		i.putExtra(REQUEST, request);
		startStandardActivityForResult(i);
	}

	public void startCityZip(String city, String state, String zip,
			String searchString) {
		Intent intent = new Intent(context, ListScreen.class);

		StationListRequest request = new StationListRequest();

		// Stored before the type and fields are set. Because lastSearch is the same reference, it
		// still sees every setter called below.
		application.getGlobalVars().lastSearch = request;

		// The list type is chosen by which fields are present: a zip wins, then city and state
		// together, then state alone, otherwise the last type. For example, with no zip, city
		// given and state given, the type is 2. With only a city, neither of the first three tests
		// passes, so the type is 7.
		if (!VerifyFields.isNull(zip)) {
			request.setRequestListType(6);
		} else if (!VerifyFields.isNull(city) && !VerifyFields.isNull(state)) {
			request.setRequestListType(2);
		} else if (!VerifyFields.isNull(state)) {
			request.setRequestListType(5);
		} else {
			request.setRequestListType(7);
		}

		if (context instanceof StandardActivity)
			request.updateRequest((StandardActivity) context);

		// Applied after updateRequest, so these values win over anything that call may have put in
		// the same fields. They are set even when they are null.
		request.setCity(city);
		request.setState(state);
		request.setZip(zip);

		intent.putExtra(REQUEST, request);
		// The raw search text travels as its own extra next to the request.
		intent.putExtra(SEARCH_STRING, searchString);
		startStandardActivityForResult(intent);
	}

	/**
	 * 
	 * User requested favorites search
	 * 
	 */
	public void startFavorites(double myLatitude, double myLongitude,
			List<Integer> favorites) {
		Intent i = new Intent(context, ListScreen.class);
		StationListRequest request = new StationListRequest();
		// The favourite station ids are carried on the request itself, under list type 4.
		request.setRequestListType(4);
		request.setStationList(favorites);
		if (context instanceof StandardActivity)
			request.updateRequest((StandardActivity) context);
		application.getGlobalVars().lastSearch = request;
		i.putExtra(REQUEST, request);
		startStandardActivityForResult(i);
	}

	/**
	 * 
	 * Launches a list of stations that have an active promo that could be
	 * redeemed
	 * 
	 * @param promoId
	 */
	public void startStationListForPromotion(int promoId) {
		Intent intent = new Intent(context, ListScreen.class);

		StationListRequest request = new StationListRequest();
		application.getGlobalVars().lastSearch = request;
		// Promotion lists use list type 11, and the promo id is carried in the request's search
		// id.
		request.setRequestListType(11);
		request.setSearchId(promoId);
		if (context instanceof StandardActivity)
			request.updateRequest((StandardActivity) context);
		intent.putExtra(REQUEST, request);

		startStandardActivityForResult(intent);
	}

	public void startSearch() {
		Intent i = new Intent(context, SearchScreen.class);
		// Sends the device id cached by the constructor.
		i.putExtra(DEVICE_ID, deviceId);
		startStandardActivityForResult(i);
	}

	/**
	 * Loads the a station details screen, front-end only
	 * 
	 * @param stationID
	 */
	public void startStationDetails(int stationID) {
		Intent i = new Intent(context, StationScreen.class);
		i.putExtra(STATION, stationID);
		startStandardActivityForResult(i);

	}

	public void startStationDetails(int stationID,
			ImageFeatureGroup amenityBitmap) {
		Intent i = new Intent(context, StationScreen.class);
		i.putExtra(STATION, stationID);
		// Same launch as the id-only overload, with the amenity image group added so the screen
		// receives it alongside the id.
		i.putExtra(AMENITY_BITMAP, amenityBitmap);
		startStandardActivityForResult(i);
	}

	/**
	 * launch station services activity, frontend only
	 * 
	 * @param station
	 */
	public void startStationServices(StationDetailsPayload station) {
		Intent i = new Intent(context, StationServicesScreen.class);

		// Sends both the station payload and its brand id. The station must not be null, because
		// getBrandId is called on it.
		i.putExtra(STATION, station);
		i.putExtra(BRAND, station.getBrandId());
		startStandardActivityForResult(i);

	}

	/**
	 * Launches the price activity, frontend only
	 * 
	 * @param station
	 */
	public void startStationPrices(StationDetailsPayload station) {
		Intent i = new Intent(context, PriceScreen.class);

		i.putExtra(STATION, station);
		i.putExtra(BRAND, station.getBrandId());
		startStandardActivityForResult(i);

	}

	/**
	 * Start a menu viewer index screen.
	 * 
	 * @param menu
	 * @param stationId
	 * @param brandId
	 */
	public void startStationMenuIndex(MenuPayload menu, int stationId,
			int brandId) {
		// The menu index receives the menu, brand and station id; the menu list variant below
		// sends a whole list of menus under the same MENU key.
		Intent i = new Intent(context, MenuIndexScreen.class);

		i.putExtra(MENU, menu);
		i.putExtra(BRAND, brandId);
		i.putExtra(STATION_ID, stationId);
		startStandardActivityForResult(i);
	}

	/**
	 * Launch Menu Screen.
	 * 
	 * @param menu
	 * @param brandId
	 * @param pageId
	 */
	public void startStationMenu(MenuPayload menu, int brandId, int pageId) {
		// Opens one menu at the given page id.
		Intent i = new Intent(context, MenuScreen.class);
		i.putExtra(MENU, menu);
		i.putExtra(BRAND, brandId);
		i.putExtra(PAGE, pageId);
		startStandardActivityForResult(i);
	}

	public void startStationMenuList(ArrayList<MenuPayload> menu,
			int stationId, int brandId) {
		Intent i = new Intent(context, MenuListScreen.class);
		i.putExtra(MENU, menu);
		i.putExtra(BRAND, brandId);
		i.putExtra(STATION_ID, stationId);
		startStandardActivityForResult(i);
	}

	/**
	 * Start main Screen
	 * 
	 * @param activity
	 */
	public void startMain(Activity activity) {
		// Finishes the passed activity first, then launches MainScreen. CLEAR_TOP removes any
		// activities above an existing MainScreen, and SINGLE_TOP reuses that instance instead of
		// creating another.
		activity.finish();
		Intent intent = new Intent(context, MainScreen.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startStandardActivityForResult(intent);
	}

	/**
	 * Start private message screen
	 */
	public void startMessages() {
		Intent i = new Intent(context, MessagesScreen.class);
		startStandardActivityForResult(i);
	}

	/**
	 * 
	 * Launches the Stations App Feedback form.
	 * 
	 * @param station
	 */
	public void startStationFeedback(StationDetailsPayload station) {
		Intent i = new Intent(context, FeedbackScreen.class);
		i.putExtra(STATION, station);
		i.putExtra(BRAND, station.getBrandId());
		startStandardActivityForResult(i);

	}

	/**
	 * 
	 * Launches the Stations App Check-In form.
	 * 
	 * @param station
	 */
	public void startStationCheckIn(StationDetailsPayload station) {
		Intent i = new Intent(context, CheckInScreen.class);
		i.putExtra(STATION, station);
		i.putExtra(BRAND, station.getBrandId());
		startStandardActivityForResult(i);
	}


	/**
	 * Check-in with no station or brand extras, for callers that have no station payload.
	 */
	public void startStationCheckIn() {
		Intent i = new Intent(context, CheckInScreen.class);
		startStandardActivityForResult(i);
	}
	
	/**
	 * Launches a map of stations.
	 * 
	 * @param latitude
	 * @param longitude
	 * @param zoom
	 * @param brand
	 * @param showStartPin
	 */
	public void startMap(double latitude, double longitude, int zoom,
			int brand, boolean showStartPin) {
		// The dynamic map always has clickable pins and routing off; only the center, zoom, brand
		// and start pin vary.
		Intent i = new Intent(context, DynamicMapScreen.class);

		i.putExtra(CENTER_LATITUDE, latitude);
		i.putExtra(CENTER_LONGITUDE, longitude);
		i.putExtra(BRAND, brand);
		i.putExtra(ZOOM, zoom);
		i.putExtra(SHOW_START_PIN, showStartPin);
		i.putExtra(PINS_CLICKABLE, true);
		i.putExtra(ROUTING, false);

		startStandardActivityForResult(i);
	}

	/**
	 * Launch favorites map
	 * 
	 * @param list
	 */
	public void startFavoritesMap(StationListPayload list) {

		// Center and zoom come from the payload's center object, and the payload's stations and
		// image group are passed on with pins clickable.
		startStaticStationMap(list.getCenter().getLatitude(), list.getCenter()
				.getLongitude(), list.getCenter().getZoomLevel(),
				list.getStations(), list.getImageFeatureGroup(), true);

	}

	public void startStaticStationMap(double latitude, double longitude,
			int zoom, ArrayList<StationDetailsPayload> stations,
			boolean pinsClickable) {
		// Overload without an amenity image group; it passes null for that extra.
		startStaticStationMap(latitude, longitude, zoom, stations, null,
				pinsClickable);
	}

	public void startStaticStationMap(double latitude, double longitude,
			int zoom, ArrayList<StationDetailsPayload> stations,
			ImageFeatureGroup amenityBitmap, boolean pinsClickable) {
		// Static map in single-station mode with routing off. The stations to draw travel in
		// STATIONS_IN_CONTEXT, and pinsClickable decides whether they react to taps.
		Intent i = new Intent(context, StaticMapScreen.class);

		i.putExtra(CENTER_LATITUDE, latitude);
		i.putExtra(CENTER_LONGITUDE, longitude);
		i.putExtra(BRAND, -1);
		i.putExtra(ZOOM, zoom);
		i.putExtra(SINGLE_STATION_MODE, true);
		i.putExtra(ROUTING, false);
		i.putExtra(PINS_CLICKABLE, pinsClickable);
		i.putExtra(AMENITY_BITMAP, amenityBitmap);
		i.putExtra(STATIONS_IN_CONTEXT, stations);

		startStandardActivityForResult(i);
	}

	/**
	 * Launch route map
	 * 
	 */
	public void startRouting() {
		// The routing map opens at fixed coordinates and zoom 5, with no start pin, routing on and
		// clickable pins.
		Intent i = new Intent(context, RoutingMapScreen.class);

		// US center coords
		i.putExtra(CENTER_LATITUDE, 41.88354);
		i.putExtra(CENTER_LONGITUDE, -100.597631);
		i.putExtra(ZOOM, 5);
		i.putExtra(SHOW_START_PIN, false);
		i.putExtra(ROUTING, true);
		i.putExtra(PINS_CLICKABLE, true);

		startStandardActivityForResult(i);
	}

	/**
	 * Launches a barcode screen
	 */

	public void startBarcodeScreen(Deal promo) {
		Intent i = new Intent(context, BarcodeScreen.class);
		i.putExtra(DEAL, promo);
		startStandardActivityForResult(i);
	}

	/**
	 * Launches a historical activity screen
	 * 
	 */

	public void startHistory(Transaction transaction) {
		// Passes the transaction to the history list screen.
		Intent i = new Intent(context, TransactionListScreen.class);
		i.putExtra(TRANSACTION, transaction);
		startStandardActivityForResult(i);
	}

	/**
	 * 
	 * Launches a rewards details screen
	 * 
	 */

	public void startRewardDetails(Row FieldRow) {

		// Every rewards screen is gated on isLoyaltyEnabled. When loyalty is off, no screen opens
		// and sectionNotAvailable runs instead.
		if (!isLoyaltyEnabled()) {
			sectionNotAvailable();
		} else {
			Intent i = new Intent(context, RewardsDetailsScreen.class);
			i.putExtra(FIELD_ROW, FieldRow);
			startStandardActivityForResult(i);
		}

	}

	/**
	 * 
	 * Launches a rewards details screen
	 * 
	 */

	public void startRewardDetails() {

		if (!isLoyaltyEnabled()) {
			sectionNotAvailable();
		} else {
			Intent i = new Intent(context, RewardsDetailsScreen.class);
			startStandardActivityForResult(i);
		}

	}

	/**
	 * Starts a second webview to show html content.
	 * 
	 * @param htmlContent
	 */
	public void startPlainWebview(String htmlContent, String titleString) {
		// Uses context.startActivity directly, so this launch ignores the quitingApp check and
		// does not need an Activity context. The extras use the literal keys "id" and "html"
		// rather than the constants above.
		Intent intent = new Intent(context, PlainWebActivity.class);
		intent.putExtra("id", titleString);
		intent.putExtra("html", htmlContent);
		context.startActivity(intent);
	}

	/**
	 * Starts a screen with a title and text
	 * 
	 * @param text
	 * @param title
	 * @param brandId
	 */
	public void startTextScreen(String text, String title, int brandId) {
		// Text, title and brand id are sent under TEXT, SCREEN_TITLE and BRAND.
		Intent intent = new Intent(context, TextScreen.class);
		intent.putExtra(TEXT, text);
		intent.putExtra(SCREEN_TITLE, title);
		
		intent.putExtra(BRAND, brandId);
		startStandardActivityForResult(intent);
	}

	/**
	 * Starts screen to show details of message.
	 * 
	 * @param message
	 */
	public void startMessageDetailsScreen(Message message) {
		// Sends the body as plain text and the whole message object. The title comes from the app
		// settings' message details title.
		Intent intent = new Intent(context, MessageDetailsScreen.class);
		intent.putExtra(TEXT, message.getBody());
		intent.putExtra(MESSAGE, message);
		intent.putExtra(
				SCREEN_TITLE,
				GBApplication.getInstance().getAppSettings()
						.getMessageDetailsTitle());
		startStandardActivityForResult(intent);
	}

	public void startMessageDetailsScreenById(String guid) {
		// Carries only the guid and the title, with no body or message object, unlike
		// startMessageDetailsScreen.
		Intent intent = new Intent(context, MessageDetailsScreen.class);
		intent.putExtra(GUID, guid);
		intent.putExtra(
				SCREEN_TITLE,
				GBApplication.getInstance().getAppSettings()
						.getMessageDetailsTitle());
		startStandardActivityForResult(intent);
	}

	/**
	 * Starts screen to show leaders
	 * 
	 * @param gameId
	 */
	public void startLeaderScreen(int gameId) {

		// The leaderboard needs only some game type to be enabled, not the gameId passed in. The
		// id is forwarded under GAME_TYPE.
		if (!isGamesEnabled()) {
			sectionNotAvailable();
		} else {
			Intent intent = new Intent(context, LeaderScreen.class);
			intent.putExtra(GAME_TYPE, gameId);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startStandardActivityForResult(intent);
		}
	}

	/**
	 * Start barcode screen
	 * 
	 * @param loyaltyNumber
	 */
	public void startFullBarcodeScreen(String loyaltyNumber) {
		Intent i = new Intent(context, FullBarcodeScreen.class);
		i.putExtra(LOYALTY_NUMBER, loyaltyNumber);
		startStandardActivityForResult(i);
	}

	/**
	 * Start code entry screen
	 */
	public void startCodeEntry() {
		if (!isGamesEnabled()) {
			sectionNotAvailable();
		} else {
			// Gated like the leaderboard. REORDER_TO_FRONT brings an already open code entry
			// screen forward.
			Intent intent = new Intent(context, CodeEntryScreen.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startStandardActivityForResult(intent);
		}
	}

	/**
	 * Start spin screen
	 */
	public void startSpinAndWinGame() {
		// Gated on game type 1 being in the enabled list. After a successful launch a trim-memory
		// event is posted; when the game is disabled, none is sent.
		if (!isSpinAndWinEnabled()) {
			sectionNotAvailable();
		} else {
			@SuppressWarnings({ "rawtypes", "unchecked" })
			Class theClass = SpinAndWinGameScreen.class;
			Intent intent = new Intent(context, theClass);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startStandardActivityForResult(intent);

			postTrimMemoryEvent();
		}
	}

	/**
	 * Start game login screen
	 */
	public void startGamesSocialNetworkLogin() {
		if (!isGamesEnabled()) {
			sectionNotAvailable();
		} else {
			@SuppressWarnings({ "rawtypes", "unchecked" })
			Class theClass = GamesSocialNetworkLoginScreen.class;
			Intent intent = new Intent(context, theClass);
			// Launched with GAMES_SOCIAL_LOGIN_RESULT rather than the standard code, so the caller
			// can pick out the login result.
			startActivityForResult(intent, GAMES_SOCIAL_LOGIN_RESULT);
		}
	}

	/**
	 * Start bubble pop game
	 */
	public void startBubblePopGame() {
		// Gated on game type 2 being in the enabled list, and it posts a trim-memory event after
		// launching, like spin and win.
		if (!isBubblePopEnabled()) {
			sectionNotAvailable();
		} else {
			@SuppressWarnings({ "unchecked", "rawtypes" })
			Class theClass = BubblePopGameScreen.class;
			Intent intent = new Intent(context, theClass);
			startStandardActivityForResult(intent);

			postTrimMemoryEvent();
		}
	}

	/**
	 * Start Web games activeprizes
	 */
	public void startWebGamePrizes() {
		// Not gated on any games setting, unlike the other game screens.
		Intent intent = new Intent(context, ActivePrizesScreen.class);
		startStandardActivityForResult(intent);
	}

	/**
	 * Start prizes screen
	 */
	public void startGamePrizes(int gameTypeId) {
		// Gated on the exact game type passed, not just on games being enabled at all.
		if (!isSpecificGameEnabled(gameTypeId)) {
			sectionNotAvailable();
		} else {
			Intent intent = new Intent(context, PrizesScreen.class);
			intent.putExtra(GAME_TYPE, gameTypeId);
			startStandardActivityForResult(intent);
		}
	}

	public void startAgreement(String entry, int version, boolean showButtons,
			Activity hosActivity) {
		// Extras use the literal keys "entry", "version" and "show_buttons". The result returns
		// under GAMES_AGREEMENT_RESULT.
		Intent intent = new Intent(context, AgreementScreen.class);
		intent.putExtra("entry", entry);
		intent.putExtra("version", version);
		intent.putExtra("show_buttons", showButtons);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivityForResult(intent, GAMES_AGREEMENT_RESULT);
	}

	/**
	 * Start stats screen
	 */
	public void startStats() {
		if (!isGamesEnabled()) {
			sectionNotAvailable();
		} else {
			Intent intent = new Intent(context, StatsScreen.class);
			startStandardActivityForResult(intent);
		}
	}

	/**
	 * Start limited functionality screen
	 */
	public void startLimitedFunctionalityScreen() {
		Intent i = new Intent(context, LimitedFunctionalityScreen.class);
		startStandardActivityForResult(i);
	}

	/**
	 * 
	 * Launches the Feedback form.
	 * 
	 */
	public void startFeedback() {
		// Plain context.startActivity, so no result comes back and the quitingApp check is
		// skipped, unlike startStationFeedback.
		Intent i = new Intent(context, FeedbackScreen.class);
		context.startActivity(i);
	}

	/**
	 * Start NCR screen
	 */
	public void startNcr() {
		Intent i = new Intent(context, CongoActivity.class);
		startStandardActivityForResult(i);
	}

	/**
	 * Start More screen
	 * 
	 * @param messages
	 */
	public void startMore(boolean messages) {
		Intent i = new Intent(context, MoreScreen.class);
		// START_MESSAGES tells the More screen whether the caller asked for messages.
		i.putExtra(START_MESSAGES, messages);
		startStandardActivityForResult(i);
	}

	/**
	 * Start Settings screen
	 * 
	 */
	public void startSettings(boolean searchSettingsOnly) {
		Intent i = new Intent(context, SettingsScreen.class);
		// SEARCH_SETTINGS carries whether only the search settings were requested.
		i.putExtra(SEARCH_SETTINGS, searchSettingsOnly);
		startStandardActivityForResult(i);
	}

	/**
	 * Start About screen
	 * 
	 * @param activity
	 */
	public void startAbout(Activity activity) {
		// These settings-area launches call startActivityForResult on the passed activity with
		// request code 1. They bypass the quitingApp check and do not need this instance's context
		// to be an Activity.
		Intent i = new Intent(context, AboutScreen.class);
		activity.startActivityForResult(i, 1);
	}

	/**
	 * Start Status screen
	 * 
	 * @param activity
	 */
	public void startStatus(Activity activity) {
		Intent i = new Intent(context, StatusScreen.class);
		activity.startActivityForResult(i, 1);
	}

	/**
	 * Start Social Settings screen
	 * 
	 * @param activity
	 */
	public void startSocialSettings(Activity activity) {
		Intent i = new Intent(context, SocialNetworksScreen.class);
		activity.startActivityForResult(i, 1);
	}

	/**
	 * start Amenities Screen
	 * 
	 * @param activity
	 * @param brandId
	 */
	public void startAmenities(Activity activity, int brandId) {
		Intent i = new Intent(context, AmenityFiltersScreen.class);
		i.putExtra(BRAND, brandId);
		activity.startActivityForResult(i, 1);
	}

	/**
	 * Start Support Screen
	 * 
	 * @param activity
	 */
	public void startSupport(Activity activity) {
		Intent i = new Intent(context, SupportScreen.class);
		activity.startActivityForResult(i, 1);
	}

	/**
	 * Start share app screen
	 * 
	 * @param activity
	 */
	public void startShare(Activity activity) {
		Intent i = new Intent(context, ShareAppScreen.class);
		activity.startActivityForResult(i, 1);
	}

	/**
	 * Start Deal list screen
	 */
	public void startDealsList() {
		Intent intent = new Intent(context, DealsListScreen.class);
		startStandardActivityForResult(intent);

		// Posted after the launch request, so the event goes out while the deals screen is being
		// opened.
		postTrimMemoryEvent();
	}

	/**
	 * Start Deal list screen, but only for a single station.
	 * 
	 * @param stationID
	 */
	public void startDealsListForStation(int stationID) {
		Intent intent = new Intent(context, DealsListScreen.class);
		// The station id narrows the deals list to one station, and the same trim-memory event
		// follows.
		intent.putExtra(STATION, stationID);
		startStandardActivityForResult(intent);

		postTrimMemoryEvent();
	}

	/**
	 * Start Game Home screen
	 */
	public void startGamesHomeScreen() {
		if (!isGamesEnabled()) {
			sectionNotAvailable();
		} else {
			Intent intent = new Intent(context, GamesHomeScreen.class);
			startStandardActivityForResult(intent);
		}
	}

	/**
	 * Start Rewards screen
	 */
	public void startRewards() {
		if (!isLoyaltyEnabled()) {
			sectionNotAvailable();
		} else {
			Intent i = new Intent(context, RewardsScreen.class);
			startStandardActivityForResult(i);
		}
	}

	/**
	 * Start Rewards screen
	 * 
	 * @param hostActivity
	 */
	public void startRewards(Activity hostActivity) {
		if (!isLoyaltyEnabled()) {
			sectionNotAvailable();
		} else {
			Intent i = new Intent(context, RewardsScreen.class);
			// Launched from the host activity with REWARDS_RESULT, so the quitingApp check is not
			// applied here.
			hostActivity.startActivityForResult(i, REWARDS_RESULT);
		}
	}

	/**
	 * Start screen to register for rewards via a web view.
	 * 
	 * @param hostActivity
	 */
	public void startRewardRegistration(StandardActivity hostActivity) {
		// Needs loyalty on, a stored init response, a payload and a registration URL. If the init
		// response itself is null, nothing happens at all: no toast and no button re-enable. A
		// missing payload or URL leads to sectionNotAvailable.
		if (!isLoyaltyEnabled()) {
			sectionNotAvailable();
		} else {
			InitResponse initResponse = application.getGlobalVars().initResponse;
			if (initResponse != null) {
				InitPayload initResponsePayload = initResponse.getPayload();
				if (initResponsePayload != null
						&& !VerifyFields.isNull(initResponsePayload
								.getLoyaltyRegistrationWebViewUrl())) {
					// The registration URL is shown in a cancelling web view, together with the
					// success and cancel URL substrings from the same init payload. The host
					// activity is passed in both of the last two arguments.
					CancellingWebviewActivity
							.showCancellingWebView(
									initResponsePayload
											.getLoyaltyRegistrationWebViewUrl(),
									initResponsePayload
											.getLoyaltyRegistrationSuccessUrlSubstring(),
									initResponsePayload
											.getLoyaltyRegistrationCancelUrlSubstring(),
									new WebViewRequest(hostActivity), true,
									true, true,
									hostActivity, hostActivity);
				} else {
					sectionNotAvailable();
				}
			}
		}
	}

	/**
	 * Start TireCare screen
	 */
	public void startTireCare() {
		Intent i = new Intent(context, TireCareScreen.class);
		startStandardActivityForResult(i);
	}

	public void startDirections(double myLatitude, double myLongitude,
			double stationLatitude, double stationLongitude) {
		// Builds an http maps URL from a string resource, with the origin and destination as
		// comma-joined coordinates. For my position 1.5,2.5 and a station at 3.5,4.5, the query is
		// ?saddr=1.5,2.5&daddr=3.5,4.5. Doubles are concatenated with Double.toString, so very
		// small values appear in exponent form, for example 1.0E-4.
		Intent i = new Intent(
				android.content.Intent.ACTION_VIEW,
				Uri.parse("http://" + context.getString(R.string.google_maps_path)
						+ "?saddr=" + myLatitude + "," + myLongitude + "&daddr="
						+ stationLatitude + "," + stationLongitude));
		startStandardActivityForResult(i);
	}

	public void startStreetview(double lat, double lon) {
		try {
			// The URI is the streetview string resource followed by the coordinates and fixed view
			// parameters. If no app handles it, the ActivityNotFoundException thrown by the launch
			// is caught and a localized toast key is shown. When quitingApp is set, nothing is
			// launched and no toast appears.
			Intent intent = new Intent(
					android.content.Intent.ACTION_VIEW,
					Uri.parse(context.getString(R.string.streetview_path)
							+ ":cbll=" + lat + "," + lon
							+ "&cbp=1,0,,0,-5.27&mz=21"));
			startStandardActivityForResult(intent);
		} catch (ActivityNotFoundException exception) {

			ToastFactory.showMessage(context,
					"StationDetails.Label.StreetViewFailed", -1, null);
		}
	}

	public void startSlideScreen(int screenID, String title) {
		// Screen id and title are passed under SCREEN_ID and TITLE.
		Intent intent = new Intent(context, SlideScreen.class);
		intent.putExtra(SCREEN_ID, screenID);
		intent.putExtra(TITLE, title);
		startStandardActivityForResult(intent);
	}

	/**
	 * If the app link cannot be opened, the web URL is tried instead, and when there is no web URL
	 * a message is shown. The fallback web launch also adds FLAG_ACTIVITY_NEW_TASK, and the same
	 * message is shown if it cannot be opened either.
	 */
	public void invokeExternalApplication(String intentUrl, String webUrl) {
		// The first attempt catches any Exception, not only ActivityNotFoundException, so any
		// failure of the first launch goes to the fallback. NEW_TASK lets the launch work through
		// a non-Activity context, since this path calls context.startActivity directly.
		try {
			Intent intent = new Intent("android.intent.action.VIEW",
					Uri.parse(intentUrl));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			if (VerifyFields.isNull(webUrl))
				ToastFactory.showMessage(context,
						"Global.Label.SocialMediaNotSetup", -1, null);
			else {
				Intent webIntent = new Intent("android.intent.action.VIEW",
						Uri.parse(webUrl));
				webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					context.startActivity(webIntent);
				} catch (ActivityNotFoundException ex) {
					ToastFactory.showMessage(context,
							"Global.Label.SocialMediaNotSetup", -1, null);
				}
			}
		}
	}

	/**
	 * Retrieves needed preferences
	 */
	private void getPreferences() {
		// Asks the global vars for the device id, which needs the context.
		deviceId = application.getGlobalVars().getDeviceID(context);
	}

	public void startPromoDetails(Deal PromoResponsePayload,
			Activity hostActivity, int brand) {
		// Launched from the host activity with request code 1. REORDER_TO_FRONT brings an existing
		// DealDetailsScreen forward.
		Intent intent = new Intent(context, DealDetailsScreen.class);
		intent.putExtra(PROMO, PromoResponsePayload);
		intent.putExtra(BRAND, brand);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		hostActivity.startActivityForResult(intent, 1);
	}
	
	public void startPromoDetails(String guid, int promoId,
			Activity hostActivity, int brand) {
		// Identifies the deal by guid and promo id instead of a Deal object, with the same flag
		// and request code.
		Intent intent = new Intent(context, DealDetailsScreen.class);
		intent.putExtra(GUID, guid);
		intent.putExtra(BRAND, brand);
		intent.putExtra(PROMO_ID, promoId);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		hostActivity.startActivityForResult(intent, 1);
	}

	public void startMode(boolean showUnsupportedMessage, Activity hostActivity) {
		// The showUnsupportedMessage flag travels under the IN_INIT key, and the result returns
		// under MODE_SELECT.
		Intent i = new Intent(context, ModeScreen.class);
		i.putExtra(IN_INIT, showUnsupportedMessage);
		hostActivity.startActivityForResult(i, MODE_SELECT);
	}

	public static void startActionCall(Context context, String phoneNumber) {
		// The number is formatted before being placed after the tel: scheme. ACTION_CALL places
		// the call directly and requires the CALL_PHONE permission. Android requires a
		// non-Activity context to add FLAG_ACTIVITY_NEW_TASK, which this intent does not set.
		String phone_num = Formatter.formatPhoneNumber(phoneNumber);
		Intent call = new Intent(Intent.ACTION_CALL);
		call.setData(Uri.parse("tel:" + phone_num));
		context.startActivity(call);
	}
	
	/************************************************************************
	 * ***** OTHER
	 *************************************************************************/
	/**
	 * return an intent to scan a bar code
	 * 
	 * @param barcode
	 */
	public static Intent getQRIntent(String action, String barcode) {
		// The action comes from the caller. The barcode travels as SCAN_RESULT, with a fixed
		// SCAN_RESULT_FORMAT marking it as manual input. CLEAR_WHEN_TASK_RESET drops this activity
		// if its task is reset.
		Intent i = new Intent(action);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		i.putExtra("SCAN_RESULT", barcode);
		i.putExtra("SCAN_RESULT_FORMAT", "OpenStoreManualUserInput");
		return i;
	}
	
	/**
	 * Schedules a relaunch of the app from the init screen and kills the
	 * current process.
	 * 
	 * @param delay - ms until timer goes off and restart occurs
	 */
	public static void restartApplication(int delay, Context context) {
		Intent launchIntent = new Intent(context, InitScreen.class);
		// A PendingIntent for InitScreen, built with request code 0 and no flags, from the
		// application context.
		PendingIntent intent = PendingIntent.getActivity(context
				.getApplicationContext(), 0,
				launchIntent, 0);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// An RTC alarm fires at wall-clock now plus delay and does not wake a sleeping device. For
		// example, a delay of 500 fires half a second later. The process must be ended after this,
		// so that the alarm starts a fresh one.
		am.set(AlarmManager.RTC, System.currentTimeMillis() + delay, intent);
		// The process is ended three times in a row: killProcess on its own pid, a quit signal,
		// then System.exit with status 2.
		android.os.Process.killProcess(android.os.Process.myPid());
		android.os.Process.sendSignal(android.os.Process.myPid(), android.os.Process.SIGNAL_QUIT);
		System.exit(2);
	}

	public static void startBeaconsDetectorService(Context context) {
		// Only runs on versions that support beacons. There the service is started or stopped to
		// match the beacons setting; on older versions it is neither started nor stopped.
		if (FeatureUtils.isVersionSufficientForBeacons()) {
			Intent intent = new Intent(context, BeaconsDetectorService.class);
			if (GBApplication.getInstance().getAppSettings()
					.getBeaconsEnabled()) {
				context.startService(intent);
			} else {
				context.stopService(intent);
			}
		}
	}

	/**
	 * Method is used by many start activity methods. It replaces direct calls
	 * to context.startactivity. It verifies that the system isn't set to quite
	 * the app already. If it hasn't degenerated into a quit scenario, it will
	 * call startActivityForResult with the intent.
	 * 
	 * @param intent
	 */
	private void startStandardActivityForResult(Intent intent) {
		// Every standard launch shares STANDARD_REQUEST_CODE, so results from these screens cannot
		// be told apart by request code.
		startActivityForResult(intent, STANDARD_REQUEST_CODE);
	}

	public static final int STANDARD_REQUEST_CODE = 999991;

	private void startActivityForResult(Intent intent, int requestCode) {
		// While the app is quitting, the launch is dropped silently, with no toast. Otherwise the
		// context must be an Activity, or the cast throws ClassCastException.
		if (application.getGlobalVars().quitingApp)
			return;
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	private void sectionNotAvailable() {
		// Shows the toast, then re-enables buttons, presumably so a screen that disabled them on
		// tap does not stay locked.
		showSectionNotAvailableToast();
		enableButtonsOnStandardActivity();
	}

	public void showSectionNotAvailableToast() {
		// The not-available message is shown with the default brand from the app settings.
		ToastFactory.showMessage(context, "Global.Global.FeatureNotAvailable",
				application.getAppSettings().getDefaultBrand());

	}

	private void enableButtonsOnStandardActivity() {
		if (context == null)
			return;
		// Only StandardActivity contexts have buttons to re-enable. Any other context is left as
		// it is.
		if (context instanceof StandardActivity)
			((StandardActivity) context).enableButtons();
	}

	private boolean isGamesEnabled() {
		// games count as disabled when the list of enabled game types is
		// missing or empty
		List<Integer> games = application.getAppSettings()
				.getGameTypesEnabled();
		// Any non-empty list counts as enabled, whichever ids it holds. For example, a list
		// holding only 2 still enables the stats, leaderboard and games home screens.
		return (games != null && games.size() > 0) ? true : false;
	}

	private boolean isBubblePopEnabled() {
		return isSpecificGameEnabled(2);
	}

	private boolean isSpinAndWinEnabled() {
		return isSpecificGameEnabled(1);
	}

	private boolean isSpecificGameEnabled(int gameTypeId) {
		List<Integer> games = application.getAppSettings()
				.getGameTypesEnabled();

		// Scans the enabled list for the exact id. With the list [1] and id 2, the loop finds no
		// match and returns false; with id 1 it returns true. Each element is unboxed for the int
		// comparison, so a null element would throw NullPointerException.
		if (games == null || games.size() < 1)
			return false;

		for (int i = 0; i < games.size(); i++) {
			if (games.get(i) == gameTypeId)
				return true;
		}

		return false;
	}

	private boolean isLoyaltyEnabled() {
		// Loyalty counts as enabled as soon as a rewards object exists in the settings; its
		// contents are not checked.
		return application.getAppSettings().getRewards() != null;
	}

	
	private void postTrimMemoryEvent(){
		// Posts a TrimMemoryEvent carrying this context on the default EventBus. Whatever frees
		// memory is left to the event's subscribers.
		EventBus.getDefault().post(new TrimMemoryEvent(context));
	}
}
