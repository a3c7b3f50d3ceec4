/*
 * Builds StateListDrawable instances from a WebViewDescription's pressed and normal icon URLs,
 * either by fetching through WebDrawableUtils or by reading only from an ImageCache. The pressed
 * state is added before the wildcard state in both paths, because a StateListDrawable picks the
 * first matching entry and StateSet.WILD_CARD matches every state.
 */
package com.solbetor.finder.utils.drawable;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;

import com.solbetor.finder.application.ImageCache;
import com.solbetor.finder.entities.unsorted.WebViewDescription;
import com.solbetor.finder.ui.LayeredButton;
import com.solbetor.finder.utils.VerifyFields;
import com.solbetor.finder.utils.cache.CacheManagement;

public class StateListDrawableUtils
{
	/**
	 * Each fetch runs on its own thread but is joined at once, so the caller blocks until both
	 * images are fetched one after the other. A missing URL yields a null thread and that state is
	 * simply not added, e.g. with no pressed URL only the wildcard entry exists.
	 */
	public static StateListDrawable retrieveDrawable(final WebViewDescription webViewDescription, final Activity activity)
	{
		final StateListDrawable webDrawableList = new StateListDrawable();

		Thread downloadThread = addDrawableToStateList(webViewDescription.getIconImageUrls().getPressed(), LayeredButton.PRESSED_ENABLED_STATE_SET, webDrawableList, activity);
		startThread(downloadThread);
		joinThread(downloadThread);

		downloadThread = addDrawableToStateList(webViewDescription.getIconImageUrls().getNormal(), StateSet.WILD_CARD, webDrawableList, activity);
		startThread(downloadThread);
		joinThread(downloadThread);

		return webDrawableList;
	}

	/**
	 * All-or-nothing: returns null unless the description exists, both URLs are set and both
	 * bitmaps are already in the cache.
	 */
	public static StateListDrawable retrieveCachedDrawable(WebViewDescription webViewDescription, ImageCache imageCache, Context context)
	{
		StateListDrawable webDrawableList = null;

		if (webViewDescription != null)
		{
			String normalImageUrl = webViewDescription.getIconImageUrls().getNormal();
			String pressedImageUrl = webViewDescription.getIconImageUrls().getPressed();

			if (!VerifyFields.isNull(normalImageUrl) && !VerifyFields.isNull(pressedImageUrl))
			{
				BitmapDrawable normalDrawable = imageCache.getDrawable(CacheManagement.getCachedUrlFileName(normalImageUrl), context);
				BitmapDrawable pressedDrawable = imageCache.getDrawable(CacheManagement.getCachedUrlFileName(pressedImageUrl), context);

				if (normalDrawable != null && pressedDrawable != null)
				{
					webDrawableList = new StateListDrawable();
					webDrawableList.addState(LayeredButton.PRESSED_ENABLED_STATE_SET, pressedDrawable);
					webDrawableList.addState(StateSet.WILD_CARD, normalDrawable);
				}
			}
		}

		return webDrawableList;
	}

	/**
	 * Returns null when there is nothing to fetch; startThread and joinThread treat null as a
	 * no-op.
	 */
	private static Thread addDrawableToStateList(final String url, final int[] stateSet, final StateListDrawable webDrawableList, final Activity activity)
	{
		if (VerifyFields.isNull(url) || webDrawableList == null || activity == null)
		{
			return null;
		}

		return new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// The URL is also passed as the cache file name.
				final Drawable drawable = WebDrawableUtils.retrieveDrawableByUrl(url, url, activity);
				if (drawable != null)
				{
					try
					{
						webDrawableList.addState(stateSet, drawable);
					}
					catch (NullPointerException e)
					{
					}
				}
			}
		});
	}

	private static void startThread(final Thread thread)
	{
		if (thread != null)
		{
			thread.start();
		}
	}

	private static void joinThread(final Thread thread)
	{
		if (thread != null)
		{
			try
			{
				thread.join();
			}
			catch (InterruptedException e)
			{
			}
		}
	}
}
