/*
 * Base for the loyalty queries. Each query builds a fresh RewardsRequest from the context and
 * expects a RewardsResponse. On finish it records the outcome in the application's global
 * variables and preferences, then hands the result to BaseQuery. The query's own runtime type
 * decides whether a response can validate rewards.
 */
package com.solbetor.finder.queries;

import android.content.Context;

import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.queries.requests.RewardsRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.payloads.RewardsPayload;
import com.solbetor.finder.entities.queries.responses.wrappers.RewardsResponse;
import com.solbetor.finder.entities.rewards.AccountDetails;
import com.solbetor.finder.interfaces.QueryCallback;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public abstract class RewardsQuery extends
		BaseQuery<RewardsPayload, RewardsRequest> {

	public RewardsQuery(final Context context, final QueryCallback qCallback) {
		super(context, qCallback);
	}

	@Override
	protected RewardsRequest fillParameters() {
		final RewardsRequest request = new RewardsRequest(context);
		return request;
	}

	@Override
	protected Type getResponseType() {
		return new TypeToken<RewardsResponse>() {
		}.getType();
	}

	@Override
	public void finish(final BaseResponse<? extends BasePayload> result) {
		final GBApplication application = GBApplication.getInstance();
		final GBPreferenceManager prefs = new GBPreferenceManager(context);

		// Copies each field of the generic result into a RewardsResponse; the cast requires the
		// payload to be a RewardsPayload or null.
		final RewardsResponse rewardsResponse = new RewardsResponse();
		rewardsResponse.setResponseCode(result.getResponseCode());
		rewardsResponse.setErrorCode(result.getErrorCode());
		rewardsResponse.setMessage(result.getMessage());
		rewardsResponse.setRawResponse(result.getRawResponse());
		rewardsResponse.setPayload((RewardsPayload) result.getPayload());

		application.getGlobalVars().rewardsResponse = rewardsResponse;

		// Code 2 clears validation but leaves the stored discount and points untouched.
		if (rewardsResponse.getResponseCode() == 2) {
			application.getGlobalVars().rewardsValidated = false;
		} else {
			// Validation needs both the query type and code 1: a login returning 1 validates,
			// while an init returning 1 or a login returning 3 does not.
			application.getGlobalVars().rewardsValidated = (this instanceof RewardsLoginQuery)
					|| (this instanceof RewardsAccountDetailsQuery);
			application.getGlobalVars().rewardsValidated = application
					.getGlobalVars().rewardsValidated
					&& ((rewardsResponse.getResponseCode() == 1));

			if (application.getGlobalVars().rewardsValidated) {
				// The payload must be non-null here because getAccountDetails is called on it
				// directly; a null AccountDetails leaves preferences unchanged.
				final AccountDetails accountDetails = rewardsResponse
						.getPayload().getAccountDetails();
				if (accountDetails != null) {
					prefs.setDiscount(accountDetails.getPerGallonDiscountValue());
					prefs.setPoints(accountDetails.getPointsBalanceValue());
				}
			} else {
				prefs.setDiscount(-1.0f);
				prefs.setPoints("");
			}
		}

		// Runs only after global state and preferences are updated, and passes the original
		// result, not the copy.
		super.finish(result);
	}
}
