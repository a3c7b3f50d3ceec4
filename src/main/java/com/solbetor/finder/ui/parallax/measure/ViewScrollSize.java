/*
 * Reports a view's current width and height as its maximum scroll-x and scroll-y, so both read
 * zero until the view has been laid out.
 */
package com.solbetor.finder.ui.parallax.measure;

import android.view.View;

public class ViewScrollSize<T extends View> implements ScrollSize {

    final T viewToSize;

    public ViewScrollSize(T viewToSize) {
        this.viewToSize = viewToSize;
    }

    @Override
    public int getMaxScrollX() {
        return viewToSize.getWidth();
    }

    @Override
    public int getMaxScrollY() {
        return viewToSize.getHeight();
    }

}
