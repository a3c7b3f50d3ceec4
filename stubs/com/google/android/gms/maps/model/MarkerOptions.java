// Stand-in for Google Maps Android API v2 (com.google.android.gms.maps.model.MarkerOptions), which
// no registry serves.
package com.google.android.gms.maps.model;

/**
 * What a new marker looks like and where it stands.
 */
public final class MarkerOptions {

    private LatLng position;
    private String snippet;
    private BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    /**
     * Sets the icon; without one the marker has the default pin.
     */
    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getSnippet() {
        return snippet;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}
