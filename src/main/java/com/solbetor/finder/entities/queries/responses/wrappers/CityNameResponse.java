package com.solbetor.finder.entities.queries.responses.wrappers;

import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.CityNamePayload;

/**
 * Response wrapper carrying the city name autocomplete payload.
 */
public class CityNameResponse extends BaseResponse<CityNamePayload> {
}
