/*
 * Stores the app's settings, account details and cached values as typed key/value pairs. Nearly
 * every getter/setter pair reads or writes one constant key through dataHelper and returns a fixed
 * default when the key is absent. Some keys are built from an index or a caller's string plus a
 * prefix or suffix, such as "favorites_" + i or name + "_check". Slide style cache versions are
 * kept as one Gson JSON array, and saved searches as a list capped at five with the newest first.
 * Migration from the default SharedPreferences runs in two steps on the same instance:
 * tryPreInitPreferenceMigration snapshots the old entries into allPreferences and copies plain
 * values, and tryPostInitPreferenceMigration later copies the values that depend on the init
 * response and deletes the snapshotted keys.
 */
package com.solbetor.finder;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.filters.FeatureFilter;
import com.solbetor.finder.entities.filters.FilterGroup;
import com.solbetor.finder.entities.slides.SlideStyleCacheVersion;
import com.solbetor.finder.utils.VerifyFields;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Each instance owns its own DataHelper and its own migration snapshot, so the pre-init and
 * post-init migration calls must go to the same object.
 */
@SuppressWarnings("UnusedDeclaration")
public class GBPreferenceManager {
	
	/**
	 * All reads and writes outside migration go through this helper. It is created once in the
	 * constructor and never replaced.
	 */
	private final DataHelper dataHelper;
	/**
	 * Kept only to open the default SharedPreferences during migration; normal getters and setters
	 * do not use it.
	 */
	private final Context context;
	/**
	 * Holds every entry of the old default preferences, taken by storeOldPreferences.
	 * clearOldPreferences walks it to decide which keys to delete and empties it as it goes. It
	 * stays null until a pre-init migration has passed its DEVICE_ID check.
	 */
	private Map<String, ?> allPreferences;	
	
	/**
	 * migrateCurrentBrand reads the brand from CURRENT_BRAND_LEGACY in the old store and writes it
	 * here as an int.
	 */
	public static final String CURRENT_BRAND = "current_brand";
	public static final String CURRENT_PRICE_TYPE = "current_payment_type";
	private static final String CURRENT_BRAND_LEGACY = "CurrentBrand";
	
	public static final String TRANSLATION_VERSION = "translation_version";
	
	public static final String LANGUAGE_CHECKED_PREFERENCE = "language_checked_preference";
	public static final String LANGUAGE_USED_PREFERENCE = "language_used_preference";
	public static final String LANGUAGE_PREFERENCE = "language_preference";
	public static final String DEFAULT_LANGUAGE_PREF = "Default";
	public static final String DEFAULT_LANGUAGE = "en";
	private static final String CURRENT_LANGUAGE = "currentLanguage";
	/**
	 * Uses the same key string as FUEL_PREFERENCE_LEGACY. The current fuel setting is stored under
	 * FUEL_PREFERENCE instead.
	 */
	public static final String PRICE_PREFERENCE = "fuel_preference";
	/**
	 * This holds an int. migrateFuelPreference parses the old string value and writes it here.
	 */
	public static final String FUEL_PREFERENCE = "fuel_preference_integer";
	private static final String FUEL_PREFERENCE_LEGACY = "fuel_preference";
	
	/**
	 * A value of -1 (DEFAULT_NO_DISTANCE) means no explicit choice, and getDistanceUsed then falls
	 * back to DISTANCE_USED.
	 */
	public static final String DISTANCE = "distance";
	
	public static final String DISTANCE_USED = "distance_used";
	
	private static final String GAME_ID = "gameID";
	/**
	 * Kept as a string because the game id is stored as a string. migrateGameId writes it when the
	 * old store has no id.
	 */
	public static final String DEFAULT_NO_GAME_ID = "-1";
	
	public static final String DEFAULT_NO_GAME_NAME = "";
	public static final String DEFAULT_NO_GAME_PASSWORD = "";
	public static final String DEFAULT_NO_PASSWORD_2 = "";
	public static final String DEFAULT_NO_POINTS = "";	
	public static final String DEFAULT_NO_PIN_NUMBER = "";
	
	public static final String DEFAULT_NO_MEMBER_NUMBER = "";
	
	private static final String IMAGE_CACHE_VERSION = "cacheCheck";
	private static final String IMAGE_CACHE_KEY_PREFIX = "imageCacheKeyPrefix";
	private static final String DEVICE_ID = "device_id";
	private static final String GAME_NAME = "gameName";
	private static final String GAME_PASSWORD = "gamePass";
	private static final String GAME_LOGIN = "gameLogin";
	private static final String SOCIAL_NETWORK_KEY = "GAME_SOCIAL_NETWORK";
	
	/**
	 * Matches the -1 default that getBirthdateInMilliseconds() returns when no birthdate is
	 * stored.
	 */
	public static final int BIRTHDAY_DEFAULT = -1;
    public static final int BIRTHDAY_CANCELLED = -2;
	
	private static final String LIKE_APP_DATE = "LIKE_APP_DATE";
	private static final String NAME = "name";
	private static final String EMAIL = "email";
	private static final String PHONE = "phone";
	private static final String BIRTHDATE = "birthdate";
	private static final String CODES_NUM = "CodesNum";
	private static final String DISCOUNT = "discount";
	private static final String FAVORITES_LENGTH = "favorites_length";
	private static final String FAVORITE_NAME_ITERATOR = "favorites_name";
	
	private static final String NOTIFICATION_ACCUMULATED = "notification_accumulated";
	
	private static final String LAST_INIT_RESPONSE = "last_init_payload";
	private static final String LAST_INIT_DATE = "last_init_date";
	private static final String APP_VERSION = "app_version";
	
	/**
	 * The new key always holds a string. The legacy key may hold a long or a string, and
	 * migrateMemberNumber handles both.
	 */
	private static final String MEMBER_NUMBER = "member_number_string";
	private static final String MEMBER_NUMBER_LEGACY = "member_number";
	private static final String PIN_NUMBER = "pin_number";
	private static final String PASSWORD_2 = "password2";
	private static final String POINTS = "points3";
	
	private static final String LOYALTY_HASH_TYPE = "loyalty_hash_type";
	
	private static final String MODE = "mode";
	/**
	 * The index is appended with no separator, so code 3 is stored under "code_3". CODES_NUM
	 * records how many there are.
	 */
	private static final String CODE_ITERATOR = "code_";
	/**
	 * Likewise, favorite 2 is stored under "favorites_2", and its name is stored under
	 * FAVORITE_NAME_ITERATOR + 2.
	 */
	private static final String FAVORITE_ITERATOR = "favorites_";
	
	/**
	 * Read only during migration, where it is compared with the app settings' kilometers value to
	 * choose distance 0 or 1.
	 */
	private static final String DISTANCE_STRING = "distance_string2";
	
	public static final int DEFAULT_NO_BRAND = 0;
	public static final int DEFAULT_NO_PRICE_TYPE = 1;
	
	public static final int DEFAULT_NO_NOTIFICATION_ACCUMULATED = 0;
	
	/**
	 * getSlideStyleCacheVersion returns this when no stored entry matches the template id.
	 */
	public static final int DEFAULT_NO_SLIDE_STYLE_CACHE_VERSION = -1;
	public static final int DEFAULT_NO_DISCOUNT = -1;
	public static final int DEFAULT_NO_DISTANCE = -1;
	public static final int DEFAULT_NO_SOCIAL_NETWORK_KEY = -1;
	public static final int DEFAULT_FUEL_ALL = 0;
	public static final int DEFAULT_AUTOMATIC = -1;
	/**
	 * The suffixes are appended directly to a caller string. For example, image key "a.png" gives
	 * "a.pngstyle", and filter "Wifi" gives "Wifi_check".
	 */
	private static final String SUFFIX_STYLE = "style";
	private static final String SUFFIX_CHECK = "_check";
	private static final String SUFFIX_CHECKIN = "_checkin";
	private static final String SUFFIX_BITMAP = "_bitmap";
	private static final int NO_PRICE_TYPE = -1;
	private static final String DEFAULT_NO_PHONE = "";
	private static final String DEFAULT_NO_NAME = "";
	private static final String DEFAULT_NO_EMAIL = "";
	private static final String DEFAULT_NO_MODE = "";
	private static final String DEFAULT_NO_PUSH_TOKEN = "";
	
	private static final String DEFAULT_NO_SUFFIX_BITMAP = "";
	private static final String DEFAULT_NO_DISTANCE_STRING = "";
	private static final long DEFAULT_NO_LIKE_APP_DATE = 0;
	private static final long DEFAULT_LAST_INIT_DATE = 0;
	private static final int DEFAULT_NO_LIKE_APP_TIMES = 0;
	private static final String DEFAULT_NO_FAVORITE_NAME_ITERATOR = "";
	private static final int DEFAULT_NO_FAVORITE_ITERATOR = 0;
	
	
	/**
	 * With a null default, getCodeForCredits returns null, not an empty string, for an index that
	 * was never stored.
	 */
	private static final String DEFAULT_NO_CODE_ITERATOR = null;
	
	/**
	 * With a null default, getLastInitResponse returns null both when nothing was saved and after
	 * the out-of-memory fallback in setLastInitResponse.
	 */
	private static final String DEFAULT_LAST_INIT_RESPONSE = null;
	
	private static final int DEFAULT_NO_CODES = 0;
	private static final int DEFAULT_NO_FAVORITES_LENGTH = 0;
	/**
	 * Returned by getDeviceId when no id is stored. DEVICE_ID is also the key whose presence in
	 * the old store starts migration.
	 */
	private static final String DEFAULT_NO_DEVICE_ID = "0";
	private static final String DEFAULT_NO_IMAGE_CACHE_PREFIX = "";
	private static final int DEFAULT_NO_IMAGE_CACHE_VERSION = 0;
	private static final boolean DEFAULT_NO_SUFFIX_CHECK = false;
	private static final int DEFAULT_NO_APP_VERSION = 0;
	private static final int DEFAULT_NO_HASH_TYPE = 1;	
	private static final boolean DEFAULT_NO_SUFFIX_CHECKIN = false;
	
	/**
	 * If the legacy key is missing, migrateMemberNumber turns this into the string "-1".
	 */
	private static final long DEFAULT_NO_MEMBER_NUMBER_LEGACY = -1L;
	private static final int DEFAULT_NO_CONFIGURATION_NUMBER = 0;

	private static final boolean DEFAULT_DO_NOT_START_MESSAGES = false;
	private static final String START_MESSAGES = "start_messages";
	private static final String BUBBLE_POP_SOUND_ON = "bubble_pop_sound_on";
	private static final boolean DEFAULT_NO_BUBBLE_POP_SOUND = true;
	private static final String SPIN_WIN_SOUND_ON = "spin_win_sound_on";
	private static final boolean DEFAULT_NO_SPIN_WIN_SOUND = true;
	private static final String SHOWED_BARCODE_WARNING = "showedBarcodeWarning";
	private static final boolean DEFAULT_NO_SHOWED_BARCODE_WARNING = false;

	private static final String CONFIGURATION_NUMBER = "confNumber";
    private static final String INIT_SUCCEDED = "initSucceeded";
    private static final boolean DEFAULT_NO_INIT_SUCCEEDED = false;
    private static final String INIT_DATA_CHARGES = "initDataCharges";
    private static final boolean DEFAULT_NO_INIT_DATA_CHARGES = false;
    private static final String LIKE_APP_TIMES = "LIKE_APP";
	private static final String PUSH_REGISTRY ="pushRegistry";
	private static final boolean DEFAULT_NO_PUSH_REGISTRY = false;
	private static final String INIT_PUSH_NOTIFICATION = "initPushNotification";
	private static final boolean DEFAULT_NO_INIT_PUSH_NOTIFICATION = false;
	private static final String GPS_REGISTRY = "gpsRegistry";
	/**
	 * This defaults to true, unlike the other registry flags, so an absent key reads as
	 * registered.
	 */
	private static final boolean DEFAULT_NO_GPS_REGISTRY = true;
    private static final String HAS_INITED = "has_inited";
	private static final String APP_IN_FOREGROUND = "app_in_foreground";
	private static final boolean DEFAULT_NO_APP_IN_FOREGROUND = false;
	private static final String PUSH_TOKEN = "push_token";
	
	/**
	 * Defaults for the generic getBoolean, getString and getInteger(String) accessors that take
	 * any key.
	 */
	private static final boolean DEFAULT_GENERIC_BOOLEAN = false;
	private static final int DEFAULT_GENERIC_INTEGER = 0;
	private static final String DEFAULT_GENERIC_STRING = "";
	
	private static final String SAVED_SEARCHES = "savedsearches";
	
	private static final String ROUTING_APPLY_FILTERS = "routing_apply_filters";
	private static final boolean DEFAULT_NO_ROUTING_APPLY_FILTERS = true;
	
	private static final String SIDEBAR_OPENED_BY_USER = "sidebar_opened_by_user";
	private static final boolean DEFAULT_SIDEBAR_OPENED_BY_USER = false;
	private static final String VIBRATE = "vibrate";
	private static final boolean DEFAULT_NO_VIBRATE = true;
	private static final String ROUTING_WAYPOINT = "routing_waypoint";
	
	private static final String BEACONS_DETECTION_FILTER_UUIDS = "beacons_detection_filter_uuids";
	private static final String BEACONS_DETECTION_FILTER_MAJORS = "beacons_detection_filter_majors";
	
	private static final boolean DEFAULT_NO_PUSH_SERVER_SYNC = false;
	private static final String PUSH_SERVER_SYNC = "push_server_sync";

    /**
     * This key holds a JSON array of SlideStyleCacheVersion objects, not a map.
     */
    private static final String SLIDE_STYLE_CACHE_VESION_MAP = "slidestylecacheversionsmap";
    /**
     * An empty JSON array, so the first read parses to an empty list and not to null.
     */
    private static final String DEFAULT_NO_SLIDE_STYLE_CACHE_VESION_MAP = "[]";
	
	/**
	 * updateSavedSearches drops the oldest entry when the list already holds this many.
	 */
	private static final int SAVED_SEARCHES_LENGTH = 5;
	
	/**
	 * The context goes to the new DataHelper and is also kept for opening the default preferences
	 * during migration.
	 */
	public GBPreferenceManager(Context context) {
		this.dataHelper = new DataHelper(context);
		this.context = context;
	}
	
	/**
	 * The listener is handed to dataHelper. Remove it with
	 * unregisterOnSharedPreferenceChangeListener using the same listener object.
	 */
	public void registerGBPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
		this.dataHelper.registerOnSharedPreferenceChangeListener(listener);
	}
	
	public void unregisterOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
		this.dataHelper.unregisterOnSharedPreferenceChangeListener(listener);
	}
	
	/**
	 * The default 0 equals DEFAULT_FUEL_ALL.
	 */
	public int getFuelPreference() {
		final int dontUse = this.dataHelper.getInt(GBPreferenceManager.FUEL_PREFERENCE, 0);
		return dontUse;
	}
	
	public void setFuelPreference(int fuelType) {
		this.dataHelper.setInt(GBPreferenceManager.FUEL_PREFERENCE, fuelType);
	}
	
	public String getLanguagePreference() {
		// The fallback "Default" is a marker for no explicit language choice, not a language code.
		String dontUse = this.dataHelper.getString(GBPreferenceManager.LANGUAGE_PREFERENCE, GBPreferenceManager.DEFAULT_LANGUAGE_PREF);
		return dontUse;
	}

	public void setLanguagePreference(String language) {
		this.dataHelper.setString(GBPreferenceManager.LANGUAGE_PREFERENCE, language);
	}
	
	public String getLanguageUsed() {
		// The fallback is fetched from GBApplication's app settings on every call, even when a
		// value is stored, because Java evaluates the argument before getString runs. The
		// application instance and its settings must therefore be available.
		String dontUse = this.dataHelper.getString(GBPreferenceManager.LANGUAGE_USED_PREFERENCE, GBApplication.getInstance().getAppSettings().getLanguages().getDefault());
		return dontUse;
	}

	public void setLanguageUsed(String language) {
		this.dataHelper.setString(GBPreferenceManager.LANGUAGE_USED_PREFERENCE, language);
	}
	
	public String getLastCheckedLanguage() {
		// An empty string means no language has been checked yet.
		String dontUse = this.dataHelper.getString(GBPreferenceManager.LANGUAGE_CHECKED_PREFERENCE, "");
		return dontUse;
	}

	public void setLastCheckedLanguage(String language) {
		this.dataHelper.setString(GBPreferenceManager.LANGUAGE_CHECKED_PREFERENCE, language);
	}

	public int getPriceTypePreference() {
		// The literal 1 equals DEFAULT_NO_PRICE_TYPE.
		final int dontUse = this.dataHelper.getInt(GBPreferenceManager.PRICE_PREFERENCE, 1);
		return dontUse;
	}
	
	public void setPriceTypePreference(int priceType) {
		this.dataHelper.setInt(GBPreferenceManager.PRICE_PREFERENCE, priceType);
	}

	public int getCurrentBrand() {
		final int dontUse = this.dataHelper.getInt(GBPreferenceManager.CURRENT_BRAND, DEFAULT_NO_BRAND);
		return dontUse;
	}

	public void setCurrentBrand(int brand) {
		this.dataHelper.setInt(GBPreferenceManager.CURRENT_BRAND, brand);
	}
	
	public int getVersionNumber() {
		// This reads the CONFIGURATION_NUMBER key, which migrateConfigurationNumber fills from the
		// old store's string value.
		final int dontUse = this.dataHelper.getInt(GBPreferenceManager.CONFIGURATION_NUMBER, 0);
		return dontUse;
	}

	public void setVersionNumber(int versionNumber) {
		this.dataHelper.setInt(GBPreferenceManager.CONFIGURATION_NUMBER, versionNumber);
	}
	
	public String getCurrentlLanguage() {
		// This key is separate from LANGUAGE_PREFERENCE and LANGUAGE_USED_PREFERENCE. Its default
		// is DEFAULT_LANGUAGE.
		String dontUse = this.dataHelper.getString(GBPreferenceManager.CURRENT_LANGUAGE, GBPreferenceManager.DEFAULT_LANGUAGE);
		return dontUse;
	}

	public void setCurrentlLanguage(String language) {
		this.dataHelper.setString(GBPreferenceManager.CURRENT_LANGUAGE, language);
	}
	
	/**
	 * This count is not changed by setCodeForCredits, so a caller adding codes must also update it
	 * for them to be found by index.
	 */
	public int getCodesNum() {
		final int dontUse = this.dataHelper.getInt(GBPreferenceManager.CODES_NUM, 0);
		return dontUse;
	}
	
	public void setCodesNum(int integer) {
		this.dataHelper.setInt(GBPreferenceManager.CODES_NUM, integer);
	}
	
	/**
	 * getFavorites trusts this count. setFavorite does not change it, so the two must be kept in
	 * step by the caller.
	 */
	public int getFavoritesLength() {
		final int dontUse = this.dataHelper.getInt(GBPreferenceManager.FAVORITES_LENGTH, 0);
		return dontUse;
	}
	
	public void setFavoritesLength(int integer) {
		this.dataHelper.setInt(GBPreferenceManager.FAVORITES_LENGTH, integer);
	}
	
	public int getLikeAppTimes() {
		final int dontUse = this.dataHelper.getInt(GBPreferenceManager.LIKE_APP_TIMES, 0);
		return dontUse;
	}
	
	public void setLikeAppTimes(int integer) {
		this.dataHelper.setInt(GBPreferenceManager.LIKE_APP_TIMES, integer);
	}

	/**
	 * An index that was never stored reads as 0.
	 */
	public int getFavorite(int iterator) {
		final int dontUse = this.dataHelper.getInt(GBPreferenceManager.FAVORITE_ITERATOR + iterator, 0);
		return dontUse;
	}
	
	public void setFavorite(int iterator, int value) {
		this.dataHelper.setInt(GBPreferenceManager.FAVORITE_ITERATOR + iterator, value);
	}
	
	/**
	 * The list is built from indexes 0 through length-1. Missing entries become 0, and a length of
	 * zero or less gives an empty list. For example, length 2 with only favorites_0=7 stored gives
	 * [7, 0].
	 */
	public List<Integer> getFavorites() {
		
		// We need a list of favorites
		int favoritesLength = getFavoritesLength();
		List<Integer> favorites = new ArrayList<Integer>();
		
		for (int i = 0; i < favoritesLength; i++) {
			favorites.add(getFavorite(i));
		}
		
		return favorites;
	}
    
    /**
     * The whole JSON list is parsed again on each call and scanned in order, and the first entry
     * with the template id wins. For example, stored [{id 3, v 2}] gives 2 for id 3 and -1 for id
     * 9.
     */
    public int getSlideStyleCacheVersion(int slideTemplateId) {
        // We need to create a list of all of our slideStyleCacheVersions
        List<SlideStyleCacheVersion> cacheVersionList = getSlideStyleCacheVersions();

        for(int i=0; i<cacheVersionList.size(); i++) {
            SlideStyleCacheVersion slideStyleCacheVersion = cacheVersionList.get(i);
            if(slideStyleCacheVersion.getSlideTemplateId() == slideTemplateId) {
                return slideStyleCacheVersion.getStyleCacheVersion();
            }
        }
        
		return DEFAULT_NO_SLIDE_STYLE_CACHE_VERSION;
    }
    
    /**
     * Loads the stored list, sets the version for each requested id, and saves the whole list once
     * at the end. For example, stored [{3,1}] with ids [3,7] and version 5 becomes [{3,5},{7,5}].
     * A repeated id in the input finds the entry added earlier, so no duplicate is created.
     */
    public void setSlideStyleCacheVersions(List<Integer> slideTemplateIdList, int version) {
        // We need to create a list of all of our slideStyleCacheVersions
        List<SlideStyleCacheVersion> cacheVersionList = getSlideStyleCacheVersions();
        for(int i=0; i<slideTemplateIdList.size(); i++) {
            int slideTemplateId = slideTemplateIdList.get(i);
            boolean didSlideStyleCacheVersionExist = false;
            for(int j=0; j<cacheVersionList.size(); j++) {
                SlideStyleCacheVersion slideStyleCacheVersion = cacheVersionList.get(j);
                if(slideStyleCacheVersion.getSlideTemplateId() == slideTemplateId) {
                    // This SlideTemplate already existed. Overwrite the version
                    slideStyleCacheVersion.setStyleCacheVersion(version);
                    cacheVersionList.set(j, slideStyleCacheVersion);
                    didSlideStyleCacheVersionExist = true;
                    // Only the first matching entry is updated. If the stored list already held
                    // the same id twice, the later copy keeps its old version.
                    break;
                }
            }
            if(!didSlideStyleCacheVersionExist) {
                // Was unable to locate this SlideStyleCacheVersion in our list. Add it and store.
                SlideStyleCacheVersion slideStyleCacheVersion = new SlideStyleCacheVersion();
                slideStyleCacheVersion.setSlideTemplateId(slideTemplateId);
                slideStyleCacheVersion.setStyleCacheVersion(version);
                cacheVersionList.add(slideStyleCacheVersion);
            }
        }

        // Store off the new versions
        setSlideStyleCacheVersions(cacheVersionList);
    }
    
    /**
     * The TypeToken makes Gson write the list as a JSON array of objects. The whole stored string
     * is replaced on every call.
     */
    public void setSlideStyleCacheVersions(List<SlideStyleCacheVersion> cacheVersionList) {
        Gson gson = new GsonBuilder().create();
        dataHelper.setString(SLIDE_STYLE_CACHE_VESION_MAP, gson.toJson(cacheVersionList, new TypeToken<ArrayList<SlideStyleCacheVersion>>() {}.getType()));
    }
    
    /**
     * Each call returns a newly parsed list. Changes to it are not saved until it is passed back
     * to setSlideStyleCacheVersions. Malformed stored JSON makes Gson throw a JsonSyntaxException.
     */
    public ArrayList<SlideStyleCacheVersion> getSlideStyleCacheVersions() {
        Gson gson = new GsonBuilder().create();
        String slideStyleCacheVersionMapString = dataHelper.getString(SLIDE_STYLE_CACHE_VESION_MAP, DEFAULT_NO_SLIDE_STYLE_CACHE_VESION_MAP);
        ArrayList<SlideStyleCacheVersion> cacheVersionList = gson.fromJson(slideStyleCacheVersionMapString, new TypeToken<ArrayList<SlideStyleCacheVersion>>() {}.getType());
        
        return cacheVersionList;
    }
    
    /**
     * This writes the serialized empty list, the same value as the default, so every later lookup
     * returns DEFAULT_NO_SLIDE_STYLE_CACHE_VERSION.
     */
    public void clearSlideStyleCacheVersions() {
        Gson gson = new GsonBuilder().create();
        dataHelper.setString(SLIDE_STYLE_CACHE_VESION_MAP, gson.toJson(new ArrayList<SlideStyleCacheVersion>(), new TypeToken<ArrayList<SlideStyleCacheVersion>>() {}.getType()));
    }

	public int getStyledVersion(String bitmapHiRes) {
		// The key is the caller's string followed by "style" with no separator. The default is 0.
		final int dontUse = this.dataHelper.getInt(bitmapHiRes + GBPreferenceManager.SUFFIX_STYLE, 0);
		return dontUse;
	}
	
	public void setStyledVersion(String bitmapHires, int value) {
		this.dataHelper.setInt(bitmapHires + GBPreferenceManager.SUFFIX_STYLE, value);
	}
	
	public long getBirthdateInMilliseconds() {
		// The default -1 equals BIRTHDAY_DEFAULT.
		return this.dataHelper.getLong(GBPreferenceManager.BIRTHDATE, -1);
	}
	
	public void setBirthdateInMilliseconds(long value) {
		this.dataHelper.setLong(GBPreferenceManager.BIRTHDATE, value);
	}

	/**
	 * This overload lets the caller choose the missing-value default. The int is widened to long.
	 */
	public long getBirthdateInMilliseconds(int birthdate) {
		return this.dataHelper.getLong(GBPreferenceManager.BIRTHDATE, birthdate);
	}

	public String getGameId(String gameId) {
		// The caller supplies the default, such as DEFAULT_NO_GAME_ID.
		final String dontUse = this.dataHelper.getString(GBPreferenceManager.GAME_ID, gameId);
		return dontUse;
	}
	
	public void setGameId(String gameId) {
		this.dataHelper.setString(GBPreferenceManager.GAME_ID, gameId);
	}
	
	public int getGameLogin(int login) {
		final int dontUse = this.dataHelper.getInt(GBPreferenceManager.GAME_LOGIN, login);
		return dontUse;
	}
	
	public void setGameLogin(int login) {
		this.dataHelper.setInt(GBPreferenceManager.GAME_LOGIN, login);
	}
	
	public long getLikeAppDate() {
		return this.dataHelper.getLong(GBPreferenceManager.LIKE_APP_DATE, 0);
	}
	
	public void setLikeAppDate(long value) {
		this.dataHelper.setLong(GBPreferenceManager.LIKE_APP_DATE, value);
	}
	
	public long getSocialMediaKey() {
		// The key is stored as a long. The -1 default matches DEFAULT_NO_SOCIAL_NETWORK_KEY.
		return this.dataHelper.getLong(GBPreferenceManager.SOCIAL_NETWORK_KEY, -1);
	}
	
	public void setSocialMediaKey(long value) {
		this.dataHelper.setLong(GBPreferenceManager.SOCIAL_NETWORK_KEY, value);
	}

	public int getAppVersion() {
		final int dontUse = this.dataHelper.getInt(GBPreferenceManager.APP_VERSION, DEFAULT_NO_APP_VERSION);
		return dontUse;
	}
	
	public void setAppVersion(int value) {
		this.dataHelper.setInt(GBPreferenceManager.APP_VERSION, value);
	}
	
	public void setLastInitResponse(String value) {
		// a payload too large to store is replaced by null
		try {
			this.dataHelper.setString(GBPreferenceManager.LAST_INIT_RESPONSE, value);
		} catch (OutOfMemoryError e) {
			// System.gc only asks for collection. The second write stores null, so a later
			// getLastInitResponse cannot tell an oversized payload from one that was never saved.
			System.gc();
			this.dataHelper.setString(GBPreferenceManager.LAST_INIT_RESPONSE, null);
		}	
	}
	
	public String getLastInitResponse() {
		// May return null, so callers must check before parsing.
		String dontUse = this.dataHelper.getString(GBPreferenceManager.LAST_INIT_RESPONSE, DEFAULT_LAST_INIT_RESPONSE);
		return dontUse;		
	}
	
	/**
	 * The boxed Long is unboxed for setLong, so passing null throws a NullPointerException.
	 */
	public void setLastInitDate(Long value) {
		this.dataHelper.setLong(GBPreferenceManager.LAST_INIT_DATE, value);		
	}
	
	public long getLastInitDate() {
		long dontUse = this.dataHelper.getLong(GBPreferenceManager.LAST_INIT_DATE, DEFAULT_LAST_INIT_DATE);
		return dontUse;		
	}
	
	public int getLoyaltyHashType() {
		// Defaults to 1 (DEFAULT_NO_HASH_TYPE) when no type is stored.
		final int dontUse = this.dataHelper.getInt(GBPreferenceManager.LOYALTY_HASH_TYPE, DEFAULT_NO_HASH_TYPE);
		return dontUse;
	}
	
	public void setLoyaltyHashType(int value) {
		this.dataHelper.setInt(GBPreferenceManager.LOYALTY_HASH_TYPE, value);
	}
	
	public int getNotificationAccumulated() {
		final int dontUse = this.dataHelper.getInt(GBPreferenceManager.NOTIFICATION_ACCUMULATED, DEFAULT_NO_NOTIFICATION_ACCUMULATED);
		return dontUse;
	}
	
	public void setNotificationAccumulated(int value) {
		this.dataHelper.setInt(GBPreferenceManager.NOTIFICATION_ACCUMULATED, value);
	}
	
	public String getMemberNumber() {
		final String dontUse = this.dataHelper.getString(GBPreferenceManager.MEMBER_NUMBER, GBPreferenceManager.DEFAULT_NO_MEMBER_NUMBER);
		return dontUse;
	}
	
	public void setMemberNumber(String memberNumber) {
		this.dataHelper.setString(GBPreferenceManager.MEMBER_NUMBER, memberNumber);
	}

	public String getPinNumber() {
		String dontUse = this.dataHelper.getString(GBPreferenceManager.PIN_NUMBER, GBPreferenceManager.DEFAULT_NO_PIN_NUMBER);
		return dontUse;
	}
	
	public void setPinNumber(String pinNumber) {
		this.dataHelper.setString(GBPreferenceManager.PIN_NUMBER, pinNumber);
	}
	
	public String getPassword2() {
		String dontUse = this.dataHelper.getString(GBPreferenceManager.PASSWORD_2, GBPreferenceManager.DEFAULT_NO_PASSWORD_2);
		return dontUse;
	}
	
	public void setPassword2(String password2) {
		this.dataHelper.setString(GBPreferenceManager.PASSWORD_2, password2);
	}
	
	public int getImageCacheVersion() {
		final int dontUse = this.dataHelper.getInt(GBPreferenceManager.IMAGE_CACHE_VERSION, DEFAULT_NO_IMAGE_CACHE_VERSION);
		return dontUse;
	}
	
	public void setImageCacheVersion(int value) {
		this.dataHelper.setInt(GBPreferenceManager.IMAGE_CACHE_VERSION, value);
	}

	public String getDeviceId() {
		// Returns "0" when no id is stored.
		final String dontUse = this.dataHelper.getString(GBPreferenceManager.DEVICE_ID, GBPreferenceManager.DEFAULT_NO_DEVICE_ID);
		return dontUse;
	}
	
	public void setDeviceId(String deviceId) {
		this.dataHelper.setString(GBPreferenceManager.DEVICE_ID, deviceId);
	}
	
	public String getGameName() {
		String dontUse = this.dataHelper.getString(GBPreferenceManager.GAME_NAME, GBPreferenceManager.DEFAULT_NO_GAME_NAME);
		return dontUse;
	}
	
	public void setGameName(String name) {
		this.dataHelper.setString(GBPreferenceManager.GAME_NAME, name);
	}
	
	public String getGamePassword() {
		String dontUse = this.dataHelper.getString(GBPreferenceManager.GAME_PASSWORD, GBPreferenceManager.DEFAULT_NO_GAME_PASSWORD);
		return dontUse;
	}
	
	public void setGamePassword(String newPassword) {
		this.dataHelper.setString(GBPreferenceManager.GAME_PASSWORD, newPassword);
	}
	
	public String getImageCacheKeyPrefix() {
		final String dontUse = this.dataHelper.getString(GBPreferenceManager.IMAGE_CACHE_KEY_PREFIX, GBPreferenceManager.DEFAULT_NO_IMAGE_CACHE_PREFIX);
		return dontUse;
	}
	
	public void setImageCacheKeyPrefix(String value) {
		this.dataHelper.setString(GBPreferenceManager.IMAGE_CACHE_KEY_PREFIX, value);
	}
	
	public int getDistance() {
		// The migration writes 0 when the old setting matched the app's kilometers text and 1
		// otherwise. -1 means unset.
		final int dontUse = this.dataHelper.getInt(GBPreferenceManager.DISTANCE, GBPreferenceManager.DEFAULT_NO_DISTANCE);
		return dontUse;
	}
	
	public void setDistance(int value) {
		this.dataHelper.setInt(GBPreferenceManager.DISTANCE, value);
	}

	public int getDistanceUsed() {
		// An explicit DISTANCE wins. Only when it is -1 does the DISTANCE_USED value apply, and
		// that also defaults to -1. For example, DISTANCE=-1 and DISTANCE_USED=0 gives 0, while
		// DISTANCE=1 gives 1 whatever DISTANCE_USED holds.
		int dontUse = getDistance();
		if (dontUse == GBPreferenceManager.DEFAULT_NO_DISTANCE) {
			dontUse = this.dataHelper.getInt(GBPreferenceManager.DISTANCE_USED, GBPreferenceManager.DEFAULT_NO_DISTANCE);
		}
		return dontUse;
	}
	
	public void setDistanceUsed(int value) {
		this.dataHelper.setInt(GBPreferenceManager.DISTANCE_USED, value);
	}
	
	public String getMode() {
		final String dontUse = this.dataHelper.getString(GBPreferenceManager.MODE, GBPreferenceManager.DEFAULT_NO_MODE);
		return dontUse;
	}
	
	public void setMode(String value) {
		this.dataHelper.setString(GBPreferenceManager.MODE, value);
	}

	public ArrayList<String> getRoutingWaypoints() {
		// Defaults to an empty list, so callers can iterate without a null check.
		final ArrayList<String> dontUse = this.dataHelper.getStringArray(GBPreferenceManager.ROUTING_WAYPOINT, new ArrayList<String>(0));
		return dontUse;		
	}
	
	public void setRoutingWaypoints(ArrayList<String> value) {
		this.dataHelper.setStringArray(GBPreferenceManager.ROUTING_WAYPOINT, value);
	}
	
	public String getPoints() {
		final String dontUse = this.dataHelper.getString(GBPreferenceManager.POINTS, GBPreferenceManager.DEFAULT_NO_POINTS);
		return dontUse;
	}
	
	public void setPoints(String value) {
		this.dataHelper.setString(GBPreferenceManager.POINTS, value);
	}
	
	public String getName() {
		final String dontUse = this.dataHelper.getString(GBPreferenceManager.NAME, GBPreferenceManager.DEFAULT_NO_NAME);
		return dontUse;
	}
	
	public void setName(String value) {
		this.dataHelper.setString(GBPreferenceManager.NAME, value);
	}	
	
	public String getEmail() {
		final String dontUse = this.dataHelper.getString(GBPreferenceManager.EMAIL, GBPreferenceManager.DEFAULT_NO_EMAIL);
		return dontUse;
	}
	
	public void setEmail(String value) {
		this.dataHelper.setString(GBPreferenceManager.EMAIL, value);
	}
	
	public String getPhone() {
		final String dontUse = this.dataHelper.getString(GBPreferenceManager.PHONE, GBPreferenceManager.DEFAULT_NO_PHONE);
		return dontUse;
	}
	
	public void setPhone(String value) {
		this.dataHelper.setString(GBPreferenceManager.PHONE, value);
	}
	
	public String getCodeForCredits(int iterator) {
		// The key is "code_" + iterator. An index that was never stored gives null.
		final String dontUse = this.dataHelper.getString(GBPreferenceManager.CODE_ITERATOR + iterator, GBPreferenceManager.DEFAULT_NO_CODE_ITERATOR);
		return dontUse;
	}
	
	public void setCodeForCredits(int iterator, String value) {
		this.dataHelper.setString(GBPreferenceManager.CODE_ITERATOR + iterator, value);
	}	
	
	public String getFavoriteName(int iterator) {
		// An index with no stored name gives an empty string.
		final String dontUse = this.dataHelper.getString(GBPreferenceManager.FAVORITE_NAME_ITERATOR + iterator, GBPreferenceManager.DEFAULT_NO_FAVORITE_NAME_ITERATOR);
		return dontUse;
	}
	
	public void setFavoriteName(int iterator, String value) {		
		this.dataHelper.setString(GBPreferenceManager.FAVORITE_NAME_ITERATOR + iterator, value);
	}
	
	public String getBitmapUrlName(String bitmapLowRes) {
		// The key is the caller's string plus "_bitmap". An empty string means no URL name is
		// stored.
		final String dontUse = this.dataHelper.getString(bitmapLowRes + GBPreferenceManager.SUFFIX_BITMAP, GBPreferenceManager.DEFAULT_NO_SUFFIX_BITMAP);
		return dontUse;
	}
	
	public void setBitmapUrlName(String bitmapLowRes, String value) {		
		this.dataHelper.setString(bitmapLowRes + GBPreferenceManager.SUFFIX_BITMAP, value);
	}
	
	public String getPushToken() {
		final String dontUse = this.dataHelper.getString(GBPreferenceManager.PUSH_TOKEN, GBPreferenceManager.DEFAULT_NO_PUSH_TOKEN);
		return dontUse;
	}
	
	public void setPushToken(String value) {
		this.dataHelper.setString(GBPreferenceManager.PUSH_TOKEN, value);
	}

	public ArrayList<String> getBeaconsDetectionFiltersUuids() {
		// Unlike waypoints and saved searches, this defaults to null, so callers must handle a
		// null list.
		return this.dataHelper.getStringArray(GBPreferenceManager.BEACONS_DETECTION_FILTER_UUIDS, null);
	}
	
	public void setBeaconsDetectionFiltersUuids(ArrayList<String> uuids) {
		this.dataHelper.setStringArray(GBPreferenceManager.BEACONS_DETECTION_FILTER_UUIDS, uuids);
	}

	public ArrayList<Integer> getBeaconsDetectionFiltersMajors() {
		// This also defaults to null when nothing is stored.
		return this.dataHelper.getIntegerArray(GBPreferenceManager.BEACONS_DETECTION_FILTER_MAJORS, null);
	}
	
	public void setBeaconsDetectionFiltersMajors(ArrayList<Integer> majors) {
		this.dataHelper.setIntegerArray(GBPreferenceManager.BEACONS_DETECTION_FILTER_MAJORS, majors);
	}
	
	public float getDiscount() {
		// The int default -1 is widened, so a missing discount reads as -1.0f.
		return this.dataHelper.getFloat(GBPreferenceManager.DISCOUNT, DEFAULT_NO_DISCOUNT);
	}
	
	public void setDiscount(float value) {
		this.dataHelper.setFloat(GBPreferenceManager.DISCOUNT, value);
	}
	
	public boolean getPushRegistry() {
		return this.dataHelper.getBoolean(GBPreferenceManager.PUSH_REGISTRY, DEFAULT_NO_PUSH_REGISTRY);
	}
	
	public void setPushRegistry(boolean value) {
		this.dataHelper.setBoolean(GBPreferenceManager.PUSH_REGISTRY, value);
	}
	
	public boolean getInitPushNotification() {
		return this.dataHelper.getBoolean(GBPreferenceManager.INIT_PUSH_NOTIFICATION, DEFAULT_NO_INIT_PUSH_NOTIFICATION);
	}
	
	public void setInitPushNotification(boolean value) {
		this.dataHelper.setBoolean(GBPreferenceManager.INIT_PUSH_NOTIFICATION, value);
	}

	public int getTranslationVersion() {
		return this.dataHelper.getInt(GBPreferenceManager.TRANSLATION_VERSION, 0);
	}
	
	public void setTranslationVersion(int value) {
		this.dataHelper.setInt(GBPreferenceManager.TRANSLATION_VERSION, value);
	}

	public boolean getGpsRegistry() {
		return this.dataHelper.getBoolean(GBPreferenceManager.GPS_REGISTRY, DEFAULT_NO_GPS_REGISTRY);
	}
	
	public void setGpsRegistry(boolean value) {
		this.dataHelper.setBoolean(GBPreferenceManager.GPS_REGISTRY, value);
	}
	
	public boolean getInitSucceeded() {
		return this.dataHelper.getBoolean(GBPreferenceManager.INIT_SUCCEDED, DEFAULT_NO_INIT_SUCCEEDED);
	}
	
	public void setInitDataCharges(boolean value) {
		this.dataHelper.setBoolean(GBPreferenceManager.INIT_DATA_CHARGES, value);
	}
	
    public boolean getInitDataCharges() {
        return this.dataHelper.getBoolean(GBPreferenceManager.INIT_DATA_CHARGES, DEFAULT_NO_INIT_DATA_CHARGES);
    }
	
	public void setInitSucceeded(boolean value) {
		this.dataHelper.setBoolean(GBPreferenceManager.INIT_SUCCEDED, value);
	}
	
	/**
	 * This overload reads the flag but returns nothing. Use getInitSucceeded() to get the value.
	 */
	public void getInitSucceeded(boolean value) {
		this.dataHelper.getBoolean(GBPreferenceManager.INIT_SUCCEDED, DEFAULT_NO_INIT_SUCCEEDED);
	}
	
	public boolean getShowedBarcodeWarning() {
		return this.dataHelper.getBoolean(GBPreferenceManager.SHOWED_BARCODE_WARNING, DEFAULT_NO_SHOWED_BARCODE_WARNING);
	}
	
	public void setShowedBarcodeWarning(boolean value) {
		this.dataHelper.setBoolean(GBPreferenceManager.SHOWED_BARCODE_WARNING, value);
	}
	
	public boolean getBubblePopSoundOn() {
		return this.dataHelper.getBoolean(GBPreferenceManager.BUBBLE_POP_SOUND_ON, DEFAULT_NO_BUBBLE_POP_SOUND);
	}

	public void setBubblePopSoundOn(boolean isOn) {
		this.dataHelper.setBoolean(GBPreferenceManager.BUBBLE_POP_SOUND_ON, isOn);
	}
	
	public boolean getStartMessages() {
		return this.dataHelper.getBoolean(GBPreferenceManager.START_MESSAGES, DEFAULT_DO_NOT_START_MESSAGES);
	}

	public void setStartMessages(boolean value) {
		this.dataHelper.setBoolean(GBPreferenceManager.START_MESSAGES, value);
	}

	public void setHasInited(boolean hasInited) {
		this.dataHelper.setBoolean(GBPreferenceManager.HAS_INITED, hasInited);	
	}
	
	public boolean getHasInited() {
		// Uses a literal false as its default instead of a named default constant.
		final boolean dontUse = this.dataHelper.getBoolean(GBPreferenceManager.HAS_INITED, false);
		return dontUse;
    }
	
	public boolean getSpinToWinSoundOn() {
		return this.dataHelper.getBoolean(GBPreferenceManager.SPIN_WIN_SOUND_ON, DEFAULT_NO_SPIN_WIN_SOUND);
	}

	public void setSpinToWinSoundOn(boolean isOn) {
		this.dataHelper.setBoolean(GBPreferenceManager.SPIN_WIN_SOUND_ON, isOn);
	}

	public boolean getSocialMediaCheckIn(String name) {
		// The key is the caller's name plus "_checkin". It is false when absent.
		boolean dontUse = this.dataHelper.getBoolean(name + GBPreferenceManager.SUFFIX_CHECKIN, GBPreferenceManager.DEFAULT_NO_SUFFIX_CHECKIN);
		return dontUse;
	}
	
	public void setSocialMediaCheckIn(String name, boolean value) {
		this.dataHelper.setBoolean(name + GBPreferenceManager.SUFFIX_CHECKIN, value);
	}

	public boolean getAmenitySearchFilterCheck(String name) {
		// The key is the caller's name plus "_check". It is false when absent.
		boolean dontUse = this.dataHelper.getBoolean(name + GBPreferenceManager.SUFFIX_CHECK, GBPreferenceManager.DEFAULT_NO_SUFFIX_CHECK);
		return dontUse;
	}
	
	public void setAmenitySearchFilterCheck(String name, boolean value) {
		this.dataHelper.setBoolean(name + GBPreferenceManager.SUFFIX_CHECK, value);
	}
	
	public void setRoutingApplyFilters(boolean value) {
		this.dataHelper.setBoolean(GBPreferenceManager.ROUTING_APPLY_FILTERS, value);
	}

	public boolean getRoutingApplyFilters() {
		return this.dataHelper.getBoolean(GBPreferenceManager.ROUTING_APPLY_FILTERS, GBPreferenceManager.DEFAULT_NO_ROUTING_APPLY_FILTERS);
	}
	
	public void setVibrate(boolean vibrate) {
		this.dataHelper.setBoolean(GBPreferenceManager.VIBRATE, vibrate);
	}

	public boolean getVibrate() {
		return this.dataHelper.getBoolean(GBPreferenceManager.VIBRATE, GBPreferenceManager.DEFAULT_NO_VIBRATE);
	}

	public boolean getSidebarOpenedByUserState() {
		return this.dataHelper.getBoolean(GBPreferenceManager.SIDEBAR_OPENED_BY_USER, GBPreferenceManager.DEFAULT_SIDEBAR_OPENED_BY_USER);
	}
	
	public void setSidebarOpenedByUserState(boolean value) {
		this.dataHelper.setBoolean(GBPreferenceManager.SIDEBAR_OPENED_BY_USER, value);
	}
	
	public void setAppInForeground(boolean value) {
		this.dataHelper.setBoolean(GBPreferenceManager.APP_IN_FOREGROUND, value);
	}

	public boolean getAppInForeground() {
		return this.dataHelper.getBoolean(GBPreferenceManager.APP_IN_FOREGROUND, GBPreferenceManager.DEFAULT_NO_APP_IN_FOREGROUND);
	}
	
	public ArrayList<String> getSavedSearches() {	
		// The list is stored newest first. A new empty list is returned when nothing is stored.
		final ArrayList<String> dontUse = this.dataHelper.getStringArray(GBPreferenceManager.SAVED_SEARCHES, new ArrayList<String>());
		return dontUse;	
	}
	
	public void setSavedSearches(ArrayList<String> newSearch) {
		this.dataHelper.setStringArray(GBPreferenceManager.SAVED_SEARCHES, newSearch);	
	}
	
	/**
	 * Moves the search to the front and removes any case-insensitive duplicate. For example,
	 * ["b","a","c","d","e"] plus "A" drops "a" and gives ["A","b","c","d","e"]. Adding "f" to a
	 * full list with no match drops the last entry "e" and gives ["f","b","c","d","a"]-style
	 * ordering with "f" first.
	 */
	public void updateSavedSearches(String newSearch) {
		// Returns without changes when VerifyFields.isNull judges the search empty.
		if(VerifyFields.isNull(newSearch)) return;
		
		ArrayList<String> latestSearches = getSavedSearches();
		// remove it if present
		int foundAt = -1;
		for (int i = 0; i < latestSearches.size(); i++) {
			// Null entries are skipped. Only the first case-insensitive match is removed, so an
			// earlier duplicate left by setSavedSearches would remain.
			if (latestSearches.get(i) != null && latestSearches.get(i).equalsIgnoreCase(newSearch)) {
				foundAt = i;
				break;
			}			
		}
		
		if (foundAt >= 0) {
			latestSearches.remove(foundAt);
		}
		// remove last item on list if attaching would exceed list size
		if (latestSearches.size() == SAVED_SEARCHES_LENGTH) {
			latestSearches.remove(SAVED_SEARCHES_LENGTH - 1);
		}
		latestSearches.add(0, newSearch);
				
		setSavedSearches(latestSearches);
	}
	
	/**
	 * The generic accessors take any key string and use the DEFAULT_GENERIC_ defaults. They can
	 * also read or overwrite keys used by the named accessors.
	 */
	public boolean getBoolean(String keyValue) {
		return this.dataHelper.getBoolean(keyValue, DEFAULT_GENERIC_BOOLEAN);
	}
	
	public void setBoolean(String keyValue, boolean value) {
		this.dataHelper.setBoolean(keyValue, value);		
	}
	
	public String getString(String keyValue) {
		return this.dataHelper.getString(keyValue, DEFAULT_GENERIC_STRING);
	}
	
	public void setString(String keyValue, String value) {
		this.dataHelper.setString(keyValue, value);		
	}
	
	public int getInteger(String keyValue) {
		return this.dataHelper.getInt(keyValue, DEFAULT_GENERIC_INTEGER);
	}
	
	/**
	 * Lets the caller choose the default instead of DEFAULT_GENERIC_INTEGER.
	 */
	public int getInteger(String keyValue, int defaultValue) {
		return this.dataHelper.getInt(keyValue, defaultValue);
	}
	
	public void setInteger(String keyValue, int value) {
		this.dataHelper.setInt(keyValue, value);		
	}
	
	/**
	 * Copies plain values from the default SharedPreferences into dataHelper. Each old value is
	 * read with this class's own default, so a missing old key writes that default into the new
	 * store. It must run before tryPostInitPreferenceMigration on the same instance, because that
	 * method deletes the keys snapshotted here.
	 */
	public void tryPreInitPreferenceMigration() {
		SharedPreferences oldPreferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        // When DEVICE_ID is absent the method returns before taking the snapshot, and
        // allPreferences stays as it was.
        if (!oldPreferences.contains(GBPreferenceManager.DEVICE_ID)) {
        	// not requiring preference upgrade since it is not existing
        	return;
        }
		// The snapshot is taken first, so the later cleanup deletes exactly the keys that exist at
		// this point, both migrated and unmigrated ones.
		storeOldPreferences(oldPreferences);
	
		// -- migrate stored values
		// migrate device id
		setDeviceId(oldPreferences.getString(GBPreferenceManager.DEVICE_ID, DEFAULT_NO_DEVICE_ID));
		
		// migrate PIN number
		setPinNumber(oldPreferences.getString(GBPreferenceManager.PIN_NUMBER, DEFAULT_NO_PIN_NUMBER));
		
		// migrate Password 2
		setPassword2(oldPreferences.getString(GBPreferenceManager.PASSWORD_2, DEFAULT_NO_PASSWORD_2));
		
		// migrate Game Name
		setGameName(oldPreferences.getString(GBPreferenceManager.GAME_NAME, DEFAULT_NO_GAME_NAME));
		
		// migrate Game Password
		setGamePassword(oldPreferences.getString(GBPreferenceManager.GAME_PASSWORD, DEFAULT_NO_GAME_PASSWORD));
		
		// migrate imageCacheKeyPrefix
		setImageCacheKeyPrefix(oldPreferences.getString(GBPreferenceManager.IMAGE_CACHE_KEY_PREFIX, DEFAULT_NO_IMAGE_CACHE_PREFIX));		
				
		// migrate name
		// migrate email
		// migrate phone
		setName(oldPreferences.getString(GBPreferenceManager.NAME, DEFAULT_NO_NAME));
		setEmail(oldPreferences.getString(GBPreferenceManager.EMAIL, DEFAULT_NO_EMAIL));
		setPhone(oldPreferences.getString(GBPreferenceManager.PHONE, DEFAULT_NO_PHONE));		

		// migrate mode
		setMode(oldPreferences.getString(GBPreferenceManager.MODE, DEFAULT_NO_MODE));
		
		// migrate pushRegistry
		setPushRegistry(oldPreferences.getBoolean(GBPreferenceManager.PUSH_REGISTRY, DEFAULT_NO_PUSH_REGISTRY));
		
		// migrate gpsRegistry
		setGpsRegistry(oldPreferences.getBoolean(GBPreferenceManager.GPS_REGISTRY, DEFAULT_NO_GPS_REGISTRY));
		
		// migrate initPushNotification
		setInitPushNotification(oldPreferences.getBoolean(GBPreferenceManager.INIT_PUSH_NOTIFICATION, DEFAULT_NO_INIT_PUSH_NOTIFICATION));
		
		// migrate initDataCharges
        setInitDataCharges(oldPreferences.getBoolean(GBPreferenceManager.INIT_DATA_CHARGES, DEFAULT_NO_INIT_DATA_CHARGES));

		// migrate showedBarcodeWarning
		setShowedBarcodeWarning(oldPreferences.getBoolean(GBPreferenceManager.SHOWED_BARCODE_WARNING, DEFAULT_NO_SHOWED_BARCODE_WARNING));
		
		// migrate bubblePopSound
		setBubblePopSoundOn(oldPreferences.getBoolean(GBPreferenceManager.BUBBLE_POP_SOUND_ON, DEFAULT_NO_BUBBLE_POP_SOUND));

		// migrate spinAndWinSound
		setSpinToWinSoundOn(oldPreferences.getBoolean(GBPreferenceManager.SPIN_WIN_SOUND_ON, DEFAULT_NO_SPIN_WIN_SOUND));
		
		// migrate routingApplyFilters
		setRoutingApplyFilters(oldPreferences.getBoolean(GBPreferenceManager.ROUTING_APPLY_FILTERS, DEFAULT_NO_ROUTING_APPLY_FILTERS));
		
		// migrate birthdate
		setBirthdateInMilliseconds(oldPreferences.getLong(GBPreferenceManager.BIRTHDATE, -1));

		// migrate like app date and times
		setLikeAppDate(oldPreferences.getLong(GBPreferenceManager.LIKE_APP_DATE, 0));
		// The social network key is copied as a long with the same -1 default as
		// getSocialMediaKey.
		setSocialMediaKey(oldPreferences.getLong(GBPreferenceManager.SOCIAL_NETWORK_KEY, -1));
		setLikeAppTimes(oldPreferences.getInt(GBPreferenceManager.LIKE_APP_TIMES, 0));
		
		// This reads the app settings' kilometers value, so GBApplication's settings must already
		// be loaded before pre-init migration.
		migrateDistancePreference(oldPreferences);
	
		migrateFavoritesPreferences(oldPreferences);
		
		migrateCodes(oldPreferences);
		
		// keys may be saved with wrong type in the past leading to crashes, lets clear that up now
		migrateMemberNumber(oldPreferences);
		// keys may be saved with wrong type in the past leading to crashes, lets clear that up now
		migrateFuelPreference(oldPreferences);
		
		// Runs after the fuel migration. The two use separate old keys, "CurrentBrand" and
		// "fuel_preference".
		migrateCurrentBrand(oldPreferences);

		// The old value is parsed with Integer.parseInt. Unlike the fuel and brand migrations, no
		// exception is caught here.
		migrateConfigurationNumber(oldPreferences);

		migrateGameId(oldPreferences);
	}
	
	/**
	 * Copies values keyed by names from the init response, then deletes the old keys. Call it only
	 * after the init response payload is loaded and after tryPreInitPreferenceMigration has run on
	 * this instance, since clearOldPreferences relies on the snapshot in allPreferences.
	 */
	public void tryPostInitPreferenceMigration() {
		SharedPreferences oldPreferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        // This is the same DEVICE_ID check as in pre-init migration. After the cleanup below
        // removes DEVICE_ID from the old store, both migrations return here, unless the key is
        // written there again.
        if (!oldPreferences.contains(GBPreferenceManager.DEVICE_ID)) {
        	// not requiring preference upgrade since it is not existing
        	return;
        }
        // additional steps which are only safe to process after initialization
        
        // migrate socialMediaCheckIn
		migrateSocialMediaCheckin(oldPreferences);
		
		// migrate amenitySearchFilterCheck
		migrateAmenitySearchFilterCheck(oldPreferences);
		
		// clean up
		clearOldPreferences(oldPreferences);
		return;
	}

	/**
	 * Removes each snapshotted key from the old store in one editor, then commits synchronously.
	 * The boolean result of commit is not checked. Keys added to the old store after the snapshot
	 * are not removed, and allPreferences is empty afterwards.
	 */
	private void clearOldPreferences(SharedPreferences oldPreferences) {
		SharedPreferences.Editor editor = oldPreferences.edit();
		@SuppressWarnings({ "rawtypes" })
		Iterator iterator = this.allPreferences.entrySet().iterator();
		while(iterator.hasNext()) {
			@SuppressWarnings("rawtypes")
			Map.Entry pairs = (Map.Entry)iterator.next();
			editor.remove(pairs.getKey().toString());		
			iterator.remove(); // avoids a ConcurrentModificationException
		}
		editor.commit();
	}

	private void storeOldPreferences(SharedPreferences oldPreferences) {
		// SharedPreferences.getAll returns every key with its boxed value of whatever type it was
		// stored as.
		this.allPreferences = oldPreferences.getAll();
	}

	private void migrateDistancePreference(SharedPreferences oldPreferences) {
		// The default is an empty string, so a user with no old setting does not match the
		// kilometers text.
		String distanceString = oldPreferences.getString(GBPreferenceManager.DISTANCE_STRING, GBPreferenceManager.DEFAULT_NO_DISTANCE_STRING);
		// Any stored value other than the exact kilometers text, including the empty default,
		// leads to setDistance(1).
		if(distanceString.equals(GBApplication.getInstance().getAppSettings().getKilometers())) {
			// our distance is "Kilometers"
			setDistance(0);
		} else {
			setDistance(1);
		}
	}

	/**
	 * Copies each indexed favorite and its name, then writes the count last. A missing old count
	 * of 0 copies nothing and sets the length to 0.
	 */
	private void migrateFavoritesPreferences(SharedPreferences oldPreferences) {
		int favoritesLength = oldPreferences.getInt(GBPreferenceManager.FAVORITES_LENGTH, GBPreferenceManager.DEFAULT_NO_FAVORITES_LENGTH);
		for(int i=0; i<favoritesLength; i++) {
			setFavorite(i, oldPreferences.getInt(GBPreferenceManager.FAVORITE_ITERATOR + i, 0));
			setFavoriteName(i, oldPreferences.getString(GBPreferenceManager.FAVORITE_NAME_ITERATOR + i, GBPreferenceManager.DEFAULT_NO_FAVORITE_NAME_ITERATOR));
		}
		setFavoritesLength(favoritesLength);		
	}

	/**
	 * Copies code_0 through code_(number-1). A missing old code is copied as null because
	 * DEFAULT_NO_CODE_ITERATOR is null.
	 */
	private void migrateCodes(SharedPreferences oldPreferences) {
		final int number = oldPreferences.getInt(GBPreferenceManager.CODES_NUM, GBPreferenceManager.DEFAULT_NO_CODES);
		for (int i = 0; i < number; i++) {
			// migrate codesOrdered number i			
			setCodeForCredits(i, oldPreferences.getString(GBPreferenceManager.CODE_ITERATOR + i, GBPreferenceManager.DEFAULT_NO_CODE_ITERATOR));
		}
		setCodesNum(number);	
	}

	private void migrateSocialMediaCheckin(SharedPreferences oldPreferences) {
		GBApplication application = GBApplication.getInstance();
		// The init response payload and its social media list must be present, or this line
		// throws. Only names currently in that list are migrated, and other old check-in keys are
		// lost at cleanup.
		int length = application.getGlobalVars().initResponse.getPayload().getSocialMedia().size();
		for(int i=0; i<length; i++) {
			String name = application.getGlobalVars().initResponse.getPayload().getSocialMedia().get(i).getName();
			setSocialMediaCheckIn(name, oldPreferences.getBoolean(name + GBPreferenceManager.SUFFIX_CHECKIN, DEFAULT_NO_SUFFIX_CHECKIN));
		}
	}
	
	private void migrateAmenitySearchFilterCheck(SharedPreferences oldPreferences) {
		GBApplication application = GBApplication.getInstance();
		// A null amenity group list counts as zero groups. Each group's own filter list is used
		// without a null check.
		List<FilterGroup> amenityFilters = application.getGlobalVars().initResponse.getPayload().getFilterGroups().getAmenities();
		int length = amenityFilters == null ? 0 : amenityFilters.size();	
		// get values for our current/local amenity search checkboxes to save them
		for(int j=0; j<length; j++) {
			List<FeatureFilter> filtersList = amenityFilters.get(j).getFilters();
			for(int k=0; k<filtersList.size(); k++) {
				// Filters are keyed by display name, so two filters with the same display name
				// share one stored flag.
				String name = filtersList.get(k).getDisplayName();
				// store amenity stored state			
				setAmenitySearchFilterCheck(name, oldPreferences.getBoolean(name + GBPreferenceManager.SUFFIX_CHECK, GBPreferenceManager.DEFAULT_NO_SUFFIX_CHECK));
			}
		}
	}

	/**
	 * Prefers the string already under MEMBER_NUMBER in the old store. When VerifyFields.isNull
	 * judges it empty, the legacy key is read as a long. For example, legacy 12345 becomes
	 * "12345", and a missing legacy key becomes "-1". The result is always written, even when
	 * unchanged.
	 */
	private void migrateMemberNumber(SharedPreferences oldPreferences) {
        String memberNumberString = oldPreferences.getString(GBPreferenceManager.MEMBER_NUMBER, GBPreferenceManager.DEFAULT_NO_MEMBER_NUMBER);	
        if (VerifyFields.isNull(memberNumberString)) {
        	try {
        		// SharedPreferences.getLong throws ClassCastException when the key holds a string,
        		// and the catch below then reads it as a string.
        		long memberNumber = oldPreferences.getLong(GBPreferenceManager.MEMBER_NUMBER_LEGACY, GBPreferenceManager.DEFAULT_NO_MEMBER_NUMBER_LEGACY);
        		memberNumberString = Long.toString(memberNumber);        			
        	} catch (ClassCastException e) {
				// the legacy member number was stored as a string
				memberNumberString = oldPreferences.getString(GBPreferenceManager.MEMBER_NUMBER_LEGACY, GBPreferenceManager.DEFAULT_NO_MEMBER_NUMBER);
			}
        }
        setMemberNumber(memberNumberString);         
	}
	
	/**
	 * The legacy fuel value is a string, such as "2", which becomes 2. An int stored under that
	 * key (ClassCastException) or a non-numeric string falls back to DEFAULT_FUEL_ALL.
	 */
	private void migrateFuelPreference(SharedPreferences oldPreferences) {
		try {
			String fuelPreferenceString = oldPreferences.getString(GBPreferenceManager.FUEL_PREFERENCE_LEGACY, Integer.toString(GBPreferenceManager.DEFAULT_FUEL_ALL));
			setFuelPreference(Integer.parseInt(fuelPreferenceString));
		} catch (ClassCastException e) {
			setFuelPreference(GBPreferenceManager.DEFAULT_FUEL_ALL);
		} catch (NumberFormatException e) {
			setFuelPreference(GBPreferenceManager.DEFAULT_FUEL_ALL);
		}
	}
	
	/**
	 * Same pattern as the fuel migration: the "CurrentBrand" string is parsed to an int. Wrong
	 * type or bad text falls back to DEFAULT_NO_BRAND.
	 */
	private void migrateCurrentBrand(SharedPreferences oldPreferences) {
		try {
			String currentBrandString = oldPreferences.getString(GBPreferenceManager.CURRENT_BRAND_LEGACY, Integer.toString(GBPreferenceManager.DEFAULT_NO_BRAND));
			setCurrentBrand(Integer.parseInt(currentBrandString));
		} catch (ClassCastException e) {
			setCurrentBrand(GBPreferenceManager.DEFAULT_NO_BRAND);
		} catch (NumberFormatException e) {
			setCurrentBrand(GBPreferenceManager.DEFAULT_NO_BRAND);
		}
	}
	
	private void migrateConfigurationNumber(SharedPreferences oldPreferences) {
	    // The old value is read as a string. If it is missing, "0" is parsed, giving 0.
	    String configurationNumberString = oldPreferences.getString(GBPreferenceManager.CONFIGURATION_NUMBER, Integer.toString(DEFAULT_NO_CONFIGURATION_NUMBER));
	    setVersionNumber(Integer.parseInt(configurationNumberString));
	}
	
	private void migrateGameId(SharedPreferences oldPreferences) {
        // The game id stays a string. A missing id becomes DEFAULT_NO_GAME_ID, "-1".
        String currentGameIdString = oldPreferences.getString(GBPreferenceManager.GAME_ID, GBPreferenceManager.DEFAULT_NO_GAME_ID);
        setGameId(currentGameIdString);      
	}
}
