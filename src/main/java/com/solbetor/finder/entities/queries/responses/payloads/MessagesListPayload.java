/*
 * Carries the message list with the message count in one payload, so one call refreshes both; the
 * count is the same MessageCount type that MessagesCountPayload returns.
 */
package com.solbetor.finder.entities.queries.responses.payloads;

import com.solbetor.finder.entities.messages.Message;
import com.solbetor.finder.entities.messages.MessageCount;

import java.util.ArrayList;

/**
 * The user's messages together with the message count.
 */
public class MessagesListPayload extends BasePayload {

    private static final long serialVersionUID = 1L;

    private ArrayList<Message> messages;
    private MessageCount messageCount;

    public ArrayList<Message> getMessages() {
        return messages;
    }

    public MessageCount getMessageCount() {
        return messageCount;
    }
}
