package com.solbetor.finder.utils;

import java.io.Closeable;
import java.io.IOException;

public class StreamUtils {

	/**
	 * Closes the stream, ignoring a null stream and any error from closing it.
	 */
	public static void closeStream(Closeable stream) {
		if (stream != null) {
			try {
				// A failed close is logged and swallowed, so this can be called from finally
				// blocks.
				stream.close();
			} catch (IOException e) {
				LogUtils.e("StreamUtils", "Couldn't close stream", e);
			}
		}
	}
}
