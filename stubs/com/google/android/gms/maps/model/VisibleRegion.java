// Stand-in for Google Maps Android API v2 (com.google.android.gms.maps.model.VisibleRegion), which
// no registry serves.
package com.google.android.gms.maps.model;

/**
 * The part of the earth the map shows.
 */
public final class VisibleRegion {

    /** The smallest bounds holding the whole visible area. */
    public final LatLngBounds latLngBounds;

    /**
     * Only the bounds; the library also gives four corners.
     */
    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
