/*
 * Integer x/y pair stored in unscaled units. The Context overloads multiply by UIUtils.getDensity
 * and truncate, so x = 3 at density 1.5 gives 4. equals compares the raw stored values, not the
 * scaled ones.
 */
package com.solbetor.finder.entities.styledviewdata;

import android.content.Context;

import com.solbetor.finder.utils.UIUtils;

public class Point {

    private int x;
    private int y;

    public int getX() {
        return x;
    }

    public int getX(Context context) {
        return (int) (x * UIUtils.getDensity(context));
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public int getY(Context context) {
        return (int) (y * UIUtils.getDensity(context));
    }

    public void setY(int y) {
        this.y = y;
    }

    @Override
    public boolean equals(Object o) {
        boolean equals = false;
        if (o instanceof Point) {
            Point object = (Point) o;
            if (object.getX() == x && object.getY() == y) {
                equals = true;
            }
        }

        return equals;
    }
}
