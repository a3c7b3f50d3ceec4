/*
 * Loads drawables from URLs with a cache-first strategy backed by the application's ImageCache.
 * retrieveDrawableByUrl looks up the bitmap under the key from
 * CacheManagement.getCachedUrlFileName. On a miss it downloads via getDrawableFromWeb, stores the
 * result under the same key, and substitutes an empty ShapeDrawable when the result is null or has
 * no positive intrinsic width. Download failures are logged and surface as null, not as
 * exceptions.
 */
package com.solbetor.finder.utils.drawable;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.utils.ImageUtils;
import com.solbetor.finder.utils.LogUtils;
import com.solbetor.finder.utils.StreamUtils;
import com.solbetor.finder.utils.VerifyFields;
import com.solbetor.finder.utils.cache.CacheManagement;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public abstract class WebDrawableUtils
{

	/**
	 * Attempts made with resource-stream decoding before the single plain-stream fallback, giving
	 * at most three requests per URL.
	 */
	private static final int MAX_NUMBER_OF_DOWNLOAD_ATTEMPTS = 2;

	private static final int STREAM_TYPE_RESOURCES = 1;
	private static final int STREAM_TYPE_NORMAL = 2;

	/**
	 * A blank url or null context short-circuits to the empty drawable with no cache or network
	 * access; only a downloaded drawable goes through getValidDrawable, and a cached one is
	 * returned as is.
	 */
	public static Drawable retrieveDrawableByUrl(final String url, final String cacheFileName, final Context context)
	{
		final Drawable drawable;

		if (!VerifyFields.isNull(url) && context != null)
		{
			// Check the cache first
			final Drawable cachedDrawable = getDrawableFromCache(cacheFileName, url, context);
			if (cachedDrawable != null)
			{
				drawable = cachedDrawable;
			}
			else
			// Make a http request
			{
				final Drawable webDrawable = getDrawableFromWeb(url, cacheFileName, context);
				if (webDrawable != null)
				{
					// Stored before validation, so a non-null drawable with zero width is still
					// cached.
					putDrawableInCache((BitmapDrawable) webDrawable, cacheFileName, url, context);
				}

				drawable = getValidDrawable(webDrawable);
			}
		}
		else
		{
			drawable = getEmptyDrawable();
		}

		return drawable;
	}

	/**
	 * The cache key is derived from url, matching the lookup in getDrawableFromCache.
	 */
	public static void putDrawableInCache(final BitmapDrawable bitmapDrawable, final String cacheFileName, final String url, final Context context)
	{
		if (bitmapDrawable != null)
		{
			final String fileName = CacheManagement.getCachedUrlFileName(url);
			final Bitmap bitmap = bitmapDrawable.getBitmap();
			if (bitmap != null)
			{
				GBApplication.getInstance().getImageCache().putBitmapInCache(bitmap, fileName, false, context);
			}
		}
	}

	/**
	 * Retries resource decoding while the result is null; e.g. if the first attempt fails and the
	 * second succeeds, it returns after two requests. Only the plain-stream fallback has its
	 * density adjusted by ImageUtils.
	 */
	private static Drawable getDrawableFromWeb(final String url, final String cacheFileName, final Context context)
	{
		Drawable webDrawable = null;
		int i = 0;

		while (webDrawable == null && i < MAX_NUMBER_OF_DOWNLOAD_ATTEMPTS)
		{
			webDrawable = downloadDrawableFromWeb(cacheFileName, url, STREAM_TYPE_RESOURCES, context);
			i++;
		}

		if (webDrawable == null)
		{
			webDrawable = downloadDrawableFromWeb(cacheFileName, url, STREAM_TYPE_NORMAL, context);
			webDrawable = ImageUtils.setDensityOnDrawable(webDrawable, context);
		}

		return webDrawable;
	}

	/**
	 * Returns the empty ShapeDrawable when the input is null or its intrinsic width is zero or
	 * less.
	 */
	public static Drawable getValidDrawable(final Drawable webDrawable)
	{
		final Drawable drawable;

		if (!isDrawableValid(webDrawable))
		{
			drawable = getEmptyDrawable();
		}
		else
		{
			drawable = webDrawable;
		}

		return drawable;
	}

	public static Drawable getDrawableFromCache(final String cacheFileName, final String url, final Context context)
	{
		Drawable drawable = null;

		final String fileName = CacheManagement.getCachedUrlFileName(url);
		final Bitmap bitmap = GBApplication.getInstance().getImageCache().getBitmap(fileName, context);

		if (bitmap != null)
		{
			drawable = new BitmapDrawable(context.getResources(), bitmap);
		}

		return drawable;
	}

	/**
	 * After logging, returns null on a malformed URL, an I/O error, or a null pointer during fetch
	 * or decode.
	 */
	private static Drawable downloadDrawableFromWeb(final String name, final String url, final int streamType, final Context context)
	{
		Drawable imageDrawable = null;

		try
		{
			final InputStream is = (InputStream) new URL(url).getContent();
			final Resources resources = context.getResources();
			imageDrawable = getDrawableForStreamType(is, name, streamType, resources);
			StreamUtils.closeStream(is);
		}
		catch (final MalformedURLException e)
		{
			LogUtils.e("MalformedURLException", url);
		}
		catch (final IOException e)
		{
			LogUtils.e("IOException", e.getMessage());
		}
		catch (final NullPointerException e)
		{
			LogUtils.e("NullPointerException", e.getMessage());
		}

		return imageDrawable;
	}

	private static Drawable getDrawableForStreamType(final InputStream is, final String name, final int streamType, final Resources resources)
	{
		final Drawable imageDrawable;

		// Any unknown stream type falls through default to resource-stream decoding.
		switch (streamType)
		{
			case STREAM_TYPE_NORMAL:
				imageDrawable = getDrawableFromStream(is, name);
				break;
			default:
			case STREAM_TYPE_RESOURCES:
				imageDrawable = getDrawableFromResourceStream(is, name, resources);
				break;
		}

		return imageDrawable;
	}

	private static Drawable getDrawableFromResourceStream(final InputStream is, final String name, final Resources resources)
	{
		return Drawable.createFromResourceStream(resources, null, is, name);
	}

	private static Drawable getDrawableFromStream(final InputStream is, final String name)
	{
		return Drawable.createFromStream(is, name);
	}

	private static Drawable getEmptyDrawable()
	{
		return new ShapeDrawable(new RectShape());
	}

	private static boolean isDrawableValid(final Drawable imageDrawable)
	{
		return imageDrawable != null && imageDrawable.getIntrinsicWidth() > 0;
	}
}
