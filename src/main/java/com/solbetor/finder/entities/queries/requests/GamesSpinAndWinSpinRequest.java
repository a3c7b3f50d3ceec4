package com.solbetor.finder.entities.queries.requests;

import android.content.Context;

/**
 * One spin, betting the given credits on a prize set; the credits left after the bet are sent
 * too.
 */
public class GamesSpinAndWinSpinRequest extends GamesRequest {

	private int	betCredits;
	private String	prizeSetId;
	/**
	 * Not derived here; the caller computes it. For example, 100 credits with a bet of 10 gives
	 * 90.
	 */
	private int	creditsAfterBet;

	public GamesSpinAndWinSpinRequest(final Context context) {
		super(context);
	}

	public void setBetCredits(final int betCredits) {
		this.betCredits = betCredits;
	}

	public void setPrizeSetId(final String prizeSetId) {
		this.prizeSetId = prizeSetId;
	}

	public void setCreditsAfterBet(final int creditsAfterBet) {
		this.creditsAfterBet = creditsAfterBet;
	}
}
