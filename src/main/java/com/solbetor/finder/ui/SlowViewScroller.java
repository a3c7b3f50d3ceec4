package com.solbetor.finder.ui;

import android.content.Context;
import android.widget.Scroller;

/**
 * Scroller that takes a fixed, longer time for every scroll, so a pager it is set on turns its
 * pages slowly.
 */
public class SlowViewScroller extends Scroller {
	private static final int SCROLL_DURATION = 1000;

	public SlowViewScroller(Context context) {
		super(context);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, SCROLL_DURATION);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The caller's duration is ignored, so every scroll takes SCROLL_DURATION (1000 ms)
		// whatever its distance.
		super.startScroll(startX, startY, dx, dy, SCROLL_DURATION);
	}
}
