/*
 * Enables beacons through a stored setting, declares BLE support and starts with Bluetooth off,
 * expecting no scan. It then turns Bluetooth on with a state broadcast and expects exactly one
 * scan callback. It feeds that callback two hand-built iBeacon records and asks the local server
 * for the device's detections. Only the record whose UUID is in the server's filters may come
 * back.
 */
package com.solbetor.finder.settings;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solbetor.finder.AppDriver;
import com.solbetor.finder.application.GBApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * On a device whose settings enable beacons the start starts the detector; once Bluetooth is turned
 * on it scans, and a beacon that the server's filters name is sent as a detection while one of
 * another network is not.
 */
@RunWith(RobolectricTestRunner.class)
public class BeaconsTest {

	/**
	 * The beacon UUID of the network, which the server's filters accept. OTHER_UUID is one they do
	 * not.
	 */
	private static final String NETWORK_UUID = "e2c56db5-dffb-48d2-b060-d0f5a71096e0";
	private static final String OTHER_UUID = "fda50693-a4e2-4fb1-afcf-c6eb07647825";

	@Test
	public void theStartsDetectorSendsTheNetworksBeacons() throws Exception {
		AppDriver driver = new AppDriver();
		GBApplication application = GBApplication.getInstance();
		// The setting is written and the in-memory cache cleared before the start, so the start
		// reads the new value from the database.
		application.getDbWrapper().addOrUpdateSetting("BeaconsEnabled", application.getAppSettings().getDefaultBrand(), true);
		application.getDbWrapper().clearInMemoryCache();
		shadowOf(application.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		BluetoothAdapter adapter = ((BluetoothManager) application.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		// Bluetooth starts off, so the later scan can only come from reacting to the state change.
		shadowOf(adapter).setEnabled(false);
		driver.device = true;
		driver.startToMain();
		driver.runUntil(() -> false, 1000);
		assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());

		// the user turns Bluetooth on: the system tells the app, which scans again
		shadowOf(adapter).setEnabled(true);
		// Robolectric does not announce setEnabled on its own, so the STATE_ON broadcast is sent
		// by hand.
		application.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
		assertTrue(driver.runUntil(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty(), 20000));
		BluetoothAdapter.LeScanCallback scan = shadowOf(adapter).getSingleLeScanCallback();
		// Both records share major 100. Minor 7 belongs to the network beacon and minor 8 to the
		// other, so the minor identifies which one was sent.
		scan.onLeScan(adapter.getRemoteDevice("00:11:22:33:AA:BB"), -55, iBeacon(NETWORK_UUID, 100, 7, -59));
		scan.onLeScan(adapter.getRemoteDevice("00:11:22:33:AA:CC"), -60, iBeacon(OTHER_UUID, 100, 8, -59));

		String deviceId = application.getGlobalVars().getDeviceID(application);
		// After the first detection arrives, the driver runs a further 1000, so a wrongly sent
		// second detection would have time to reach the server before the count is checked.
		assertTrue(driver.runUntil(() -> detections(driver, deviceId).size() > 0, 10000));
		driver.runUntil(() -> false, 1000);
		JsonArray detections = detections(driver, deviceId);
		assertEquals(1, detections.size());
		JsonObject detection = detections.get(0).getAsJsonObject();
		assertEquals(NETWORK_UUID, detection.get("ProximityUuid").getAsString());
		assertEquals(7, detection.get("Minor").getAsInt());
		assertEquals(1, detection.get("Proximity").getAsInt());
		driver.close();
	}

	/** A BLE advertisement in the iBeacon format: flags, then Apple's manufacturer data. */
	private static byte[] iBeacon(String uuid, int major, int minor, int txPower) {
		byte[] record = new byte[30];
		int i = 0;
		record[i++] = 2;
		record[i++] = 1;
		record[i++] = 6;
		record[i++] = 26;
		record[i++] = (byte) 0xFF;
		record[i++] = 0x4C;
		record[i++] = 0x00;
		record[i++] = 0x02;
		record[i++] = 0x15;
		String hex = uuid.replace("-", "");
		for (int b = 0; b < 16; b++) {
			// Each UUID byte comes from two hex characters. For example, "e2" parses to 226 and is
			// stored as the byte -30.
			record[i++] = (byte) Integer.parseInt(hex.substring(2 * b, 2 * b + 2), 16);
		}
		// Stored big-endian, so major 100 becomes 0x00 0x64. Values above 65535 lose their high
		// bits.
		record[i++] = (byte) (major >> 8);
		record[i++] = (byte) major;
		record[i++] = (byte) (minor >> 8);
		record[i++] = (byte) minor;
		record[i] = (byte) txPower;
		return record;
	}

	/** The detections the server keeps for the device. */
	private static JsonArray detections(AppDriver driver, String deviceId) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(driver.server.getUrl() + "/Services/MobileApp/Beacons/Detections").openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(("{\"DeviceId\":\"" + deviceId + "\"}").getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
				// The \A delimiter makes the whole response body a single token.
				return JsonParser.parseString(scanner.useDelimiter("\\A").next()).getAsJsonObject()
						.getAsJsonObject("Payload").getAsJsonArray("Detections");
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
