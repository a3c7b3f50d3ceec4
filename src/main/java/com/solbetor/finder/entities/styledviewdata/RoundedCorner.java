/*
 * Corner rounding described by a radius and a style code: 0 none, 1 all, 2 top, 3 bottom.
 */
package com.solbetor.finder.entities.styledviewdata;

public class RoundedCorner {
    private final int NONE = 0;
    private final int ALL = 1;
    private final int TOP = 2;
    private final int BOTTOM = 3;

    private int radius;
    private int style;

    /**
     * @return the radius, or 0 when no corners are rounded.
     * */
    public int getRadius() {
        return (style != NONE) ? radius : 0;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public boolean topOnly() {
        return style == TOP;
    }

    public boolean bottomOnly() {
        return style == BOTTOM;
    }

    /**
     * hasTop and hasBottom treat ALL as both top and bottom, while topOnly and bottomOnly each
     * match just one code.
     */
    public boolean hasTop() {
        return (style == ALL) || (style == TOP);
    }

    public boolean hasBottom() {
        return (style == ALL) || (style == BOTTOM);
    }
}
