package com.solbetor.finder.controllers;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.provider.Telephony;

import com.solbetor.finder.application.GBApplication;

/**
 * SMS sharing for Android 4.4 (KitKat) and later, where one app is the default SMS app.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class KitKat44Util {

	/**
	 * Sends the text to the default SMS app; with no default SMS app, a chooser with the app's
	 * share dialog title is shown.
	 */
	public static void showKitKatSMS(String text, GBApplication application, Activity activity) {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_TEXT, text);

		// Telephony.Sms exists from API 19. TargetApi only quiets lint, so callers must check the
		// version first.
		String defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(activity);
		if (defaultSmsPackage != null) {
			// The intent goes only to this package, with no chooser.
			sendIntent.setPackage(defaultSmsPackage);
			activity.startActivity(sendIntent);
		} else {
			// The application is read only here, for the chooser title.
			activity.startActivity(Intent.createChooser(sendIntent, application.getAppSettings().getShareAppDialogTitle()));
		}
	}
}
