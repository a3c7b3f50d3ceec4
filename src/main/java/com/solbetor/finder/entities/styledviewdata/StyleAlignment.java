package com.solbetor.finder.entities.styledviewdata;

/**
 * Server alignment codes. Horizontal: 0 left, 1 centre, 2 right, negative unset. Vertical: 0 top,
 * 1 centre, 2 bottom (see UIUtils.convertServer*AlignmentToGravity).
 */
public class StyleAlignment {

    /**
     * Negative means unset; only the horizontal code lists an unset value.
     */
    private int horizontal;
    private int vertical;

    public int getHorizontal() {
        return horizontal;
    }

    public int getVertical() {
        return vertical;
    }

    /**
     * Both axes must match; an unset horizontal (negative) differs from 0, which is left.
     */
    @Override
    public boolean equals(Object o) {
        boolean equals = false;
        if (o instanceof StyleAlignment) {
            StyleAlignment object = (StyleAlignment) o;
            equals = object.getHorizontal() == horizontal && object.getVertical() == vertical;
        }
        return equals;
    }
}
