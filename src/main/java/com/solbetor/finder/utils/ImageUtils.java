/*
 * Decodes bitmaps from files, descriptors and resources, sizes StyledImageView background
 * drawables during measurement, and scales, rotates, stretches, recycles and Base64-encodes
 * bitmaps. The scaling, stretching and rotating methods return a new bitmap and recycle the input
 * whenever they change it, so callers must keep only the returned instance.
 * getScaledBitmapThatFitsScreen reads a resource's size with getBitmapDimensions. It then decodes
 * the resource with getScaledBitmapInSampleSize at a power-of-two sample before scaling it to the
 * target. The MeasureSpec helpers treat a size of 0 as no limit on that side.
 */
package com.solbetor.finder.utils;

import BradeVik.StyledImageView;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;

public abstract class ImageUtils {
	
	/**
	 * Uses default options, so the file decodes at full size. BitmapFactory returns null when the
	 * path cannot be decoded.
	 */
	public static Bitmap getBitmapFromFile(String pathName) {
		
		Bitmap bitmap = null;
		
		BitmapFactory.Options btmapOptions = new BitmapFactory.Options();
		
		bitmap = BitmapFactory.decodeFile(pathName, btmapOptions);
		
		return bitmap;
	}
	
	public static Bitmap getBitmapFromFileDescriptor(FileDescriptor fd){
		
		Bitmap bitmap = null;
		
		bitmap = BitmapFactory.decodeFileDescriptor(fd);
		
		return bitmap;
	}

	/**
	 * True when a positive measured width or height is smaller than the background drawable's
	 * intrinsic size, e.g. width 300 against intrinsic 600. A drawable without an intrinsic size
	 * reports -1 and is never scalable.
	 */
	public static boolean isImageScalable(StyledImageView imageView, int widthMeasureSpec, int heightMeasureSpec) {
		
		if (imageView == null) {
			return false;
		}
		
		boolean scalable = false;
		
		Drawable drawable = imageView.getBackground();
		
		if (drawable == null) {
			return scalable;
		}
		
		int availableWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		int availableHeight = View.MeasureSpec.getSize(heightMeasureSpec);
		int instrinsicWidth = drawable.getIntrinsicWidth();
		int instrinsicHeight = drawable.getIntrinsicHeight();
		
		
		if (availableHeight < 1 && availableWidth < 1) {
			return scalable;
		}
		
		if ((availableWidth > 0 && availableWidth < instrinsicWidth) || 
			(availableHeight > 0 && availableHeight < instrinsicHeight) ) {
			scalable = true;
		}

		return scalable;
		
	}
	
	/**
	 * Unlike isImageScalable, this needs a non-null imageView. The width limit wins when both
	 * apply: 300x0 against intrinsic 600x400 scales by 0.5 to 300x200, and 0x100 scales by 0.25 to
	 * 150x100. In every other case the available size itself is returned.
	 */
	public static Point getScaledImageDimensions(StyledImageView imageView, int widthMeasureSpec, int heightMeasureSpec) {
		
		Point drawableDimensions;
		
		Drawable drawable = imageView.getBackground();
		int availableWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		int availableHeight = View.MeasureSpec.getSize(heightMeasureSpec);
		
		if (drawable == null) {
			drawableDimensions = new Point (availableWidth, availableHeight);
			return drawableDimensions;
		}
		
		
		int instrinsicWidth = drawable.getIntrinsicWidth();
		int instrinsicHeight = drawable.getIntrinsicHeight();
		
		if (availableWidth > 0 && availableWidth < instrinsicWidth) { //Determine if we need to occupy the full width of the Device or a certain value
			double scaleValue = (double)availableWidth / instrinsicWidth;
			
			int scaledHeight = (int) Math.floor(instrinsicHeight * scaleValue);
			
			int scaledWidth = (int) Math.floor(instrinsicWidth * scaleValue);
			
			drawableDimensions = new Point (scaledWidth, scaledHeight);
			
		} else if (availableHeight > 0 && availableHeight < instrinsicHeight) { // Determine if the Height Budget can't encompass the aspect Scaled Height
			double scaleValue = (double)availableHeight / instrinsicHeight;
			
			int scaledHeight = (int) Math.floor(instrinsicHeight * scaleValue);
			
			int scaledWidth = (int) Math.floor(instrinsicWidth * scaleValue);
			
			drawableDimensions = new Point (scaledWidth, scaledHeight);
			
		} else {
			drawableDimensions = new Point (availableWidth, availableHeight);
		}
		
		return drawableDimensions;
	}
	
	public static void recycleBitmap(Bitmap bitmap) {
		
		if (isBitmapValid(bitmap)) {
			bitmap.recycle();
		}
		
	}
	
	/**
	 * Recycles the bitmap held by a BitmapDrawable, so anything still drawing that drawable must
	 * stop using it. Other drawable types are ignored.
	 */
	public static void recycleDrawable(Drawable drawable) {
		
		if (drawable == null || !(drawable instanceof BitmapDrawable)) {
			return;
		}

		Bitmap bitmap= ((BitmapDrawable) drawable).getBitmap();

		recycleBitmap(bitmap);
		
	}
	
	public static boolean isBitmapValid(Bitmap bitmap){

		return (bitmap != null && !bitmap.isRecycled());
	}

	/**
	 * A resource no wider than screenWidth decodes at full size, and screenHeight is ignored.
	 * Example with 3000x1800 and width 1000: the ratio is 3, and 1800/3 = 600 goes through
	 * setMinimumValue with screenHeight. The exponent truncates log2(3), about 1.58, to 1, so
	 * decoding runs at half size before the exact scale.
	 */
	public static Bitmap getScaledBitmapThatFitsScreen(
			int screenWidth, int screenHeight,
			int resourceId, Resources resources) {

		Point bitmapDimensions = getBitmapDimensions(resourceId,
				resources);

		Bitmap endResultBitmap;
		if (bitmapDimensions.x <= screenWidth) {
			endResultBitmap = BitmapFactory.decodeResource(resources,
					resourceId);
			
			return endResultBitmap;
		}
		
		double scalingRatio = (double) bitmapDimensions.x / screenWidth;
		
		screenHeight = PrimitivesUtils.setMinimumValue(
				(int) (bitmapDimensions.y / scalingRatio), screenHeight);
		
		// The sample size is used as a power of two below, so it is the base-2 log of the ratio;
		// ratio 4 decodes at 1/4 before scaling to the target size.
		int sampleSize = (int) (Math.log(scalingRatio) / Math.log(2));
		
		try {

			endResultBitmap = getScaledBitmapInSampleSize(screenWidth,
					screenHeight, sampleSize, resourceId, resources);
			
		} catch (OutOfMemoryError e) {
			// Frees what it can before the retry. A second OutOfMemoryError is not caught and
			// reaches the caller.
			System.gc();
			// Retry with the next larger sample size
			endResultBitmap = getScaledBitmapInSampleSize(screenWidth,
					screenHeight, sampleSize + 1, resourceId, resources);
		}

		return endResultBitmap;
	}

	/**
	 * With inJustDecodeBounds only the header is read and no pixels are allocated. The returned
	 * bitmap is normally null, so the recycle does nothing, and outWidth and outHeight carry the
	 * size.
	 */
	public static Point getBitmapDimensions(int resourceId,
			Resources resources) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeResource(
				resources, resourceId, options);
		
		ImageUtils.recycleBitmap(bitmap);

		return new Point(options.outWidth, options.outHeight);
	}

	/**
	 * sampleSize is an exponent: 0 decodes at full size and 2 at a quarter of each side. The
	 * decoded image is then scaled to exactly screenWidth by scaledHeight, and the intermediate is
	 * recycled.
	 */
	public static Bitmap getScaledBitmapInSampleSize(
			int screenWidth, int scaledHeight, int sampleSize,
			int resourceId, Resources resources) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = (int) Math.pow(2, sampleSize);

		// Decode a mutable instance of the Bitmap.
		options.inMutable = true;
		Bitmap imageBitmap = BitmapFactory.decodeResource(
				resources, resourceId, options);
		Bitmap endResultBitmap = Bitmap.createScaledBitmap(imageBitmap,
				screenWidth, scaledHeight, true);
		
		ImageUtils.recycleBitmap(imageBitmap);

		return endResultBitmap;
	}
	
	/**
	 * Takes the smaller ratio so the whole bitmap fits both limits. For example, 1000x500 on
	 * 500x500 gives min(0.5, 1.0) = 0.5. A null bitmap gives 1.
	 */
	public static float getScaledRatioMultiplierForBitmap(Bitmap bitmap, int screenWidth, int screenHeight) {
		
		float scaleInMemory = 0;
	
		if (bitmap == null) {
			scaleInMemory = 1;
			return scaleInMemory;
		}
		
		double bitmapWidth = bitmap.getWidth() * 1.0f;
		double bitmapHeigh= bitmap.getHeight() * 1.0f;
		
		double appropriateScalingRatioWidth = (double)screenWidth / bitmapWidth;
		double appropriateScalingRatioHeight = (double)screenHeight / bitmapHeigh;
		
		scaleInMemory = (float) Math.min(appropriateScalingRatioWidth, appropriateScalingRatioHeight);
		
		return scaleInMemory;
		
	}
	
	/**
	 * bitmap must be non-null; a 1000-wide bitmap with screenWidth 250 gives 0.25.
	 */
	public static double getScaledWidthRatioMultiplierForBitmap(Bitmap bitmap, int screenWidth) {

		return ((double)screenWidth / bitmap.getWidth());
		
	}
	
	/**
	 * Divides by the longer side, so 800x400 with screenHeight 200 gives 200/800 = 0.25, not
	 * 200/400. Equal sides use the height.
	 */
	public static double getScaledHeightRatioMultiplierForBitmap(Bitmap bitmap, int screenHeight) {
		
		if (bitmap.getWidth() > bitmap.getHeight()) {
			
			return ((double)screenHeight / (bitmap.getWidth()));
			
		}
		
		return ((double)screenHeight / (bitmap.getHeight()));
		
	}
	
	/**
	 * A ratio of zero or less, or exactly 1.0, returns the input. SCALE_DOWN acts only below 1.0,
	 * SCALE_UP only above it, and ALWAYS_SCALE on both sides. A mismatch or a null type returns
	 * the input untouched and unrecycled.
	 */
	public static Bitmap getScaledBitmap(Bitmap bitmap, double scalingRatio,
			AspectScaleType aspectScaleType) {

		if (scalingRatio <= 0 || scalingRatio == 1.0) {

			return bitmap;
		}

		if (aspectScaleType == AspectScaleType.SCALE_DOWN && scalingRatio < 1.0) {
			return getScaledBitmap(bitmap, scalingRatio);
		} else if (aspectScaleType == AspectScaleType.SCALE_UP
				&& scalingRatio > 1.0) {
			return getScaledBitmap(bitmap, scalingRatio);
		} else if (aspectScaleType == AspectScaleType.ALWAYS_SCALE) {
			return getScaledBitmap(bitmap, scalingRatio);
		}

		return bitmap;
	}

	/**
	 * Copies the source as mutable and scales the copy to exactly newWidth by newHeight, ignoring
	 * aspect ratio. It then recycles currentBitmap.
	 */
	public static Bitmap getStretchedBitmap(Bitmap currentBitmap, int newWidth,
			int newHeight) {
		
		Bitmap  endResultBitmap = Bitmap.createScaledBitmap(currentBitmap.copy(currentBitmap.getConfig(), true), newWidth, newHeight, true);
	
		recycleBitmap(currentBitmap);
		
		return endResultBitmap;
		
	}
	
	/**
	 * Each side is truncated and kept at least 1 pixel; the source is recycled unless it is returned.
	 */
	private static Bitmap getScaledBitmap(Bitmap bitmap, double scalingRatio) {

		double bitmapHeight = bitmap.getHeight();
		double bitmapWidth = bitmap.getWidth();

		// For example, a 5-pixel side at 0.1 gives 0.5, which truncates to 0 before the minimum
		// lifts it to 1.
		int scaledWidth = (int) (bitmapWidth * scalingRatio);
		int scaledHeight = (int) (bitmapHeight * scalingRatio);

		scaledWidth = PrimitivesUtils.setMinimumValue(scaledWidth, 1);
		scaledHeight = PrimitivesUtils.setMinimumValue(scaledHeight, 1);

		Bitmap endResultBitmap = Bitmap.createScaledBitmap(bitmap,
				scaledWidth, scaledHeight, true);
		
		// createScaledBitmap hands back the source itself when the size is unchanged, so recycling
		// the source then would destroy the result.
		if (endResultBitmap != bitmap) {
			recycleBitmap(bitmap);
		}
		
		return endResultBitmap;
	}
	
	/**
	 * Reads only the size bits and ignores the mode, so any spec whose size is 0 gives false.
	 */
	public static boolean isViewScalableByWidth(int widthMeasureSpec) {
		
		boolean scalable = View.MeasureSpec.getSize(widthMeasureSpec) > 0;

		return scalable;
	}

	/**
	 * Rotation is applied first, then scaling, and createBitmap fits the output to the transformed
	 * bounds. So 90 degrees on 400x200 with scale 0.5 yields 100x200. The input is recycled
	 * whenever a new bitmap is made.
	 */
	public static Bitmap rotateAndScaleBitmap(Bitmap bitmap, int rotation, float scale) {

		if (bitmap == null || (rotation == 0 && scale == 1.0f)) {

			return bitmap;
		}

		Matrix matrix = new Matrix();
		matrix.postRotate(rotation);
		matrix.postScale(scale, scale);
		Bitmap endResultBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);

		recycleBitmap(bitmap);

		return endResultBitmap;
	}
	
	/**
	 * Compresses as JPEG at quality 100, so transparency is lost. A null bitmap gives an empty
	 * string.
	 */
	public static String convertBitmapToBase64(Bitmap bitmap) {
		
		String bitMapString;
		if (bitmap == null) {
			bitMapString = "";
		} else {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			bitMapString = Base64.encodeToString(baos.toByteArray(), false);	
		}

		return bitMapString;
	}
	
	/**
	 * Acts only for 0 < sampleSize < 1 and otherwise returns the input. For example, 0.5 turns
	 * 800x600 into 400x300 and recycles the original.
	 */
	public static Bitmap scaleDownBitmap(Bitmap bitmap, double sampleSize) {
		
		if (bitmap == null) {
			return bitmap;
		}

		double bitmapHeight = bitmap.getHeight();
		double bitmapWidth = bitmap.getWidth();

		if (!(sampleSize > 0 && sampleSize < 1.0)) {
			
			return bitmap;
		}
		
		Bitmap returnBitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmapWidth * sampleSize), (int) (bitmapHeight * sampleSize), true);
		
		recycleBitmap(bitmap);
		
		return returnBitmap;
	}
	
	/**
	 * Sets the density of the passed in Drawable Instance..
	 */
	public static BitmapDrawable setDensityOnDrawable(Drawable drawable, Context context) {

		if (drawable == null) {
			return null;
		}
		
		// The cast makes BitmapDrawable a precondition; any other drawable type throws
		// ClassCastException.
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		// 160 is Android's baseline mdpi density. The bitmap is changed in place, so the original
		// drawable also sees the new density.
		bitmap.setDensity(160);

		return new BitmapDrawable(context.getResources(), bitmap);
	}
	
	/**
	 * Chooses which scaling directions the public getScaledBitmap applies.
	 */
	public enum AspectScaleType {
		SCALE_DOWN, SCALE_UP, ALWAYS_SCALE
	}
	
}
