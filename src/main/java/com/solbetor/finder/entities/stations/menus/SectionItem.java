package com.solbetor.finder.entities.stations.menus;

import java.io.Serializable;
import java.util.List;

/**
 * A menu item. It has either one itemPrice (a number as text, negative for none) or one price per
 * category, and may hold sub-items shown indented below it.
 */
public class SectionItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String itemName;
    /**
     * Used when the item has no per-category prices; a negative number means no price.
     */
    private String itemPrice;
    /**
     * One entry per category of the section, in the same order.
     */
    private List<Price> prices;
    /**
     * Same type, so sub-items can nest further levels.
     */
    private List<SectionItem> subItems;

    public String getItemName() {
        return itemName;
    }

    public String getItemPrice() {
        return itemPrice;
    }

    public List<Price> getPrices() {
        return prices;
    }

    public List<SectionItem> getSubItems() {
        return subItems;
    }
}
