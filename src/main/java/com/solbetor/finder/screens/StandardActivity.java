/*
 * Shared base for the app's screens. It wires each one to the application singleton, the event
 * bus, the drawer and the shared location client, then hands layout and content to subclass hooks.
 * Cross-screen state lives in the application's global vars (init response, quit and restart
 * flags) and app settings (bad token count), so every screen reacts to the same flags in onCreate
 * and onResume. Clicks pass a single enable flag that blocks re-entry until a handler or a query
 * result re-enables it. Query results close the progress dialog and may park a query to resend
 * after reinit.
 */
package com.solbetor.finder.screens;

import BradeVik.StyledLinearLayout;
import BradeVik.StyledScrollView;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.Intents;
import com.solbetor.finder.R;
import com.solbetor.finder.application.Analytics;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.application.ImageCache;
import com.solbetor.finder.controllers.CustomProgressDialogFactory;
import com.solbetor.finder.controllers.DrawerController;
import com.solbetor.finder.controllers.SafeDialogFactory;
import com.solbetor.finder.controllers.ToastFactory;
import com.solbetor.finder.controllers.commands.AppSectionController;
import com.solbetor.finder.entities.messages.MessageCount;
import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.requests.ProcessScannedBarcodeRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.payloads.InitPayload;
import com.solbetor.finder.entities.styledviewdata.StateColor;
import com.solbetor.finder.interfaces.Callback;
import com.solbetor.finder.interfaces.LocationHolder;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.interfaces.TapCommandListener;
import com.solbetor.finder.loaders.StandardJSONLoader;
import com.solbetor.finder.objects.ReinitReloader;
import com.solbetor.finder.objects.SearchAutoCompleteHolder;
import com.solbetor.finder.objects.SlideScheduleDependency;
import com.solbetor.finder.objects.models.AppSections;
import com.solbetor.finder.objects.models.events.MessageCountChangedEvent;
import com.solbetor.finder.objects.models.events.SlidesDirtyDataEvent;
import com.solbetor.finder.queries.BaseQuery;
import com.solbetor.finder.queries.ProcessScannedBarcodeQuery;
import com.solbetor.finder.ui.ScreenLayout;
import com.solbetor.finder.ui.ScreenTitle;
import com.solbetor.finder.ui.SearchBar;
import com.solbetor.finder.ui.dialogs.CustomDialog;
import com.solbetor.finder.ui.dialogs.SafeDialog;
import com.solbetor.finder.ui.dialogs.SafeDialogListener;
import com.solbetor.finder.utils.ActionBarIcon;
import com.solbetor.finder.utils.ActivityTracker;
import com.solbetor.finder.utils.ConnectionUtils;
import com.solbetor.finder.utils.ImageUtils;
import com.solbetor.finder.utils.LanguageUtils;
import com.solbetor.finder.utils.LocationUtilities;
import com.solbetor.finder.utils.LogUtils;
import com.solbetor.finder.utils.VerifyFields;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.maps.GeoPoint;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.List;

import jim.h.common.android.lib.zxing.integrator.IntentIntegrator;
import jim.h.common.android.lib.zxing.integrator.IntentResult;

/**
 * Base of every screen. onCreate builds the drawer, then runs setVariables, the standard layout
 * (topLayout holding preScrollyLayout and scrolly), createScreenSpecific and setTitle. It also
 * routes clicks to app sections, handles query results, progress dialogs, the reinit after a
 * bad request signature and the result of the QR scanner.
 */
public abstract class StandardActivity extends Activity implements View.OnClickListener, QueryCallback, Callback, WebActivity,
		StandardInterface, LocationHolder, SearchAutoCompleteHolder, LocationListener,
		GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener {

	/**
	 * getMenuId value for a screen without an action bar menu.
	 */
	public static final int NO_MENU = -2;
	/**
	 * Request code of the QR scanner started through IntentIntegrator.
	 */
	public static final int QR_SCAN_REQUEST_CODE = 195543262;
	/**
	 * Bad request signatures allowed in a row before the error is shown instead of a reinit.
	 */
	private static final int MAX_BAD_TOKENS = 3;

	/**
	 * Set to this in onCreate, so inner listeners can reach the screen without a qualified this.
	 */
	protected StandardActivity thisActivity;
	protected GBApplication application;
	protected GBPreferenceManager prefs;
	protected Resources res;
	protected DisplayMetrics metrics;
	protected Analytics analytics;
	protected ActivityTracker activityTracker;
	protected AppSectionController appSectionController;
	protected DrawerController drawerController;
	/**
	 * Created in onCreate on the main thread, so runnables posted to it run on the UI thread;
	 * setHandler can replace it.
	 */
	protected Handler handler;
	/**
	 * May be null when the intent has no extras, which is why onResume and
	 * shouldStartMessagesListScreen check it.
	 */
	protected Bundle extras;
	/**
	 * Style brand of the screen; -1 is the default brand.
	 */
	protected int brand = -1;

	/**
	 * Content frame inside the drawer layout; createLayout clears it before adding topLayout.
	 */
	protected FrameLayout backLayout;
	protected ScreenLayout topLayout;
	protected StyledLinearLayout preScrollyLayout;
	protected StyledScrollView scrolly;

	/**
	 * True between onResume and onPause.
	 */
	public boolean isInForeground = false;
	/**
	 * Read by queryInvalidRequestSigningHash: when true, a bad signature restarts the query
	 * directly instead of opening the init screen.
	 */
	protected boolean isInit = false;
	/**
	 * Set to finish without asking, even when promptOnBack is true.
	 */
	protected boolean forceFinish = false;
	/**
	 * True from qrLoaderStarted until the scan query succeeds or fails.
	 */
	protected boolean qrLoaderRunning = false;
	/**
	 * Reloaded when the reinit started by runReinit comes back.
	 */
	protected ReinitReloader reinitReload;

	/**
	 * Holds at most one query; a second bad signature before the reinit returns replaces the
	 * first.
	 */
	private BaseQuery<? extends BasePayload, ? extends BaseRequest> queryToResend;
	private SearchBar mainSearchBar;
	private SafeDialog progressDialog;
	private Menu actionBarMenu;
	private boolean buttonsEnabled = true;
	/**
	 * Kept per screen instance, so the scroll event is sent at most once per created screen.
	 */
	private boolean scrollTracked = false;

	// /////////////////////////////////////////////////////////////////////////////////////////////
	// Template
	// /////////////////////////////////////////////////////////////////////////////////////////////

	public abstract String getID();

	/**
	 * Name sent with the screen view in onResume and with the scroll event.
	 */
	protected abstract String getScreenName();

	/**
	 * Reads the screen's variables, normally from the intent extras.
	 */
	protected abstract void setVariables(Bundle extras);

	/**
	 * createScreen passes the intent extras here, not the saved instance state.
	 */
	protected abstract void createScreenSpecific(Bundle savedInstanceState);

	/**
	 * Styles the title; runs after createScreenSpecific.
	 */
	protected abstract void setTitle();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		thisActivity = this;
		application = GBApplication.getInstance();
		prefs = new GBPreferenceManager(this);
		res = getResources();
		metrics = res.getDisplayMetrics();
		analytics = application.getAnalytics();
		activityTracker = ActivityTracker.getInstance();
		handler = new Handler();
		extras = getIntent().getExtras();
		appSectionController = new AppSectionController(this);
		// Runs before the reinit check, so even a screen that finishes at once leaves the client
		// created.
		createLocationClient();
		// Registered before the early return, so onDestroy's unregister always has a matching
		// registration.
		EventBus.getDefault().register(this);

		// A screen restored without the init data of its process cannot be shown, so the app is
		// initialized again first.
		if (doesAppNeedReinit(savedInstanceState) || isInitPayloadInvalid()) {
			new Intents(this).startInit(Intents.FIRST_INIT_OF_APP, Intents.FORCE_REINIT);
			// Without forceFinish, finish could show the leave prompt instead of closing.
			forceFinish = true;
			finish();
			return;
		}

		onPreCreate();
		// Must come before createScreen, because createLayout puts topLayout into the backLayout
		// found here.
		createDrawer();
		createScreen(extras);
		// Runs after the content exists, so the title can style views built by
		// createScreenSpecific.
		setTitle();
		// setDrawer is only called when the activity has an action bar.
		if (getActionBar() != null) {
			drawerController.setDrawer();
		}
	}

	/**
	 * Reads the variables and builds the standard layout inside the drawer before the screen's own
	 * content.
	 */
	protected void createScreen(Bundle savedInstanceState) {
		// Runs before createLayout, so a brand set here is the one ScreenLayout and the scroll
		// view are built with.
		setVariables(extras);
		createLayout();
		createScreenSpecific(extras);
	}

	/**
	 * Runs before the drawer and the screen are built; extras are already read.
	 */
	protected void onPreCreate() {
	}

	private void createDrawer() {
		drawerController = new DrawerController(this);
		drawerController.setStandardActivity(this);
		drawerController.createDrawerLayout();
		drawerController.createDrawerLayoutContent();
		drawerController.createDrawerContent();
		// The content frame must be a FrameLayout; createLayout fills it with the screen.
		backLayout = (FrameLayout) drawerController.getDrawerLayout().findViewById(R.id.content_frame);
	}

	private void createLayout() {
		topLayout = new ScreenLayout(getID(), this, brand, hasHomeButton(), getActionBar());
		topLayout.setOrientation(LinearLayout.VERTICAL);

		preScrollyLayout = new StyledLinearLayout(this);
		preScrollyLayout.setOrientation(LinearLayout.VERTICAL);
		// Wraps its content, so it takes only the height its children need above the scroll view.
		topLayout.addView(preScrollyLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		// Its style id is the screen id plus ".Scrolly", and it carries the same brand as the
		// screen.
		scrolly = new StyledScrollView(getID() + ".Scrolly", brand, this);
		// Fill viewport stretches short content to the full scroll view height.
		scrolly.setFillViewport(true);
		// Height 0 with weight 1 gives the scroll view all height left after preScrollyLayout.
		topLayout.addView(scrolly, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));

		// Clearing first makes a repeated createScreen replace the screen instead of stacking a
		// second one.
		backLayout.removeAllViews();
		backLayout.addView(topLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		// The drawer layout becomes the content view, with topLayout nested inside its frame.
		setContentView(drawerController.getDrawerLayout());
	}

	/**
	 * The location client is shared through the application; the first screen creates it and
	 * ActivityTracker connects it while a screen is started.
	 */
	private void createLocationClient() {
		// Only the first screen creates the client; later screens reuse the one held by the
		// application.
		if (application.getLocationClient() == null) {
			application.setLocationClient(new LocationClient(getApplicationContext(), this, this));
		}
	}

	/**
	 * True when the screen is restored in a process that has lost its init response.
	 */
	protected boolean doesAppNeedReinit(Bundle savedInstanceState) {
		// A screen restored after the process was killed has a saved state but no init response,
		// so it returns true. A first launch has no saved state and returns false here, leaving
		// the missing data to isInitPayloadInvalid.
		return savedInstanceState != null && application.getGlobalVars().initResponse == null;
	}

	/**
	 * True without init data, unless init failed and the app runs with limited functionality.
	 */
	protected boolean isInitPayloadInvalid() {
		// With no init response and failedInit false, this returns true and onCreate starts a
		// reinit. With failedInit true, the screen opens without init data.
		return !isInitPayloadValid() && !application.getGlobalVars().failedInit;
	}

	public boolean isInitPayloadValid() {
		return getInitPayload() != null;
	}

	public InitPayload getInitPayload() {
		return application.getGlobalVars().initResponse == null ? null : (InitPayload) application.getGlobalVars().initResponse.getPayload();
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////
	// Lifecycle
	// /////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// drawerController is null when onCreate returned early for a reinit, hence the null
		// checks in the lifecycle methods.
		if (drawerController != null) {
			drawerController.syncState();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		activityTracker.onActivityStarted(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isInForeground = true;
		activityTracker.onActivityResumed(false, this);

		// A quitting app closes each screen as it comes back to the front.
		if (application.getGlobalVars().quitingApp) {
			forceFinish = true;
			finish();
			return;
		}

		// A click that opened another screen may have left the buttons disabled; coming back
		// re-enables them.
		enableButtons();
		analytics.sendScreenView(getScreenName());
		// May finish this screen, after the screen view was already sent.
		checkForLanguageChange();

		if (shouldStartMessagesListScreen()) {
			// Cleared first, so the list opens once.
			prefs.setStartMessages(false);
			getIntent().removeExtra(Intents.START_MESSAGES);
			if (extras != null) {
				extras.remove(Intents.START_MESSAGES);
			}
			openMessageListScreen();
		}
	}

	@Override
	protected void onPause() {
		isInForeground = false;
		activityTracker.onActivityPaused(this);
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		activityTracker.onActivityStopped(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the register call in onCreate.
		EventBus.getDefault().unregister(this);
		dismissProgressDialog();
		if (drawerController != null) {
			drawerController.destroy();
		}
		// Releases the bitmaps the StandardInterface methods tied to this screen in the cache.
		cleanImages();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (drawerController != null) {
			drawerController.onConfigurationChanged(newConfig);
		}
	}

	@Override
	public void onBackPressed() {
		// An open drawer is closed first.
		if (drawerController == null || !drawerController.backButtonPressed()) {
			super.onBackPressed();
		}
	}

	/**
	 * Asks before leaving when promptOnBack is true, unless forceFinish is set; cleanup runs just
	 * before the screen finishes.
	 */
	@Override
	public void finish() {
		// Once the prompt is dismissed, the listener sets forceFinish and calls finish again,
		// which then takes the else branch.
		if (!forceFinish && promptOnBack()) {
			SafeDialogFactory.createPromptFinishDialog(this, new SafeDialogListener() {
				@Override
				public void afterDismiss() {
					forceFinish = true;
					finish();
				}
			}).show();
		} else {
			// Overrides of cleanup still close the progress dialog only if they call super.
			cleanup();
			super.finish();
		}
	}

	/**
	 * True when leaving the screen needs a confirmation.
	 */
	protected boolean promptOnBack() {
		return false;
	}

	/**
	 * Called as the screen finishes.
	 */
	protected void cleanup() {
		dismissProgressDialog();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The first scroll of a screen that tracks scrolling is sent once to analytics.
		if (!scrollTracked && event.getActionMasked() == MotionEvent.ACTION_MOVE && isTrackScroll()) {
			scrollTracked = true;
			analytics.trackEvent(Analytics.Categories.INTERACTION, "Scroll", getScreenName());
		}
		return super.dispatchTouchEvent(event);
	}

	protected boolean isTrackScroll() {
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The reinit result is handled whatever its result code.
		if (requestCode == Intents.REINIT_RESULT) {
			reinitReturned();
		} else if (requestCode == QR_SCAN_REQUEST_CODE && resultCode == RESULT_OK) {
			IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
			// A cancelled scan or one with empty contents sends nothing.
			if (scanResult != null && !VerifyFields.isNull(scanResult.getContents())) {
				processScannedBarcode(scanResult.getContents());
			}
		}
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////
	// Reinit
	// /////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * A loader got the reinit error: the app is initialized again and the loader reloads when
	 * the init screen returns.
	 */
	public void runReinit(StandardJSONLoader loader) {
		// Only one loader is kept; a second call before the reinit returns replaces the first.
		reinitReload = loader;
		new Intents(this).startInit(Intents.NOT_FIRST_INIT_OF_APP, Intents.FORCE_REINIT, application.getAppSettings().getReinitMessage());
	}

	/**
	 * A loader got the reinit error on a screen that cannot start a reinit.
	 */
	public void reloadError() {
		dismissProgressDialog();
		ToastFactory.showMessage(this, "This app encountered a problem.", -1);
		finish();
	}

	private void reinitReturned() {
		if (reinitReload != null) {
			// Both fields are cleared before the reload or resend runs, so one that triggers
			// another reinit can store itself again without being wiped.
			ReinitReloader reloader = reinitReload;
			reinitReload = null;
			reloader.reinitReload();
		}
		if (queryToResend != null) {
			BaseQuery<? extends BasePayload, ? extends BaseRequest> query = queryToResend;
			queryToResend = null;
			query.start();
		}
	}

	/**
	 * When the resolved language differs from the one last checked, the app restarts in the new
	 * language.
	 */
	protected void checkForLanguageChange() {
		String language = LanguageUtils.getResolvedLanguage();
		String lastCheckedLanguage = prefs.getLastCheckedLanguage();
		// The current language is stored before comparing. On the first run there is no earlier
		// value, so it is only recorded.
		prefs.setLastCheckedLanguage(language);
		// For example, with "en" stored last and "fr" resolved now, both flags are set and this
		// screen finishes.
		if (!VerifyFields.isNull(lastCheckedLanguage) && !language.equals(lastCheckedLanguage)) {
			application.getGlobalVars().restartingApp = true;
			application.getGlobalVars().quitingApp = true;
			forceFinish = true;
			finish();
		}
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////
	// Queries
	// /////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public void querySuccess(int requestType, BaseResponse<? extends BasePayload> response) {
		// The loading dialog closes once the screen's own work for this answer, posted or not, has
		// run, so a screen that closes it with SafeDialog.dismissLatest finds it still showing.
		final SafeDialog loading = progressDialog;
		// The handler runs when the main queue is empty, after messages the subclass posted for
		// this answer; returning false removes it after one run.
		Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
			@Override
			public boolean queueIdle() {
				if (loading != null && loading.isShowing()) {
					loading.dismiss();
				}
				// Identity check: a dialog opened since then, for example by loadDialog, is kept
				// in the field.
				if (progressDialog == loading) {
					progressDialog = null;
				}
				return false;
			}
		});
		enableButtons();
		if (requestType == ProcessScannedBarcodeQuery.CALLBACK_CODE) {
			qrCallbackLoaded(response);
		}
	}

	@Override
	public void queryError(int requestType, BaseResponse<? extends BasePayload> response) {
		// Unlike querySuccess, an error closes the dialog at once.
		dismissProgressDialog();
		enableButtons();
		if (requestType == ProcessScannedBarcodeQuery.CALLBACK_CODE) {
			qrLoaderRunning = false;
			// Only scan queries toast the server's message here; other query types are left to the
			// screen.
			ToastFactory.showMessage(this, response.getMessage(), -1);
		}
	}

	/**
	 * The request token is no longer valid: the app is initialized again and the query is sent
	 * once more when the init screen returns. The init screen only sends it again, since its init
	 * query signs without the old token.
	 */
	@Override
	public void queryInvalidRequestSigningHash(int requestType, BaseResponse<? extends BasePayload> response, BaseQuery<? extends BasePayload, ? extends BaseRequest> originalQuery) {
		// Stored values of zero or below count as none, so the first bad signature gives 1. Stored
		// 2 gives 3, which still reinits; stored 3 gives 4, above MAX_BAD_TOKENS, and shows the
		// error. This class only increases the count.
		int badTokenNumber = Math.max(application.getAppSettings().getBadTokenNumber(), 0) + 1;
		application.getAppSettings().addSetting("BadTokenNumber", badTokenNumber);

		if (badTokenNumber > MAX_BAD_TOKENS) {
			// Goes through queryError, which closes the dialog and re-enables buttons.
			queryError(requestType, response);
		} else if (isInit) {
			originalQuery.start();
		} else {
			// Sent once more by reinitReturned when the init screen's result arrives.
			queryToResend = originalQuery;
			new Intents(this).startInit(Intents.NOT_FIRST_INIT_OF_APP, Intents.FORCE_REINIT, application.getAppSettings().getReinitMessage());
		}
	}

	@Override
	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Results of views and loaders the screen does not handle are ignored.
	 */
	@Override
	public void callback(int requestType, Object... objects) {
	}

	/**
	 * Screens that open web flows override this; the others have nothing to do on return.
	 */
	@Override
	public void webActivityReturn(int resultCode, boolean cameFromCheckOut) {
	}

	public boolean checkConnection() {
		return ConnectionUtils.hasNetworkConnection(this);
	}

	public void showInternetConnectionErrorDialog() {
		// Without an "internet_error" label the dialog shows the generic connection error.
		new CustomDialog.Builder(this)
				.setPositiveButton(application.getAppSettings().getOkString(), new SafeDialogListener())
				.setReenableButtons(this)
				.setID(brand, "internet_error")
				.create()
				.show();
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////
	// QR scanner
	// /////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Sends a scanned or typed code to the server.
	 */
	private void processScannedBarcode(String barcode) {
		// The dialog shows before the query starts; its answer comes back to querySuccess or
		// queryError with ProcessScannedBarcodeQuery.CALLBACK_CODE.
		qrLoaderStarted();
		ProcessScannedBarcodeRequest request = new ProcessScannedBarcodeRequest();
		request.setBarcode(barcode);
		new ProcessScannedBarcodeQuery(this, this, request).start();
	}

	protected void qrLoaderStarted() {
		qrLoaderRunning = true;
		loadDialog();
	}

	/**
	 * The server accepted the code: its answer (an EmptyResponse) names the section or deal the
	 * code stands for in its message, as a tap command, which is opened.
	 */
	protected void qrCallbackLoaded(BaseResponse<? extends BasePayload> response) {
		qrLoaderRunning = false;
		// Dismissing here leaves the idle handler queued by querySuccess nothing to close.
		dismissProgressDialog();
		TapCommandListener.processUri(response.getMessage(), this);
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////
	// Clicks
	// /////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Buttons stay disabled while a click is handled; onSFClick returns true when it started
	 * something that re-enables them later.
	 */
	@Override
	public void onClick(View v) {
		// While buttons are disabled, a second click is dropped entirely, including its analytics.
		if (isButtonsEnabled()) {
			disableButtons();
			processAnalytics(v, Analytics.Categories.INTERACTION);
			// When onSFClick returns false, buttons are re-enabled immediately; when it returns
			// true, they stay off until a query result, a resume or an explicit enableButtons.
			if (!onSFClick(v)) {
				enableButtons();
			}
		}
	}

	/**
	 * Clicks the screen does not handle open the app section of the view.
	 */
	protected boolean onSFClick(View v) {
		// The return value of clickedView decides whether the buttons stay disabled in onClick.
		return appSectionController.clickedView(v);
	}

	public boolean onDrawerSFClick(View v) {
		// Drawer clicks are logged under the sidebar category and skip the button gate that
		// onClick applies.
		processAnalytics(v, Analytics.Categories.SIDEBAR);
		return appSectionController.clickedView(v);
	}

	public void processAnalytics(View v, String category) {
		analytics.processOnView(v, category);
	}

	/**
	 * Called when the section of this screen is chosen again; there is nothing to open.
	 */
	public void currentSectionClicked(int sectionId) {
	}

	public int getAppSectionId() {
		return AppSections.NONE;
	}

	public void enableButtons() {
		buttonsEnabled = true;
	}

	public void disableButtons() {
		buttonsEnabled = false;
	}

	public boolean isButtonsEnabled() {
		return buttonsEnabled;
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////
	// Search
	// /////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public boolean onSearchRequested() {
		startSearch();
		// Returning true consumes the search request after the search screen is opened.
		return true;
	}

	protected void startSearch() {
		new Intents(this).startSearch();
	}

	/**
	 * A search started from a search bar; the drawer that may hold it is closed.
	 */
	@Override
	public void searchStarted() {
		closeDrawer();
	}

	public SearchBar getMainSearchBar() {
		return mainSearchBar;
	}

	public void setMainSearchBar(SearchBar mainSearchBar) {
		this.mainSearchBar = mainSearchBar;
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////
	// Action bar
	// /////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * The action bar menu; NO_MENU shows none.
	 */
	protected int getMenuId() {
		return R.menu.default_menu;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		actionBarMenu = menu;
		int menuId = getMenuId();
		if (menuId != NO_MENU) {
			// Inflates the resource that ActionBarIcon.get returns for menuId.
			getMenuInflater().inflate(ActionBarIcon.get(menuId), menu);
		}
		// Returning false shows no menu for NO_MENU screens.
		return menuId != NO_MENU;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem homeItem = menu.findItem(R.id.menu_home);
		// Custom menus may have no home item.
		if (homeItem != null) {
			homeItem.setVisible(hasHomeButton());
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		int itemId = item.getItemId();
		// The drawer toggle gets the first chance at the item.
		if (drawerController != null && drawerController.onOptionsItemSelected(item)) {
			return true;
		}
		// Up, done and skip all go through finish, so promptOnBack still applies.
		if (itemId == android.R.id.home || itemId == R.id.menu_done || itemId == R.id.menu_skip) {
			finish();
		} else if (itemId == R.id.menu_home) {
			new Intents(this).startMain(this);
		} else if (itemId == R.id.menu_settings) {
			new Intents(this).startSettings(false);
		} else if (itemId == R.id.menu_status) {
			new Intents(this).startStatus(this);
		} else if (itemId == R.id.menu_ncr) {
			showNcrMenu();
		} else {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	public Menu getActionBarMenu() {
		return actionBarMenu;
	}

	/**
	 * True when the action bar menu shows the home item.
	 */
	public boolean hasHomeButton() {
		return true;
	}

	/**
	 * True when the action bar shows the up button, which leaves the screen.
	 */
	public boolean hasBackButton() {
		return true;
	}

	/**
	 * The NCR menu item was chosen; the drawer is closed for what the screen shows next.
	 */
	protected void showNcrMenu() {
		closeDrawer();
	}

	/**
	 * Shows the title with its up button and the title text on the action bar.
	 */
	protected void setTitleBarButtons(ScreenTitle screenTitle, String title) {
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(hasBackButton());
			if (!VerifyFields.isNull(title)) {
				actionBar.setTitle(title);
			}
		}
	}

	/**
	 * Colours the action bar title with the screen's title style.
	 */
	public void setActionBarTitleColor() {
		ActionBar actionBar = getActionBar();
		StateColor titleColor = application.getAppSettings().getTitleColor(getID());
		// Only the normal colour of the StateColor is applied, as one span over the whole current
		// title; a missing title or colour leaves the bar unchanged.
		if (actionBar != null && titleColor != null && actionBar.getTitle() != null) {
			SpannableString title = new SpannableString(actionBar.getTitle().toString());
			title.setSpan(new ForegroundColorSpan(titleColor.getNormal()), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			actionBar.setTitle(title);
		}
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////
	// Drawer
	// /////////////////////////////////////////////////////////////////////////////////////////////

	public DrawerController getDrawerController() {
		return drawerController;
	}

	public void closeDrawer() {
		if (drawerController != null) {
			drawerController.close();
		}
	}

	public void enableDrawer() {
		if (drawerController != null) {
			drawerController.enable();
		}
	}

	public void disableDrawer() {
		if (drawerController != null) {
			drawerController.disable();
		}
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////
	// Messages and events
	// /////////////////////////////////////////////////////////////////////////////////////////////

	public void onEvent(MessageCountChangedEvent event) {
		if (drawerController != null) {
			drawerController.updateBadges();
		}
	}

	protected void updateMessageCount(MessageCount messageCount) {
		application.getGlobalVars().updateMessageCount(messageCount);
	}

	/**
	 * True when a push notification or the "start messages" extra asks for the messages list.
	 */
	protected boolean shouldStartMessagesListScreen() {
		// Either source is enough; onResume clears both before opening the list.
		return prefs.getStartMessages() || (extras != null && extras.getBoolean(Intents.START_MESSAGES));
	}

	protected void openMessageListScreen() {
		new Intents(this).startMessages();
	}

	public void notifyEventBusOfDirtySlides(SlideScheduleDependency.Type... types) {
		// With no types, the event carries an empty list.
		EventBus.getDefault().post(new SlidesDirtyDataEvent(Arrays.asList(types)));
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////
	// Progress dialog
	// /////////////////////////////////////////////////////////////////////////////////////////////

	public void loadDialog() {
		loadDialog(null);
	}

	/**
	 * Shows the progress dialog; the message may be a label id. Null shows the general loading
	 * text.
	 */
	public void loadDialog(String message) {
		// The previous dialog is closed first, so at most one is held in the field.
		dismissProgressDialog();
		progressDialog = CustomProgressDialogFactory.createCustomProgressDialog(this, message, brand);
		progressDialog.show();
	}

	public void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public SafeDialog getProgressDialog() {
		return progressDialog;
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////
	// Location
	// /////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * The last known location, or null when the client is not connected or GPS is turned off in
	 * the settings.
	 */
	@Override
	public Location getLocation() {
		return LocationUtilities.getLastLocation(application.getLocationClient(), prefs);
	}

	/**
	 * Waits up to timeout milliseconds for a location; blocks, so it is not run on the UI thread.
	 */
	public Location getLocationWithTimeout(int timeout) {
		// Polls every 100 ms. A timeout of 1000 gives about ten retries; a timeout of 0 makes one
		// call. An interrupt stops the wait and returns whatever the last call gave, possibly
		// null.
		long end = System.currentTimeMillis() + timeout;
		Location location = getLocation();
		while (location == null && System.currentTimeMillis() < end) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				break;
			}
			location = getLocation();
		}
		return location;
	}

	/**
	 * Screens that request location updates override this.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		LogUtils.i("Location", "Location client connected");
	}

	@Override
	public void onDisconnected() {
		LogUtils.i("Location", "Location client disconnected");
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		LogUtils.e("Location", "Location client connection failed");
	}

	protected GeoPoint getCenterGeoPoint() {
		Location location = getLocation();
		// Degrees become integer microdegrees, e.g. latitude 51.5 becomes 51500000.
		return location == null ? null : new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6));
	}

	protected int getZoom() {
		// Zoom passed to startMap; screens override it to change the map's starting zoom.
		return 13;
	}

	/**
	 * Opens the map at getCenterGeoPoint and getZoom.
	 */
	public void startMap() {
		GeoPoint center = getCenterGeoPoint();
		if (center == null) {
			// Without a location, no map is opened.
			return;
		}
		// Microdegrees are divided back into degrees, e.g. 51500000 becomes 51.5.
		new Intents(this).startMap(center.getLatitudeE6() / 1E6, center.getLongitudeE6() / 1E6, getZoom(), getBrandId(), false);
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////
	// Getters
	// /////////////////////////////////////////////////////////////////////////////////////////////

	public GBApplication getGBApplication() {
		// Returns the singleton directly, so it does not depend on the application field set in
		// onCreate.
		return GBApplication.getInstance();
	}

	public GBPreferenceManager getPrefs() {
		return prefs;
	}

	public DisplayMetrics getMetrics() {
		return metrics;
	}

	public ImageCache getImageCache() {
		return getGBApplication().getImageCache();
	}

	public AppSectionController getAppSectionController() {
		return appSectionController;
	}

	public boolean isInForeground() {
		return isInForeground;
	}

	public int getBrand() {
		return brand;
	}

	/**
	 * The brand chosen in the search filters.
	 */
	public int getBrandId() {
		// Read from the preferences, unlike getBrand, which returns this screen's style brand
		// field.
		return prefs.getCurrentBrand();
	}

	public String getCurrentBrandName() {
		return application.getGlobalVars().getBrandname(getBrandId());
	}

	public int getFuelPreference() {
		return prefs.getFuelPreference();
	}

	public int getPriceTypePreference() {
		return prefs.getPriceTypePreference();
	}

	/**
	 * Feature ids of the amenity filters checked in the settings.
	 */
	public List<Integer> getAmenities() {
		return application.getGlobalVars().getAmenityFilters(this);
	}

	public Drawable getBackgroundImage() {
		return getImageCache().getDrawableByResId(R.drawable.background_image, this);
	}

	/**
	 * Releases the cached images this screen used.
	 */
	public void cleanImages() {
		getImageCache().recycleContext(this);
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////
	// StandardInterface: bitmaps made with ignoreCache false are tied to this screen in the cache.
	// /////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public Bitmap createBitmap(Bitmap source, String ID, int x, int y, int width, int height, Matrix m, boolean filter, boolean ignoreCache) {
		// With ignoreCache false, a cached bitmap under ID is reused; a missing one, or one
		// ImageUtils rejects, is created and cached for this screen.
		Bitmap bitmap = ignoreCache ? null : getImageCache().getBitmap(ID, this);
		if (!ImageUtils.isBitmapValid(bitmap)) {
			bitmap = Bitmap.createBitmap(source, x, y, width, height, m, filter);
			if (!ignoreCache) {
				getImageCache().putBitmapInMemoryCache(bitmap, ID, this);
			}
		}
		return bitmap;
	}

	@Override
	public Bitmap createBitmap(int width, int height, Bitmap.Config config, boolean ignoreCache) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, config);
		if (!ignoreCache) {
			// Registered against this screen, so cleanImages in onDestroy releases it with the
			// others.
			getImageCache().addContextReference(bitmap, this);
		}
		return bitmap;
	}

	@Override
	public Bitmap decodeByteArray(byte[] data, int offset, int length, boolean ignoreCache) {
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, offset, length);
		if (!ignoreCache) {
			getImageCache().addContextReference(bitmap, this);
		}
		return bitmap;
	}

	@Override
	public Bitmap decodeResource(Resources res, int id, boolean ignoreCache) {
		// The cached path reuses a bitmap for the same resource id tied to this screen; the other
		// path always decodes a new one.
		return ignoreCache ? BitmapFactory.decodeResource(res, id) : getImageCache().getBitmapByResId(id, this);
	}

	@Override
	public void recycleImage(Bitmap image) {
		// The cache reference is dropped before recycling, so the cache no longer lists the bitmap
		// for this screen.
		getImageCache().removeContextReference(image, this);
		ImageUtils.recycleBitmap(image);
	}
}
