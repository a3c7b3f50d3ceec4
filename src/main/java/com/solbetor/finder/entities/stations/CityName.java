/*
 * Holds a city and state, a saved search text and a station count. toString picks the display
 * text: "city, state" when a city is present, otherwise the saved search.
 */
package com.solbetor.finder.entities.stations;

import com.solbetor.finder.utils.VerifyFields;

public class CityName {

    private String city;
    private String state;
    private String savedSearch;
    private int stationCount;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getSavedSearch() {
        return savedSearch;
    }

    public void setSavedSearch(String savedSearch) {
        this.savedSearch = savedSearch;
    }

    public int getStationCount() {
        return stationCount;
    }

    public void setStationCount(int stationCount) {
        this.stationCount = stationCount;
    }

    @Override
    public String toString() {
        String cityNameToShow;

        // Only the city is checked. City "Reno" with state "NV" gives "Reno, NV", but a null state
        // is joined as the text "null". When the city is missing, savedSearch is returned as is,
        // even if it is null.
        if (!VerifyFields.isNull(this.city)) {
            cityNameToShow = this.city + ", " + this.state;
        } else {
            cityNameToShow = this.savedSearch;
        }

        return cityNameToShow;
    }
}
