package com.norsarel.conveniencego.application;

/**
 *
 * Congo SDK Configuration
 *
 * this class contains constants used to configure the SDK.
 *
 * USAGE:
 *
 *     Update the following values:
 *
 *      - BUILD  --> default CongoBuild.RELEASE  (production environment)
 *
 *      - labGATracker  --> (test environment)
 *
 *      - releaseGATracker  --> (production environment)
 *
 */
public final class CongoSDKConfig {

    /**
     * BUILD - Congo Build Type for modes of execution (DEV, QA, PRE-PROD, RELEASE)
     */
    public static final CongoBuild BUILD = CongoBuild.RELEASE;

    /**
     * Clients should not need to touch these
     */

    public static final String sdkVersion = "2.2.5.2";    // Current SDK version number

    /**
     * GA Tracking
     */
    public static final String labGATracker = "YOUR_LAB_GA_TRACKER_ID";         // GA testing mode
    /**
     * Placeholders that must be replaced with real tracking ids before analytics reports anything.
     */
    public static final String releaseGATracker = "YOUR_RELEASE_GA_TRACKER_ID"; // GA production mode


    /**
     *
     * Do not change values below this line
     *
     */

    public static final boolean GA_ENABLED = true;  // don't change this to false

    /**
     * Base address and API path that requests use together, e.g. serverAddress followed by uri.
     */
    protected final static String serverAddress = "https://mobile.storeapp.example";
    protected final static String uri = "/api/Mobile/";

    /**
     * Null host means no override is set.
     */
    protected final static String host = null;
}
