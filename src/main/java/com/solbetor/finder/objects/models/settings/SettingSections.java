/*
 * Integer codes for settings sections, numbered from 1 through 14. Because the class is abstract,
 * it cannot be instantiated directly.
 */
package com.solbetor.finder.objects.models.settings;

public abstract class SettingSections{
	/**
	 * The values are consecutive and unique, so each section has exactly one code.
	 */
	public static final int ABOUT = 1;
	
	public static final int SOCIAL_NETWORKS = 2;
	
	public static final int DRIVING_MODE = 3;
	
	public static final int PUSH_NOTIFICATION = 4;
	
	public static final int VIBRATE = 5;
	
	public static final int GPS_LOCATION = 6;
	
	public static final int FUEL_TYPE = 7;
	
	public static final int BRAND = 8;
	
	public static final int AMENITIES = 9;
	
	public static final int DISTANCE_UNIT = 10;
	
	public static final int BIRTH_DATE = 11;
	
	public static final int SEARCH_HISTORY = 12;
	
	public static final int PRICE_TYPE = 13;
	
	public static final int LANGUAGE = 14;
	
}
