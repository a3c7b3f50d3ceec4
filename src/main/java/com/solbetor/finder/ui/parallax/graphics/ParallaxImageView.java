/*
 * ImageView whose scrollTo drives its background drawable's alpha instead of moving the view.
 * There are two optional effects. Gradual alpha fades the background in from 0 toward 255 as the
 * scroll nears the listener's max. Dynamic brightness fades it down from 255, with the result
 * passed to PrimitivesUtils.setMinimumValue along with the listener's minimum. Both effects read
 * their limits from the ParallaxListener, and gradual alpha reports transparent or opaque states
 * back to it. Cached scroll, alpha and brightness values skip repeated setAlpha calls, and
 * forceBackgroundUpdate clears them and replays the last scroll.
 */
package com.solbetor.finder.ui.parallax.graphics;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.solbetor.finder.ui.parallax.interfaces.ParallaxListener;
import com.solbetor.finder.utils.PrimitivesUtils;

public class ParallaxImageView extends ImageView {
    private boolean hasGradualAlpha = false;
    private boolean hasDynamicBrightness = false;
    /**
     * Starts at 255, so the first brightness pass at scroll 0, which computes 255, writes nothing.
     */
    private int lastBrightnessLevel = 255;

    /**
     * -1 marks that no scroll has been seen yet, so any first scrollTo with y of 0 or more differs
     * from it and runs the effects.
     */
    private int lastScrollY = -1;
    /**
     * Last alpha written to the background and shared by both effects; -1 means unknown and forces
     * the next write.
     */
    private int lastAlpha = -1;

    /**
     * Read without a null check whenever an effect runs, so it must be set before scrollTo is
     * reached with either effect on.
     */
    private ParallaxListener parallaxListener;

    public ParallaxImageView(Context context, AttributeSet attrs, int defStyle, ParallaxListener parallaxListener) {
        super(context, attrs, defStyle);
        this.parallaxListener = parallaxListener;
    }

    public ParallaxImageView(Context context, AttributeSet attrs, ParallaxListener parallaxListener) {
        super(context, attrs);
        this.parallaxListener = parallaxListener;
    }

    public ParallaxImageView(Context context, ParallaxListener parallaxListener) {
        super(context);
        this.parallaxListener = parallaxListener;
    }

    /**
     * A new background is reset to alpha 0 when gradual alpha is on.
     */
    @Override
    public void setBackground(Drawable drawable) {
        super.setBackground(drawable);

        setInitialAlpha();
    }

    /**
     * Does not call super.scrollTo, so the view's content never moves; y only drives the
     * background effects, and a repeated y is ignored.
     */
    @Override
    public void scrollTo(int x, int y) {
        Drawable drawable = getBackground();

        if (drawable != null && y != lastScrollY) {
            lastScrollY = y;

            if (hasGradualAlpha()) {
                setBackgroundAlpha(y);
            }

            // Runs after the alpha pass on the same drawable, so with both effects on it can
            // overwrite the alpha just written.
            if (hasDynamicBrightness()) {
                setBackgroundBrightness(y);
            }
        }
    }

    /**
     * With max 400 and scrollY 100, the ratio is 0.25 and the alpha is 63; past the max the alpha
     * stays at 255, and a max of 0 or less hides the background.
     */
    private void setBackgroundAlpha(final int scrollY) {
        final int maxScrollPosition = parallaxListener.getMultipliedMaxScreenScrollHeight();

        if (!doesBackgroundScroll(maxScrollPosition)) {
            hideGradualAlphaBackground();
        } else if (isAtMaximumBackgroundScroll(scrollY, maxScrollPosition)) {
            makeGradualAlphaFullyOpaque();
            parallaxListener.scrolledBackgroundIsFullyOpaque();
        } else {
            float percentage = (float) scrollY / maxScrollPosition;
            int alpha = (int) (255 * percentage);

            getBackground().setAlpha(alpha);

            lastAlpha = alpha;

            // Sent on every proportional step, not only when the alpha changes.
            parallaxListener.scrolledBackgroundIsTransparent();
        }
    }

    /**
     * With max 400 and scrollY 100, the level is 255 - 63.75 = 191.25, truncated to 191, before it
     * goes to setMinimumValue with the listener's minimum.
     */
    private void setBackgroundBrightness(final int scrollY) {
        final int minimumBrightness = parallaxListener.getMinimumBackgroundBrightnessLevel();
        final int maxScrollPosition = parallaxListener.getMultipliedMaxScreenScrollHeight();

        // A minimum of 255 or more leaves no range to dim, and a max below 1 gives nothing to
        // scale against.
        if (minimumBrightness > 254 || maxScrollPosition < 1) {
            return;
        }

        // Scroll beyond the max is held at the max, so the level stops falling there.
        int currentScrollPosition = scrollY > maxScrollPosition ? maxScrollPosition : scrollY;

        float scrollPercentage = (float) currentScrollPosition / maxScrollPosition;

        int brightnessLevel = (int) (255F - (255F * scrollPercentage));

        brightnessLevel = PrimitivesUtils.setMinimumValue(brightnessLevel, minimumBrightness);

        if (brightnessLevel != lastBrightnessLevel) {
            getBackground().setAlpha(brightnessLevel);

            lastBrightnessLevel = brightnessLevel;
            // Keeping lastAlpha in step lets the alpha helpers' caches match what the drawable
            // shows.
            lastAlpha = brightnessLevel;
        }
    }

    private boolean doesBackgroundScroll(final int maxScrollPosition) {
        return maxScrollPosition > 0;
    }

    /**
     * The lastAlpha check skips setAlpha when the background is already at 0; the opaque helper
     * below does the same for 255.
     */
    private void hideGradualAlphaBackground() {
        if (lastAlpha != 0) {
            getBackground().setAlpha(0);
            lastAlpha = 0;
        }
    }

    private boolean isAtMaximumBackgroundScroll(final int scrollY, final int maxScrollPosition) {
        return scrollY > maxScrollPosition;
    }

    private void makeGradualAlphaFullyOpaque() {
        if (lastAlpha != 255) {
            getBackground().setAlpha(255);
            lastAlpha = 255;
        }
    }

    // Setters
    public void setInitialAlpha() {
        // Called from setBackground and setHasGradualAlpha so the background starts hidden.
        final Drawable backgroundDrawable = getBackground();

        if (hasGradualAlpha() && backgroundDrawable != null) {
            backgroundDrawable.setAlpha(0);
            lastAlpha = 0;
        }
    }

    /**
     * Clears the caches so scrollTo's change check passes and writes again at the saved position;
     * if no scroll was ever seen, the saved -1 equals the reset value and nothing happens.
     */
    public void forceBackgroundUpdate() {
        final int lastScrollPositionForScrollBackground = lastScrollY;

        resetSavedValues();
        scrollTo(0, lastScrollPositionForScrollBackground);
    }

    private void resetSavedValues() {
        lastScrollY = -1;
        lastAlpha = -1;
        lastBrightnessLevel = 255;
    }

    // Getters and setters
    public boolean hasGradualAlpha() {
        return hasGradualAlpha;
    }

    /**
     * Enabling hides the current background at once; disabling leaves its alpha unchanged.
     */
    public void setHasGradualAlpha(boolean hasGradualAlpha) {
        this.hasGradualAlpha = hasGradualAlpha;

        setInitialAlpha();
    }

    public boolean hasDynamicBrightness() {
        return hasDynamicBrightness;
    }

    public void setHasDynamicBrightness(boolean hasDynamicBrightness) {
        this.hasDynamicBrightness = hasDynamicBrightness;
    }

    public ParallaxListener getParallaxListener() {
        return parallaxListener;
    }

    public void setParallaxListener(ParallaxListener parallaxListener) {
        this.parallaxListener = parallaxListener;
    }
}
