package com.solbetor.finder.entities.queries.requests;

import android.content.Context;
import com.solbetor.finder.entities.unsorted.StatusSections;

/**
 * Support request for the help desk: the user's comment and email with the device's status
 * sections; the web view fields describe the device's screen.
 */
public class SupportRequest extends WebViewRequest {

	private static final long	serialVersionUID	= 1L;
	private String	comment;
	/**
	 * The address the help desk can reply to; it is sent as given and not checked here.
	 */
	private String	emailAddress;
	/**
	 * The device's status sections, filled in by the caller; null if never set.
	 */
	private StatusSections	sections;

	public SupportRequest(final Context context) {
		super(context);
	}

	public void setComment(final String comment) {
		this.comment = comment;
	}

	public void setEmailAddress(final String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public void setSections(final StatusSections sections) {
		this.sections = sections;
	}
}
