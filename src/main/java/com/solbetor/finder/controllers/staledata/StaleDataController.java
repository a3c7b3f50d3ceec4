package com.solbetor.finder.controllers.staledata;

import com.solbetor.finder.controllers.staledata.types.StaleLocationController;
import com.solbetor.finder.controllers.staledata.types.StaleSlidesController;
import com.solbetor.finder.objects.models.events.RefreshListOfSlidesEvent;
import com.solbetor.finder.objects.models.events.SlidesDirtyDataEvent;
import com.solbetor.finder.utils.ListUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * StaleDataController is the top level controller for all operations associated with when and how to expire current data.
 * 
 * Decides when location data is stale and when slide data is stale, and communicates relevant events to the appropriate objects.
 */
public class StaleDataController implements StaleDataListener {

	private  StaleLocationController staleLocationController;
	private  StaleSlidesController staleSlidesController;

	// Data point ids waiting to be posted in the next refresh event.
	private List<Integer> pendingEventIds;

	public StaleDataController()
	{
		// The list must exist before the child controllers are built, because their timers can
		// call back into queuePendingEvent.
		pendingEventIds = new ArrayList<Integer>();

		staleLocationController = new StaleLocationController(this);
		staleSlidesController = new StaleSlidesController(this);

		// Registering before the timers start lets SlidesDirtyDataEvent be delivered as soon as
		// slide refreshes can be scheduled.
		EventBus.getDefault().register(this);
		staleLocationController.startInitialState();
		staleSlidesController.startInitialState();
	}

	public  void onEventBackgroundThread(SlidesDirtyDataEvent event)
	{
		// Dirty slide ids are buffered in the slides controller and only handed over here when its
		// timer is reset.
		staleSlidesController.addPendingDataPointList(event.getSlideScheduleIdDependencyList());
		staleSlidesController.resetTimer();
	}

	public void resume()
	{
		staleLocationController.resume();
		staleSlidesController.resume();
	}

	public void pause()
	{
		staleLocationController.pause();
		staleSlidesController.pause();
	}

	public void stop()
	{
		staleLocationController.stop();
		staleSlidesController.stop();
	}

	private void restartControllers()
	{
		staleLocationController.restartTimer();
		staleSlidesController.restartTimer();
	}

	@Override
	public void fireRefreshSlides() {
		// A slide or location refresh flushes everything queued, then restarts both timers so the
		// next check counts from this refresh.
		firePendingEvents();
		restartControllers();
	}

	@Override
	public void fireRefreshLocation() {
		firePendingEvents();
		restartControllers();
	}

	@Override
	public void queuePendingEvent(List<Integer> dataPointList) {	
		
		// Add all the DataPoints to the pending Events list, avoiding duplicates
		for(Integer dataPointId : dataPointList)
		{
			// A linear contains check keeps each id once per batch; an id queued by both
			// controllers is posted a single time.
			if (! pendingEventIds.contains(dataPointId))
			{
				pendingEventIds.add(dataPointId);
			}
		}
	}
	
	/**
	 * Fires all of the pending events.
	 */
	public void firePendingEvents() 
	{
		if(pendingEventIds.size() > 0)
		{
			// A copy is posted so that clearing pendingEventIds below cannot empty the list a
			// subscriber is still reading.
			EventBus.getDefault().post(new RefreshListOfSlidesEvent(ListUtils.deepCopyList(pendingEventIds)));
			restartControllers();
		}
		
		// Clearing on an empty list does nothing, so calling this with nothing queued posts no
		// event and keeps the timers running.
		pendingEventIds.clear();	
	}
}
