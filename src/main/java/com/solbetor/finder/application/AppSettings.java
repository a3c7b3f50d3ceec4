/*
 * Turns the branded app configuration held by the shared DbWrapper into typed values. Most getters
 * look up one named setting under the current default brand and then cast it or unwrap it into
 * label text, an enum value, a normal-state colour or a list of ints. The brand is read from the
 * wrapper when an instance is built, and setDefaultBrand replaces it for every later lookup.
 * afterInit runs once the settings are in place: it clears the wrapper's in-memory cache, copies
 * the games login type into its own setting, sets inited and loads the station wording and the
 * details text colour. Static tables of drawable ids, game type codes and default texts sit beside
 * the getters, and the static resetAppSettings rebuilds the databases and caches from nothing.
 */
package com.solbetor.finder.application;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;

import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.R;
import com.solbetor.finder.entities.slides.SlideStyleCacheVersion;
import com.solbetor.finder.entities.styledviewdata.ExternalCheckinObject;
import com.solbetor.finder.entities.styledviewdata.ExternalGamesObject;
import com.solbetor.finder.entities.styledviewdata.ExternalGoogleAnalyticsObject;
import com.solbetor.finder.entities.styledviewdata.ExternalLanguagesObject;
import com.solbetor.finder.entities.styledviewdata.ExternalRewardsObject;
import com.solbetor.finder.entities.styledviewdata.ExternalShareObject;
import com.solbetor.finder.entities.styledviewdata.Inset;
import com.solbetor.finder.entities.styledviewdata.Point;
import com.solbetor.finder.entities.styledviewdata.SFEnum;
import com.solbetor.finder.entities.styledviewdata.StateColor;
import com.solbetor.finder.entities.styledviewdata.StateShadow;
import com.solbetor.finder.entities.styledviewdata.StyledLabel;
import com.solbetor.finder.entities.styledviewdata.StyledView;
import com.solbetor.finder.objects.models.Version;
import com.solbetor.finder.utils.ArrayUtils;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.VerifyFields;
import com.solbetor.finder.utils.persistance.DbWrapper;

import java.util.List;

/**
 * The unchecked warnings silenced here come from casting getSetting results to List types. Because
 * of erasure those casts check only that the object is a List. A list holding other element types
 * passes the cast and fails later, when ArrayUtils or a caller reads an element.
 */
@SuppressWarnings("unchecked")
public class AppSettings {
	public static final String open247 = "Open 24/7_Unstyled";
	public static final String customDialogDefaultMessage = "There was a problem with your connection. Please try again later._Unstyled";
	public static final String customDialogDefaultTitle = "An error has occured._Unstyled";
	/**
	 * The game type codes match indexes into vegasGamesStyleIds: 1 is "Spin and Win" and 2 is
	 * "Bubble Pop". Index 0 there is "Overall", not GAME_TYPE_NONE's meaning, and index 3 has no
	 * constant here.
	 */
	public static final int GAME_TYPE_NONE = 0;
	public static final int GAME_TYPE_SPIN_AND_WIN = 1;
	public static final int GAME_TYPE_BUBBLE_POP = 2;
	public static final int dropDownReference = R.drawable.field_dropdown_reference;
	public static final int mainScreenButtonReferenceDrawable = R.drawable.home_button_reference;
	public static final int ncrButtonReferenceDrawable = R.drawable.ncr_button_gradient;
	public static final int statsScreenGroupChildBackgoundReferenceDrawable = R.drawable.stats_container_reference;
	public static final int tabBackgroundReferenceDrawable = R.drawable.tabs_background_reference;
	public static final String vegasEffectBubbleArrowMessage = "Tap to Play_Unstyled";
	public static final String vegasEffectMainAskForRewardsCard = "To play Spin & Win, you must be a registered Maplewood's Rewards Card member.\n\nDo you have a Maplewood's Rewards Card?_Unstyled";
	public static final String vegasEffectMainEnterNameMessage = "Please enter your user name._Unstyled";
	public static final String vegasEffectMainEnterNameTitle = "Enter name_Unstyled";
	public static final String vegasEffectMainGetACardMessage = "Please visit your local Maplewood's store to get a card.\n\nIt's 100% free!_Unstyled";
	public static final String vegasEffectMainRegisteredQuestion = "Have you registered your Maplewood's Rewards Card?_Unstyled";
	public static final String vegasEffectMainRegisteredQuestionNo = "No - Register_Unstyled";
	public static final String vegasEffectMainRegisteredQuestionYes = "Yes - Sign in_Unstyled";
	public static final String vegasEffectSocialNetworksInstructions = "To play games, please sign in using one of the following popular services._Unstyled";
	public static final String vegasEffectSocialNetworksSignInRequired = "(Sign In Required)_Unstyled";
	public static final String vegasEffectSocialNetworksSignOut = "Sign Out of Games_Unstyled";
	public static final String vegasEffectSocialNetworksSpinnerTitle = "Pick a Social Network_Unstyled";
	public static final String vegasEffectSpinnerCreditsTitle = "CREDITS_Unstyled";
	public static final String vegasEffectSpinnerLastPlayTitle = "LAST PLAY_Unstyled";
	public static final String vegasEffectSpinnerPayoutTitle = "PAYOUT_Unstyled";
	public static final String vegasEffectSpinnerPlayTitle = "PLAY_Unstyled";
	/**
	 * These six codes, 0 to 5, line up with the six entries of each checkInServicesImages array
	 * below, so one code selects the on, off and disabled image for the same service.
	 */
	public static final int[] checkInServicesAvailable = new int[] { 0, 1, 2, 3, 4, 5 };
	public static final int[] logoDrawables = new int[] { R.drawable.logo_list, R.drawable.logo_list_stroke,
			R.drawable.logo_list_image, R.drawable.logo_extra1, R.drawable.logo_extra2 };
	public static final int[] searchBarBackDrawable = new int[] { R.drawable.search_bar_bck, R.drawable.search_bar_bck_border };
	public static final int[] titleBarBackDrawable = new int[] { R.drawable.title_bck, R.drawable.title_bck_border };
	public static final int[] homeScreenBarBackDrawable = new int[] { R.drawable.home_logo_bck, R.drawable.home_logo_bck_border };
	public static final int[] wayPointDeleteDrawable = new int[] { R.drawable.button_waypoint_remove };
	public static final int[] wayPointAddDrawable = new int[] { R.drawable.button_waypoint_add };
	public static final int[] mainScreenButtonDrawables = new int[] { R.drawable.home_button_background,
			R.drawable.home_button_gradient, R.drawable.home_button_stroke, R.drawable.home_button_top_bevel,
			R.drawable.home_button_lower_bevel, R.drawable.home_button_drop_shadow, R.drawable.home_button_extra1,
			R.drawable.home_button_extra2, R.drawable.home_button_extra3 };
	/**
	 * Five ids: base, gradient, top bevel, bottom bevel and stroke by resource name. The gradient
	 * id is also ncrButtonReferenceDrawable, so it appears both as a reference and as one of the
	 * layers.
	 */
	public static final int[] ncrButtonDrawables = new int[] { R.drawable.ncr_button, R.drawable.ncr_button_gradient,
			R.drawable.ncr_button_bevel_top, R.drawable.ncr_button_bevel_bottom, R.drawable.ncr_button_stroke };
	/**
	 * The three search bar arrays hold eight ids each and match at positions 0 to 2 and 6 to 7.
	 * They differ only at positions 3 to 5. Keep that layout if a new bar button is added, so each
	 * position means the same kind of drawable in every array.
	 */
	public static final int[] searchBarSearchDrawables = new int[] { R.drawable.button_bar_stroke, R.drawable.button_bar,
			R.drawable.button_bar_gradient, R.drawable.button_search_bar_icon, R.drawable.button_search_bar_stroke,
			R.drawable.button_search_bar_shadow, R.drawable.button_bar_extra1, R.drawable.button_bar_extra2 };
	public static final int[] searchBarNearMeDrawables = new int[] { R.drawable.button_bar_stroke, R.drawable.button_bar,
			R.drawable.button_bar_gradient, R.drawable.button_nearme_bar_icon, R.drawable.button_nearme_bar_stroke,
			R.drawable.button_nearme_bar_shadow, R.drawable.button_bar_extra1, R.drawable.button_bar_extra2 };
	public static final int[] searchBarRefreshDrawables = new int[] { R.drawable.button_bar_stroke, R.drawable.button_bar,
			R.drawable.button_bar_gradient, R.drawable.button_refresh_bar_icon, R.drawable.button_refresh_bar_stroke,
			R.drawable.button_refresh_bar_shadow, R.drawable.button_bar_extra1, R.drawable.button_bar_extra2 };
	/**
	 * The five title button arrays hold seven ids each. Positions 0 to 2 and 5 to 6 are shared,
	 * and only positions 3 and 4 change per button.
	 */
	public static final int[] titleDoneDrawables = new int[] { R.drawable.button_title_stroke, R.drawable.button_title,
			R.drawable.button_title_gradient, R.drawable.button_title_done_text, R.drawable.button_title_done_shadow,
			R.drawable.button_title_extra1, R.drawable.button_title_extra2 };
	public static final int[] titleEditDrawables = new int[] { R.drawable.button_title_stroke, R.drawable.button_title,
			R.drawable.button_title_gradient, R.drawable.button_title_edit_text, R.drawable.button_title_edit_shadow,
			R.drawable.button_title_extra1, R.drawable.button_title_extra2 };
	public static final int[] titleHomeDrawables = new int[] { R.drawable.button_title_stroke, R.drawable.button_title,
			R.drawable.button_title_gradient, R.drawable.button_title_home_text, R.drawable.button_title_home_shadow,
			R.drawable.button_title_extra1, R.drawable.button_title_extra2 };
	public static final int[] titleLogoutDrawables = new int[] { R.drawable.button_title_stroke, R.drawable.button_title,
			R.drawable.button_title_gradient, R.drawable.button_title_logout_text, R.drawable.button_title_logout_shadow,
			R.drawable.button_title_extra1, R.drawable.button_title_extra2 };
	public static final int[] titleSettingsDrawables = new int[] { R.drawable.button_title_stroke, R.drawable.button_title,
			R.drawable.button_title_gradient, R.drawable.button_title_settings_text, R.drawable.button_title_settings_shadow,
			R.drawable.button_title_extra1, R.drawable.button_title_extra2 };
	public static final int[] dropDownDrawables = new int[] { R.drawable.field_dropdown_back, R.drawable.field_dropdown,
			R.drawable.field_dropdown_button, R.drawable.field_dropdown_stroke, R.drawable.field_dropdown_arrow,
			R.drawable.field_dropdown_extra1, R.drawable.field_dropdown_extra2 };
	public static final int[] tabBackground = new int[] { R.drawable.tabs_background };
	public static final int[] statsScreenArrowDrawables = new int[] { R.drawable.arrow_stats_down, R.drawable.arrow_stats_up };
	public static final int[] stationDetailsRowDrawables = new int[] { R.drawable.background_list_row_background,
			R.drawable.background_list_row_stroke, R.drawable.background_list_row_shadow };
	public static final int[] statsScreenGroupChildBackgoundDrawables = new int[] { R.drawable.stats_container,
			R.drawable.stats_container_side_stroke };
	public static final int[] statsScreenGroupChildHorizontalStrokeDrawables = new int[] { R.drawable.stats_container_top_stroke,
			R.drawable.stats_container_top_stroke };
	public static final int[] leaderFirst = new int[] { R.drawable.gameleaderboard_first };
	public static final int[] leaderPrev = new int[] { R.drawable.gameleaderboard_previous };
	public static final int[] leaderSelf = new int[] { R.drawable.gameleaderboard_findself };
	public static final int[] leaderNext = new int[] { R.drawable.gameleaderboard_next };
	public static final int[] leaderLast = new int[] { R.drawable.gameleaderboard_last };
	/**
	 * Index 0 uses the same store image in the on, off and disabled arrays, so that entry looks
	 * the same in every state. Only indexes 1 to 5 change between the three arrays.
	 */
	public static final int[] checkInServicesImagesOn = new int[] { R.drawable.checkin_store_active, R.drawable.facebook_checkmark,
			R.drawable.foursquare_checkmark, R.drawable.twitter_checkmark, R.drawable.googleplus_checkmark,
			R.drawable.outlook_checkmark };
	public static final int[] checkInServicesImagesOff = new int[] { R.drawable.checkin_store_active, R.drawable.facebook_enabled,
			R.drawable.foursquare_enabled, R.drawable.twitter_enabled, R.drawable.googleplus_enabled, R.drawable.outlook_enabled };
	public static final int[] checkInServicesImagesDisabled = new int[] { R.drawable.checkin_store_active,
			R.drawable.facebook_disabled, R.drawable.foursquare_disabled, R.drawable.twitter_disabled,
			R.drawable.googleplus_disabled, R.drawable.outlook_disabled };
	/**
	 * A game's style id is read by the same index as its GAME_TYPE code, with "Overall" at index
	 * 0.
	 */
	public static final String[] vegasGamesStyleIds = new String[] {"Overall", "Spin and Win", "Bubble Pop", "Scratch and Win"};
	/**
	 * Setting keys for the photo labels and the station-count strings. Their getters look up these
	 * exact names, so renaming a constant's value changes which stored setting is read.
	 */
	private static final String ADD_PHOTO_SUB = "addphotosub";
	private static final String CHANGE_PHOTO_SUB = "changephotosub";
	private static final String CHOOSE_PHOTO = "choosephoto";
	private static final String REMOVE_PHOTO = "removephoto";
	private static final String SHOW_ALL_STATIONS = "ShowAllStations";
	private static final String SHOW_SOME_STATIONS = "ShowSomeStations";
	private static final String TAKE_NEW_PHOTO = "takenewphoto";
	private static final String TAKE_PHOTO = "takephoto";
	/**
	 * Fallback colours for the three bubble pop colour getters. Each one is handed to
	 * VerifyFields.setIfZero along with the stored colour. Color.BLACK is 0xFF000000, not 0, so a
	 * stored opaque black differs from an unset value of 0.
	 */
	private static final int VEGAS_EFFECT_ARROW_MESSAGE_COLOUR = Color.BLACK;
	private static final int VEGAS_EFFECT_ARROW_MESSAGE_SHADOW_COLOUR = Color.WHITE;
	private static final int VEGAS_EFFECT_BUBBLE_POP_TEXT_COLOUR = Color.WHITE;
	/**
	 * application and dbWrapper are fixed at construction. Every lookup in this class goes through
	 * this one wrapper.
	 */
	private final GBApplication application;
	private final DbWrapper dbWrapper;
	/**
	 * The brand id passed to every lookup. It starts as the wrapper's stored default and is
	 * changed only by setDefaultBrand.
	 */
	private int defaultBrand;
	
	// station description
	public String stationDescriptionSingular;
	public String stationDescriptionPlural;
	/**
	 * False until afterInit has run.
	 */
	public boolean inited;
	public int detailsTextColor;
	
	public AppSettings() {
		// These defaults hold only until afterInit replaces them from the style texts and the
		// colour resource.
		stationDescriptionSingular = "Station_Unstyled";
		stationDescriptionPlural = "Stations_Unstyled";
		inited = false;
		detailsTextColor = Color.BLACK;
		// GBApplication.getInstance must already return the application with its DbWrapper in
		// place, or construction fails at the next line.
		application = GBApplication.getInstance();
		dbWrapper = application.getDbWrapper();
		defaultBrand = dbWrapper.getDefaultBrand();
	}
	
	/**
	 * Only the field changes; nothing is written to the database. Every getter called afterwards
	 * looks up settings under the new brand, and getGenericString's fallback then also goes to
	 * this brand.
	 */
	public void setDefaultBrand(int defaultBrand) {
		this.defaultBrand = defaultBrand;
	}
	
	public int getDefaultBrand() {
		return defaultBrand;
	}
	
	/**
	 * Runs after construction, once the settings store is in place, and needs a Context only to
	 * resolve the colour resource.
	 */
	public void afterInit(Context context) {
		// The cache is cleared before setGameSettings and the style text reads. Those reads, and
		// any lookup made later, go through the wrapper after the clear rather than before it.
		dbWrapper.clearInMemoryCache();
		setGameSettings();
		// inited becomes true before the station wording and colour are loaded. If either lookup
		// below throws, the flag stays set anyway.
		inited = true;
		stationDescriptionSingular = UIUtils.getStyleText("station_singular");
		// The plural is read only when the singular text is not null per VerifyFields.isNull.
		// Otherwise the plural keeps its earlier value, which after construction is the default.
		// The singular itself may then be whatever getStyleText returned.
		if (!VerifyFields.isNull(stationDescriptionSingular)) {
			stationDescriptionPlural = UIUtils.getStyleText("station_plural");
		}
		
		detailsTextColor = context.getResources().getColor(R.color.text_black_color);
	}
	
	/**
	 * Derives the "GameLoginType" setting for the current brand from the stored "Games" object. It
	 * must run after the games setting exists, which is why afterInit calls it.
	 */
	private void setGameSettings() {
		ExternalGamesObject games = (ExternalGamesObject) dbWrapper.getSetting("Games", defaultBrand);
		if (games != null) {
			dbWrapper.addOrUpdateSetting("GameLoginType", defaultBrand, games.getLoginType());
		}
		else {
			// With no games object the stored login type is 0. getGamesLoginType reports -1 for
			// the same case because it reads the games object directly, not this setting.
			dbWrapper.addOrUpdateSetting("GameLoginType", defaultBrand, 0);
		}
	}
	
	/**
	 * A common pattern starts here: the raw setting is cast to the type the key is stored as, then
	 * unwrapped. A missing setting gives null, so getValue or an unboxing cast throws
	 * NullPointerException. A setting stored as another type throws ClassCastException. Neither is
	 * caught.
	 */
	public int getHomeScreenType() {
		return ((SFEnum) dbWrapper.getSetting("HomeScreenType", defaultBrand)).getValue();
	}
	
	public int getHomeSlidesParallaxBackgroundBrightnessLevel() {
		// The cast to Integer unboxes into the int return, so the stored object must be an
		// Integer, not a Long or SFEnum.
		return (Integer) dbWrapper.getSetting("ParallaxBackgroundBrightnessLevel", defaultBrand);
	}
	
	/**
	 * Stored as a Float. A Double under this key would fail the cast.
	 */
	public float getHomeSlidesParallaxBackgroundScrollOverlapMultiplier() {
		return (Float) dbWrapper.getSetting("HomeParallaxBackgroundScrollOverlapMultiplier", defaultBrand);
	}
	
	public float getHomeSlidesParallaxBackgroundImageScrollSpeed() {
		return (Float) dbWrapper.getSetting("Slides.View.ParallaxBackgroundImageScrollSpeed", defaultBrand);
	}
	
	public boolean getHomeSlidesBlurBackgroundOnScroll() {
		return (Boolean) dbWrapper.getSetting("HomeBlurParallaxBackgroundOnScroll", defaultBrand);
	}
	
	public int getHomeSlidesScrollBackgroundDownSampleLevel() {
		return (Integer) dbWrapper.getSetting("ParallaxBackgroundDownSampleLevel", defaultBrand);
	}
	
	/**
	 * The date is stored as an Integer, and it is returned as is with no conversion.
	 */
	public int getLikeThisAppDate() {
		return (Integer) dbWrapper.getSetting("LikeThisAppDate", defaultBrand);
	}
	
	public int getLikeThisAppTimes() {
		return (Integer) dbWrapper.getSetting("LikeThisAppTimes", defaultBrand);
	}
	
	public String getDeviceIdZeroErrorMessage() {
		return ((StyledLabel) dbWrapper.getSetting("Global.Global.AppSendingRequestWithNoDeviceIdMessage", defaultBrand)).getText();
	}
	
	/**
	 * Builds the key from the id, for example id "Home" gives "DrawerHomeText". The default comes
	 * back when the lookup finds nothing, since the cast null then throws on getText and is
	 * caught. It also comes back when the stored label has null text.
	 */
	public String getSidebarTitle(String id, String defaultTitle) {
		String styleId = "Drawer" + id + "Text";
		try {
			String title = ((StyledLabel) dbWrapper.getSetting(styleId, defaultBrand)).getText();
			if (title != null) {
				defaultTitle = title;
			}
		}
		catch (NullPointerException e) {
		}
		return defaultTitle;
	}
	
	/**
	 * Returns "" whenever subtitles are switched off, whatever default was passed. When they are
	 * on, the key is "Drawer" + id + "Subtitle". A missing label keeps the default, but a stored
	 * label with null text replaces the default with that null, unlike getSidebarTitle.
	 */
	public String getSidebarSubtitle(String id, String defaultTitle) {
		if (!isSidebarSubtitlesEnabled()) {
			defaultTitle = "";
		}
		else {
			String styleId = "Drawer" + id + "Subtitle";
			try {
				defaultTitle = ((StyledLabel) dbWrapper.getSetting(styleId, defaultBrand)).getText();
			}
			catch (NullPointerException e) {
			}
		}
		return defaultTitle;
	}
	
	public Point getSideBarPadding() {
		return ((Point) dbWrapper.getSetting("SidebarRowPadding", defaultBrand));
	}
	
	public int getSideBarSeparatorHeight() {
		return (Integer) dbWrapper.getSetting("SidebarSeparatorHeight", defaultBrand);
	}
	
	public int getSideBarState() {
		return ((SFEnum) dbWrapper.getSetting("SidebarState", defaultBrand)).getValue();
	}
	
	public int getSideBarSeparatorColor() {
		// StyledView colours are StateColor objects, and only the normal-state colour is returned,
		// as in the other StyledView colour getters.
		return ((StyledView) dbWrapper.getSetting("DrawerSeparator", defaultBrand)).getBackgroundColor().getNormal();
	}
	
	public int getDefaultBackgroundColor() {
		return ((StyledView) dbWrapper.getSetting("DefaultScreenBackground", defaultBrand)).getBackgroundColor().getNormal();
	}
	
	/**
	 * Also decides the branch taken by getSidebarSubtitle.
	 */
	public boolean isSidebarSubtitlesEnabled() {
		return (Boolean) dbWrapper.getSetting("SidebarSubtitlesEnabled", defaultBrand);
	}
	
	public boolean isShowBirthdate() {
		return (Boolean) dbWrapper.getSetting("ShowBirthdate", defaultBrand);
	}
	
	public boolean hasRewardsScan() {
		return (Boolean) dbWrapper.getSetting("HasRewardsScan", defaultBrand);
	}
	
	public boolean hasShowBarcode() {
		return (Boolean) dbWrapper.getSetting("HasShowBarcode", defaultBrand);
	}
	
	public boolean hasShowBarcodeInBarcodeScreen() {
		return (Boolean) dbWrapper.getSetting("HasShowBarcodeInBarcodeScreen", defaultBrand);
	}
	
	public boolean hasDrawerSearchBar() {
		return (Boolean) dbWrapper.getSetting("HasDrawerSearchBar", defaultBrand);
	}
	
	public boolean checkinPhotoUploadForOpenStoreLogin() {
		return (Boolean) dbWrapper.getSetting("CheckinImageForOpenStoreLogin", defaultBrand);
	}
	
	public boolean checkinPhotoUploadEnabled() {
		return (Boolean) dbWrapper.getSetting("CheckIn.Global.PhotoUploadEnabled", defaultBrand);
	}
	
	/**
	 * Reads the same "Slides.View.Padding" inset as getSlidesSidePadding and returns only its
	 * bottom value, so that one setting controls both the divider height and the side padding.
	 */
	public int getSlidesDividerHeight() {
		return ((Inset) dbWrapper.getSetting("Slides.View.Padding", defaultBrand)).getBottom();
	}
	
	public Inset getSlidesSidePadding() {
		return (Inset) dbWrapper.getSetting("Slides.View.Padding", defaultBrand);
	}
	
	public int getNumberOfSlidesToPreload() {
		return (Integer) dbWrapper.getSetting("Slides.View.NumberToPreload", defaultBrand);
	}
	
	public int getActivityIndicatorColor() {
		return ((StyledView) dbWrapper.getSetting("GlobalActivityIndicator", defaultBrand)).getBackgroundColor().getNormal();
	}
	
	public int getInitActivityIndicatorColor() {
		return ((StyledView) dbWrapper.getSetting("InitActivityIndicator", defaultBrand)).getBackgroundColor().getNormal();
	}
	
	public int getNetworkId() {
		return (Integer) dbWrapper.getSetting("NetworkID", defaultBrand);
	}
	
	public List<Integer> getHomeButtonOrder() {
		// The stored list holds SFEnum entries. ArrayUtils turns them into plain Integers in the
		// same order, and the other order getters work the same way.
		return ArrayUtils.convertSFEnumListToIntegerList((List<SFEnum>) dbWrapper.getSetting("HomeButtonOrder", defaultBrand));
	}
	
	public List<Integer> getStationScreenOrder() {
		return ArrayUtils.convertSFEnumListToIntegerList((List<SFEnum>) dbWrapper.getSetting("StationScreenOrder", defaultBrand));
	}
	
	public String getPopupMessage() {
		// Plain strings come from getString instead of getSetting, so there is no cast and no
		// StyledLabel unwrap. The result is whatever the wrapper returns for the key under the
		// current brand.
		return dbWrapper.getString("PopupMessage", defaultBrand);
	}
	
	public String getAllFuel() {
		return dbWrapper.getString("AllFuel", defaultBrand);
	}
	
	public String getAllBrand() {
		return dbWrapper.getString("AllBrand", defaultBrand);
	}
	
	public String getShowAllStations() {
		// The key comes from the private constant, not a literal, so it is shared with nothing
		// else in this class.
		return dbWrapper.getString(SHOW_ALL_STATIONS, defaultBrand);
	}
	
	public String getShowSomeStations() {
		return dbWrapper.getString(SHOW_SOME_STATIONS, defaultBrand);
	}
	
	public String getRoutingOriginLabel() {
		return dbWrapper.getString("RoutingOrigin", defaultBrand);
	}
	
	public String getRoutingDestinationLabel() {
		return dbWrapper.getString("RoutingDestination", defaultBrand);
	}
	
	public String getRoutingApplyPreferences() {
		return dbWrapper.getString("RoutingApplyPreferences", defaultBrand);
	}
	
	public String getLikeThisAppTitle() {
		return dbWrapper.getString("LikeThisAppTitle", defaultBrand);
	}
	
	public String getLikeThisAppMessage() {
		return dbWrapper.getString("LikeThisAppMessage", defaultBrand);
	}
	
	public String getRateThisAppTitle() {
		return dbWrapper.getString("RateThisAppTitle", defaultBrand);
	}
	
	public String getRateThisAppMessage() {
		return dbWrapper.getString("RateThisAppMessage", defaultBrand);
	}
	
	public String getFeedbackPromptTitle() {
		return dbWrapper.getString("FeedbackPromptTitle", defaultBrand);
	}
	
	public String getFeedbackPromptMessage() {
		return dbWrapper.getString("FeedbackPromptMessage", defaultBrand);
	}
	
	public String getVegasEffectBubbleCloudSubtitleText() {
		return dbWrapper.getString("VegasEffectBubbleCloudSubtitleText", defaultBrand);
	}
	
	public String getVegasEffectBubbleCloudWonText() {
		return dbWrapper.getString("VegasEffectBubbleCloudWonText", defaultBrand);
	}
	
	public String getVegasEffectBubbleCloudCreditsText() {
		return dbWrapper.getString("VegasEffectBubbleCloudCreditsText", defaultBrand);
	}
	
	public String getVegasEffectBubbleArrowMessage() {
		return dbWrapper.getString("VegasEffectBubbleArrowMessage", defaultBrand);
	}
	
	public String getStandardActivityLeaveScreen() {
		return dbWrapper.getString("StandardActivityLeaveScreen", defaultBrand);
	}
	
	public String getSocialMediaSignInError() {
		return dbWrapper.getString("SocialMediaSignInError", defaultBrand);
	}
	
	public String getMiles() {
		return dbWrapper.getString("Miles", defaultBrand);
	}
	
	public String getAutomaticDistanceUnit() {
		return dbWrapper.getString("AutomaticDistanceUnit", defaultBrand);
	}
	
	public String getKilometers() {
		return dbWrapper.getString("Kilometers", defaultBrand);
	}
	
	public String getKilometersShort() {
		return dbWrapper.getString("KilometersShort", defaultBrand);
	}
	
	public String getDistanceUnitTitle() {
		return dbWrapper.getString("DistanceUnitTitle", defaultBrand);
	}
	
	public String getChooseABrand() {
		return dbWrapper.getString("ChooseABrand", defaultBrand);
	}
	
	public String getChooseAFuel() {
		return dbWrapper.getString("ChooseAFuel", defaultBrand);
	}
	
	public String getChooseALanguage() {
		return dbWrapper.getString("ChooseALanguage", defaultBrand);
	}
	
	public String getChooseAPayment() {
		return dbWrapper.getString("ChooseAPayment", defaultBrand);
	}
	
	public String getCouponTitle() {
		return dbWrapper.getString("CouponTitle", defaultBrand);
	}
	
	public String getDealTitle() {
		return dbWrapper.getString("DealTitle", defaultBrand);
	}
	
	public String getPushNotificationsPopupMessage() {
		// Unlike the getString getters, this key is stored as a StyledLabel and only its text is
		// returned.
		return ((StyledLabel) dbWrapper.getSetting("PushNotificationsPopupMessage", defaultBrand)).getText();
	}
	
	public String getTruckTireCarePhoneNumber() {
		return ((StyledLabel) dbWrapper.getSetting("TruckTireCare.Label.PhoneNumber", defaultBrand)).getText();
	}
	
	public String getTruckTireCareCallButton() {
		// Joins the call button label and the phone number with a newline, so a label "Call" and
		// number "N" give "Call\nN". Two lookups are made, and either one missing throws.
		return ((StyledLabel) dbWrapper.getSetting("TruckTireCare.Button.Call", defaultBrand)).getText() + "\n"
				+ getTruckTireCarePhoneNumber();
	}
	
	public String getSocialMediaSignoutQuestion() {
		return dbWrapper.getString("SignoutQuestion", defaultBrand);
	}
	
	public String getSignoutText() {
		return dbWrapper.getString("Signout", defaultBrand);
	}
	
	public String getMinimumCheckinTypesSingular() {
		return dbWrapper.getString("MinimumCheckinTypesSingular", defaultBrand);
	}
	
	public String getMinimumCheckinTypesPlural() {
		return dbWrapper.getString("MinimumCheckinTypesPlural", defaultBrand);
	}
	
	public String getCheckinPartialSuccess() {
		return dbWrapper.getString("CheckinPartialSuccess", defaultBrand);
	}
	
	public String getEmptySpinnerError() {
		return dbWrapper.getString("EmptySpinnerError", defaultBrand);
	}
	
	public String getNoCheckinSelectionError() {
		return dbWrapper.getString("NoCheckinSelectionError", defaultBrand);
	}
	
	public String getFeedbackNoCommentError() {
		return dbWrapper.getString("FeedbackNoCommentError", defaultBrand);
	}
	
	public String getFeedbackNoEmailError() {
		return dbWrapper.getString("FeedbackNoEmailError", defaultBrand);
	}
	
	public String getFeedbackBadEmailError() {
		return dbWrapper.getString("FeedbackBadEmailError", defaultBrand);
	}
	
	public String getNCRAttribution() {
		return dbWrapper.getString("NCRAttribution", defaultBrand);
	}
	
	public String getFeedbackDropdownInstructions() {
		return dbWrapper.getString("FeedbackDropdownInstructions", defaultBrand);
	}
	
	public String getOkString() {
		return dbWrapper.getString("OkString", defaultBrand);
	}
	
	public String getCancelText() {
		return dbWrapper.getString("Cancel", defaultBrand);
	}
	
	public String getInvalidBarcodeTitle() {
		return dbWrapper.getString("InvalidBarcodeTitle", defaultBrand);
	}
	
	public String getInvalidBarcodeText() {
		return dbWrapper.getString("InvalidBarcodeMessage", defaultBrand);
	}
	
	public String getMessageDetailsTitle() {
		return dbWrapper.getString("MessageDetailsTitle", defaultBrand);
	}
	
	public String getPushNotificationsText() {
		return dbWrapper.getString("PushNotifications", defaultBrand);
	}
	
	public String getListScreenAmenitiesListLabel() {
		return dbWrapper.getString("ListScreenAmenitiesListLabel", defaultBrand);
	}
	
	public String getListScreenAnyAmenities() {
		return dbWrapper.getString("ListScreenAnyAmenities", defaultBrand);
	}
	
	public String getAmenityFiltersAppliedSingular() {
		return dbWrapper.getString("AmenityFiltersAppliedSingular", defaultBrand);
	}
	
	public String getAmenityFiltersAppliedPlural() {
		return dbWrapper.getString("AmenityFiltersAppliedPlural", defaultBrand);
	}
	
	public String getAmenityFiltersAppliedNone() {
		return dbWrapper.getString("AmenityFiltersAppliedNone", defaultBrand);
	}
	
	public String getUseDefautLanguageTitle() {
		return dbWrapper.getString("UseDefaultLanguage", defaultBrand);
	}
	
	public String getDefaultLoadingMessage() {
		return dbWrapper.getString("DefaultLoadingMessage", defaultBrand);
	}
	
	public String getYesString() {
		return dbWrapper.getString("Yes", defaultBrand);
	}
	
	public String getNoString() {
		return dbWrapper.getString("No", defaultBrand);
	}
	
	public String getRetryString() {
		return dbWrapper.getString("TryAgain", defaultBrand);
	}
	
	public String getUseStringSingular() {
		return dbWrapper.getString("UseStringSingular", defaultBrand);
	}
	
	public String getUseStringPlural() {
		return dbWrapper.getString("UseStringPlural", defaultBrand);
	}
	
	public String getUriScheme() {
		return dbWrapper.getString("UriScheme", defaultBrand);
	}
	
	public String getWebUrl() {
		return dbWrapper.getString("WebUrl", defaultBrand);
	}

	/** The help desk that takes support requests (scheme, host and port). */
	public String getHelpDeskUrl() {
		return dbWrapper.getString("HelpDeskUrl", defaultBrand);
	}
	
	public String getMoreMessagesLabel() {
		return ((StyledLabel) dbWrapper.getSetting("MoreMessagesLabel", defaultBrand)).getText();
	}
	
	public String getCardinalDirectionNorth() {
		return dbWrapper.getString("CardinalDirectionNorth", defaultBrand);
	}
	
	public String getCardinalDirectionSouth() {
		return dbWrapper.getString("CardinalDirectionSouth", defaultBrand);
	}
	
	public String getCardinalDirectionEast() {
		return dbWrapper.getString("CardinalDirectionEast", defaultBrand);
	}
	
	public String getCardinalDirectionWest() {
		return dbWrapper.getString("CardinalDirectionWest", defaultBrand);
	}
	
	public String getVegasEffectBubblePopPostLeaderboardTitle() {
		return dbWrapper.getString("VegasEffectBubblePopPostLeaderboardTitle", defaultBrand);
	}
	
	public String getNewMessagesNotification() {
		return dbWrapper.getString("NewMessages", defaultBrand);
	}
	
	public String getInitFailed() {
		return dbWrapper.getString("InitFailed", defaultBrand);
	}
	
	public String getLoadingGeneral() {
		return dbWrapper.getString("LoadingGeneral", defaultBrand);
	}
	
	/**
	 * The enum value is autoboxed to Integer, but a missing setting still throws on getValue
	 * before any null could be returned.
	 */
	public Integer getLoyaltyCardTextAlignment() {
		return ((SFEnum) dbWrapper.getSetting("LoyaltyDetailsCardTextAlignment", defaultBrand)).getValue();
	}
	
	public boolean getAutocompleteAllowed() {
		return (Boolean) dbWrapper.getSetting("AutocompleteAllowed", defaultBrand);
	}
	
	public boolean getPastSearchesAllowed() {
		return (Boolean) dbWrapper.getSetting("PastSearches", defaultBrand);
	}
	
	public boolean getShowPricesUpdatedTime() {
		return (Boolean) dbWrapper.getSetting("ShowPricesUpdatedTime", defaultBrand);
	}
	
	public boolean getHomeScreenSearchBar() {
		return (Boolean) dbWrapper.getSetting("HomeScreenSearchBar", defaultBrand);
	}
	
	public boolean hasTimeStamp() {
		return (Boolean) dbWrapper.getSetting("HasTimeStamp", defaultBrand);
	}
	
	public List<Integer> getGameTypesEnabled() {
		return ArrayUtils.convertSFEnumListToIntegerList((List<SFEnum>) dbWrapper.getSetting("GamesOn2", defaultBrand));
	}
	
	public Integer getGamesLoginType() {
		// getGames is called twice, once for the null check and once for the value. Absence gives
		// -1, while setGameSettings stores 0 for that case.
		return getGames() == null ? -1 : getGames().getLoginType();
	}
	
	public StyledLabel getPopBubbleGamePlayTitle() {
		return (StyledLabel) dbWrapper.getSetting("PopBubbleGamePlayTitle", defaultBrand);
	}
	
	public StyledLabel getPopBubbleGamePlaySubTitle() {
		return (StyledLabel) dbWrapper.getSetting("PopBubbleGamePlaySubTitle", defaultBrand);
	}
	
	public String getPopBubbleContextMenuHelpLabel() {
		return ((StyledLabel) dbWrapper.getSetting("PopBubbleContextMenuHelpLabel", defaultBrand)).getText();
	}
	
	public String getPopBubbleContextMenuTermsLabel() {
		return ((StyledLabel) dbWrapper.getSetting("PopBubbleContextMenuTermsLabel", defaultBrand)).getText();
	}
	
	public String getSpinAndWinContextMenuHelpLabel() {
		return ((StyledLabel) dbWrapper.getSetting("SpinAndWinContextMenuHelpLabel", defaultBrand)).getText();
	}
	
	public String getSpinAndWinContextMenuTermsLabel() {
		return ((StyledLabel) dbWrapper.getSetting("SpinAndWinContextMenuTermsLabel", defaultBrand)).getText();
	}
	
	public String getAddToFavorites() {
		return ((StyledLabel) dbWrapper.getSetting("AddToFavorites", defaultBrand)).getText();
	}
	
	public String getSetAsFavorites() {
		return ((StyledLabel) dbWrapper.getSetting("SetAsFavorites", defaultBrand)).getText();
	}
	
	public String getScannerManualInputTitle() {
		return ((StyledLabel) dbWrapper.getSetting("ScannerManualInputTitle", defaultBrand)).getText();
	}
	
	public String getSetAsFavoritesMessage() {
		return ((StyledLabel) dbWrapper.getSetting("SetAsFavoritesMessage", defaultBrand)).getText();
	}
	
	public String getRedeemCouponTitle() {
		return ((StyledLabel) dbWrapper.getSetting("PromotionDetails.Label.RedeemCouponAlertTitle", defaultBrand)).getText();
	}
	
	public String getGoogleAnalyticsKey() {
		// The analytics key is stored as a styled label, so only its text is returned.
		return ((StyledLabel) dbWrapper.getSetting("AnalyticsGlobalKey", defaultBrand)).getText();
	}
	
	public boolean isAnalyticsClientEventsEnabled() {
		return (Boolean) dbWrapper.getSetting("AnalyticsClientEventsEnabled", defaultBrand);
	}
	
	public boolean isAnalyticsGlobalEventsEnabled() {
		return (Boolean) dbWrapper.getSetting("AnalyticsGlobalEventsEnabled", defaultBrand);
	}
	
	public Double getAnalyticsClientSamplingRate() {
		return (Double) dbWrapper.getSetting("AnalyticsClientSamplingRate", defaultBrand);
	}
	
	public Double getAnalyticsGlobalSamplingRate() {
		return (Double) dbWrapper.getSetting("AnalyticsGlobalSamplingRate", defaultBrand);
	}
	
	public Double getSignificantDistanceChangeMinimumInKM() {
		// Stored as a Float and widened to double, which keeps the float's binary value. For
		// example 0.5f becomes 0.5, but 0.1f becomes 0.10000000149011612.
		float minDistance = (Float) dbWrapper.getSetting("Global.Global.SignificantDistanceChangeMinimumInKM", defaultBrand);
		return (double) minDistance;
	}
	
	public Double getSignificantDistanceChangeMinimumInMeters() {
		// Scales the kilometre value by 1000: a stored 0.5 gives 500.0 metres, and a stored 0.1f
		// gives about 100.0000015.
		return getSignificantDistanceChangeMinimumInKM() * 1000;
	}
	
	public int getSignificantDistanceChangeTimerIntervalInSecs() {
		return (Integer) dbWrapper.getSetting("Global.Global.SignificantDistanceChangeTimerIntervalInSecs", defaultBrand);
	}
	
	public int getRefreshDirtySlidesTimerIntervalInSecs() {
		return (Integer) dbWrapper.getSetting("Slides.Global.RefreshDirtySlidesTimerIntervalInSecs", defaultBrand);
	}
	
	public String getRemoveFromFavorites() {
		return ((StyledLabel) dbWrapper.getSetting("RemoveFromFavorites", defaultBrand)).getText();
	}
	
	public String getSearchBarHint() {
		return ((StyledLabel) dbWrapper.getSetting("SearchBarHint", defaultBrand)).getText();
	}
	
	public String getStationListLine1Pattern() {
		return ((StyledLabel) dbWrapper.getSetting("StationList.Line1Pattern", defaultBrand)).getText();
	}
	
	public String getStationListLine2Pattern() {
		return ((StyledLabel) dbWrapper.getSetting("StationList.Line2Pattern", defaultBrand)).getText();
	}
	
	public String getStationListLine3Pattern() {
		return ((StyledLabel) dbWrapper.getSetting("StationList.Line3Pattern", defaultBrand)).getText();
	}
	
	public String getRewardsNotifier() {
		return ((StyledLabel) dbWrapper.getSetting("rewardsnotifier", defaultBrand)).getText();
	}
	
	public String getPromotionsText() {
		return ((StyledLabel) dbWrapper.getSetting("PromotionsText", defaultBrand)).getText();
	}
	
	public String getPhonePrepend() {
		return ((StyledLabel) dbWrapper.getSetting("PhonePrepend", defaultBrand)).getText();
	}
	
	public String getOpen247() {
		return ((StyledLabel) dbWrapper.getSetting("Open247", defaultBrand)).getText();
	}
	
	public String getFavoriteLabel() {
		return ((StyledLabel) dbWrapper.getSetting("favorites_singular", defaultBrand)).getText();
	}
	
	public String getFavoritesLabel() {
		return ((StyledLabel) dbWrapper.getSetting("favorites_plural", defaultBrand)).getText();
	}
	
	public String getMessagesDeleteLabel() {
		return ((StyledLabel) dbWrapper.getSetting("MessageScreenDeleteTitle", defaultBrand)).getText();
	}
	
	/**
	 * The fallback to the global "ActionBarTitle" happens if the per-screen lookup returns null or
	 * throws a NullPointerException. An IllegalStateException gives null.
	 */
	public StateColor getTitleColor(String id) {
		Object titleObject = null;
		try {
			// The per-screen key is the id with ".ActionBarTitle" added, for example id "Settings"
			// gives "Settings.ActionBarTitle".
			titleObject = dbWrapper.getSetting(id + ".ActionBarTitle", defaultBrand);
			if (titleObject == null) {
				titleObject = dbWrapper.getSetting("ActionBarTitle", defaultBrand);
			}
		}
		catch (NullPointerException e) {
			// fall back to the global action bar title style
			try {
				titleObject = dbWrapper.getSetting("ActionBarTitle", defaultBrand);
			}
			catch (NullPointerException e1) {
				// do nothing
			}
		}
		catch (IllegalStateException e) {
			// do nothing
		}
		return titleObject != null ? ((StyledLabel) titleObject).getTextColor() : null;
	}
	
	public int getActionBarBackButtonIconColor() {
		// The only StyledView colour getter that checks for a missing setting. With none stored it
		// returns 0 instead of throwing.
		Object viewDataObject = dbWrapper.getSetting("ActionBarTitle.BackButtonIcon", defaultBrand);
		return viewDataObject != null ? ((StyledView) viewDataObject).getBackgroundColor().getNormal() : 0;
	}
	
	public int getMaximumAmenityIconsPerRow() {
		return (Integer) dbWrapper.getSetting("MaximumAmenityIconsPerRow", defaultBrand);
	}
	
	public boolean getRemoveSocialNetworks() {
		// True only when the stored list type is 0. Every other value gives false.
		Integer socialNetworkListType = ((SFEnum) dbWrapper.getSetting("SocialNetworkListType", defaultBrand)).getValue();
		return socialNetworkListType == 0 ? true : false;
	}
	
	public boolean getAlwaysShowMenuList() {
		return (Boolean) dbWrapper.getSetting("AlwaysShowMenuList", defaultBrand);
	}
	
	public boolean getDropLastScannedDigit() {
		return (Boolean) dbWrapper.getSetting("DropLastScannedDigit", defaultBrand);
	}
	
	public boolean getHasSolbetorIcon() {
		return (Boolean) dbWrapper.getSetting("HasSolbetorIcon", defaultBrand);
	}
	
	public boolean getMainScreenAlwaysShowLogo() {
		return (Boolean) dbWrapper.getSetting("MainScreenAlwaysShowLogo", defaultBrand);
	}
	
	public int getSpinnerColor() {
		return (Integer) dbWrapper.getSetting("SpinnerColor", defaultBrand);
	}
	
	public boolean getHasDrawer() {
		return (Boolean) dbWrapper.getSetting("HasDrawer", defaultBrand);
	}
	
	public boolean getShowFuelPrice() {
		return (Boolean) dbWrapper.getSetting("ShowFuelPrice", defaultBrand);
	}
	
	public boolean getBeaconsEnabled() {
		return (Boolean) dbWrapper.getSetting("BeaconsEnabled", defaultBrand);
	}
	
	public int getBeaconsBackgroundActiveTime() {
		return (Integer) dbWrapper.getSetting("BeaconsBackgroundActive", defaultBrand);
	}
	
	public int getBeaconsBackgroundDelayTime() {
		return (Integer) dbWrapper.getSetting("BeaconsBackgroundDelay", defaultBrand);
	}
	
	public int getBeaconsForegroundActiveTime() {
		return (Integer) dbWrapper.getSetting("BeaconsForegroundActive", defaultBrand);
	}
	
	public int getBeaconsForegroundDelayTime() {
		return (Integer) dbWrapper.getSetting("BeaconsForegroundDelay", defaultBrand);
	}
	
	public List<Integer> getDrawerButtonOrder() {
		return ArrayUtils.convertSFEnumListToIntegerList((List<SFEnum>) dbWrapper.getSetting("DrawerButtonOrder", defaultBrand));
	}
	
	public int getBadTokenNumber() {
		int badTokenNumber = (Integer) dbWrapper.getSetting("BadTokenNumber", defaultBrand);
		return badTokenNumber;
	}
	
	public String getTakePhotoName() {
		return ((StyledLabel) dbWrapper.getSetting(TAKE_PHOTO, defaultBrand)).getText();
	}
	
	public String getTakeNewPhotoName() {
		return ((StyledLabel) dbWrapper.getSetting(TAKE_NEW_PHOTO, defaultBrand)).getText();
	}
	
	public String getChoosePhotoName() {
		return ((StyledLabel) dbWrapper.getSetting(CHOOSE_PHOTO, defaultBrand)).getText();
	}
	
	public String getRemovePhotoName() {
		return ((StyledLabel) dbWrapper.getSetting(REMOVE_PHOTO, defaultBrand)).getText();
	}
	
	public String getAddPhotoSub() {
		return ((StyledLabel) dbWrapper.getSetting(ADD_PHOTO_SUB, defaultBrand)).getText();
	}
	
	public String getChangePhotoSub() {
		return ((StyledLabel) dbWrapper.getSetting(CHANGE_PHOTO_SUB, defaultBrand)).getText();
	}
	
	public String getRewardsPassword2Title() {
		return ((StyledLabel) dbWrapper.getSetting("LoyaltyLoginLabelPassword2Title", defaultBrand)).getText();
	}
	
	public String getRewardsPassword2Message() {
		return ((StyledLabel) dbWrapper.getSetting("LoyaltyLoginLabelPassword2Message", defaultBrand)).getText();
	}
	
	public String getRewardsPassword2Invalid() {
		return ((StyledLabel) dbWrapper.getSetting("LoyaltyLoginLabelPassword2Invalid", defaultBrand)).getText();
	}
	
	public String getReinitMessage() {
		return ((StyledLabel) dbWrapper.getSetting("ReinitMessage", defaultBrand)).getText();
	}
	
	public String getLeaderScreenAllGamesText() {
		return ((StyledLabel) dbWrapper.getSetting("LeaderScreenAllGamesText", defaultBrand)).getText();
	}
	
	public String getGpsLegend() {
		return ((StyledLabel) dbWrapper.getSetting("GpsLegend", defaultBrand)).getText();
	}
	
	public String getVibrateLegend() {
		return ((StyledLabel) dbWrapper.getSetting("VibrateLegend", defaultBrand)).getText();
	}
	
	public String getPushLegend() {
		return ((StyledLabel) dbWrapper.getSetting("PushLegend", defaultBrand)).getText();
	}
	
	public String getCongoAppId() {
		return ((StyledLabel) dbWrapper.getSetting("CongoAppId", defaultBrand)).getText();
	}
	
	public String getCongoCompanyCode() {
		return ((StyledLabel) dbWrapper.getSetting("CongoCompanyCode", defaultBrand)).getText();
	}

	/** The pay-at-pump SDK's store server (scheme, host and port). */
	public String getCongoServerUrl() {
		return dbWrapper.getString("CongoServerUrl", defaultBrand);
	}
	
	public String getVegasSocialNoLoginTitle() {
		return ((StyledLabel) dbWrapper.getSetting("VegasSocialNoLoginTitle", defaultBrand)).getText();
	}
	
	public String getVegasSocialNoLoginMessage() {
		return ((StyledLabel) dbWrapper.getSetting("VegasSocialNoLoginMessage", defaultBrand)).getText();
	}
	
	public int getHomeLogoYPadding() {
		return (Integer) dbWrapper.getSetting("HomeLogoYPadding", defaultBrand);
	}
	
	public int getDefaultDistanceUnit() {
		return ((SFEnum) dbWrapper.getSetting("DefaultDistanceUnit", defaultBrand)).getValue();
	}
	
	public String getStationScreenStationServices() {
		return ((StyledLabel) dbWrapper.getSetting("StationScreenStationServices", defaultBrand)).getText();
	}
	
	public String getStationDetailsGenericFuelLabel() {
		return ((StyledLabel) dbWrapper.getSetting("EmptyFuelLabel", defaultBrand)).getText();
	}
	
	public Point getMainScreenButtonsExtraPadding() {
		// Returns a new Point with each coordinate halved, so the stored setting object is not
		// changed. For example a stored X of 10 gives 5.
		Point padding = (Point) dbWrapper.getSetting("MainScreenButtonsExtraPadding", defaultBrand);
		Point halfPadding = new Point();
		halfPadding.setX(padding.getX() / 2);
		halfPadding.setY(padding.getY() / 2);
		return halfPadding;
	}
	
	public Point getCloudPos() {
		return (Point) dbWrapper.getSetting("CloudPos", defaultBrand);
	}
	
	public Point getCreditsPos() {
		return (Point) dbWrapper.getSetting("CreditsPos", defaultBrand);
	}
	
	public Point getCreditsWonPos() {
		return (Point) dbWrapper.getSetting("CreditsWonPos", defaultBrand);
	}
	
	public Point getPopsLeftPos() {
		return (Point) dbWrapper.getSetting("PopsLeftPos", defaultBrand);
	}
	
	public Point getRewardsCardMemberNumberPosition() {
		return (Point) dbWrapper.getSetting("RewardsCardMemberNumberPosition", defaultBrand);
	}
	
	public Point getRewardsCardBarcodePosition() {
		return (Point) dbWrapper.getSetting("RewardsCardBarcodePosition", defaultBrand);
	}
	
	public Point getRewardsCardBarcodeSize() {
		return (Point) dbWrapper.getSetting("RewardsCardBarcodeSize", defaultBrand);
	}
	
	public int getMinCheckinTypes() {
		return (Integer) dbWrapper.getSetting("MinCheckinTypes", defaultBrand);
	}
	
	public List<Integer> getMoreButtonOrder() {
		return ArrayUtils.convertSFEnumListToIntegerList((List<SFEnum>) dbWrapper.getSetting("MoreButtonOrder", defaultBrand));
	}
	
	public int getInitScreenColor() {
		return (Integer) dbWrapper.getSetting("InitScreenColor", defaultBrand);
	}
	
	public int getMinBirthdayYear() {
		return (Integer) dbWrapper.getSetting("MinBirthdayYear", defaultBrand);
	}
	
	public int getDirectionsResolution() {
		return (Integer) dbWrapper.getSetting("DirectionsResolution", defaultBrand);
	}
	
	public int getMaxSleepTime() {
		// The stored value is in seconds as a Double. intValue drops the fraction before the
		// ×1000, so 2.7 gives 2000, not 2700.
		return (int) (((Double) dbWrapper.getSetting("MaxSleepTime", defaultBrand)).intValue() * 1000);
	}
	
	public boolean isDevelopmentBuild() {
		return (Boolean) dbWrapper.getSetting("IsDevelopmentBuild", defaultBrand);
	}
	
	public boolean getFeedbackReplyDefaultOn() {
		return (Boolean) dbWrapper.getSetting("FeedbackReplyDefaultOn", defaultBrand);
	}
	
	public boolean getHasCheckIn() {
		// Reads the stored check-in object and returns its flag. With no "Checkin" setting this
		// throws NullPointerException.
		return getCheckin().isHasCheckin();
	}
	
	public boolean getUsesLogoInDetailsScreens() {
		return (Boolean) dbWrapper.getSetting("UsesLogoInDetailsScreens", defaultBrand);
	}
	
	public boolean getStationDetailsHeadCellHideImage() {
		return (Boolean) dbWrapper.getSetting("StationDetailsHeadCellHideImage", defaultBrand);
	}
	
	public boolean getShowListScreenIcon() {
		return (Boolean) dbWrapper.getSetting("ShowListScreenIcon", defaultBrand);
	}
	
	public boolean getHasBackgroundImage() {
		return (Boolean) dbWrapper.getSetting("hasBackgroundImage", defaultBrand);
	}
	
	public boolean getShowBackgroundInFeedback() {
		return (Boolean) dbWrapper.getSetting("HasBackgroundInFeedback", defaultBrand);
	}
	
	public boolean getShowAmenityFilterNamesInList() {
		return (Boolean) dbWrapper.getSetting("ShowAllFiltersInList", defaultBrand);
	}
	
	public boolean getHasFavourites() {
		return (Boolean) dbWrapper.getSetting("HasFavorites", defaultBrand);
	}
	
	public boolean getHasBlackActionBarIcons() {
		// The only boolean getter with a default: a missing setting counts as true, not as an
		// error.
		Object blackIconsObject = dbWrapper.getSetting("HasBlackActionbarIcons", defaultBrand);
		return blackIconsObject == null ? true : (Boolean) blackIconsObject;
	}
	
	public boolean getHasDollarRewards() {
		return (Boolean) dbWrapper.getSetting("HasDollarRewards", defaultBrand);
	}
	
	public String getScannerWarningTitle() {
		return ((StyledLabel) dbWrapper.getSetting("ScannerWarningTitle", defaultBrand)).getText();
	}
	
	public String getFavouritesTitle() {
		return ((StyledLabel) dbWrapper.getSetting("FavouritesTitle", defaultBrand)).getText();
	}
	
	public String getScannerWarningText() {
		return ((StyledLabel) dbWrapper.getSetting("ScannerWarningText", defaultBrand)).getText();
	}
	
	public int getMainScreenStretchButton() {
		return ((SFEnum) dbWrapper.getSetting("MainScreenStretchButton", defaultBrand)).getValue();
	}
	
	public boolean getMainScreenRepeatLogoBackground() {
		return (Boolean) dbWrapper.getSetting("MainScreenRepeatLogoBackground", defaultBrand);
	}
	
	public Integer getMainScreenStyle() {
		// Stored as a plain Integer, unlike the list and deal screen styles next to it, which are
		// SFEnum values. Changing the stored form of this key needs this cast changed too.
		return (Integer) dbWrapper.getSetting("MainScreenStyle", defaultBrand);
	}
	
	public Integer getListScreenStyle() {
		return ((SFEnum) dbWrapper.getSetting("ListScreenStyle", defaultBrand)).getValue();
	}
	
	public Integer getDealScreenStyle() {
		return ((SFEnum) dbWrapper.getSetting("DealScreenStyle", defaultBrand)).getValue();
	}
	
	public int getVegasEffectArrowMessageColour() {
		// Passes the label's normal-state text colour and the black fallback to
		// VerifyFields.setIfZero.
		return VerifyFields.setIfZero(((StyledLabel) dbWrapper.getSetting("GameBubblePop.Label.PopArrowTextColour", defaultBrand))
				.getTextColor().getNormal(), VEGAS_EFFECT_ARROW_MESSAGE_COLOUR);
	}
	
	public int getVegasEffectArrowMessageShadowColour() {
		// The shadow may be absent. In that case 0 is handed to setIfZero, the same as a stored
		// colour of 0, so both get the white fallback.
		StateShadow shadow = ((StyledLabel) dbWrapper.getSetting("GameBubblePop.Label.MessageShadowColour", defaultBrand))
				.getShadow();
		int textColour = 0;
		if (shadow != null) {
			textColour = shadow.getColor().getNormal();
		}
		return VerifyFields.setIfZero(textColour, VEGAS_EFFECT_ARROW_MESSAGE_SHADOW_COLOUR);
	}
	
	public int getVegasEffectBubblePopTextColour() {
		return VerifyFields.setIfZero(((StyledLabel) dbWrapper.getSetting("GameBubblePop.Label.TextColour", defaultBrand))
				.getTextColor().getNormal(), VEGAS_EFFECT_BUBBLE_POP_TEXT_COLOUR);
	}
	
	public String getMenuSubtitle() {
		return ((StyledLabel) dbWrapper.getSetting("MenuSubtitle", defaultBrand)).getText();
	}
	
	public String getMainFeedbackPhoneNumber() {
		return ((StyledLabel) dbWrapper.getSetting("MainFeedbackPhoneNumber", defaultBrand)).getText();
	}
	
	public String getStartScreen() {
		return ((StyledLabel) dbWrapper.getSetting("StartScreen", defaultBrand)).getText();
	}
	
	public String getLongPressMenuText() {
		return ((StyledLabel) dbWrapper.getSetting("relativelayoutstation_screen_layout_menu", defaultBrand)).getText();
	}
	
	public String getFoodMenuListTitle() {
		return ((StyledLabel) dbWrapper.getSetting("FoodMenuListTitle", defaultBrand)).getText();
	}
	
	public boolean getHasSuperfluousDetailsButton() {
		return (Boolean) dbWrapper.getSetting("HasSuperfluousDetailsButton", defaultBrand);
	}
	
	public boolean getShowCardBarcode() {
		return (Boolean) dbWrapper.getSetting("ShowCardBarcode", defaultBrand);
	}
	
	public List<String> getNCRGATrackers() {
		// Both tracker getters read a list of StyledLabel and let ArrayUtils turn it into the
		// labels' texts.
		List<StyledLabel> labelList = (List<StyledLabel>) dbWrapper.getSetting("NCRGATrackers", defaultBrand);
		return ArrayUtils.convertStyledLabelListToStringList(labelList);
	}
	
	public List<String> getNCRGALabTrackers() {
		List<StyledLabel> labelList = (List<StyledLabel>) dbWrapper.getSetting("NCRGALabTrackers", defaultBrand);
		return ArrayUtils.convertStyledLabelListToStringList(labelList);
	}
	
	public double getBounceSpeed() {
		return (Double) dbWrapper.getSetting("BounceSpeed", defaultBrand);
	}
	
	public double getBounceSize() {
		return (Double) dbWrapper.getSetting("BounceSize", defaultBrand);
	}
	
	public ExternalRewardsObject getRewards() {
		// These compound settings are returned as stored, cast to their type with no null check.
		// Callers such as getGamesLoginType and setGameSettings test for null themselves.
		return (ExternalRewardsObject) dbWrapper.getSetting("Loyalty", defaultBrand);
	}
	
	public ExternalGamesObject getGames() {
		return (ExternalGamesObject) dbWrapper.getSetting("Games", defaultBrand);
	}
	
	public ExternalShareObject getShare() {
		return (ExternalShareObject) dbWrapper.getSetting("Share", defaultBrand);
	}
	
	public ExternalCheckinObject getCheckin() {
		return (ExternalCheckinObject) dbWrapper.getSetting("Checkin", defaultBrand);
	}
	
	public ExternalGoogleAnalyticsObject getAnalytics() {
		return (ExternalGoogleAnalyticsObject) dbWrapper.getSetting("GoogleAnalytics", defaultBrand);
	}
	
	public ExternalLanguagesObject getLanguages() {
		return (ExternalLanguagesObject) dbWrapper.getSetting("Multilingual", defaultBrand);
	}
	
	public void setLanguages(ExternalLanguagesObject value) {
		// Writes through dbWrapper.addSetting, while the instance method addSetting in this class
		// calls addOrUpdateSetting instead.
		dbWrapper.addSetting("Multilingual", defaultBrand, value);
	}
	
	public int getDealsBadgeType() {
		return ((SFEnum) dbWrapper.getSetting("DealsBadgeType", defaultBrand)).getValue();
	}
	
	public int getMoreBadgeType() {
		return ((SFEnum) dbWrapper.getSetting("MoreBadgesType", defaultBrand)).getValue();
	}
	
	public String getShareAppDialogTitle() {
		return ((StyledLabel) dbWrapper.getSetting("ShareAppDialogTitle", defaultBrand)).getText();
	}
	
	public String getSettingsCategoryTitle(String styleId) {
		// Category and row titles build the same key, styleId + "Title", so "Sound" gives
		// "SoundTitle" for both. They pass defaultBrand, so getGenericString's brand fallback
		// never applies here.
		return getGenericString(styleId + "Title", defaultBrand);
	}
	
	public String getSettingsRowTitle(String styleId) {
		return getGenericString(styleId + "Title", defaultBrand);
	}
	
	public String getSettingsRowSubtitle(String styleId) {
		return getGenericString(styleId + "Subtitle", defaultBrand);
	}
	
	/**
	 * Static, and takes the wrapper and brand as arguments so it can run without an instance.
	 * resetAppSettings calls it with brand -1.
	 */
	public static List<SlideStyleCacheVersion> getSlideTemplateIdsFromDatabase(DbWrapper wrapper, int brand) {
		return (List<SlideStyleCacheVersion>) wrapper.getSetting("SlideTemplateIds", brand);
	}
	
	/**
	 * Looks the string up under the given brand first. Only if that result is null per
	 * VerifyFields.isNull and the brand differs from the default does it look again under
	 * defaultBrand. With brand 5 and default 2, a missing value under 5 is read under 2. With
	 * brand 2 only one lookup is made.
	 */
	public String getGenericString(String name, int brandId) {
		String brandedString = dbWrapper.getString(name, brandId);
		if (VerifyFields.isNull(brandedString) && brandId != defaultBrand) {
			brandedString = dbWrapper.getString(name, defaultBrand);
		}
		return brandedString;
	}
	
	public String getBadgeSymbol() {
		String badgeSymbol = ((StyledLabel) dbWrapper.getSetting("BadgeSymbol", defaultBrand)).getText();
		return badgeSymbol;
	}
	
	/**
	 * Returns the raw stored object without any cast, so the caller decides its type.
	 */
	public Object getGenericSetting(String name, int brandId) {
		Object setting = dbWrapper.getSetting(name, brandId);
		return setting;
	}
	
	public Object getGenericSetting(String name) {
		return getGenericSetting(name, defaultBrand);
	}
	
	/**
	 * Takes the third dot-separated part of the package versionName: "1.4.12" gives 12. Only
	 * NameNotFoundException is caught, which yields 0. A name with fewer than three parts throws
	 * ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException, out of
	 * this method.
	 */
	public int getConfigurationNumber() {
		int number = 0;
		try {
			number = Integer.parseInt(application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionName
					.split("\\.")[2]);
		}
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return number;
	}
	
	/**
	 * Static, and reads the package versionCode through the application singleton. It returns 0
	 * only when the package lookup fails.
	 */
	public static int getVersionNumber() {
		int versionNumber = 0;
		try {
			GBApplication thisApplication = GBApplication.getInstance();
			versionNumber = thisApplication.getPackageManager().getPackageInfo(thisApplication.getPackageName(), 0).versionCode;
		}
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionNumber;
	}
	
	public Version getAppVersion() {
		// A new Version is built from the application on each call. Nothing is cached here.
		return new Version(application);
	}
	
	/**
	 * Static, and works on the application's wrapper and preferences directly. It does not touch
	 * any instance's defaultBrand or inited fields.
	 */
	public static void resetAppSettings() {
		GBApplication application = GBApplication.getInstance();
		DbWrapper wrapper = application.getDbWrapper();
		GBPreferenceManager prefs = new GBPreferenceManager(application);
		prefs.clearSlideStyleCacheVersions();
		// The current version code is stored in preferences before the databases are rebuilt.
		prefs.setVersionNumber(getVersionNumber());
		wrapper.clearDbs();
		// populateDbs follows clearDbs, so the settings read below come from the freshly filled
		// store.
		wrapper.populateDbs();
		ImageCache.clearDiskCache(application);
		// Must run after populateDbs and after the disk cache is cleared: the slide template ids
		// are read from the rebuilt database under brand -1 and saved as the new cache versions.
		prefs.setSlideStyleCacheVersions(getSlideTemplateIdsFromDatabase(wrapper, -1));
	}
	
	/**
	 * Writes or overwrites the named setting under the current default brand and returns the
	 * wrapper's result unchanged.
	 */
	public boolean addSetting(String name, Object value) {
		return dbWrapper.addOrUpdateSetting(name, defaultBrand, value);
	}
	
	/**
	 * Reads the member number, PIN and second password from preferences, then checks them against
	 * the rewards settings of the application's AppSettings.
	 */
	public boolean isUserLoggedInToLoyalty() {
		GBPreferenceManager prefs = new GBPreferenceManager(application);
		String accountNumber = prefs.getMemberNumber();
		String password = prefs.getPinNumber();
		String password2 = prefs.getPassword2();
		
		// && binds tighter than ||, so this is false when the member number is missing, or when
		// the rewards setting requires a password and the PIN is missing, or when it requires a
		// second password and that is missing. With a member number and no password requirements,
		// true is returned whatever the stored passwords are.
		if (VerifyFields.isNull(accountNumber)
				|| application.getAppSettings().getRewards().isHasPassword() && VerifyFields.isNull(password)
				|| application.getAppSettings().getRewards().isHasPassword2() && VerifyFields.isNull(password2)) {
			return false;
		}
		return true;
	}
}
