/*
 * Covers push notifications end to end through GBPreferenceManager and the NotificationManager's
 * Robolectric shadow. Answering Yes to the first prompt must store a push token and turn the
 * registry flag on. Pushes are sent to the app as ordered broadcasts: each one updates a single
 * notification under GcmNotificationIntentService.PUSH_ID, its tap opens the messages list and
 * clears it, and its dismissal resets the stored count. Turning the settings toggle off must stop
 * pushes from showing, and turning it on sets the flag again.
 */
package com.solbetor.finder.messages;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.solbetor.finder.AppDriver;
import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.GcmNotificationIntentService;
import com.solbetor.finder.R;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.screens.home.MainScreen;
import com.solbetor.finder.screens.messages.MessagesScreen;
import com.solbetor.finder.screens.settings.SettingsScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push notifications: Yes at the start's prompt registers with GCM (the stand-in); a GCM message
 * becomes a notification whose tap ends on the messages list and whose dismissal resets the count;
 * the settings toggle turns registration off and on. (A tall screen, so the settings list shows
 * the toggle.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class PushNotificationsTest {

	@Test
	public void promptRegistersAPushOpensMessagesAndTheToggleUnregisters() throws Exception {
		AppDriver driver = new AppDriver();
		GBApplication application = GBApplication.getInstance();
		// The preferences are read straight from the application, so every check sees what the app
		// stored.
		GBPreferenceManager prefs = new GBPreferenceManager(application);
		NotificationManager notifications = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
		driver.launchApp();
		// The app is launched rather than started to the main screen, so the first dialog shown is
		// the push prompt.
		assertTrue(driver.runUntil(() -> AppDriver.dialog() != null, 30000));
		driver.click("Yes");
		driver.device = true;
		// Only the start of the stored token is checked, since its full value depends on the
		// registration.
		assertTrue(driver.runUntil(() -> driver.current instanceof MainScreen && prefs.getPushToken().startsWith("APA91b"), 30000));
		assertTrue(prefs.getPushRegistry());

		application.sendOrderedBroadcast(push("Double points this weekend"), null);
		// The broadcast is handled asynchronously, so the test waits for the notification to be
		// posted.
		assertTrue(driver.runUntil(() -> shadowOf(notifications).getNotification(GcmNotificationIntentService.PUSH_ID) != null, 10000));
		Notification notification = shadowOf(notifications).getNotification(GcmNotificationIntentService.PUSH_ID);
		assertEquals("Double points this weekend", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));
		assertEquals("Open Finder to read it.", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
		// Sending the content intent is the same as the user tapping the notification.
		notification.contentIntent.send();
		assertTrue(driver.runUntil(() -> driver.current instanceof MessagesScreen
				&& AppDriver.texts(driver.current.getWindow().getDecorView()).contains("Double points on car washes this weekend."), 30000));
		// Opening the list clears the notification.
		assertNull(shadowOf(notifications).getNotification(GcmNotificationIntentService.PUSH_ID));

		application.sendOrderedBroadcast(push("One"), null);
		// The stored count is checked after each push so both have been handled before the title
		// is read.
		assertTrue(driver.runUntil(() -> prefs.getNotificationAccumulated() == 1, 10000));
		application.sendOrderedBroadcast(push("Two"), null);
		assertTrue(driver.runUntil(() -> prefs.getNotificationAccumulated() == 2, 10000));
		notification = shadowOf(notifications).getNotification(GcmNotificationIntentService.PUSH_ID);
		// With two pushes waiting, the same PUSH_ID is reposted with a count in its title instead
		// of the message text.
		assertEquals("2 new messages", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));
		// Sending the delete intent is the same as the user swiping the notification away, which
		// must set the count back to 0.
		notification.deleteIntent.send();
		assertTrue(driver.runUntil(() -> prefs.getNotificationAccumulated() == 0, 5000));

		driver.current.onBackPressed();
		assertTrue(driver.runUntil(() -> driver.current instanceof MainScreen, 5000));
		shadowOf(driver.current).clickMenuItem(R.id.menu_settings);
		assertTrue(driver.runUntil(() -> driver.current instanceof SettingsScreen, 5000));
		// The first click turns the toggle off, which clears the registry flag at once.
		driver.click("Push Notifications");
		assertFalse(prefs.getPushRegistry());
		application.sendOrderedBroadcast(push("Not shown"), null);
		// The full second runs because the condition never holds; no notification may appear in
		// that time.
		driver.runUntil(() -> false, 1000);
		assertNull(shadowOf(notifications).getNotification(GcmNotificationIntentService.PUSH_ID));
		// A second click turns registration on again.
		driver.click("Push Notifications");
		assertTrue(prefs.getPushRegistry());
		driver.close();
	}

	/** A GCM message as Play services delivers it to the app. */
	private static Intent push(String alert) {
		// The receive action plus a category set to the app's package lets the app's own GCM
		// receiver match the broadcast.
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
		push.addCategory(GBApplication.getInstance().getPackageName());
		// The "alert" extra becomes the notification's title, as the first push shows.
		push.putExtra("alert", alert);
		return push;
	}
}
