/*
 * Generic callback taking a request type code and any number of result objects.
 */
package com.solbetor.finder.interfaces;

public interface Callback {

	
	public void callback(int requestType, Object ...objects);
}
