package com.solbetor.finder.entities.queries.requests;

import android.content.Context;

/**
 * Asks for the next bubble pop card, played with the given credits from a prize set.
 */
public class GamesPopBubbleCardRequest extends GamesRequest {

	private int	currentCredits;
	/**
	 * Held as a String, unlike the int ids in other requests; it is null if never set.
	 */
	private String	prizeSetId;

	public GamesPopBubbleCardRequest(final Context context) {
		super(context);
	}

	public void setCurrentCredits(final int currentCredits) {
		this.currentCredits = currentCredits;
	}

	public void setPrizeSetId(final String prizeSetId) {
		this.prizeSetId = prizeSetId;
	}
}
