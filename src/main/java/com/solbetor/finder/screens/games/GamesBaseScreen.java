/*
 * Gates entry to the games section behind a sign-in chosen by the app's games login type, then
 * authenticates with the games service and hands off to the games home screen.
 * createScreenSpecific either starts a login flow or goes straight to the authentication query.
 * Every login path that gets credentials saves a username and password through GamesController and
 * then calls startGamesInitQuery. The query's answer returns through querySuccess, which opens the
 * home screen and finishes, or through queryError, which shows a failure dialog and logs out.
 * Results from the rewards screen and the social network login re-enter through onActivityResult,
 * which retries login.
 */
package com.solbetor.finder.screens.games;

import BradeVik.StyledEditTextView;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.solbetor.finder.Intents;
import com.solbetor.finder.R;
import com.solbetor.finder.controllers.GamesController;
import com.solbetor.finder.controllers.ToastFactory;
import com.solbetor.finder.entities.queries.requests.WebViewRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.wrappers.GamesAuthenticateResponse;
import com.solbetor.finder.queries.GamesAuthenticateQuery;
import com.solbetor.finder.screens.CancellingWebviewActivity;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.dialogs.CustomDialog;
import com.solbetor.finder.ui.dialogs.SafeDialog;
import com.solbetor.finder.ui.dialogs.SafeDialogListener;
import com.solbetor.finder.utils.GBSecurity;
import com.solbetor.finder.utils.VerifyFields;

public class GamesBaseScreen extends StandardActivity implements DialogInterface.OnCancelListener {
	protected Intents intents;
	protected boolean loggingIn;
	/**
	 * If this is non-null when authentication succeeds, it is passed to onClick once and then
	 * cleared, so the press is replayed only a single time.
	 */
	private View lastButtonPressed;
	/**
	 * Holds whichever of the two loyalty dialogs was shown most recently; each show replaces it.
	 */
	private SafeDialog loyaltyDialog;

	@Override
	protected void setVariables(Bundle extras) {
		intents = new Intents(this);
	}

	@Override
	public String getID() {
		return "";
	}

	@Override
	protected void setTitle() {

	}

	@Override
	protected String getScreenName() {
		return "";
	}

	@Override
	protected void createScreenSpecific(Bundle extras) {
		// The check can itself finish the screen (see isLoginSuccessful), yet the chosen branch
		// still runs afterwards.
		if (doesUserNeedToLogin()) {
			startGamesLogin();
		} else {
			startGamesInitQuery();
		}
	}
	
	// Login types 4 (social network) and 3 (device) as well as loyalty programs require a sign-in
	protected boolean doesUserNeedToLogin() {
		int loyaltyType = getGBApplication().getAppSettings().getGamesLoginType();
		// Example: with type 4 and no saved sign-in this returns true and a login starts. With
		// type 2 it returns false without consulting isLoginSuccessful, because the &&
		// short-circuits.
		return ((loyaltyType == 4 ||
				 GamesController.isLoginTypeALoyaltyProgram(loyaltyType) ||
				 loyaltyType == 3) &&
				 !isLoginSuccessful());
	}
	
	/**
	 * This has a side effect as well as a result. For login type 0 with no sign-in it finishes the
	 * activity through goBack, yet still reports true, so callers do not start a login.
	 */
	protected boolean isLoginSuccessful() {
		boolean loggedIn = true;
		
		if (!GamesController.isSignedIn(this)) {
			// Login type 0 offers no way to sign in
			if (getGBApplication().getAppSettings().getGamesLoginType() == 0) {
				goBack();
			} else {
				loggedIn = false;
			}
		}
		
		return loggedIn;
	}
			
	protected void goBack() {
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Set on every returned result; it is cleared only when the authentication query answers
		// in querySuccess or queryError.
		loggingIn = true;
		
		// 11: returning from the rewards screen, 1566: returning from the social network login
		if (requestCode == 11) {
			// A stored member number counts as a loyalty sign-in, so the login is retried;
			// otherwise the screen closes.
			if (isUserLoggedInToLoyalty()) {
				if (!isLoginSuccessful()) {
					login();
				}
			} else {
				finish();
			}
		} else if (requestCode == 1566) {
			// Only this exact result code is taken as a finished social login; any other code goes
			// to gamesInitFailed.
			if (resultCode == 1337) {
				if (!isLoginSuccessful()) {
					login();
				}
			} else {
				gamesInitFailed();
			}
		}
	}
		
	protected void login() {
		// Dispatches on the same login type read elsewhere. Type 2 opens the name prompt, and any
		// type not matched here leaves the screen waiting with nothing started.
		int loginType = getGBApplication().getAppSettings().getGamesLoginType();
		
		if (GamesController.isLoginTypeALoyaltyProgram(loginType)) {
			loginToLoyalty();
		} else if (loginType == 2) {
			showLoginToTestDialog();
		} else if (loginType == 3) {
			loginToDevice();
		} else if (loginType == 4) {
			// A negative value from getSocialMedia means no network is chosen, and then no login
			// is attempted.
			long socialNetwork = GamesController.getSocialMedia(thisActivity);
			
			if (socialNetwork >= 0) {
				loginToSocialMedia(socialNetwork);
			}
		}
	}
	
	private void loginToLoyalty() {
		// Both the rewardsValidated flag and a non-null stored username are needed to skip the
		// card questions.
		if (getGBApplication().getGlobalVars().rewardsValidated && !VerifyFields.isNull(GamesController.getUsername(this, ""))) {
			baseLogin();
		} else {
			showLoginToLoyaltyProgramDialog();
		}
	}
	
	private void loginToDevice() {
		// The username is the device ID joined to the device_type string with "_". The password is
		// GBAuthKey applied to that username wrapped in a fixed prefix and suffix, then
		// upper-cased.
		String username = getGBApplication().getGlobalVars().getDeviceID(this) + "_" + getString(R.string.device_type);
		String passwordID = "DEVICE_SALT_PREFIX_" + username + "_DEVICE_SALT_SUFFIX";
		String hashedPassword = GBSecurity.GBAuthKey(passwordID, false).toUpperCase();
		
		GamesController.saveAuthenticationInformation(this, username, hashedPassword);
		startGamesInitQuery();
	}

	private void loginToSocialMedia(long socialNetwork) {
		String username = socialNetwork + "";
		// Unlike the device login, the derived key also takes in the device ID and
		// GBSecurity.getSecurityDateString, so it changes whenever that string changes.
		String passwordID = "SOCIAL_SALT_PREFIX_" + getGBApplication().getGlobalVars().getDeviceID(this) + "_7_" + socialNetwork + "_" + GBSecurity.getSecurityDateString() + "_SOCIAL_SALT_SUFFIX";
		String hashedPassword = GBSecurity.GBAuthKey(passwordID, false).toUpperCase();
		
		GamesController.saveAuthenticationInformation(this, username, hashedPassword);
		startGamesInitQuery();
	}
	
	private void showLoginToTestDialog() {
		final StyledEditTextView input = new StyledEditTextView("gamename", this);
		
		AlertDialog alert = new AlertDialog.Builder(thisActivity)
			.setTitle("Enter name_Unstyled")
			.setMessage("Please enter your user name._Unstyled")
			.setView(input)
			.setPositiveButton(getGBApplication().getAppSettings().getOkString(), new SafeDialogListener() {
				@Override
				public void afterDismiss() {
					String username = input.getText().toString();
					// Stores the typed name with a fixed password. If that still does not count as
					// signed in, login() runs again, which for type 2 reopens this prompt.
					GamesController.saveAuthenticationInformation(thisActivity, username, "pass");
											
					if (!isLoginSuccessful()) {
						login();
					}
				}
			})
			.setNegativeButton(getGBApplication().getAppSettings().getCancelText(), new SafeDialogListener() {
				@Override
				public void afterDismiss() {
					goBack();
				}
			})
			.setCancelable(false)
			.create();

		alert.show();
	}

	private void baseLogin() {
		// Offline, this shows a toast and leaves the screen instead of starting the query.
		if (!checkConnection()) {
			ToastFactory.showMessage(this, "internet_error", getGBApplication().getAppSettings().getDefaultBrand());
			goBack();
		} else {
			startGamesInitQuery();
		}
	}
	
	
	private void showLoginToLoyaltyProgramDialog() {
		// Any exception while building or showing the dialog leaves the screen rather than staying
		// with no prompt.
		try {
			final CustomDialog.Builder builder = new CustomDialog.Builder(thisActivity);
			// The positive button carries the "No" label and leads to the get-a-card dialog; the
			// negative button carries "Yes".
			builder.setMessage("To play Spin & Win, you must be a registered Sample Mart Rewards Card member.\n\nDo you have a Sample Mart Rewards Card?_Unstyled")
					.setCancelable(false)
					.noTitleBar()
					.setPositiveButton(getGBApplication().getAppSettings().getNoString(), new SafeDialogListener() {
						@Override
						public void afterDismiss() {
							showYouNeedToGetALoyaltyCardDialog();
						}
					})
					.setNegativeButton(getGBApplication().getAppSettings().getYesString(), new SafeDialogListener() {
						@Override
						public void afterDismiss() {
							// With no registration URL from the init response, a card holder goes
							// straight to the rewards screen; otherwise they are asked whether the
							// card is registered.
							boolean noRegistrationUrl = VerifyFields.isNull(getGBApplication().getGlobalVars().initResponse.getPayload().getLoyaltyRegistrationWebViewUrl());
							
							if (noRegistrationUrl) {
								intents.startRewards(thisActivity);
							} else {
								showLoginToLoyaltyDialog();
							}
						}
					})
					.setOnCancelListener(this)
					.setID(-1, "vegaseffectmainscreenhascarddialog")
					.create()
					.show();
		} catch (Exception e) {
			goBack();
		}
	}
	
	private void startGamesInitQuery() {
		// The loading dialog is shown before the query starts; the query reports back through this
		// activity's querySuccess or queryError.
		loadDialog(getGBApplication().getAppSettings().getLoadingGeneral());
		GamesAuthenticateQuery query = new GamesAuthenticateQuery(this, this);
		query.start();
	}

	private void showYouNeedToGetALoyaltyCardDialog() {
		final CustomDialog.Builder builder = new CustomDialog.Builder(thisActivity);
		loyaltyDialog = builder
							.setMessage("Please visit your local Sample Mart store to get a card.\n\nIt's 100% free!_Unstyled")
							.setCancelable(false)
							.noTitleBar()
							.setPositiveButton(getGBApplication().getAppSettings().getOkString(), new SafeDialogListener() {
								@Override
								public void afterDismiss() {
									// Without a card the games cannot be entered, so OK closes the
									// screen.
									finish();
								}
							})
							.setID(-1, "vegaseffectmainscreengetacarddialog")
							.create();
		loyaltyDialog.show();
	}
	
	private void showLoginToLoyaltyDialog() {
		final CustomDialog.Builder builder = new CustomDialog.Builder(thisActivity);
		loyaltyDialog = builder.setMessage("Have you registered your Sample Mart Rewards Card?_Unstyled")
				.setCancelable(false)
				.noTitleBar()
				.setPositiveButton("Yes - Sign in_Unstyled", new SafeDialogListener() {
					@Override
					public void afterDismiss() {
						intents.startRewards(thisActivity);
					}
				})
				.setNegativeButton("No - Register_Unstyled", new SafeDialogListener() {
					@Override
					public void afterDismiss() {
						// Opens the registration web view and closes this screen, so after
						// registering the user comes back through a fresh entry.
						openLoyaltyRegistrationWebview();
						finish();
					}
				})
				.setID(-1, "vegaseffectmainscreenregistereddialog")
				.create();

		loyaltyDialog.show();
	}
		
	@Override
	public void querySuccess(int callbackCode, BaseResponse<? extends BasePayload> response) {
		super.querySuccess(callbackCode, response);
		
		// Only the authentication query's callback code is handled here; all others go only to the
		// superclass.
		if (callbackCode == GamesAuthenticateQuery.CALLBACK_CODE) {
			gamesInitCallFinished((GamesAuthenticateResponse)response);
		}
	}

	@Override
	public void queryError(int callbackCode, BaseResponse<? extends BasePayload> response) {
		super.queryError(callbackCode, response);
		
		if (callbackCode == GamesAuthenticateQuery.CALLBACK_CODE) {
			loggingIn = false;
			// Shows the failure dialog, whose OK leaves the screen, then logs out so that bad
			// credentials are not reused next time.
			showGamesInitFailedDialog(response);
			// The logout happens right after the dialog is shown, before the user dismisses it.
			GamesController.logout(thisActivity);
		}
	}
	
	private void gamesInitCallFinished(GamesAuthenticateResponse response) {
		loggingIn = false;
		// Shows the server's message as a long toast, then saves the game user ID under the
		// current login type.
		ToastFactory.showMessage(this, response.getMessage(), Toast.LENGTH_LONG);
		GamesController.saveId(thisActivity, String.valueOf(response.getPayload().getGameUserId()), getGBApplication().getAppSettings().getGamesLoginType());
		
		if (lastButtonPressed != null) {
			onClick(lastButtonPressed);
			lastButtonPressed = null;
		}
		
		// Runs last, after the saved ID and any replayed click; by default it opens the home
		// screen and closes this one.
		gamesInitSuccess();
	}
	
	private void showGamesInitFailedDialog(BaseResponse<? extends BasePayload> response) {
		final CustomDialog.Builder builder = new CustomDialog.Builder(thisActivity);
		
		SafeDialog dialog = builder
			.setTitle(response.getMessageTitle())
			.setMessage(response.getMessage())
			.setPositiveButton(getGBApplication().getAppSettings().getOkString(), new SafeDialogListener() {
				@Override
				public void afterDismiss() {
					// Social network logins (type 4) stay on the screen
					if (getGBApplication().getAppSettings().getGamesLoginType() != 4) {
						goBack();
					}
				}
			})
			.setID(-1, "vegaseffectmainscreenmessagedialog")
			.create();
			
		dialog.show();
	}

	/**
	 * Type 4 opens the social network login screen, loyalty types ask about the card, and every
	 * other type, 0 and 2 included, uses the device login.
	 */
	protected void startGamesLogin() {
		int loyaltyType = getGBApplication().getAppSettings().getGamesLoginType();
		
		if (loyaltyType == 4) {
			intents.startGamesSocialNetworkLogin();
		} else if (GamesController.isLoginTypeALoyaltyProgram(loyaltyType)) {
			loginToLoyalty();
		} else {
			loginToDevice();
		}
	}
	
	private void openLoyaltyRegistrationWebview () {
		CancellingWebviewActivity.showCancellingWebView(getGBApplication().getGlobalVars().initResponse.getPayload().getLoyaltyRegistrationWebViewUrl(), 
				getGBApplication().getGlobalVars().initResponse.getPayload().getLoyaltyRegistrationSuccessUrlSubstring(),
				getGBApplication().getGlobalVars().initResponse.getPayload().getLoyaltyRegistrationCancelUrlSubstring(),
				new WebViewRequest(thisActivity), true, true, true, thisActivity, thisActivity);
	}
	
	private boolean isUserLoggedInToLoyalty() {
		// A loyalty sign-in means only that the prefs hold a non-null member number.
		return !VerifyFields.isNull(getPrefs().getMemberNumber());
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Reached when the card question dialog is cancelled, since that dialog registers this
		// activity as its cancel listener.
		goBack();
	}

	protected void gamesInitSuccess() {
		// This local Intents shadows the field of the same name.
		Intents intents = new Intents(this);
		intents.startGamesHomeScreen();
		finish();
	}
	
	/**
	 * Subclasses can override this; by default a failed social login just closes the screen.
	 */
	protected void gamesInitFailed() {
		finish();
	}
	
}
