/*
 * Loyalty logout request built on RewardsQuery. It is not a login or account-details query, so
 * finish treats any response code except 2 as unvalidated and resets the stored discount to -1.0
 * and points to an empty string.
 */
package com.solbetor.finder.queries;

import android.content.Context;

import com.solbetor.finder.interfaces.QueryCallback;

public class RewardsLogoutQuery extends RewardsQuery {
	public static final int CALLBACK_CODE = 38734383;
	
	public RewardsLogoutQuery(final Context context, final QueryCallback qCallback) {
		super(context, qCallback);
	}

	@Override
	protected String generateUrlString(final Context context) {
		return "/Services/MobileApp/Loyalty/Logout";
	}

	@Override
	protected int getCallbackCode() {
		return CALLBACK_CODE;
	}
	
	@Override
	protected String getQueryName() {
		return this.getClass().getSimpleName();
	}
}
