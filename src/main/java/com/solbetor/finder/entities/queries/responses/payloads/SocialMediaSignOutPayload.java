package com.solbetor.finder.entities.queries.responses.payloads;

/**
 * Payload of the social media sign-out call; it carries no data.
 */
public class SocialMediaSignOutPayload extends BasePayload {

    /**
     * This adds nothing to BasePayload; EmptyResponse uses BasePayload directly instead.
     */
    private static final long serialVersionUID = 1L;
}
