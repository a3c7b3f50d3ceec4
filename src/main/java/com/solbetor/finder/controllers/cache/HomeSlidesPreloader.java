/*
 * Prepares home-slide images: starts background loads of the large home logo and of
 * "blurred_image.jpg", and a copy of the home background scaled to the screen size. It also calls
 * BuiltInImageController.getInstance() and discards the result. The GBApplication instance is
 * captured at construction time and is used to reach the window service.
 */
package com.solbetor.finder.controllers.cache;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import com.solbetor.finder.R;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.application.ImageCache;
import com.solbetor.finder.controllers.BuiltInImageController;
import com.solbetor.finder.interfaces.IPreloadCache;

public class HomeSlidesPreloader extends AbstractPreloader implements IPreloadCache {

    private GBApplication application;

    public HomeSlidesPreloader(ImageCache imageCache, Context context){
        super(imageCache, context);
        this.application = GBApplication.getInstance();
    }

    @Override
    public void preload() {
        preloadCacheController.preloadImageByResIdAsync(R.drawable.home_logo_big, context);
        preloadHomeBackgroundNormalImage(imageCache);
        preloadCacheController.preloadImageByCacheNameAsync("blurred_image.jpg", context);
        BuiltInImageController.getInstance();
    }

    /**
     * Uses the default display's size in pixels as the target, so on a 1080x1920 display the
     * background is scaled for 1080x1920. The imageCache parameter is not read; the work goes
     * through the shared controller.
     */
    private void preloadHomeBackgroundNormalImage(ImageCache imageCache) {
        WindowManager windowManager = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        preloadCacheController.preloadScaledImageByResIdAsync(R.drawable.background_image_home, size.x, size.y, context);
    }
}
