/*
 * Draws one spinning reel: a white strip, three reel images placed around a scrolling vertical
 * offset, and a frame bitmap on top. A background thread moves the offset on every tick and posts
 * invalidations through the handler. startSpin sets full speed. setWin names the target and starts
 * a tick counter; when the counter reaches stopTime, the reel slows, brings the target into place,
 * overshoots, creeps back, stops and reports REEL_STOPPED through the callback.
 */
package com.solbetor.finder.screens.games.spinandwin.components;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.SoundPool;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;

import com.solbetor.finder.R;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.interfaces.Callback;

import java.util.Calendar;

public class ReelView extends View {
	public static final int REEL_STOPPED = 0;
	public static final int SPIN_SLEEP_TIME = 50;
	public static final int MAX_SPEED = 21;
	public static final double BACK_STOP_SPEED = -1.25;
	public static final int YOFFSET_LIMIT = 5;
	public static final int STOP_SPEED = 10;
	
	private final int stopTime;
	
	private final Bitmap[] reelImages;
	/**
	 * Sequence of image indices around the reel: positions such as currentReelImage index into it,
	 * and its values index into reelImages and are compared with targetImage.
	 */
	private final int[] reels;
	private int targetImage;
	
	private float scale;
	private double imageYOffset = 0;
	
	private final SoundPool pool;
	private final int stopSoundID;
	
	private final Handler reelsScreenHandler;
	
	private int currentReelImage = 0;
	private int previousReelImage = 0;
	private int nextReelImage = 1;
	private int targetPos;
	private int imageHeight;
	private int minHeight;
	
	
	private double speed = 0;
	
	private boolean spinning = false;
	/**
	 * targetSwitched is false from a stop until the target has been placed just above the view.
	 * imageSwitched turns true on the first image shift after that, and only then can the
	 * overshoot check fire.
	 */
	private boolean targetSwitched = true;
	private boolean imageSwitched = false;
	private boolean spinTimming = false;
	private boolean soundOn = true;
	
	private Bitmap reelsBackground;
	
	private Callback callback;
	
	private Thread spinThread;
	
	private long lastSpinTime;
	private long currentSpinTime;
	private int currentGoTime;
		
	public ReelView(int[] reels, Bitmap[] images, int stopTime, SoundPool pool,
			int stopSoundID, Context context, Handler reelsScreenHandler) {
		
		super(context);
		
		this.reelImages = images;
		this.reels = reels;
		this.pool = pool;
		this.stopSoundID = stopSoundID;
		this.stopTime = stopTime;
		this.reelsScreenHandler = reelsScreenHandler;
		
		setVariables(context);
		
		startSpinningReels();
	}
	
	private void setVariables(Context context) {
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		scale = metrics.density;
		
		reelsBackground = GBApplication.getInstance().getImageCache().getBitmapByResId(R.drawable.background_toplayer, context);
		
		minHeight = reelsBackground.getHeight();
		// Each slot is half the view height, so the current and next images fill the view while
		// the previous one waits just above it.
		imageHeight = minHeight/2;
	}

	private void startSpinningReels() {
		// This loop runs until the view is detached from its window; it reads and writes the
		// spin fields without synchronization.
		spinThread = new Thread() {
			@Override
			public void run() {
				while(true) {
					spin();
					lastSpinTime = currentSpinTime;
					currentSpinTime = Calendar.getInstance().getTimeInMillis();
					try {
						Thread.sleep(SPIN_SLEEP_TIME);
						// The counter stays at -1 until setWin starts it. It then gains 100 per
						// tick whatever the real elapsed time, so a stopTime of 1000 stops the
						// reel after ten ticks.
						if (currentGoTime > -1) {
							currentGoTime = currentGoTime + (SPIN_SLEEP_TIME+50);
						}
						
						if (currentGoTime >= stopTime && spinTimming) {
							spinTimming = false;
							stopSpin();
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
						return;
					}
				}
			}
		};
		
		spinThread.start();
	}
	
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		
		if (currentReelImage >= reels.length) {
			currentReelImage = 0;
		}
		
		drawReelsArea(canvas);
		
		drawReels(canvas);
		
		drawReelsBackground(canvas);
	}

	private void drawReelsArea(Canvas canvas) {
		Paint p = new Paint();
		p.setColor(Color.WHITE);
		p.setStyle(Paint.Style.FILL);
		float offset = (getWidth()-reelsBackground.getWidth())/2;
		canvas.drawRect(offset + 10*scale, 0, (getWidth()+reelsBackground.getWidth())/2 - 10*scale, reelsBackground.getHeight(), p);
	}

	private void drawReels(Canvas canvas) {
		drawImageOnReel(currentReelImage, 0, canvas);
		
		drawImageOnReel(previousReelImage, -imageHeight, canvas);
		
		drawImageOnReel(nextReelImage, imageHeight, canvas);
	}
	
	private void drawReelsBackground(Canvas canvas) {
		drawBitmapCentered(reelsBackground, 0, canvas);
	}

	private void drawImageOnReel(int imageIndex, int heightOffset, Canvas canvas) {
		if (imageIndex < 0) {
			imageIndex = 0;
		}
		
		// A missing bitmap or a drawing exception triggers another invalidate, so the reel is
		// drawn again on a later pass.
		if (reelImages[reels[imageIndex]] == null) {
			invalidate();
		} else {
			try {
				int bitmapHeightOffset = (imageHeight-reelImages[reels[currentReelImage]].getHeight())/2;
				drawBitmapCentered(reelImages[reels[imageIndex]], imageYOffset + bitmapHeightOffset + heightOffset, canvas);
			} catch (Exception e) {
				invalidate();
			}
		}
	}

	private void drawBitmapCentered(Bitmap bitmap, double yOffset, Canvas canvas) {
		canvas.drawBitmap(bitmap, (getWidth()-bitmap.getWidth())/2, (int)yOffset, null);
	}
	
	private void spin() {
		if (speed!=0) {
			updateImageYOffset();
			
			switchImages();
			
			checkBackStopReel();
			
			checkStopReel();
			
			forceRedrawOfReels();
		}
	}
	
	private void updateImageYOffset() {
		// Moves speed pixels per 25 ms of the gap between the two previous loop timestamps; at
		// density 2, full speed is 42, and a 55 ms gap adds 92.4 pixels.
		imageYOffset = imageYOffset+speed*(currentSpinTime - lastSpinTime)/25.0;
	}

	private int getExtraOffset() {
		return targetPos==2?imageHeight/2:0;
	}

	private void switchImages() {
		// Each time the offset passes one slot height, the images shift down one slot, stepping
		// backwards through reels with wrap-around; a loop is used because a large gap can cross
		// several slots.
		while (imageYOffset > imageHeight) {
			imageYOffset = imageYOffset-imageHeight;
			nextReelImage = currentReelImage;
			currentReelImage = previousReelImage;
			previousReelImage = currentReelImage-1;
			if (targetSwitched) {
				imageSwitched=true;
			}
			if (previousReelImage < 0) {
				previousReelImage = reels.length-1;
			}
			if (nextReelImage >= reels.length) {
				nextReelImage = 0;
			}
			if (!spinning && !targetSwitched) {
				// While stopping, previousReelImage is walked backwards to an entry equal to
				// targetImage, so the next shift brings the target into the current slot;
				// targetImage must occur in reels or this search does not end.
				while(reels[previousReelImage]!=targetImage) {
					--previousReelImage;
					if (previousReelImage < 0) {
						previousReelImage = reels.length-1;
					}
				}
				targetSwitched = true;
			}
			if (previousReelImage < 0) {
				previousReelImage = 0;
			}
			if (currentReelImage < 0) {
				currentReelImage = 0;
			}
		}
	}
	
	private void forceRedrawOfReels() {
		if (reelsScreenHandler != null) {
			// spin runs on spinThread, so invalidate is posted to the handler's thread; the Thread
			// object only serves as a Runnable and is never started.
			reelsScreenHandler.post(new Thread(){
				@Override
				public void run() {
					invalidate();
				}
			});
		}
	}
	
	private void checkBackStopReel() {
		int extraOffset = getExtraOffset();
		// Once the target has arrived and the reel is still moving down while stopping, the offset
		// is clamped to 5 dp past rest and the speed is reversed to -1.25 dp, which gives a small
		// bounce back; the stop sound plays here.
		if (!(spinning || speed <= REEL_STOPPED) && imageSwitched && imageYOffset > extraOffset+YOFFSET_LIMIT*scale) {
			imageYOffset = extraOffset+YOFFSET_LIMIT*scale;
			speed = new Double(BACK_STOP_SPEED*scale);
			if (isSoundOn()) {
				pool.play(stopSoundID, 1f, 1f, 0, 0, 1f);
			}		
		} 
	}
	
	private void checkStopReel() {
		int extraOffset = getExtraOffset();
		// The backward creep ends when the offset falls below the rest position, which is half a
		// slot lower when the target position is 2.
		if (speed < REEL_STOPPED && imageYOffset < extraOffset) {
			speed = REEL_STOPPED;
			imageYOffset = extraOffset;
			sendStoppedSpinToScreen();
		}
	}
	
	private void sendStoppedSpinToScreen() {
		if (getCallback() != null) {
			callback.callback(REEL_STOPPED, null);
		}
	}

	public void startSpin() {
		// The stop timer stays disarmed until setWin runs, so setWin must follow startSpin or the
		// reel keeps spinning.
		spinTimming = true;
		imageSwitched = false;
		targetSwitched = false;
		spinning = true;
		speed = new Float(MAX_SPEED*scale);
		currentGoTime = -1;
	}
	
	public void setWin(int target, int pos) {
		targetImage = target;
		targetPos = pos;
		currentGoTime = 0;
	}
	
	private void stopSpin() {
		spinning = false;
		targetSwitched = false;
		// A slower positive speed lets switchImages place the target on the next shift.
		speed = new Float(STOP_SPEED*scale);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getMeasuredWidth(), minHeight);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The constructor already starts the thread, so this only restarts it after a detach has
		// cleared it.
		if (spinThread == null) {
			startSpinningReels();
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (spinThread != null) {
			spinThread.interrupt();
			spinThread = null;
		}
	}

	public boolean isSoundOn() {
		return soundOn;
	}

	public void setSoundOn(boolean soundOn) {
		this.soundOn = soundOn;
	}

	public Callback getCallback() {
		return callback;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}
}
