package com.solbetor.finder.entities.queries.responses.wrappers;

import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.PromotionsListPayload;

/**
 * Response wrapper carrying the promotions search results.
 */
public class PromotionsListResponse extends BaseResponse<PromotionsListPayload> {
}
