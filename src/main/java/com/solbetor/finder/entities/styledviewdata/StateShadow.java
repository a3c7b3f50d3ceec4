/*
 * Shadow style with a state color, normal and pressed offset Points, and normal and pressed radii
 * stored unscaled. The radius getters multiply by the density from the given Context, so a radius
 * of 4 at density 2 gives 8.0f. equals compares the color and offsets, then the density-scaled
 * radii.
 */
package com.solbetor.finder.entities.styledviewdata;

import android.content.Context;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.utils.UIUtils;

public class StateShadow {

    private StateColor color;
    private Point offSetNormal;
    private Point offSetPressed;
    private float radiusNormal;
    private float radiusPressed;

    public StateColor getColor() {
        return color;
    }

    public void setColor(StateColor color) {
        this.color = color;
    }

    public Point getOffSetPressed() {
        return offSetPressed;
    }

    public void setOffSetPressed(Point offSetPressed) {
        this.offSetPressed = offSetPressed;
    }

    public Point getOffSetNormal() {
        return offSetNormal;
    }

    public void setOffSetNormal(Point offSetNormal) {
        this.offSetNormal = offSetNormal;
    }

    public float getRadiusNormal(Context context) {
        return (float) (radiusNormal * UIUtils.getDensity(context));
    }

    /**
     * The setters take ints and store them as floats, so a set radius has no fractional part
     * before scaling.
     */
    public void setRadiusNormal(int radiusNormal) {
        this.radiusNormal = radiusNormal;
    }

    public float getRadiusPressed(Context context) {
        return (float) (radiusPressed * UIUtils.getDensity(context));
    }

    public void setRadiusPressed(int radiusPressed) {
        this.radiusPressed = radiusPressed;
    }

    @Override
    public boolean equals(Object o) {
        boolean equals = false;
        if (o instanceof StateShadow) {
            StateShadow object = (StateShadow) o;
            // The object comparisons come first, so the application lookup below runs only when
            // the color and both offsets already match.
            if (UIUtils.equals(object.getColor(), color)
                && UIUtils.equals(object.getOffSetNormal(), offSetNormal)
                && UIUtils.equals(object.getOffSetPressed(), offSetPressed)) {
                // Both sides are scaled with the same application-wide density before comparing.
                // This needs GBApplication.getInstance() to give a usable context whenever equals
                // runs.
                final GBApplication context = GBApplication.getInstance();
                if (object.getRadiusNormal(context) == getRadiusNormal(context)
                    && object.getRadiusPressed(context) == getRadiusPressed(context)) {
                    equals = true;
                }
            }
        }

        return equals;
    }
}
