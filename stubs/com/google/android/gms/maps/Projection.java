// Stand-in for Google Maps Android API v2 (com.google.android.gms.maps.Projection), which no
// registry serves. It works out what the camera sees with the Web Mercator projection of the real
// maps: at zoom z the world is 256 * 2^z density-independent pixels wide.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Turns the map's camera and size into places on the earth.
 */
public final class Projection {

    /** Width of the world at zoom 0, in density-independent pixels. */
    static final double WORLD_SIZE_DP = 256.0;

    private final CameraPosition camera;
    private final double widthDp;
    private final double heightDp;

    Projection(CameraPosition camera, double widthDp, double heightDp) {
        this.camera = camera;
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    /**
     * The area the map shows; a map not yet laid out shows only its target.
     */
    public VisibleRegion getVisibleRegion() {
        // The stub ignores tilt and bearing. The real visible region follows a tilted or rotated
        // camera.
        double scale = WORLD_SIZE_DP * Math.pow(2, camera.zoom);
        double centerX = x(camera.target.longitude);
        double centerY = y(camera.target.latitude);
        double halfWidth = widthDp / 2 / scale;
        double halfHeight = heightDp / 2 / scale;
        LatLng southwest = new LatLng(latitude(centerY + halfHeight), longitude(centerX - halfWidth));
        LatLng northeast = new LatLng(latitude(centerY - halfHeight), longitude(centerX + halfWidth));
        return new VisibleRegion(new LatLngBounds(southwest, northeast));
    }

    /** The world x of a longitude, 0 at -180 to 1 at 180. */
    static double x(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    /** The world y of a latitude, 0 at the top (north) to 1 at the bottom. */
    static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double longitude(double x) {
        return x * 360.0 - 180.0;
    }

    static double latitude(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }
}
