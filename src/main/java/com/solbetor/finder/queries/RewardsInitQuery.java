/*
 * Loyalty init request built on RewardsQuery, which supplies the body and handling; this class
 * adds only its path, callback code and name. Because finish validates only login and
 * account-details queries, an init response never validates, and any code but 2 clears stored
 * discount and points.
 */
package com.solbetor.finder.queries;

import android.content.Context;

import com.solbetor.finder.interfaces.QueryCallback;

public class RewardsInitQuery extends RewardsQuery {
	public static final int CALLBACK_CODE = 38734381;

	public RewardsInitQuery(final Context context, final QueryCallback qCallback) {
		super(context, qCallback);
	}

	@Override
	protected String generateUrlString(final Context context) {
		return "/Services/MobileApp/Loyalty/Init";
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
