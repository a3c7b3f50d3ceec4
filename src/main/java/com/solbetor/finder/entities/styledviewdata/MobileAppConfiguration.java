package com.solbetor.finder.entities.styledviewdata;

import java.util.List;

/**
 * One versioned block of configuration data for a brand (0 means common to all brands).
 */
public class MobileAppConfiguration {

    private int version;
    /**
     * 0 means common to all brands; any other value applies to that brand only.
     */
    private int brandId;
    private List<Data> data;

    public int getVersion() {
        return version;
    }

    public int getBrandId() {
        return brandId;
    }

    public List<Data> getData() {
        return data;
    }
}
