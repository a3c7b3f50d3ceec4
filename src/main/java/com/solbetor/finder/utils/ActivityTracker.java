/*
 * Keeps one app-wide record, fed by activity lifecycle calls, of whether any activity is in the
 * foreground. A start connects location and loads the application and preferences that resume and
 * pause rely on, so onActivityStarted must run first. Pause stores the time the app went to the
 * background and pauses the stale data controller. Resume clears that time, or restarts the init
 * flow when the stored time is too old, then resumes the controller.
 */
package com.solbetor.finder.utils;

import android.content.Context;

import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.Intents;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.screens.InitScreen;
import com.solbetor.finder.screens.StandardActivity;

import java.util.Calendar;

public class ActivityTracker {

	private static ActivityTracker instance = new ActivityTracker();
	private boolean inForeground;

	private GBPreferenceManager prefs;
	
	public static ActivityTracker getInstance() {
		return instance;
	}

	private ActivityTracker() {

	}
	
	/**
	 * Indicate that an activity has started
	 */
	public void onActivityStarted(StandardActivity someActivity) {
        application = GBApplication.getInstance();
		prefs = new GBPreferenceManager(someActivity);
		application.connectLocation();
	    if(!inForeground){
	        
	    }
	}

	 private boolean screenLocked;
	 private GBApplication application;

	/**
	 * Indicate that an activity has stopped
	 */
	public void onActivityStopped( Context someActivity) {
	      // Pause clears inForeground, but the next activity's resume sets it again before this
	      // stop arrives, so location is disconnected only when no activity took over.
	      if(!inForeground && application != null){
	            application.disconnectLocation();
        }
	}

	public void onActivityResumed(boolean isActivityTab, Context someActivity) {
		if(screenLocked) {
			screenLocked = false;
		}
		// Tab activities skip the background-time check.
		if (!isActivityTab)
			checkForAppReinit(someActivity);
		inForeground = true;
		prefs.setAppInForeground(inForeground);
        application.getStaleDataController().resume();
	}

	/**
	 * Indicate that an activity has paused
	 */
	public void onActivityPaused(Context someActivity) {
	    storeTimeSentToBackground();

		inForeground = false;
		if(!screenLocked && !DisplayUtils.isScreenOn(someActivity)) {
			screenLocked = true;
		}
		prefs.setAppInForeground(inForeground);
        application.getStaleDataController().pause();
	}

	private void checkForAppReinit(Context context) {
        if (shouldReinitApp(context))
            reinitApp(context);
        else
            resetTimeSentToBackground();
	}

	private boolean shouldReinitApp(Context context) {
		return hasSurpassedMaxBackgroundTime()
				&& !application.getGlobalVars().quitingApp;
	}

	private void reinitApp(Context context) {
		if (!application.getGlobalVars().quitingApp) {
			Intents i = new Intents(context);
			i.startInit(false, true);
			// When the init screen itself is the resumed context, it is finished after the new
			// init is started.
			if (context instanceof InitScreen) {
				InitScreen init = ((InitScreen) context);
				init.finish();
			}
		}
	}

	private void resetTimeSentToBackground() {
		// A value of -1 makes hasSurpassedMaxBackgroundTime false until the next pause stores a
		// new time.
		application.getGlobalVars().sleepTime = -1;
	}

	private void storeTimeSentToBackground() {
        application.getGlobalVars().sleepTime = Calendar.getInstance().getTimeInMillis();
	}

	private boolean hasSurpassedMaxBackgroundTime() {
		// A sleepTime of -1 or 0 means no stored time. With sleepTime 1000, max sleep time 300000
		// and now 400000, 400000 - 300000 = 100000 is greater than 1000, so it returns true.
		return (application.getGlobalVars().sleepTime > 0
		        && Calendar.getInstance().getTimeInMillis()
				- GBApplication.getInstance().getAppSettings()
						.getMaxSleepTime() > application.getGlobalVars().sleepTime);
				
	}
	
	public boolean isInForeground() {
		return inForeground;
	}
}
