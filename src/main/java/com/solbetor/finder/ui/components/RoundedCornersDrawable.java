package com.solbetor.finder.ui.components;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.styledviewdata.RoundedCorner;
import com.solbetor.finder.utils.UIUtils;

/**
 * The fill color is set once. setAlpha does nothing, and getOpacity is computed in the
 * constructor.
 */
public class RoundedCornersDrawable extends Drawable {
    private Paint paint;
    private float borderRadius;
    private float topOffset = 0f, bottomOffset = 0f, leftOffset = 0f, rightOffset = 0f;
    private RectF rect;
    private ColorFilter filter;
    private int opacity = PixelFormat.UNKNOWN;

    /*
        RoundedCornersDrawable is a custom Drawable that creates rounded corners of the given borderRadius.
        It supports pushing content to the left, right, top, and bottom, so that the top or bottom of the rectangle
        will not be rounded.
     */
    public RoundedCornersDrawable(int backgroundColor, RoundedCorner roundedCorners) {
        if (roundedCorners != null) {
            borderRadius = (float) (roundedCorners.getRadius() * UIUtils.getDensity(GBApplication.getInstance()));
            // With top-only corners the rectangle is pushed down by the radius, so its lower
            // rounded corners fall outside the bounds and are clipped. Bottom-only works the same
            // way upward.
            if (roundedCorners.topOnly())
                bottomOffset = borderRadius;
            else if (roundedCorners.bottomOnly())
                topOffset = -borderRadius;
        }

        // Set up rectangle
        rect = new RectF(0.0f, 0.0f, 0.0f, 0.0f);

        // Now create paint
        paint = new Paint();
        paint.setColor(backgroundColor);
        paint.setAntiAlias(true);
        // The filter is still null here, so no filter is applied until setColorFilter is called.
        paint.setColorFilter(filter);

        // Determine whether or not the drawable is opaque
        if (paint.getAlpha() == 255 && borderRadius == 0) {
            opacity = PixelFormat.OPAQUE;
        } else if (paint.getAlpha() == 0) {
            opacity = PixelFormat.TRANSPARENT;
        } else
            opacity = PixelFormat.TRANSLUCENT;
    }

    @Override
    public void draw(Canvas canvas) {
        // The left and top edges use the offsets rather than getBounds, so this assumes the bounds
        // start at 0,0.
        rect.set(0.0f + leftOffset, 0.0f + topOffset, getBounds().right + rightOffset, getBounds().bottom + bottomOffset);
        canvas.drawRoundRect(rect, borderRadius, borderRadius, paint);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        filter = colorFilter;
        paint.setColorFilter(filter);
    }

    @Override
    public int getOpacity() {
        return opacity;
    }
}
