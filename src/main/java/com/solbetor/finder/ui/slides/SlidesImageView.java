/*
 * A StyledImageView for slide images that replaces normal measuring when ImageUtils reports the
 * image as scalable for the given specs, using ImageUtils' scaled dimensions as the measured size;
 * otherwise it defers to the standard ImageView measure. It also stores a horizontal tile mode
 * that this class only holds and returns.
 */
package com.solbetor.finder.ui.slides;

import BradeVik.StyledImageView;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.solbetor.finder.utils.ImageUtils;

/**
 * This displays the individual images in the slides
 */
public class SlidesImageView extends StyledImageView {
    /**
     * Written only by setTileMode and read only by getTileModeX.
     */
    private Shader.TileMode tileModeX;

    public SlidesImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidesImageView(String id, Context context) {
        super(id, context);
    }

    /* (non-Javadoc)
     * @see CymeRel.CymeRel#getDefaultId()
     */
    @Override
    public String getDefaultId() {
        return this.getID();
    }

    /* (non-Javadoc)
     * @see android.widget.ImageView#onMeasure(int, int)
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ImageUtils.isImageScalable(this, widthMeasureSpec, heightMeasureSpec)) {
            Point dimensions = ImageUtils.getScaledImageDimensions(this, widthMeasureSpec, heightMeasureSpec);
            // Calling setMeasuredDimension here meets onMeasure's contract without calling super.
            this.setMeasuredDimension(dimensions.x, dimensions.y);

        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * @return the tileModeX
     */
    public Shader.TileMode getTileModeX() {
        return this.tileModeX;
    }

    /**
     * @param tileMode the tileModeX to set
     */
    public void setTileMode(Shader.TileMode tileMode) {
        this.tileModeX = tileMode;
    }

}
