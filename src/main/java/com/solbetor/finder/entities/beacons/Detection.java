package com.solbetor.finder.entities.beacons;

import com.solbetor.finder.objects.beacons.SFBeacon;

import java.io.Serializable;

/**
 * A beacon detection as sent to the server: which beacon (UUID, major, minor) and how near it was
 * read.
 */
public class Detection implements Serializable {

    /**
     * Changing it makes detections serialized with the old value unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * There are no accessors, so only reflection-based serialization reads these fields; renaming
     * one changes what is sent.
     */
    private String proximityUuid;
    private int major;
    private int minor;
    private int proximity;
    private int rssi;
    private double accuracy;

    /**
     * Copies the beacon's values when the detection is made; later changes to the beacon are not
     * sent.
     */
    public Detection(SFBeacon beacon) {
        this.proximityUuid = beacon.getProximityUuid();
        this.major = beacon.getMajor();
        this.minor = beacon.getMinor();
        this.proximity = beacon.getProximity();
        this.rssi = beacon.getRssi();
        this.accuracy = beacon.getAccuracy();
    }
}
