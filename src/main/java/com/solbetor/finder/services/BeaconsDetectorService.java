/*
 * Runs Bluetooth LE scanning as an Android service in repeating cycles: wait an idle time, scan
 * for a working time, stop, then wait again. onCreate prepares the crash resolver, the two
 * handlers, the filter container and the settings, and init asks the system to stop the service
 * when BLE or an adapter is missing. Each start command calls stopScan and then schedules
 * startScanRunnable, which starts a scan and posts stopScanRunnable; that runnable stops the scan
 * and posts the next start. Both durations depend on whether the app is in the foreground, and
 * only beacons whose UUID and major are in the stored allow-lists reach the filter container.
 */
package com.solbetor.finder.services;

import android.annotation.TargetApi;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.objects.beacons.BluetoothCrashResolver;
import com.solbetor.finder.objects.beacons.SFBeacon;
import com.solbetor.finder.objects.beacons.filters.BeaconFilterContainer;
import com.solbetor.finder.utils.FeatureUtils;

import java.util.ArrayList;

public class BeaconsDetectorService extends Service implements BluetoothAdapter.LeScanCallback {
  /**
   * Lower bound in milliseconds on the idle delay while the Wi-Fi conflict applies; see
   * getScanIdleTime.
   */
  private final static int MIN_WIFI_CONFLICT_WAIT = 1000;

  /**
   * Static so other components can read it through adapterAvailable(); only init sets it, to true,
   * once an adapter is found, and nothing in this class sets it back.
   */
  private static boolean adapterAvailable = false;
  
  private Handler startScanHandler;
  private Handler stopScanHandler;
  private BluetoothAdapter mBTAdapter;
  private boolean mIsScanning;
  private BluetoothCrashResolver bluetoothCrashResolver;
  private BeaconFilterContainer filterContainer;
  private GBPreferenceManager prefs;
  private AppSettings appSettings;

  /**
   * The service itself, kept in one field so the same callback instance goes to startLeScan,
   * stopLeScan and the crash resolver.
   */
  private final BluetoothAdapter.LeScanCallback thisLeScanCallback = this;

  @Override
  public void onCreate() {
    super.onCreate();

    // Init crash resolving
    bluetoothCrashResolver = new BluetoothCrashResolver(getApplicationContext());
    bluetoothCrashResolver.start();

    startScanHandler = new Handler();
    stopScanHandler = new Handler();
    // Beacon filters
    filterContainer = new BeaconFilterContainer(this);
    prefs = new GBPreferenceManager(this);
    appSettings = GBApplication.getInstance().getAppSettings();
    // Set up for scanning
    init();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // stopScan ends any running scan and removes pending start and stop runnables, and, when an
    // adapter exists, it posts a new delayed start itself.
    stopScan();
    startTimedScan();
    return super.onStartCommand(intent, flags, startId);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    // Stops the scan and removes the queued runnables so no cycle step runs after the service is
    // gone; the filter container is finished afterwards.
    stopService();
    filterContainer.finish();
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  /**
   * The adapter counts as available only when the device reports the BLE feature and the
   * BluetoothManager yields an adapter; otherwise stopSelf is requested and mBTAdapter stays null,
   * so every scan method becomes a no-op.
   */
  private void init()
  {
    if (!isBLESupported(this))
    {
      stopSelf();
    }
    else
    {
      BluetoothManager manager = getManager(this);

      if (manager != null)
      {
        mBTAdapter = manager.getAdapter();
      }

      if (mBTAdapter == null)
      {
        stopSelf();
      }
      else
        adapterAvailable = true;
    }
  }

  // The starting point of the repeated BLE scan task
  private void startTimedScan() {
    try {
      // Schedules only while Bluetooth is on; if it is off, no further cycle is posted until
      // another start command arrives.
      if (startScanHandler != null && startScanRunnable != null && mBTAdapter != null && mBTAdapter.isEnabled()) {
        startScanHandler.postDelayed(startScanRunnable, getScanIdleTime());
      }
    } catch (SecurityException e) {
      // isEnabled throws SecurityException when the Bluetooth permission is missing, and the
      // service then stops itself.
      stopSelf();
    }
  }

  private void startScan() {
    try {
      // mIsScanning blocks a second startLeScan while one is active; when the Wi-Fi check skips
      // the scan, the stop runnable is still posted, so the cycle keeps running.
      if (!mIsScanning && mBTAdapter != null && mBTAdapter.isEnabled() && !wifiConflict()) {
        mBTAdapter.startLeScan(thisLeScanCallback);
        mIsScanning = true;
      }
    } catch (IllegalStateException e) {
      mIsScanning = false;
    } catch (SecurityException e) {
      mIsScanning = false;
    }
  }

  /**
   * Besides stopping the LE scan this removes both pending runnables, so nothing stays queued
   * afterwards; a caller that wants the cycle to continue must post again, as stopScan does.
   */
  private void stopService() {
    if (mBTAdapter != null && thisLeScanCallback != null) {
      mBTAdapter.stopLeScan(thisLeScanCallback);
    }

    if (startScanHandler != null && startScanRunnable != null) {
      startScanHandler.removeCallbacks(startScanRunnable);
    }

    if (stopScanHandler != null && stopScanRunnable != null) {
      stopScanHandler.removeCallbacks(stopScanRunnable);
    }

    mIsScanning = false;
  }

  /**
   * Without an adapter nothing is stopped and no next cycle is scheduled.
   */
  private void stopScan() {
    if (mBTAdapter != null) {
      stopService();
      // Start next task
      restartTimedTask();
    }
  }

  private void restartTimedTask() {
    startTimedScan();
  }

  @TargetApi(18)
  private boolean isBLESupported(final Context context) {
    try {
      return context.getPackageManager().hasSystemFeature(
              PackageManager.FEATURE_BLUETOOTH_LE);
    } catch (Exception e) {
      return false;
    }
  }

  @TargetApi(18)
  private BluetoothManager getManager(final Context context) {
    try {
      return (BluetoothManager) context
              .getSystemService(Context.BLUETOOTH_SERVICE);
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Called for each advertisement seen; every device is reported to the crash resolver before any
   * filtering, and an IllegalArgumentException while building the SFBeacon drops that record
   * silently.
   */
  @Override
  public void onLeScan(final BluetoothDevice device, int rssi,
                       byte[] scanRecord) {
    // Check BT Crash
    bluetoothCrashResolver.notifyScannedDevice(device, thisLeScanCallback);

    try {
      SFBeacon beacon = new SFBeacon(device, rssi, scanRecord);
      // Check if UUID and Major are valid
      if(isBeaconValid(beacon)) {
        filterContainer.addBeacon(beacon);
      }
    } catch (IllegalArgumentException e) {

    }
  }

  // Workaround, do not scan if device is on WIFI on Android OS <= 4.4
  private boolean wifiConflict() {
    // Example: on API 19 with network class "wifi" this returns true; on API 21 it returns false
    // whatever the network.
    return (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT && FeatureUtils.getNetworkClass(getApplication()).equals("wifi"));
  }

  /**
   * First half of a cycle: start the scan, then schedule its end after the working time.
   */
  private final Runnable startScanRunnable = new Runnable() {
    @Override
    public void run() {
      startScan();
      // Change timer of stop scan
      stopScanHandler.postDelayed(stopScanRunnable, getScanWorkingTime());
    }
  };

  /**
   * Second half of a cycle: stopScan ends the scan and posts the next delayed start.
   */
  private final Runnable stopScanRunnable = new Runnable() {
    @Override
    public void run() {
      stopScan();
    }
  };

  /**
   * Checks if system valid and capable to perform BLE scan
   */
  public static boolean adapterAvailable() {
    return adapterAvailable;
  }


  /* *****************************************************************
    *                          Filtering
    ***************************************************************** */

  private boolean isBeaconValid(SFBeacon beacon) {
    // A beacon passes only when both its proximity UUID and its major are listed; a null list from
    // the preferences rejects every beacon.
    return (beacon != null &&
            isBeaconUuidValid(beacon) &&
            isBeaconMajorValid(beacon));
  }

  private boolean isBeaconUuidValid(SFBeacon beacon) {
    final ArrayList<String> allowedUuids = prefs.getBeaconsDetectionFiltersUuids();
    // The UUID is upper-cased before the lookup, so the stored list must hold upper-case strings
    // to match.
    return (allowedUuids != null) && allowedUuids.contains(beacon.getProximityUuid().toUpperCase());
  }

  private boolean isBeaconMajorValid(SFBeacon beacon) {
    final ArrayList<Integer> allowedMajors = prefs.getBeaconsDetectionFiltersMajors();

    return (allowedMajors != null) && allowedMajors.contains(beacon.getMajor());
  }

  // Return working time of scanner
  private int getScanWorkingTime() {
    // Foreground and background use separate active times from AppSettings.
    return (prefs.getAppInForeground()) ? appSettings.getBeaconsForegroundActiveTime() :
        appSettings.getBeaconsBackgroundActiveTime();
  }
  // Return idle time of scanner
  private int getScanIdleTime() {
    int delayTime;
    if(prefs.getAppInForeground())
    {
      delayTime = appSettings.getBeaconsForegroundDelayTime();
    }
    else {
      delayTime = appSettings.getBeaconsBackgroundDelayTime();
    }

    if(wifiConflict()) {
      // Get biggest delay between timeout and WIFI conflict
      delayTime = (delayTime >= MIN_WIFI_CONFLICT_WAIT) ? delayTime : MIN_WIFI_CONFLICT_WAIT;
    }

    return delayTime;
  }
}
