/*
 * Registers this device for push messages and reports the resulting token to the server through a
 * registration query; unregistering sends the stored token through a clear query instead.
 * registerForGcm first checks Play services, then reads the token kept in preferences. If that
 * token is empty, or was saved under a different app version, a background task asks
 * GoogleCloudMessaging for a new one and stores it with the current version. Otherwise the stored
 * token is sent straight away. Both public entry methods set standardActivity and prefs, which the
 * private helpers, the background task and getHandler all read, so one of them must run first.
 * Server responses reach the QueryCallback methods, which ignore them.
 */
package com.solbetor.finder.controllers;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;

import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.controllers.googleplay.GooglePlayController;
import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.requests.NotificationsRegistrationRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.queries.BaseQuery;
import com.solbetor.finder.queries.RegistrationIdClearQuery;
import com.solbetor.finder.queries.RegistrationIdSetQuery;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.utils.VerifyFields;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * Controls all interfacing with Google's Push Notification services
 */
public class GcmController extends GooglePlayController implements QueryCallback {

    private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * Replaced on each call to registerForGcm or unregisterForGcm, so the helpers always work with
     * the activity from the latest call.
     */
    private GBPreferenceManager prefs;
    private StandardActivity standardActivity;

    /**
     * Registers the application into GCM
     *
     * @param activity from where the registration was called
     * @return true if all the needed systems in place
     */
    public boolean registerForGcm(StandardActivity activity, DialogInterface.OnDismissListener dialogDismissListener, DialogInterface.OnCancelListener dialogCancelListener) {
        standardActivity = activity;
        // When this check fails, prefs is not created and nothing is registered, but
        // standardActivity has already been replaced.
        if ( checkPlayServices(activity,dialogDismissListener,dialogCancelListener)) {
            prefs = new GBPreferenceManager(activity);

            // A version change makes this empty, so the device registers afresh after an app
            // update.
            String regId = getRegistrationId();
            if (VerifyFields.isNull(regId)) {
                registerInBackground();
            } else {
                // An existing token is sent to the server again on every call, not only when it
                // changes.
                updateServerregistrationId(regId);
            }

            // True only means the work was started; registration and the server call finish later
            // and their outcome is not reported back here.
            return true;
        }

        return false;
    }

    public void unregisterForGcm(StandardActivity activity) {
        standardActivity = activity;
        // No Play services check is done here, so the clear query always runs, even when the
        // stored token is empty.
        prefs = new GBPreferenceManager(activity);

        String regId = getRegistrationId();
        startNotificationUnregistration(regId);
    }

    /**
     * Retrieves the current registration id from the stored preferences
     *
     * @return the current registration id; empty if the app version changed
     */
    private String getRegistrationId() {
        // isEmpty is called directly on the result, so getPushToken must not return null or this
        // throws.
        String registrationId = prefs.getPushToken();

        if ( !registrationId.isEmpty()) {
            int storedVersion = prefs.getAppVersion();
            int currentVersion = getAppVersion();

            // Example: a token saved under version 12 is dropped when the app now reports 13. A
            // current version of -1 keeps the token whatever was stored.
            if (storedVersion != currentVersion && currentVersion > -1) {
                registrationId = "";
            }
        }

        return registrationId;
    }

    /**
     * Stores the unique GCM registration id for push notifications
     *
     * @param regId the registration id for the current device
     */
    private void storeRegistrationId(String regId) {
        // The version is saved next to the token so that getRegistrationId can tell when the token
        // predates an update.
        int appVersion = getAppVersion();
        prefs.setPushToken(regId);
        prefs.setAppVersion(appVersion);
    }

    private void registerInBackground() {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                String regId = "";
                boolean newId = false;
                int i = 0;
                int attempts = 5;
                // Up to five register calls, one after another with no delay, stopping at the
                // first non-null id. Each IOException resets regId to empty, so the result is
                // empty when all five attempts throw.
                while ( i < attempts && !newId) {
                    try {
                        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(standardActivity);

                        regId = gcm.register(SENDER_ID);
                        // The id is saved as soon as register returns, before it is checked for
                        // null.
                        storeRegistrationId(regId);

                        if ( !VerifyFields.isNull(regId)) newId = true;
                    } catch (IOException ex) {
                        regId = "";
                    }

                    i++;
                }

                return regId;
            }

            @Override
            protected void onPostExecute(String regId) {
                // Runs after doInBackground on the AsyncTask's result thread, and passes the id on
                // even when it is empty.
                updateServerregistrationId(regId);
            }
        }.execute(null,null,null);
    }

    private void updateServerregistrationId(String registrationId) {
        startNotificationRegistration(registrationId);
    }

    /**
     * Retrieve the current version of the Application Package
     *
     * @return the version number
     */
    private int getAppVersion() {
        GBApplication.getInstance().getAppSettings();
        return AppSettings.getVersionNumber();
    }

    private void startNotificationRegistration(String registrationId) {
        NotificationsRegistrationRequest request = getNotificationsRegistrationRequest(registrationId);

        // This controller is the query's callback, so the query's responses arrive at the empty
        // methods below.
        RegistrationIdSetQuery query = new RegistrationIdSetQuery(standardActivity,this,request);
        query.start();
    }

    private void startNotificationUnregistration(String registrationId) {
        NotificationsRegistrationRequest request = getNotificationsRegistrationRequest(registrationId);

        RegistrationIdClearQuery query = new RegistrationIdClearQuery(standardActivity,this,request);
        query.start();
    }

    private NotificationsRegistrationRequest getNotificationsRegistrationRequest(String registrationId) {
        NotificationsRegistrationRequest request = new NotificationsRegistrationRequest();
        request.setRegistrationId(registrationId);

        return request;
    }

    /**
     * Success, error and signing-hash failures from the set and clear queries are all dropped
     * without action.
     */
    @Override
    public void querySuccess(int i, BaseResponse<? extends BasePayload> baseResponse) {}

    @Override
    public void queryError(int i, BaseResponse<? extends BasePayload> baseResponse) {}

    @Override
    public void queryInvalidRequestSigningHash(int i, BaseResponse<? extends BasePayload> baseResponse, BaseQuery<? extends BasePayload, ? extends BaseRequest> baseQuery) {}

    @Override
    public Handler getHandler() {
        // Uses the handler of the activity from the latest register or unregister call, and throws
        // if neither has run yet.
        return standardActivity.getHandler();
    }
}
