/*
 * Maps slide direction codes to LinearLayout orientations. Only HORIZONTAL maps to horizontal, so
 * UNKNOWN, VERTICAL and any other value all fall back to vertical.
 */
package com.solbetor.finder.entities.slides;

import android.widget.LinearLayout;

public abstract class SlideLayoutDirection {
    public static final int UNKNOWN = 0;
    public static final int HORIZONTAL = 1;
    public static final int VERTICAL = 2;

    public static int getOrientation(int slideOrientation) {
        return (isHorizontal(slideOrientation) ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
    }

    public static boolean isHorizontal(int slideOrientation) {
        return slideOrientation == SlideLayoutDirection.HORIZONTAL;
    }
}
