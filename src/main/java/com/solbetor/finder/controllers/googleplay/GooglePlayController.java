/*
 * Base class for controllers that need Google Play services before they go on. checkPlayServices
 * returns true when the services are available, or when the error is not user-recoverable. For a
 * recoverable error it shows the library's error dialog with the given listeners and returns
 * false.
 */
package com.solbetor.finder.controllers.googleplay;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.WindowManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public abstract class GooglePlayController {
	/**
	 * Request code passed to getErrorDialog for the resolution result.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	
	protected boolean checkPlayServices(Activity calling, DialogInterface.OnDismissListener dismissListener, DialogInterface.OnCancelListener cancelListener) {
		int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(calling);
		if (result != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(result)) {
				Dialog dialog = GooglePlayServicesUtil.getErrorDialog(result, calling, PLAY_SERVICES_RESOLUTION_REQUEST);
				// A null listener is simply left unset on the dialog.
				if (dismissListener != null) dialog.setOnDismissListener(dismissListener);
				if (cancelListener != null) dialog.setOnCancelListener(cancelListener);
				try {
					dialog.show();
				} catch (WindowManager.BadTokenException e) {
					e.printStackTrace();
				}
			} else {
				return true;
			}
			return false;
		} else {
			return true;
		}
	}
}
