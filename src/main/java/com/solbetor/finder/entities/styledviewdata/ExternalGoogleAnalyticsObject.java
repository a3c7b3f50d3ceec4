package com.solbetor.finder.entities.styledviewdata;

/**
 * The "GoogleAnalytics" setting (data type 214): the client's own tracker id.
 */
public class ExternalGoogleAnalyticsObject {

    /**
     * The client's own tracker id, kept as text exactly as read.
     */
    private String googleAnalyticsProfileId;

    public String getGoogleAnalyticsProfileId() {
        return googleAnalyticsProfileId;
    }
}
