/*
 * Network and URL helpers: connectivity checks, percent-encoding of URL text, and loading images
 * by URL through the application's image cache. hasNetworkConnection wraps isConnectedToAny so
 * that any failure reads as offline. encode sends characters outside its safe set to encodeString,
 * which percent-encodes their UTF-8 bytes. getBitmapFromUrl tries the ImageCache from
 * GBApplication first. On a miss it loads through BitmapCache and stores the result back into
 * ImageCache.
 */
package com.solbetor.finder.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.application.ImageCache;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;

public abstract class ConnectionUtils {

	/**
	 * A connected active network returns true at once. Otherwise the loop takes n as the count
	 * from getAllNetworkInfo, passes each index from 0 to n-1 to getNetworkInfo as a network type,
	 * and returns true on the first connected one.
	 */
	public static boolean isConnectedToAny(Context context) {
		boolean connected = false;
		ConnectivityManager conmgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (conmgr.getActiveNetworkInfo() != null
				&& conmgr.getActiveNetworkInfo().isConnected()) {
			connected = true;
		} else {
			for (int i = 0; i < conmgr.getAllNetworkInfo().length; i++) {
				if (conmgr.getNetworkInfo(i) != null
						&& conmgr.getNetworkInfo(i).isConnected()) {
					return true;
				}
			}
		}

		return connected;
	}
	
	/**
	 * Any exception from the connectivity check is logged and reported as false.
	 */
	public static boolean hasNetworkConnection(Context context) {
		boolean networkExists = false;
		
		try {
			networkExists = isConnectedToAny(context);
		} catch (Exception e) {
			LogUtils.e("TAG", "Couldn't check connection");
		}
		
		return networkExists;
	}
	
	/**
	 * After trimming, keeps ASCII letters, digits and the characters . - * _ / ~, turns spaces
	 * into %20, and percent-encodes everything else as UTF-8. For example, "a b/é" becomes
	 * "a%20b/%C3%A9".
	 */
	public final static String encode(String input) {
		input = input.trim();
		final int urllen = input.length();

		StringBuffer buf = new StringBuffer();

		for (int i = 0; i < urllen; ++i) {
			char c = input.charAt(i);

			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
					|| (c >= '0' && c <= '9') || (c == '.') || (c == '-')
					|| (c == '*') || (c == '_') || (c == '/') || (c == '~')) {

				buf.append(c);

			} else if ((c == ' ')) {
				buf.append("%20");
			} else if (Character.isHighSurrogate(c) && i + 1 < urllen
					&& Character.isLowSurrogate(input.charAt(i + 1))) {
				// A surrogate pair is encoded as one code point, so its four UTF-8 bytes come out
				// together, and i then skips the low half.
				buf.append(encodeString(input.substring(i, i + 2)));
				++i;
			} else {
				buf.append(encodeChar(c));
			}
		}

		return buf.toString();
	}

	private static String encodeChar(char c) {
		return encodeString(String.valueOf(c));
	}

	private static String encodeString(String s) {
		String encchar = "";
		// Masking with 0xFF turns Java's signed bytes into 0-255, then b/16 and b%16 give the two
		// hex digits. Byte -61 becomes 195, which splits into 12 and 3 and is written %C3.
		byte[] bytes = s.getBytes(Charset.forName("UTF-8"));
		for (int j = 0; j < bytes.length; j++) {
			int b = bytes[j] & 0xFF;
			encchar += "%";
			encchar += Integer.toHexString(b / 16).toUpperCase();
			encchar += Integer.toHexString(b % 16).toUpperCase();
		}

		return encchar;
	}
	
	/**
	 * The bitmap is passed to the BitmapDrawable constructor as it is, including a null from
	 * getBitmapFromUrl.
	 */
	@SuppressWarnings("deprecation")
	public static BitmapDrawable getImageFromUrl(String urlString, String cacheName, Context context) {
		BitmapDrawable bitmapDrawable;
		Bitmap bitmap = getBitmapFromUrl(urlString, cacheName, context);
		
		bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
		
		return bitmapDrawable;
	}
	
	/**
	 * Returns null when the URL is malformed or a NullPointerException occurs anywhere in the
	 * lookup.
	 */
	public static Bitmap getBitmapFromUrl(String urlString, String cacheName, Context context) {

		try {
			ImageCache imageCache = GBApplication.getInstance().getImageCache();
			Bitmap bitmap = imageCache.getBitmap(urlString, context);

			if (ImageUtils.isBitmapValid(bitmap)) {
				return bitmap;
			} else {
				try {
					// The URL object is built only to check the string's syntax. A
					// MalformedURLException skips both loading and caching.
					new URL(urlString);
					bitmap = BitmapCache.getInstance().loadAsync(urlString, cacheName, null, context);

					imageCache.putBitmapInCache(bitmap, urlString, false, context);
					return bitmap;
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		return null;
	}
}
