package com.solbetor.finder.entities.queries.responses.wrappers;

import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;

/**
 * Response wrapper for calls whose payload carries no data.
 */
public class EmptyResponse extends BaseResponse<BasePayload> {
}
