/*
 * Builds a directions request URL from an ordered list of place names and reports completion
 * through a callback with code 5. The first name is the origin, the last the destination, and any
 * names between become waypoints; the base address is read from the app database under the key
 * DirectionsUrl.
 */
package com.solbetor.finder.loaders;

import JSONSerializer.JSONSerializer.JSONSerializable;

import android.content.Context;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.interfaces.Callback;
import com.solbetor.finder.utils.ConnectionUtils;

public class GoogleDirectionsLoader extends StandardJSONLoader {
	
	private String[] waypointNames;
	private final Callback callback;

	public GoogleDirectionsLoader(String[] waypoints, JSONSerializable response, Callback callback, Context context) {
		super(response, context);
		this.callback = callback;
		this.waypointNames = waypoints;
	}

	@Override
	protected void finish() {
		// Runs only when done finds the loader still valid, that is, not cancelled.
		callback.callback(5);
	}

	@Override
	protected String generateUrlString(Context context) {
		String orig = waypointNames[0];
		// Index 0 and the last index are both read, so the array needs at least one name; with one
		// name, origin and destination are the same.
		String dest = waypointNames[waypointNames.length-1];
		String waypoints = "";
		// Only names between the first and last become waypoints, joined by an encoded "|"; for 4 names,
		// entries 1 and 2 are sent.
		if (waypointNames.length > 2) {
			waypoints = "&waypoints=";
			for (int i=1; i<waypointNames.length-1; i++) {
				if (i != 1) {
					waypoints += ConnectionUtils.encode("|");
				}
				waypoints += ConnectionUtils.encode(waypointNames[i]);
			}
		}
		
		// This loader uses the constructor that leaves loadable null, so no POST body is built and
		// the base class fetches this URL with a plain GET.
		return GBApplication.getInstance().getDbWrapper().getString("DirectionsUrl", -1) + "/json?origin=" + ConnectionUtils.encode(orig) + "&destination=" + ConnectionUtils.encode(dest) + waypoints + "&sensor=true";
	}
	

}
