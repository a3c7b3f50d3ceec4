/*
 * Preloads the large home logo, the home background drawable and the disk-cached images matched by
 * "main_screen". preload() returns at once; each load runs on its own thread started by
 * PreloadCacheController, so the three finish in no fixed order.
 */
package com.solbetor.finder.controllers.cache;

import android.content.Context;

import com.solbetor.finder.R;
import com.solbetor.finder.application.ImageCache;
import com.solbetor.finder.interfaces.IPreloadCache;

public class HomeGridPreloader extends AbstractPreloader implements IPreloadCache {

    private static String MAIN_SCREEN_BUTTONS = "main_screen";

    public HomeGridPreloader(ImageCache imageCache, Context context){
        super(imageCache, context);
    }

    @Override
    public void preload() {
        preloadCacheController.preloadImageByResIdAsync(R.drawable.home_logo_big, context);
        preloadCacheController.preloadImageByResIdAsync(R.drawable.background_image_home, context);
        preloadCacheController.preloadImagesContainingCacheName(MAIN_SCREEN_BUTTONS, context);
    }
}
