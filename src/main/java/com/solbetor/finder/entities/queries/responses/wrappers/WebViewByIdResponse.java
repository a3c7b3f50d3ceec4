package com.solbetor.finder.entities.queries.responses.wrappers;

import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.WebViewByIdPayload;

/**
 * Response wrapper carrying the web view looked up by id.
 */
public class WebViewByIdResponse extends BaseResponse<WebViewByIdPayload> {
}
