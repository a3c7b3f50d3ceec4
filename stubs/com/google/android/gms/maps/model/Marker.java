// Stand-in for Google Maps Android API v2 (com.google.android.gms.maps.model.Marker), which no
// registry serves. A marker kept by the stand-in GoogleMap; nothing is drawn.
package com.google.android.gms.maps.model;

import java.util.List;

/**
 * A marker on a map, made by GoogleMap.addMarker.
 */
public final class Marker {

    private final List<Marker> mapMarkers;
    private final LatLng position;
    private final String snippet;
    private BitmapDescriptor icon;

    /**
     * Made by the map, which keeps its markers in the given list.
     */
    public Marker(MarkerOptions options, List<Marker> mapMarkers) {
        this.mapMarkers = mapMarkers;
        this.position = options.getPosition();
        this.snippet = options.getSnippet();
        this.icon = options.getIcon();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    /**
     * The library's Marker has no getIcon; this stub adds one.
     */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    /**
     * Takes the marker off its map; removing it again does nothing.
     */
    public void remove() {
        mapMarkers.remove(this);
    }
}
