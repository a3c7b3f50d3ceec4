package com.solbetor.finder.entities.queries.responses.wrappers;

import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.InitPayload;

/**
 * Response wrapper carrying the initialization payload.
 */
public class InitResponse extends BaseResponse<InitPayload> {
}
