// Stand-in for Google Play services (com.google.android.gms.common.GooglePlayServicesUtil), which
// no registry serves. The stand-in services are part of the app, so they are always available.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/**
 * Checks whether Google Play services can be used.
 */
public class GooglePlayServicesUtil {

    /**
     * Always {@link ConnectionResult#SUCCESS}: the stand-in services ship with the app.
     */
    public static int isGooglePlayServicesAvailable(Context context) {
        // This stub always returns SUCCESS. The real check reports missing, outdated or disabled
        // services on the device.
        return ConnectionResult.SUCCESS;
    }

    /**
     * Whether the user can fix the error: install, update or enable the services.
     */
    public static boolean isUserRecoverableError(int errorCode) {
        switch (errorCode) {
            case ConnectionResult.SERVICE_MISSING:
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
            case ConnectionResult.SERVICE_DISABLED:
            case ConnectionResult.SERVICE_INVALID:
                return true;
            default:
                return false;
        }
    }

    /**
     * A dialog telling the user what to fix, or null when there is nothing the user can do.
     */
    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        String message;
        switch (errorCode) {
            case ConnectionResult.SERVICE_MISSING:
            case ConnectionResult.SERVICE_INVALID:
                message = "This app needs Google Play services, which is missing from your phone.";
                break;
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                message = "This app needs a newer version of Google Play services.";
                break;
            case ConnectionResult.SERVICE_DISABLED:
                message = "This app needs Google Play services, which is turned off on your phone.";
                break;
            default:
                return null;
        }
        // The stub ignores requestCode, and its dialog only has OK. The real dialog uses
        // requestCode to start the install or update.
        return new AlertDialog.Builder(activity).setTitle("Google Play services").setMessage(message)
                .setPositiveButton(android.R.string.ok, null).create();
    }
}
