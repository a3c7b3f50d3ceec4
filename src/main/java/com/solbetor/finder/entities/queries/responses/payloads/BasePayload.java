package com.solbetor.finder.entities.queries.responses.payloads;

import java.io.Serializable;

/**
 * Base of every response payload; Serializable so payloads can travel in intents and saved state.
 */
public class BasePayload implements Serializable {

	/**
	 * Subclasses declare their own serialVersionUID. Keep each one fixed so saved state still
	 * reads back.
	 */
	private static final long	serialVersionUID	= 1L;

}
