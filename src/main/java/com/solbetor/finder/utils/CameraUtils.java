/*
 * Turns a picked gallery image or a just-taken camera photo into an upright, size-bounded Bitmap.
 * A gallery image is reached through the Intent's Uri. It is decoded from a file path taken from
 * the MediaStore DATA column, or otherwise through a read-only file descriptor, and its rotation
 * comes from the MediaStore ORIENTATION column. A camera photo is found by name in the external
 * storage root, rotated by its EXIF tag and then deleted. Both paths pass the decoded bitmap, its
 * rotation and a scale ratio to ImageUtils.rotateAndScaleBitmap.
 */
package com.solbetor.finder.utils;

import android.app.Activity;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;

public abstract class CameraUtils {

	/**
	 * Returns null when the Uri cannot be decoded into a bitmap. Otherwise the image is never
	 * scaled above its decoded size.
	 */
	public static Bitmap getPhotoChosenFromGallery(Intent data, int width, int height, Activity parent) {
		Uri selectedImageUri = data.getData();
		Bitmap bitmap = getBitmapFromUri(selectedImageUri, parent);
		Bitmap scaledBitmap = null;

		if (bitmap != null) {
			float scaledRatio = 1;
			int degrees = getImageRotationDegree(selectedImageUri, parent);
			
			// A quarter turn swaps the image's sides, so the target box is swapped too and the
			// ratio is measured against the bitmap as decoded, before rotation. For example, a
			// 400x300 request for a 90-degree image is checked as 300x400.
			if (degrees == 90 || degrees == 270) {
				int temp = width;
				width = height;
				height = temp;
			}

			// A zero or negative bound leaves the ratio at 1, which means no scaling.
			if (height > 0 && width > 0) {
				scaledRatio = ImageUtils.getScaledRatioMultiplierForBitmap(bitmap, width, height);
			}

			// Disabling scaling up
			if (scaledRatio > 1) {
				// A ratio of 2.5 becomes 1, while 0.4 is kept as it is.
				scaledRatio = 1;
			}

			scaledBitmap = ImageUtils.rotateAndScaleBitmap(bitmap, degrees, scaledRatio);
		}

		return scaledBitmap;
	}

	/**
	 * Scans only the top level of external storage for an exact name match and stops at the first
	 * hit. Returns null when no file matches.
	 */
	public static Bitmap getPhotoTakenFromCamera(String tempPhotoName, int width, int height) {
		Bitmap bitmap = null;
		
		File f = new File(Environment.getExternalStorageDirectory().toString());
		for (File temp : f.listFiles()) {
			if (temp.getName().equals(tempPhotoName)) {
				BitmapFactory.Options btmapOptions = new BitmapFactory.Options();
				bitmap = BitmapFactory.decodeFile(temp.getAbsolutePath(), btmapOptions);

				// The EXIF orientation is read from the file itself, so it must be read before the
				// file is deleted on the next line.
				int degrees = getImageRotationFromExif(temp);
				temp.delete();
				
				float scaledRatio = 1;
				// Here the ratio is used as returned, without the clamp at 1 that
				// getPhotoChosenFromGallery applies.
				if (height > 0 && width > 0) {
					scaledRatio = ImageUtils.getScaledRatioMultiplierForBitmap(bitmap, width, height);
				}

				bitmap = ImageUtils.rotateAndScaleBitmap(bitmap, degrees, scaledRatio);
				break;
			}
		}

		return bitmap;
	}
	
	/**
	 * Runs the CursorLoader query synchronously on the calling thread. Yields null when the result
	 * has no DATA column or no rows.
	 */
	public static String getPath (Uri  uri, Activity activity) {
		String[] proj = { MediaStore.Images.Media.DATA };
		CursorLoader loader = new CursorLoader(activity, uri, proj, null, null, null);
		Cursor cursor = loader.loadInBackground();
		int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
		String s = null;
		if (column_index >= 0 && cursor.moveToFirst()) {
			s = cursor.getString(column_index);
		}
		
		return s; 
	}
	
	/**
	 * Opens the Uri read-only through the ContentResolver. Returns null if a FileNotFoundException
	 * is thrown.
	 */
	public static FileDescriptor getFileDescriptor(Uri uri, Activity activity) {
		FileDescriptor fileDescriptor = null;
		try {
		    ParcelFileDescriptor parcelFileDescriptor = activity.getContentResolver().openFileDescriptor(uri, "r");
		    fileDescriptor = parcelFileDescriptor.getFileDescriptor();
		} catch (FileNotFoundException e) {
		    e.printStackTrace();
		} 
		
		return fileDescriptor;
	}

	/**
	 * Decodes from the file path when getPath finds one, and from a file descriptor when it
	 * returns null.
	 */
	public static Bitmap getBitmapFromUri(Uri uri, Activity activity) {
		String path = getPath(uri, activity);
		
		if (path == null) { 
			return ImageUtils.getBitmapFromFileDescriptor(getFileDescriptor(uri, activity));
		} else {
			return ImageUtils.getBitmapFromFile(getPath(uri, activity));
		}
	}

	/**
	 * Reads the ORIENTATION value of the first row, or returns 0 when the query returns no rows.
	 */
	public static int getImageRotationDegree(Uri selectedImage, Activity parent) {
		Cursor cursor = parent.getContentResolver().query(selectedImage, new String[] { MediaStore.Images.ImageColumns.ORIENTATION }, null, null, null);
		try {
			if (cursor.moveToFirst()) {
				return cursor.getInt(0);
			} else {
				return 0;
			}
		} finally {
			cursor.close();
		}
	}

	/**
	 * Maps the EXIF orientation tag to 90, 180 or 270 degrees. Normal, flipped or transposed
	 * values, and any IOException, yield 0.
	 */
	public static int getImageRotationFromExif(File tempPhotoFile) {
		int rotation = 0;
		
	    try {
	        ExifInterface exif = new ExifInterface(tempPhotoFile.getAbsolutePath());        
	        int rotationCode = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
	        
	        switch (rotationCode) {
	        	case ExifInterface.ORIENTATION_ROTATE_180:
	        		rotation = 180;
	        		break;
	        	case ExifInterface.ORIENTATION_ROTATE_270:
	        		rotation = 270;
	        		break;	        	
	        	case ExifInterface.ORIENTATION_ROTATE_90:
	        		rotation = 90;
	        		break;
	        }
	        
	    } catch (IOException e) {			
		}
	    
	    return rotation;      
	}
	
}
