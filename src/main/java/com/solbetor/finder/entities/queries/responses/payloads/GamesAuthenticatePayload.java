package com.solbetor.finder.entities.queries.responses.payloads;

/**
 * Payload of the games login: the game user id the server assigned.
 */
public class GamesAuthenticatePayload extends BasePayload {

    private static final long serialVersionUID = 1L;

    /**
     * There is no setter, so this is only filled by parsing the login response.
     */
    private int gameUserId;

    public int getGameUserId() {
        return gameUserId;
    }
}
