/*
 * Loyalty account-details request that reuses RewardsQuery for the body and response handling. In
 * RewardsQuery.finish it is one of the two query types whose response code of 1 marks rewards as
 * validated.
 */
package com.solbetor.finder.queries;

import android.content.Context;

import com.solbetor.finder.interfaces.QueryCallback;

public class RewardsAccountDetailsQuery extends RewardsQuery {
	public static final int CALLBACK_CODE = 3873438;

	public RewardsAccountDetailsQuery(final Context context, final QueryCallback qCallback) {
		super(context, qCallback);
	}

	@Override
	protected String generateUrlString(final Context context) {
		return "/Services/MobileApp/Loyalty/AccountDetails";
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
