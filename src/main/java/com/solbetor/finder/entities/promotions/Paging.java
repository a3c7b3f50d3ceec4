package com.solbetor.finder.entities.promotions;

import java.io.Serializable;

/**
 * The page asked for (from 1) and, in responses, the number of pages there are.
 */
public class Paging implements Serializable {

    private static final long serialVersionUID = 1L;

    private int pageNumber;
    /**
     * Has no setter, so it is only filled when a response is parsed.
     */
    private int pageCount;

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public int getPageCount() {
        return pageCount;
    }
}
