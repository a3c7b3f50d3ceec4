/*
 * Slide item that lays out a list of cells along a direction code and draws itself through
 * SlideViewFactory's SlideLayout overload.
 */
package com.solbetor.finder.entities.slides;

import android.view.View;
import android.widget.LinearLayout;

import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.slides.SlideViewFactory;

import java.util.ArrayList;
import java.util.List;

public class SlideLayout extends SlideItem {

    /**
     * A SlideLayoutDirection code; SlideLayoutDirection.getOrientation turns it into a
     * LinearLayout orientation.
     */
    private int direction;
    private List<SlideCell> cells;


    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public List<SlideCell> getCells() {
        return cells;
    }

    /**
     * The setter accepts only an ArrayList, although the getter returns a List, and it stores that
     * same list object rather than a copy.
     */
    public void setCells(ArrayList<SlideCell> cells) {
        this.cells = cells;
    }

    @Override
    public View addToLayout(LinearLayout parentView, StandardActivity standardActivity) {
        return SlideViewFactory.addItemToLayout(this, parentView, standardActivity);
    }

}
