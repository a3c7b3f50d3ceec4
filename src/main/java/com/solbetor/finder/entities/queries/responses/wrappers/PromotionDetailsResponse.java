package com.solbetor.finder.entities.queries.responses.wrappers;

import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.PromotionDetailsPayload;

/**
 * Response wrapper carrying the details of one promotion.
 */
public class PromotionDetailsResponse extends BaseResponse<PromotionDetailsPayload> {
}
