/*
 * Request sent at initialisation. On top of the standard fields, it adds device details, the app
 * release number, the configuration number and the stored config cache versions. The constructor
 * fills in the release and configuration numbers from AppSettings. It also reads the settings,
 * strings, styles and slides versions from DbWrapper into a ConfigVersions and keeps that object's
 * JSON form in AppConfigCacheVersions.
 */
package com.solbetor.finder.objects.request;

import JSONSerializer.JSONSerializer.JSONObject;

import android.content.Context;

import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.utils.persistance.DbWrapper;

public class InitRequestObject extends StandardRequestObject {

	private static final long serialVersionUID = -8181467606168375249L;
	/**
	 * These keys are serialized after the standard names. Each one must match a public field
	 * below.
	 */
	private static final String[] names = {"DeviceToken", "CellNumber", "LoyaltyCardNumber", "Model",
			"SoftwareVersion","OpenStoreMobileAppVersion","OpenStoreMobileAppReleaseNumber","DeviceUniqueUID", "DateOfBirthString"
			, "AppConfigCacheVersions", "IncludeConfigurations", "ConfigurationNumber", "DisplayPixelDensity"};

	public String DeviceToken 			= "";
	public String CellNumber 			= "";
	public String LoyaltyCardNumber 	= "";
	public String Model 				= "";
	public String SoftwareVersion 		= "";
	public String OpenStoreMobileAppVersion = "";
	public int OpenStoreMobileAppReleaseNumber = -1;
	public String DeviceUniqueUID = "";
	public String DateOfBirthString = "";
    /**
     * Holds the JSON form of a ConfigVersions, filled in by the constructor.
     */
    public JSONObject AppConfigCacheVersions = null;
    public boolean IncludeConfigurations = true;
    public int ConfigurationNumber = 0;
    public double DisplayPixelDensity = 2.0;
	
	/**
	 * super(context) runs first, filling in the standard fields. The field initializers here then
	 * run before the body.
	 */
	public InitRequestObject(Context context) {
		super(context);
        GBApplication.getInstance().getAppSettings();
        // getVersionNumber is static, so it is called on the class rather than on the instance
        // obtained on the line above.
        OpenStoreMobileAppReleaseNumber = AppSettings.getVersionNumber();
        ConfigurationNumber = GBApplication.getInstance().getAppSettings().getConfigurationNumber();

        // Building a ConfigVersions runs the whole StandardRequestObject constructor again,
        // including a second OpenStoreVersion lookup, even though only its four version numbers
        // are used.
        ConfigVersions config = new ConfigVersions(context);
        DbWrapper wrapper = GBApplication.getInstance().getDbWrapper();
        // The table keys here are capitalised, unlike the lower-case JSON keys in ConfigVersions.
        config.settings = wrapper.getVersion("Settings");
        config.strings = wrapper.getVersion("Strings");
        config.styles = wrapper.getVersion("Styles");
        config.slides = wrapper.getVersion("Slides");
        this.AppConfigCacheVersions = config.getJSONObject();
	}

	@Override
	public String[] getSpecificNames() {
		return names;
	}
}
