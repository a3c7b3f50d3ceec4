package com.solbetor.finder.entities.queries.responses.payloads;

import com.solbetor.finder.entities.messages.Message;

/**
 * Payload of the message details call: the one message asked for.
 */
public class MessageDetailsPayload extends BasePayload {

    private static final long serialVersionUID = 1L;

    /**
     * This is never set here, so it stays null unless the response filled it.
     */
    private Message message;

    public Message getMessage() {
        return message;
    }
}
