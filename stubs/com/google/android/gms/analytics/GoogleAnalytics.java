// Stand-in for Google Analytics v4 of Play services (com.google.android.gms.analytics.GoogleAnalytics),
// which no registry serves. Nothing is dispatched: the trackers keep their hits in memory.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.UUID;

/**
 * Entry point of Google Analytics: one instance per process, making the trackers.
 */
public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    /** Identifies this install, sent with every hit as its client id ("&cid"). */
    private final String clientId = UUID.randomUUID().toString();

    private int localDispatchPeriod = 1800;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /**
     * Sets how often, in seconds, kept hits would be dispatched; a negative value turns dispatching off.
     */
    public void setLocalDispatchPeriod(int dispatchPeriodInSeconds) {
        localDispatchPeriod = dispatchPeriodInSeconds;
    }

    public int getLocalDispatchPeriod() {
        return localDispatchPeriod;
    }

    /**
     * Makes a new tracker for the given property id ("UA-XXXX-Y").
     */
    public Tracker newTracker(String trackingId) {
        // The client id here is new per process; the real library keeps one per install.
        return new Tracker(trackingId, clientId);
    }
}
