/*
 * Measures the screen and window, and sets window brightness. Most size helpers use
 * Display.getSize or DisplayMetrics. getSize(Display) instead prefers the real full-panel size:
 * getRealMetrics on API 17+, reflection on API 14-16, and the plain size otherwise. getHeight
 * caches the top inset in the static topHeight on first use and subtracts it from the full height.
 * Several getters return 0 or "Unknown" rather than throw when a NullPointerException occurs while
 * reading the display.
 */
package com.solbetor.finder.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class DisplayUtils {

	/**
	 * Top inset cached across all calls and activities. It stays 0 until getHeight measures a
	 * positive value.
	 */
	private static int topHeight = 0;
	
	/**
	 * Uses Display.getSize, which can be smaller than the physical panel that getSize(Display)
	 * reports.
	 */
	public static int getFullHeight(Activity activity) { 
		try { 
			Display display = activity.getWindowManager().getDefaultDisplay(); 
			Point size = new Point();
			display.getSize(size);
			return size.y;
		} catch (NullPointerException e) { 
		} 
		return 0; 
	} 

	public static int getFullWidth(Activity activity) { 
		try { 
			Display display = activity.getWindowManager().getDefaultDisplay(); 
			Point size = new Point();
			display.getSize(size);
			return size.x;
		} catch (NullPointerException e) { 
		} 
		return 0; 
	} 
	
	/**
	 * Formats the real size as width x height, for example "1080 x 1920", or returns "Unknown" on
	 * a NullPointerException.
	 */
	public static String getResolution(Activity activity) {
		
		String resolution = "Unknown";
		
		try {
			Display display = activity.getWindowManager().getDefaultDisplay(); 
			Point displaySize = DisplayUtils.getSize(display);
			int width = displaySize.x;
			int height = displaySize.y;
			
			resolution = "" + width + " x " + height;	
		} catch (NullPointerException e) {
			
		}
		
		return resolution;
	}
	
	public static int getHeight(Activity activity) {
        // The inset is measured again on every call while the cache is still zero or negative, so
        // a 0 result is retried.
        if (topHeight <= 0) {
        	Rect rect = new Rect();
			Window win = activity.getWindow();
			win.getDecorView().getWindowVisibleDisplayFrame(rect);

			// statusBarHeight
			int statusBarHeight = rect.top;
			int contentViewTop = win.findViewById(Window.ID_ANDROID_CONTENT).getTop();

			// Takes the larger of the visible frame's top and the content view's top. For example,
			// a full height of 1920 with a top of 63 gives 1857.
			topHeight = Math.max(contentViewTop, statusBarHeight);
        }
		
		return getFullHeight(activity) - topHeight;
	}
	
	public static int getWidth(Activity activity) { 
		try { 
			Display display = activity.getWindowManager().getDefaultDisplay(); 
			Point size = new Point();
			display.getSize(size);
			return size.x;
		} catch (NullPointerException e) { 
		} 
		return 0; 
	} 

	/**
	 * The height excludes the status bar height from getStatusBarHeight; the width is unchanged.
	 */
	public static Point getDimensions(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		
		size.y -= getStatusBarHeight(context);
		return size;
	}
	
	public static int getStatusBarHeight(Context context) { 
		  int result = 0;
		  // Looks up the platform's status_bar_height dimension by name. getIdentifier returns 0
		  // when it is absent, which leaves the result at 0.
		  int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		  if (resourceId > 0) {
		      result = context.getResources().getDimensionPixelSize(resourceId);
		  } 
		  return result;
	} 
	
	public static int getSmallerWidth(Activity activity) {
	    Display display = activity.getWindowManager().getDefaultDisplay();
	    Point size = new Point();
		display.getSize(size);
		
	    // Returns the shorter side regardless of orientation, so 1080x1920 and 1920x1080 both give
	    // 1080.
	    return Math.min(size.y, size.x);
	}
	
	public static int getTop(Activity activity) {
		int top = 0;
		
		try {
			top = activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
		} catch (Exception e) {}
		
		return top;
	}
	
	public static boolean autorotates(Context context){
		try {
			// True only when the accelerometer rotation setting is exactly 1. A missing setting
			// gives false.
			return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 1;
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}
	
    public static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        //noinspection deprecation
        return pm.isScreenOn();
    }
	
	public static int getDisplayType(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// A density below 1 gives 3, exactly 1 gives 4, and anything higher gives 5. For example,
		// 0.75 gives 3 and 2.0 gives 5.
		int result = 5;
		if(metrics.density < 1) {
			result = 3;
		} else if(metrics.density == 1) {
			result = 4;
		}

		return result;
	}
	
	public static int getDisplayWidth(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.widthPixels;
	}
	
	public static int getDisplayHeight(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.heightPixels;
	}
	
	public static boolean isScreenUnlocked(Context context) {
		KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		return !km.inKeyguardRestrictedInputMode();
	}
	
	public static int getOrientation(Context context) {
		// Falls back to 1, the value of Configuration.ORIENTATION_PORTRAIT, when the context, its
		// resources or its configuration is null.
		int orientation = 1;

		if (context != null && context.getResources() != null && context.getResources().getConfiguration() != null) {
			orientation = context.getResources().getConfiguration().orientation;
		}

		return orientation;
	}
	
	public static void setMaxBrightness(Activity activity) {
		setBrightness(1.0f, activity);
	}


	public static void setBrightness(float brightness, Activity activity) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();

		// Attributes are written back only when the value changes, so repeated calls with the same
		// brightness skip setAttributes.
		if (lp.screenBrightness != brightness) {
			lp.screenBrightness = brightness;
			activity.getWindow().setAttributes(lp);
		}
	}
	
	public static String getNamedDensity(Context context) {
		String named = "";

		int densityDpi = context.getResources().getDisplayMetrics().densityDpi;

		// Each bucket takes every value up to its bound, so 213 maps to hdpi and 640 maps to
		// xxxhdpi.
		if (densityDpi <= 120) {
			named = "ldpi";
		} else if (densityDpi <= 160) {
			named = "mdpi";
		} else if (densityDpi <= 240) {
			named = "hdpi";
		} else if (densityDpi <= 320) {
			named = "xhdpi";
		} else if (densityDpi <= 480) {
			named = "xxhdpi";
		} else {
			named = "xxxhdpi";
		}

		return named;
	}
	
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
    public static Point getSize(Display display) {
        Point point;
        // Tries the most complete size source first. If reflection fails on API 14-16, control
        // falls through to the plain size below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Display#getRealMetrics API 17+
            point = new Point();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getRealMetrics(metrics);
            point.x = metrics.widthPixels;
            point.y = metrics.heightPixels;
            return point;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // undocumented methods
            point = getRealSize(display);
            if (point != null) {
                return point;
            }
        }

        point = new Point();
        // Display.getSize exists from API 13. Older levels read the deprecated width and height
        // getters instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            // Display#getSize API 13+
            display.getSize(point);
        } else {
            // Display old API
            point.x = display.getWidth();
            point.y = display.getHeight();
        }

        return point;
    }
	
	/**
	 * Calls getRawWidth and getRawHeight by reflection. Any Throwable, such as a missing method,
	 * returns null so that getSize falls back.
	 */
	public static Point getRealSize(Display display) {
        Point point = new Point();

        try {
            Method mGetRawH = Display.class.getMethod("getRawHeight");
            Method mGetRawW = Display.class.getMethod("getRawWidth");
            point.x = (Integer) mGetRawW.invoke(display);
            point.y = (Integer) mGetRawH.invoke(display);
            return point;
        } catch (Throwable ignored) {
        }

        return null;
    }
}
