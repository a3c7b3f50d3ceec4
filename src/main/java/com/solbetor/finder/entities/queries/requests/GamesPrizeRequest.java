package com.solbetor.finder.entities.queries.requests;

import android.content.Context;

/**
 * Asks for the active prizes and the credit legend, with image widths in pixels.
 */
public class GamesPrizeRequest extends GamesRequest {

	/**
	 * Both widths are in pixels and read 0 when never set.
	 */
	private int	creditImageWidth;
	private int	prizeImageWidth;

	public GamesPrizeRequest(final Context context) {
		super(context);
	}

	public void setCreditImageWidth(final int creditImageWidth) {
		this.creditImageWidth = creditImageWidth;
	}

	public void setPrizeImageWidth(final int prizeImageWidth) {
		this.prizeImageWidth = prizeImageWidth;
	}
}
