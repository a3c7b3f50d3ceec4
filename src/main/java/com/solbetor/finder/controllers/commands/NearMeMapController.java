/*
 * Opens a map centred on the device's current location at zoom level 13 for the activity's brand,
 * or shows a GPS error toast when no location is known.
 */
package com.solbetor.finder.controllers.commands;

import android.location.Location;

import com.solbetor.finder.Intents;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.controllers.ToastFactory;
import com.solbetor.finder.screens.StandardActivity;

public class NearMeMapController {
	
	private StandardActivity activity;

	public NearMeMapController(StandardActivity activity) {
		this.activity = activity;
	}

	public void load() {
		Location location = activity.getLocation();
		// With no fix the map is not opened at all; only the message is shown.
		if (location == null) {
			ToastFactory.showMessage( activity, "listscreen|gps_error", GBApplication.getInstance().getAppSettings().getDefaultBrand() );
		} else {
			Intents intents = new Intents(activity);
			intents.startMap( location.getLatitude(), location.getLongitude(), 13, activity.getBrandId(), false );
		}
	}

}
