/*
 * Carries one WebViewDescription returned by a lookup by id; the field has no setter and is only
 * read through getWebView.
 */
package com.solbetor.finder.entities.queries.responses.payloads;

import com.solbetor.finder.entities.unsorted.WebViewDescription;

/**
 * The web view looked up by id.
 */
public class WebViewByIdPayload extends BasePayload {

    private static final long serialVersionUID = 1L;

    private WebViewDescription webView;

    public WebViewDescription getWebView() {
        return webView;
    }
}
