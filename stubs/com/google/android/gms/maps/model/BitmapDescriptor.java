// Stand-in for Google Maps Android API v2 (com.google.android.gms.maps.model.BitmapDescriptor),
// which no registry serves.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * An image for a marker icon; made by {@link BitmapDescriptorFactory}.
 */
public final class BitmapDescriptor {

    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * No such getter in the library's opaque descriptor.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
