package com.solbetor.finder.application;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.utils.FileUtils;
import com.solbetor.finder.utils.ImageUtils;
import com.solbetor.finder.utils.ListUtils;
import com.solbetor.finder.utils.LogUtils;
import com.solbetor.finder.utils.StreamUtils;
import com.solbetor.finder.utils.VerifyFields;
import com.solbetor.finder.utils.cache.CacheManagement;
import com.solbetor.finder.utils.persistance.DbWrapper;
import com.solbetor.finder.utils.support.ArrayMap;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Two-level bitmap cache: an in-memory name-to-bitmap map plus files in the app cache directory.
 * It also tracks which Contexts use each bitmap, so bitmaps no Context uses can be recycled.
 */
public class ImageCache {
	private GBApplication application = GBApplication.getInstance();

	private ArrayMap<Bitmap, List<Context>> contextCacheMap;
	private ArrayMap<String, Bitmap> imageCacheMap;

	public static final Bitmap.Config NO_CONFIG = null;
	public static final Context NO_CONTEXT = null;
	public static final boolean IS_STYLED_IMAGE = true;
	public static final boolean IS_NOT_STYLED_IMAGE = false;
	/**
	 * Version stored for unstyled images. isImageVersionValid always accepts it, whatever the
	 * current style version is.
	 */
	public static final int NOT_STYLED_IMAGE_VERSION = -1000;
	
	public ImageCache() {
		imageCacheMap = new ArrayMap<String, Bitmap>();
		contextCacheMap = new ArrayMap<Bitmap, List<Context>>();
	}
	
	/**
	 * Returns null when the image is missing or was saved under an older style version.
	 */
	public Bitmap getBitmap(String name, Context context) {
		return getBitmap(name, NO_CONFIG, context);
	}
	
	/**
	 * Gets the Bitmap based on the passed in parameters.  
	 */
	public Bitmap getBitmap(String name, Bitmap.Config bitmapConfig, Context context)
	{
		Bitmap bitmap = null;
	
		// If the image version doesn't already match OR will not in the future then it's not valid
		if(!isImageVersionValid(name)) {
			return null;
		}
		
		// Get the bitmap from memory if it exists
		
		synchronized (imageCacheMap) {
			bitmap = getBitmapFromMemory(name);
			
			// This might be a hack, if the bitmap is recycled by some other cache global
			//   bitmaps will be recycled, our local cache map won't know about it
			//   so this will make sure our local bitmap is valid
			if(bitmap != null && bitmap.isRecycled()) {
				// Drops a bitmap that was recycled elsewhere, so the next lookup falls through to
				// the disk copy.
				imageCacheMap.remove(name);
			}
		}
		
		
		if (ImageUtils.isBitmapValid(bitmap)) {
			
			addContextReference(bitmap, context);
			
		} else {
			bitmap = getBitmapFromDiskCache(name, bitmapConfig);
			
			if (ImageUtils.isBitmapValid(bitmap)) {
				// The memory insert runs on a separate thread, so an immediate second lookup may
				// read disk again.
				addBitmapToMemoryCacheAsync(name, bitmap);
				addContextReference(bitmap, context);
				
			} else {
				bitmap = null;
			}
		}
		
		return bitmap;
	}
	
	public Bitmap getBitmapByResId(int resId, Context context) {
		return getBitmapByResId(resId, NO_CONFIG, context);
	}
	
	/**
	 * bitmapConfig is not passed to getBitmap or to the resource decode, so it has no effect here.
	 */
	public Bitmap getBitmapByResId(int resId, Bitmap.Config bitmapConfig, Context context) {
		
		
		Bitmap bitmap = getBitmap(Integer.toString(resId), context);
			
			// Otherwise create a new bitmap from the resources
			if (!ImageUtils.isBitmapValid(bitmap)) {
				
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Decoded mutable, matching disk loads, so cached bitmaps can be changed in place.
				options.inMutable = true;
				bitmap = BitmapFactory.decodeResource(application.getResources(), resId, options);
				
				// Get the name for the resource
				String name = String.valueOf(resId);
				
				// Put the bitmap in the cache
				addBitmapToMemoryCacheAsync(name, bitmap);
				
				// Save off the version
				saveStyleVersionForImageName(CacheManagement.getCachedFileName(name), IS_NOT_STYLED_IMAGE, context);
				
				addContextReference(bitmap, context);
			}
			else 
				addContextReference(bitmap, context);
		
		
		return bitmap;
	}
	
	
	/**
	 * Gets the bitmap drawable based on the given parameters
	 */
	public BitmapDrawable getDrawable(String name, Context context) {
		return getDrawable(name, NO_CONFIG, context);
	}
	
	/**
	 * Gets the bitmap drawable based on the given parameters
	 */
	public BitmapDrawable getDrawable(String name, Bitmap.Config bitmapConfig, Context context)
	{
		
		BitmapDrawable bitmapDrawable = null;
		Bitmap bitmap = getBitmap(name, bitmapConfig, context);
		
		if (ImageUtils.isBitmapValid(bitmap)) {

			try {
				bitmapDrawable = new BitmapDrawable(application.getResources(), bitmap);
			} catch (Exception e) {
			}
		}
		
		return bitmapDrawable;
	}
	
	public BitmapDrawable getDrawableByResId(int resId, Context context) {
		return getDrawableByResId(resId, NO_CONFIG, context);
	}
	
	/**
	 * Gets the bitmap drawable based on the given parameters
	 */
	public BitmapDrawable getDrawableByResId(int resId, Bitmap.Config bitmapConfig, Context context)
	{
		BitmapDrawable bitmapDrawable = null;
		Bitmap bitmap = getBitmapByResId(resId, bitmapConfig, context);
		
		if (ImageUtils.isBitmapValid(bitmap)) {

			try {
				// Registers the context again; addContextReference skips it because it is already
				// listed.
				addContextReference(bitmap, context);
				bitmapDrawable = new BitmapDrawable(application.getResources(), bitmap);
			} catch (Exception e) {
			}
		}
		
		return bitmapDrawable;
	}

	/**
	 * Adds the bitmap to a thread and saves it to the memory cache
	 */
	public void addBitmapToMemoryCacheAsync(final String name, final Bitmap bitmap) {

		final String key = name;
		Thread addBitmapThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				addBitmapToMemoryCache(key, bitmap);
			}
		});

		addBitmapThread.start();
	}
	
	public void addBitmapToMemoryCache(final String name, final Bitmap bitmap) {
		if ((name != null) && (bitmap != null)) {
			// getBitmap holds the same lock while it reads and removes entries.
			synchronized (imageCacheMap) {
				imageCacheMap.put(name, bitmap);
			}
		}
	}
	
	/**
	 * Puts the bitmap in the memory cache and saves it to the application disk cache
	 */
	public void putBitmapInCache(final Bitmap bitmap, final String name, final boolean isStyled, final Context context)
	{
		// Invalid bitmaps, empty names or a null context are silently ignored.
		if (ImageUtils.isBitmapValid(bitmap) && !VerifyFields.isNull(name) && context != null){
			
			addBitmapToMemoryCacheAsync(name, bitmap);
			
			Thread putBitmapInDiskCacheThread = new Thread() {
				public void run() {
					String fileName = CacheManagement.getCachedFileName(name);
					// The version is written before the file, using the hashed cache file name
					// that isImageVersionValid looks up.
					saveStyleVersionForImageName(fileName, isStyled, context);
					saveBitmapToFile(bitmap, fileName, context);
					addContextReference(bitmap, context);
				}
			};
			
			putBitmapInDiskCacheThread.start();
		}
	}
	
	/**
	 * Puts the bitmap in the application memory cache from within a thread
	 */
	public void putBitmapInMemoryCache(final Bitmap bitmap, final String name, final Context context)
	{
		if (ImageUtils.isBitmapValid(bitmap) && !VerifyFields.isNull(name) && context != null){
			Thread putBitmapInMemoryCacheThread = new Thread() {
				public void run() {
					
					addBitmapToMemoryCacheAsync(name, bitmap);
					addContextReference(bitmap, context);
				}
			};
			
			putBitmapInMemoryCacheThread.start();
		}
	}
	
	/**
	 * Gets the application style versions combined.
	 * Used to check if the cache should be updated
	 * 
	 * @return Both style versions added and returned as one integer value
	 */
	public int getCombinedStylesVersionNumber()
	{
		DbWrapper dbWrapper = application.getDbWrapper();
		
		int storeStyleVersion = dbWrapper.getVersion("Styles");		
		int slideStyleVersion = dbWrapper.getVersion("SlideStyles");
		
		return storeStyleVersion + slideStyleVersion;
	}
	
	/**
	 * Removes a context from the cache mapping.
	 * The bitmaps left without contexts are only recycled by recycleContext(Context).
	 * 
	 * @param bitmap - bitmap to remove the context from
	 * @param context - context to remove
	 */
	public synchronized void removeContextReference(Bitmap bitmap, Context context) {
		
		// Get the current context list for a given bitmap
		List<Context> contextList = getContextListForBitmap(bitmap);
		
		// Find the context in the list
		int contextIndex = contextList.indexOf(context);
		
		// Remove it if we found one
		if (contextIndex > -1) {
			// Removes the context only from the list that is in the map. For an unmapped bitmap
			// the list is a fresh one and the change is lost.
			contextList.remove(contextIndex);
		}

	}
	
	/**
	 * Removes a context from all bitmaps
	 */
	public synchronized void recycleContext(Context context) {
		// Loop through all of our cached bitmaps
		for (int iImageCache = 0; iImageCache < contextCacheMap.size(); iImageCache++) {
			// Remove our context from those reference lists
			removeContextReference(contextCacheMap.keyAt(iImageCache), context);
		}
		// Garbage collect all our bitmaps that don't have references anymore
		garbageCollectBitmapCache();
	}
	
	/**
	 * Deletes all the files in the cache directory
	 */
	public static void clearDiskCache(Context context)
	{
		File cacheDirectory = CacheManagement.getCacheDirectory(context);
		
		if (cacheDirectory.exists()) {
			try {
				FileUtils.cleanDirectory(cacheDirectory);
			} catch (Exception e) {
				LogUtils.e("ImageCache", "Couldn't clear cache directory", e);
			}
		}
	}
	
	/**
	 * Only bitmaps with a context entry are considered. Bitmaps that were never referenced by a
	 * context stay in imageCacheMap.
	 */
	private synchronized void garbageCollectBitmapCache() {
		// Loop through all of our cached bitmaps
		for (int iImageCache = 0; iImageCache < contextCacheMap.size(); iImageCache++) {
			// Get the list of contexts for one of those bitmaps
			List<Context> contextList = contextCacheMap.valueAt(iImageCache);
			
			// If that context list is null or empty
			if (ListUtils.isNullOrEmpty(contextList)) {
				// Get reference to that bitmap that needs garbage collecting
				Bitmap safeBitmapToRecycle = contextCacheMap.keyAt(iImageCache);
				
				// Remove that bitmap from our image map
				imageCacheMap.remove(safeBitmapToRecycle);
				
				// Recycle that bitmap
				ImageUtils.recycleBitmap(safeBitmapToRecycle);
				
				// Remove that bitmap and contextlist from our map
				contextCacheMap.removeAt(iImageCache);
				
				// Since we have removed an item from our array, subtract one from our current index
				iImageCache--;
			}
		}
	}
	
	/**
	 * Handles getting the bitmap from memory
	 * 
	 * @return The bitmap if it was found in memory, null if it wasn't found
	 */
	private Bitmap getBitmapFromMemory(String name)
	{
		Bitmap bitmap = null;
		
		if ((this.imageCacheMap != null) && (this.imageCacheMap.get(name) != null)){
			bitmap = this.imageCacheMap.get(name);

			if (!ImageUtils.isBitmapValid(bitmap)) {
				bitmap = null;
			}
		}
		
		return bitmap;
	}

	/**
	 * Gets the bitmap from the application disk cache
	 * 
	 * @param bitmapConfig - preferred config, may be null
	 * @return The bitmap if it was found, otherwise returns null
	 */
	private Bitmap getBitmapFromDiskCache(String name, Bitmap.Config bitmapConfig)
	{
		String cachedFileName = CacheManagement.getCachedFileName(name);
		String cacheImageName = CacheManagement.getFilePath(application, cachedFileName);
		Bitmap bitmap = null;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inMutable = true;
		// A null config keeps the decoder's default.
		if (bitmapConfig != null)
			options.inPreferredConfig = bitmapConfig;
		
		File cacheFile = new File(cacheImageName);
		if (cacheFile.exists()) {
			// decodeFile returns null for a corrupt file, and the caller treats that as a miss.
			bitmap = BitmapFactory.decodeFile(cacheImageName, options);
		}
		
		return bitmap;
	}
	
	/**
	 * Gets a list of cached files with names that contain a string
	 * @param lookupName - string that must be contained in the image name
	 * @return - List of strings with the file name
	 */
	public List<String> getDiskCacheImageNamesContaining(String lookupName) {
		return FileUtils.getFileNamesInDirectoryWithName(CacheManagement.getCacheDirectory(application), lookupName);
	}
	
	private void saveStyleVersionForImageName(String name, boolean isStyledImage, Context context)
	{
		GBPreferenceManager prefManager = new GBPreferenceManager(context);
		
		if (isStyledImage)
			prefManager.setStyledVersion(name, getCombinedStylesVersionNumber());
		else
			prefManager.setStyledVersion(name, NOT_STYLED_IMAGE_VERSION);
	}
	
	private void saveBitmapToFile(Bitmap bitmap, String name, Context context)
	{
		if (ImageUtils.isBitmapValid(bitmap) && !VerifyFields.isNull(name) && context != null) {
			FileOutputStream cacheOutputStream = CacheManagement.getCacheDirectoryOutputStream(name, context);

			if (cacheOutputStream != null) {
				try {
					// PNG is lossless, so the quality value 100 is ignored. The stream is closed
					// only on success; after an exception it stays open.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, cacheOutputStream);
					StreamUtils.closeStream(cacheOutputStream);
				} catch (Exception e) {
					LogUtils.e("Couldn't compress bitmap", name, e);
				}
			}
		}
	}
	
	private boolean isImageVersionValid(String name)
	{
		GBPreferenceManager userInfo = new GBPreferenceManager(application);
		int imageVersion = userInfo.getStyledVersion(CacheManagement.getCachedFileName(name));
		
		return imageVersion == NOT_STYLED_IMAGE_VERSION || imageVersion >= getCombinedStylesVersionNumber();
	}

	public void addContextReference(Bitmap bitmap, Context context) {
		if (ImageUtils.isBitmapValid(bitmap) && context != null && contextCacheMap != null) {
			// Get the context list for this bitmap
			synchronized (this) {
				List<Context> contextList = getContextListForBitmap(bitmap);
				if (!contextList.contains(context)) {
					// Add our context to that map
					contextList.add(context);
					// The put is needed because getContextListForBitmap returns a new list for
					// unmapped bitmaps.
					contextCacheMap.put(bitmap, contextList);
				}
			}
		}
	}
	
	private List<Context> getContextListForBitmap(Bitmap bitmap) {
		
		 List<Context> contextList = contextCacheMap.get(bitmap);
		 
		 if (contextList == null) {
			 contextList = new ArrayList<Context>();
		 }
		 
		return contextList;
	}
	
	
}
