// Stand-in for Google Maps Android API v2 (com.google.android.gms.maps.CameraUpdate), which no
// registry serves.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * A camera move, made by {@link CameraUpdateFactory}: to a given position, or to show given bounds.
 */
public final class CameraUpdate {

    private final CameraPosition position;
    private final LatLngBounds bounds;
    private final int paddingPx;

    CameraUpdate(CameraPosition position) {
        this.position = position;
        this.bounds = null;
        this.paddingPx = 0;
    }

    CameraUpdate(LatLngBounds bounds, int paddingPx) {
        this.position = null;
        this.bounds = bounds;
        this.paddingPx = paddingPx;
    }

    /**
     * Where the camera ends up on a map of the given size. For bounds it looks north, untilted, at
     * their centre, with the largest zoom that fits them inside the padding; a map with no size yet
     * keeps its zoom.
     */
    CameraPosition resolve(CameraPosition current, int widthPx, int heightPx, float density) {
        if (position != null) {
            return position;
        }
        double west = Projection.x(bounds.southwest.longitude);
        double east = Projection.x(bounds.northeast.longitude);
        if (east < west) {
            // The bounds cross the 180th meridian.
            east += 1;
        }
        double north = Projection.y(bounds.northeast.latitude);
        double south = Projection.y(bounds.southwest.latitude);
        LatLng target = new LatLng(Projection.latitude((north + south) / 2), Projection.longitude((west + east) / 2));

        float zoom = current.zoom;
        // The stub keeps the zoom for a map of no size. The real map throws IllegalStateException
        // for a bounds move before layout.
        if (widthPx > 0 && heightPx > 0) {
            double worldPx = Projection.WORLD_SIZE_DP * density;
            double zoomX = log2(Math.max(1, widthPx - 2 * paddingPx) / (worldPx * (east - west)));
            double zoomY = log2(Math.max(1, heightPx - 2 * paddingPx) / (worldPx * (south - north)));
            zoom = (float) Math.min(zoomX, zoomY);
        }
        return new CameraPosition(target, zoom, 0f, 0f);
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
