package com.solbetor.finder.application;

import android.view.View;

import com.solbetor.finder.R;
import com.solbetor.finder.utils.VerifyFields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.Map;

/**
 * Abstracts the integration with external analytics packages. Should never need to use the analytics packages directly.
 */
public class Analytics {
	
	/**
	 * Unused here; enabling is driven by the sampling rates and app settings.
	 */
	private static final boolean TRACKING_ENABLED = true;
	private static boolean isClientEventsAnalyticsEnabled = true;
	private static boolean isGlobalEventsAnalyticsEnabled = true;
	
	private Tracker globalAnalyticsTracker;
	private Tracker clientAnalyticsTracker;
	
	private GoogleAnalytics googleAnalytics;
	private AppSettings appSettings;
	
	private String currentScreenName = "";
	
	public abstract class Categories {

		public static final String INTERACTION 	= "Interaction";
		public static final String SERVICE 		= "Service";
		public static final String SIDEBAR 		= "Sidebar";
	}
	
	public abstract class Prefixes {

		public static final String NONE		= "";			// None
		public static final String ADD 		= "Add ";		// Add
		public static final String EDIT 	= "Edit ";		// Edit
		public static final String USE 		= "Use ";
		public static final String REMOVE 	= "Remove ";	// Remove
		public static final String GOTO 	= "Go To ";		// (a screen) 
		public static final String OPEN 	= "Open ";		// (for links)
		public static final String SET 		= "Set ";		// (for preferences)
		public static final String TOGGLE 	= "Toggle ";	// (for switches)
	}
	
	public Analytics(GBApplication application){
		googleAnalytics = GoogleAnalytics.getInstance(application);
		appSettings = application.getAppSettings();
		isClientEventsAnalyticsEnabled = application.getAppSettings().isAnalyticsClientEventsEnabled();
		isGlobalEventsAnalyticsEnabled = application.getAppSettings().isAnalyticsGlobalEventsEnabled();
		
		// With both sampling rates at 0 no trackers are created and both event flags are forced
		// off, so every send returns early.
		if(!isAnalyticsEnabled()) {
			// Turn local dispatching off
			googleAnalytics.setLocalDispatchPeriod(-1);
			isClientEventsAnalyticsEnabled = false;
			isGlobalEventsAnalyticsEnabled = false;
		} else {
			// Sending period
			googleAnalytics.setLocalDispatchPeriod(10);
			createTrackers();
			setDebugProperties();
		}
	}
		
	/**
	 * Create the Google Analytic Tracker if Tracking is Enabled.
	 */
	private void createTrackers() {
		createClientTracker(appSettings);
		createGlobalTracker(appSettings);
	}
	
	private void createClientTracker(AppSettings appSettings) {
		if(appSettings.isAnalyticsClientEventsEnabled()){

			String clientAnalyticsKey = appSettings.getAnalytics().getGoogleAnalyticsProfileId();
			
			// A null or zero profile ID leaves the tracker null, which the send methods skip.
			if( !VerifyFields.isNullOrZero(clientAnalyticsKey) ){
				
				clientAnalyticsTracker = googleAnalytics.newTracker(clientAnalyticsKey);
				
				clientAnalyticsTracker.setSampleRate(appSettings.getAnalyticsClientSamplingRate());
			}
		}
	}
	
	private void createGlobalTracker(AppSettings appSettings) {
		if(appSettings.isAnalyticsGlobalEventsEnabled()){
	
			 String globalAnalyticsKey = appSettings.getGoogleAnalyticsKey();
			 
			 if( !VerifyFields.isNullOrZero(globalAnalyticsKey) ){
					globalAnalyticsTracker = googleAnalytics.newTracker(globalAnalyticsKey);
					globalAnalyticsTracker.setSampleRate(appSettings.getAnalyticsGlobalSamplingRate());
			 }
		}
	}
	
	private void setDebugProperties(){
	}
	
	/**
	 * Starter of a new session, the session should be started on the firstLaunch of the application. Should ONLY BE CALLED ONCE
	 */
	public void startNewSession(){
		if(clientAnalyticsTracker != null)
			startTracker(clientAnalyticsTracker);
		if(globalAnalyticsTracker != null)
			startTracker(globalAnalyticsTracker);
	}

	private void startTracker(Tracker tracker){
		// "&sc" is the session control field; "start" opens a new session on the next hit.
		tracker.set("&sc", "start");
	}
	
	/**
	 * Set the current screen name
	 * @param screenName
	 * 		name to send to all Trackers {@link Analytics#setScreenName(String)}
	 */
	public void setScreenName( String screenName ){
		currentScreenName = screenName;
	}
		
	/**
	 * Send a screen view for the current screenName to all Trackers.
	 * 		Screen View must be sent every time Screen View changes so Google Analytics reflects proper hit on that screen. 
	 */
	public void sendScreenView(){
		sendScreenView( currentScreenName );
	}
	
	/**
	 * Send a screen view with paramater sent in.
	 * @param screenName
	 * 			name of screen who's view we need to collect for analytics..
	 */
	public void sendScreenView( String screenName ){
		currentScreenName = screenName;
		
		// Screen View must be sent every time Screen View changes so Google Analytics reflects proper hit on that screen. Send to clients
		sendTrackerScreenView( clientAnalyticsTracker, currentScreenName );
		// Send to global 
		sendTrackerScreenView( globalAnalyticsTracker, currentScreenName );
	}

	/**
	 * Send a screen view to a specific Tracker
	 * @param tracker
	 * 			to send the screen views to
	 * @param screenName
	 * 			name of the screen
	 */
	private void sendTrackerScreenView(  Tracker tracker, String screenName ){
		if (tracker == null){
			return;
		}
		// "&cd" sets the screen name on the tracker, so later hits from it also carry this name.
		tracker.set("&cd", screenName );
		tracker.send( MapBuilder.createAppView().build() );
		// Session control applies only to the first hit after startNewSession
		tracker.set("&sc", null);
	}

	/**
	 * Track an Event
	 * 
	 * @param category Can be things like 'device' (tracker default), 'system', or 'sidebar'
	 * @param action Specific event could be 'Next Unit', 'Previous Unit', 'Renew', 'Favorite', etc.
	 * @param label (optional)
	 */
	public void trackEvent( String category, String action, String label ) {
		trackEvent(category, action, label, 0);
	}
	
	public void trackEvent( String category, String action ) {
		trackEvent(category, action, null, 0 );
	}
	
	public void trackEvent( String category, String action, String label, long value ) {
		sendGoogleEvent( category, action, label, value );
	}
	
	/**
	 * Send an Event to Google (Gets All Trackers and Sends it to them.
	 */
	private void sendGoogleEvent( String category, String action, String label, long value ) {
		Map<String, String> paramsClient = MapBuilder.createEvent( category, action, label, value ).build();
		// The global tracker gets the event with no label and value 0; only the client tracker
		// sees the label and value.
		Map<String, String> paramsGlobal = MapBuilder.createEvent( category, action, null, 0L ).build();
		
		// Send to clients and global trackers. (include label for clients and no label or value for global
		sendEvent( clientAnalyticsTracker, paramsClient );
		sendEvent( globalAnalyticsTracker, paramsGlobal );
	}
	
	/**
	 * Sends an event to a specific tracker, setting the current screen name first
	 * 
	 * @param tracker to track the event on
	 * @param event Event created with {@link MapBuilder#createEvent(String, String, String, Long)} 
	 */
	private void sendEvent( Tracker tracker, Map<String, String> event ){
		if( tracker == null ) {
			return;
		}
		
		// Only send to tracker if configured to do so.
		if( shouldTrackEventForTracker(tracker) ) {
			tracker.set("&cd", currentScreenName );
			tracker.send( event );
			// Session control applies only to the first hit after startNewSession
			tracker.set("&sc", null);
		}
	}

	/**
	 * Determines if the tracker is configured to track events.  If tracker is not found, returns false.
	 * @param tracker Tracker to check if we should track events on
	 * @return
	 */
	private boolean shouldTrackEventForTracker( Tracker tracker ){
		
		// Identity comparison; if both trackers were null the null check in sendEvent already
		// returned.
		if (tracker == clientAnalyticsTracker) {
			return isClientEventsAnalyticsEnabled; 	
		}else if(tracker == globalAnalyticsTracker) {
			return isGlobalEventsAnalyticsEnabled;
		}
		
		return false;
	}
	
	public void processOnView(View view, String category) {
		// Views without an action tag send nothing; the label is the view's toString.
		if(isAnalyticsEnabled()){
			String action = (String) view.getTag(R.id.AnalyticsAction);
			if (!VerifyFields.isNull(action)) {
				this.trackEvent(category, action, view.toString());
			}
		}
	}

	/**
	 * Add an entry for the Event for when a particular view is clicked
	 * @param view
	 * @param prefix
	 * @param action
	 */
	public static void addAction(View view, String prefix, String action) {
		if (view != null)
			view.setTag(R.id.AnalyticsAction, prefix + action);
	}

	private boolean isAnalyticsEnabled() {
		// Analytics counts as on if either sampling rate is above 0.
		return appSettings.getAnalyticsClientSamplingRate() > 0.0 || appSettings.getAnalyticsGlobalSamplingRate() > 0.0;
	}
}
