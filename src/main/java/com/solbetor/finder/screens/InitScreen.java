/*
 * Startup splash screen: it fills a styled layout with a background image and a coloured progress
 * indicator, then runs StartupController initialization on a worker thread and finishes when the
 * controller calls startupComplete. The base-class reinit, payload, language and message-list
 * hooks are switched off, because this screen is the one doing initialization. onActivityResult
 * routes results: request codes 1 and 2 go to the controller, result code 13 retries the last
 * initialization, and the standard request code closes the screen. finish always cancels any
 * controller, and back marks the app as quitting before finishing.
 */
package com.solbetor.finder.screens;

import BradeVik.StyledFrameLayout;
import BradeVik.StyledRelativeLayout;
import BradeVik.ViewStyler;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.RelativeLayout;

import com.solbetor.finder.Intents;
import com.solbetor.finder.R;
import com.solbetor.finder.controllers.startup.StartupController;
import com.solbetor.finder.ui.components.ColoredProgressBar;
import com.solbetor.finder.utils.LogUtils;

public class InitScreen extends StandardActivity implements StartupController.StartupControllerListener {

	/**
	 * Created on the startup worker thread, or by onActivityResult if a result arrives before
	 * that.
	 */
	private StartupController startupController;
	
	private StyledFrameLayout mainLayout;
	private ColoredProgressBar progressBar;

	@Override
	protected void onPause() {
		// The fade transition is set before the base pause runs.
		com.solbetor.finder.screens.OverrideTransition.overrideTransitionToFade(this);
		super.onPause();
	}
	
	@Override
	protected boolean doesAppNeedReinit(Bundle savedInstanceState) {
		// This screen runs initialization itself, so the base reinit check is turned off.
		return false;
	}

	@Override
	protected boolean isInitPayloadInvalid() {
		return false;
	}

	@Override
	protected void setVariables(Bundle savedInstanceState) {
		handler = new Handler();
		isInit = true;
	}

	@Override
	protected void createScreenSpecific(final Bundle savedInstanceState) {
		// Clears the quit flag that killApp sets, so a fresh start is not treated as quitting.
		getGBApplication().getGlobalVars().quitingApp = false;

		fillScreen();

		startStartupController(savedInstanceState);
	}

	private void startStartupController(final Bundle savedInstanceState) {
		// Initialization runs off the main thread, so the layout filled just before can draw and
		// the progress indicator can animate in the meantime.
		new Thread(new Runnable() {
			@Override
			public void run() {
				createStartupController();
				startupController.startInitialization();				
			}
		}).start();
	}

	private void createStartupController() {
		startupController = new StartupController(this, extras, this);
	}

	@Override
	public void startupComplete() {
		// The controller calls this when startup ends; finish also cancels it.
		finish();
	}

	@Override
	protected void checkForLanguageChange() {
		// There will never be a need to change the language on the init screen
	}

	@Override
	protected boolean shouldStartMessagesListScreen() {
		return false;
	}

	@Override
	protected void setTitle() {
	}

	private void fillScreen() {
		setContentView(R.layout.initial_screen);
		setLayout();
		setProgressIndicator();
		setProgressLayout();
		setBackgroundDrawable();
	}

	private void setLayout() {
		mainLayout = (StyledFrameLayout) findViewById(R.id.main_loading_screen);
		mainLayout.setWillNotDraw(false);
		mainLayout.setID("Init");
		ViewStyler.styleView(mainLayout);
	}

	private void setProgressIndicator() {
		progressBar = (ColoredProgressBar) findViewById(R.id.dialog_loading_progress);
		progressBar.setColor(getGBApplication().getAppSettings().getInitActivityIndicatorColor());
	}

	private void setProgressLayout() {
		StyledRelativeLayout progressLayout = (StyledRelativeLayout) findViewById(R.id.main_init_progress_layout);
		progressLayout.setID("progress_dialog");
		ViewStyler.styleView(progressLayout);
		// Centres the progress layout and clears any bottom alignment set in the XML; if the
		// layout has no params, the exception is logged and the XML placement stays.
		try {
			((RelativeLayout.LayoutParams) progressLayout.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			((RelativeLayout.LayoutParams) progressLayout.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
		} catch (NullPointerException e) {
			LogUtils.e(getClass().getSimpleName(), e.getMessage());
		}
	}

	private void setBackgroundDrawable() {
		Drawable backgroundImage = getGBApplication().getImageCache().getDrawableByResId(R.drawable.init_bck, Bitmap.Config.RGB_565, this);
		if (backgroundImage != null && backgroundImage.getIntrinsicHeight() >= 11) {// Only use a background that loaded with a usable height
			mainLayout.setBackgroundDrawable(backgroundImage);
		}
	}

	@Override
	protected void openMessageListScreen() {
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A result can arrive before the worker thread has made the controller, so one is created
		// here when needed.
		if (startupController == null) {
			createStartupController();
		}

		// Request codes 1 and 2 are checked first, so their results go to the controller even when
		// the result code is 13.
		if (requestCode == 1 || requestCode == 2) {
			startupController.onActivityResult(requestCode, resultCode, data);
		} else if (resultCode == 13) {
			startupController.dismissMostRecentDialog();
			startupController.retryLastInitialization();
		} else if (requestCode == Intents.STANDARD_REQUEST_CODE) {
			finish();
		}
	}

	@Override
	public void finish() {
		// The controller can still be null if the worker thread hasn't created it yet.
		if (startupController != null) {
			startupController.cancel();
		}
		super.finish();
	}

	@Override
	public void onBackPressed() {
		killApp();
	}
	
	private void killApp() {
		// Marks a deliberate exit in the global state; createScreenSpecific clears it again on the
		// next start.
		getGBApplication().getGlobalVars().quitingApp = true;
		finish();
	}

	@Override
	public boolean hasHomeButton() {
		return false;
	}

	@Override
	public String getID() {
		return "InitScreen";
	}
	
	@Override
	public int getMenuId(){
		return -2;
	}

	@Override
	protected String getScreenName() {
		return "Init";
	}
}
