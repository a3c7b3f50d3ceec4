package com.solbetor.finder.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.solbetor.finder.exceptions.BlurException;

/**
 * Software blur: three passes of a horizontal and a vertical box blur, which together come close
 * to a Gaussian blur of the given radius.
 */
public class Blur {

	private static final int PASSES = 3;

	/**
	 * Returns a blurred copy of the bitmap; the source is left as it is. A radius below 1 returns
	 * an unblurred copy. A missing or recycled bitmap, or running out of memory, throws
	 * BlurException.
	 */
	public static Bitmap fastblur(Context context, Bitmap sentBitmap, int radius) throws BlurException {
		if (sentBitmap == null || sentBitmap.isRecycled()) {
			throw new BlurException();
		}
		try {
			// A mutable ARGB_8888 copy, so the pixels are 32-bit ints and the caller's bitmap is
			// not touched.
			Bitmap bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
			if (bitmap == null) {
				throw new BlurException();
			}
			if (radius < 1) {
				return bitmap;
			}
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			// Two full-size int arrays. A large bitmap can run out of memory here, which the catch
			// below turns into BlurException.
			int[] pixels = new int[width * height];
			int[] buffer = new int[width * height];
			bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

			// Each pass blurs rows into buffer, then columns back into pixels, so the result
			// always ends up in pixels.
			for (int pass = 0; pass < PASSES; pass++) {
				boxBlur(pixels, buffer, width, height, radius, true);
				boxBlur(buffer, pixels, width, height, radius, false);
			}

			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			return bitmap;
		} catch (OutOfMemoryError e) {
			throw new BlurException();
		}
	}

	/**
	 * One box blur along rows (horizontal) or columns, averaging each channel over 2 * radius + 1
	 * pixels with the edge pixels repeated past the border.
	 */
	private static void boxBlur(int[] in, int[] out, int width, int height, int radius, boolean horizontal) {
		int lines = horizontal ? height : width;
		int length = horizontal ? width : height;
		// For example, radius 2 averages 5 pixels.
		int window = radius * 2 + 1;

		for (int line = 0; line < lines; line++) {
			int a = 0, r = 0, g = 0, b = 0;
			// Fills the running sums with the window centred on position 0; positions below 0
			// repeat the first pixel.
			for (int i = -radius; i <= radius; i++) {
				int pixel = in[index(line, clamp(i, length), width, horizontal)];
				// The unsigned shift keeps alpha in 0-255; a signed shift would make alpha above
				// 127 negative.
				a += pixel >>> 24;
				r += (pixel >> 16) & 0xFF;
				g += (pixel >> 8) & 0xFF;
				b += pixel & 0xFF;
			}
			for (int i = 0; i < length; i++) {
				// Each channel sum is at most 255 * window, so after dividing every channel is
				// 0-255 and fits its byte.
				out[index(line, i, width, horizontal)] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);

				// Slides the window one step by dropping the pixel at i - radius and adding the
				// one at i + radius + 1, so each line costs the same whatever the radius.
				int leaving = in[index(line, clamp(i - radius, length), width, horizontal)];
				int entering = in[index(line, clamp(i + radius + 1, length), width, horizontal)];
				a += (entering >>> 24) - (leaving >>> 24);
				r += ((entering >> 16) & 0xFF) - ((leaving >> 16) & 0xFF);
				g += ((entering >> 8) & 0xFF) - ((leaving >> 8) & 0xFF);
				b += (entering & 0xFF) - (leaving & 0xFF);
			}
		}
	}

	private static int clamp(int position, int length) {
		return position < 0 ? 0 : position >= length ? length - 1 : position;
	}

	private static int index(int line, int position, int width, boolean horizontal) {
		return horizontal ? line * width + position : position * width + line;
	}
}
