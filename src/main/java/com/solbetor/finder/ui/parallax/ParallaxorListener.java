/*
 * Combines the parallax operations with scroll callbacks and a settable scroll listener.
 */
package com.solbetor.finder.ui.parallax;

public interface ParallaxorListener extends Parallaxor, OnScrollChangedListener {
    public void setOnScrollListener(OnScrollChangedListener listener);
}
