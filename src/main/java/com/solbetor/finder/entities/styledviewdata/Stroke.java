/*
 * Stroke style with separate normal and pressed widths, read from the JSON keys "WidthNormal" and
 * "WidthPressed", and a state color. getDensityWidthForState picks a width from the view's current
 * state and scales it to pixels.
 */
package com.solbetor.finder.entities.styledviewdata;

import android.view.View;

import com.solbetor.finder.utils.UIUtils;
import com.google.gson.annotations.SerializedName;

public class Stroke {

    public static final int LARGEST_KNOWN_DENSITY = 4;
    @SerializedName("WidthNormal")
    private int normalWidth;
    @SerializedName("WidthPressed")
    private int pressedWidth;
    private StateColor color;

    public int getNormalWidth() {
        return normalWidth;
    }

    public void setNormalWidth(int normalWidth) {
        this.normalWidth = normalWidth;
    }

    public int getPressedWidth() {
        return pressedWidth;
    }

    public void setPressedWidth(int pressedWidth) {
        this.pressedWidth = pressedWidth;
    }

    public StateColor getColor() {
        return color;
    }

    public void setColor(StateColor color) {
        this.color = color;
    }

    public int getDensityWidthForState(View v) {
        int width;
        // A focused view also gets the pressed width. For example, pressed width 2 at density 1.5
        // gives (int) 3.0 = 3, while normal width 1 gives (int) 1.5 = 1.
        if (v.isPressed() || v.isFocused()) {
            width = (int) (getPressedWidth() * UIUtils.getDensity(v.getContext()));
        } else {
            width = (int) (getNormalWidth() * UIUtils.getDensity(v.getContext()));
        }
        return width;
    }

    @Override
    public boolean equals(Object o) {
        boolean equals = false;
        if (o instanceof Stroke) {
            Stroke object = (Stroke) o;
            // Widths are compared as stored, unscaled values, so the result does not depend on the
            // device density.
            if (UIUtils.equals(object.getColor(), color)
                    && object.getNormalWidth() == normalWidth
                    && object.getPressedWidth() == pressedWidth) {
                equals = true;
            }
        }

        return equals;
    }
}
