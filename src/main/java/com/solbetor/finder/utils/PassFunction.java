package com.solbetor.finder.utils;

/**
 * A function that PassObject runs with its stored arguments.
 */
public interface PassFunction {
	/**
	 * Gets PassObject's stored arguments in order; there can be any number of them, including
	 * none.
	 */
	public void run(Object... args);
}
