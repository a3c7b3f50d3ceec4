package com.solbetor.finder.ui.slides;

import android.content.Context;

/**
 * The layout that wraps one slide cell. It is a SlidesLinearLayout under its own name.
 */
public class SlidesCellLayout extends SlidesLinearLayout {

	/**
	 * Passes id, brand and context straight to SlidesLinearLayout and adds nothing of its own.
	 */
	public SlidesCellLayout(String id, int brand, Context context) {
		super(id, brand, context);
	}
}
