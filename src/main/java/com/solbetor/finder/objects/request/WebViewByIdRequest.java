/*
 * Request that adds a web view id to the fields of BaseRequest, set and read through its
 * accessors.
 */
package com.solbetor.finder.objects.request;

import com.solbetor.finder.entities.queries.requests.BaseRequest;

public class WebViewByIdRequest extends BaseRequest {

	private int WebViewId;

	public int getWebViewId() {
		return WebViewId;
	}

	public void setWebViewId(int webViewId) {
		WebViewId = webViewId;
	}
}
