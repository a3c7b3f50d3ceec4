/*
 * Picks the main screen's grid column count: 1 when the stretch-button setting is 3, otherwise 2
 * in portrait or with fewer than five items, else 3; landscape with six items gives 3.
 */
package com.solbetor.finder.utils;

import android.content.Context;
import android.content.res.Configuration;

import com.solbetor.finder.application.GBApplication;

public abstract class MainScreenUtility {

	public static int getNumberOfColumnsInGrid(int listSize, Context context) {
		GBApplication mGBApplication = GBApplication.getInstance();
		int columns = 1;
		if (mGBApplication.getAppSettings().getMainScreenStretchButton() != 3) {
			if (DisplayUtils.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT || listSize < 5) {
				columns = 2;
			} else {
				columns = 3;
			}
		} else {
			columns = 1;
		}
		return columns;
	}
}
