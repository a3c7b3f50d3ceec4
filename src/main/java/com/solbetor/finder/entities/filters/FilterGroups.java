package com.solbetor.finder.entities.filters;

import java.io.Serializable;
import java.util.List;

/**
 * The search filters of the init response: fuel types, price types and the amenity groups.
 */
public class FilterGroups implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Fuel and price types are one group each, while amenities come as a list of groups. Any of
     * them is null when absent.
     */
    private FilterGroup fuelTypes;
    private FilterGroup priceTypes;
    private List<FilterGroup> amenities;

    public FilterGroup getFuelTypes() {
        return fuelTypes;
    }

    public FilterGroup getPriceTypes() {
        return priceTypes;
    }

    public List<FilterGroup> getAmenities() {
        return amenities;
    }
}
