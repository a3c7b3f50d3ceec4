// Stand-in for Google Analytics v3 (com.google.analytics.tracking.android.GoogleAnalytics), which
// no registry serves. Nothing is dispatched: the trackers keep their hits in memory.
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry point of Google Analytics: one instance per process, one tracker per property id.
 */
public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final Map<String, Tracker> trackers = new HashMap<String, Tracker>();
    private Tracker defaultTracker;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /**
     * The tracker for a property id ("UA-XXXX-Y"), made on first use and the same one afterwards.
     */
    public synchronized Tracker getTracker(String trackingId) {
        Tracker tracker = trackers.get(trackingId);
        if (tracker == null) {
            tracker = new Tracker(trackingId);
            trackers.put(trackingId, tracker);
        }
        return tracker;
    }

    public void setDefaultTracker(Tracker tracker) {
        defaultTracker = tracker;
    }

    public Tracker getDefaultTracker() {
        return defaultTracker;
    }
}
