/*
 * Starts image loads into an ImageCache on new background threads, one thread per call. Each
 * method returns immediately and keeps no handle to the thread it starts. The loaded bitmaps are
 * not returned to the caller; the calls are made so that ImageCache loads them.
 * preloadImagesContainingCacheName first lists matching disk-cache names on one thread, then
 * starts a separate thread for each name.
 */
package com.solbetor.finder.controllers.cache;

import android.content.Context;
import android.graphics.Bitmap;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.application.ImageCache;
import com.solbetor.finder.interfaces.IPreloadCache;
import com.solbetor.finder.utils.ImageUtils;
import com.solbetor.finder.utils.ListUtils;

import java.util.List;

public class PreloadCacheController {

    private ImageCache imageCache;
    private GBApplication application;

    public PreloadCacheController(ImageCache imageCache) {
        this.imageCache = imageCache;
        this.application = GBApplication.getInstance();
    }

    public void preloadImages(final IPreloadCache preloadCache) {
        // A null preloader is ignored. preload() runs off the caller's thread, and the preloaders
        // here start further threads of their own.
        if (preloadCache != null) {
            Thread preloadingThread = new Thread(new Runnable() {
                public void run() {
                    preloadCache.preload();
                }
            });
            preloadingThread.start();
        }
    }

    public void preloadImageByResIdAsync(final int resId, final Context context) {
        Thread preloadingThread = new Thread(new Runnable() {
            public void run() {
                // The returned bitmap is dropped; only the loading by ImageCache matters here.
                imageCache.getBitmapByResId(resId, context);
            }
        });
        preloadingThread.start();
    }

    public void preloadImageByCacheNameAsync(final String cacheName, final Context context) {
        Thread preloadingThread = new Thread(new Runnable() {
            public void run() {
                imageCache.getBitmap(cacheName, context);
            }
        });
        preloadingThread.start();
    }

    public void preloadScaledImageByResIdAsync(final int resId, final int width, final int height, final Context context) {
        Thread preloadingThread = new Thread(new Runnable() {
            public void run() {
                Bitmap bitmap = ImageUtils.getScaledBitmapThatFitsScreen(width, height, resId, application.getResources());
                // The memory-cache key is the decimal resource id, so resource id 42 is stored
                // under "42".
                imageCache.addBitmapToMemoryCacheAsync(Integer.toString(resId), bitmap);
                // Links the bitmap to the context through ImageCache.addContextReference.
                imageCache.addContextReference(bitmap, context);
            }
        });
        preloadingThread.start();
    }

    public void preloadImagesContainingCacheName(final String name, final Context context) {
        Thread cacheNameThread = new Thread(new Runnable() {
            public void run() {
                final List<String> cacheNameList = imageCache.getDiskCacheImageNamesContaining(name);
                // A null or empty result starts no loader threads. Otherwise five matching names,
                // for example, mean six threads in all: this listing thread plus one per name.
                if(!ListUtils.isNullOrEmpty(cacheNameList)) {
                    for(final String cacheName : cacheNameList) {
                        Thread preloadingThread = new Thread(new Runnable() {
                            public void run() {
                                imageCache.getBitmap(cacheName, context);
                            }
                        });
                        preloadingThread.start();
                    }
                }
            }
        });
        cacheNameThread.start();
    }
}
