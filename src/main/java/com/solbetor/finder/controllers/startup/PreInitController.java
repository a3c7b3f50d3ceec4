/*
 * Runs the startup steps needed before the init call, then reports to its PreInitListener. The
 * constructor reads preferences and the opening toast message from the extras, and it initializes
 * configurations. startPreinitialization shows that message. It then either opens the birthdate
 * screen for result with request code 1 and waits, or runs the pre-init tasks at once, and
 * onActivityResult either resumes the tasks or reports cancellation. The tasks migrate
 * preferences, decide whether this is a first init, pick a distance unit, start the beacons
 * detector service, preload home and drawer images, and finally call preInitSuccess.
 */
package com.solbetor.finder.controllers.startup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.Intents;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.application.ImageCache;
import com.solbetor.finder.controllers.ToastFactory;
import com.solbetor.finder.controllers.cache.DrawerPreloader;
import com.solbetor.finder.controllers.cache.HomeGridPreloader;
import com.solbetor.finder.controllers.cache.HomeSlidesPreloader;
import com.solbetor.finder.controllers.cache.PreloadCacheController;
import com.solbetor.finder.interfaces.PreInitListener;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.screens.home.MainScreen;
import com.solbetor.finder.screens.settings.BirthdateScreen;
import com.solbetor.finder.utils.LanguageUtils;
import com.solbetor.finder.utils.LocationUtilities;
import com.solbetor.finder.utils.VerifyFields;
import com.solbetor.finder.utils.persistance.DbWrapper;

/**
 * Manages all the initialization steps required only before having retrieved the init call response.
 */
public class PreInitController {

    private GBApplication application;
    private GBPreferenceManager prefs;
    private ConfigurationsController configurationsController;
    private PreloadCacheController preloadCacheController;
    private PreInitListener listener;

    /**
     * The owner sets this before each start, and setFirstInitVariables clears it when the extras
     * or a running MainScreen show that this is a reinit.
     */
    private boolean firstInit = true;

    private StandardActivity standardActivity;
    private Bundle extras;
    private boolean shouldStartDeals;
    /**
     * Stays empty without extras. With extras it takes the "message" value, which is null if that
     * key is absent.
     */
    private String openMessage = "";

    public PreInitController(PreInitListener listener, Bundle extras, StandardActivity activity) {
        this.listener = listener;
        this.extras = extras;
        this.standardActivity = activity;

        setVariables();

        // Configurations are initialized at construction, before any start call.
        configurationsController.initializeConfigurations(prefs);
    }

    private void setVariables() {
        application = GBApplication.getInstance();
        prefs = standardActivity.getPrefs();

        configurationsController = new ConfigurationsController();
        preloadCacheController = new PreloadCacheController(application.getImageCache());

        if (extras != null) {
            openMessage = extras.getString("message");
        }
    }

    public void startPreinitialization() {
        showOpenMessage();

        if (shouldShowBirthdateScreen()) {
            openBirthdateScreen(true);
        } else {
            runPreInitTasks();
        }
    }

    private void runPreInitTasks() {
        // runFirstInitMethods reads firstInit before setFirstInitVariables can clear it, so
        // migration and the language record still run when firstInit started as true.
        runFirstInitMethods();
        setFirstInitVariables();
        // This starts a background geocoder thread, and preInitSuccess below does not wait for
        // that thread.
        setBasicDistanceUnit();

        startBeaconsDetectorService();

        populateMemoryImageCache();

        listener.preInitSuccess();
    }

    private void runFirstInitMethods() {
        if (firstInit) {
            prefs.tryPreInitPreferenceMigration();

            prefs.setLastCheckedLanguage(LanguageUtils.getResolvedLanguage());
        }
    }

    private void setFirstInitVariables() {
        if (isNotFirstInit()) {
            firstInit = false;
        } else {
            // PostInitController launches MainScreen only while this static flag is true.
            MainScreen.firstCreate = true;

            // Reset the strings version so the strings of the current language get reloaded.
            DbWrapper wrapper = GBApplication.getInstance().getDbWrapper();
            // The Strings version is set to 0 only when the resolved language differs from the
            // stored used language.
            if (!LanguageUtils.getResolvedLanguage().equals(new GBPreferenceManager(application).getLanguageUsed())) {
                wrapper.updateVersion("Strings", 0);
            }
        }
    }

    private boolean isNotFirstInit() {
        // A missing "first" key counts as true, so only an explicit false, or a running
        // MainScreen, marks a reinit.
        return ((extras != null && !extras.getBoolean("first", true)) || MainScreen.isRunning);
    }

    private void startBeaconsDetectorService() {
        Intents.startBeaconsDetectorService(standardActivity);
    }

    private void populateMemoryImageCache() {
        populateHomeScreenImageCache();
        populateDrawerImageCache();
    }

    private void populateHomeScreenImageCache() {
        ImageCache imageCache = application.getImageCache();

        // Only home screen type 2 preloads slides images, and every other type preloads the grid
        // images.
        if (isSlidesHomeScreenEnabled()) {
            preloadCacheController.preloadImages(new HomeSlidesPreloader(imageCache, standardActivity));
        } else {
            preloadCacheController.preloadImages(new HomeGridPreloader(imageCache, standardActivity));
        }
    }

    private void populateDrawerImageCache() {
        ImageCache imageCache = application.getImageCache();
        preloadCacheController.preloadImages(new DrawerPreloader(imageCache, standardActivity));
    }

    private void showOpenMessage() {
        if (!VerifyFields.isNull(openMessage)) {
            ToastFactory.showMessage(standardActivity, openMessage, Toast.LENGTH_LONG);
        }
    }

    private void openBirthdateScreen(boolean isInit) {
        Intent intent = new Intent(standardActivity, BirthdateScreen.class);
        intent.putExtra("is_init", isInit);
        // StartupController routes request code 1 back to onActivityResult here.
        standardActivity.startActivityForResult(intent, 1);
    }

    private boolean shouldShowBirthdateScreen() {
        // Shown only when the stored birthdate is -1, this is a first init, and app settings
        // enable it.
        return prefs.getBirthdateInMilliseconds() == -1 && firstInit && application.getAppSettings().isShowBirthdate();
    }


    /******************************************************************************************
     * Distance Unit
     ******************************************************************************************/
    private void setBasicDistanceUnit() {
        // The geocoder result arrives on another thread, so the fallback below does not wait for
        // it, and a later country result overwrites the stored unit.
        setDefaultDistanceUnitFromGeocoder();

        // If no distance unit is set yet, fall back to the app's default one.
        if (prefs.getDistance() == -1 && prefs.getDistanceUsed() == -1) {
            prefs.setDistanceUsed(application.getAppSettings().getDefaultDistanceUnit());
        }
    }

    /**
     * Sets the distance unit from the geocoded country of the current location, on a background thread.
     */
    private void setDefaultDistanceUnitFromGeocoder() {
        Thread geocodedDistanceThread = new Thread() {
            public void run() {
                String countryCode = LocationUtilities.getGeocodedCountryCode(standardActivity.getLocation(), standardActivity);
                if (!VerifyFields.isNull(countryCode)) {
                    // A "US" country code stores unit 1 and any other code stores 0. A code that
                    // VerifyFields.isNull rejects leaves the stored unit unchanged.
                    if (countryCode.equals("US")) {
                        prefs.setDistanceUsed(1);
                    } else {
                        prefs.setDistanceUsed(0);
                    }
                }
            }
        };
        geocodedDistanceThread.start();
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_CANCELED goes to preInitCancelled, which StartupController turns into quitting
        // the app. Every other code, including custom ones, continues with the pre-init tasks.
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.preInitCancelled();
        } else {
            runPreInitTasks();
        }
    }

    private boolean isSlidesHomeScreenEnabled() {
        return (application.getAppSettings().getHomeScreenType() == 2);
    }

    public boolean shouldStartDeals() {
        return shouldStartDeals;
    }

    public void setShouldStartDeals(boolean shouldStartDeals) {
        this.shouldStartDeals = shouldStartDeals;
    }

    public boolean isFirstInit() {
        return firstInit;
    }

    public void setFirstInit(boolean firstInit) {
        this.firstInit = firstInit;
    }
}
