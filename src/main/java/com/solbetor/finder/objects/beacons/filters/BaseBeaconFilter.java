/*
 * Base of a chain of beacon filters: each subclass takes a beacon in addBeacon and passes its
 * result on through finish. SLOW, NORMAL and FAST pick the timing the subclasses use.
 */
package com.solbetor.finder.objects.beacons.filters;

import com.solbetor.finder.objects.beacons.SFBeacon;

public abstract class BaseBeaconFilter
{
    public static final int SLOW = 1;
    public static final int NORMAL = 2;
    public static final int FAST = 3;

    private SFBeacon lastBeacon;

    public SFBeacon getLastBeacon()
    {
        return lastBeacon;
    }

    public void setLastBeacon(SFBeacon lastBeacon)
    {
        this.lastBeacon = lastBeacon;
    }

    protected abstract void addBeacon(SFBeacon beacon);

    protected abstract void finish(SFBeacon beaconFiltered);
}
