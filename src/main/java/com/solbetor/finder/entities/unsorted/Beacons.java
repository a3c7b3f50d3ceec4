package com.solbetor.finder.entities.unsorted;

import com.solbetor.finder.entities.filters.DetectionFilters;

/**
 * The beacon settings of the init response. It holds the same data as
 * objects.response.beacons.Beacons, read by Gson.
 */
public class Beacons {

    /**
     * Same data as the beacons response object; this copy is the one read by Gson.
     */
    private DetectionFilters detectionFilters;

    public DetectionFilters getDetectionFilters() {
        return detectionFilters;
    }
}
