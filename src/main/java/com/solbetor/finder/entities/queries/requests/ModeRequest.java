package com.solbetor.finder.entities.queries.requests;

/**
 * Sets the app mode the user picked.
 */
public class ModeRequest extends BaseRequest {

	/**
	 * Id of the picked mode; it reads 0 if never set.
	 */
	private int	modeId;

	public void setModeId(final int modeId) {
		this.modeId = modeId;
	}
}
