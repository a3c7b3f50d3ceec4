package com.solbetor.finder.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Flattens drawable layers into one bitmap.
 */
public class LayeredUtils {

	/**
	 * Draws the layer over the base, stretched to the base's size, into a new bitmap of that size
	 * and returns it as a drawable; the base bitmap is not changed.
	 */
	public static BitmapDrawable addLayerToDrawable(BitmapDrawable base, Drawable layer, Resources resources) {
		Bitmap baseBitmap = base.getBitmap();
		// A new ARGB_8888 bitmap of the base's size, so the base is never drawn into and
		// transparency is kept.
		Bitmap layered = Bitmap.createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(layered);
		canvas.drawBitmap(baseBitmap, 0, 0, null);
		// setBounds changes the layer drawable itself, so it stays at this size after the call.
		layer.setBounds(0, 0, layered.getWidth(), layered.getHeight());
		layer.draw(canvas);
		return new BitmapDrawable(resources, layered);
	}
}
