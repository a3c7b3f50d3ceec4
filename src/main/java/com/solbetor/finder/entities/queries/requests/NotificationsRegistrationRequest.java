package com.solbetor.finder.entities.queries.requests;

/**
 * Carries the device's push registration id, to set or to clear on the server.
 */
public class NotificationsRegistrationRequest extends BaseRequest {

	/**
	 * One request type both sets and clears the registration; the call it is sent with decides
	 * which.
	 */
	private String	registrationId;

	public void setRegistrationId(final String registrationId) {
		this.registrationId = registrationId;
	}
}
