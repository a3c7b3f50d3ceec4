package com.solbetor.finder.entities.queries.responses.wrappers;

import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.MessageDetailsPayload;

/**
 * Response wrapper carrying the details of one message.
 */
public class MessageDetailsResponse extends BaseResponse<MessageDetailsPayload> {
}
