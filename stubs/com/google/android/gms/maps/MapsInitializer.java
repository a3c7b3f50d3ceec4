// Stand-in for Google Maps Android API v2 (com.google.android.gms.maps.MapsInitializer), which no
// registry serves. As in the real library, the factories of the map model (BitmapDescriptorFactory)
// work only after initialize.
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

/**
 * Readies the maps classes for use before a map exists.
 */
public final class MapsInitializer {

    private static volatile boolean initialized;

    private MapsInitializer() {
    }

    /**
     * Readies the maps classes; always {@link ConnectionResult#SUCCESS} here.
     */
    public static synchronized int initialize(Context context) {
        initialized = true;
        return ConnectionResult.SUCCESS;
    }

    /**
     * Whether {@link #initialize(Context)} has run (used by the model factories).
     */
    public static boolean isInitialized() {
        return initialized;
    }
}
