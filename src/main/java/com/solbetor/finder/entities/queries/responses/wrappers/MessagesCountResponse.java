package com.solbetor.finder.entities.queries.responses.wrappers;

import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.MessagesCountPayload;

/**
 * Response wrapper carrying the message count.
 */
public class MessagesCountResponse extends BaseResponse<MessagesCountPayload> {
}
