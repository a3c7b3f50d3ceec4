/*
 * A StyledImageView whose measured size can be fixed from outside. Once
 * setMeasuredDimension(Point) is called, every later measure pass ignores the parent's specs and
 * reuses those dimensions.
 */
package com.solbetor.finder.ui.components;

import BradeVik.StyledImageView;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;

public class ExposedImageView extends StyledImageView {
    private Point dimensions;

    public ExposedImageView(String styleId, Context context) {
        super(styleId, context);
    }

    public ExposedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExposedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /* Same as setMeasuredDimension, but sets dimension variable so it works correctly in onMeasure */
    public void setMeasuredDimension(Point dimensions) {
        this.dimensions = dimensions;
        setMeasuredDimension(dimensions.x, dimensions.y);
    }

    /**
     * With no fixed dimensions, measuring falls back to the normal image view rules.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (dimensions != null)
            setMeasuredDimension(dimensions);
        else
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
