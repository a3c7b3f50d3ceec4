package com.solbetor.finder.entities.stations.menus;

import java.io.Serializable;
import java.util.List;

/**
 * One section (page) of a station menu. Items with several prices line up under the section's
 * categories, one column each.
 */
public class MenuSection implements Serializable {

    private static final long serialVersionUID = 1L;

    private String sectionTitle;
    private String icon;
    private String imageUrl;
    private String descriptionBefore;
    /**
     * Column headers in order; each item's prices must line up with them index by index.
     */
    private List<Category> categories;
    /**
     * Items in display order; each may carry nested sub-items.
     */
    private List<SectionItem> menuItems;

    public String getSectionTitle() {
        return sectionTitle;
    }

    public String getIcon() {
        return icon;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDescriptionBefore() {
        return descriptionBefore;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public List<SectionItem> getMenuItems() {
        return menuItems;
    }
}
