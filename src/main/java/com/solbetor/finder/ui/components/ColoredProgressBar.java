/*
 * A ProgressBar that tints its indeterminate drawable with a chosen color each time it draws, and
 * shrinks itself by scaling so it fits within an optional maximum width or height. The max-size
 * accessors are overridden to store values in this class, which only onLayout reads.
 */
package com.solbetor.finder.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class ColoredProgressBar extends ProgressBar {
    private int color;
    private int maxWidth;
    private int maxHeight;

    public ColoredProgressBar(Context context) {
        super(context);
    }

    public ColoredProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ColoredProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A color of 0 clears any tint so the default drawable colors show.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // If we have a color set, use it. Otherwise clear filter.
        if (color == 0)
            getIndeterminateDrawable().clearColorFilter();
        else
            getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left, height = bottom - top;
        double multiplier;

        // Determine if we are scaling larger than maximum width
        if (maxWidth > 0 && width > maxWidth) {
            multiplier = (double) width / (double) maxWidth;
            width = (int)((double)width / multiplier);
            height = (int)((double)height / multiplier);
            setScaleX((float) (1 / multiplier));
            setScaleY((float) (1 / multiplier));
        // Determine if we are scaling larger than maximum height
        } else if (maxHeight > 0 && height > maxHeight) {
            multiplier = (double) height / (double) maxHeight;
            width = (int)((double)width / multiplier);
            height = (int)((double)height / multiplier);
            setScaleX((float) (1 / multiplier));
            setScaleY((float) (1 / multiplier));
        }

        // Only when both limits are set does the scaled size replace the layout bounds and the
        // measured size.
        if (maxWidth > 0 && maxHeight > 0) {
            right = width;
            bottom = height;
            setMeasuredDimension(width, height);
        }

        super.onLayout(changed, left, top, right, bottom);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public int getMaxWidth() {
        return maxWidth;
    }

    @Override
    public void setMaxWidth(int maxWidth) {
        // Stored only in this field, which onLayout reads to scale the bar.
        this.maxWidth = maxWidth;
    }

    @Override
    public int getMaxHeight() {
        return maxHeight;
    }

    @Override
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }
}
