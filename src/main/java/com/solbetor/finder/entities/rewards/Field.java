package com.solbetor.finder.entities.rewards;

import java.io.Serializable;

/**
 * A name and its value, both as display text.
 */
public class Field implements Serializable {

    /**
     * There are no setters; Row.fields holds these as name and value pairs.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
