/*
 * Works out the size at which to draw a scalable image so it fits the current screen. It reads the
 * display size in pixels, using whichever call the running API level supports. It then subtracts
 * fixed margins according to the orientation. The result is returned in a small mutable ImageSize
 * holder.
 */
package com.norsarel.conveniencego.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

public class ImageUtil {
    private static final String TAG = ImageUtil.class.getSimpleName();

    @TargetApi(13)
    public static class ImageSize {
        private int width;
        private int height;
        public int getImageWidth() {
            return this.width;
        }
        public int getImageHeight() {
            return this.height;
        }
        public void setImageWidth(int width) {
            this.width = width;
        }
        public void setImageHeight(int height) {
            this.height = height;
        }
    }

    /** getImageSize
     * 
     * Return the width and height to use on a scalable image.
     */
    @SuppressLint("NewApi")
    public static ImageSize getImageSize(Context context) {
        // Stays null when no Context is given, so callers must check the result before reading it.
        ImageSize size = null;
        if( context != null ) {
            size = new ImageSize();
            Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            int orientation = context.getResources().getConfiguration().orientation;

			int width,height;
			// Display.getSize exists only from API 13. Older versions fall back to the deprecated
			// getWidth and getHeight, which give the same pixel sizes.
			if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
				width = display.getWidth();  // deprecated
				height = display.getHeight();  // deprecated
			} else {
				Point displaySize = new Point();
				display.getSize(displaySize); // only supported on API 13 and higher
				width = displaySize.x;
				height = displaySize.y;
			}

            // In portrait the image takes half the height, less 100 px. For example, a 1080x1920
            // display gives 1070x860. In landscape, 1920x1080 gives 1900x1060.
            if( Configuration.ORIENTATION_PORTRAIT == orientation ) {
                Log.i(TAG,"width= " + width + " height=" + height + " orientation portrait");
                size.setImageWidth(width - 10);
                size.setImageHeight(height/2 - 100);
            } else if( Configuration.ORIENTATION_LANDSCAPE == orientation ) {
                Log.i(TAG,"width= " + width + " height=" + height + " orientation landscape");
                size.setImageWidth(width - 20);
                size.setImageHeight(height - 20);
            }
        }
        // If the orientation is neither portrait nor landscape, neither setter runs, so both
        // dimensions stay 0.
        return size;
    }
}
