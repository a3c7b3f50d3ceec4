package com.solbetor.finder.entities.queries.requests;

import android.content.Context;

/**
 * Starts a bubble pop game; prize images are sized to the given width in pixels.
 */
public class GamesPopBubbleInitRequest extends GamesRequest {

	/**
	 * Width in pixels; it reads 0 if never set.
	 */
	private int	prizeImageWidth;

	public GamesPopBubbleInitRequest(final Context context) {
		super(context);
	}

	public void setPrizeImageWidth(final int prizeImageWidth) {
		this.prizeImageWidth = prizeImageWidth;
	}
}
