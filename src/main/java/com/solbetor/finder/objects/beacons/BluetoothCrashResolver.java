package com.solbetor.finder.objects.beacons;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import java.util.HashSet;
import java.util.Set;

/**
 * Works around the Bluetooth stack crash of Android 4.3 and 4.4, which comes once an LE scan has
 * seen too many distinct devices. It counts the distinct addresses scanned and, before the count
 * gets near the limit, stops the scan and turns Bluetooth off and on again, which clears the
 * stack's device list.
 */
public class BluetoothCrashResolver
{
    /**
     * The crash comes at about 1990 distinct devices; the reset starts well before that.
     */
    private static final int DISTINCT_DEVICE_LIMIT = 1600;

    private final Context context;
    private final Set<String> distinctDevices = new HashSet<String>();
    private boolean recovering;

    /**
     * Turns Bluetooth back on once the reset has turned it off, and ends the reset once it is on.
     */
    private final BroadcastReceiver stateReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // ERROR is the value when the extra is missing, and it matches neither branch below.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // State changes that a reset did not cause are ignored.
            if (recovering && adapter != null)
            {
                if (state == BluetoothAdapter.STATE_OFF)
                {
                    adapter.enable();
                }
                else if (state == BluetoothAdapter.STATE_ON)
                {
                    recovering = false;
                }
            }
        }
    };

    public BluetoothCrashResolver(Context context)
    {
        this.context = context;
    }

    /**
     * Starts listening for Bluetooth state changes; call once before scanning.
     */
    public void start()
    {
        context.registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    /**
     * Call for every device an LE scan reports, with the callback that scan was started with.
     */
    public void notifyScannedDevice(BluetoothDevice device, BluetoothAdapter.LeScanCallback callback)
    {
        // Only Android 4.3 and 4.4 have the bug.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.JELLY_BEAN_MR2
                && Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT)
        {
            return;
        }
        // Addresses go into a set, so a device reported again does not raise the count.
        distinctDevices.add(device.getAddress());
        // While a reset runs, scans that still report devices must not start a second one; the
        // count starts from zero again after each reset.
        if (!recovering && distinctDevices.size() >= DISTINCT_DEVICE_LIMIT)
        {
            resetBluetooth(callback);
        }
    }

    private void resetBluetooth(BluetoothAdapter.LeScanCallback callback)
    {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null)
        {
            // Set before disable, so the receiver, which acts only while recovering, turns the
            // adapter back on when STATE_OFF arrives.
            recovering = true;
            distinctDevices.clear();
            // The scan is stopped before the adapter goes off. Nothing in this class starts it
            // again after the reset.
            adapter.stopLeScan(callback);
            adapter.disable();
        }
    }
}
