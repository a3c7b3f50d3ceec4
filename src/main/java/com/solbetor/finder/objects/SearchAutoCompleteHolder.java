package com.solbetor.finder.objects;

/**
 * Host of a search field, told when a search from that field starts.
 */
public interface SearchAutoCompleteHolder {
	public void searchStarted();
}
