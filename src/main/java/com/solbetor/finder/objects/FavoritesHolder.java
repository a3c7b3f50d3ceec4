package com.solbetor.finder.objects;

/**
 * An interface telling us something has been favoritized.
 *
 */
public interface FavoritesHolder{
	/**
	 * Called after a favorite has been added or removed.
	 */
	void favoritesToggled();
}
