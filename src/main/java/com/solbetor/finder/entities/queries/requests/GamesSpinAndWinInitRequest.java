package com.solbetor.finder.entities.queries.requests;

import android.content.Context;

/**
 * Starts a spin and win game; the legend and reel images are sized to the given widths in pixels.
 */
public class GamesSpinAndWinInitRequest extends GamesRequest {

	/**
	 * Widths in pixels. The reel width applies to each of the three reel images; both read 0 if
	 * never set.
	 */
	private int	legendImageWidth;
	private int	reelImageWidth;

	public GamesSpinAndWinInitRequest(final Context context) {
		super(context);
	}

	public void setLegendImageWidth(final int legendImageWidth) {
		this.legendImageWidth = legendImageWidth;
	}

	public void setReelImageWidth(final int reelImageWidth) {
		this.reelImageWidth = reelImageWidth;
	}
}
