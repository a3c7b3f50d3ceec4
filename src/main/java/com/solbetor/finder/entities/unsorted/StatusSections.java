/*
 * Collects device and app status as titled sections of name and value text for the status screen.
 * The constructor fills all sections at once, in the order Internet, Location, Push Notifications,
 * Beacons and Extra Information. Each entry's value is a check result turned into text, such as
 * "true". Entries in the first four sections carry one of the ID constants so they can be told
 * apart, while Extra Information entries get ID 0.
 */
package com.solbetor.finder.entities.unsorted;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.os.Build;

import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.utils.DisplayUtils;
import com.solbetor.finder.utils.FeatureUtils;
import com.solbetor.finder.utils.LocationUtilities;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.VerifyFields;

import java.util.ArrayList;

/**
 * All sections of the status screen, filled in on construction.
 * 
 */
public class StatusSections extends ArrayList<StatusRow> {
	/**
	 * These are entry IDs passed to StatusRow.addEntry to tag the checked entries.
	 */
	public static final int  INTERNET = -12;
	public static final int  DEVICE_LOCATION = -2;
	public static final int  LOCATION_ALLOWED = -10;
	public static final int  LOCATION_ENABLED = -9;
	public static final int  APP_LOCATION = -3;
	
	public static final int  APP_NOTIFICATIONS = -4;
	public static final int  NOTIFICATIONS_REGISTERED = -5;
	
	public static final int  BLUETOOTH = 6;
	public static final int  BLUETOOTH_LE = -8;
	public static final int  APP_VERSION_FOR_BEACONS = -7;
	public static final int  BLUETOOTH_ENABLED = -11;
	
	/**
	 * Both fields are transient, so neither is written out when the list is serialized; the
	 * constructor is the only place they are set.
	 */
	private transient StandardActivity activity;
	private transient GBPreferenceManager prefs;
	
	
	/**
	 * activity must be stored and prefs built before the add methods run, since those methods read
	 * both. The order of the calls fixes the order of the sections.
	 */
	public StatusSections(StandardActivity activity) {
		super();
		this.activity = activity;
		this.prefs = new GBPreferenceManager(activity);
		addInternetSection();
		addLocationSection();
		addNotificationsSection();
		addBeaconsSection();
		addInfoSection();
	}

	private void addInternetSection() {
		StatusRow row = addStatusRow("Internet");
		row.addEntry("Connected to the Internet", activity.checkConnection() + "", INTERNET);
		
	}

	private void addLocationSection() {
		StatusRow row = addStatusRow("Location");
		row.addEntry("Location Capable Device", activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION) + "", DEVICE_LOCATION);
		row.addEntry("Location Enabled", LocationUtilities.isLocationEnabled(activity) + "", LOCATION_ENABLED);
		row.addEntry("Location Allowed For App", prefs.getGpsRegistry() + "", LOCATION_ALLOWED);
	}
	
	private void addNotificationsSection() {
		StatusRow row = addStatusRow("Push Notifications");
		row.addEntry("Push Notifications Allowed For App", prefs.getPushRegistry() + "", APP_NOTIFICATIONS);
		// Records whether a push token is stored under this label, not a
		// separate registration check.
		row.addEntry("Registered With GCM", !VerifyFields.isNull(prefs.getPushToken()) + "", NOTIFICATIONS_REGISTERED);
	}
	
	private void addBeaconsSection() {
		StatusRow row = addStatusRow("Beacons");
		row.addEntry("Bluetooth Capable Device", activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH) + "", BLUETOOTH);
		addBluetoothOn(row);
		addBluetoothLowEnergy(row);
		row.addEntry("Android 4.4.4 or Greater", FeatureUtils.isVersionSufficientForBeacons() + "", APP_VERSION_FOR_BEACONS);
	}

	/**
	 * TargetApi only silences the lint API-level check for FEATURE_BLUETOOTH_LE; it adds no
	 * runtime version guard.
	 */
	@TargetApi(18)
	private void addBluetoothLowEnergy(StatusRow row) {
		row.addEntry("Bluetooth Low Energy Supported", activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) + "", BLUETOOTH_LE);
	}

	private void addBluetoothOn(StatusRow row) {
		// getDefaultAdapter returns null on devices without Bluetooth, so the null test comes
		// first and such devices report "false".
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		row.addEntry("Bluetooth Enabled", (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled())+ "", BLUETOOTH_ENABLED);
	}

	private void addInfoSection() {
		StatusRow row = addStatusRow("Extra Information");
		// These entries use the two-argument addEntry, so their ID is 0. SDK_INT yields a number
		// such as "19".
		row.addEntry("Version: ", Build.VERSION.SDK_INT + "");
		row.addEntry("Release: ", Build.VERSION.RELEASE + "");
		// Joins the upper-cased density name with the numeric density; for example, a name of
		// xhdpi and a density of 2.0 give "XHDPI (2.0)".
		row.addEntry("Density: ",  DisplayUtils.getNamedDensity(activity).toUpperCase() + " (" + UIUtils.getDensity(activity) + ")");
		row.addEntry("Resolution: ", DisplayUtils.getResolution(activity));
	}

	/**
	 * This adds a new StatusRow with an optional title
	 * @param title the title of the new row, may be null
	 * @return the row that was added
	 */
	public StatusRow addStatusRow(String title){
		// The row is appended at the end, so a row added after construction comes after Extra
		// Information.
		StatusRow rows = new StatusRow();
		rows.setTitle(title);
		add(rows);
		return rows;
	}
}
