package com.solbetor.finder.entities.queries.requests;

import android.content.Context;

import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.utils.GBSecurity;
import com.solbetor.finder.utils.VerifyFields;

/**
 * Loyalty request: the web view fields describe the device and the loyalty login is read from the
 * saved preferences when the request is built.
 */
public class RewardsRequest extends WebViewRequest {

	private static final long	serialVersionUID	= 1L;
	private String				accountNumber;
	private String				password;
	private String				password2;

	public RewardsRequest(final Context context) {
		super(context);
		// The login is copied when the request is built, so a login saved afterwards needs a new
		// request.
		GBPreferenceManager prefs = new GBPreferenceManager(context);
		accountNumber = prefs.getMemberNumber();
		// Hash type 2 of the Loyalty setting sends the PIN's session value in upper case, as
		// RewardsScreen hashes it for games; an empty PIN is sent as it is.
		password = prefs.getPinNumber();
		if (GBApplication.getInstance().getAppSettings().getRewards().getHashType() == 2 && !VerifyFields.isNull(password)) {
			password = GBSecurity.generateSessionVal(password).toUpperCase();
		}
		// Unlike password, password2 is sent as stored, whatever the hash type.
		password2 = prefs.getPassword2();
	}
}
