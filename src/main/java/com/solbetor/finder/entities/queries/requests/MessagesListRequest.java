package com.solbetor.finder.entities.queries.requests;

/**
 * Asks for the message list; the request type says which messages.
 */
public class MessagesListRequest extends BaseRequest {

	/**
	 * The int value picks which messages are listed; it reads 0 if never set.
	 */
	private int	requestType;

	public void setRequestType(final int requestType) {
		this.requestType = requestType;
	}
}
