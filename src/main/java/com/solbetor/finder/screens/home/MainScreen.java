/*
 * Builds the home screen: createScreenSpecific places a top layout inside the drawer layout,
 * attaches a grid or slides fragment based on the home screen type setting, and, when that setting
 * is on, puts a search bar in the action bar. The attached fragment is kept in standardFragment.
 * Lifecycle starts, message count events, slide clicks, refresh menu items and the screen name are
 * passed to it whenever it is set. onResume may post a single jump to a start section, guarded by
 * the static firstCreate flag, while setVariables and finish set and clear the static isRunning
 * flag.
 */
package com.solbetor.finder.screens.home;

import BradeVik.ViewStyler;

import android.app.ActionBar;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solbetor.finder.Intents;
import com.solbetor.finder.R;
import com.solbetor.finder.controllers.PromptForFeedbackController;
import com.solbetor.finder.controllers.ToastFactory;
import com.solbetor.finder.fragments.HomeGridFragment;
import com.solbetor.finder.fragments.HomeSlidesFragment;
import com.solbetor.finder.fragments.StandardFragment;
import com.solbetor.finder.interfaces.Callback;
import com.solbetor.finder.objects.SearchAutoCompleteHolder;
import com.solbetor.finder.objects.models.events.MessageCountChangedEvent;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.screens.WebActivity;
import com.solbetor.finder.ui.MainScreenTop;
import com.solbetor.finder.ui.SearchBar;
import com.solbetor.finder.ui.dialogs.CustomDialog;
import com.solbetor.finder.ui.dialogs.SafeDialog;
import com.solbetor.finder.ui.slides.SlideView;
import com.solbetor.finder.utils.DisplayUtils;
import com.solbetor.finder.utils.KeyboardUtilities;
import com.solbetor.finder.utils.VerifyFields;

public class MainScreen extends StandardActivity implements WebActivity, Callback, SearchAutoCompleteHolder
{
	/**
	 * Set to true in setVariables and to false in finish. It is static, so every instance in the
	 * process shares it.
	 */
	public static boolean isRunning = false;
	/**
	 * Stays false after the first onResume, so later instances skip the start section
	 * redirect in navigateToOtherScreens.
	 */
	public static boolean firstCreate = true;

	/**
	 * These are compared with the home screen type from the app settings. In addFragment, any
	 * value other than GRID or SLIDES, UNKNOWN included, falls back to the grid fragment and shows
	 * an error toast.
	 */
	public static final int HOME_SCREEN_TYPE_UNKNOWN = 0;
	public static final int HOME_SCREEN_TYPE_GRID = 1;
	public static final int HOME_SCREEN_TYPE_SLIDES = 2;

	/**
	 * Holds -1 until setVariables records the orientation at creation. onNewIntent compares the
	 * current orientation against it.
	 */
	private int orientation = -1;

	private StandardFragment standardFragment;
	private PromptForFeedbackController promptForFeedbackController;


	@Override
	public void onResume()
	{
		super.onResume();
		navigateToOtherScreens();
		// Cleared after the first onResume has opened the start section: any later MainScreen
		// instance in the same process sees false and does not reopen it.
		firstCreate = false;
		enableButtons();
		if (drawerController != null)
		{
			drawerController.setInitialState();
		}
	}

	@Override
	public void onPause()
	{
		// Hides the soft keyboard through the search text's window token before pausing. This is
		// skipped when addSearchBar did not create a bar.
		if (getMainSearchBar() != null)
			KeyboardUtilities.hideKeyboard(this, getMainSearchBar().getText().getApplicationWindowToken());
		super.onPause();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onNewIntent(Intent intent)
	{
		// The new intent reaches the superclass only when the orientation differs from the one
		// recorded in setVariables. With an unchanged orientation the intent is ignored.
		if (DisplayUtils.getOrientation(this) != orientation)
			super.onNewIntent(intent);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// standardFragment stays null until addFragmentToTopLayout assigns it, so the fragment is
		// only notified once one has been attached.
		if(standardFragment!=null){
			standardFragment.onActivityStarted();
		}
	}


	@Override
	public void onDestroy()
	{
		super.onDestroy();
		cleanImages();
		// The flag is reset before restartApplication is called, so a later onDestroy does not
		// schedule a second restart.
		if (getGBApplication().getGlobalVars().restartingApp)
		{
			getGBApplication().getGlobalVars().restartingApp = false;
			Intents.restartApplication(1000, this);
		}
	}

	@Override
	protected void setVariables(Bundle extras)
	{
		isRunning = true;

		orientation = DisplayUtils.getOrientation(this);

		promptForFeedbackController = new PromptForFeedbackController(this);

	}

	@Override
	protected void setTitle(){
		topLayout.setTitle("MainScreen", brand);
	}

	@Override
	protected void createScreenSpecific(Bundle savedInstanceState)
	{
		addUI();
		// The popup appears only when the settings' popup message is non-empty according to
		// VerifyFields.isNull. It is posted to the handler, so it runs on a later pass of the
		// looper and not inside this call.
		showIsInStagingDialog(getGBApplication().getAppSettings().getPopupMessage());
		promptForFeedbackController.checkRateUs();
	}

	private void addUI(){
		// Order matters here. topLayout must exist before addDrawerLayout adds it to backLayout,
		// addFragment uses topLayout's id as its container, and setSearchBar styles the bar that
		// addSearchBar creates.
		addTopLayout();
		addDrawerLayout();
		addFragment();
		addSearchBar();
		setActionBar();
		setSearchBar();
	}

	private void addTopLayout()
	{
		topLayout = new MainScreenTop(getID(), this, brand, getActionBar());
		topLayout.setOrientation(LinearLayout.VERTICAL);
		// A fixed id is needed because addFragmentToTopLayout passes topLayout.getId() as the
		// fragment container.
		topLayout.setId(45156);
		topLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		ViewStyler.styleView(topLayout, brand);
	}

	private void addDrawerLayout(){
		// backLayout is emptied first so it holds only topLayout. The drawer layout, not
		// backLayout, then becomes the content view.
		backLayout.removeAllViews();
		backLayout.setBackgroundColor(Color.WHITE);
		backLayout.addView(topLayout);

		backLayout.setLayoutParams(new DrawerLayout.LayoutParams(DrawerLayout.LayoutParams.MATCH_PARENT, DrawerLayout.LayoutParams.MATCH_PARENT));

		setContentView(drawerController.getDrawerLayout());
	}

	private void addFragment()
	{
		if(getGBApplication().getAppSettings().getHomeScreenType() == HOME_SCREEN_TYPE_GRID){
			addGridFragment();
		}else if (getGBApplication().getAppSettings().getHomeScreenType() == HOME_SCREEN_TYPE_SLIDES) {
			addSlidesFragment();
		}else{
			addGridFragment();
			ToastFactory.showMessage(this, "Error: This home page is not supported");
		}
	}

	private void addGridFragment(){
		HomeGridFragment homeGridFragment = new HomeGridFragment();
		addFragmentToTopLayout(homeGridFragment, "HomeGridFragment");
	}

	private void addSlidesFragment(){
		HomeSlidesFragment slideFragment = new HomeSlidesFragment() ;
		addFragmentToTopLayout(slideFragment, "HomeSlidesFragment");
	}

	private void addFragmentToTopLayout(StandardFragment standardFragmentToAdd, String tag){
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragTransaction = fragmentManager.beginTransaction();

		//add the fragment to the layout
		fragTransaction.add(topLayout.getId(),standardFragmentToAdd,tag);
		// commit schedules the transaction instead of running it at once, but the fragment
		// reference is stored immediately. Later callbacks can therefore reach the fragment before
		// it is attached.
		fragTransaction.commit();

		standardFragment = standardFragmentToAdd;
	}


	private void addSearchBar()
	{
		ActionBar actionBar = getActionBar();
		// A bar is created only when the setting is on and the activity has an action bar.
		// Otherwise none is set here, and the later null checks on getMainSearchBar skip it.
		if (application.getAppSettings().getHomeScreenSearchBar() && actionBar != null)
		{
			setMainSearchBar(SearchBar.addSearchBarToLayout(null, getBrand(), this, this));

			actionBar.setCustomView(getMainSearchBar());
		}
	}

	private void setActionBar()
	{
		ActionBar actionBar = getActionBar();
		if (actionBar != null)
		{
			// Example: with both the search bar and the drawer on, the options are SHOW_HOME,
			// SHOW_TITLE, SHOW_CUSTOM and HOME_AS_UP. With the search bar on, the title is blanked
			// so the custom search view takes its place.
			int activeDisplayOptions = ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE;
			if (application.getAppSettings().getHomeScreenSearchBar())
			{
				actionBar.setTitle("");
				activeDisplayOptions |= ActionBar.DISPLAY_SHOW_CUSTOM;
			}
			if (application.getAppSettings().getHasDrawer())
			{
				activeDisplayOptions |= ActionBar.DISPLAY_HOME_AS_UP;
			}
			else
			{
				actionBar.setHomeButtonEnabled(false);
			}
			if (getActionBar() != null)
			{
				actionBar.setDisplayOptions(activeDisplayOptions);
				actionBar.show();
			}
		}
	}

	private void setSearchBar(){
		if (getMainSearchBar() != null)
		{
			getMainSearchBar().setID("searchback");
			ViewStyler.styleView(getMainSearchBar());
			getMainSearchBar().getNearMeButton().setVisibility(View.GONE);
			getMainSearchBar().getRefreshButton().setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event)
	{
		boolean used = false;
		// On a trackball press, a search starts only when the search text has focus, no suggestion
		// dropdown is open and the text is non-empty. Returning true marks the event as consumed.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			if (getMainSearchBar() != null)
			{
				if (getMainSearchBar().getText().hasFocus() && !getMainSearchBar().getText().isDropDownShowing() && !VerifyFields.isNull(getMainSearchBar().getText().getText().toString()))
				{
					getMainSearchBar().getText().startSearch();
					used = true;
				}
			}
		}
		return used;
	}

	private void showIsInStagingDialog(final String message)
	{
		if (!VerifyFields.isNull(message))
		{
			getHandler().post(new Runnable()
			{
				@Override
				public void run()
				{
					CustomDialog.Builder builder = new CustomDialog.Builder(thisActivity);
					SafeDialog dialog = builder.createMessagePopup("Warning", message, getGBApplication().getAppSettings().getOkString(), getGBApplication().getAppSettings().getDefaultBrand(), "mainscreendemoappdialog").create();
					((TextView) dialog.findViewById(R.id.dialog_message)).setTextSize(20);
					dialog.show();
				}
			});
		}
	}


	public void showFailedInitDialog()
	{
		// When the settings were never initialized, shows a system error toast and closes the
		// screen through the finish override below.
		if (!getGBApplication().getAppSettings().inited)
		{
			ToastFactory.showMessage(this, "mainscreen|system_error", getGBApplication().getAppSettings().getDefaultBrand());
			finish();
		}
	}

	private void navigateToOtherScreens()
	{
		// opens the configured start section (rewards) once, on the first creation of this screen
		if(getGBApplication().getAppSettings().getStartScreen().equals("rewards")){
			if(appSectionController !=null){
				if(firstCreate){
					getHandler().post(new Runnable()
					{
						@Override
						public void run()
						{
							appSectionController.openSection(6, null);
						}
					});
				}
			}
		}
	}

	@Override
	public void onEvent(MessageCountChangedEvent message){
		super.onEvent(message);
		if(standardFragment!=null){
			standardFragment.updateBadges();
		}
	}

	@Override
	protected boolean onSFClick(View view) {

		boolean handledClick = false;

		// Only clicks from views with the slide view id go to the fragment. All other clicks, and
		// slide clicks when no fragment is set, go to the superclass.
		if (view.getId() == SlideView.SLIDE_VIEW_ID && standardFragment !=null)
			handledClick = standardFragment.onSFClick(view);
		else
			handledClick = super.onSFClick(view);

		return handledClick;
	}

	/**
	 * Standard implementation for finding the screen's ID
	 */
	@Override
	public String getID()
	{
		return "MainScreen";
	}

	@Override
	public int getMenuId()
	{
		// The slides home type gets its own menu. The grid type and every other value use the
		// default menu.
		return getGBApplication().getAppSettings().getHomeScreenType() == HOME_SCREEN_TYPE_SLIDES ? R.menu.main_screen_menu_slides : R.menu.main_screen_menu;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Refresh is routed to the current fragment. Every branch of addFragment assigns
		// standardFragment during createScreenSpecific.
		if(item.getItemId() == R.id.menu_refresh ){
			return standardFragment.onOptionsItemSelected(item);
		}else{
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void finish()
	{
		// On a quit, the stored last init date is reset to 0. The quitting flag and isRunning are
		// cleared on every finish.
		if (getGBApplication().getGlobalVars().quitingApp)
		{
			prefs.setLastInitDate(0L);
		}
		getGBApplication().getGlobalVars().quitingApp = false;
		isRunning = false;
		super.finish();
	}

	/**
	 * Standard implementation to find the activeSection for this screen.
	 */
	@Override
	public int getAppSectionId()
	{
		return 18;
	}


	@Override
	protected String getScreenName() {
		// Uses the fragment's screen name when a fragment is attached, falling back to "Main
		// Screen".
		return standardFragment !=null ? standardFragment.getScreenName() : "Main Screen";
	}
}
