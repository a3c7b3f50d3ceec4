/*
 * Slide item describing an image by its location, width, height and a source code that says
 * whether the location is a web address or a local image name. Rendering goes through
 * SlideViewFactory's SlideImage overload.
 */
package com.solbetor.finder.entities.slides;

import android.view.View;
import android.widget.LinearLayout;

import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.slides.SlideViewFactory;

public class SlideImage extends SlideItem {

    public static final int IMAGE_SOURCE_WEB = 1; // Image location is a web address
    public static final int IMAGE_SOURCE_LOCAL = 2; // Image location names a local image

    private String imageLocation;
    private int width;
    private int height;
    /**
     * Expected to hold IMAGE_SOURCE_WEB or IMAGE_SOURCE_LOCAL; if it is never set it stays 0,
     * which matches neither constant.
     */
    private int imageSource;

    public String getImageLocation() {
        return imageLocation;
    }

    public void setImageLocation(String imageLocation) {
        this.imageLocation = imageLocation;
    }

    public int getImageSource() {
        return imageSource;
    }

    public void setImageSource(int imageSource) {
        this.imageSource = imageSource;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public View addToLayout(LinearLayout parentView, StandardActivity standardActivity) {
        // Each subclass repeats this one-line override so that the compile-time type of `this`
        // selects the matching factory overload.
        return SlideViewFactory.addItemToLayout(this, parentView, standardActivity);
    }

}
