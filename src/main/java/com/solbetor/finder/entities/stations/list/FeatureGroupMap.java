package com.solbetor.finder.entities.stations.list;

import java.io.Serializable;

/**
 * One icon of the amenity strip image: entry i of the map is the i-th icon, for this feature type.
 */
public class FeatureGroupMap implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The position of this entry in the map list picks the icon, so the list order must be kept.
     */
    private int featureTypeId;

    public int getFeatureTypeId() {
        return featureTypeId;
    }
}
