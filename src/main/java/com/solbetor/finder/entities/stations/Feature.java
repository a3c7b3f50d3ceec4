package com.solbetor.finder.entities.stations;

import java.io.Serializable;

/**
 * A station feature (a fuel type, an amenity or a payment type), shown by name.
 */
public class Feature implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The only field, and the text the feature is shown by.
     */
    private String name;

    public String getName() {
        return name;
    }
}
