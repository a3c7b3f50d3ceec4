/*
 * Supplies scroll bounds for a SlidesListView, taking the maximum scroll-y from the list's
 * vertical scroll extent instead of its laid-out height, while the maximum scroll-x still comes
 * from the inherited view width.
 */
package com.solbetor.finder.ui.parallax.measure;

import com.solbetor.finder.ui.slides.SlidesListView;

public class AbsListScrollSize extends ViewScrollSize<SlidesListView> {

    public AbsListScrollSize(SlidesListView viewToSize) {
        super(viewToSize);
    }

    @Override
    public int getMaxScrollY() {
        return calculateApproximateHeight(viewToSize);
    }

    public static int calculateApproximateHeight(SlidesListView listView) {
        return listView.computeVerticalScrollExtent();
    }

    public static int calculateOffset(SlidesListView listView) {
        return listView.computeVerticalScrollOffset();
    }
}
