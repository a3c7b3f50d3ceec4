// Stand-in for Google Maps Android API v2 (com.google.android.gms.maps.model.LatLngBounds), which
// no registry serves.
package com.google.android.gms.maps.model;

/**
 * A rectangle on the earth, given by its southwest and northeast corners.
 */
public final class LatLngBounds {

    public final LatLng southwest;
    public final LatLng northeast;

    /**
     * Unlike the library, corner latitudes and nulls go unchecked.
     */
    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    @Override
    public String toString() {
        return "LatLngBounds{southwest=" + southwest + ", northeast=" + northeast + "}";
    }
}
