/*
 * Abstract base of the slide item tree. It holds a type code, a style key and a tap command URI
 * shared by every item, and requires each subclass to attach its own view to a parent LinearLayout
 * and return it.
 */
package com.solbetor.finder.entities.slides;

import android.view.View;
import android.widget.LinearLayout;

import com.solbetor.finder.screens.StandardActivity;

public abstract class SlideItem {

    private int enumType;
    private String styleKey;
    private String tapCommandUri;

    public int getEnumType() {
        return enumType;
    }

    public void setEnumType(int enumType) {
        this.enumType = enumType;
    }

    public String getStyleKey() {
        return styleKey;
    }

    public void setStyleKey(String styleKey) {
        this.styleKey = styleKey;
    }

    public String getTapCommandUri() {
        return tapCommandUri;
    }

    public void setTapCommandUri(String tapCommandUri) {
        this.tapCommandUri = tapCommandUri;
    }

    /**
     * Each subclass in this code implements this by delegating to SlideViewFactory and returning
     * the View the factory adds to parentView.
     */
    public abstract View addToLayout(LinearLayout parentView, StandardActivity standardActivity);

}
