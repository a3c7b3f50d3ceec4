/*
 * Static helpers for screens: restoring the user profile from saved state, applying background,
 * header and start-screen images from ImagesManager, removing old preference keys, and checking
 * email syntax. The view helpers skip their work when the target view is not in the activity's
 * layout.
 */
package com.norsarel.conveniencego.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.ImageView;

import com.norsarel.conveniencego.CongoUserProfile;
import com.norsarel.conveniencego.CongoUserProfileImpl;
import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.model.ImagesManager;
import com.norsarel.conveniencego.profile.managers.PaymentManager;
import com.norsarel.conveniencego.profile.managers.RewardManager;

public class SDKUtils
{
	private static final String TAG = SDKUtils.class.getSimpleName();

	public static void setBuildImage(Activity activity)
	{

	}

	/**
	 * Returns true when no profile is required or one was restored from the bundle. Returns false
	 * only when a profile is required and the bundle lacks it.
	 */
	public static boolean loadUser(Bundle savedInstanceState) {
		CongoContext congoContext = CongoContext.getInstance();
		if (congoContext.getCongoConfig().isUserProfileRequired()) {
			if(savedInstanceState != null && savedInstanceState.containsKey("Congo Profile")) {
				CongoUserProfile userProfile = (CongoUserProfile) savedInstanceState.get("Congo Profile");
				// The saved object must be a CongoUserProfileImpl, or this cast throws
				// ClassCastException.
				congoContext.setCongoProfile((CongoUserProfileImpl) userProfile);
				// Both managers are released only after the restored profile is set in the
				// context.
				PaymentManager.release();
				RewardManager.release();
			}else{
				return false;
			}
		}
		return true;

	}

	public static void setBackground(Activity activity)
	{
		SDKUtils.setBuildImage(activity);

		View backgroundLayout = activity.findViewById(R.id.congo_background_layout);
		if(backgroundLayout != null)
		{
			ImagesManager imanager= ImagesManager.getInstance(activity);
			Drawable background =imanager.getBackground();
			// Falls back from the custom background to the default one, then to plain black if
			// neither exists.
			if(background == null)
			{
				background = imanager.getDefaultBackground();
			}

			
			if(background != null)
			{
				backgroundLayout.setBackgroundDrawable(background);
			}
			else
			{
				backgroundLayout.setBackgroundColor(Color.BLACK);
			}
		}
	}


	public static void setHeader(Activity activity)
	{
		View headerLayout = activity.findViewById(R.id.congo_header_layout);
		if(headerLayout != null)
		{
			ImagesManager imanager = ImagesManager.getInstance(activity);
			Drawable background =imanager.getHeader();
			if(background != null)
			{
				int displayWidth = (int) activity.getResources().getDisplayMetrics().widthPixels;
				// Keeps the header's aspect ratio at full display width. For example, a 640x100
				// drawable on a 1080 px display gives 100*1080/640 = 168, truncated from 168.75.
				// Multiplying first avoids losing precision, and an intrinsic width of 0 would
				// throw ArithmeticException.
				int displayHeight = background.getIntrinsicHeight() * displayWidth / background.getIntrinsicWidth();
				// Changes the view's existing layout params in place instead of setting new ones.
				headerLayout.getLayoutParams().width  = displayWidth;
				headerLayout.getLayoutParams().height  = displayHeight;
				headerLayout.setBackgroundDrawable(background);
			}
		}
	}


	public static void setActivityStartScreen(Activity activity,int id) 
	{
		ImageView imageView = (ImageView) activity.findViewById(id);
		Drawable mainScreen = ImagesManager.getInstance(activity).getStartScreen();
		// Does nothing if either the view with this id or the start-screen image is missing.
		if(mainScreen != null&&imageView!=null)
		{
			imageView.setImageDrawable(mainScreen);

		}
	}

	public static void cleanOldFiles(Context context) {
		// Mode 0 is Context.MODE_PRIVATE. The file name comes from the shared CongoContext.
		SharedPreferences settings = context.getSharedPreferences(CongoContext.getInstance().getSharedPreferencesName(), 0);
		if(settings != null) {
			// Each key is removed with its own synchronous commit, and only when present.
			if(settings.contains("payment_method")) {
				settings.edit().remove("payment_method").commit();
			}
			if(settings.contains("ach_account_number")) {
				settings.edit().remove("ach_account_number").commit();
			}
			if(settings.contains("payment_type")) {
				settings.edit().remove("payment_type").commit();
			}
		}

	}

	public static boolean validateEmailAddress(String email) {
		// Null returns false; otherwise the whole string must match Android's built-in email
		// pattern.
		if(email == null)
			return false;
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

}
