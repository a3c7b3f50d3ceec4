/*
 * Callbacks a stale-data timer uses to request refreshes and queue ids.
 */
package com.solbetor.finder.controllers.staledata;

import java.util.List;

public interface StaleDataListener
{
	void fireRefreshSlides();

	void fireRefreshLocation();

	void queuePendingEvent(List<Integer> dataPointList);
}
