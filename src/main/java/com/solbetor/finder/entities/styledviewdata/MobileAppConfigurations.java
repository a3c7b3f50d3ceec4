package com.solbetor.finder.entities.styledviewdata;

import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;

import java.util.List;

/**
 * The configurations the server sends back, one list per kind. The kinds match the cached
 * versions the app sends in AppConfigCacheVersions; a kind that is up to date comes back empty or
 * null.
 */
public class MobileAppConfigurations extends BasePayload {

    /**
     * Each list is null or empty when the cached version of that kind is current; keep the cached
     * data then.
     */
    private List<MobileAppConfiguration> strings;
    private List<MobileAppConfiguration> styles;
    private List<MobileAppConfiguration> settings;
    private List<MobileAppConfiguration> fonts;
    private List<MobileAppConfiguration> externalSettings;
    private List<MobileAppConfiguration> slideStyles;
    /**
     * Plain ids, not configuration blocks like the lists above.
     */
    private List<Integer> slideTemplateIds;

    public List<MobileAppConfiguration> getStrings() {
        return strings;
    }

    public List<MobileAppConfiguration> getStyles() {
        return styles;
    }

    public List<MobileAppConfiguration> getSettings() {
        return settings;
    }

    public List<MobileAppConfiguration> getFonts() {
        return fonts;
    }

    public List<MobileAppConfiguration> getExternalSettings() {
        return externalSettings;
    }

    public List<MobileAppConfiguration> getSlideStyles() {
        return slideStyles;
    }

    public List<Integer> getSlideTemplateIds() {
        return slideTemplateIds;
    }
}
