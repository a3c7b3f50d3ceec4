/*
 * Base for image preloaders: holds the context and image cache and creates a
 * PreloadCacheController on that same cache, which subclasses use to start background loads.
 */
package com.solbetor.finder.controllers.cache;

import android.content.Context;

import com.solbetor.finder.application.ImageCache;

public abstract class AbstractPreloader {

    protected Context context;
    protected ImageCache imageCache;
    protected PreloadCacheController preloadCacheController;

    public AbstractPreloader(ImageCache imageCache, Context context){
        this.context = context;
        this.imageCache = imageCache;
        this.preloadCacheController = new PreloadCacheController(imageCache);
    }
}
