package com.solbetor.finder.entities.stations.list;

import java.io.Serializable;

/**
 * Paging of a station list: the page returned (from 1), the page size and the total number of
 * stations found.
 */
public class Paging implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Counts from 1, not 0.
     */
    private int pageNumber;
    private int pageSize;
    /**
     * Total across all pages, not this page's size: e.g. 45 records at pageSize 20 make 3 pages.
     */
    private int maxRecords;

    public int getPageNumber() {
        return pageNumber;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getMaxRecords() {
        return maxRecords;
    }

    public void setMaxRecords(int maxRecords) {
        this.maxRecords = maxRecords;
    }
}
