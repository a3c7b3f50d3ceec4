/*
 * Reports facts about the device and the installed app: platform level and maker checks, a device
 * identifier, and the app's version name and code. Both version getters go through getPackageInfo.
 * They fall back to an empty name or code 0 when the package lookup fails.
 */
package com.solbetor.finder.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.solbetor.finder.application.GBApplication;

public abstract class DeviceUtils {

	/**
	 * True only when the API level is exactly JELLY_BEAN and the manufacturer check also matches.
	 */
	public static boolean doesDeviceRequireStringForActionBarTitle() {
		return isDeviceJellyBeanFourPointOne() && isDeviceLG();
	}
	
	public static boolean isDeviceJellyBeanFourPointOne() {
		// Uses exact equality, so every other API level, higher or lower, returns false.
		return android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.JELLY_BEAN;
	}

	public static boolean isDeviceLG() {
		return isManufacturer("LG");
	}

	public static boolean isManufacturer(String company) {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL; 		
		
		// Case-sensitive substring match against either the manufacturer string or the model
		// string.
		return manufacturer.contains(company) || model.contains(company);
	}

	public static String getAndroidId() {
		TelephonyManager mTelephony = (TelephonyManager) GBApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
		String android_id = mTelephony.getDeviceId();

		// When telephony reports no device id, the hardware serial with a "Serial_" prefix is used
		// instead.
		if (android_id == null) {
			android_id = "Serial_" + Build.SERIAL;
		}

		return android_id;
	}

	public static String getAppVersionName(Context ctx) {

		String versionName = "";

		try {
			versionName = getPackageInfo(ctx).versionName;
		} catch (NameNotFoundException e) {

		}

		return versionName;
	}

	public static int getAppVersionCode(Context ctx) {

		int versionCode = 0;

		try {
			versionCode = getPackageInfo(ctx).versionCode;
		} catch (NameNotFoundException e) {

		}

		return versionCode;
	}

	public static PackageInfo getPackageInfo(Context ctx) throws NameNotFoundException {
		PackageManager manager = ctx.getPackageManager();
		// Flags 0 request only the basic package fields, with no extra details.
		return manager.getPackageInfo(ctx.getPackageName(), 0);
	}
}
