package com.solbetor.finder.entities.queries.requests;

import android.content.Context;

/**
 * Redeems a credit code the user typed in.
 */
public class GamesRedeemCreditCodeRequest extends GamesRequest {

	/**
	 * Sent as typed: no trimming or format check is done here.
	 */
	private String	creditCode;

	public GamesRedeemCreditCodeRequest(final Context context) {
		super(context);
	}

	public void setCreditCode(final String creditCode) {
		this.creditCode = creditCode;
	}
}
