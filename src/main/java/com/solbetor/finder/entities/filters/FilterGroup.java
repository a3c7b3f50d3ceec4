package com.solbetor.finder.entities.filters;

import java.io.Serializable;
import java.util.List;

/**
 * A named group of feature filters. It holds the same data as objects.FilterGroup, read by Gson.
 */
public class FilterGroup implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    /**
     * Null when never set; no empty list is created here.
     */
    private List<FeatureFilter> filters;

    public String getName() {
        return name;
    }

    public List<FeatureFilter> getFilters() {
        return filters;
    }
}
