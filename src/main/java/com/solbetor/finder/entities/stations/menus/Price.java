package com.solbetor.finder.entities.stations.menus;

import java.io.Serializable;

/**
 * The price of a menu item in one category, as text; "-1" means not available.
 */
public class Price implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Text, not a number; check for "-1" before parsing or showing it.
     */
    private String price;

    public String getPrice() {
        return price;
    }
}
