package com.solbetor.finder.entities.styledviewdata;

/**
 * The padding of a styled view. A negative side means the padding is unset, and the view keeps its
 * own (see UIUtils.setDensityPadding).
 */
public class Padding extends Inset {

    /**
     * True when no side is negative and at least one side is above zero, so applying the padding
     * changes something.
     */
    public boolean isSet() {
        // One negative side means unset, so the view keeps its own padding.
        boolean anyNegative = getLeft() < 0 || getTop() < 0 || getRight() < 0 || getBottom() < 0;
        // All zeros would change nothing: (0,0,0,0) is not set, (0,4,0,0) is.
        boolean anyPositive = getLeft() > 0 || getTop() > 0 || getRight() > 0 || getBottom() > 0;
        return !anyNegative && anyPositive;
    }
}
