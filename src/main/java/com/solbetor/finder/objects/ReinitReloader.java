package com.solbetor.finder.objects;

/**
 * Something that can run its request again after the app has reinitialised.
 */
public interface ReinitReloader {
	/**
	 * Called to run the request again after the app has reinitialised.
	 */
	public void reinitReload();
	/**
	 * How many reinit reloads have been made so far.
	 */
	public int getReinitNumber();
}
