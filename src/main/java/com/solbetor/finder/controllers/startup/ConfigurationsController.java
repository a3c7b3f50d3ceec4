/*
 * Keeps the locally stored app configuration in step with a downloaded payload. processPayload
 * first writes each category's entries per brand in one bulk settings pass, then writes the
 * highest version of each category in a bulk versions pass, then stores the default brand.
 * initializeConfigurations resets app settings when the stored version number differs, and fills
 * the database when the settings table is empty. getAppConfigCacheVersions gathers the stored
 * versions of four categories into one object, with slides and configurations both included.
 */
package com.solbetor.finder.controllers.startup;

import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.configuration.AppConfigCacheVersions;
import com.solbetor.finder.entities.styledviewdata.Data;
import com.solbetor.finder.entities.styledviewdata.MobileAppConfiguration;
import com.solbetor.finder.entities.styledviewdata.MobileAppConfigurations;
import com.solbetor.finder.entities.styledviewdata.StyledView;
import com.solbetor.finder.utils.ListUtils;
import com.solbetor.finder.utils.persistance.DbWrapper;

import java.util.List;

public class ConfigurationsController 
{
    public static final String FONTS_KEY = "Fonts";
    public static final String STRINGS_KEY = "Strings";
    public static final String STYLES_KEY = "Styles";
    public static final String EXTERNAL_SETTINGS_KEY = "ExternalSettings";
    public static final String SETTINGS_KEY = "Settings";
    public static final String SLIDES_STYLE_KEY = "SlideStyles";

    private GBApplication application = GBApplication.getInstance();
    private DbWrapper wrapper = application.getDbWrapper();

    public void initializeConfigurations(GBPreferenceManager prefs) {
        checkVersions(prefs);
        checkDb();
    }

    public void processPayload(MobileAppConfigurations payload, int defaultBrandId) {
        storeConfigurationsData(payload);
        storeConfigurationsVersion(payload);
        storeDefaultBrand(defaultBrandId);
    }

    /**
     * Takes the highest version in the list, starting from zero, and stores it only when the name
     * has no version yet or the new one is greater. For example, versions 3, 5 and 4 against a
     * stored 4 update it to 5, while against a stored 6 nothing changes. A null list leaves the
     * stored version as is, and an empty list adds 0 when none exists.
     */
    public void storeVersion(List<MobileAppConfiguration> config, String name) {
        if (config != null) {
            Integer dBVersion = wrapper.getVersion(name);
            int version = 0;
            for (int i = 0; i < config.size(); i++) {
                MobileAppConfiguration configuration = config.get(i);
                if (configuration.getVersion() > version) {
                    version = configuration.getVersion();
                }
            }

            if (dBVersion == null) {
                wrapper.addVersion(name, version);
            } else {
                if (version > dBVersion) {
                    wrapper.updateVersion(name, version);
                }
            }
        }
    }

    /**
     * For each configuration, every key of every data entry with a non-null value is added for
     * that configuration's brand if absent, and updated otherwise. All keys of one entry receive
     * that entry's same value.
     */
    public void storeConfigurationData(List<MobileAppConfiguration> configurations) {
        if (configurations != null) {
            for (int i = 0; i < configurations.size(); i++) {
                MobileAppConfiguration configuration = configurations.get(i);
                List<Data> dataList = configuration.getData();
                int size = dataList.size();
                for (int j = 0; j < size; j++) {
                    Data data = dataList.get(j);
                    for (int k = 0; k < data.getKeys().size(); k++) {
                        Object value = data.getValue();
                        if (value != null) {
                            String key = (String) data.getKeys().get(k);
                            Object storedValue = wrapper.getSetting(key, configuration.getBrandId());
                            if (storedValue == null) {
                                wrapper.addSettingInBulk(key, configuration.getBrandId(), value);
                            } else {
                                // When both the stored and incoming values are styled views, the
                                // stored view is merged with the incoming one, and the merged
                                // result is written in place of the raw value.
                                if (isViewData(value) && isViewData(storedValue)) {
                                    value = ((StyledView) storedValue).merge((StyledView) value);
                                }
                                wrapper.updateSettingInBulk(key, configuration.getBrandId(), value);
                            }
                        }
                    }
                }
                // Cleared once per configuration that had at least one data entry, even when every
                // value was null.
                if (size > 0) {
                    wrapper.clearInMemoryCache();
                }
            }
        }
    }

    public AppConfigCacheVersions getAppConfigCacheVersions() {
        AppConfigCacheVersions appConfig = new AppConfigCacheVersions();
        appConfig.setSettings(wrapper.getVersion(SETTINGS_KEY));
        appConfig.setStrings(wrapper.getVersion(STRINGS_KEY));
        appConfig.setStyles(wrapper.getVersion(STYLES_KEY));
        appConfig.setSlideStyles(wrapper.getVersion(SLIDES_STYLE_KEY));
        appConfig.setIncludeSlides(true);
        appConfig.setIncludeConfigurations(true);
        return appConfig;
    }

    public void updateSlidesStyleCacheVersion(int slideStyleVersion, List<Integer> slideTemplateIds, GBPreferenceManager prefs) {
        // Null or empty template id lists leave the preferences untouched.
        if (!ListUtils.isNullOrEmpty(slideTemplateIds)) {
            prefs.setSlideStyleCacheVersions(slideTemplateIds, slideStyleVersion);
        }
    }

    private void storeConfigurationsVersion(MobileAppConfigurations payload) {
        // Versions are stored for five categories here; fonts get data written but no version.
        wrapper.startVersionsDbInsertions();
        storeVersion(payload.getStrings(), STRINGS_KEY);
        storeVersion(payload.getStyles(), STYLES_KEY);
        storeVersion(payload.getSettings(), SETTINGS_KEY);
        storeVersion(payload.getExternalSettings(), EXTERNAL_SETTINGS_KEY);
        storeVersion(payload.getSlideStyles(), SLIDES_STYLE_KEY);
        wrapper.finishBulkDbInsertions();
    }

    private void storeConfigurationsData(MobileAppConfigurations payload) {
        // Six categories, including fonts, are written inside a single bulk settings pass.
        wrapper.startSettingsDbInsertions();
        storeConfigurationData(payload.getStyles());
        storeConfigurationData(payload.getStrings());
        storeConfigurationData(payload.getSettings());
        storeConfigurationData(payload.getFonts());
        storeConfigurationData(payload.getExternalSettings());
        storeConfigurationData(payload.getSlideStyles());
        wrapper.finishBulkDbInsertions();
    }

    private void checkVersions(GBPreferenceManager prefs) {
        int versionNumber = AppSettings.getVersionNumber();
        // Any difference between the app's version number and the one saved in preferences, higher
        // or lower, resets app settings.
        if (versionNumber != prefs.getVersionNumber()) {
            AppSettings.resetAppSettings();
        }
    }

    private void checkDb() {
        DbWrapper wrapper = GBApplication.getInstance().getDbWrapper();
        boolean isEmpty = wrapper.isSettingsTableEmpty();
        if (isEmpty) {
            wrapper.populateDbs();
        }
    }

    private boolean isViewData(Object value) {
        return value instanceof StyledView;
    }

    private void storeDefaultBrand(int defaultBrand) {
        // Negative ids are ignored and the current default brand is kept; zero is accepted.
        if (defaultBrand >= 0) {
            application.getAppSettings().setDefaultBrand(defaultBrand);
            wrapper.updateDefaultBrand(defaultBrand);
        }
    }
}
