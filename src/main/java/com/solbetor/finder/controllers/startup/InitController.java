/*
 * Runs app start-up: it decides whether to fetch fresh init data from the server or replay the
 * last saved init response JSON from preferences. Either path ends in querySuccess, which stores
 * configuration, device id, cache settings, beacon filters and trimmed filter lists in preferences
 * and global vars. It then reports initSuccess or initFailed to the InitListener, unless a
 * server-sent action opens a dialog whose buttons decide later. Each web init also starts a
 * configurations query, retried once on error, and a strings query starts when the stored
 * translation version is out of date. The constructor runs setVariables, so startInitialization is
 * the entry point and cancel stops a pending web init query.
 */
package com.solbetor.finder.controllers.startup;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;

import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.controllers.ToastFactory;
import com.solbetor.finder.controllers.commands.AppSectionController;
import com.solbetor.finder.entities.filters.DetectionFilters;
import com.solbetor.finder.entities.filters.FeatureFilter;
import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.payloads.InitPayload;
import com.solbetor.finder.entities.queries.responses.payloads.RetrieveStringsPayload;
import com.solbetor.finder.entities.queries.responses.wrappers.InitResponse;
import com.solbetor.finder.entities.queries.responses.wrappers.RetrieveStringsResponse;
import com.solbetor.finder.entities.slides.Slides;
import com.solbetor.finder.entities.unsorted.Beacons;
import com.solbetor.finder.entities.unsorted.Brand;
import com.solbetor.finder.entities.unsorted.SocialMedia;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.objects.models.events.InitAppEvent;
import com.solbetor.finder.objects.models.events.InitSlidesEvent;
import com.solbetor.finder.queries.BaseQuery;
import com.solbetor.finder.queries.ConfigurationsQuery;
import com.solbetor.finder.queries.InitQuery;
import com.solbetor.finder.queries.RetrieveStringsQuery;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.screens.home.MainScreen;
import com.solbetor.finder.ui.dialogs.CustomDialog;
import com.solbetor.finder.ui.dialogs.SafeDialog;
import com.solbetor.finder.utils.LanguageUtils;
import com.solbetor.finder.utils.LogUtils;
import com.solbetor.finder.utils.VerifyFields;
import com.solbetor.finder.utils.cache.CacheManagement;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.io.Reader;
import java.io.StringReader;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as the QueryCallback for the init, configurations and strings queries, and tells their
 * results apart by callback code.
 */
public class InitController implements QueryCallback {

    /**
     * Action codes parsed from the payload's action string. Only 0 and 1 have handling; any other
     * code reaching triggerPostInitAction shows an error toast.
     */
    private static final int INIT_ACTION_SHOW_MESSAGE_AND_CONTINUE = 0;
    private static final int INIT_ACTION_SHOW_MESSAGE_AND_QUIT = 1;

    private final StandardActivity standardActivity;
    private final InitListener listener;

    private InitQuery initQuery;
    private InitResponse initResponse;

    /**
     * Copied from MainScreen.isRunning at construction. When true, startInitializingApplication
     * skips the web query unless sleep was exceeded or a re-init is forced, and then sets
     * hasFinished, which makes processInit skip its callbacks.
     */
    private boolean wasSuccessfullyInited = false;
    private boolean hasFinished = false;
    private boolean isForcedReinit = false;
    private boolean isInitializing = false;
    /**
     * True only during the querySuccess call made by startLocalInitialization, so that a
     * processing failure throws instead of being reported to the listener.
     */
    private boolean isLocalInit = false;

    private GBApplication application;
    private GBPreferenceManager prefs;
    private ConfigurationsController configurationsController;

    /**
     * Counts configurations query starts, including retries. With one web init, a first error
     * starts a second attempt; a second error stops, because 2 is not below 2.
     */
    private int configurationsQueryAttempts = 0;

    public InitController(final InitListener listener, final Bundle extras, final StandardActivity standardActivity) {
        this.listener = listener;
        this.standardActivity = standardActivity;
        setVariables(extras);
    }

    /**
     * A null bundle or a missing key reads as false for both "forced_reinit" and "start messages".
     * The global failed and quitting flags are cleared so earlier runs don't affect this one.
     */
    protected void setVariables(final Bundle extras) {
        application = GBApplication.getInstance();
        prefs = new GBPreferenceManager(standardActivity);
        configurationsController = new ConfigurationsController();

        wasSuccessfullyInited = MainScreen.isRunning;

        isForcedReinit = extras != null && extras.getBoolean("forced_reinit");
        prefs.setStartMessages(extras != null && extras.getBoolean("start messages"));

        application.getGlobalVars().failedInit = false;
        application.getGlobalVars().quitingApp = false;

        resetBadTokenCount();
    }

    /**
     * Sets the bad token count to -1 unless this is a forced re-init.
     */
    private void resetBadTokenCount() {
        if (!isForcedReinit) {
            application.getAppSettings().addSetting("BadTokenNumber", -1);
        }
    }

    /**
     * isInitializing is set before either branch so that cancel can stop the web init query once
     * it exists.
     */
    public void startInitialization() {
        isInitializing = true;
        if (isWebInitializationNeeded()) {
            startWebInitialization();
        } else {
            startLocalInitialization();
        }
    }

    private void startWebInitialization() {
        startInitializingApplication();
        EventBus.getDefault().post(new InitAppEvent());
    }

    private void startLocalInitialization() {
        // Parsing and all processing run synchronously inside the try. Both a JSON error and the
        // IllegalStateException from processInit therefore fall back to web initialization.
        final String lastInitResponse = prefs.getLastInitResponse();

        final Gson gson     = BaseQuery.getGsonInstance();
        final Reader reader = new StringReader(lastInitResponse);

        try {
            final InitResponse res = gson.fromJson(reader, new TypeToken<InitResponse>(){}.getType());
            isLocalInit = true;
            // 25 is the callback code that querySuccess routes to processInitResponse, so the
            // cached response takes the same path as a fresh one.
            querySuccess(25, res);
        } catch (Exception ex) {
            // Cleared before the fallback so that processing of the web response reports failures
            // through the listener instead of throwing.
            isLocalInit = false;
            startWebInitialization();
        } finally {
            isLocalInit = false;
        }
    }

    /**
     * Checks whether the application has fallen into sleep for longer than the threshold, marked
     * by an existing sleep time and the time when it waked up crossing that threshold.
     *
     * @return true if the sleep timeout was exceeded, otherwise returns false
     */
    private boolean sleepTimeExceeded() {
        // A sleepTime of zero or below means no sleep was recorded. Example: maxSleepTime 600000
        // and sleepTime 1000000; at time 1700000, 1700000 - 600000 = 1100000 > 1000000, so the
        // timeout counts as exceeded.
        return application.getGlobalVars().sleepTime > 0
                && Calendar.getInstance().getTimeInMillis()
                - application.getAppSettings().getMaxSleepTime() > application.getGlobalVars().sleepTime;
    }

    private void resetSleepTimeout() {
        application.getGlobalVars().sleepTime = -1;
    }

    private void clearCache() {
        if (CacheManagement.isCacheExpired(prefs)) {
            CacheManagement.clearCache(standardActivity, prefs);
        }
    }

    private void setImageCacheVersion() {
        CacheManagement.setImageCacheVersion(prefs);
    }

    private void setImageCacheKeyPrefix(final String imageCacheKeyPrefix) {
        prefs.setImageCacheKeyPrefix(imageCacheKeyPrefix);
    }

    private void handleInitActions() {
        // The action string is parsed as a double and truncated, so "1.0" gives 1. A non-numeric
        // value throws, and wasInitSuccessful catches that as a processing failure.
        final int action = (int) Double.parseDouble(initResponse.getPayload().getAction());
        if (hasInitAction(action, initResponse.getPayload().getActionMessage())) {
            showInitMessage();
        }
    }

    /**
     * Called from the dialog buttons after processInit held back its callbacks. It marks init as
     * succeeded and notifies the listener, and afterInit runs again here.
     */
    private void continueInit(final int action) {
        triggerPostInitAction(action);
        setInitSuccess();
        application.getAppSettings().afterInit(standardActivity);
        listener.initSuccess();
    }

    public void startInitializingApplication() {
        // With no connection the listener gets initFailed and no query starts. On the shortcut
        // path, success is reported at once. The sleep stamp is reset on every path, so the next
        // sleep is measured from a fresh start.
        if (!wasSuccessfullyInited || sleepTimeExceeded() || isForcedReinit) {
            if (!standardActivity.checkConnection()) {
                listener.initFailed();
            } else {
                setDefaultPreferences();
                startInitQuery();
            }
        } else {
            listener.initSuccess();
            hasFinished = true;
        }
        resetSleepTimeout();
    }

    /**
     * Only the init query is cancelled; a configurations query already started keeps running.
     */
    public void cancel() {
        if (isInitializing) {
            if (initQuery != null) {
                initQuery.cancel();
                LogUtils.e(this.getClass().getSimpleName(), "Init Cancelled");
            }
        }
        isInitializing = false;
    }

    private void startInitQuery() {
        // The configurations query starts right after the init query, so both run at once and
        // report back through this object's callbacks.
        standardActivity.getDrawerController().reset();

        initQuery = new InitQuery(standardActivity, this);
        setInitLanguage(initQuery);
        initQuery.start();

        startBackgroundConfigurationsQuery();
    }


    private void startBackgroundConfigurationsQuery() {
        // Incremented on every start, including retries from queryError.
        configurationsQueryAttempts++;
        final ConfigurationsQuery query = new ConfigurationsQuery(standardActivity.getGBApplication(), this);
        query.start();
    }

    private void setInitLanguage(final InitQuery initQuery) {
        // An app that was already running keeps its stored language. Otherwise the query uses the
        // language LanguageUtils resolves.
        if (wasSuccessfullyInited) {
            GBPreferenceManager prefs = new GBPreferenceManager(application);
            initQuery.setLanguage(prefs.getLanguageUsed());
        } else {
            initQuery.setLanguage(LanguageUtils.getResolvedLanguage());
        }
    }

    private void showInitMessage() {
        final String  message = initResponse.getPayload().getActionMessage();
        final boolean shouldShowUpdateAppButton = initResponse.getPayload().isActionAppStoreLinkEnabled();
        final int action = (int) Double.parseDouble(initResponse.getPayload().getAction());

        // Action 0 with no app-store link gets a toast and does not block processInit. Action 1,
        // or any action with the link enabled, gets a dialog instead.
        if (!shouldShowUpdateAppButton && action != 1) {
            ToastFactory.showMessage(standardActivity, message, 1);
        } else {
            showInitActionRuleDialog(action, message, shouldShowUpdateAppButton);
        }
    }

    private void showInitActionRuleDialog(final int action, final String message, final boolean shouldShowUpdateAppButton) {
        // The dialog is built and shown in a runnable posted to the activity's handler rather than
        // directly from the response callback.
        standardActivity.getHandler().post(new Runnable() {
            @Override
            public void run() {
                final CustomDialog.Builder builder = buildInitActionRuleDialog(action, message, shouldShowUpdateAppButton);
                final SafeDialog alert = builder.create();
                alert.show();
            }
        });
    }

    /**
     * The positive, update button has an empty label and appears only when the app-store link is
     * enabled. For action 1 it opens section 20 and finishes the activity; otherwise it continues
     * init first and then opens section 20. The negative button reads "Continue" for action 0 and
     * "Exit" for action 1. Cancelling does what the action's negative choice does.
     */
    private CustomDialog.Builder buildInitActionRuleDialog(final int action, final String message, final boolean shouldShowUpdateAppButton) {
        CustomDialog.Builder builder = new CustomDialog.Builder(standardActivity);
        builder.setMessage(message);
        if (shouldShowUpdateAppButton) {
            builder.setPositiveButton("", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, final int whichButton) {
                    dialog.dismiss();
                    if(action == 1) {
                        new AppSectionController(standardActivity).clickedId(20, null);
                        standardActivity.finish();
                    } else {
                        continueInit(action);
                        new AppSectionController(standardActivity).clickedId(20, null);
                    }
                }
            });
        } else {
            builder.setPositiveButtonVisible(false);
        }

        if(action == 0) {
            builder.setNegativeButton("Continue", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, final int whichButton) {
                    dialog.dismiss();
                    continueInit(action);
                }
            });
        } else if (action == 1) {
            builder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, final int whichButton) {
                    dialog.dismiss();
                    standardActivity.finish();
                }
            });
        }
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(final DialogInterface dialog) {
                dialog.dismiss();
                if(action == 1) {
                    standardActivity.finish();
                } else {
                    continueInit(action);
                }
            }
        });
        builder.setID(-1, "InitPopup");
        return builder;
    }

    private void triggerPostInitAction(final int action) {
        // Runs before setInitSuccess in continueInit, so an unknown code shows the error toast but
        // init is still marked successful afterwards.
        switch (action) {
            case INIT_ACTION_SHOW_MESSAGE_AND_CONTINUE:
                break;

            case INIT_ACTION_SHOW_MESSAGE_AND_QUIT:
                application.getGlobalVars().quitingApp = true;
                standardActivity.finish();
                break;

            default:
                ToastFactory.showMessage(standardActivity, "initscreen|intial_screen_error", application.getAppSettings().getDefaultBrand());
        }
    }

    private boolean hasInitAction(final int action, final String message) {
        // Action 0 counts only with a non-null message, while action 1 always counts. For example,
        // action 0 with a null message shows nothing, but action 1 with a null message still shows
        // the dialog.
        return action == INIT_ACTION_SHOW_MESSAGE_AND_CONTINUE && !VerifyFields.isNull(message)
                || action == INIT_ACTION_SHOW_MESSAGE_AND_QUIT;
    }

    private boolean doesInitActionBlock() {
        final int action = (int) Double.parseDouble(initResponse.getPayload().getAction());
        // True for action 1, and for action 0 with the app-store link. For actions that reach
        // showInitMessage, these are the cases that show a dialog, and the dialog then owns the
        // listener callback.
        return action == INIT_ACTION_SHOW_MESSAGE_AND_QUIT ? true : action == INIT_ACTION_SHOW_MESSAGE_AND_CONTINUE && initResponse.getPayload().isActionAppStoreLinkEnabled();
    }

    private void storeBeaconsDetectionFilters() {
        // When beacons or their filters are absent, the previously stored UUIDs and majors stay
        // unchanged.
        final Beacons beacons = initResponse.getPayload().getBeacons();
        if (beacons != null) {
            final DetectionFilters filters = beacons.getDetectionFilters();
            if (filters != null) {
                prefs.setBeaconsDetectionFiltersUuids(filters.getUuids());
                prefs.setBeaconsDetectionFiltersMajors(filters.getMajors());
            }
        }
    }

    private void setDefaultPreferences() {
        // Runs before each web query, so an init that fails or is abandoned leaves the succeeded
        // flag false.
        prefs.setDiscount(-1);
        prefs.setInitSucceeded(false);
    }

    @Override
    public void querySuccess(int callback, final BaseResponse<? extends BasePayload> response) {
        // The activity sees every response first; a configurations response needs nothing more
        // here.
        standardActivity.querySuccess(callback, response);
        switch (callback) {
            case 25:
                processInitResponse((InitResponse) response);
                break;
            case ConfigurationsQuery.CALLBACK_CODE:
                break;
            case RetrieveStringsQuery.CALLBACK_CODE:
                processRetrieveStringsResponse((RetrieveStringsResponse) response);
                break;
            default:
                standardActivity.querySuccess(callback, response);
        }
    }

    @Override
    public void queryError(int callback, final BaseResponse<? extends BasePayload> response) {
        switch (callback) {
            case 25:
            case RetrieveStringsQuery.CALLBACK_CODE:
                // A failed init or strings query marks init as failed and ends initialization. A
                // failed configurations query is retried while fewer than two attempts have been
                // made.
                setInitFailed();
                listener.initFailed();
                isInitializing = false;
                break;
            case ConfigurationsQuery.CALLBACK_CODE:
                if(configurationsQueryAttempts < 2) {
                    startBackgroundConfigurationsQuery();
                }
                break;
            default:
                standardActivity.queryError(callback, response);
        }
    }

    @Override
    public void queryInvalidRequestSigningHash(int callback, final BaseResponse<? extends BasePayload> mResponse, final BaseQuery<? extends BasePayload, ? extends BaseRequest> query) {
        // Signing-hash failures for the init and strings queries go to the activity and end
        // initialization; those of the configurations query are ignored.
        switch (callback) {
            case 25:
            case RetrieveStringsQuery.CALLBACK_CODE:
                standardActivity.queryInvalidRequestSigningHash(callback, mResponse, query);
                isInitializing = false;
                break;
            case ConfigurationsQuery.CALLBACK_CODE:
                break;
            default:
                standardActivity.queryInvalidRequestSigningHash(callback, mResponse, query);
        }
    }

    @Override
    public Handler getHandler() {
        return standardActivity.getHandler();
    }

    private void processInitResponse(final InitResponse response) {
        initResponse = response;

        if (initResponse.getPayload() != null) {
            // Slides are posted and stored globally before processing, so they are in place even
            // if processing later fails.
            EventBus.getDefault().post(new InitSlidesEvent(initResponse.getPayload().getSlides()));
            updateSlides(initResponse.getPayload().getSlides());
            final String newLanguage = initResponse.getPayload().getAppliedLanguageCode();
            // A language change resets the translation version to 0. processInitResponse() treats
            // 0 as unknown, so it starts no strings query and just stores the current version.
            if (!newLanguage.equals(prefs.getLanguageUsed())) {
                prefs.setLanguageUsed(newLanguage);
                prefs.setTranslationVersion(0);
            }
        }
        processInit();

        saveInitInSharedPreferences(response);

        isInitializing = false;
    }

 private void processRetrieveStringsResponse(final RetrieveStringsResponse response) {
     final RetrieveStringsPayload retrieveResponse = response.getPayload();
     final ConfigurationsController configController = new ConfigurationsController();
     configController.storeVersion(retrieveResponse.getStrings(), "Strings");
     configController.storeConfigurationData(retrieveResponse.getStrings());
 }

    private void updateSlides(final Slides slides) {
        standardActivity.getGBApplication().getGlobalVars().slides = slides;
    }

    /**
     * Saves the last init response in SharedPreferences
     *
     * @param response Successful init response
     */
    private void saveInitInSharedPreferences(final BaseResponse<? extends BasePayload> response) {
        if (  response != null &&
              response.getResponseCode() == 1 &&
              !VerifyFields.isNull(response.getRawResponse())) {
            prefs.setLastInitDate(System.currentTimeMillis());

            final Thread saveInitThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    prefs.setLastInitResponse(response.getRawResponse());
                }
            });

            saveInitThread.start();
        }
    }

    private void processInit() {
        // When processing fails, failure is reported, or a cached init falls back to the web. When
        // the action blocks, neither listener callback is made here.
        if (!hasFinished && !application.getGlobalVars().quitingApp) {
            isInitializing = false;
            if (!wasInitSuccessful()) {
                // The throw unwinds into startLocalInitialization's catch, which starts web
                // initialization instead.
                if (isLocalInit) {
                    throw new IllegalStateException("Cached init could not be processed");
                }
                setInitFailed();
                listener.initFailed();
            } else if (!doesInitActionBlock()) {
                setInitSuccess();
                listener.initSuccess();
            }
        }
    }

    private boolean wasInitSuccessful() {
        // Any exception raised while processing, including one from a missing payload part, turns
        // into false here and is logged.
        boolean success = false;
        try {
            processInitResponse();
            success = true;
        } catch (Exception e) {
            LogUtils.e(this.getClass().getSimpleName(), "Init processing failed: " + e);
            success = false;
        }

        return success;
    }

    private void processInitResponse() {
        // Configurations are processed before afterInit and before the language lookup below, both
        // of which read settings filled in from them.
        application.getGlobalVars().initResponse = initResponse;
        clearCache();
        setDeviceId();
        configurationsController.processPayload(initResponse.getPayload().getMobileAppConfigurations(), initResponse.getPayload().getDefaultBrandId());
        setImageCacheVersion();
        setImageCacheKeyPrefix(initResponse.getPayload().getImageCacheKeyPrefix());

        storeBeaconsDetectionFilters();
        handleInitActions();
        setGlobalMessageCount(initResponse.getPayload());
        addAllToFuelFilters(initResponse.getPayload());
        removeUnfilterableBrands(initResponse.getPayload());
        addAllToBrandFilters(initResponse.getPayload());
        removeUnavailableSocialMediaTypes(initResponse.getPayload());
        application.getAppSettings().afterInit(standardActivity);

        final int textVersion = prefs.getTranslationVersion();
        final String language = prefs.getLanguageUsed();
        final int currentVersion = application.getAppSettings().getLanguages().getLanguage(language)
                .getTranslationVersionNumber();
        // Example: stored version 3 and current version 4 start a strings query, then 4 is stored.
        // A stored 0 starts no query and still stores 4.
        if (textVersion != 0 && textVersion != currentVersion) {
            final RetrieveStringsQuery query = new RetrieveStringsQuery(standardActivity, this, new BaseRequest());
            query.start();
        }

        prefs.setTranslationVersion(currentVersion);
    }

    private void setGlobalMessageCount(final InitPayload initPayload) {
        application.getGlobalVars().setMessageCount(initPayload.getMessageCount());
    }

    private void addAllToFuelFilters(final InitPayload payload) {
        // Changes the payload list in place. Global vars hold the same response object, so the
        // added "all fuel" entry at index 0 shows there too.
        payload.getFilterGroups().getFuelTypes().getFilters()
                .add(0, new FeatureFilter(application.getAppSettings().getAllFuel(), 0));
    }

    private void removeUnfilterableBrands(final InitPayload payload) {
        List<Brand> brands = payload.getBrands();

        // The index steps back after each removal so the element that shifts into slot i is
        // checked. Example: for [A, B, C] with A and B unfilterable, removing A leaves i at -1, so
        // the next pass checks B at 0.
        for (int i = 0; i < brands.size(); ++i) {
            Brand brand = brands.get(i);
            if (!brand.isFilterable()) {
                brands.remove(i);
                --i;
            }
        }
    }

    private void addAllToBrandFilters(final InitPayload payload) {
        // Added after unfilterable brands are removed, so the "all" entry is never subject to that
        // filter.
        payload.getBrands().add(0, new Brand(application.getAppSettings().getAllBrand(), 0));
    }

    private void removeUnavailableSocialMediaTypes(final InitPayload payload) {
        final List<SocialMedia> socialMediaTypes = payload.getSocialMedia();

        // The same step-back removal as for brands, keeping only available social media types.
        for (int i = 0; i < socialMediaTypes.size(); ++i) {
            final SocialMedia socialMedia = socialMediaTypes.get(i);
            if (!socialMedia.isAvailable()) {
                socialMediaTypes.remove(i);
                --i;
            }
        }
    }

    public void setDeviceId() {
        // The same device id goes both to preferences and to global vars.
        prefs.setDeviceId(initResponse.getPayload().getDeviceId());
        application.getGlobalVars().deviceID = initResponse.getPayload().getDeviceId();
    }

    public void setInitSuccess() {
        // Success also sets hasInited, while setInitFailed clears only the succeeded flag and
        // leaves hasInited as it was.
        prefs.setHasInited(true);
        prefs.setInitSucceeded(true);
    }

    public void setInitFailed() {
        prefs.setInitSucceeded(false);
    }

    public boolean isWebInitializationNeeded() {

        final long currentTimeStamp = java.util.Calendar.getInstance().getTimeInMillis();
        // Example: maxSleepTime 600000 at time 2000000 gives a threshold of 1400000. A last init
        // at 1500000 is recent enough, yet web init is still needed if MainScreen isn't running or
        // a re-init is forced. A last init below 1 means no init was ever saved.
        final long sleepThreshold = currentTimeStamp - GBApplication.getInstance().getAppSettings().getMaxSleepTime();
        final long lastInitTimeStamp = prefs.getLastInitDate();

        return lastInitTimeStamp < 1 //new/fresh install
                || sleepThreshold > lastInitTimeStamp
                || !MainScreen.isRunning
                || isForcedReinit;
    }

    /**
     * Callbacks may arrive later from the dialog buttons, and the paths that finish the activity
     * call neither method.
     */
    public interface InitListener {
        public void initSuccess();

        public void initFailed();
    }
}
