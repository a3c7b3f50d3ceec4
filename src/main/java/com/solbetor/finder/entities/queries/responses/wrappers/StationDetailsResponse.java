package com.solbetor.finder.entities.queries.responses.wrappers;

import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.StationDetailsPayload;

/**
 * Response wrapper carrying the details of one station.
 */
public class StationDetailsResponse extends BaseResponse<StationDetailsPayload> {
}
