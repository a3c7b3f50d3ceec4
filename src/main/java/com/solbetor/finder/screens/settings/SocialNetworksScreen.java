/*
 * Builds a settings screen with one row per social network from the init payload in global vars.
 * Each row shows the network name, a sign-in button and a sign-out button, and only the button
 * that matches the network's logged-in state is visible. setVariables sizes two button arrays from
 * the payload list, and addNetworks fills them by index, so index i of both arrays and of the list
 * refer to the same network. Sign-out asks for confirmation, swaps the buttons, clears the flag
 * and starts a sign-out query. Sign-in opens a web view on the grant URL, and webActivityReturn
 * updates the row stored in currentButton.
 */
package com.solbetor.finder.screens.settings;

import BradeVik.StyledLinearLayout;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import com.solbetor.finder.R;
import com.solbetor.finder.application.Analytics;
import com.solbetor.finder.controllers.GamesController;
import com.solbetor.finder.controllers.ToastFactory;
import com.solbetor.finder.entities.queries.requests.SocialMediaSignoutRequest;
import com.solbetor.finder.entities.queries.responses.payloads.InitPayload;
import com.solbetor.finder.entities.unsorted.SocialMedia;
import com.solbetor.finder.queries.SocialMediaSignoutQuery;
import com.solbetor.finder.screens.CancellingWebviewActivity;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.screens.WebActivity;
import com.solbetor.finder.ui.StandardButton;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.ui.dialogs.CustomDialog;
import com.solbetor.finder.ui.dialogs.SafeDialog;
import com.solbetor.finder.ui.dialogs.SafeDialogListener;
import com.solbetor.finder.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class SocialNetworksScreen 
extends StandardActivity 
implements WebActivity {
	/**
	 * Parallel arrays indexed like the payload's social media list; they must be allocated by
	 * setVariables before addNetworks or onSFClick loop over them.
	 */
	private StandardButton[] signOutButtons;
	private StandardButton[] signInButtons;
	/**
	 * Index of the network whose sign-in web view was opened last; webActivityReturn reads it, so
	 * a second sign-in before the first returns replaces it.
	 */
	private int currentButton;
	
	@Override
	protected void createScreenSpecific(Bundle savedInstanceState) {
		// If the init response or its social media list is missing, the screen closes without
		// building any rows.
		if (getGBApplication().getGlobalVars().initResponse == null 
				|| ((InitPayload)getGBApplication().getGlobalVars().initResponse.getPayload()).getSocialMedia() == null) {
			finish();
		} else {
			addNetworks();
			disableDrawer();
		}
	}

	@Override
	protected void setVariables(Bundle savedInstanceState) {
		// Stays 0 when any link in the chain is null, giving empty arrays so the loops in
		// addNetworks and onSFClick run zero times.
		int size = 0;
		if (getGBApplication() != null 
				&& getGBApplication().getGlobalVars() != null 
				&& getGBApplication().getGlobalVars().initResponse != null
				&& getGBApplication().getGlobalVars().initResponse.getPayload() != null 
				&& ((InitPayload)getGBApplication().getGlobalVars().initResponse.getPayload()).getSocialMedia() != null) {
			size = ((InitPayload)getGBApplication().getGlobalVars().initResponse.getPayload()).getSocialMedia().size();
		} 
		signOutButtons = new StandardButton[size];
		signInButtons = new StandardButton[size];
	}

	@Override
	protected void setTitle() {
		topLayout.setBackgroundColor(Color.WHITE);
		topLayout.setWillNotDraw(false);
		topLayout.setTitle("SocialNetworksScreen", brand, this);
	}
	
	private void addNetworks(){
		// Converts 5dp to pixels, for example density 2.0 gives 10px of padding on the top and
		// sides of each row.
		int padding = (int) (5*metrics.density);
		StyledLinearLayout verticalLayout = UIUtils.addLinearToLayout(false, "socialnetwork_vert", brand, scrolly, this);
		// One params object with weight 1 is shared by the name text and both buttons, so the
		// three share the row width.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
		SocialMedia socialMedia;
		for (int i=0; i<signOutButtons.length; i++){
			socialMedia = ((InitPayload)getGBApplication().getGlobalVars().initResponse.getPayload()).getSocialMedia().get(i);
			StyledLinearLayout horizontalLayout = UIUtils.addLinearToLayout(true, "horiz", brand, verticalLayout, this);
			horizontalLayout.setPadding(padding, padding, padding, 0);
			horizontalLayout.addView(createSocialText(socialMedia.getName()), layoutParams);
			signInButtons[i] = createSignInButton();
			horizontalLayout.addView(signInButtons[i], layoutParams);
			Analytics.addAction(signInButtons[i], "", "Sign In to " + socialMedia.getName());
			signOutButtons[i] = createSignOutButton();
			horizontalLayout.addView(signOutButtons[i], layoutParams);
			Analytics.addAction(signOutButtons[i], "", "Sign Out of " + socialMedia.getName());
			// Both buttons are always added and one is hidden with INVISIBLE rather than GONE, so
			// it keeps its space and the row does not shift when the buttons are swapped later.
			if(socialMedia.isLoggedIn()){
				signInButtons[i].setVisibility(View.INVISIBLE);
			}else{
				signOutButtons[i].setVisibility(View.INVISIBLE);
			}
		}
	}
	
	private StandardTextView createSocialText(String name){
		StandardTextView socialText = new StandardTextView("networkname", brand, this);
		socialText.setDefaultText(name);
		socialText.setGravity(Gravity.CENTER_VERTICAL);
		return socialText;
	}
	
	private StandardButton createSignInButton(){
		StandardButton signInButton = new StandardButton("signinbutton", brand, this);
		signInButton.setOnClickListener(this);
		return signInButton;
	}

	private StandardButton createSignOutButton(){
		StandardButton singOutButton = new StandardButton("signoutbutton", brand, this);
		singOutButton.setOnClickListener(this);
		return singOutButton;
	}
	@Override
	public boolean onCreatePanelMenu(int featureId, Menu menu) {
		return false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Only the pair requestCode 1 and resultCode 1 passes that result to the caller and closes
		// this screen; any other result leaves it open.
		if (requestCode == 1 && resultCode == 1) {
			setResult(resultCode);
			finish();
		}
	}
	
	protected boolean onSFClick(View view){
		// The base class gets the click first; when it consumes it, this method returns true
		// without checking the network buttons.
		if(!super.onSFClick(view)){
			for(int i = 0; i<signOutButtons.length; i++){
				if (view == signOutButtons[i]){
					// Final copies let the dialog listener reach the row index and network after
					// this method has returned.
					final int itemRemove = i;
					final SocialMedia socialMedia = ((InitPayload)getGBApplication().getGlobalVars().initResponse.getPayload()).getSocialMedia().get(itemRemove);
					CustomDialog.Builder builder = new CustomDialog.Builder(this);
					builder.setMessage(UIUtils.stringSubstitute(getGBApplication().getAppSettings().getSocialMediaSignoutQuestion(), socialMedia.getName()))
					.noTitleBar()
					.setPositiveButton(getGBApplication().getAppSettings().getSignoutText(), new SafeDialogListener(){
						@Override
						public void afterDismiss(){
							// The buttons and the local flag change before the sign-out query
							// starts and do not wait for its result.
							signOutButtons[itemRemove].setVisibility(View.INVISIBLE);
							signInButtons[itemRemove].setVisibility(View.VISIBLE);
							socialMedia.setLoggedIn(false);
							SocialMediaSignoutRequest request = getSocialMediaSignoutRequest(socialMedia.getId());
							// When the network being signed out is the one GamesController has
							// stored, its games authentication information is reset too.
							long socialSelected = GamesController.getSocialMedia(thisActivity);
							if(socialSelected == socialMedia.getId()){
								GamesController.resetGamesAuthenticationInformation(thisActivity);
							}
							SocialMediaSignoutQuery loader = new SocialMediaSignoutQuery(thisActivity, thisActivity, request);
					        loader.start();
						}
					})
					.setNegativeButton(getGBApplication().getAppSettings().getCancelText(), new SafeDialogListener())
					.setID(brand, "socialnetworkscreensignoutquestiondialog")
					.setReenableButtons(this);
					SafeDialog dialog = builder.create();
					dialog.show();
					return true;

				} else if (view == signInButtons[i]){
					currentButton = i;
					// Builds the grant URL with device id, device type, network id and the chosen
					// social network id as query parameters joined by plain string concatenation.
					String entryUrl = getGBApplication().getGlobalVars().initResponse.getPayload().getGrantSocialMediaUrl() + "?device_id=" + 
							getGBApplication().getGlobalVars().getDeviceID(this) + "&device_type_id=" + getString(R.string.device_type) +
							"&gas_network_id=" + getGBApplication().getAppSettings().getNetworkId() + "&social_network=" + 
							((InitPayload)getGBApplication().getGlobalVars().initResponse.getPayload()).getSocialMedia().get(i).getId();
					// The success and error page names passed here tell the web view which pages
					// end the flow; the outcome comes back through webActivityReturn.
					CancellingWebviewActivity.showCancellingWebView(entryUrl, 
							getGBApplication().getGlobalVars().initResponse.getPayload().getGrantSocialMediaSuccessPageName(), 
							getGBApplication().getGlobalVars().initResponse.getPayload().getGrantSocialMediaErrorPageName(), 
							null, 
							null, 
							false, 
							false,
							true,
							true,
							"Social Network Sign-In", this, this);
					return true;
				}
			}
			// The view matched no sign-in or sign-out button.
			return false;
		} else {
				return true;
		}
	}
	
	/**
	 * Wraps the single network id in a one-element list, which is the form the request takes.
	 */
	private SocialMediaSignoutRequest getSocialMediaSignoutRequest(int socialMediaId) {
		SocialMediaSignoutRequest request = new SocialMediaSignoutRequest();
		List<Integer> socialMediaIds = new ArrayList<>();
		socialMediaIds.add(socialMediaId);
		request.setSocialMediaNetworks(socialMediaIds);
		return request;
	}

	@Override
	protected String getScreenName() {
		return "Settings Social Networks";
	}

	@Override
	public String getID() {
		return "SocialNetworksScreen";
	}
	
	@Override
	public boolean hasHomeButton() {
		return false;
	}

	@Override
	public void webActivityReturn(int requestCode, boolean succeeded) {
		// On success, the network in the payload is marked logged in and the row's buttons are
		// swapped. On failure, a toast shows the network's name and the row is left unchanged.
		if (succeeded)
		{
			((InitPayload)getGBApplication().getGlobalVars().initResponse.getPayload()).getSocialMedia().get(currentButton).setLoggedIn(true);
			signOutButtons[currentButton].setVisibility(View.VISIBLE);
			signInButtons[currentButton].setVisibility(View.INVISIBLE);
		} else {
			ToastFactory.showMessage(this, "socialnetworkscreen|socialNetworksSigningErrorMessage", getGBApplication().getAppSettings().getDefaultBrand(),
                    ((InitPayload) getGBApplication().getGlobalVars().initResponse.getPayload()).getSocialMedia().get(currentButton).getName());
		}
	}
}
