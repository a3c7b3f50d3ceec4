/*
 * Narrows a home slides request to chosen slide schedules; everything else, including the web view
 * fields and cache versions, comes from SlidesHomeRequest.
 */
package com.solbetor.finder.entities.queries.requests;

import android.content.Context;

import java.util.List;

/**
 * Asks for the slides of the given slide schedules only.
 */
public class SlidesGetByScheduleIdRequest extends SlidesHomeRequest {

	private static final long	serialVersionUID	= 1L;
	/**
	 * Stays null until the caller sets it.
	 */
	private List<Integer>		slideScheduleIds;

	public SlidesGetByScheduleIdRequest(final Context context) {
		super(context);
	}

	public List<Integer> getSlideScheduleIds() {
		return slideScheduleIds;
	}

	public void setSlideScheduleIds(final List<Integer> slideScheduleIds) {
		this.slideScheduleIds = slideScheduleIds;
	}
}
