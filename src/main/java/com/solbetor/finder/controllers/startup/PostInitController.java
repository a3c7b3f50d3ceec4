/*
 * Runs the startup steps that follow a successful init call, then hands off to the main screen.
 * startPostInitialization is the single entry point. On a first init it runs preference migration
 * and may start a rewards account details query. It then either shows a push notification opt-in
 * dialog and stops, or it launches MainScreen, the deals list and the mode screen as needed and
 * finishes the calling activity. Answering or cancelling the dialog stores the choice and calls
 * startPostInitialization again, and the now non-null dialog field keeps that second pass out of
 * the dialog branch.
 */
package com.solbetor.finder.controllers.startup;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.Intents;
import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.queries.responses.payloads.InitPayload;
import com.solbetor.finder.queries.RewardsAccountDetailsQuery;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.screens.home.MainScreen;
import com.solbetor.finder.ui.dialogs.CustomDialog;
import com.solbetor.finder.ui.dialogs.SafeDialog;
import com.solbetor.finder.utils.VerifyFields;

/**
 * Manages all the initialization steps required only after having retrieved the content of the init call.
 *
 * At this point Main Screen should be able to launch properly.
 */
public class PostInitController implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

    private GBPreferenceManager prefs;
    private Intents intents;
    private GBApplication application;

    private PostInitListener listener;
    private StandardActivity standardActivity;
    private Bundle extras;

    /**
     * Assigned only inside the posted Runnable. onClick and onCancel compare against it to ignore
     * other dialogs, and once it is non-null, shouldShowPushNotificationDialog returns false.
     */
    private SafeDialog dialogPushNotification;

    /**
     * Holds -1 unless the "data" extra parses as an integer.
     */
    private int promotionId = -1;
    /**
     * The owner sets this before each start, and it gates migration, the loyalty query, the push
     * dialog and the MainScreen launch.
     */
    private boolean firstInit = true;
    private boolean shouldStartDeals = false;
    private StartupScreen startupScreen = StartupScreen.HOME;

    /**
     * These references let the anonymous Runnable in showPushNotificationDialog pass this
     * controller as listener, because inside the Runnable "this" means the Runnable.
     */
    private final DialogInterface.OnClickListener thisOnClickListener = this;
    private final DialogInterface.OnCancelListener thisOnCancelListener = this;


    public PostInitController(PostInitListener listener, Bundle extras, StandardActivity activity) {
        this.listener = listener;
        this.extras = extras;
        this.standardActivity = activity;

        // The deals flag and promotion id are read from the extras here, before any start call.
        setVariables();
    }

    private void setVariables() {
        application = GBApplication.getInstance();
        prefs = standardActivity.getPrefs();
        intents = new Intents(standardActivity);

        setForwardToDeals(extras);
    }

    public void startPostInitialization() {
        runFirstInitMethods();

        // Showing the dialog ends this pass, and the dialog callbacks call this method again to
        // reach the launch branch.
        if (shouldShowPushNotificationDialog()) {
            showPushNotificationDialog();
        } else {
            if (shouldStartMainScreen()) {
                Intent intent = new Intent(standardActivity, MainScreen.class);
                // The existing flags are kept by OR-ing in CLEAR_TOP and NEW_TASK.
                intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

                // The extras, including the "start deals" flag, are forwarded to MainScreen.
                if (extras != null) intent.putExtras(extras);

                standardActivity.startActivity(intent);
            }

            // This runs after the MainScreen launch, so any deals list start is issued after it.
            openAuxilliaryScreen();

            if (shouldShowDriverModeScreen()) intents.startMode(true, standardActivity);

            // The activity is finished on every non-dialog path, whether or not MainScreen was
            // started.
            standardActivity.finish();
        }
    }

    private boolean shouldStartMainScreen() {
        // MainScreen is launched only on a first init while its static firstCreate flag is true,
        // and PreInitController sets that flag on a first init.
        return firstInit && MainScreen.firstCreate;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 5 is handled like RESULT_OK. Any other code besides RESULT_CANCELED notifies
        // neither listener method.
        if (resultCode == Activity.RESULT_OK || resultCode == 5) {
            listener.postInitSuccess();
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.postInitFailed();
        }
    }

    private void openAuxilliaryScreen() {
        if (shouldStartDeals()) {
            openDealsListScreen();
        }
    }

    private void runFirstInitMethods() {
        if (firstInit) {
            prefs.tryPostInitPreferenceMigration();

            // The loyalty query starts when the configured start screen is anything but "rewards",
            // or when the deals flag is set.
            if (!application.getAppSettings().getStartScreen().equals("rewards")
                    || shouldStartDeals) {
                startRetrievingLoyaltyDiscount();
            }
        }
    }

    private void startRetrievingLoyaltyDiscount() {
        // All three must hold: a connection, a rewards configuration, and a discount on it.
        if (standardActivity.checkConnection() &&
                GBApplication.getInstance().getAppSettings().getRewards() != null &&
                GBApplication.getInstance().getAppSettings().getRewards().isHasDiscount()) {
            RewardsAccountDetailsQuery query = new RewardsAccountDetailsQuery(standardActivity, standardActivity);
            query.start();
        }
    }

    private boolean shouldShowDriverModeScreen() {
        // The conditions short-circuit, so the payload is cast only after isInitPayloadValid
        // passes. The method is true when at least one mode exists and no mode is saved in
        // preferences.
        return (prefs != null
                && standardActivity.isInitPayloadValid()
                && ((InitPayload) application.getGlobalVars().initResponse.getPayload()).getModes() != null
                && ((InitPayload) application.getGlobalVars().initResponse.getPayload()).getModes().size() > 0
                && VerifyFields.isNull(prefs.getMode()));
    }


    private boolean shouldShowPushNotificationDialog() {
        // This needs a device ID that VerifyFields.isNull does not reject, no dialog created yet,
        // neither push preference set, and a first init.
        return !VerifyFields.isNull(application.getGlobalVars().getDeviceID(standardActivity))
                && dialogPushNotification == null
                && !prefs.getInitPushNotification()
                && !prefs.getPushRegistry()
                && firstInit;
    }

    /******************************************************************************************
     * Deals
     ******************************************************************************************/
    private void openDealsListScreen() {
        intents.startDealsList();
    }

    private void setForwardToDeals(Bundle extras) {
        if (extras != null) {
            // Both checks read the same "start deals" boolean with a default of false, so DEALS is
            // chosen exactly when shouldStartDeals becomes true.
            shouldStartDeals = extras.getBoolean("start deals", false);
        }

        if (extras != null && extras.getBoolean("start deals", false)) {
            startupScreen = StartupScreen.DEALS;
        }

        // The exception is swallowed, so null extras or a missing or non-numeric "data" string
        // leaves promotionId at -1. For example, "42" gives 42.
        try {
            promotionId = Integer.parseInt(extras.getString("data"));
        } catch (Exception e) {
        }
    }

    private void showPushNotificationDialog() {
        // The dialog is built and shown on the activity's handler, so the field stays null until
        // the post runs.
        standardActivity.getHandler().post(new Runnable() {
            public void run() {
                AppSettings appSettings = GBApplication.getInstance().getAppSettings();
                CustomDialog.Builder builder = new CustomDialog.Builder(standardActivity);

                dialogPushNotification = builder.setMessage(appSettings.getPushNotificationsPopupMessage()).setCancelable(true).noTitleBar().
                        setPositiveButton(appSettings.getYesString(), thisOnClickListener).
                        setNegativeButton(appSettings.getNoString(), thisOnClickListener).
                        setOnCancelListener(thisOnCancelListener).setID(-1, "initscreeninitpushdialog").
                        create();
                dialogPushNotification.show();
            }
        });
    }

    /**
     * The prompt is marked answered either way, and the method returns whether the caller should
     * continue startup itself. Only the yes path can return false.
     */
    private boolean setPushNotificationSettings(boolean yesWasClicked) {
        prefs.setInitPushNotification(true);
        if (yesWasClicked) {
            prefs.setPushRegistry(true);
            // When GCM registration offers a Play services fix dialog, it returns false and the
            // dialog's dismiss listener runs startPostInitialization once more.
            return GBApplication.registerForGcm(standardActivity, new InitOnDismissListener(), null);
        } else {
            prefs.setPushRegistry(false);
        }
        return true;
    }

    private void dismissDialog(DialogInterface dialog) {
        // Any exception from dismiss is ignored, so onClick always goes on to the continue check.
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }
    }


    public void onClick(DialogInterface dialog, int which) {
        if (dialog == dialogPushNotification) {
            // BUTTON_POSITIVE records yes. The negative button, or any other value, records no.
            boolean continues = setPushNotificationSettings(which == DialogInterface.BUTTON_POSITIVE);
            dismissDialog(dialog);
            // This second call continues the flow that the dialog paused, unless a Play services
            // fix dialog was offered, whose dismiss listener continues it.
            if (continues) startPostInitialization();
        }
    }

    public void onCancel(DialogInterface dialog) {
        if (dialog == dialogPushNotification) {
            // Cancelling counts as no, so the return value is not needed and startup always
            // continues here.
            setPushNotificationSettings(false);
            startPostInitialization();
        }
    }

    /**
     * This listener is handed to registerForGcm and continues startup when the dialog it is
     * attached to closes.
     */
    private class InitOnDismissListener implements DialogInterface.OnDismissListener {

        public void onDismiss(DialogInterface dialog) {
            startPostInitialization();
        }

    }

    public boolean isFirstInit() {
        return firstInit;
    }

    public void setFirstInit(boolean firstInit) {
        this.firstInit = firstInit;
    }

    public int getPromotionId() {
        return promotionId;
    }

    public void setPromotion(int promotionId) {
        this.promotionId = promotionId;
    }

    public StartupScreen getStartupScreen() {
        return startupScreen;
    }

    public void setStartupScreen(StartupScreen startupScreen) {
        this.startupScreen = startupScreen;
    }

    public boolean shouldStartDeals() {
        return shouldStartDeals;
    }

    public void setShouldStartDeals(boolean shouldStartDeals) {
        this.shouldStartDeals = shouldStartDeals;
    }

    /************************************************************************************
     * End Deals Methods
     ************************************************************************************/

    public enum StartupScreen {
        /**
         * HOME is the default, and DEALS is set when the "start deals" extra is true.
         * setStartupScreen can set any value.
         */
        HOME, DEALS, CUSTOMER_ACTION_REWARDS;
    }

    /**
     * onActivityResult calls postInitSuccess for RESULT_OK or code 5, and postInitFailed for
     * RESULT_CANCELED.
     */
    public interface PostInitListener {
        void postInitSuccess();

        void postInitFailed();
    }
}
