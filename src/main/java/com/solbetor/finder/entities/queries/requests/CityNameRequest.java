/*
 * Autocomplete query for city names. The constructor fixes the search text and the mode the lookup
 * runs in, STATION_SEARCH or ROUTE_FINDER. The fuel, price type, brand and amenity filters are
 * optional and stay at 0 or null until set.
 */
package com.solbetor.finder.entities.queries.requests;

import java.util.List;

public class CityNameRequest extends BaseRequest {

    /**
     * Values for autoCompleteContext; the constructor does not check that the value passed is one
     * of these two.
     */
    public static final int STATION_SEARCH = 1;
    public static final int ROUTE_FINDER = 2;

    private String searchText;

    private int amenityFuelFilter;

    private int fuelPriceType;

    private int brandId;

    /**
     * Amenity ids held by reference as given; null until setAmenityFilter is called.
     */
    private List<Integer> amenityFilter;

    // Tells the service which mode is running: station search or route finder
    private int autoCompleteContext;

    public CityNameRequest(String searchText, int autoCompleteContext) {
        this.autoCompleteContext = autoCompleteContext;
        this.searchText = searchText;
    }

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public int getAmenityFuelFilter() {
        return amenityFuelFilter;
    }

    public void setAmenityFuelFilter(int amenityFuelFilter) {
        this.amenityFuelFilter = amenityFuelFilter;
    }

    /**
     * The accessor is named for priceType but reads and writes the fuelPriceType field, so
     * renaming either side does not rename the other.
     */
    public int getPriceType() {
        return fuelPriceType;
    }

    public void setPriceType(int priceType) {
        this.fuelPriceType = priceType;
    }

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public List<Integer> getAmenityFilter() {
        return amenityFilter;
    }

    public void setAmenityFilter(List<Integer> amenityFilter) {
        this.amenityFilter = amenityFilter;
    }

    public int getAutoCompleteContext() {
        return autoCompleteContext;
    }

    public void setAutoCompleteContext(int autoCompleteContext) {
        this.autoCompleteContext = autoCompleteContext;
    }
}
