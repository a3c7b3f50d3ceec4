package com.solbetor.finder.entities.queries.requests;

/**
 * Customer feedback about a station or a department, with the contact details to reply to.
 */
public class FeedbackRequest extends BaseRequest {

	/**
	 * Zero when the feedback is about a department rather than a station.
	 */
	private int	stationId;
	/**
	 * Like stationId, this reads 0 unless set. Between them, the two ids say whether the feedback
	 * is about a station or a department.
	 */
	private int	departmentId;
	/**
	 * The contact fields are sent as given; nothing in this class checks their format.
	 */
	private String	firstName;
	private String	lastName;
	private String	email;
	private String	phoneNumber;
	private String	comment;
	private boolean	replyRequested;

	public void setStationId(final int stationId) {
		this.stationId = stationId;
	}

	public void setDepartmentId(final int departmentId) {
		this.departmentId = departmentId;
	}

	public void setFirstName(final String firstName) {
		this.firstName = firstName;
	}

	public void setLastName(final String lastName) {
		this.lastName = lastName;
	}

	public void setEmail(final String email) {
		this.email = email;
	}

	public void setPhoneNumber(final String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setComment(final String comment) {
		this.comment = comment;
	}

	public void setReplyRequested(final boolean replyRequested) {
		this.replyRequested = replyRequested;
	}
}
