package com.solbetor.finder.entities.queries.responses.payloads;

import com.solbetor.finder.entities.messages.MessageCount;
import com.solbetor.finder.entities.slides.Slides;

/**
 * Slides of the home screen or of one screen, with the message count.
 */
public class SlidesPayload extends BasePayload {

    private static final long serialVersionUID = 1L;

    /**
     * SlidesResponse and SlidesScreenResponse both use this payload, so home and per-screen slides
     * keep this one shape.
     */
    private Slides slides;
    private MessageCount messageCount;

    public Slides getSlides() {
        return slides;
    }

    public MessageCount getMessageCount() {
        return messageCount;
    }
}
