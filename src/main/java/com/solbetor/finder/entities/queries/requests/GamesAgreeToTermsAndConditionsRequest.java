package com.solbetor.finder.entities.queries.requests;

import android.content.Context;

/**
 * Records that the game user agreed to the given version of the games terms and conditions.
 */
public class GamesAgreeToTermsAndConditionsRequest extends GamesRequest {

	/**
	 * The version the user accepted; it reads 0 if never set.
	 */
	private int	versionNumber;

	/**
	 * The context lets GamesRequest read the stored game user id.
	 */
	public GamesAgreeToTermsAndConditionsRequest(final Context context) {
		super(context);
	}

	public void setVersionNumber(final int versionNumber) {
		this.versionNumber = versionNumber;
	}
}
