package com.solbetor.finder.entities.stations.list;

import java.io.Serializable;

/**
 * Where a map of a station list is centred, and at what zoom level.
 */
public class Center implements Serializable {

    private static final long serialVersionUID = 1L;

    private double latitude;
    private double longitude;
    /**
     * Has no setter; moving the centre with the setters keeps whatever zoom was read.
     */
    private int zoomLevel;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getZoomLevel() {
        return zoomLevel;
    }
}
