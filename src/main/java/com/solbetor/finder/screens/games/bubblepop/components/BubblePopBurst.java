/*
 * Plays a frame sequence that is timed by the wall clock, not by how many times it is drawn. The
 * frame index is the time elapsed since construction divided by FRAME_TIME. For example, 250 ms
 * gives frame 2. Once the index passes the last frame, the burst removes itself from the array
 * that owns it.
 */
package com.solbetor.finder.screens.games.bubblepop.components;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.solbetor.finder.utils.PArray;

import java.util.Calendar;

public class BubblePopBurst {

	public static final int FRAME_TIME = 100;

	private final long initTime;
	private final Bitmap[] animationFrames;
	private final PArray parentArray;
	private final float[] pointArray;

	public BubblePopBurst(final float[] location, final Bitmap[] frames, final PArray parentArray) {
		pointArray = location;
		animationFrames = frames;
		this.parentArray = parentArray;
		initTime = Calendar.getInstance().getTime().getTime();
	}

	public void draw(final Canvas canvas, final Paint paint) {
		final int frameToDraw = (int) ((Calendar.getInstance().getTime().getTime() - initTime) / FRAME_TIME);
		if (frameToDraw < animationFrames.length) {
			try {
				canvas.drawBitmap(animationFrames[frameToDraw], pointArray[0], pointArray[1], paint);
			} catch (ArrayIndexOutOfBoundsException e) {
				// A bad index also ends the animation by removing this burst.
				parentArray.removeFast(parentArray.getPos(this));
			}
		} else {
			parentArray.removeFast(parentArray.getPos(this));
		}
	}

}
