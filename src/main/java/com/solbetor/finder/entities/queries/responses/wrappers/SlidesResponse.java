package com.solbetor.finder.entities.queries.responses.wrappers;

import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.SlidesPayload;

/**
 * Response wrapper carrying the home slides.
 */
public class SlidesResponse extends BaseResponse<SlidesPayload> {
}
