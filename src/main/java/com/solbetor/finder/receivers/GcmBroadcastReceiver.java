/*
 * Forwards incoming push broadcasts to GcmNotificationIntentService only when
 * GBPreferenceManager.getPushRegistry returns true; otherwise the broadcast is dropped. The
 * received intent itself is retargeted at the service and started through
 * WakefulBroadcastReceiver, so a wake lock is held while the service launches.
 */
package com.solbetor.finder.receivers;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.GcmNotificationIntentService;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver 
{
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		GBPreferenceManager prefs = new GBPreferenceManager(context);
		if(prefs.getPushRegistry())
		{
			ComponentName comp = new ComponentName(context.getPackageName(),
	                GcmNotificationIntentService.class.getName());
	        // Start the service, keeping the device awake while it is launching.
	        startWakefulService(context, (intent.setComponent(comp)));
	        // The result code is set only on the forwarding path.
	        setResultCode(Activity.RESULT_OK);
		}

	}
}
