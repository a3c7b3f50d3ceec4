// Stand-in for the Google Maps v1 add-on (com.google.android.maps.GeoPoint), which no registry serves.
package com.google.android.maps;

/**
 * A point on the earth in microdegrees (degrees * 1E6). As in Maps v1, the latitude is clamped to
 * [-80, 80] degrees and the longitude wrapped into [-180, 180].
 */
public class GeoPoint {

    private final int latitudeE6;
    private final int longitudeE6;

    public GeoPoint(int latitudeE6, int longitudeE6) {
        this.latitudeE6 = Math.max(-80000000, Math.min(80000000, latitudeE6));
        long longitude = longitudeE6;
        if (longitude < -180000000L || longitude > 180000000L) {
            longitude = ((longitude + 180000000L) % 360000000L + 360000000L) % 360000000L - 180000000L;
        }
        this.longitudeE6 = (int) longitude;
    }

    public int getLatitudeE6() {
        return latitudeE6;
    }

    public int getLongitudeE6() {
        return longitudeE6;
    }
}
