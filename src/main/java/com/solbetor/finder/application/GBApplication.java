/*
 * Application subclass that serves as a process-wide holder for shared services: HTTP manager,
 * database wrapper, settings, global vars, analytics, stale-data controller, image cache and
 * location client. onCreate builds them in a fixed order, and callers reach them through
 * getInstance(). DataHelper uses getInstance() when it gets a null context. The location client is
 * never created here; it comes only through setLocationClient. GCM registration goes through
 * static helpers.
 */
package com.solbetor.finder.application;

import android.app.Application;
import android.content.DialogInterface;

import com.crashlytics.android.Crashlytics;
import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.controllers.GcmController;
import com.solbetor.finder.controllers.staledata.StaleDataController;
import com.solbetor.finder.controllers.startup.ConfigurationsController;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.utils.LogUtils;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.persistance.DbWrapper;
import com.google.android.gms.location.LocationClient;

public class GBApplication extends Application {
	
	/** Singleton */
	private static GBApplication sInstance;

	private SFHttpManager sfHttpManager;
	private DbWrapper dbWrapper;
	private AppSettings appSettings;
	private GlobalVars globalVars;

	private Analytics analytics;
	private LocationClient locationClient;
	private StaleDataController staleDataController;
	private ImageCache imageCache;

	// /////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Lifecycle
	// /////////////////////////////////////////////////////////////////////////////////////////////////////////////////


	@Override
	public void onCreate() {
		super.onCreate();
		
		// Static reference set only on the first onCreate; getInstance() returns null until then.
		if (sInstance == null)
			sInstance = this;

		sfHttpManager = SFHttpManager.getInstance();
		
		// Each service is created only if not already set, so one injected through a setter before
		// onCreate is kept.
		if (dbWrapper == null)
			dbWrapper = new DbWrapper(this);

		// Settings must exist before the configurations controller and Analytics; the Analytics
		// constructor calls getAppSettings() on this object and would fail on null.
		if (appSettings == null)
			appSettings = new AppSettings();

		// initialize configuration controller
		ConfigurationsController contConfigs = new ConfigurationsController();
		// sInstance is this application unless an earlier instance was recorded.
		contConfigs.initializeConfigurations(new GBPreferenceManager(sInstance));

		if (globalVars == null)
			globalVars = new GlobalVars();

		if (analytics == null)
			analytics = new Analytics(this);

		if (staleDataController == null)
			staleDataController = new StaleDataController();

		if (imageCache == null)
			imageCache = new ImageCache();
		
		UIUtils.setDebuggable(this);


		//Init Crashlytics
		Crashlytics.start(this);
	}

	public static GBApplication getInstance(){
		return sInstance;
	}

	/**
	 * Each call makes a new GcmController and returns its registration result unchanged.
	 */
	public static boolean registerForGcm(StandardActivity callingActivity, DialogInterface.OnDismissListener onDismissListener, DialogInterface.OnCancelListener cancelListener){
		GcmController gcmController = new GcmController();
		return gcmController.registerForGcm(callingActivity, onDismissListener, cancelListener);
	}

	public static void unregisterForGcm(StandardActivity callingActivity){
		GcmController gcmController = new GcmController();
		gcmController.unregisterForGcm(callingActivity);
	}

	/**
	 * Recreates the DbWrapper if it was cleared, so this getter does not return null.
	 */
	public DbWrapper getDbWrapper() {
		checkDbWrapper();
		return dbWrapper;
	}

	private void checkDbWrapper() {
		if (dbWrapper == null)
			dbWrapper = new DbWrapper(this);
	}

	public AppSettings getAppSettings() {
		return appSettings;
	}

	public void setAppSettings(AppSettings appSettings) {
		this.appSettings = appSettings;
	}

	public GlobalVars getGlobalVars() {
		return globalVars;
	}

	public void setGlobalVars(GlobalVars globalVars) {
		this.globalVars = globalVars;
	}

	public Analytics getAnalytics() {
		return analytics;
	}

	public void setAnalytics(Analytics analytics) {
		this.analytics = analytics;
	}

	/**
	 * Null until setLocationClient is called; connectLocation and disconnectLocation do nothing
	 * while it is null.
	 */
	public LocationClient getLocationClient() {
		return locationClient;
	}

	public void setLocationClient(LocationClient client) {
		this.locationClient = client;
	}

	public StaleDataController getStaleDataController() {
		return staleDataController;
	}

	public void setStaleDataController(StaleDataController staleDataController) {
		this.staleDataController = staleDataController;
	}

	public ImageCache getImageCache() {
		return imageCache;
	}

	public void setImageCache(ImageCache imageCache) {
		this.imageCache = imageCache;
	}

	public void connectLocation(){
		// Connects only when the client is neither connected nor connecting; an
		// IllegalStateException is logged instead of being rethrown.
		if(locationClient != null && !locationClient.isConnected() && !locationClient.isConnecting()) {
			try {
				locationClient.connect();
			} catch(IllegalStateException e) {
				LogUtils.e("IllegalStateException", e.getMessage());
			}
		}
	}

	/**
	 * Disconnects whatever the current state, logging rather than rethrowing an
	 * IllegalStateException.
	 */
	public void disconnectLocation(){
		if(null != locationClient){
			try {
				locationClient.disconnect();
			}catch(IllegalStateException e) {
				LogUtils.e("IllegalStateException", e.getMessage());
			}
		}
	}
}
