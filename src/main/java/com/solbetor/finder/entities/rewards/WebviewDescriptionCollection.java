/*
 * Gson container whose single list is filled from the JSON key "WebViewList"; when that key is
 * absent Gson leaves the list null, so callers of the getter must allow for it.
 */
package com.solbetor.finder.entities.rewards;

import com.solbetor.finder.entities.unsorted.WebViewDescription;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WebviewDescriptionCollection {

    @SerializedName("WebViewList")
    private List<WebViewDescription> webviewDescriptions;

    public List<WebViewDescription> getWebviewDescriptions() {
        return webviewDescriptions;
    }

    public void setWebviewDescriptions(List<WebViewDescription> webviewDescriptions) {
        this.webviewDescriptions = webviewDescriptions;
    }
}
