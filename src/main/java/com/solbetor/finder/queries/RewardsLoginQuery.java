/*
 * Loyalty login request built on RewardsQuery. Together with the account-details query, it is the
 * only type whose response code of 1 sets rewardsValidated and saves the account's discount and
 * points to preferences.
 */
package com.solbetor.finder.queries;

import android.content.Context;

import com.solbetor.finder.interfaces.QueryCallback;

public class RewardsLoginQuery extends RewardsQuery {
	public static final int CALLBACK_CODE = 38734382;
	public static final boolean IS_FROM_INIT = true;
	public static final boolean NOT_FROM_INIT = false;
	
	public RewardsLoginQuery(final Context context, final QueryCallback qCallback) {
		super(context, qCallback);
	}

	@Override
	protected String generateUrlString(final Context context) {
		return "/Services/MobileApp/Loyalty/Login";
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
