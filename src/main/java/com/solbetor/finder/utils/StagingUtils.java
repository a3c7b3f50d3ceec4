/*
 * Holds two build-mode flags, both false, and reads the web base URL from application settings.
 */
package com.solbetor.finder.utils;

import com.solbetor.finder.application.GBApplication;

public class StagingUtils {

	public final static boolean DEVELOPMENT = false;
		
	public final static boolean STAGING = false;

	public static String getURL( ) {
		return GBApplication.getInstance( ).getAppSettings( ).getWebUrl( );
	}
}
