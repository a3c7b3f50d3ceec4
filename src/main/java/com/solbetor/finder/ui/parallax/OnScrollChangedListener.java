/*
 * Callback that receives the scrolled object with its new and previous positions.
 */
package com.solbetor.finder.ui.parallax;

public interface OnScrollChangedListener {
    void onScrollChanged(Object scrollView, int l, int t, int oldl, int oldt);
}
