package com.solbetor.finder.entities.slides;

import android.view.View;
import android.widget.LinearLayout;

import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.slides.SlideViewFactory;

/**
 * A divider line of a slide; direction 2 is vertical, any other value horizontal.
 */
public class SlideDivider extends SlideItem {

    private int direction;

    public int getDirection() {
        return direction;
    }

    /**
     * This must stay in each subclass: overloads are chosen at compile time, so a shared copy in
     * SlideItem would not reach the divider overload.
     */
    @Override
    public View addToLayout(LinearLayout parentView, StandardActivity standardActivity) {
        // The static type SlideDivider selects the divider overload of the factory method.
        return SlideViewFactory.addItemToLayout(this, parentView, standardActivity);
    }

}
