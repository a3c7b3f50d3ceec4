package com.solbetor.finder.ui.parallax;

import android.graphics.drawable.Drawable;
import android.widget.AbsListView;

import com.solbetor.finder.ui.parallax.graphics.ParallaxImageView;
import com.solbetor.finder.ui.parallax.measure.AbsListScrollSize;
import com.solbetor.finder.ui.parallax.transform.Transformer;
import com.solbetor.finder.ui.slides.SlidesListView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Does the parallax work for a SlidesListView: listens to the list's scrolling and, on every
 * scroll, scrolls each registered image view by the list's offset times its multiplier, through
 * its Transformer when it has one.
 */
public class ParallaxViewController<T extends SlidesListView> implements AbsListView.OnScrollListener {

    private final T listView;
    private final AbsListScrollSize scrollSize;
    /**
     * Registered image views in registration order; registering a view again replaces its entry.
     */
    private final Map<ParallaxImageView, ParallaxedView> parallaxedViews = new LinkedHashMap<ParallaxImageView, ParallaxedView>();

    /**
     * Private so that every controller is made through wrap and is installed as the list's
     * listener.
     */
    private ParallaxViewController(T listView) {
        this.listView = listView;
        this.scrollSize = new AbsListScrollSize(listView);
    }

    /**
     * Makes a controller for the list and sets it as the list's scroll listener.
     */
    public static <T extends SlidesListView> ParallaxViewController<T> wrap(T listView) {
        ParallaxViewController<T> controller = new ParallaxViewController<T>(listView);
        // This replaces any scroll listener the list already had.
        listView.setOnScrollListener(controller);
        return controller;
    }

    public void parallaxViewBy(ParallaxImageView view, float multiplier) {
        parallaxViewBy(view, null, multiplier);
    }

    public void parallaxViewBy(ParallaxImageView view, Transformer transformer, float multiplier) {
        ParallaxedView parallaxedView = new ParallaxedView(transformer, multiplier);
        // Registering the same view again keeps its place in the order but takes the new
        // transformer and multiplier.
        parallaxedViews.put(view, parallaxedView);
        // Placed at once, so the view matches the current scroll before the next scroll event.
        parallax(view, parallaxedView);
    }

    /**
     * Sets the drawable as the view's background, then parallaxes the view.
     */
    public void parallaxViewBackgroundBy(ParallaxImageView view, Drawable background, Transformer transformer, float multiplier) {
        view.setBackground(background);
        parallaxViewBy(view, transformer, multiplier);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Every registered view is moved again on every scroll callback.
        for (Map.Entry<ParallaxImageView, ParallaxedView> entry : parallaxedViews.entrySet()) {
            parallax(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Without a transformer the view scrolls by the list's vertical offset times the multiplier.
     * With one, the transformer maps the vertical progress (offset over the list's scroll extent)
     * to x and y offsets, which are then multiplied.
     */
    private void parallax(ParallaxImageView view, ParallaxedView parallaxedView) {
        int offset = AbsListScrollSize.calculateOffset(listView);
        if (parallaxedView.transformer == null) {
            // With offset 200 and multiplier 0.5 this is scrollTo(0, 100). The cast truncates
            // toward zero.
            view.scrollTo(0, (int) (offset * parallaxedView.multiplier));
        } else {
            int maxScrollY = scrollSize.getMaxScrollY();
            // When the list cannot scroll, progress is 0 rather than a division by zero. With
            // offset 150 and a max of 600, it is 0.25.
            float progressY = maxScrollY > 0 ? (float) offset / maxScrollY : 0;
            // Horizontal progress is always 0, since only the list's vertical scroll is followed.
            int[] offsets = parallaxedView.transformer.scroll(0, progressY, scrollSize.getMaxScrollX());
            view.scrollTo((int) (offsets[0] * parallaxedView.multiplier), (int) (offsets[1] * parallaxedView.multiplier));
        }
    }

    private static class ParallaxedView {
        final Transformer transformer;
        final float multiplier;

        ParallaxedView(Transformer transformer, float multiplier) {
            this.transformer = transformer;
            this.multiplier = multiplier;
        }
    }
}
