/*
 * Collects dirty slide ids and fires a single slide refresh when a one-shot window from app
 * settings elapses. Each startTimer hands the collected ids to the listener's pending queue and
 * clears them, so ids added later wait for the next start. startInitialState does nothing, so no
 * window runs until resetTimer is called.
 */
package com.solbetor.finder.controllers.staledata.types;

import com.solbetor.finder.controllers.staledata.StaleDataListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class StaleSlidesController extends BaseStaleTypeController
{
	List<Integer> pendingDataPointList;
	
	public StaleSlidesController(StaleDataListener listener)
	{
		super(listener);
				
		pendingDataPointList = new ArrayList<Integer>();
	}
	
	@Override
	public void startInitialState()
	{
		
	}

	@Override
	public void startTimer()
	{	
		int seconds = application.getAppSettings().getRefreshDirtySlidesTimerIntervalInSecs();
		// Runs once, unlike the repeating location check; a window skipped while paused is not
		// rescheduled here.
		scheduledTask = scheduler.schedule(slidesWindowRunnable, seconds, TimeUnit.SECONDS);
		
		queueDataPointList(pendingDataPointList);
		pendingDataPointList.clear();
	}
		
	final Runnable slidesWindowRunnable = new Runnable() {
		public void run() 
		{ 
			if (isPaused == false)
			{
				listener.fireRefreshSlides();
			}
		}
	};

	public List<Integer> getPendingDataPointList()
	{
		return pendingDataPointList;
	}

	public void addPendingDataPointList(List<Integer> pendingDataPointList) {
		this.pendingDataPointList.addAll(pendingDataPointList);
	}

}
