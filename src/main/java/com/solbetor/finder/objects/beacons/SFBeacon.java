/*
 * Wraps a beacon parsed from a Bluetooth scan record, adding the time it was last seen and its
 * proximity before the latest change. It also opens setters so the filters can replace proximity,
 * accuracy and RSSI on copies.
 */
package com.solbetor.finder.objects.beacons;

import android.bluetooth.BluetoothDevice;

public class SFBeacon extends Beacon
{
    private long lastUpdated;
    /**
     * Proximity before the latest reported change; the hysteresis filter treats 0 as having no
     * earlier value.
     */
    private int lastProximity;

    /**
     * Parses scanRecord with Beacon.fromScanData and copies its fields. Throws
     * IllegalArgumentException if device is null or the record does not parse; the device is
     * checked but not read otherwise.
     */
    public SFBeacon(BluetoothDevice device, int rssi, byte[] scanRecord)
    {
        super();
        if (device == null)
        {
            throw new IllegalArgumentException("BluetoothDevice is null");
        }

        Beacon beac = Beacon.fromScanData(scanRecord, rssi);

        if (beac == null)
        {
            throw new IllegalArgumentException("Beacon is null");
        }

        this.accuracy = beac.accuracy;
        this.major = beac.major;
        this.minor = beac.minor;
        this.accuracy = beac.accuracy;
        this.proximity = beac.proximity;
        this.rssi = beac.rssi;
        this.proximityUuid = beac.proximityUuid;
        this.txPower = beac.txPower;

        this.lastUpdated = System.currentTimeMillis();
    }

    /**
     * lastUpdated is stamped with the current time rather than taken from the source beacon.
     */
    public SFBeacon(SFBeacon sfBeacon)
    {
        super(sfBeacon);
        this.lastUpdated = System.currentTimeMillis();
    }

    public long getLastUpdated()
    {
        return lastUpdated;
    }

    public void setLastUpdated(long lastUpdated)
    {
        this.lastUpdated = lastUpdated;
    }

    public int getLastProximity()
    {
        return lastProximity;
    }

    public void setLastProximity(int lastProximity)
    {
        this.lastProximity = lastProximity;
    }

    public void setProximity(int proximity)
    {
        this.proximity = proximity;
    }

    public void setAccuracy(double accuracy)
    {
        this.accuracy = accuracy;
    }

    public void setRssi(int rssi)
    {
        this.rssi = rssi;
    }
}
