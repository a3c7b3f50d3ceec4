// Stand-in for Google Maps Android API v2 (com.google.android.gms.maps.model.PolylineOptions),
// which no registry serves.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The points and colour of a new line.
 */
public final class PolylineOptions {

    private final List<LatLng> points = new ArrayList<LatLng>();
    private int color = 0xff000000;

    /**
     * Adds a point at the end of the line.
     */
    public PolylineOptions add(LatLng point) {
        points.add(point);
        return this;
    }

    /**
     * Sets the colour, as 32-bit ARGB; black by default.
     */
    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }
}
