/*
 * Snapshot of the user's station search settings (fuel filter, price type, brand, amenity filters
 * and distance unit), read from GBPreferenceManager and the application's global variables when
 * constructed.
 */
package com.solbetor.finder.entities.queries.requests;

import android.content.Context;

import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.application.GBApplication;

import java.io.Serializable;
import java.util.List;

public class StationSearchPreferences implements Serializable {

	private int					amenityFuelFilter;
	private int					fuelPriceType;
	private int					brandId;

	private List<Integer>		amenityFilter;

	// Distance unit the user measures in
	private int					distanceUnit;

	/**
	 * The settings are read at construction only, so preference changes made later are not seen by
	 * an existing instance; WebViewRequest builds a new one each time it is constructed.
	 */
	public StationSearchPreferences(final Context context) {
		GBPreferenceManager preference = new GBPreferenceManager(context);
		amenityFuelFilter = preference.getFuelPreference();
		fuelPriceType = preference.getPriceTypePreference();
		brandId = preference.getCurrentBrand();
		amenityFilter = GBApplication.getInstance().getGlobalVars().getAmenityFilters(context);
		distanceUnit = preference.getDistanceUsed();
	}
}
