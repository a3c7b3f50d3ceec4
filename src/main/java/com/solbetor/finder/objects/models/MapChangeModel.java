/*
 * Holds state for map camera changes: the GoogleMap, its current camera position, the position at
 * the last data request, and a change percentage. It has no logic; fields are null or 0.0 until
 * set.
 */
package com.solbetor.finder.objects.models;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

public class MapChangeModel {
    private GoogleMap map;
    private CameraPosition cameraPosition;
    /**
     * Kept apart from cameraPosition so that the current position and the position used for the
     * last request can be held at the same time and compared.
     */
    private CameraPosition lastDataRequestPosition;
    /**
     * Stored exactly as given, with no range enforced, so callers decide whether it is a fraction
     * or a value out of 100.
     */
    private double updateChangePercentage;

    public GoogleMap getMap() {
        return map;
    }

    public void setMap(GoogleMap map) {
        this.map = map;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setCameraPosition(CameraPosition cameraPosition) {
        this.cameraPosition = cameraPosition;
    }

    public CameraPosition getLastDataRequestPosition() {
        return lastDataRequestPosition;
    }

    public void setLastDataRequestPosition(CameraPosition lastDataRequestPosition) {
        this.lastDataRequestPosition = lastDataRequestPosition;
    }

    public double getUpdateChangePercentage() {
        return updateChangePercentage;
    }

    public void setUpdateChangePercentage(double updateChangePercentage) {
        this.updateChangePercentage = updateChangePercentage;
    }
}
