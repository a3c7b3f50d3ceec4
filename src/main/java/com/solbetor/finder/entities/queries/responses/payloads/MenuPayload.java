/*
 * Read-only description of one station food menu, filled only by parsing. The id is the value a
 * MenuRequest sends as foodMenuId, and the same type doubles as an entry of a station's menu list.
 */
package com.solbetor.finder.entities.queries.responses.payloads;

import com.solbetor.finder.entities.promotions.Deal;
import com.solbetor.finder.entities.stations.menus.MenuSection;

import java.util.List;

/**
 * A station's food menu, also one entry of a station's menu list.
 */
public class MenuPayload extends BasePayload {

    private static final long serialVersionUID = 1L;

    private int id;
    private String menuTitle;
    /**
     * Image URL shown in place of the title when present.
     */
    private String icon;
    private String phoneNumber;
    /**
     * Hours come as text, not times; nothing here parses them.
     */
    private List<String> hoursStrings;
    /**
     * Sent as its own field, so it is not derived from whether sections is null or empty.
     */
    private boolean hasSections;
    private List<MenuSection> sections;
    private List<Deal> deals;

    public int getId() {
        return id;
    }

    public String getMenuTitle() {
        return menuTitle;
    }

    public String getIcon() {
        return icon;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public List<String> getHoursStrings() {
        return hoursStrings;
    }

    public boolean isHasSections() {
        return hasSections;
    }

    public List<MenuSection> getSections() {
        return sections;
    }

    public List<Deal> getDeals() {
        return deals;
    }
}
