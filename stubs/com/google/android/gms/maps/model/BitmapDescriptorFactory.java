// Stand-in for Google Maps Android API v2 (com.google.android.gms.maps.model.BitmapDescriptorFactory),
// which no registry serves. As in the real library, it works only once MapsInitializer has run.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

import com.google.android.gms.maps.MapsInitializer;

/**
 * Makes marker icons.
 */
public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    /**
     * An icon showing the given bitmap.
     *
     * @throws IllegalStateException if the maps were not initialized
     */
    public static BitmapDescriptor fromBitmap(Bitmap image) {
        if (!MapsInitializer.isInitialized()) {
            throw new IllegalStateException("BitmapDescriptorFactory is not initialized");
        }
        return new BitmapDescriptor(image);
    }
}
