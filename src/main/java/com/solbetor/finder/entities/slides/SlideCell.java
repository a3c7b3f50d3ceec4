/*
 * A slide item that holds one nested item and a horizontal weight. Like the other slide items, it
 * draws itself by passing itself to the SlideViewFactory overload for its own type.
 */
package com.solbetor.finder.entities.slides;

import android.view.View;
import android.widget.LinearLayout;

import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.slides.SlideViewFactory;

public class SlideCell extends SlideItem {

    private double horizontalWeight;
    private SlideItem content;

    public double getHorizontalWeight() {
        return horizontalWeight;
    }

    public void setHorizontalWeight(double horizontalWeight) {
        this.horizontalWeight = horizontalWeight;
    }

    public SlideItem getContent() {
        return content;
    }

    public void setContent(SlideItem content) {
        this.content = content;
    }

    @Override
    public View addToLayout(LinearLayout parentView, StandardActivity standardActivity) {
        // Here `this` has the static type SlideCell, so Java picks the SlideCell overload at
        // compile time; the same call in a base-class method would see only SlideItem.
        return SlideViewFactory.addItemToLayout(this, parentView, standardActivity);
    }

}
