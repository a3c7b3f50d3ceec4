package com.solbetor.finder.entities.queries.responses.payloads;

import com.solbetor.finder.entities.messages.MessageCount;

/**
 * The user's message count, returned by every call that changes it.
 */
public class MessagesCountPayload extends BasePayload {

    private static final long serialVersionUID = 1L;

    /**
     * MessagesListPayload and SlidesPayload carry the same MessageCount type.
     */
    private MessageCount messageCount;

    public MessageCount getMessageCount() {
        return messageCount;
    }
}
