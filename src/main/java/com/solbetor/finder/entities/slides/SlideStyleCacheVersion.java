package com.solbetor.finder.entities.slides;

import java.io.Serializable;

/**
 * The version of the cached styles of one slide template. Slide requests send the list of them,
 * so it is Serializable like the requests.
 */
public class SlideStyleCacheVersion implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * These are settable so the client can build one entry per cached template for a slide
     * request.
     */
    private int slideTemplateId;
    private int styleCacheVersion;

    public int getSlideTemplateId() {
        return slideTemplateId;
    }

    public void setSlideTemplateId(int slideTemplateId) {
        this.slideTemplateId = slideTemplateId;
    }

    public int getStyleCacheVersion() {
        return styleCacheVersion;
    }

    public void setStyleCacheVersion(int styleCacheVersion) {
        this.styleCacheVersion = styleCacheVersion;
    }
}
