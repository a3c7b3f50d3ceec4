package com.solbetor.finder.objects.models;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * App version split into a major.minor number, a configuration number and a release number.
 */
public class Version {
	private double appVersion;
	private int configurationNumber;
	private int releaseNumber;

	/************
	 * Function: constructor
	 * Purpose: breaks up the version into 3 parts app version, configuration version and release number.
	 * Retrieves the values
	 * Param: app context
	 ************/		
	public Version(Context context) {
		String[] splits = this.getVersion(context).split("\\.");
		
		// Joining "4" and "10" gives 4.1 as a double, so minor 10 and minor 1 parse to the same
		// value.
		this.appVersion = Double.parseDouble(splits[0] + "." + splits[1]);
		this.configurationNumber = Integer.parseInt(splits[2]);
		this.releaseNumber =  Integer.parseInt(splits[3]);
	}
	
	/************
	 * Function: getVersion
	 * Purpose: retrieves the version from the manifest
	 * Param: app context
	 ************/	
	private String getVersion(Context context) {		
		// If the package is not found this empty string is returned and the constructor then
		// throws when it indexes the split result.
		String version = "";

		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);

			version = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return version;
	}

	public double getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(double appVersion) {
		this.appVersion = appVersion;
	}

	public int getConfigurationNumber() {
		return configurationNumber;
	}

	public void setConfigurationNumber(int configurationNumber) {
		this.configurationNumber = configurationNumber;
	}

	public int getReleaseNumber() {
		return releaseNumber;
	}

	public void setReleaseNumber(int releaseNumber) {
		this.releaseNumber = releaseNumber;
	}
}
