/*
 * Locates and manages the on-disk image cache directory and ties its validity to the app version
 * code. isCacheExpired compares the version stored in GBPreferenceManager with the current version
 * code. clearCache empties the directory and the ImageCache disk cache, then stores the current
 * version, so isCacheExpired reports false until the app version changes. The name helpers turn
 * URLs or names into file names, and the stream helpers open files inside getCacheDirectory and
 * return null rather than throwing.
 */
package com.solbetor.finder.utils.cache;

import android.content.Context;
import android.os.Environment;

import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.application.ImageCache;
import com.solbetor.finder.utils.DeviceUtils;
import com.solbetor.finder.utils.FileUtils;
import com.solbetor.finder.utils.StringUtils;
import com.solbetor.finder.utils.VerifyFields;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.apache.commons.io.FilenameUtils;

public class CacheManagement
{
	/**
	 * Any difference counts as expired, so a lower version code triggers it just as a higher one
	 * does.
	 */
	public static boolean isCacheExpired(final GBPreferenceManager preferenceManager)
	{
		final int currentImageCacheVersion = getImageCacheVersion();
		return (preferenceManager.getImageCacheVersion() != currentImageCacheVersion);
	}

	private static int getImageCacheVersion()
	{
		return DeviceUtils.getAppVersionCode(GBApplication.getInstance());
	}

	public static void clearCache(final Context context, final GBPreferenceManager preferenceManager)
	{
		final File imageDirectory = getCacheDirectory(context);
		if (imageDirectory.exists())
		{
			FileUtils.cleanDirectory(imageDirectory);
		}

		ImageCache.clearDiskCache(context);
		setImageCacheVersion(preferenceManager);
	}

	public static void setImageCacheVersion(final GBPreferenceManager preferenceManager)
	{
		preferenceManager.setImageCacheVersion(getImageCacheVersion());
	}

	public static String getCachedUrlFileName(final String url)
	{
		if (!VerifyFields.isNull(url))
		{
			final GBPreferenceManager preferenceManager = new GBPreferenceManager(GBApplication.getInstance());
			final String saveName = FilenameUtils.getName(url);
			return preferenceManager.getImageCacheKeyPrefix() + StringUtils.stripNonAlphanumericCharacters(saveName);
		}

		return url;
	}

	/**
	 * Never returns null: a missing name becomes an empty string.
	 */
	public static String getCachedFileName(final String name)
	{
		final String finalName;
		if (VerifyFields.isNull(name))
		{
			finalName = "";
		}
		else
		{
			finalName = StringUtils.stripNonAlphanumericCharacters(name);
		}

		return finalName;
	}

	public static String getFilePath(final Context context, final String fileName)
	{
		final String filePath;

		if (VerifyFields.isNull(fileName))
		{
			filePath = "";
		}
		else
		{
			filePath = getCacheDirectory(context) + "/" + fileName;
		}

		return filePath;
	}

	/**
	 * Uses Android/data/<package> under external storage when FileUtils reports an SD card,
	 * otherwise the app's internal cache dir; getFilePath, clearCache and both stream helpers
	 * resolve against this.
	 */
	public static File getCacheDirectory(final Context context)
	{
		final File cacheDirectory;
		if (FileUtils.isSDCardAvailable())
		{
			cacheDirectory = new File(Environment.getExternalStorageDirectory(), "Android/data/" + context.getApplicationContext().getPackageName());
		}
		else
		{
			cacheDirectory = context.getApplicationContext().getCacheDir();
		}

		return cacheDirectory;
	}

	/**
	 * Creates the directory on demand; returns null if the file cannot be opened, and the caller
	 * must close a non-null stream.
	 */
	public static FileOutputStream getCacheDirectoryOutputStream(final String name, final Context context)
	{
		final File imageDirectory = getCacheDirectory(context);

		if (!imageDirectory.exists())
		{
			imageDirectory.mkdirs();
		}

		FileOutputStream outputStream = null;
		try
		{
			final File file = getFile(imageDirectory, name);
			outputStream = new FileOutputStream(file);
		} catch (final Exception e)
		{
		}

		return outputStream;
	}

	/**
	 * Returns null without creating anything when the directory is missing or the file cannot be
	 * opened.
	 */
	public static FileInputStream getCacheDirectoryInputStream(final String name, final Context context)
	{

		final File imageDirectory = getCacheDirectory(context);

		FileInputStream inputStream = null;
		if (!imageDirectory.exists())
		{
			return inputStream;
		}

		try
		{
			final File file = getFile(imageDirectory, name);
			inputStream = new FileInputStream(file);
		} catch (final Exception e)
		{
		}
		return inputStream;

	}

	private static File getFile(final File imageDirectory, final String name)
	{
		return new File(imageDirectory, name);
	}

}
