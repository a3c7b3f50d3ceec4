/*
 * Last stage of the filter chain. It damps proximity changes by accepting a move to a nearer or
 * farther zone only when the accuracy value is past the zone border by a margin. It then hands a
 * copy carrying the chosen proximity to the listener. Zone borders are taken as 1.0 and 2.0, and
 * the margin is a fraction picked at construction.
 */
package com.solbetor.finder.objects.beacons.filters;

import com.solbetor.finder.interfaces.IBeaconsFilterListener;
import com.solbetor.finder.objects.beacons.SFBeacon;

public class BeaconFilterProximityHysteresis extends BaseBeaconFilter
{
    public static final int LARGE = 3;
    public static final int MEDIUM = 2;
    public static final int SMALL = 1;

    /**
     * Margin fraction: 0.15 for SMALL, 0.25 for MEDIUM or any unknown value, 0.5 for LARGE.
     */
    private final double porcentage;
    private final IBeaconsFilterListener beaconsFilterListener;

    public BeaconFilterProximityHysteresis(int porcentage, IBeaconsFilterListener beaconsFilterListener)
    {
        this.porcentage = getPorcentage(porcentage);
        this.beaconsFilterListener = beaconsFilterListener;
    }

    @Override
    protected void addBeacon(final SFBeacon beacon)
    {
        int proximityFiltered = filterBeacon(beacon);
        // Works on a copy so the caller's beacon keeps its proximity; the copy's lastUpdated is
        // the current time.
        SFBeacon sfBeacon = new SFBeacon(beacon);
        sfBeacon.setProximity(proximityFiltered);

        finish(sfBeacon);
    }

    private double getPorcentage(int porcentage)
    {
        switch (porcentage)
        {
            case SMALL:
                return 0.15;
            case MEDIUM:
                return 0.25;
            case LARGE:
                return 0.5;
            default:
                return 0.25;
        }
    }

    @Override
    protected void finish(SFBeacon beaconSampled)
    {
        beaconsFilterListener.onSFBeaconFiltered(beaconSampled);
    }

    private int filterBeacon(SFBeacon beacon)
    {
        int proximityFiltered;

        int proximity = beacon.getProximity();
        int lastProximity = beacon.getLastProximity();

        // No earlier value, no change, or proximity 0 passes through unchanged.
        if (lastProximity == 0 || lastProximity == proximity || proximity == 0)
        {
            proximityFiltered = proximity;
        }
        else if (proximity < lastProximity)
        {
            switch (proximity)
            {
                case 1:
                    // With SMALL, a move into zone 1 needs accuracy below 0.85; accuracy 0.9 keeps
                    // the beacon in zone 2.
                    double minRange = 1 - porcentage;
                    if (beacon.getAccuracy() < minRange * 1.0)  // TODO define range in constants
                    {
                        proximityFiltered = 1;
                    }
                    else
                    {
                        proximityFiltered = 2;
                    }
                    break;
                case 2:
                    minRange = 1 - porcentage;
                    // With SMALL, a move into zone 2 from farther out needs accuracy below 1.7,
                    // otherwise it stays at 3.
                    if (beacon.getAccuracy() < minRange * 2.0) // TODO define range in constants
                    {
                        proximityFiltered = 2;
                    }
                    else
                    {
                        proximityFiltered = 3;
                    }
                    break;
                // Nearer proximities other than 1 and 2 are not damped.
                default:
                    proximityFiltered = proximity;
            }
        }
        else
        {
            switch (proximity)
            {
                case 2:
                    double maxRange = 1 + porcentage;
                    // With SMALL, leaving zone 1 for 2 needs accuracy above 1.15; accuracy 1.1
                    // keeps it at 1.
                    if (beacon.getAccuracy() > maxRange * 1.0) // TODO define range in constants
                    {
                        proximityFiltered = 2;
                    }
                    else
                    {
                        proximityFiltered = 1;
                    }
                    break;
                case 3:
                    maxRange = 1 + porcentage;

                    // With SMALL, moving out to zone 3 needs accuracy above 2.3, otherwise it
                    // stays at 2.
                    if (beacon.getAccuracy() > maxRange * 2.0) // TODO define range in constants
                    {
                        proximityFiltered = 3;
                    }
                    else
                    {
                        proximityFiltered = 2;
                    }
                    break;
                default:
                    proximityFiltered = proximity;
            }

        }

        return proximityFiltered;
    }
}
