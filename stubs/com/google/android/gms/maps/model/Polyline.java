// Stand-in for Google Maps Android API v2 (com.google.android.gms.maps.model.Polyline), which no
// registry serves. A line kept by the stand-in GoogleMap; nothing is drawn.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A line on a map, made by GoogleMap.addPolyline.
 */
public final class Polyline {

    private final List<Polyline> mapPolylines;
    private final List<LatLng> points;
    private final int color;

    /**
     * Made by the map, which keeps its lines in the given list.
     */
    public Polyline(PolylineOptions options, List<Polyline> mapPolylines) {
        this.mapPolylines = mapPolylines;
        this.points = new ArrayList<LatLng>(options.getPoints());
        this.color = options.getColor();
    }

    public List<LatLng> getPoints() {
        return new ArrayList<LatLng>(points);
    }

    public int getColor() {
        return color;
    }

    /**
     * Takes the line off its map.
     */
    public void remove() {
        mapPolylines.remove(this);
    }
}
