/*
 * Walks a full check-in with a photo. The device is placed by a simulated GPS fix, and the nearby
 * addresses are read from the check-in screen's spinner. The camera hand-off is played by hand:
 * MediaProvider maps each content Uri it hands out to a file path. The test finds that file from
 * the capture intent's output extra, writes a JPEG there and delivers RESULT_OK. The server's
 * stored check-in is then compared with the device id, the comment and the photo flag.
 */
package com.solbetor.finder.checkin;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import BradeVik.IDView;

import com.solbetor.finder.AppDriver;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.screens.CheckInScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import localserver.CheckInRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Check-in from the home grid in downtown Springfield: the stations near the device, nearest first;
 * a comment and a photo from the camera; the server keeps the check-in at the chosen station.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckInTest {

	@Test
	public void checksInAtTheNearestStationWithACommentAndAPhoto() throws Exception {
		// Registered under MediaStore.AUTHORITY so the app's call into the media store reaches
		// MediaProvider.call, which makes the Uri the camera intent carries.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		AppDriver driver = new AppDriver();
		driver.device = true;
		driver.startToMain();
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(39.8010);
		location.setLongitude(-89.6440);
		location.setTime(System.currentTimeMillis());
		// The fix goes through Robolectric's LocationManager shadow, so the app sees it as the
		// device's latest GPS position.
		shadowOf((LocationManager) GBApplication.getInstance().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);

		driver.click("Check In");
		assertTrue(driver.runUntil(() -> driver.current instanceof CheckInScreen && candidates(driver).length > 0, 10000));
		// within 3 miles: downtown, then the west side; the rest are farther
		assertEquals(Arrays.asList("100 E Adams St", "2500 Wabash Ave"), Arrays.asList(candidates(driver)));

		AppDriver.find(driver.current.getWindow().getDecorView(), EditText.class).setText("Fresh coffee and clean pumps");
		photoButton(driver.current.getWindow().getDecorView()).performClick();
		assertTrue(driver.runUntil(() -> AppDriver.dialog() != null, 10000));
		driver.clickItem("Take Photo");
		driver.followStartedActivity();
		Intent camera = driver.handedOn.get(0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// the camera writes its picture where it is told and answers OK
		Bitmap picture = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
		picture.eraseColor(0xff3366cc);
		// EXTRA_OUTPUT holds the Uri that MediaProvider.call made, so the map yields the path the
		// app named; writing the JPEG there does the camera's part.
		try (FileOutputStream out = new FileOutputStream(MediaProvider.files.get((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)))) {
			picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// No data intent is sent back: the picture is expected in the output file, not in the
		// result.
		shadowOf(driver.current).receiveResult(camera, Activity.RESULT_OK, null);

		driver.click("Check In");
		assertTrue(driver.runUntil(() -> !(driver.current instanceof CheckInScreen), 10000));
		assertEquals("You are checked in.", ShadowToast.getTextOfLatestToast());
		List<CheckInRoutes.CheckIn> checkIns = CheckInRoutes.checkIns(driver.server, 1);
		assertEquals(1, checkIns.size());
		assertEquals(GBApplication.getInstance().getGlobalVars().getDeviceID(GBApplication.getInstance()), checkIns.get(0).deviceId);
		assertEquals("Fresh coffee and clean pumps", checkIns.get(0).comment);
		assertTrue(checkIns.get(0).hasPhoto);
		driver.close();
	}

	/**
	 * Returns the spinner's entries as strings in adapter order, or an empty array when there is
	 * no spinner or no adapter yet, so the wait above keeps polling instead of throwing.
	 */
	private static String[] candidates(AppDriver driver) {
		Spinner spinner = AppDriver.find(driver.current.getWindow().getDecorView(), Spinner.class);
		String[] addresses = new String[spinner == null || spinner.getAdapter() == null ? 0 : spinner.getAdapter().getCount()];
		for (int i = 0; i < addresses.length; i++) {
			addresses[i] = String.valueOf(spinner.getAdapter().getItem(i));
		}
		return addresses;
	}

	/** The photo placeholder beside the comment (the styled view "_SetImage"). */
	private static View photoButton(View view) {
		// Depth-first: the first match in child order wins, and null comes back when nothing in
		// the tree matches.
		if (view instanceof IDView && "_SetImage".equals(((IDView) view).getID())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = photoButton(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * The device's media store, as far as the camera hand-off uses it: the system turns the file
	 * the app names for the picture into a content address of the store.
	 */
	public static class MediaProvider extends ContentProvider {
		/**
		 * Static so the test can look up, from the Uri in the camera intent, the file that call
		 * was given.
		 */
		static final Map<Uri, File> files = new HashMap<>();

		@Override
		public Bundle call(String method, String path, Bundle extras) {
			// Uris are numbered from the map's size, so the first call gives .../media/1 and the
			// second .../media/2; the path argument is kept as that Uri's file.
			Uri uri = Uri.parse("content://media/external/images/media/" + (files.size() + 1));
			files.put(uri, new File(path));
			Bundle answer = new Bundle();
			answer.putParcelable(Intent.EXTRA_STREAM, uri);
			return answer;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		/**
		 * The hand-off uses none of these, so queries return null and changes report zero rows.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}
}
