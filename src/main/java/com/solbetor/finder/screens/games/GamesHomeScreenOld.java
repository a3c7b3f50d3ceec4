/*
 * Builds a games home screen with a logo, a row of user buttons (leaders, stats, credits) and one
 * button per enabled game type, and routes their taps to screens opened through intents. Taps go
 * first to the base class's onSFClick. Unhandled taps on this screen's buttons either open a
 * screen or, when the user still has to log in, are stored in lastButtonPressed and replayed by
 * gamesInitSuccess after login. onResume clears stored games authentication when the configured
 * login type differs from the saved one, then starts a login while loggingIn is unset.
 */
package com.solbetor.finder.screens.games;

import BradeVik.StyledLinearLayout;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;

import com.solbetor.finder.R;
import com.solbetor.finder.application.Analytics;
import com.solbetor.finder.controllers.GamesController;
import com.solbetor.finder.screens.WebActivity;
import com.solbetor.finder.utils.UIUtils;

public class GamesHomeScreenOld extends GamesBaseScreen implements WebActivity{
	
	private ImageButton
		leadersButton,
		statsButton,
		creditsButton,
		prizeButton,
		bubblePopButton,
		spinAndWinButton;

	private StyledLinearLayout
		superLayout;
	/**
	 * Holds a tapped button while games login runs; gamesInitSuccess replays it and clears it,
	 * while gamesInitFailed leaves it as it is.
	 */
	private View
		lastButtonPressed;
	
	@Override
	public void onResume(){
		super.onResume();
		// A saved type of 0 means none is stored, so a first run never resets authentication; e.g.
		// saved 2 with current setting 3 resets it, saved 3 with setting 3 does not.
		int prevLoginType = prefs.getGameLogin(0);
		
		if(prevLoginType!=0 && getGBApplication().getAppSettings().getGamesLoginType().intValue() != prevLoginType)
			GamesController.resetGamesAuthenticationInformation(this);
		
		// The flag is set before the check, so later resumes skip this block for as long as
		// loggingIn stays true.
		if(!loggingIn){
			loggingIn=true;
			if(!isLoginSuccessful())
				login();
		}
	}
	
	protected void setTitle(){
		topLayout.setBackgroundColor(getResources().getColor(R.color.vegas_back));
		topLayout.setWillNotDraw(false);
		topLayout.setTitle("VegasEffectMain", brand, this);
	}
	
	/**
	 * createLayouts must run first, since the logo and both button groups are then added to
	 * superLayout in this order.
	 */
	protected void createScreenSpecific(Bundle savedInstanceState) {
		createLayouts();
		addLogo();
		addUserButtons();
		addGameButtons();
	}
	
	private void createLayouts(){	
		// Clearing scrolly keeps a rebuild from stacking a second copy of the screen below the
		// first.
		scrolly.removeAllViews();
		superLayout = UIUtils.addLinearToLayout(false, "vegaseffect_scrolly", brand, scrolly, new TableRow.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT, 1),this);
	}
	
	private void addUserButtons(){
		StyledLinearLayout userButtonsLayout = UIUtils.addLinearToLayout(true, "buttons", brand, superLayout, new TableRow.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT, 1),this);
		leadersButton = addButtonToLayout(R.drawable.leaders,"Leaders", "leaders",userButtonsLayout);
		Analytics.addAction(leadersButton, "Open ", "Leaderboard");
		statsButton = addButtonToLayout(R.drawable.my_stats_res,"My Stats", "stats",userButtonsLayout);
		Analytics.addAction(statsButton, "Open ", "Stats");
		
		creditsButton = addButtonToLayout(R.drawable.get_credits_res, "Get Credits","credits", userButtonsLayout);
		Analytics.addAction(creditsButton, "Open ", "Get Credits");
	}
	
	private void addGameButtons(){
		StyledLinearLayout gamesLayout = UIUtils.addLinearToLayout(true, "games", brand, superLayout, this);
		
		// Type 1 adds the spin-and-win button and type 2 the bubble-pop button; any other value
		// adds nothing. A repeated type adds another button, but the field keeps only the latest
		// one, so only that one is matched on click.
		for(int i=0; i<getGBApplication().getAppSettings().getGameTypesEnabled().size(); i++){
			switch(getGBApplication().getAppSettings().getGameTypesEnabled().get(i)){
			case 1: 
				spinAndWinButton = addButtonToLayout(R.drawable.spin_to_win_res, "Play!","spin", gamesLayout); 
				Analytics.addAction(spinAndWinButton, "Open ", "Spin And Win");
				break;
			case 2:
				bubblePopButton = addButtonToLayout(R.drawable.pop_to_win_res, "Play!","bubbles", gamesLayout); 
				Analytics.addAction(bubblePopButton, "Open ", "Bubble Pop");
				break;
			}
		}
	}

	private void addLogo(){
		ImageView logoImageView = new ImageView(this);
		logoImageView.setImageDrawable(getImageCache().getDrawableByResId(R.drawable.logo_xl, this));
		logoImageView.setPadding(0, 0, 0, 0);
		superLayout.addView(logoImageView);
	}
	
	/**
	 * Puts the image button and its label in their own styled layout inside layout; the label's
	 * style id is id plus "text", so "leaders" gives "leaderstext". The returned button is what
	 * isAGameButton and buttonClicked compare by reference.
	 */
	private ImageButton addButtonToLayout(int image, String text, String id, ViewGroup layout){
		
		StyledLinearLayout buttonVerticalLayout = UIUtils.addLinearToLayout(false, "vegaseffect_buttonlayout_vert", brand, layout, new TableRow.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT, 1),this);
		buttonVerticalLayout.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);

		ImageButton imageButton = new ImageButton(this);
		imageButton.setImageDrawable((getResources().getDrawable(image)));
		imageButton.setBackgroundColor(Color.TRANSPARENT);
		imageButton.setPadding(0, 0, 0, 0);
		imageButton.setClickable(true);
		imageButton.setEnabled(true);
		imageButton.setFocusable(true);
		imageButton.setOnClickListener(this);
		
		buttonVerticalLayout.addView(imageButton);
		UIUtils.addTextToLayout(text, id+"text", brand, buttonVerticalLayout,this).setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
		return imageButton;
	}
	
	protected boolean onSFClick(View v) {
		boolean onSuccess;
		// The base class gets the first chance; true from it ends handling here.
		if(!super.onSFClick(v)){
			if(isAGameButton(v)){
				// Returning true after storing the button marks the tap as handled, even though
				// its screen opens only once login succeeds.
				if(doesUserNeedToLogin()){
					lastButtonPressed = v;
					startGamesLogin();
					onSuccess = true;
				}else{
					// Clears the pressed look before the next screen opens.
					resetPressedStateOfImageButton(v);
					onSuccess = buttonClicked(v);	
				}
			}else
				onSuccess = false;	
		}else
			onSuccess=true;
		return onSuccess;
	}
	
	private boolean isAGameButton(View v){
		return v==leadersButton || v == statsButton || v == creditsButton || v == prizeButton
			|| v==spinAndWinButton || v == bubblePopButton;
	}
	
	/**
	 * Maps the tapped button, by reference, to the screen it opens; returns false for spin-and-win
	 * without a connection and for any view not listed.
	 */
	private boolean buttonClicked(View v){
		boolean onSuccess = true;
		if(v == leadersButton)
			intents.startLeaderScreen(0);
		else if(v==statsButton)
			intents.startStats();
		else if(v==creditsButton)
			intents.startCodeEntry();
		else if(v==spinAndWinButton){
			// Only spin-and-win checks the connection first, showing an error dialog instead of
			// starting the game.
			if(!checkConnection()){
				showInternetConnectionErrorDialog();
				onSuccess=false;
			}else
				intents.startSpinAndWinGame();
		}else if(v == bubblePopButton)
			intents.startBubblePopGame();
		else if(v == prizeButton)
			intents.startGamePrizes(0);
		else
			onSuccess=false;
		return onSuccess;
	}
	
	protected void gamesInitSuccess(){
		if(lastButtonPressed!=null){
			// Replays the stored tap once, then clears it so a later success does not open the
			// screen again.
			onClick(lastButtonPressed);
			lastButtonPressed = null;
		}
	}
	protected void gamesInitFailed(){}
	
	private void resetPressedStateOfImageButton(View v){
		if(v instanceof ImageButton)
			((ImageButton)v).setPressed(false);
	}
	
	@Override
	public String getID() {return "VegasEffect";}

	@Override
	protected String getScreenName() {return "Games Home";}
	
	public int getMenuId() {
		// Login type 4 swaps in the games menu, whose settings item onOptionsItemSelected handles;
		// other types keep the parent's menu.
		if(getGBApplication().getAppSettings().getGamesLoginType().intValue() == 4)
			return R.menu.games_menu;
		else
			return super.getMenuId();
	}
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// Handle menu actions
		
		boolean onSuccess;
		int itemId = item.getItemId();
		// The settings item opens the social network login; any other item goes to the parent.
		if(itemId == R.id.menu_games_settings){
			intents.startGamesSocialNetworkLogin();
			onSuccess = true;
		}else	
			onSuccess = super.onOptionsItemSelected(item);
		return onSuccess;
	}

	@Override
	public boolean onSearchRequested() { return false;}

	@Override
	public void webActivityReturn(int webID, boolean success) {}

	@Override
	public int getAppSectionId() {
		return 4;
	}
}
