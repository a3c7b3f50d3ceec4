/*
 * Single-method callback that hands back one untyped result object.
 */
package com.solbetor.finder.interfaces;

public interface CallbackObject
{
	
	public void callback(Object objectResult);
}
