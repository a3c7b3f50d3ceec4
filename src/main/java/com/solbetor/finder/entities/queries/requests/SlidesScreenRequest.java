/*
 * Adds a screen id and the loyalty login to the home slides fields. Unlike RewardsRequest, the
 * constructor reads nothing from the preferences and applies no PIN hashing.
 */
package com.solbetor.finder.entities.queries.requests;

import android.content.Context;

/**
 * Asks for the slides of one screen; the loyalty login lets the server fill member-specific
 * slides.
 */
public class SlidesScreenRequest extends SlidesHomeRequest {

	private static final long	serialVersionUID	= 1L;
	private int					screenId;
	/**
	 * The caller must set these three; only the setters fill them, so unset values stay null.
	 */
	private String				accountNumber;
	private String				password;
	private String				password2;

	public SlidesScreenRequest(final Context context) {
		super(context);
	}

	public int getScreenId() {
		return screenId;
	}

	public void setScreenId(final int screenId) {
		this.screenId = screenId;
	}

	public void setAccountNumber(final String accountNumber) {
		this.accountNumber = accountNumber;
	}

	public void setPassword(final String password) {
		this.password = password;
	}

	public void setPassword2(final String password2) {
		this.password2 = password2;
	}
}
