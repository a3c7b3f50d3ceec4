/*
 * Receives an SFBeacon through onSFBeaconFiltered, one beacon per call.
 */
package com.solbetor.finder.interfaces;

import com.solbetor.finder.objects.beacons.SFBeacon;

public interface IBeaconsFilterListener {
    void onSFBeaconFiltered(SFBeacon beacon);
}
