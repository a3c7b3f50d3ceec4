package com.solbetor.finder.entities.queries.requests;

import java.io.Serializable;

/**
 * An image sent inside a request; the content is the image encoded in Base64.
 */
public class ImageObject implements Serializable {

	private static final long	serialVersionUID	= 1L;
	/**
	 * Base64 grows the data by a third: a 30,000-byte image becomes 40,000 characters.
	 */
	private String				content;

	public void setContent(final String content) {
		this.content = content;
	}
}
