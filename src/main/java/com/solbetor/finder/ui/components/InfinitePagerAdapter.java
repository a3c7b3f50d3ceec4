package com.solbetor.finder.ui.components;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment pager adapter that repeats its pages, so the pager can be swiped round in either
 * direction. The pager runs over getSpecificCount() * LOOPS positions; each position shows the page
 * at getRealPosition(position). Start the pager at getStartPosition(), the first page in the middle
 * of the range. Pages are new fragments each time they are shown and are removed when they leave
 * the pager.
 */
public abstract class InfinitePagerAdapter extends PagerAdapter {
	private static final int LOOPS = 1000;

	private final FragmentManager fragmentManager;
	private FragmentTransaction currentTransaction;
	private Fragment currentPrimaryItem;
	/**
	 * The fragments the pager holds now, by pager position.
	 */
	private final SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();

	public InfinitePagerAdapter(FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}

	/**
	 * A new fragment for a page.
	 *
	 * @param position the page, from 0 to getSpecificCount() - 1
	 * @param index the pager position the page is shown at
	 */
	public abstract Fragment getSpecificItem(int position, int index);

	/**
	 * The number of distinct pages.
	 */
	public abstract int getSpecificCount();

	@Override
	public int getCount() {
		// With 3 pages the pager has 3000 positions. getSpecificCount() must be above 0, or
		// getRealPosition's modulo throws ArithmeticException.
		return getSpecificCount() * LOOPS;
	}

	public int getRealPosition(int position) {
		// With 3 pages, position 1501 shows page 1. Pager positions are never negative, so neither
		// is the result.
		return position % getSpecificCount();
	}

	/**
	 * A pager position in the middle of the range that shows the first page.
	 */
	public int getStartPosition() {
		// With 3 pages this is 1500, a multiple of 3, so it shows page 0 with 1500 positions on
		// either side.
		return getSpecificCount() * (LOOPS / 2);
	}

	/**
	 * The fragment shown at a pager position, or null when that position has no page now.
	 */
	public Fragment getRegisteredFragment(int position) {
		return registeredFragments.get(position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// One transaction gathers all adds and removes of an update until finishUpdate commits it.
		if (currentTransaction == null) {
			currentTransaction = fragmentManager.beginTransaction();
		}
		Fragment fragment = getSpecificItem(getRealPosition(position), position);
		// The new page stays without menu or visible hint until setPrimaryItem picks it.
		fragment.setMenuVisibility(false);
		fragment.setUserVisibleHint(false);
		currentTransaction.add(container.getId(), fragment);
		// Keyed by pager position, not page, because the same page can be shown at several
		// positions at once.
		registeredFragments.put(position, fragment);
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (currentTransaction == null) {
			currentTransaction = fragmentManager.beginTransaction();
		}
		currentTransaction.remove((Fragment) object);
		registeredFragments.remove(position);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		// Only the primary fragment has its menu and user-visible hint on. A repeat call for the
		// same fragment changes nothing.
		if (fragment != currentPrimaryItem) {
			if (currentPrimaryItem != null) {
				currentPrimaryItem.setMenuVisibility(false);
				currentPrimaryItem.setUserVisibleHint(false);
			}
			if (fragment != null) {
				fragment.setMenuVisibility(true);
				fragment.setUserVisibleHint(true);
			}
			currentPrimaryItem = fragment;
		}
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (currentTransaction != null) {
			// This commit also goes through after the state has been saved. Executing pending
			// transactions at once creates the fragments' views, which isViewFromObject compares
			// against.
			currentTransaction.commitAllowingStateLoss();
			currentTransaction = null;
			fragmentManager.executePendingTransactions();
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}
}
