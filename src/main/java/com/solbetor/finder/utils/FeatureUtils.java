/*
 * Answers capability questions: whether the device has telephony for SMS, whether the platform
 * version is high enough for beacons, and which class of network is active, as a short label.
 * Beacons count as supported on any level above KITKAT. On KITKAT itself they count only when the
 * release string reads as at least 443 once non-digits are stripped. The network label comes from
 * the active NetworkInfo type, and for mobile types from its subtype.
 */
package com.solbetor.finder.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

public class FeatureUtils {

	public static boolean isSMSAvailable(Context context) {
		// Uses the presence of the telephony hardware feature as the test for SMS capability.
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
	}
	
	public static boolean isVersionSufficientForBeacons() {
		return Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT || isBtKitkatVersion();
	}
	
	private static boolean isBtKitkatVersion() {
		boolean isBtVersion = false;
		
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
			// The digits of the release string are joined and compared as one number. "4.4.3"
			// gives 443 and passes, "4.4.4" gives 444 and passes, and "4.4" gives 44 and fails.
			isBtVersion = Integer.parseInt(Build.VERSION.RELEASE.replaceAll("[^\\d]", "")) >= 443;
		}
		
		return isBtVersion;
	}
	
	public static String getNetworkClass(Context context) {
	    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo networkInfo = cm.getActiveNetworkInfo();
	    // Stays "Unavailable" when there is no active network or it is not connected.
	    String network = "Unavailable";
	    
	    if (networkInfo != null && networkInfo.isConnected()) {
	        int type = networkInfo.getType();
	        if (type == ConnectivityManager.TYPE_WIFI) {
	    		network = "wifi";
	        } else if (type == ConnectivityManager.TYPE_WIMAX) {
	    		network = "wimax";
	        } else if (type == ConnectivityManager.TYPE_BLUETOOTH) {
	    		network = "bluetooth";
	        } else if (type == ConnectivityManager.TYPE_ETHERNET) {
	    		network = "ethernet";
	        } else {
	        	// Any other connection type is labelled by its mobile subtype, grouped into 2G, 3G
	        	// or 4G.
	        	int subType = networkInfo.getSubtype();
	        	
		        switch (subType) {
			        case TelephonyManager.NETWORK_TYPE_1xRTT:
			        case TelephonyManager.NETWORK_TYPE_CDMA:
			        case TelephonyManager.NETWORK_TYPE_EDGE:
			        case TelephonyManager.NETWORK_TYPE_GPRS:
			        case TelephonyManager.NETWORK_TYPE_IDEN: {
			        	network = "2G";
			            break;
			        }
			        case TelephonyManager.NETWORK_TYPE_EVDO_0:
			        case TelephonyManager.NETWORK_TYPE_HSDPA:
			        case TelephonyManager.NETWORK_TYPE_HSPA:
			        case TelephonyManager.NETWORK_TYPE_HSUPA:
			        case TelephonyManager.NETWORK_TYPE_EVDO_B:
			        case TelephonyManager.NETWORK_TYPE_EVDO_A:
			        case TelephonyManager.NETWORK_TYPE_HSPAP:
			        case TelephonyManager.NETWORK_TYPE_EHRPD:
			        case TelephonyManager.NETWORK_TYPE_UMTS: {
			        	network = "3G";
			            break;
			        }
			        case TelephonyManager.NETWORK_TYPE_LTE: {
			        	network = "4G";
			            break;
			        }
			        default: {
			        	 // An unlisted subtype keeps the type number and subtype name, for example
			        	 // "Unknown 0 " followed by the name.
			        	 network = "Unknown " + type + " " + networkInfo.getSubtypeName();
			            break;
			        }
	        	}
	        }
	    }
	    
	    return network;
	}
}
