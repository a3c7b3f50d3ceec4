package com.solbetor.finder.ui.parallax.measure;

/**
 * Gives the largest scroll offsets along each axis for a measured view.
 */
public interface ScrollSize {

    /**
     * @return the max scroll-x.
     */
    int getMaxScrollX();

    /**
     * @return the max scroll-y.
     */
    int getMaxScrollY();

}
