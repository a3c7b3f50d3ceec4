/*
 * Entry point of the beacon filter chain. Raw beacons go to a time accumulator, then to
 * duplicate-transition and proximity hysteresis filters, and each result comes back through
 * onSFBeaconFiltered, where it is stored by identity and submitted as a detection. A timer thread
 * checks the stored beacons every 15 seconds and reports any not refreshed in that time as lost,
 * with proximity 0. Because the timer thread and the caller share the stored map, it is a
 * ConcurrentHashMap. Call finish to stop the timer.
 */
package com.solbetor.finder.objects.beacons.filters;

import android.content.Context;
import android.os.Handler;

import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.requests.SubmitDetectionRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.interfaces.IBeaconsFilterListener;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.objects.beacons.SFBeacon;
import com.solbetor.finder.queries.BaseQuery;
import com.solbetor.finder.queries.SubmitDetectionQuery;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class BeaconFilterContainer implements IBeaconsFilterListener, QueryCallback
{
    /**
     * Milliseconds without a refresh before a stored beacon counts as lost; also used as the check
     * period.
     */
    private static final int BEACON_LOST = 15000;
    private final Context context;

    private final Map<String, SFBeacon> lastFilteredBeacons;
    private final BeaconFilterTimeAccumulator timeAccumulatorFilter;

    private final Timer startTimer;
    private final TimerTask checkBeaconTask;
    private final Handler handler;

    public BeaconFilterContainer(final Context context)
    {
        this.context = context;
        this.lastFilteredBeacons = new ConcurrentHashMap<String, SFBeacon>();
        this.timeAccumulatorFilter = new BeaconFilterTimeAccumulator(BaseBeaconFilter.FAST, this); //TODO Pass the speed in the constructor

        // Created on the constructing thread, so that thread needs a Looper; it is handed out
        // through getHandler.
        this.handler = new Handler();

        startTimer = new Timer();
        checkBeaconTask = new CheckBeaconTask();
        // The first check runs at once, then every 15000 ms, on the Timer's own thread.
        startTimer.schedule(checkBeaconTask, 0, BEACON_LOST);
    }

    public void addBeacon(SFBeacon beacon)
    {
        this.timeAccumulatorFilter.addBeacon(beacon);
        // Refreshes the stored filtered beacon's time so the lost check does not fire while raw
        // scans keep arriving, even when the filters emit nothing.
        updateLastUpdated(beacon);
    }

    public void finish()
    {
        // After cancel the Timer cannot be rescheduled, so restarting the checks needs a new
        // container.
        checkBeaconTask.cancel();
        startTimer.cancel();
    }

    private void startSubmitDetection(final SFBeacon beacon)
    {
        SubmitDetectionRequest submitDetectionRequest = new SubmitDetectionRequest(beacon);
        SubmitDetectionQuery submitDetectionQuery = new SubmitDetectionQuery(context, this,
                submitDetectionRequest);
        submitDetectionQuery.start();
    }

    private void updateLastUpdated(SFBeacon beacon)
    {
        String transitionMapKey = formKeyForBeaconsMap(beacon);
        SFBeacon lastFilteredBeacon = lastFilteredBeacons.get(transitionMapKey);

        if (lastFilteredBeacon != null)
        {
            lastFilteredBeacon.setLastUpdated(beacon.getLastUpdated());
        }
    }

    @Override
    public void onSFBeaconFiltered(final SFBeacon beaconFiltered)
    {
        String transitionMapKey = formKeyForBeaconsMap(beaconFiltered);
        SFBeacon lastFilteredBeacon = lastFilteredBeacons.get(transitionMapKey);

        if (lastFilteredBeacon != null)
        {
            // The new result records the proximity of the previous result for the same beacon,
            // e.g. stored 2 and new 1 gives lastProximity 2.
            beaconFiltered.setLastProximity(lastFilteredBeacon.getProximity());
            lastFilteredBeacons.remove(transitionMapKey);
        }

        lastFilteredBeacons.put(transitionMapKey, beaconFiltered);

        startSubmitDetection(beaconFiltered);
    }

    private String formKeyForBeaconsMap(final SFBeacon beacon)
    {
        // Separated parts, so uuid "A", major 1, minor 23 and major 12, minor 3 give the distinct
        // keys "A:1:23" and "A:12:3".
        return beacon.getProximityUuid() + ":" + beacon.getMajor() + ":" + beacon.getMinor();
    }

    private void checkBeacons()
    {
        Set<Map.Entry<String, SFBeacon>> beaconsSet = lastFilteredBeacons.entrySet();

        Iterator<Map.Entry<String, SFBeacon>> entryIterator = beaconsSet.iterator();

        while (entryIterator.hasNext())
        {
            Map.Entry<String, SFBeacon> currentEntrySet = entryIterator.next();

            SFBeacon beaconToCheck = currentEntrySet.getValue();

            // Example: lastUpdated at t=10000, checked at t=26000: 10000 < 11000, so the beacon is
            // lost.
            if (beaconToCheck.getLastUpdated() < (System.currentTimeMillis() - BEACON_LOST))
            {
                // Beacon disconnect
                int lastProximity = beaconToCheck.getProximity();
                beaconToCheck.setLastProximity(lastProximity);
                beaconToCheck.setProximity(0);//Beacon Lost
                startSubmitDetection(beaconToCheck);

                // Removing through the iterator is supported by ConcurrentHashMap and keeps a lost
                // beacon from being reported twice.
                entryIterator.remove();
            }
        }
    }

    private class CheckBeaconTask extends TimerTask
    {
        @Override
        public void run()
        {
            checkBeacons();
        }
    }

    // Not required

    @Override
    public void querySuccess(int callbackCode, BaseResponse<? extends BasePayload> response)
    {
    }

    /**
     * Like success, errors from detection submissions are ignored and nothing is resent.
     */
    @Override
    public void queryError(int callbackCode, BaseResponse<? extends BasePayload> response)
    {
    }

    @Override
    public void queryInvalidRequestSigningHash(int callbackCode,
                                               BaseResponse<? extends BasePayload> response,
                                               BaseQuery<? extends BasePayload, ? extends BaseRequest> query)
    {
    }

    @Override
    public Handler getHandler()
    {
        return handler;
    }
}
