package com.solbetor.finder.entities.queries.responses.wrappers;

import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.CheckInPayload;

/**
 * Response wrapper carrying the check-in payload.
 */
public class CheckInResponse extends BaseResponse<CheckInPayload> {
}
