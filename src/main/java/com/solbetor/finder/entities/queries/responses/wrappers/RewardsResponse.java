package com.solbetor.finder.entities.queries.responses.wrappers;

import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.RewardsPayload;

/**
 * Response wrapper carrying the loyalty payload.
 */
public class RewardsResponse extends BaseResponse<RewardsPayload> {
}
