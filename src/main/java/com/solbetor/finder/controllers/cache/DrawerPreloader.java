/*
 * Warms the image cache with the disk-cached images that
 * ImageCache.getDiskCacheImageNamesContaining returns for "drawer". preload() returns immediately
 * because the controller does the listing and the loading on background threads.
 */
package com.solbetor.finder.controllers.cache;

import android.content.Context;

import com.solbetor.finder.application.ImageCache;
import com.solbetor.finder.interfaces.IPreloadCache;

public class DrawerPreloader extends AbstractPreloader implements IPreloadCache {

    private static String DRAWER_PREFIX = "drawer";

    public DrawerPreloader(ImageCache imageCache, Context context){
        super(imageCache, context);
    }

    @Override
    public void preload() {
        preloadCacheController.preloadImagesContainingCacheName(DRAWER_PREFIX, context);
    }
}
