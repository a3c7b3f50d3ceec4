/*
 * Geographic helpers built on Android Location, Geocoder and system settings: a compass label
 * between two points, distances in miles, coordinate text, location validity, whether location is
 * switched on, the last fix from a LocationClient, and a reverse-geocoded country code. Direction
 * labels come from the app settings held by GBApplication, so getDirection needs that application
 * instance to exist. Lookup failures are printed and become null or false instead of being thrown.
 */
package com.solbetor.finder.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.application.GBApplication;
import com.google.android.gms.location.LocationClient;

import java.io.IOException;
import java.util.List;

public abstract class LocationUtilities {

	public static final String US_COUNTRY_CODE = "US";

	/**
	* Returns the cardinal direction (e.g. north, north-east) of the destination coordinates relative to the source
	* coordinates. The cutoff between cardinal directions is taken to be 22.5 degrees.
	*/

	public static String getDirection(double srcLatitude, double srcLongitude, double destLatitude, double destLongitude) {
		// Two legs are measured from the source in metres: xDist runs east-west along the source
		// latitude and yDist runs north-south along the source longitude.
		Location srcLocation = new Location("");
		Location tempLocatin = new Location("");
		srcLocation.setLatitude(srcLatitude);
		srcLocation.setLongitude(srcLongitude);
		tempLocatin.setLatitude(srcLatitude);
		tempLocatin.setLongitude(destLongitude);
		double xDist = srcLocation.distanceTo(tempLocatin);
		tempLocatin.setLatitude(destLatitude);
		tempLocatin.setLongitude(srcLongitude);
		double yDist = srcLocation.distanceTo(tempLocatin);
		// tan(22.5°) is about 0.414. A north or south label is added when yDist is at least 0.414
		// times xDist, and an east or west label under the mirrored test; when both hold, the
		// labels are joined with north or south first. Example: xDist 1000 m and yDist 300 m give
		// only East, since 300 < 414 but 1000 >= 124. Identical points give an empty string.
		double angleMult = Math.tan(Math.toRadians(22.5));
		String subString = "";
		AppSettings mAppSettings = GBApplication.getInstance().getAppSettings();
		if(yDist >= angleMult * xDist) {
			if (destLatitude > srcLatitude) {
				subString = subString + mAppSettings.getCardinalDirectionNorth();
			} else if (destLatitude < srcLatitude) {
				subString = subString + mAppSettings.getCardinalDirectionSouth();
			}
		}
		if(xDist >= angleMult * yDist) {
			if (destLongitude > srcLongitude) {
				subString = subString + mAppSettings.getCardinalDirectionEast();
			} else if (destLongitude < srcLongitude) {
				subString = subString + mAppSettings.getCardinalDirectionWest();
			}
		}
		return subString;
	}

	/**
	* Computes distance between two coordinates in miles.
	*/
	public static double getDistance(double latitude1, double longitude1, double latitude2, double longitude2) {
		float[] results = new float[1];
		Location.distanceBetween(latitude1, longitude1, latitude2, longitude2, results);
		// distanceBetween writes metres into results[0]; dividing by 1000 gives kilometres and
		// dividing by 1.609344 gives miles, so 1609.344 m returns 1.0.
		return (results[0] / 1000.0F) / 1.609344;
	}
	
	public static double convertDistanceToKilometers (double milesDistance) {
		return milesDistance * 1.609344;
	}

	/**
	 * Returns a string of the location's coordinates.
	 * 
	 * @param location
	 *            - the location
	 * @return - the coordinates
	 */
	public static String getCoordinatesStringFromLocation(Location location) {
		return convertDoubleToCoordinateNotation(location.getLatitude()) + "  " + convertDoubleToCoordinateNotation(location.getLongitude());
	}

	private static String convertDoubleToCoordinateNotation(double coordinate) {
		return UIUtils.getStringFromDouble(coordinate, 4, true) + "\u00B0";
	}

	public static boolean isLocationValid(Location currentLocation) {
		boolean isLocationValid = false;
		// A null location, or a latitude or longitude of exactly 0.0, counts as invalid.
		if (currentLocation != null && currentLocation.getLatitude() != 0.0 && currentLocation.getLongitude() != 0.0) {
			isLocationValid = true;
		}
		return isLocationValid;
	}
	public static Location getLastLocation(LocationClient locationClient, GBPreferenceManager mGBPreferenceManager) {
		Location lastLocation = null;
		// Returns null unless the client exists and is connected and the GPS preference is on; an
		// IllegalStateException or NullPointerException from the client also leaves null.
		if( locationClient != null && locationClient.isConnected() && mGBPreferenceManager.getGpsRegistry()) {
			try {
				lastLocation = locationClient.getLastLocation();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
		return lastLocation;
	}

	public static boolean isLocationEnabled(Context context) {
		int locationMode = 0;
		String locationProviders;
	
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			try {
				// If the setting is missing, locationMode stays 0, which is the value of
				// LOCATION_MODE_OFF, so the method returns false.
				locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
			} catch (Settings.SettingNotFoundException e) {
				e.printStackTrace();
			}
	
			return locationMode != Settings.Secure.LOCATION_MODE_OFF;
	
		}else{
			// Before KitKat, location counts as enabled when the allowed-providers string is
			// non-empty.
			locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
			return !TextUtils.isEmpty(locationProviders);
		}
	}

	public static String getGeocodedCountryCode(Location location, Context context) {
		String countryCode = null;
		
		if( location != null ) {
			//Convert coordinates to a human-readable location
			Geocoder geocoder = new Geocoder(context);
			List<Address> addresses = null;
			try {
			    // Only the first result is requested; null is returned when the location is null,
			    // when the lookup throws IOException, or when no address comes back.
			    addresses = geocoder.getFromLocation(location.getLatitude(),
			            location.getLongitude(), 1); // 1 is the maximum number of results to return
			} catch (IOException ioException) {
			    ioException.printStackTrace();
			    return null;
			}
			
			 if (addresses != null && addresses.size() >= 1) {
			        Address address = addresses.get(0);
			        countryCode = address.getCountryCode();
			    }
		}
		
		return countryCode;
	}
}
