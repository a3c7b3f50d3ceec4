/*
 * Describes the running app's version for requests: a major string, a release number and a
 * configuration number. The configuration and release numbers come from AppSettings. The major
 * string comes from the installed package's versionName, read through PackageManager.
 * getJSONObject serializes the three fields listed in names.
 */
package com.solbetor.finder.objects.request;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.objects.SerializableJSONObject;

import java.io.Serializable;

public class OpenStoreVersion implements Serializable {

	private static final long serialVersionUID = -5440459871181480953L;

	private static final String[] names = {
		"Major", "ReleaseNo","Configuration"
	};
	
	public String Major = "";
	public int ReleaseNo = -1;
	public int Configuration = 0;

	/**
	 * If the app's own package cannot be found, the catch block ends the process.
	 */
	public OpenStoreVersion(Context context) {
		Configuration = GBApplication.getInstance().getAppSettings().getConfigurationNumber();
		GBApplication.getInstance().getAppSettings();
		ReleaseNo = AppSettings.getVersionNumber();
		try {
			PackageInfo pinfo;
			pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(),0);
			String app_ver = pinfo.versionName;
			// Major version is everything before the second '.'
			int seperatorIndex = app_ver.indexOf('.', app_ver.indexOf('.') + 1);
			// With fewer than two dots the index is -1, and substring(0, -1) throws
			// StringIndexOutOfBoundsException, which the catch block does not handle.
			String openStoreVersion = app_ver.substring(0,seperatorIndex);
			this.Major = openStoreVersion;
		} catch (PackageManager.NameNotFoundException e) {
			// Own package name could not be found
			System.exit(0);
		}
	}

	private String[] getNames() {
		return names;
	}

	/**
	 * Serializes this object using only the keys in names.
	 */
	public SerializableJSONObject getJSONObject() {
		return new SerializableJSONObject(this, getNames());
	}
}
