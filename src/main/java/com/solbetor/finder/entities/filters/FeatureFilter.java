package com.solbetor.finder.entities.filters;

import java.io.Serializable;

/**
 * A search filter on a station feature (a fuel type, price type or amenity). It holds the same
 * data as objects.StationSearchFilter, read by Gson. A featureId of 0 means "all".
 */
public class FeatureFilter implements Serializable {

    /**
     * Changing it makes filters serialized with the old value unreadable.
     */
    private static final long serialVersionUID = 1L;

    private String displayName;
    /**
     * 0 is taken by the "all" entry, so real features need other ids.
     */
    private int featureId;

    public FeatureFilter(String displayName, int featureId) {
        this.displayName = displayName;
        this.featureId = featureId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getFeatureId() {
        return featureId;
    }
}
