/*
 * Middle stage of the filter chain. It drops a sample whose beacon identity, proximity and last
 * proximity match one already passed within the interval, and hands the rest to the proximity
 * hysteresis filter. The interval is 30 s for FAST, 60 s for NORMAL or unknown speeds, and 90 s
 * for SLOW.
 */
package com.solbetor.finder.objects.beacons.filters;

import com.solbetor.finder.interfaces.IBeaconsFilterListener;
import com.solbetor.finder.objects.beacons.SFBeacon;

import java.util.HashMap;
import java.util.Map;

public class BeaconFilterTransitionDuplicated extends BaseBeaconFilter
{
    private final BeaconFilterProximityHysteresis filter;
    /**
     * Maps each key to the time its sample was last passed on.
     */
    private final Map<String, Long> transitionMap;
    private final long intervalTime;

    public BeaconFilterTransitionDuplicated(int sampleSpeed,
                                            IBeaconsFilterListener beaconsFilterListener)
    {
        this.transitionMap = new HashMap<String, Long>();

        this.intervalTime = getIntervalTimeInMilliseconds(sampleSpeed);
        this.filter = new BeaconFilterProximityHysteresis(BeaconFilterProximityHysteresis.SMALL, beaconsFilterListener);
    }

    @Override
    protected void addBeacon(SFBeacon beacon)
    {
        long newTime = System.currentTimeMillis();

        String transitionMapKey = generateTransitionMapKey(beacon);
        Long currentValue = transitionMap.get(transitionMapKey);

        // Example at FAST: a key passed at t=0 is dropped at t=20000 and at t=30000, and passes
        // again at t=30001. A different proximity makes a new key, which passes at once.
        if (currentValue == null || (newTime - currentValue) > intervalTime)
        {
            transitionMap.remove(transitionMapKey);
            transitionMap.put(transitionMapKey, newTime);
            finish(beacon);
        }
    }

    private long getIntervalTimeInMilliseconds(int sampleSpeed)
    {
        switch (sampleSpeed)
        {
            case SLOW:
                return 90000;
            case NORMAL:
                return 60000;
            case FAST:
                return 30000;
            default:
                return 60000;
        }
    }

    private String generateTransitionMapKey(SFBeacon beacon)
    {
        // Separated parts, so major 1, minor 23 and major 12, minor 3 give distinct keys.
        return beacon.getProximityUuid() + ":" +
                beacon.getMajor() + ":" +
                beacon.getMinor() + ":" +
                beacon.getProximity() + ":" +
                beacon.getLastProximity();
    }

    @Override
    protected void finish(SFBeacon beaconSampled)
    {
        filter.addBeacon(beaconSampled);
    }
}
