package com.solbetor.finder.entities.queries.responses;

import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;

/**
 * Envelope of every web service response: response code 1 is success, error code 5 an invalid
 * request signature, and the payload holds the call's data.
 */
public class BaseResponse<T extends BasePayload> {

	/**
	 * Unlike its payloads, this envelope is not Serializable, so only the payload can go into an
	 * intent or saved state.
	 */
	private int					responseCode;
	private int					errorCode;
	private String				message;
	private String				messageTitle;
	/**
	 * Stays null until parsing or setPayload fills it, so a failed response may carry no payload.
	 */
	private T					payload;
	/**
	 * The request that produced this response, set by BaseQuery.finish; not part of the JSON.
	 */
	private transient BaseRequest	request;
	/**
	 * The response text as received, set after parsing; not part of the JSON.
	 */
	private transient String	rawResponse;

	public BaseResponse() {
	}

	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(final int responseCode) {
		this.responseCode = responseCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(final int errorCode) {
		this.errorCode = errorCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(final String message) {
		this.message = message;
	}

	public String getMessageTitle() {
		return messageTitle;
	}

	public void setMessageTitle(final String messageTitle) {
		this.messageTitle = messageTitle;
	}

	public T getPayload() {
		return payload;
	}

	public void setPayload(final T payload) {
		this.payload = payload;
	}

	public BaseRequest getRequest() {
		return request;
	}

	public void setRequest(final BaseRequest request) {
		this.request = request;
	}

	public String getRawResponse() {
		return rawResponse;
	}

	public void setRawResponse(final String rawResponse) {
		this.rawResponse = rawResponse;
	}
}
