/*
 * Border style with a width, a color and a bit mask of edges. The BORDER_TYPE constants are
 * distinct powers of two, so a type of 5 (TOP | LEFT) enables the top and left edges. isValid
 * counts only a positive width as a border, and equals compares width, mask and color.
 */
package com.solbetor.finder.entities.styledviewdata;

import com.solbetor.finder.utils.UIUtils;

public class Border {
    public static final int BORDER_TYPE_NONE = 0;
    public static final int BORDER_TYPE_TOP = 1;
    public static final int BORDER_TYPE_BOTTOM = 2;
    public static final int BORDER_TYPE_LEFT = 4;
    public static final int BORDER_TYPE_RIGHT = 8;

    private int width;
    /**
     * Bit mask of BORDER_TYPE values; combine edges with bitwise OR.
     */
    private int borderType;
    private StateColor color;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getBorderType() {
        return borderType;
    }

    public void setBorderType(int borderType) {
        this.borderType = borderType;
    }

    public StateColor getColor() {
        return color;
    }

    public void setColor(StateColor color) {
        this.color = color;
    }

    /**
     * Each edge check tests one bit. For 10 (BOTTOM | RIGHT), 10 & 1 is 0, so the top is off,
     * while 10 & 2 is 2, so the bottom is on.
     */
    public boolean isTopEnabled() {
        return (borderType != BORDER_TYPE_NONE) ? (borderType & BORDER_TYPE_TOP) == BORDER_TYPE_TOP : false;
    }

    public boolean isBottomEnabled() {
        return borderType != BORDER_TYPE_NONE && (borderType & BORDER_TYPE_BOTTOM) == BORDER_TYPE_BOTTOM;
    }

    public boolean isLeftEnabled() {
        return borderType != BORDER_TYPE_NONE && (borderType & BORDER_TYPE_LEFT) == BORDER_TYPE_LEFT;
    }

    public boolean isRightEnabled() {
        return borderType != BORDER_TYPE_NONE && (borderType & BORDER_TYPE_RIGHT) == BORDER_TYPE_RIGHT;
    }

    /**
     * A width of 0 or less counts as invalid whatever edges the mask enables.
     */
    public boolean isValid() {
        return width > 0;
    }

    @Override
    public boolean equals(Object o) {
        boolean equals = false;
        if (o instanceof Border) {
            Border object = (Border) o;
            // All three fields must match. The color is compared through UIUtils.equals, the same
            // helper the other style classes use for nested style objects.
            if ((object.getWidth() == width) && (object.getBorderType() == borderType) && UIUtils.equals(object.getColor(), color)) {
                equals = true;
            }
        }
        return equals;
    }
}
