package com.solbetor.finder.objects.response.station;

import android.content.Context;

import com.solbetor.finder.objects.LocationPoint;
import com.solbetor.finder.objects.response.StandardResponseEntry;
import com.solbetor.finder.utils.PArray;
import com.solbetor.finder.utils.Polyline;
import com.google.android.maps.GeoPoint;

import java.util.ArrayList;
import java.util.Map;

public class GoogleMapEntry extends StandardResponseEntry {
    private static final long serialVersionUID = 5169873604300609334L;
    private String encodedPolyline;
    private ArrayList<GeoPoint> overview;
    private PArray locations;
    private String copyrights;

    @Override
    public void useOtherValues(Map<String, Object> values, Context context) {
        super.useOtherValues(values, context);
        // The list is created only when absent, so recursive calls on nested maps append to the
        // same list instead of replacing it.
        if (getLocations() == null) {
            setLocations(new PArray());
        }
        // Each getString call passes the current field value as the fallback, so a nested map that
        // lacks the key does not erase what an outer map already set.
        setCopyrights(getString(values, "copyrights", getCopyrights()));
        setEncodedPolyline(getString(values, "points", getEncodedPolyline()));
        if (getEncodedPolyline() != null) {
            setOverview(Polyline.getPolyline(getEncodedPolyline()));
        }
        Object object = values.get("overview_polyline");
        if (!(object instanceof String)) {
            useValues((Map<String, Object>) object, context);
        }
        Object route = values.get("routes");
        runArray(route , context);
        Object legs = values.get("legs");
        runArray(legs , context);
        // A start point is read only while no point has been collected, so later recursion cannot
        // insert a second start point; the end location is always read and appended after it.
        if(getLocations().getLength() == 0) {
            Map<String,Object> start_location = getMap(values, "start_location", null);
            if (start_location != null) {
                useOtherValues(start_location, context);
            }
        }
        Map<String,Object> end_location = getMap(values, "end_location", null);
        if (end_location != null) {
            useOtherValues(end_location, context);
        }
        // Coordinates are taken from this map's own "lat"/"lng" keys with 0 as default.
        double latitude = GoogleMapEntry.this.getDouble(values, "lat", 0);
        double longitude = GoogleMapEntry.this.getDouble(values, "lng", 0);

        // A latitude of exactly 0 counts as absent: no point is added, even when the longitude is
        // nonzero.
        if(latitude != 0) {
            LocationPoint point = new LocationPoint(latitude, longitude);
            getLocations().add(point);
        }
    }

    /**
     * Valid only when the overview has at least one point; a missing "points" string leaves the
     * overview null, so the entry is invalid.
     */
    public boolean isValidEntry() {
        return getOverview() != null && getOverview().size() > 0;
    }

    public String getEncodedPolyline() {
        return encodedPolyline;
    }
    public void setEncodedPolyline(String encodedPolyline) {
        this.encodedPolyline = encodedPolyline;
    }
    public ArrayList<GeoPoint> getOverview() {
        return overview;
    }
    public void setOverview(ArrayList<GeoPoint> overview) {
        this.overview = overview;
    }
    public String getCopyrights() {
        return copyrights;
    }
    public void setCopyrights(String copyrights) {
        this.copyrights = copyrights;
    }
    public PArray getLocations() {
        return locations;
    }
    public void setLocations(PArray locations) {
        this.locations = locations;
    }
}
