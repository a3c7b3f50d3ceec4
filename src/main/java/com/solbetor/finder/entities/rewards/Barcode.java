package com.solbetor.finder.entities.rewards;

import java.io.Serializable;

/**
 * The size, in pixels, of the barcode image asked for.
 */
public class Barcode implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * There are setters only and no getters, because the size is filled in for the request, not
     * read back.
     */
    private int width;
    private int height;

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
