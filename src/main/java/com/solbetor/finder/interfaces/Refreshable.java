/*
 * One refresh call, plus named booleans to pass as its focusOnView argument.
 */
package com.solbetor.finder.interfaces;

public interface Refreshable
{
	public static final boolean	FOCUS_ON_VIEW		   = true;
	public static final boolean	DO_NOT_FOCUS_ON_VIEW	 = false;
	
	public void refresh(boolean focusOnView);
	
	
}
