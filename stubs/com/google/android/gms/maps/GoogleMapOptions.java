// Stand-in for Google Maps Android API v2 (com.google.android.gms.maps.GoogleMapOptions), which no
// registry serves.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * Options of a new map view.
 */
public final class GoogleMapOptions {

    private CameraPosition camera;

    /**
     * Sets where the camera starts.
     */
    public GoogleMapOptions camera(CameraPosition camera) {
        this.camera = camera;
        return this;
    }

    public CameraPosition getCamera() {
        return camera;
    }
}
