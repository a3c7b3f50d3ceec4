/*
 * Requests specific slides by schedule id, reusing SlidesHomeQuery's game user id, cache versions
 * and SlidesResponse type. setSlideScheduleIds must be called before the request is built, or the
 * ids sent are null.
 */
package com.solbetor.finder.queries;

import android.content.Context;

import com.solbetor.finder.entities.queries.requests.SlidesGetByScheduleIdRequest;
import com.solbetor.finder.interfaces.QueryCallback;

import java.util.List;

public class SlidesByIdListQuery extends SlidesHomeQuery {
	public static final int CALLBACK_CODE = 1450;

	private List<Integer> slideScheduleIds;

	public SlidesByIdListQuery(final Context context, final QueryCallback qCallback) {
		super(context, qCallback);
	}

	@Override
	protected SlidesGetByScheduleIdRequest fillParameters() {
		final SlidesGetByScheduleIdRequest request = new SlidesGetByScheduleIdRequest(this.context);

		// The shared home parameters go in first, and the ids are then added to the same request
		// object.
		super.fillRequest(request);
		request.setSlideScheduleIds(this.getSlideScheduleIds());

		return request;
	}

	public List<Integer> getSlideScheduleIds() {
		return this.slideScheduleIds;
	}

	public void setSlideScheduleIds(final List<Integer> slideScheduleIds) {
		this.slideScheduleIds = slideScheduleIds;
	}

	@Override
	protected String generateUrlString(final Context context) {
		return "/Services/MobileApp/Slides/ScheduleIds";
	}

	@Override
	protected int getCallbackCode() {
		return CALLBACK_CODE;
	}
}
