/*
 * First stage of the filter chain. It collects incoming beacons and, once at least sampleTime has
 * passed since the last sample, averages the proximity, accuracy and RSSI of every collected
 * beacon into one sample. That sample goes to the duplicate-transition filter. Beacons arriving
 * inside the window only wait in the list.
 */
package com.solbetor.finder.objects.beacons.filters;

import com.solbetor.finder.interfaces.IBeaconsFilterListener;
import com.solbetor.finder.objects.beacons.SFBeacon;

import java.util.ArrayList;
import java.util.List;

public class BeaconFilterTimeAccumulator extends BaseBeaconFilter
{
    private final BeaconFilterTransitionDuplicated filter;

    /**
     * Starts at 0, so the first beacon always triggers a sample.
     */
    private long lastFilterTime;
    private final long sampleTime;

    private List<SFBeacon> listOfBeacons;

    public BeaconFilterTimeAccumulator(int sampleSpeed, IBeaconsFilterListener beaconsFilterListener)
    {
        // FAST gives 1500 ms, NORMAL or any unknown speed 3000 ms, SLOW 6000 ms; the same speed
        // also sets the next filter's interval.
        this.sampleTime = getSampleTimeInMilliseconds(sampleSpeed);
        this.listOfBeacons = new ArrayList<SFBeacon>();
        this.filter = new BeaconFilterTransitionDuplicated(sampleSpeed, beaconsFilterListener);
    }

    @Override
    protected void addBeacon(final SFBeacon beacon)
    {
        if (listOfBeacons == null)
        {
            listOfBeacons = new ArrayList<SFBeacon>();
        }

        listOfBeacons.add(beacon);

        filterBeacons();
    }

    private long getSampleTimeInMilliseconds(int sampleSpeed)
    {
        switch (sampleSpeed)
        {
            case SLOW:
                return 6000;
            case NORMAL:
                return 3000;
            case FAST:
                return 1500;
            default:
                return 3000;
        }
    }

    private void filterBeacons()
    {
        double averageProximity = 0;
        double averageAccuracy = 0;
        double averageRssi = 0;
        long newTime = System.currentTimeMillis();

        if ((newTime - lastFilterTime) >= sampleTime)
        {
            List<SFBeacon> listOfBeaconsFiltered = new ArrayList<SFBeacon>(listOfBeacons);

            // The sample is built as a copy of the first collected beacon, with the averages
            // written over it.
            SFBeacon sfBeacon = listOfBeaconsFiltered.get(0);

            for (SFBeacon beacon : listOfBeaconsFiltered)
            {
                averageProximity += beacon.getProximity();
                averageAccuracy += beacon.getAccuracy();
                averageRssi += beacon.getRssi();
            }

            averageProximity = averageProximity / listOfBeaconsFiltered.size();
            averageAccuracy = averageAccuracy / listOfBeaconsFiltered.size();
            averageRssi = averageRssi / listOfBeaconsFiltered.size();

            final SFBeacon beaconSampled = new SFBeacon(sfBeacon);
            // Casting truncates: proximities 1, 2, 2 average 1.67 and give 1.
            beaconSampled.setProximity((int) averageProximity);
            beaconSampled.setAccuracy(averageAccuracy);
            beaconSampled.setRssi((int) averageRssi);

            lastFilterTime = newTime;

            // Clears the beacons just averaged so the next window starts from the following
            // arrivals.
            listOfBeacons.removeAll(listOfBeaconsFiltered);

            finish(beaconSampled);
        }
    }

    @Override
    protected void finish(final SFBeacon beaconFiltered)
    {
        this.filter.addBeacon(beaconFiltered);
    }
}
