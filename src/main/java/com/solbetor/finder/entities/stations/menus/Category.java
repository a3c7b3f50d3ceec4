package com.solbetor.finder.entities.stations.menus;

import java.io.Serializable;

/**
 * A price column of a menu section, such as a size.
 */
public class Category implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Header of one price column; an item's price at index i sits under category i.
     */
    private String name;

    public String getName() {
        return name;
    }
}
