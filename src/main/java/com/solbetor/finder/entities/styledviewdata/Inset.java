/*
 * Holds the four side values of an inset, read through getters, and compares insets side by side.
 */
package com.solbetor.finder.entities.styledviewdata;

/**
 * Edge insets in density-independent units (configuration data type 8).
 */
public class Inset {

    private int top;
    private int left;
    private int bottom;
    private int right;

    public int getTop() {
        return top;
    }

    public int getLeft() {
        return left;
    }

    public int getBottom() {
        return bottom;
    }

    public int getRight() {
        return right;
    }

    /**
     * Two insets are equal only when all four sides match; any Inset subclass passes the check, so
     * a Padding equals an Inset with the same sides.
     */
    @Override
    public boolean equals(Object o) {
        boolean equals = false;
        if (o instanceof Inset) {
            Inset object = (Inset) o;
            equals = object.getTop() == top && object.getLeft() == left
                    && object.getBottom() == bottom && object.getRight() == right;
        }
        return equals;
    }
}
