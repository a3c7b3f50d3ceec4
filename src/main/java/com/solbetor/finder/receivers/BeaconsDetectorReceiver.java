/*
 * Reacts to each broadcast it is registered for by starting the beacon detector service through
 * Intents, without reading the intent.
 */
package com.solbetor.finder.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solbetor.finder.Intents;

public class BeaconsDetectorReceiver extends BroadcastReceiver 
{
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		Intents.startBeaconsDetectorService(context);
	}
}
