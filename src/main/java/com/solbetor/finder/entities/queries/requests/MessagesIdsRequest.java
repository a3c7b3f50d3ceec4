package com.solbetor.finder.entities.queries.requests;

import java.util.List;

/**
 * Names the messages to mark as opened or to delete.
 */
public class MessagesIdsRequest extends BaseRequest {

	/**
	 * The same request serves both marking as opened and deleting; the call it is sent with
	 * decides which.
	 */
	private List<Integer>	messageIds;

	public void setMessageIds(final List<Integer> messageIds) {
		this.messageIds = messageIds;
	}
}
