package com.solbetor.finder.entities.queries.responses.wrappers;

import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.SlidesPayload;

/**
 * Response wrapper carrying the slides of one screen.
 */
public class SlidesScreenResponse extends BaseResponse<SlidesPayload> {
}
