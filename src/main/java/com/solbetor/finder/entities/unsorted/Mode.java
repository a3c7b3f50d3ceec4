package com.solbetor.finder.entities.unsorted;

import java.util.List;

/**
 * A search mode: a preset of fuel type, brand and amenity filters (feature ids) the user can pick.
 */
public class Mode {

    private int modeId;
    private String title;
    private String subtitle;
    /**
     * The fuel filter id that picking this mode sets.
     */
    private int defaultFuelType;
    private int defaultBrandId;
    /**
     * Feature ids, not list positions; the amenity filters picking this mode applies.
     */
    private List<Integer> featureFilters;

    public int getModeId() {
        return modeId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getDefaultFuelType() {
        return defaultFuelType;
    }

    public int getDefaultBrandId() {
        return defaultBrandId;
    }

    public List<Integer> getFeatureFilters() {
        return featureFilters;
    }
}
