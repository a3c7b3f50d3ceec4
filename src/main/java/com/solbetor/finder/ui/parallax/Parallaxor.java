/*
 * Declares how a ParallaxImageView is tied to scrolling by a multiplier, either directly, through
 * a Transformer, or by way of a separate background drawable. The shown code declares these
 * operations but does not call them.
 */
package com.solbetor.finder.ui.parallax;

import android.graphics.drawable.Drawable;

import com.solbetor.finder.ui.parallax.graphics.ParallaxImageView;
import com.solbetor.finder.ui.parallax.transform.Transformer;

public interface Parallaxor {
    public void parallaxViewBy(final ParallaxImageView imageViewToParallax, final float multiplier);
    public void parallaxViewBy(final ParallaxImageView imageViewToParallax, final Transformer transformer, final float multiplier);

    /**
     * Takes a background drawable and its own Transformer along with the multiplier.
     */
    public void parallaxViewBackgroundBy(final ParallaxImageView imageViewToParallax,
                                         final Drawable backgroundDrawable,
                                         final Transformer backgroundTransformer,
                                         final float multiplier);
}
