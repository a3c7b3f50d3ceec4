// Stand-in for Google Play services location (com.google.android.gms.location.LocationRequest),
// which no registry serves: how often and how exactly location updates are wanted.
package com.google.android.gms.location;

/**
 * The quality of service of a location update request.
 */
public class LocationRequest {

    /** The most accurate place: satellite and network. */
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    /** City-block accuracy, from the network. The default. */
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    private int priority = PRIORITY_BALANCED_POWER_ACCURACY;
    private long interval = 60 * 60 * 1000;

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * Sets the wanted time between updates, in milliseconds.
     */
    public LocationRequest setInterval(long millis) {
        // The stub accepts any interval. The real setInterval throws IllegalArgumentException for
        // a value below zero.
        this.interval = millis;
        return this;
    }

    public long getInterval() {
        return interval;
    }
}
