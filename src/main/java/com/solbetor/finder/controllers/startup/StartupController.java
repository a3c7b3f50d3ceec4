/*
 * Drives application startup through three controllers that it creates at construction, acting as
 * the listener for each. A full startup runs pre-init, then init, then post-init, and each step is
 * started from the previous step's success callback. A partial startup, chosen when MainScreen is
 * already running, runs only the init call and then reports startupComplete. Any failure shows an
 * error dialog whose choices open a limited functionality screen, restart initialization or quit.
 * startupType records the active path, and onActivityResult forwards results to the pre- or
 * post-init controller by request code.
 */
package com.solbetor.finder.controllers.startup;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.Intents;
import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.interfaces.PreInitListener;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.screens.home.MainScreen;
import com.solbetor.finder.ui.dialogs.CustomDialog;
import com.solbetor.finder.ui.dialogs.SafeDialog;

/**
 * Coordinates the pre-init, init and post-init steps of the application startup.
 */
public class StartupController implements InitController.InitListener, PreInitListener, PostInitController.PostInitListener, DialogInterface.OnClickListener,
        DialogInterface.OnCancelListener {

    private GBPreferenceManager prefs;
    private Intents intents;
    private GBApplication application;

    private PreInitController preInitController;
    private InitController initController;
    private PostInitController postInitController;

    private StartupControllerListener startupControllerListener;
    private StandardActivity standardActivity;
    private Bundle extras;

    /**
     * Stays FULL until startReinitialization sets PARTIAL, and initSuccess reads it to choose
     * between post-init and reporting completion.
     */
    private StartupType startupType;
    // DIALOGS
    private SafeDialog dialogInitError;

    /**
     * These references let the anonymous Runnable pass this controller as the dialog's listener.
     */
    private final DialogInterface.OnClickListener thisOnClickListener = this;
    private final DialogInterface.OnCancelListener thisOnCancelListener = this;

    public StartupController(StartupControllerListener startupControllerListener, Bundle extras, StandardActivity activity) {
        this.startupControllerListener = startupControllerListener;
        this.extras = extras;
        this.standardActivity = activity;

        setVariables();
        setControllers();
    }

    private void setVariables() {
        application = GBApplication.getInstance();
        prefs = standardActivity.getPrefs();
        intents = new Intents(standardActivity);

        startupType = StartupType.FULL;
    }

    private void setControllers() {
        // PreInitController's constructor also initializes configurations, so that happens here at
        // construction.
        preInitController = new PreInitController(this, extras, standardActivity);
        initController = new InitController(this, extras, standardActivity);
        postInitController = new PostInitController(this, extras, standardActivity);
    }

    public void startInitialization() {
        // A running MainScreen needs only the init call again.
        if (!MainScreen.isRunning) {
            startFullInitilization();
        } else {
            startReinitialization();
        }
    }

    public void retryLastInitialization() {
        // This repeats the path of the last attempt instead of rechecking MainScreen.isRunning.
        if (startupType == StartupType.PARTIAL) {
            startReinitialization();
        } else {
            startFullInitilization();
        }
    }

    private void startFullInitilization() {
        startupType = StartupType.FULL;
        // firstInit is recomputed on every full start from whether MainScreen is running now.
        preInitController.setFirstInit(!MainScreen.isRunning);
        preInitController.startPreinitialization();
    }

    private void startReinitialization() {
        startupType = StartupType.PARTIAL;
        initController.startInitialization();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the birthdate screen started by PreInitController, and code 2 goes to
        // PostInitController. Other codes are dropped.
        if (requestCode == 1) {
            preInitController.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 2) {
            postInitController.onActivityResult(requestCode, resultCode, data);
        }
    }


    private void showStartupErrorDialog() {
        standardActivity.getHandler().post(new Runnable() {
            public void run() {
                // failedInit is raised before the dialog shows and is cleared only when retry is
                // chosen.
                application.getGlobalVars().failedInit = true;

                AppSettings appSettings = application.getAppSettings();
                CustomDialog.Builder builder = new CustomDialog.Builder(standardActivity);

                dialogInitError = builder.setMessage(appSettings.getInitFailed()).setCancelable(true).noTitleBar()
                        .setPositiveButton(appSettings.getYesString(), thisOnClickListener)
                        .setNegativeButton(appSettings.getNoString(), thisOnClickListener)
                        .setNeutralButton(application.getAppSettings().getRetryString(), thisOnClickListener)
                        .setOnCancelListener(thisOnCancelListener).setID(-1, "initscreeninitfaileddialog").create();
                dialogInitError.reallow();
                dialogInitError.show();
            }
        });
    }

    public void handleInitErrorChoice(int type) {
        // Positive opens limited functionality. Neutral retries through startInitialization, which
        // rechecks MainScreen.isRunning. Negative, or any other value, quits.
        if (type == DialogInterface.BUTTON_POSITIVE) {
            openLimitedFunctionalityScreen();
        } else if (type == DialogInterface.BUTTON_NEUTRAL) {
            application.getGlobalVars().failedInit = false;
            startInitialization();
        } else {
            quitApp();
        }
    }

    private void openLimitedFunctionalityScreen() {
        // The discount is reset to -1 and init is marked unsuccessful before the limited screen
        // opens and this activity finishes.
        setDefaultPreferences();
        intents.startLimitedFunctionalityScreen();
        standardActivity.finish();
    }

    public void quitApp() {
        // The global quitingApp flag is raised before the activity finishes.
        application.getGlobalVars().quitingApp = true;
        standardActivity.finish();
    }


    /**********************************************************************************************
     * Dialog Methods
     **********************************************************************************************/

    public void dismissMostRecentDialog() {
        SafeDialog.dismissLatest();
    }

    public void cancel() {
        // Only the init step is cancelled here.
        initController.cancel();
    }


    private void dismissDialog(DialogInterface dialog) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }
    }

    private void setDefaultPreferences() {
        prefs.setDiscount(-1f);
        prefs.setInitSucceeded(false);
    }

    /**********************************************************************************************
     * Interface implementations
     **********************************************************************************************/
    public void preInitSuccess() {
        initController.startInitialization();
    }

    public void preInitFailed() {
        showStartupErrorDialog();
    }

    public void preInitCancelled() {
        quitApp();
    }

    public void initSuccess() {
        // FULL continues to post-init with firstInit recomputed from MainScreen.isRunning, while
        // PARTIAL ends startup here.
        switch (startupType) {
            case FULL:
                postInitController.setFirstInit(!MainScreen.isRunning);
                postInitController.startPostInitialization();

                break;

            case PARTIAL:
                startupControllerListener.startupComplete();

                break;
        }
    }

    public void initFailed() {
        showStartupErrorDialog();
    }

    public void postInitSuccess() {

    }

    public void postInitFailed() {
        showStartupErrorDialog();
    }

    /**********************************************************************************************
     * Onclick Listeners
     **********************************************************************************************/
    public void onClick(DialogInterface dialog, int type) {
        // Any clicked dialog is dismissed before the check for the error dialog.
        dismissDialog(dialog);

        if (dialog == dialogInitError) {
            handleInitErrorChoice(type);
        }
    }

    public void onCancel(DialogInterface dialog) {
        if (dialog == dialogInitError) {
            // Cancelling the error dialog is handled like No, which quits the app.
            handleInitErrorChoice(DialogInterface.BUTTON_NEGATIVE);
        }
    }

    public interface StartupControllerListener {
        void startupComplete();
    }

    /**
     * FULL runs pre-init, init and post-init, while PARTIAL runs only init.
     */
    private enum StartupType {
        FULL, PARTIAL;
    }
}
