/*
 * Animates a star bitmap, with a bubble image drawn inside it, through three phases: it grows in
 * place, shrinks back, then shrinks further while sliding to a destination point. At the end it
 * reports FINISH_STAR_ANIMATION through the callback. The caller advances the phase and frame
 * counters once per frame with animateStep, which also recomputes scale and position, and paints
 * with drawThis. The star bitmap and its offset are static, so each instance built with the full
 * constructor replaces the ones used by every instance.
 */
package com.solbetor.finder.screens.games.bubblepop.components;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.DisplayMetrics;

import com.solbetor.finder.R;
import com.solbetor.finder.interfaces.Callback;
import com.solbetor.finder.screens.StandardInterface;

public class BubblePopStar {
	/**
	 * Last frame of each phase, indexed by the phase constants; a phase runs its frame counter up
	 * to this number inclusive, then the next phase starts.
	 */
	private static final int[] animationFrames = { 20, 4, 6 };
	
	public static final int FINISH_STAR_ANIMATION = 6;
	
	private static final int STAR_GETING_BIGGER = 0;
	private static final int STAR_GETTING_SMALLER = 1;
	private static final int STAR_MOVING_TO_CLOUD = 2;
	
	private static Bitmap starBitmap;
	/**
	 * Vertical shift in pixels, set to -7 dp: the star is drawn that much higher than the given
	 * points, while the bubble is drawn that much lower inside it.
	 */
	private static float starOffset;
	
	private final float initX;
	private final float initY;
	private final float destX;
	private final float destY;
	
	private Callback callback;
	
	private Context context;
	
	private int currentAnimation = -1;
	private int currentAnimationFrame;
	private float currentAnimationMaxFrame;
	private boolean continueAnimation;
	private float xPos;
	private float yPos;
	private float scale = 1f;
	
	public BubblePopStar(float initX, float initY, float destX, float destY) {
		this.initX = initX;
		this.initY = initY;
		this.destX = destX;
		this.destY = destY;
		
		resetAnimationVariables();
	}
	
	public BubblePopStar(float initX, float initY, float destX, float destY, 
			Bitmap bubbleBitmap, Callback callback, Context context) {
		this(initX, initY, destX, destY);
		
		this.context = context;
		this.callback = callback;
		
		initializeVariables();
		
		createStarBitmap(bubbleBitmap);
		
		drawBubbleWithinStarBitmap(bubbleBitmap);
	}

	private void resetAnimationVariables() {
		currentAnimation = STAR_GETING_BIGGER;
		// Starting at -1 makes the first step compute frame -1 (scale 0.975 when the maximum is
		// 20); drawThis skips negative frames, so drawing begins only after that step.
		currentAnimationFrame = -1;
		currentAnimationMaxFrame = animationFrames[currentAnimation];
		continueAnimation = true;
	}

	private void initializeVariables() {
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		starOffset = -7*metrics.density;
	}

	private void createStarBitmap(Bitmap bubbleBitmap) {
		starBitmap = ((StandardInterface)context)
				.decodeResource(context.getResources(),
						R.drawable.gm_pb_star, false);
	}
	
	private void drawBubbleWithinStarBitmap(Bitmap bubbleBitmap) {
		Canvas canvas = new Canvas(starBitmap);
		canvas.drawBitmap(bubbleBitmap, (starBitmap.getWidth()-bubbleBitmap.getWidth())/2, 
								(starBitmap.getHeight()-bubbleBitmap.getHeight())/2-starOffset, 
								null);
	}

	public void drawThis(Canvas canvas) {
		if (continueAnimation && currentAnimationFrame>=0) {
			drawStarBitmap(canvas);
		}
	}
	
	private void drawStarBitmap(Canvas canvas) {
		Matrix matrix = new Matrix();
		
		matrix.setTranslate(xPos, yPos);
		// Scaling is applied before the translation, so the star's top-left corner lands at (xPos,
		// yPos) with its size scaled.
		matrix.preScale(scale, scale);
		
		canvas.drawBitmap(starBitmap, matrix, null);
	}

	public void animateStep() {
		checkAnimationFinished();
		
		if (continueAnimation) {
			checkAnimationChange();
			
			// the last animation may have just finished
			if (continueAnimation) {
				doAnimation();
			}
		}
	}
	
	private void checkAnimationFinished() {
		if (currentAnimation<0) {
			continueAnimation = false;
		}
	}

	private void checkAnimationChange() {
		// A phase ends once its counter passes the maximum. With {20, 4, 6}, the grow phase
		// computes frames -1 to 20, the shrink phase 0 to 4 and the move phase 0 to 6, and the
		// callback fires on the step after that.
		if (currentAnimationFrame>currentAnimationMaxFrame) {
			currentAnimation++;
			currentAnimationFrame = 0;
			if (currentAnimation >= animationFrames.length) {
				currentAnimation = -1;
				continueAnimation = false;
				
				callback.callback(FINISH_STAR_ANIMATION, null);
				
				return;
			}
			currentAnimationMaxFrame = animationFrames[currentAnimation];
		}
	}

	private void doAnimation() {
		if (currentAnimation == STAR_GETING_BIGGER) {
			growStar();
		} else if (currentAnimation == STAR_GETTING_SMALLER) {
			shrinkStar();
		} else if (currentAnimation == STAR_MOVING_TO_CLOUD) {
			moveStarToCloud();
		} 
		
		incrementCurrentAnimationFrame();
	}
	
	private void growStar() {
		scale = (float) (1. + ((currentAnimationFrame*.5)/currentAnimationMaxFrame));
		// Subtracting half the scaled size keeps the star centred on (initX, initY), lifted by
		// starOffset.
		float xOffset = (float) (starBitmap.getWidth()*scale/2.);
		float yOffset = (float) (starBitmap.getHeight()*scale/2.);
		xPos = initX - xOffset;
		yPos = initY - yOffset + starOffset;
	}
	
	private void shrinkStar() {
		// Takes the scale from 1.5 back down to 1.0 over frames 0 to 4, starting where the grow
		// phase ended.
		scale = (float) (1.5 - ((currentAnimationFrame*.5)/currentAnimationMaxFrame));
		float xOffset = (float) (starBitmap.getWidth()*scale/2.);
		float yOffset = (float) (starBitmap.getHeight()*scale/2.);
		xPos = initX - xOffset;
		yPos = initY - yOffset + starOffset;
	}
	
	private void moveStarToCloud() {
		scale = (float) (1. - ((currentAnimationFrame*.6)/currentAnimationMaxFrame));
		float xOffset = (float) (starBitmap.getWidth()*scale/2.);
		float yOffset = (float) (starBitmap.getHeight()*scale/2.);
		// The centre moves linearly from the initial point to the destination while the scale
		// drops from 1.0 to 0.4; at frame 3 of 6 it is halfway there at scale 0.7.
		xPos = initX-xOffset+(destX-initX)*currentAnimationFrame/currentAnimationMaxFrame;
		yPos = initY-yOffset+(destY-initY)*currentAnimationFrame/currentAnimationMaxFrame + starOffset;
	}
	
	private void incrementCurrentAnimationFrame() {
		currentAnimationFrame++;
	}
}
