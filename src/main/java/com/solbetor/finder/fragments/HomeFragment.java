package com.solbetor.finder.fragments;

import com.solbetor.finder.objects.models.events.memory.RestoreMemoryEvent;
import com.solbetor.finder.objects.models.events.memory.TrimMemoryEvent;

/**
 * A Base Fragment for the Home Fragment.
 *
 */
public abstract class HomeFragment extends StandardFragment {

	/**
	 * Milliseconds to wait before force recycling, so a brief trip out of the foreground does not
	 * drop the images.
	 */
	public static final int RECYCLE_DELAY = 2500;
	public static final boolean FORCE_RECYCLE = true;
	public static final boolean DO_NOT_FORCE_RECYCLE = false;
	/**
	 * Read by no method of this class; the recycle paths here run whatever its value.
	 */
	public static final boolean IS_RECYCLING_ENABLED = false;

	/**
	 * Clears the large view drawables on the UI thread.
	 * @param forceRecycle If true, clears them even when they are visible.
	 */
	private void recycleViews(final boolean forceRecycle) {
		// Drawables are detached from views on the UI thread, since views must only be touched
		// there.
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				clearLargeViewDrawables(forceRecycle);
			}
		});
	}

	/**
	 * Recycles the large bitmaps on a background thread.
	 * @param forceRecycle If true, recycles them even when they are visible.
	 */
	private void recycleBitmaps(final boolean forceRecycle) {
		// A plain thread, not the handler, so recycling large bitmaps does not block the UI
		// thread.
		Thread recycleBitmaps = new Thread(new Runnable() {
			@Override
			public void run() {
				recycleLargeBitmaps(forceRecycle);
			}
		});
		recycleBitmaps.start();
	}

	@SuppressWarnings({"UnusedDeclaration"})
	public void onEvent(RestoreMemoryEvent event) {
	}

	@SuppressWarnings({"UnusedDeclaration"})
	public void onEvent(TrimMemoryEvent event) {
	}

	/**
	 * Recreates the large bitmaps on a background thread and then sets them on the UI thread.
	 */
	protected void refreshLargeImages() {
		Thread refreshLargeBitmaps = new Thread(new Runnable() {
			@Override
			public void run() {
				createLargeBitmaps();
				// Bitmaps are built off the UI thread, then posted back because setting them
				// touches views.
				getHandler().post(new Runnable() {
					@Override
					public void run() {
						setLargeBitmaps();
					}
				});
			}
		});
		refreshLargeBitmaps.start();
	}

	/**
	 * After a delay, force recycles the large images if the activity is no longer in the foreground.
	 */
	private void recycleLargeImagesAfterDelay() {
		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Checked when the delay ends, not when scheduled, so returning to the foreground
				// in time cancels the recycle.
				if(!getStandardActivity().isInForeground) {
					recycleViews(FORCE_RECYCLE);
					recycleBitmaps(FORCE_RECYCLE);
				}
			}
		}, RECYCLE_DELAY);
	}

	public abstract void createLargeBitmaps();

	public abstract void setLargeBitmaps();

	public abstract void clearLargeViewDrawables(boolean forceRecycle);

	public abstract void recycleLargeBitmaps(boolean forceRecycle);
}
