package com.solbetor.finder.entities.slides;

import android.view.View;
import android.widget.LinearLayout;

import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.slides.SlideViewFactory;

/**
 * A text element of a slide.
 */
public class SlideLabel extends SlideItem {

    private String text;

    public String getText() {
        return text;
    }

    /**
     * This is the same per-subclass override as SlideDivider; moving it up would lose the label
     * overload.
     */
    @Override
    public View addToLayout(LinearLayout parentView, StandardActivity standardActivity) {
        // The static type SlideLabel selects the label overload of the factory method.
        return SlideViewFactory.addItemToLayout(this, parentView, standardActivity);
    }

}
