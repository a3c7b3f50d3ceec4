package com.solbetor.finder.entities.queries.responses.wrappers;

import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.MessagesListPayload;

/**
 * Response wrapper carrying the message list and count.
 */
public class MessagesListResponse extends BaseResponse<MessagesListPayload> {
}
