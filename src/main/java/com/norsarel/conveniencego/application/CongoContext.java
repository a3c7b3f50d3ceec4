/*
 * Holds one shared, process-wide store for the state of a fuel and store sale, from site lookup
 * through payment to fueling and receipt. getInstance creates the single instance lazily;
 * init(Context) must run before the methods that use the context, preferences, service or
 * managers, and setCongoConfig must be called before any profile-dependent lookup. clearContext
 * resets only the per-transaction fields, so configuration, the service, card selections and
 * caches survive between sales. Card and fuel-amount selections are mirrored into a
 * SharedPreferences file, so they outlive the process when no user profile is required. Sale items
 * are JSON objects whose integer "price" values are kept summed in a running total.
 */
package com.norsarel.conveniencego.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.util.SparseBooleanArray;

import com.norsarel.conveniencego.CongoConfig;
import com.norsarel.conveniencego.CongoUserProfileImpl;
import com.norsarel.conveniencego.congo.model.Company;
import com.norsarel.conveniencego.congo.model.poll.TransactionLineItemSummary;
import com.norsarel.conveniencego.congo.model.profile.ICard;
import com.norsarel.conveniencego.congo.model.profile.PaymentCard;
import com.norsarel.conveniencego.congo.model.profile.RewardCard;
import com.norsarel.conveniencego.congo.service.CongoServiceImpl;
import com.norsarel.conveniencego.congo.service.ICongoService;
import com.norsarel.conveniencego.model.CongoUserLocationManager;
import com.norsarel.conveniencego.model.ErrorManager;
import com.norsarel.conveniencego.model.ImagesManager;
import com.norsarel.conveniencego.profile.managers.PaymentManager;
import com.norsarel.conveniencego.profile.managers.RewardManager;
import com.norsarel.conveniencego.util.MenuData;
import com.norsarel.conveniencego.util.PaymentOptionItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @class This is a Singleton class that insures that anything that affects the current Transaction
 * context will be available through out the lifetime of a transaction or this app activity
 *
 */
public class CongoContext {

    private final String TAG = CongoContext.class.getSimpleName();
    /**
     * The single instance handed out by getInstance; destroy sets it back to null so the next
     * getInstance builds a fresh, uninitialised one.
     */
    private static CongoContext congoContext = null;

    private HashMap<String, String> locationMap;
    private String currentTabTagPayPOS;
    private HashMap<String, String> transactionMap;
    private List<PaymentOptionItem> payments;
    private HashMap<String, String> saleMap;
    private MenuData menuData;
    private List<JSONObject> saleitems;
    /**
     * Running sum of the "price" of every item in saleitems, kept in step by the add and remove
     * methods rather than recomputed.
     */
    private int saleTotal;
    private String totalInCents = "'";
    private String receipt;
    private boolean startedPolling;

    private ICongoService congoService;

    private String pumpNumber;
    private String storeExternalID;

    private String companyCode;
    private String tagId;
    private String appId;
    private String appVersion;

    private long startFueling;
    private long endFueling;
    /**
     * Per-sale counter that clearContext resets to 1; sale items carry it under "mobileLineNumber"
     * and carwash codes are keyed by it.
     */
    private int mobileLineNumber;

    private final String sdkVersion = "2.2.5.2";

	private boolean pollingServiceRunning;
    private final String platform = "AndroidPhone";
    private boolean canPrintReceipt = true;

    private boolean showResumeDialog = false;

    public final static int SWIPE_CARD = 1;
    private long expireItemTime;

    // This is just set to trigger if swipe card is used from inline or account center
    private boolean swipeCard;
    // This is set if SSA has already been shown to the user
    private boolean ssaHasShownSwipeCard;

    /**
     * Default base address for the service; setCongoConfig replaces it when the config supplies
     * one, and both init and setCongoConfig build the service from the current value.
     */
    private String serverAddress = "https://mobile.service.example";
    private final String uri = "/api/Mobile/";
	private final String hostHeader = CongoSDKConfig.host;
    public static final int URL_PARAMS_MAX = 2;
    /**
     * Upper bound for pollRequestTries checked by retriedPoll.
     */
    private final int POLL_REQ_TRY = 10;
    public static final String TAG_ID_PARAM = "tagID";
    public static final String COMPANY_PARAM = "Company";

    private boolean hasMenuData;
    private CongoUserLocationManager congoUserLocationManager;

    private CongoUserProfileImpl congoProfile;

    private HashMap<String, String> askYesNoMap;
    private HashMap<String, String> askNumericMap;
    /**
     * Carwash serial numbers keyed by the sale line number they belong to; getCarwashText formats
     * at most two of them.
     */
    private HashMap<Integer,String> carwashCodes;
    private String carwashText;
    public List<String> labGATrackerApp;
    public List<String> releaseGATrackerApp;
    private Context context;
    private ErrorManager errorManager;
    private boolean registeredSDK;

    public static final String CONGO_COMPANY = "CONGO";
    public static final String DEFAULT_COMPANY = "defaultCompany";
    private boolean adsClosed;
    private String urlScanned;

    private int AskYesNoQID;
    private boolean demoSite;
    private TransactionLineItemSummary tranItemsSummary;
    private int pollRequestTries;
    private boolean wasQRCodeScanned = true;
    private Company company;
    /**
     * Opened by init; the card and fuel-amount selections read and write here, and several of
     * those methods dereference it without a null check.
     */
    private SharedPreferences mSharePreferences;
    private int fuelAmountSelection;
    private RewardCard rewardCardSelection;
    private ICard paymentCardSelection;
    private ImagesManager imagesManager;

    private final int adDuration = 3000;
    private CongoConfig congoConfig;
    private ICard paymentCardSelectedPayPOS;
    private RewardCard rewardCardSelectedPayPOS;
    /**
     * Record which image IDs have been cached; each stored value is true, and removal deletes the
     * key instead of storing false.
     */
    private SparseBooleanArray paymentCache;
    private SparseBooleanArray rewardCache;

    private CongoContext() {
        //prevent creation of objects
    }

    /**
     * Creates the instance on first call and returns the same one afterwards; the instance still
     * needs init before use.
     */
    public static CongoContext getInstance() {
        if (congoContext == null)
            congoContext = new CongoContext();

        return congoContext;
    }

    /**
     * Also tears down the ImagesManager singleton, so a later init obtains a new one.
     */
    public static void destroy(){
        ImagesManager.destroy();
        congoContext = null;
    }

    /**
     * The steps run in order inside one try: clearContext first, then the managers, preferences
     * and service. If any step throws, the exception is logged and swallowed, so every field after
     * the failing step stays as it was, possibly null.
     */
    public void init(Context ctx) {
        try {
            this.context = ctx;

            clearContext();

            errorManager = ErrorManager.getInstance();
            errorManager.init(ctx);

            congoUserLocationManager = CongoUserLocationManager.getInstance(ctx);

            imagesManager = ImagesManager.getInstance(ctx);

            // Goes through the static instance rather than this. Because clearContext just
            // replaced locationMap with an empty map, FilePrefix is absent here and the name
            // resolves to "GENERIC_USER_PREF".
            mSharePreferences = ctx.getSharedPreferences(congoContext.getSharedPreferencesName(), Context.MODE_PRIVATE);

            // Uses the current serverAddress, so an address set earlier by setCongoConfig is kept
            // when init runs afterwards.
            congoService = new CongoServiceImpl(serverAddress, uri, hostHeader);

            carwashCodes = new HashMap<Integer, String>();
            labGATrackerApp = new ArrayList<String>();
            releaseGATrackerApp = new ArrayList<String>();

            // it is used to store cards Ids that are cached
            paymentCache = new SparseBooleanArray();
            rewardCache = new SparseBooleanArray();

        } catch (Exception e) {
            Log.e(TAG, "error", e);
        }
    }

    /**
     * Resets only per-transaction state: fresh empty maps and lists, a zero sale total, cleared
     * fueling timestamps, line number back to 1 and poll tries to 0. Config, service, selections,
     * caches, carwash codes and pump/store identifiers are left untouched.
     */
    public void clearContext() {
        try {
            // transaction state
            startedPolling = false;
            carwashText = null;
            pollingServiceRunning = false;

            askYesNoMap = new HashMap<String, String>();
            askNumericMap = new HashMap<String, String>();
            locationMap = new HashMap<String, String>();

            transactionMap = new HashMap<String, String>();
            payments = new ArrayList<PaymentOptionItem>();

            saleMap = new HashMap<String, String>();

            menuData = new MenuData();

            saleitems = new ArrayList<JSONObject>();
            saleTotal = 0;
            receipt = "";
            startFueling = 0;
            endFueling = 0;
            expireItemTime = 0;
            mobileLineNumber = 1;

            adsClosed = false;
            fuelAmountSelection = 0;

            tranItemsSummary = null;

            demoSite = false;

            pollRequestTries = 0;

            swipeCard = false;

            showResumeDialog = false;
        } catch (Exception e) {
            Log.e(TAG, "error", e);
        }
    }


    /**
     * Hands out the stored profile only while the config requires one, otherwise null even if a
     * profile was set; congoConfig must already be set.
     */
    public CongoUserProfileImpl getCongoProfile() {
    	
        if (congoConfig.isUserProfileRequired()) {
            return congoProfile;
        } else {
            return null;
        }
    }

    public void setCongoProfile(CongoUserProfileImpl userProfile) {
        congoProfile = userProfile;
    }

    public boolean usedCongoProfile() {
        return congoConfig.isUserProfileRequired();
    }

    public CongoConfig getCongoConfig() {
        return congoConfig;
    }

    /**
     * Rebuilding the service here means any ICongoService obtained earlier through getService
     * still points at the old address.
     */
    public void setCongoConfig(CongoConfig congoConfig) {
        this.congoConfig = congoConfig;
        // the host's setting, when it gives one, names the store server
        if (congoConfig.getServerAddress() != null) {
            serverAddress = congoConfig.getServerAddress();
            congoService = new CongoServiceImpl(serverAddress, uri, hostHeader);
        }
    }

    public ImagesManager getImagesManager() {
        return imagesManager;
    }

    public int getAdDuration() {
        return adDuration;
    }

    public void setRegisteredSDK(boolean registered) {
        this.registeredSDK = registered;
    }

    public boolean isRegisteredSDK() {
        return registeredSDK;
    }

    public void setShowResumeDialog(boolean showResumeDialog) {
        this.showResumeDialog = showResumeDialog;
    }

    public boolean isShowResumeDialog() {
        return showResumeDialog;
    }

    /**
     * A new card may be added only in the no-profile mode, the inverse of isUserProfileRequired.
     */
    public boolean showAddNewCard() {
        return (!congoConfig.isUserProfileRequired());
    }

    /**
     * True while the counter is at most 10, so with the reset to 0 in clearContext it stays true
     * for 11 increments and turns false on the twelfth.
     */
    public boolean retriedPoll() {
        return (pollRequestTries <= POLL_REQ_TRY);
    }

    /**
     * Synchronized so that concurrent callers incrementing the counter do not lose updates; reads
     * in retriedPoll are not synchronized.
     */
    public synchronized void incrementPollTry() {
        pollRequestTries++;
    }

    public boolean isDemoSite() {
        return demoSite;
    }

    public void setDemoSite(boolean demoSite) {
        this.demoSite = demoSite;
    }

    public TransactionLineItemSummary getTranItemsSummary() {
        return tranItemsSummary;
    }

    public void setTranItemsSummary(TransactionLineItemSummary tranItemsSummary) {
        this.tranItemsSummary = tranItemsSummary;
    }

    /**
     * Writes to its own preferences file named "CONGO_COMPANY" under key "defaultCompany",
     * separate from the per-store file; nothing is written while companyCode is null.
     */
    public void saveDefaultCompanySP() {
        if (companyCode != null) {
            SharedPreferences sp = context.getSharedPreferences("CONGO_COMPANY", Context.MODE_PRIVATE);
            sp.edit().putString(DEFAULT_COMPANY, companyCode).commit();
        }
    }

    public List<String> getLabGATrackerApp() {
        return labGATrackerApp;
    }

    public List<String> getReleaseGATrackerApp() {
        return releaseGATrackerApp;
    }

    /**
     * Picks the remote prefix from the location's FilePrefix, falling back to the company code,
     * then points the image manager at files inside the app cache directory. For prefix "ABC" the
     * header becomes <cacheDir>/ABC/header.png. Paths are set only when appId is "CONGO" and a
     * prefix was found; appId must be non-null.
     */
    public void loadDrawables(){
        String remoteFilePrefix = null;
        if((locationMap != null) && (locationMap.get("FilePrefix") != null)) {
            remoteFilePrefix = locationMap.get("FilePrefix");
        } else if (company != null && company.getCode() != null){
            remoteFilePrefix = company.getCode();
        }


        if((appId.equals("CONGO")) && (remoteFilePrefix != null)) {
            String _path = context.getCacheDir().toString();
            String backgroundfilepath = _path + "/" + remoteFilePrefix + "/background.jpg";
            String startscreenfilepath = _path + "/" + remoteFilePrefix + "/start_screen.png";
            String headerfilepath = _path + "/" + remoteFilePrefix + "/header.png";

            imagesManager.setBackgroundPath(backgroundfilepath);
            imagesManager.setHeaderPath(headerfilepath);
            imagesManager.setStartScreenPath(startscreenfilepath);
        }
    }


    /**
     * Any SiteOrderingState value other than "PublicLive" counts as a lab site; a missing key or
     * missing map counts as live.
     */
    public boolean isCurrentSiteLab(){

        if(locationMap != null) {
            if ((locationMap.get("SiteOrderingState") !=null) && (!locationMap.get("SiteOrderingState").equals("PublicLive"))) {
                return true;
            }
        }

        return false;

    }

    public static String getSDKVersion(){
        return "2.2.5.2";
    }
    
    public String getCurrentTabTagPayPOS() {
		return currentTabTagPayPOS;
	}

	public void setCurrentTabTagPayPOS(String currentTabTagPayPOS) {
		this.currentTabTagPayPOS = currentTabTagPayPOS;
	}

	public void addPaymentCache(int imageID){
		paymentCache.put(imageID, true);
	}
	
	public void removePaymentCache(int imageID){
		paymentCache.delete(imageID);
	}
	
	public void addRewardCache(int imageID){
		rewardCache.put(imageID, true);
	}
	
	public void removeRewardCache(int imageID){
		rewardCache.delete(imageID);
	}	

	/**
	 * Returns null both when the cache was never created and when it is empty, so callers test for
	 * null instead of checking size.
	 */
	public SparseBooleanArray getPaymentCache() {
		return (paymentCache!=null && paymentCache.size()>0? paymentCache : null);
	}

	public SparseBooleanArray getRewardCache() {
		return (rewardCache!=null && rewardCache.size()>0? rewardCache : null);
	}	
	
	public RewardCard getRewardCardSelectedPayPOS() {
		return rewardCardSelectedPayPOS;
	}

	public void setRewardCardSelectedPayPOS(RewardCard rewardCardSelectedPayPOS) {
		this.rewardCardSelectedPayPOS = rewardCardSelectedPayPOS;
	}

	public ICard getPaymentCardSelectedPayPOS() {
		return paymentCardSelectedPayPOS;
	}

	public void setPaymentCardSelectedPayPOS(ICard paymentCardSelectedPayPOS) {
		this.paymentCardSelectedPayPOS = paymentCardSelectedPayPOS;
	}
	
	public ICongoService getService(){
		return congoService;
	}

    public void setSwipeCard(boolean swipeCard) {
        this.swipeCard = swipeCard;
    }

    public boolean isSwipeCard() {
        return swipeCard;
    }

    public void setSSAHasShownSwipeCard(boolean ssaHasShownSwipeCard) {
        this.ssaHasShownSwipeCard = ssaHasShownSwipeCard;
    }

    public boolean ssaHasShownSwipeCard() {
        return ssaHasShownSwipeCard;
    }

    public boolean isAdsClosed() {
        return adsClosed;
    }

    public void setAdsClosed(boolean adsClosed) {
        this.adsClosed = adsClosed;
    }
    /**
     * Resolution order: the in-memory selection, then the profile's default reward card when a
     * profile is required, then the ID stored under "rewardSelection" looked up through
     * RewardManager. Only the preferences path caches its result in rewardCardSelection. Any
     * exception is logged and yields null.
     */
    public RewardCard getRewardCardSelection() {
        try {
            if (rewardCardSelection != null) {
                return rewardCardSelection;
            }

            if (congoConfig.isUserProfileRequired()) {
                if (congoProfile != null) {
                    return (RewardCard) congoProfile.getDefaultRewardCard();
                }
            }else if (mSharePreferences.contains("rewardSelection")){
                // The ID is stored as a long and narrowed to int for the lookup.
                int rewardCardId = (int) mSharePreferences.getLong("rewardSelection", 0);
                rewardCardSelection = RewardManager.getInstance(context).getById(rewardCardId);
                return rewardCardSelection;
            }
        } catch (Exception e) {
            Log.e(TAG, "error", e);
        }

        return null;
    }

    /**
     * Looks only at the in-memory field, so a selection that exists only in preferences or as the
     * profile default reports false until getRewardCardSelection loads it.
     */
    public boolean isRewardCardSelected() {
        return ((rewardCardSelection != null));
    }

    public Company getCompany() {
        return company;
    }

    public void setCompany(Company company) {
        this.company = company;
    }

    public void removeAllCarwash() {
        carwashCodes = new HashMap<Integer, String>();
    }

    /**
     * The store's FilePrefix, upper-cased with all whitespace removed, names the preferences file;
     * for example "My Store" becomes "MYSTORE". Without a prefix the shared generic file is used.
     */
    public String getSharedPreferencesName() {
        if (locationMap != null) {
            String storeKey = locationMap.get("FilePrefix");
            if (storeKey != null) {
                return storeKey.toUpperCase(Locale.US).replaceAll("\\s", "");
            }
        }

        return "GENERIC_USER_PREF";
    }

    /**
     * Same derivation as getSharedPreferencesName with a "DOWNLOAD_PREF_" prefix, so "My Store"
     * gives "DOWNLOAD_PREF_MYSTORE".
     */
    public String getSharedPreferencesDownloadName() {
        if (locationMap != null) {
            String storeKey = locationMap.get("FilePrefix");
            if (storeKey != null) {
                return "DOWNLOAD_PREF_" + storeKey.toUpperCase(Locale.US).replaceAll("\\s", "");
            }
        }

        return "GENERIC_DOWNLOAD_PREF";
    }


    /**
     * Only the exact value "YES" enables loyalty; "yes", a missing key or an empty map all return
     * false.
     */
    public boolean isCurrentSiteLoyaltyEnable(){

        if (locationMap!=null && !locationMap.isEmpty()){
            String loyaltyEnabled = locationMap.get("LoyaltyEnabled");
            if (loyaltyEnabled!=null && loyaltyEnabled.equals("YES")){
                return true;
            }
        }

        return false;
    }

    /**
     * Persists the card's internal ID, which getRewardCardSelection later reads back when no
     * in-memory selection is present; the card is dereferenced whenever preferences are open.
     */
    public void setRewardCardSelection(RewardCard card) {
        this.rewardCardSelection = card;
        if(mSharePreferences != null) {
            mSharePreferences.edit().putLong("rewardSelection", rewardCardSelection.getInternalId()).commit();
        }
    }

    /**
     * Same resolution order as getRewardCardSelection, except that the preferences path needs both
     * "paymentSelection" and "paymentType". The stored type picks the lookup: "payment" goes to
     * PaymentManager, "reward" to RewardManager, and any other value leaves the result as whatever
     * was cached, normally null.
     */
    public ICard getPaymentCardSelection() {
        try {
            if (paymentCardSelection != null) {
                return paymentCardSelection;
            }

            if (congoConfig.isUserProfileRequired()) {
                if (congoProfile != null) {
                    return congoProfile.getDefaultPaymentCard();
                }
            } else if (mSharePreferences.contains("paymentSelection") && mSharePreferences.contains("paymentType")){
                int id = (int) mSharePreferences.getLong("paymentSelection", 0);

                if (mSharePreferences.getString("paymentType", "").equals("payment")){
                    paymentCardSelection = PaymentManager.getInstance(context).getById(id);
                }else if (mSharePreferences.getString("paymentType", "").equals("reward")){
                    paymentCardSelection = RewardManager.getInstance(context).getById(id);
                }
                return paymentCardSelection;
            }
        } catch (Exception e) {
            Log.e(TAG, "error", e);
        }

        return null;
    }

    /**
     * A null card removes only "paymentSelection"; the old "paymentType" stays, but
     * getPaymentCardSelection needs both keys, so the stored selection is still ignored. Each edit
     * commits on its own, so the ID and the type are written in separate synchronous commits.
     */
    public void setPaymentCardSelection(ICard card) {
        this.paymentCardSelection = card;
        if(mSharePreferences != null) {
        	if (card == null){
        		mSharePreferences.edit().remove("paymentSelection").commit();
        	} else {
        		mSharePreferences.edit().putLong("paymentSelection", card.getId()).commit();
        		
        		// A card that is neither PaymentCard nor RewardCard keeps whatever type was stored
        		// before.
        		if (card instanceof PaymentCard){
                    mSharePreferences.edit().putString("paymentType", "payment").commit();
                }else if (card instanceof RewardCard){
                    mSharePreferences.edit().putString("paymentType", "reward").commit();
                }
        	}
        }
    }

    public String getPaymentType(){
        if(mSharePreferences != null && mSharePreferences.contains("paymentType")) {
            return mSharePreferences.getString("paymentType", null);
        }

        return null;
    }
    
    public void setPaymentType(String paymentType) {
        if(mSharePreferences != null) {
            mSharePreferences.edit().putString("paymentType", paymentType).commit();
        }
    }

    /**
     * Reads the stored amount on every call and refreshes the field from it; when the key is
     * absent it returns 0 even if the field holds a value. Requires init to have opened the
     * preferences.
     */
    public int getFuelAmountSelection() {
        int tempFuelAmount = 0;
        if (mSharePreferences.contains("fuelAmountSelection")){
            fuelAmountSelection = mSharePreferences.getInt("fuelAmountSelection", 0);
            tempFuelAmount = fuelAmountSelection;
        }
        return tempFuelAmount;
    }

    public void setFuelAmountSelection(int amount) {
        this.fuelAmountSelection = amount;
        if(mSharePreferences != null) {
            mSharePreferences.edit().putInt("fuelAmountSelection", amount).commit();
        }
    }

    /**
     * Returns the AccountLength of the first validation rule of the first option whose name
     * matches; the inner loop returns on its first pass. With no matching option, or an option
     * without rules, the result is Integer.MAX_VALUE, meaning no length limit. A missing or
     * non-numeric AccountLength makes parseInt throw out of this method.
     */
    public int getMaxSizeCardText(String selectedItem){
        List<PaymentOptionItem> paymentList = getPaymentsData();
        for (int k=0;k < paymentList.size();k++){
            if(selectedItem.equals( paymentList.get(k).getName())){
                List<HashMap<String, String>> validationRules = paymentList.get(k).getValidationRules();
                for (int i = 0; i < validationRules.size(); i++) {
                    String accountLength = validationRules.get(i).get("AccountLength");
                    return Integer.parseInt(accountLength);
                }
            }
        }

        return Integer.MAX_VALUE;
    }

    /**
     * Only the first option whose name matches is checked; once its rules are exhausted the method
     * returns false without looking at later options with the same name.
     */
    public boolean checkValidationRules(String selectedItem, String accountNumber) {


        List<PaymentOptionItem> paymentList = getPaymentsData();
        for (int k=0;k < paymentList.size();k++){
            if(!selectedItem.equals( paymentList.get(k).getName()))continue;


            List<HashMap<String, String>> validationRules = paymentList.get(k).getValidationRules();
            for (int i = 0; i < validationRules.size(); i++) {

                HashMap<String, String> validationRule = validationRules.get(i);
                String accountLength = validationRule.get("AccountLength");
                String accountRangeStart = validationRule.get("AccountRangeStart");
                String accountRangeEnd = validationRule.get("AccountRangeEnd");

                // A rule applies only when the account number length equals AccountLength exactly;
                // then as many leading digits as AccountRangeStart has are compared with the
                // inclusive range. Example: rule length 16, start "400000", end "499999"; account
                // "4123456789012345" has length 16, its first six digits give 412345, which lies
                // in range, so the result is true.
                if(accountNumber.length() == Integer.parseInt(accountLength)){

                    int startLen = accountRangeStart.length();
                    int accIntBinValue = Integer.parseInt(accountNumber.substring(0, startLen));
                    if(accIntBinValue >= Integer.parseInt(accountRangeStart) && accIntBinValue <= Integer.parseInt(accountRangeEnd)){


                        return true;
                    }

                }
            }

            return false;
        }

        return false;
    }


    /**
     * A second code for the same line number replaces the first.
     */
    public void addCarWashCode(Integer mobileLineNumber, String serialNumber) {
        carwashCodes.put(mobileLineNumber, serialNumber);
    }
    
    public void removeCarWashCode(Integer mobileLineNumber) {
        carwashCodes.remove(mobileLineNumber);
    }

    /**
     * Lists at most two codes, in HashMap iteration order rather than insertion order, each
     * preceded by a space and followed by a comma. With more than two codes " See receipt" is
     * appended, so the trailing comma stays; with one or two it is trimmed. For codes A, B, C the
     * text is "Carwash codes(s):  A, B, See receipt"; for only A it is "Carwash codes(s):  A". The
     * result is also kept in carwashText.
     */
    public String getCarwashText() {
        if (carwashCodes.size() > 0) {
            int cwCodeReceiptCounter = 0;
            carwashText = "Carwash codes(s): ";
            for (String serialNumber : carwashCodes.values()) {
            	if (cwCodeReceiptCounter == 2)
            		break;
                cwCodeReceiptCounter++;
                carwashText += " " + serialNumber + ",";
            }
            if (carwashCodes.size() > 2)
            	carwashText += " See receipt";
            if (carwashText != null && carwashText.charAt(carwashText.length() - 1) == ',') {
                carwashText = carwashText.substring(0, carwashText.length() - 1);
            }
            return carwashText;
        } else {
            return "";
        }
    }

    /**
     * Returns the map's live values view, so later adds and removes show through it.
     */
    public Collection<String> getCarwashCodes(){
        return carwashCodes.values();
    }
    
    public Context getContext() {
        return context;
    }

    public int getMobileLineNumber() {
        return mobileLineNumber;
    }

    public void incrementMobileLineNumber() {
        mobileLineNumber++;
    }

    public CongoUserLocationManager getCongoUserLocationManager() {
        return congoUserLocationManager;
    }

    public String getUrlScanned() {
        return urlScanned;
    }

    public void setUrlScanned(String urlScanned) {
        this.urlScanned = urlScanned;
    }

    public String getStoreExternalID() {
        return storeExternalID;
    }

    public void setStoreExternalID(String storeExternalID) {
        this.storeExternalID = storeExternalID;
    }

    public String getPumpNumber() {
        return pumpNumber;
    }

    public void setPumpNumber(String pumpNumber) {
        this.pumpNumber = pumpNumber;
    }

    public boolean getWasQRCodeScanned() {
        return wasQRCodeScanned;
    }

    public void setWasQRCodeScanned(boolean wasQRCodeScanned) {
        this.wasQRCodeScanned = wasQRCodeScanned;
    }

    public String getPlatform() {
        return platform;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public boolean isPollingServiceRunning() {
        return pollingServiceRunning;
    }

    public void setPollingServiceRunning(boolean pollingServiceRunning) {
        this.pollingServiceRunning = pollingServiceRunning;
    }
    
    public boolean isStartedPolling() {
        return startedPolling;
    }

    public void setStartedPolling(boolean startedPolling) {
        this.startedPolling = startedPolling;
    }
    
    public ErrorManager getErrorManager() {
        return errorManager;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    /**
     * Concatenates the base address with "/api/Mobile/" without checking for a duplicate slash.
     */
    public String getServerURL() {
        return serverAddress + uri;
    }

    public String getHostHeader() {
        return hostHeader;
    }

    public void setAskYesNoQID(int questionCode) {
        this.AskYesNoQID = questionCode;
    }

    public int getAskYesNoQID() {
        return AskYesNoQID;
    }

    public HashMap<String, String> getAskNumericMap() {
        return askNumericMap;
    }

    public void setAskNumericMap(HashMap<String, String> askNumericMap) {
        this.askNumericMap = askNumericMap;
    }

    public HashMap<String, String> getAskYesNoMap() {
        return askYesNoMap;
    }

    public void setAskYesNoMap(HashMap<String, String> askYesNoMap) {
        this.askYesNoMap = askYesNoMap;
    }

    public void setCanPrint(boolean canPrint) {
        this.canPrintReceipt = canPrint;
    }

    public Boolean canPrint() {
        return this.canPrintReceipt;
    }

    public boolean hasMenuData() {
        return hasMenuData;
    }

    public void sethasMenuData(boolean hasMenuData) {
        this.hasMenuData = hasMenuData;
    }

    public HashMap<String, String> getLocationData() {
        return locationMap;
    }

    public void setLocationData(HashMap<String, String> locationMap) {
        this.locationMap = locationMap;
    }

    public HashMap<String, String> getTransactionData() {
        return transactionMap;
    }

    public void setTransactionData(HashMap<String, String> transactionMap) {
        this.transactionMap = transactionMap;
    }

    /**
     * Merges into the existing map, overwriting values for keys already present; the current map
     * must be non-null, which clearContext ensures.
     */
    public void appendToTransactionData(HashMap<String, String> transactionMap) {
        this.transactionMap.putAll(transactionMap);
    }

    public List<PaymentOptionItem> getPaymentsData() {
        return payments;
    }

    public void setPaymentsData(List<PaymentOptionItem> payments) {
        this.payments = payments;
    }

    /**
     * Returns the first option whose name equals optionName, or null when none does.
     */
    public PaymentOptionItem findPaymentOption(String optionName) {
        for (PaymentOptionItem paymentOptionItem : payments) {
            if (paymentOptionItem.getName().equals(optionName)) {
                return paymentOptionItem;
            }
        }
        return null;
    }

    public HashMap<String, String> getSaleData() {
        return saleMap;
    }

    public void setSaleData(HashMap<String, String> saleMap) {
        this.saleMap = saleMap;
    }

    public MenuData getMenuData() {
        return menuData;
    }

    public void setMenuData(MenuData menuData) {
        this.menuData = menuData;
    }

    public List<JSONObject> getSaleItems() {
        return saleitems;
    }

    public int getNumSaleItems() {
        return saleitems.size();
    }

    /**
     * Get the last sale item in progress
     *
     * @return the last sale item
     */
    public JSONObject getLastItem() {
        if (!saleitems.isEmpty()) {
            int lastItemIndex = this.saleitems.size() - 1;
            return this.saleitems.get(lastItemIndex);
        } else
            return null;
    }

    /**
     * Add a sale item to the current sale
     *
     * @param item
     */
    public void addSaleItem(JSONObject item) {
        // The item is added even when it has no integer "price"; in that case the exception is
        // printed and saleTotal is left unchanged.
        saleitems.add(item);
        try {
            saleTotal += item.getInt("price");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Remove the last one
     */
    public void removeLastSaleItem() {
        // If the last item has no readable price the total is left unchanged but the item is still
        // removed.
        if (!saleitems.isEmpty()) {
            int lastItemIndex = this.saleitems.size() - 1;
            try {
                int price = saleitems.get(lastItemIndex).getInt("price");
                saleTotal -= price;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            saleitems.remove(lastItemIndex);
        }
    }

    /**
     * Returns -1 both for an empty sale and when the last item lacks an integer
     * "mobileLineNumber".
     */
    public int getLastMobileLineNumber() {
        int lastmobileLineNumber = -1;
        try {
            if (!saleitems.isEmpty()) {
                int lastItemIndex = this.saleitems.size() - 1;
                lastmobileLineNumber = saleitems.get(lastItemIndex).getInt("mobileLineNumber");
            }
        } catch (Exception e) {

        }

        return lastmobileLineNumber;
    }

    /**
     * sets the beingRemoved flag for a Congo Sale Item
     */
    public void setBeingRemoved(int mobileLineNumber, boolean removed) {
        // Marks only the first item with the given line number; an item without a readable line
        // number before it ends the search through the exception.
        try {
            for (JSONObject saleItem : this.saleitems) {
                if (saleItem.getInt("mobileLineNumber") == (mobileLineNumber)) {
                    saleItem.put("beingRemoved", removed);
                    break;
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * return the beingRemoved flag for a Congo Sale Item
     */
    public boolean isBeingRemoved(int mobileLineNumber) {
        // getBoolean is reached only for an item whose line number matches; if that item has no
        // "beingRemoved" key the exception ends the search and false is returned.
        try {
            for (JSONObject saleItem : saleitems) {
                if (saleItem.getInt("mobileLineNumber") == mobileLineNumber && saleItem.getBoolean("beingRemoved"))
                    return true;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     Remove a selected item from the sale based on the item's mobile line number
     */
    public void removeByMobileLineNumber(int mobileLineNumber) {

        // The index is counted during the loop and the removal done afterwards, because removing
        // from the list inside the for-each would throw ConcurrentModificationException. If the
        // matching item has no readable price, getInt throws before itemFound is set, so neither
        // the list nor the total changes.
        try {
            int index = 0;
            boolean itemFound = false;
            for (JSONObject saleItem : this.saleitems) {
                if (saleItem.getInt("mobileLineNumber") == mobileLineNumber) {
                    saleTotal -= saleItem.getInt("price");
                    itemFound = true;
                    break;
                }
                index++;
            }
            if (itemFound)
                saleitems.remove(index);
        } catch (Exception e) {
            //do nothing
        }
    }

    /**
     * Remove all sale items from the list
     */
    public void removeAllSaleItems() {

        // Replacing the list rather than clearing it leaves any list handed out earlier by
        // getSaleItems holding the old items.
        saleitems = new ArrayList<JSONObject>();
        saleTotal = 0;
    }

    public int getSaleTotal() {
        return saleTotal;
    }

    public void setTotalInCents(String totalInCents) {
        this.totalInCents = totalInCents;
    }

    /**
     * @return the required payment value in cents
     */
    public String getTotalInCents() {
        return totalInCents;
    }

    public String getReceipt() {
        return receipt;
    }

    public void setReceipt(String receiptText) {
        this.receipt = receiptText;
    }

    /* Return the fuelingStatus
     * @param true if the fueling process has been already started but not completed.
    */
    public boolean checkFuelingStatus() {
        // Fueling counts as in progress only when a start time is recorded and no end time is;
        // clearContext zeroes both.
        return ((startFueling != 0) && (endFueling == 0));
    }

    public boolean checkStartedFueling() {
        return (startFueling > 0);
    }

    public boolean checkFinishedFueling() {
        return (endFueling > 0);
    }

    public long getStartFueling() {
        return startFueling;
    }

    public long getEndFueling() {
        return endFueling;
    }

    public long getExpireItemTime() {
        return expireItemTime;
    }

    public void setExpireItemTime(long expireItemTime) {
        this.expireItemTime = expireItemTime;
    }

    public void setStartFueling(boolean isNow) {

        // Stores the current time in epoch milliseconds; false resets to 0, which the check
        // methods read as not started.
        if (isNow)
            this.startFueling = new Date().getTime();
        else
            this.startFueling = 0;
    }

    public void setEndFueling(boolean isNow) {

        if (isNow)
            this.endFueling = new Date().getTime();
        else
            this.endFueling = 0;
    }

    /**
     * Refuses cloning so that no second instance can be produced from the one getInstance returns.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }

}
