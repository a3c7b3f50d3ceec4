package com.solbetor.finder.entities.filters;

import java.util.ArrayList;

/**
 * The beacons the app reports: their proximity UUIDs and majors. It holds the same data as
 * objects.response.beacons.DetectionFilters, read by Gson.
 */
public class DetectionFilters {

    /**
     * Both lists are null until filled; no empty default is set.
     */
    private ArrayList<String> uuids;
    private ArrayList<Integer> majors;

    public ArrayList<String> getUuids() {
        return uuids;
    }

    public ArrayList<Integer> getMajors() {
        return majors;
    }
}
