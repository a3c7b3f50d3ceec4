package com.solbetor.finder.entities.queries.responses.payloads;

import com.solbetor.finder.entities.stations.CityName;

import java.util.List;

/**
 * City names matching the text typed in a search box.
 */
public class CityNamePayload extends BasePayload {

    private static final long serialVersionUID = 1L;

    /**
     * There is no setter, so this is only filled by parsing the response.
     */
    private List<CityName> cityNames;

    public List<CityName> getCityNames() {
        return cityNames;
    }
}
