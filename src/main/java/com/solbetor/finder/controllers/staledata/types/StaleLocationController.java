/*
 * Polls the device location at a fixed interval taken from app settings. Once the user has moved
 * farther than a configured distance from the location last acted on, it queues the Location
 * dependency id and asks the listener to refresh. The first valid fix only becomes the reference
 * point, and later fixes are compared against it. Polls made while paused do nothing, and invalid
 * fixes are ignored.
 */
package com.solbetor.finder.controllers.staledata.types;

import android.location.Location;

import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.controllers.staledata.StaleDataListener;
import com.solbetor.finder.objects.SlideScheduleDependency;
import com.solbetor.finder.utils.LocationUtilities;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * This class is in charge of deciding what determines when we should fire an event saying that the 
 * current Location Significantly Changed.
 *
 */
public class StaleLocationController extends BaseStaleTypeController
{
	private Location lastLocationReceived;
	/**
	 * Reference point for distance checks; replaced only on the first fix or when staleness is
	 * declared, so distance is measured from the last refresh rather than the last poll.
	 */
	private Location lastLocationUsed;
	private GBPreferenceManager prefs;

	private boolean hasReceivedFirstLocation = false;

	public StaleLocationController(StaleDataListener listener)
	{
		super(listener);	
	
		prefs = new GBPreferenceManager(application);
	}

	@Override
	public void startInitialState()
	{	
		startTimer();
	}

	@Override
	public void startTimer()
	{
		int seconds = application.getAppSettings().getSignificantDistanceChangeTimerIntervalInSecs();
		
		// The first check runs one full interval after start and then repeats every interval; for
		// example, 60 seconds gives checks at 60, 120 and 180 seconds.
		scheduledTask = scheduler.scheduleAtFixedRate(checkLocationRunnable, seconds, seconds, TimeUnit.SECONDS);
	}
	
	final Runnable checkLocationRunnable = new Runnable() {
		public void run() 
		{			
			if (isPaused == false)
			{
				lastLocationReceived = getLastLocation(); // TODO: what if this is too old?
				if (LocationUtilities.isLocationValid(lastLocationReceived))
				{
					if(hasReceivedFirstLocation == false)
					{
						firstLocationReceived();
					}
					else if(isLastLocationUsedValid() == false)
					{
						// A reference point that has become invalid is treated as stale, which
						// also replaces it with the new fix.
						locationIsStale();
					}
					else
					{
						if(hasUserMovedEnoughToMakeLocationDataStale())
							locationIsStale();
					}
				}	
			}
		}
	};
	
	private boolean isLastLocationUsedValid()
	{
		return LocationUtilities.isLocationValid(lastLocationUsed);
	}

	private boolean hasUserMovedEnoughToMakeLocationDataStale()
	{
		// Strictly greater: moving exactly the minimum distance does not make the data stale.
		return (lastLocationUsed.distanceTo(lastLocationReceived) > application.getAppSettings().getSignificantDistanceChangeMinimumInMeters());
	}

	private void locationIsStale() 
	{
		lastLocationUsed = lastLocationReceived;

		// The id is queued before firing, so it is among the pending ids the listener posts during
		// fireRefreshLocation.
		queueDataPointList(getDataPointList());
		listener.fireRefreshLocation();
	}
	
	private void firstLocationReceived() 
	{
		lastLocationUsed = lastLocationReceived;
		hasReceivedFirstLocation = true;
	}

	public Location getLastLocation()
	{
		return LocationUtilities.getLastLocation(application.getLocationClient(), prefs);
	}
	
	private List<Integer> getDataPointList()
	{
		ArrayList<Integer> dataPointsIds = new ArrayList<Integer>();		
		// A one-element list holding the id of the Location dependency type.
		dataPointsIds.add(SlideScheduleDependency.getIntForEnumType(SlideScheduleDependency.Type.Location)); 
		return dataPointsIds;
	}
}
