package com.solbetor.finder.entities.rewards;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A titled block of name/value fields with optional header and footer texts, used for account
 * details, transactions and game statistics.
 */
public class Row implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String description;
    private String header;
    private String footer;
    /**
     * Nothing here sets defaults, so this list and every text field read as null when never
     * assigned.
     */
    private ArrayList<Field> fields;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getHeader() {
        return header;
    }

    public String getFooter() {
        return footer;
    }

    public ArrayList<Field> getFields() {
        return fields;
    }
}
