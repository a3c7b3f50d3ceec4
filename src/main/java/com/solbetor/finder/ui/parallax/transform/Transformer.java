package com.solbetor.finder.ui.parallax.transform;

/**
 * Maps scroll progress to x-y offsets for a parallax layer.
 */
public interface Transformer {

    /**
     * @param progressX  the progress of the horizontal scrolling.
     * @param progressY  the progress of the vertical scrolling.
     * @param vw the scroll-range of x.
     * @return Returns an int[] containing the transformed x-y-offsets,
     * which must have a size of two.
     */
    int[] scroll(float progressX, float progressY, float vw);

}
