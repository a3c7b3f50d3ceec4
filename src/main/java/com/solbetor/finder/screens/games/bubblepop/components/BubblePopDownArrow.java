package com.solbetor.finder.screens.games.bubblepop.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.solbetor.finder.R;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.screens.StandardInterface;
import com.solbetor.finder.utils.ImageUtils;

/**
 * Bobbing arrow with an outlined message above it, pointing down at the cloud.
 */
public class BubblePopDownArrow
{
	// position the bottom of the arrow at this number of dps above the cloud
	private static final int DEST_Y = 30;
	// # of dps to font sizes for text
	private static final int MESSAGE_FONT_SIZE = 23;
	// # of dps to stroke widths
	private static final int MESSAGE_STROKE_WIDTH = 2;
	// # of frames to move down then back up
	private final int animationMaxFrames = 8;
	/**
	 * Starts at frame 0 with direction -1, so the first step bounces straight back to moving down.
	 */
	private int animationFrames = 0;
	// positive to move down, negative to move up
	private int direction = -1;

	private float initY;
	private float yPos;
	private float messageY;
	private float messageWidth;
	private final float density;
	private Bitmap arrow;
	private Paint messagePaint;
	private final GBApplication application = GBApplication.getInstance();

	public BubblePopDownArrow(float density, float cloudTop, Context ctx)
	{
		this.density = density;

		createArrowBitmap(ctx);
		resetArrow(cloudTop);
	}

	private void createArrowBitmap(Context ctx)
	{
		arrow = ((StandardInterface) ctx).decodeResource(ctx.getResources(), R.drawable.gm_pb_arrow_down, true);
	}

	public void drawThis(Canvas canvas)
	{
		drawArrow(canvas);
		drawMessageAboveArrow(canvas);
	}

	private void drawArrow(Canvas canvas)
	{
		// horizontally center in canvas
		float xPos = (float) ((canvas.getWidth() - arrow.getWidth()) / 2.0);

		// reload the bitmap if it is no longer valid
		if (!ImageUtils.isBitmapValid(arrow))
		{
			// Uses the application context here, which must implement StandardInterface for the
			// cast in createArrowBitmap.
			this.createArrowBitmap(GBApplication.getInstance());
		}

		canvas.drawBitmap(arrow, xPos, yPos, null);
	}

	private void drawMessageAboveArrow(Canvas canvas)
	{
		// draw the stroke first: an outline around the text in the shadow colour
		drawMessageStroke(canvas);

		drawMessageText(canvas);
	}
	
	private void drawMessageStroke(Canvas canvas)
	{
		messagePaint.setColor(application.getAppSettings().getVegasEffectArrowMessageShadowColour());
		messagePaint.setStyle(Paint.Style.STROKE);
		canvas.drawText(application.getAppSettings()
				.getVegasEffectBubbleArrowMessage(), (canvas.getWidth() - messageWidth) / 2, messageY, messagePaint);
	}
	
	private void drawMessageText(Canvas canvas)
	{
		// draw it again filled in the message colour
		messagePaint.setColor(application.getAppSettings().getVegasEffectArrowMessageColour());
		messagePaint.setStyle(Paint.Style.FILL);
		canvas.drawText(application.getAppSettings()
				.getVegasEffectBubbleArrowMessage(), (canvas.getWidth() - messageWidth) / 2, messageY, messagePaint);
	}

	public void resetArrow(float cloudTop)
	{
		// Top of the arrow at rest: its bottom sits DEST_Y dp above cloudTop.
		initY = cloudTop - DEST_Y * density - this.arrow.getHeight();

		messagePaint = new Paint();
		messagePaint.setTextSize(MESSAGE_FONT_SIZE * density);
		messagePaint.setTypeface(Typeface.DEFAULT_BOLD);
		messagePaint.setColor(application.getAppSettings().getVegasEffectArrowMessageColour());
		messagePaint.setStrokeWidth(MESSAGE_STROKE_WIDTH);
		messagePaint.setAntiAlias(true);

		// Baseline goes one full line height (ascent is negative) above the arrow top so the text
		// clears it.
		messageY = initY - messagePaint.descent() + messagePaint.ascent();
		messageWidth = messagePaint.measureText(application.getAppSettings().getVegasEffectBubbleArrowMessage());
	}

	public void animateStep()
	{
		// y(frame) = start + frame*range/maxFrames
		// step the frame in the current direction and reverse at either end
		yPos = initY + (DEST_Y * density) * animationFrames / animationMaxFrames;

		animationFrames += direction;
		// Reverses at either end and undoes the overshooting step, so frames stay within 0..7.
		if (animationFrames >= animationMaxFrames || animationFrames < 0)
		{
			direction = -direction;
			animationFrames += direction;
		}
	}
}
