package com.solbetor.finder.entities.queries.responses.wrappers;

import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.RetrieveStringsPayload;

/**
 * Response wrapper carrying the app's translated strings.
 */
public class RetrieveStringsResponse extends BaseResponse<RetrieveStringsPayload> {
}
