/*
 * Declares a single callback that takes a result code and a cameFromCheckOut flag.
 */
package com.solbetor.finder.screens;

public interface WebActivity {

	public void webActivityReturn(int resultCode, boolean cameFromCheckOut);
	
}
