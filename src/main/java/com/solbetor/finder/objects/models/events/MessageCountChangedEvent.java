/*
 * Event object that carries a MessageCount, which the constructor stores through the setter, so
 * later changes also go through setMessageCount.
 */
package com.solbetor.finder.objects.models.events;

import com.solbetor.finder.entities.messages.MessageCount;

public class MessageCountChangedEvent {

    private MessageCount messageCount;

    public MessageCountChangedEvent(MessageCount messageCount){
        setMessageCount(messageCount);
    }

    public MessageCount getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(MessageCount messageCount) {
        this.messageCount = messageCount;
    }
}
