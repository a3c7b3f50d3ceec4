/*
 * Builds one slide as a padded container that holds a single root SlidesLinearLayout, whose cells
 * SlideViewFactory fills from the slide's root layout model. The constructor tags the view with
 * the slide's schedule and template ids, converts padding settings from dp to pixels, and builds
 * the root layout. refresh swaps the root layout's content for a coloured progress bar and posts a
 * RefreshSlideEvent carrying the schedule id. The isRefreshing flag makes later refresh calls
 * return early while it stays set.
 */
package com.solbetor.finder.ui.slides;

import BradeVik.ViewStyler;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solbetor.finder.R;
import com.solbetor.finder.entities.slides.Slide;
import com.solbetor.finder.entities.slides.SlideLayout;
import com.solbetor.finder.entities.slides.SlideLayoutDirection;
import com.solbetor.finder.entities.styledviewdata.Inset;
import com.solbetor.finder.interfaces.Refreshable;
import com.solbetor.finder.interfaces.TapCommandListener;
import com.solbetor.finder.objects.models.events.RefreshSlideEvent;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.components.ColoredProgressBar;

import de.greenrobot.event.EventBus;

/**
 * This class creates the main view for the SlideView
 */
public class SlideView extends SlidesLinearLayout implements Refreshable {
	private Slide slide;
	private StandardActivity standardActivity;
	private boolean isRefreshing = false;
	private SlidesLinearLayout rootLinearLayout;
	/**
	 * Every SlideView is given this same id, so lookups by it cannot tell slides apart; the R.id
	 * tags set in the constructor carry the per-slide ids.
	 */
	public static int SLIDE_VIEW_ID = 185480;

	public SlideView(Slide slide, StandardActivity baseActivity) {
		super(baseActivity);
		this.slide = slide;
		this.standardActivity = baseActivity;
		setId(SLIDE_VIEW_ID);
		setTag(R.id.slide_schedule_id, slide.getSlideScheduleId());
		setTag(R.id.slide_template_id, slide.getTemplateId());
		Inset slidesInset = baseActivity.getGBApplication().getAppSettings().getSlidesSidePadding();
		// Left and right padding come from the side inset and bottom padding from the divider
		// height, each multiplied by screen density and truncated; for example, an inset of 8 at
		// density 2.0 gives 16 px, and a divider height of 1.5 at density 1.5 gives 2.25, cast to
		// 2 px. Top padding is always zero.
		setPadding((int)(slidesInset.getLeft() * baseActivity.getMetrics().density), 0,
                        (int)(slidesInset.getRight() * baseActivity.getMetrics().density),
                        (int)(baseActivity.getGBApplication().getAppSettings().getSlidesDividerHeight() * baseActivity.getMetrics().density));
		// Must run in the constructor because replaceContentWithProgressBar relies on
		// rootLinearLayout being non-null.
		addRootLayout(slide.getRootLayout());
		setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE | ViewGroup.PERSISTENT_SCROLLING_CACHE);
	}
    /**
     * This will add all slides and styles to the associated layouts
     */
	private void addRootLayout(SlideLayout rootLayout) {
		rootLinearLayout = new SlidesLinearLayout(getContext());
		TapCommandListener.addTapCommandToView(rootLinearLayout, rootLayout.getTapCommandUri());
		// The root layout is styled with brand -1, and styleView runs only after the cells are
		// added, so its styling sees the finished children.
		rootLinearLayout.setID(rootLayout.getStyleKey());
		rootLinearLayout.setBrand(-1);
		rootLinearLayout.setOrientation(SlideLayoutDirection.getOrientation(rootLayout.getDirection()));
		SlideViewFactory.addCellsToLayout(rootLayout.getCells(), rootLinearLayout, standardActivity);
		ViewStyler.styleView(rootLinearLayout, -1);
		// The root spans the full width and wraps its content vertically.
		this.addView(this.rootLinearLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
     * Refresh the view
     * @param shouldFocusOnView
     */
	@Override
	public void refresh(boolean shouldFocusOnView) {
		if (isRefreshing) {
			return;
		}
		// The flag is set before any work is queued, so a second call made while the first is
		// pending adds no second spinner and posts no second event.
		isRefreshing = true;
		replaceContentWithProgressBar();

		EventBus.getDefault().post(new RefreshSlideEvent(slide.getSlideScheduleId(), shouldFocusOnView, getContext()));
	}

    /**
     * Replaces views with a progress spinner while loading
     */
	public void replaceContentWithProgressBar() {
		// Posting queues the swap on the activity's handler, so it runs after refresh returns, and
		// therefore after the RefreshSlideEvent has already been posted.
		this.standardActivity.getHandler().post(new Runnable() {
			@Override
			public void run() {
				// Only the root layout's children are cleared; the outer padding and tags of the
				// SlideView stay as they are.
				rootLinearLayout.removeAllViews();
				ColoredProgressBar progress = new ColoredProgressBar(getContext());
				progress.setColor(standardActivity.getGBApplication().getAppSettings().getActivityIndicatorColor());
				rootLinearLayout.addView(progress);
			}
		});
	}
}
