package com.solbetor.finder.entities.stations;

import java.io.Serializable;

/**
 * A blend sold under a fuel price, listed by name below the fuel.
 */
public class Blend implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * This is a display name only; a blend carries no price of its own.
     */
    private String name;

    public String getName() {
        return name;
    }
}
