package com.solbetor.finder.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.solbetor.finder.R;

import java.util.ArrayList;
import java.util.List;

public abstract class MixedListAdapter<T> extends BaseAdapter implements ListAdapter {
	private Activity activity;
	private List<T> objectList;
	private List<View> viewList;
	private long lastViewUpdateDate;
	private ViewGroup parentLayout;

	public MixedListAdapter(List<T> objectList, Activity activity) {
		this.objectList = objectList;
		this.activity = activity;
		lastViewUpdateDate = System.currentTimeMillis();
		viewList = new ArrayList<View>();
	}

	protected void initializeAdapter() {
		// Method used to initialize a MixedListAdapter. Will preload the list
		// prior to any views being presented to the user
		activelyPreloadViews();
	}

	@Override
	public void notifyDataSetChanged() {
		lastViewUpdateDate = System.currentTimeMillis();
		// Bumping the timestamp first makes every earlier-tagged view stale, so getView rebuilds
		// it.
		passivelyPreloadViews(PreloadViews.NEW);

		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return objectList != null ? objectList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return objectList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View returnView = convertView;

		// Check to see if the current returnView is up to date
		if (!isViewUpToDate(returnView)) {
			returnView = null;
		}

		// First try to get it from the preloaded view list
		if (returnView == null) {
			// A cached view is returned as is, without a new date tag.
			returnView = getPreloadedView(position);
			if (returnView != null)
				return returnView;
		}

		// If the returnView is still null, create a new object
		if (returnView == null) {
			returnView = createView(position, convertView, parent);
		}

		// Attach a date tag to the returnView
		attachDateTagToView(returnView);

		// Attempt to add the new returnView to the viewList
		addPreloadedView(returnView, position, false);

		// Additional caching information
		if (returnView instanceof ViewGroup) {
			((ViewGroup)returnView).setPersistentDrawingCache(ViewGroup.PERSISTENT_ALL_CACHES);
		}

		return returnView;
	}

	@Override
	public int getItemViewType(int position) {
		// Rows are ignored by the recycler, so the list never hands a row view to another
		// position.
		return AdapterView.ITEM_VIEW_TYPE_IGNORE;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	public View getPreloadedView(int position) {
		return position < viewList.size() ? viewList.get(position) : null;
	}

	public void addPreloadedView(View preloadedView, final int position, boolean layout) {
		if (preloadedView != null) {

			if (layout) {
				final View finalPreloadedView = preloadedView;
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						finalPreloadedView.requestLayout();
					}
				});
			}

			// Empty slots fill any gap, so the view is stored at the index of its position.
			while (viewList.size() < position) {
				viewList.add(null);
			}
			if (viewList.size() - 1 < position) {
				viewList.add(preloadedView);
			} else {
				viewList.set(position, preloadedView);
			}
		}
	}

	public void activelyPreloadViews() {
		// Preloading of the initial views is done synchronously
		for (int i = 0; i < numberOfInitialViewsToPreload(); i++) {
			if (getPreloadedView(i) == null) {
				addPreloadedView(getView(i, null, parentLayout), i, true);
			}
		}
	}

	public enum PreloadViews {
		ALL,
		NEW
	}

	/**
	 * The view building is posted to the UI thread, so getView and viewList are only used there.
	 */
	public void passivelyPreloadViews(final PreloadViews viewsToPreload) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				for (int i = 0; i < getCount(); i++) {
					if (viewsToPreload == PreloadViews.ALL || getPreloadedView(i) == null) {
						addPreloadedView(getView(i, null, parentLayout), i, true);
					}
				}
			}
		});
	}

	private boolean isViewUpToDate(View view) {
		boolean viewUpToDate = false;
		if (view != null) {
			String viewUpdateStringDate = (String) view.getTag(R.id.view_update_time);
			if (!VerifyFields.isNull(viewUpdateStringDate)) {
				long viewUpdateDate = Long.parseLong(viewUpdateStringDate);
				// A view is current only when its tag is no older than the last data change.
				if (lastViewUpdateDate <= viewUpdateDate) {
					// up to date
					viewUpToDate = true;
				}
			}
		}
		return viewUpToDate;
	}

	private void attachDateTagToView(View view) {
		view.setTag(R.id.view_update_time, Long.toString(lastViewUpdateDate));
	}

	public List<View> getViewList() {
		return viewList;
	}

	public void setViewList(List<View> viewList) {
		this.viewList = viewList;
	}

	public List<T> getObjectList() {
		return objectList;
	}

	public void setObjectList(List<T> objectList) {
		this.objectList = objectList;
		notifyDataSetChanged();
	}

	public abstract View createView(int position, View returnView, ViewGroup parent);

	public abstract int numberOfInitialViewsToPreload();

	public ViewGroup getParentLayout() {
		return parentLayout;
	}

	public void setParentLayout(ViewGroup parentLayout) {
		this.parentLayout = parentLayout;
	}

	public int getViewHeight() {
		int height = 0;
		for (View view : viewList) {
			// MeasureSpec.getSize strips the mode bits, so this sums heights as they are stored.
			if (view != null) {
				height += View.MeasureSpec.getSize(view.getMeasuredHeight());
			}
		}
		return height;
	}
}
