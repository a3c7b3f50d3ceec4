/*
 * Keeps decoded bitmaps in an in-memory map of weak references, keyed by an MD5 hash of a
 * preference key, so an image can be reused while the URL for that key is unchanged. loadAsync
 * appends "_bitmap" to the key, reads a URL from preferences under it and passes both URLs to
 * loadSync. loadSync checks memory first. Otherwise it downloads the new URL or decodes a file in
 * the app cache directory named by the same hash, then stores the result in memory and records the
 * new URL. Every map access is guarded by one lock object.
 */
package com.solbetor.finder.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.solbetor.finder.GBPreferenceManager;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

public class BitmapCache {
    
    public static interface ImageCallback {
        public void onImageLoaded(Bitmap imageBitmap, String url);
    }
    
    /**
     * Weak references let the garbage collector reclaim bitmaps, and bitmapFromCache removes
     * entries whose bitmap is gone when it next looks them up.
     */
    private final HashMap<String, WeakReference<Bitmap>> _cache;
    private static BitmapCache _instance = null;
    private final Object _lock = new Object();
    
    /**
     * Synchronizing on the class means concurrent first calls create only one instance.
     */
    public synchronized static BitmapCache getInstance() {
        if (_instance == null) {
            _instance = new BitmapCache();
        }
        return _instance;
    }
    
    private BitmapCache() {
        _cache = new HashMap<String, WeakReference<Bitmap>>();
    }
    
    private String getHash(String s) {
        String md5 = s;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            // BigInteger treats the digest as signed, so a digest with its top bit set gives a hex
            // string starting with a minus sign, and leading zeros are dropped; if MD5 is
            // unavailable the raw string itself becomes the key.
            md5 = new BigInteger(digest.digest()).toString(16);
        } catch (NoSuchAlgorithmException e) {
        }
        return md5;
    }
    
    /**
     * Loads a bitmap from cache.
     */
    private Bitmap bitmapFromCache(String key) {
        Bitmap result = null;
        
        synchronized (_lock) {
            if (_cache.containsKey(key)) {
                WeakReference<Bitmap> cachedImage = _cache.get(key);
                if (cachedImage != null) {
                    result = cachedImage.get();
                    if (result == null) {
                        _cache.remove(key);
                    }
                }
            }
        }
        
        return result;
    }
    
    public Bitmap loadSync(String oldUrl, String newUrl, String prefKey, Context mActivity) {
        Bitmap result = null;
        
        GBPreferenceManager prefs = new GBPreferenceManager(mActivity);
        
        try {
            // Get cached bitmap from memory if the URL is unchanged
            if (oldUrl != null && newUrl.equals(oldUrl)) {
                result = bitmapFromCache(getHash(prefKey));
            }
            
            File fCache = new File(mActivity.getCacheDir(), getHash(prefKey));
            boolean deleted = false;
            
            if (result == null) {
                
                if (oldUrl == null || !newUrl.equals(oldUrl)) {
                    // delete returns true only if a file existed and was removed.
                    deleted = fCache.delete();
                }
                
                if (oldUrl != null) {
                    // The cache file is decoded only if it was not just deleted and still exists;
                    // otherwise the image is fetched over the network.
                    if (deleted || !fCache.exists()) {
                        URL urlImageCache = new URL(newUrl);
                        InputStream uriCache = (InputStream) urlImageCache.openConnection().getInputStream();
                        result = UIUtils.decodeResourceStream(mActivity.getResources(), uriCache);
                    } else {
                        result = BitmapFactory.decodeFile(fCache.getAbsolutePath());
                    }
                    
                } else {
                    URL urlImageCache = new URL(newUrl);
                    InputStream uriCache = (InputStream) urlImageCache.openConnection().getInputStream();
                    result = UIUtils.decodeResourceStream(mActivity.getResources(), uriCache);
                }
                
                synchronized (_lock) {
                    // If decoding returned null, this stores an empty reference, which the next
                    // lookup removes.
                    _cache.put(getHash(prefKey), new WeakReference<Bitmap>(result));
                }
                
                prefs.setString(prefKey, newUrl);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            // Checked failures such as a malformed URL or an I/O error are logged, and the method
            // returns null without updating preferences.
            LogUtils.e(getClass().getName(), e.getMessage(), e);
        }
        
        return result;
    }
    
    public Bitmap loadAsync(final String newUrl, String prefKey, ImageCallback callback, Context mActivity) {
        Bitmap result = null;
        
        GBPreferenceManager prefs = new GBPreferenceManager(mActivity);
        
        // With a null key nothing is loaded and null is returned.
        if (prefKey != null) {
            prefKey += "_bitmap";
            String value = prefs.getBitmapUrlName(prefKey);
            result = loadSync(value, newUrl, prefKey, mActivity);
        }
        
        return result;
    }
    
}
