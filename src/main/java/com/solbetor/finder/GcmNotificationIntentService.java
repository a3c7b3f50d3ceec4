/*
 * Turns incoming push intents into one status-bar notification and keeps a running count of unread
 * pushes. A wakeful broadcast receiver delivers each intent. onHandleIntent keeps only "gcm"
 * messages that carry extras, and always releases the wake lock. makeAlert builds the notification
 * under PUSH_ID, stores the increased count in GBPreferenceManager, and posts a message-count
 * dirty event on EventBus. cancelNotification removes the notification and resets the count to 0.
 */
package com.solbetor.finder;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.objects.SlideScheduleDependency;
import com.solbetor.finder.objects.models.events.SlidesDirtyDataEvent;
import com.solbetor.finder.receivers.NotificationDeleteReceiver;
import com.solbetor.finder.screens.InitScreen;
import com.solbetor.finder.utils.UIUtils;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import de.greenrobot.event.EventBus;

public class GcmNotificationIntentService extends IntentService {

	/**
	 * Passed to IntentService as the worker thread name.
	 */
	private static final String NAME = "";
	/**
	 * Filled in onCreate with InitScreen's manifest label and inserted into the notification text;
	 * it stays empty if the lookup throws NameNotFoundException.
	 */
	private String nextActivityName = "";
	/**
	 * Used as the notification ID and as the request code of both pending intents, so each new
	 * alert replaces the shown one instead of stacking.
	 */
	public static int PUSH_ID = 1;

	public GcmNotificationIntentService() {
		super( NAME );
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		try{
			nextActivityName = getPackageManager().getActivityInfo(new ComponentName(getPackageName(), 
					InitScreen.class.getName()), PackageManager.GET_META_DATA).nonLocalizedLabel.toString();
		}catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onHandleIntent(Intent intent ) {
		
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// Only regular "gcm" messages with a non-empty bundle produce an alert; other message
		// types are dropped.
		String messageType = gcm.getMessageType(intent);

		// isEmpty() has the effect of unparcelling the Bundle
		if (extras != null && !extras.isEmpty() && "gcm".equals(messageType)) {
			makeAlert( intent.getExtras() );
		}
		
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		WakefulBroadcastReceiver.completeWakefulIntent(intent);
	}

	@TargetApi(16)
	public void makeAlert(Bundle extras) {
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		GBPreferenceManager prefs = new GBPreferenceManager(getApplicationContext());
        int icon = R.drawable.icon;
        String title = extras.getString("alert");
        String data = extras.getString("data");
        int vibrate = 0;
		String nextActivitiString = String.format(GBApplication.getInstance().getAppSettings().getPushNotificationsText(),nextActivityName);       

        // For the first unread push the count is 1 and the message's own "alert" text stays as the
        // title.
        int accumulateNotifications = prefs.getNotificationAccumulated() + 1;
        if(accumulateNotifications > 1){
        	title = UIUtils.getStyleText("NotificationsLabelTitle", Integer.toString(accumulateNotifications));
        }
        
        if (prefs.getVibrate()) {
        	// vibrate is a defaults bitmask; left at 0, no default vibration is applied.
        	vibrate = vibrate | Notification.DEFAULT_VIBRATE; 
        }
        
        Notification.Builder mBuilder =
		        new Notification.Builder(this)
		        .setSmallIcon(icon)
		        .setContentTitle(title)
		        .setContentText(nextActivitiString)
		        .setTicker(GBApplication.getInstance().getAppSettings().getNewMessagesNotification())
		        .setDefaults(vibrate);

        // Creates an explicit intent for an Activity the user is returning.
        Intent notificationIntent = createNotificationIntent(data);
        
        // FLAG_UPDATE_CURRENT swaps the extras of the existing pending intent with the same
        // request code, so a tap carries the latest "data".
        PendingIntent mClick = PendingIntent.getActivity(this, PUSH_ID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(mClick);


        Notification notif;
        // Builder.build() exists from API 16; older versions use getNotification().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        	notif = mBuilder.build();
        } else {
        	notif = mBuilder.getNotification();
        }
        
        // Auto-cancel removes the notification on tap; the delete intent fires
        // NotificationDeleteReceiver when the user dismisses it.
        notif.flags |= Notification.FLAG_AUTO_CANCEL;
        notif.number = accumulateNotifications;
        notif.deleteIntent = createDeleteIntent();
        
		mNotificationManager.notify(PUSH_ID, notif);
		// Stored after notify so the next push adds to this value.
		prefs.setNotificationAccumulated(accumulateNotifications);
		
		//Refresh event
		triggerEvents();
    }
	
	/**
	 * Opens InitScreen with the "start messages" and "first" flags set and the push's data string
	 * under "data".
	 */
	private Intent createNotificationIntent(String url) {
        Intent notificationIntent = new Intent(this, InitScreen.class);
		notificationIntent.putExtra("start messages", true);
		notificationIntent.putExtra("first", true);
		notificationIntent.putExtra("data", url);
        return notificationIntent;
	}

	private PendingIntent createDeleteIntent() {
		Intent intent = new Intent (this, NotificationDeleteReceiver.class);         
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, PUSH_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		return pendingIntent;
	}

	/**
	 * Resetting the count here makes the next push start again at 1 with its own title.
	 */
	public static void cancelNotification(Context context) {
		NotificationManager notiMan = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notiMan.cancel(PUSH_ID);
		markPushNotificationAsRead(context);
	}

	private static void markPushNotificationAsRead(Context context) {
		GBPreferenceManager prefs = new GBPreferenceManager(context);
		prefs.setNotificationAccumulated(0);
	}
	
	private static void triggerEvents(){
		EventBus.getDefault().post(new SlidesDirtyDataEvent(SlideScheduleDependency.Type.MessageCount));
	}
}
