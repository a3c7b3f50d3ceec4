package com.solbetor.finder.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Handler;
import android.view.View;

import com.solbetor.finder.application.ImageCache;
import com.solbetor.finder.objects.models.events.MessageCountChangedEvent;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.SearchBar;

import de.greenrobot.event.EventBus;

/**
 * Base of the fragments shown inside a StandardActivity. The fragment is registered with the
 * EventBus while it is attached, and uses its activity's handler, search bar and image cache.
 */
public abstract class StandardFragment extends Fragment {

	protected StandardActivity standardActivity;
	protected ImageCache imageCache;

	public abstract String getScreenName();

	/**
	 * Handles a click passed on by the activity; true when it was handled.
	 */
	public abstract boolean onSFClick(View view);

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException when the host is not a StandardActivity; only such activities
		// can host these fragments.
		standardActivity = (StandardActivity) activity;
		// Taken once per attach; onDetach does not clear it or standardActivity.
		imageCache = standardActivity.getImageCache();
		// Registered only while attached, so events reach attached fragments alone; onDetach
		// undoes it.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDetach() {
		// Unregistering before super.onDetach stops events from arriving while the fragment is
		// being detached.
		EventBus.getDefault().unregister(this);
		super.onDetach();
	}

	public StandardActivity getStandardActivity() {
		return standardActivity;
	}

	public Handler getHandler() {
		// Valid only after onAttach; before that standardActivity is null and this throws.
		return getStandardActivity().getHandler();
	}

	public SearchBar getMainSearchBar() {
		return getStandardActivity().getMainSearchBar();
	}

	/**
	 * Called by the activity when it starts again; counts may have changed meanwhile.
	 */
	public void onActivityStarted() {
		updateBadges();
	}

	/**
	 * EventBus finds this handler by its name, onEvent, so renaming it stops delivery.
	 */
	public void onEvent(MessageCountChangedEvent event) {
		updateBadges();
	}

	/**
	 * Fragments that show badges refresh them here.
	 */
	public void updateBadges() {
	}

	/**
	 * Tells a pager page how far it is from the centre (0 centred, 1 a whole page away); pages
	 * that animate while scrolled override it.
	 */
	public void handleScroll(float position) {
	}
}
