package com.solbetor.finder.utils;

import android.os.Build;

import java.io.File;

/**
 * Looks for the usual signs of a rooted device.
 */
public class Root {

	private static final String[] SU_PATHS = {
		"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
		"/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su",
		"/su/bin/su", "/system/app/Superuser.apk"
	};

	/**
	 * True when the build is signed with test keys or a su binary (or the Superuser app) is
	 * present.
	 */
	public boolean isDeviceRooted() {
		return isTestKeysBuild() || hasSuBinary();
	}

	private boolean isTestKeysBuild() {
		String tags = Build.TAGS;
		// A null TAGS counts as a build not signed with test keys.
		return tags != null && tags.contains("test-keys");
	}

	private boolean hasSuBinary() {
		// Returns on the first path that exists.
		for (String path : SU_PATHS) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}
}
