package com.solbetor.finder.entities.stations;

import java.io.Serializable;

/**
 * A paragraph of text describing a station.
 */
public class Description implements Serializable {

    private static final long serialVersionUID = 1L;

    private String text;

    /**
     * The text shown for the description.
     */
    @Override
    public String toString() {
        // Returns null when no text was set, so callers showing it must allow for that.
        return text;
    }
}
