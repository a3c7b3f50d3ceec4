/*
 * A play-again button that is painted only when its owner calls drawThis. onDraw is empty and the
 * stock background is removed, so it paints a normal or selected bitmap plus two centred text
 * lines styled from app settings. animateThis slides the button vertically between its resting
 * spot at the parent's bottom (offset 0) and one button height lower, in the direction last set
 * through switchDirections. performClick passes taps on only while the offset is 0. Two settings
 * labels supply the text, size, normal and pressed colours, and bold or italic style.
 */
package com.solbetor.finder.screens.games.bubblepop.components;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;

import com.solbetor.finder.R;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.styledviewdata.StyledLabel;
import com.solbetor.finder.screens.StandardInterface;
import com.solbetor.finder.utils.ImageUtils;

public class BubblePopPlayButton extends Button
{
	/**
	 * Baseline offsets, in dp, of the first and second text lines below the drawn top.
	 */
	public static final int		TEXT_OFFSET1				= 18;
	public static final int		TEXT_OFFSET2				= 34;
	/**
	 * Steps needed to cover a full slide: 4 moving up and 36 moving down, so the button rises fast
	 * and sinks slowly.
	 */
	public static final double	ANIMATION_FRAMES_UP			= 4.0;
	public static final double	ANIMATION_FRAMES_DOWN		= 36.0;
	/**
	 * Largest slide as a fraction of button height; 1.0 lets it drop one full height.
	 */
	public static final double	MAX_Y_OFFSET				= 1.0;

	private Bitmap				background;
	private Bitmap				selectedBackground;
	
	/**
	 * Pixels the button is pushed down from its resting spot, kept between 0 and height times
	 * MAX_Y_OFFSET.
	 */
	private double				currentYOffset				= 0;
	private double				density;
	/**
	 * -1 moves up toward offset 0 and +1 moves down; the button starts out moving up.
	 */
	private int					direction					= -1;
	private final GBApplication	application					= GBApplication.getInstance();

	public BubblePopPlayButton(Context context)
	{
		super(context);
		
		initializeVariables();
	}

	private void initializeVariables()
	{
		// The context must implement StandardInterface here and be an Activity for the display
		// metrics below.
		background = ((StandardInterface) this.getContext()).decodeResource(this.getResources(),
				R.drawable.gm_pb_play_again, true);
		selectedBackground = ((StandardInterface) this.getContext()).decodeResource(this.getResources(),
				R.drawable.gm_pb_play_again_selected, true);

		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		density = metrics.density;

		// Sizes the button to the normal bitmap's pixel dimensions.
		setWidth(this.getThisBackground().getWidth());
		setHeight(this.getThisBackground().getHeight());

		// Clears the Button's stock background so only the bitmaps drawn in drawThis show.
		this.setBackgroundDrawable(null);
	}

	public void drawThis(Canvas canvas)
	{
		drawBackground(canvas);
		drawLine1Text(canvas);
		drawLine2Text(canvas);
	}
	
	private void drawBackground(Canvas canvas)
	{
		Bitmap bmp = getThisBackground();
		// Uses the selected image only when the button is pressed or selected and that bitmap is
		// valid. Otherwise it falls back to the normal one, and draws nothing if that is invalid
		// too.
		if (isSelected() || isPressed())
		{
			if(ImageUtils.isBitmapValid(selectedBackground))
			{
				bmp = selectedBackground;
			}
		}		
		if (ImageUtils.isBitmapValid(bmp))
		{	
			// Drawn at the view's left edge and at the animated top from getTopDraw, not at its
			// own layout top.
			canvas.drawBitmap(bmp, this.getLeft(), getTopDraw(), null);
		}
	}

	private void drawLine1Text(Canvas canvas)
	{
	    Paint textPaint = new Paint();
	    // CENTER alignment makes x the text's midpoint, here halfway between left and right.
	    textPaint.setTextAlign(Paint.Align.CENTER);
	    textPaint.setAntiAlias(true);
		textPaint.setColor(getLine1TextColor());
		textPaint.setTypeface(this.getLine1Typeface());
		textPaint.setStyle(Style.FILL);
	    // Settings give the size in dp; multiplying by density turns it into pixels.
	    textPaint.setTextSize((float) (application.getAppSettings().getPopBubbleGamePlayTitle()
	    		.getFont().getSize() * this.density));
	    
	    String playButtonTextLine1 = application.getAppSettings().getPopBubbleGamePlayTitle().getText();
	    		    
	    // The baseline sits TEXT_OFFSET1 dp below the animated top, so the text moves with the
	    // bitmap.
	    canvas.drawText(
	            application.getAppSettings().getPopBubbleGamePlayTitle().getText(), 
	            0,
	            playButtonTextLine1.length(),
	            (this.getLeft() + this.getRight())/2, 
	            (float) (this.getTopDraw() + (TEXT_OFFSET1 * density)),
	            textPaint
	    );
	}
	
	private void drawLine2Text(Canvas canvas)
	{
		Paint textPaint = new Paint();
	    textPaint.setTextAlign(Paint.Align.CENTER);
	    textPaint.setAntiAlias(true);
		textPaint.setColor(getLine2TextColor());
		textPaint.setTypeface(this.getLine2Typeface());
		textPaint.setStyle(Style.FILL);
	    textPaint.setTextSize((float) (application.getAppSettings().getPopBubbleGamePlaySubTitle()
	    		.getFont().getSize() * this.density));
	    	    
	    String playButtonTextLine2 = application.getAppSettings().getPopBubbleGamePlaySubTitle().getText();
		
	    canvas.drawText(
	            playButtonTextLine2, 
	            0, 
	            playButtonTextLine2.length(),
	            (this.getLeft() + this.getRight())/2, 
	            (float) (this.getTopDraw() + (TEXT_OFFSET2 * density)),	            
	            textPaint
	    );
	    
	}
	
	/**
	 * Only flips the sign; later animateThis calls apply the new direction.
	 */
	public void switchDirections()
	{
		direction = -direction;
	}

	public int getHorizCenter()
	{
		return this.getLeft() + getWidth() / 2;
	}

	public int getTopDraw()
	{
		// Lines the button's bottom up with the parent's bottom edge, then adds the slide offset;
		// e.g. a parent top of 500, parent height of 120 and button height of 90 give 530 at rest.
		int heightDifference = ((View) this.getParent()).getHeight() - this.getHeight();
		return (int) (((View) this.getParent()).getTop() + heightDifference + currentYOffset);
	}

	/**
	 * Left empty so the framework paints nothing; the owner calls drawThis instead.
	 */
	protected void onDraw(Canvas canvas)
	{
	}

	public boolean performClick()
	{
		// A click goes through only when the button is fully up; while it is sliding or lowered,
		// the click is consumed and does nothing.
		if (currentYOffset <= 0)
		{
			return super.performClick();
		}
		else
		{
			return true;
		}
	}

	public void animateThis()
	{
		// Skips the step when the offset is already past the end the current direction heads
		// toward.
		if (!(direction < 0 && currentYOffset > (this.getHeight() * MAX_Y_OFFSET))
				&& !(direction > 0 && currentYOffset < 0))
		{
			double animationFrames = 0;
			if (direction > 0)
			{
				animationFrames = BubblePopPlayButton.ANIMATION_FRAMES_DOWN;
			}
			else if (direction < 0)
			{
				animationFrames = BubblePopPlayButton.ANIMATION_FRAMES_UP;
			}
			else
			{
				return;
			}
			// Each step moves height times MAX_Y_OFFSET divided by the frame count: a 90 px button
			// moves 22.5 px per up step and 2.5 px per down step.
			currentYOffset += (double) direction * MAX_Y_OFFSET / animationFrames * (double) this.getHeight();

			// Clamping keeps the offset in range, so performClick sees exactly 0 once the button
			// is fully up.
			if (currentYOffset < 0)
			{
				currentYOffset = 0;
			}
			else if (currentYOffset > (this.getHeight() * MAX_Y_OFFSET))
			{
				currentYOffset = this.getHeight() * MAX_Y_OFFSET;
			}
		}
	}

	private int getLine1TextColor()
	{
		if (this.isPressed() || this.isSelected())
		{
			return this.application.getAppSettings().getPopBubbleGamePlayTitle().getTextColor().getPressed();
		}
		else
		{
			return this.application.getAppSettings().getPopBubbleGamePlayTitle().getTextColor().getNormal();
		}
	}

	private int getLine2TextColor()
	{
		if (this.isPressed() || this.isSelected())
		{
			return this.application.getAppSettings().getPopBubbleGamePlaySubTitle().getTextColor().getPressed();
		}
		else
		{
			return this.application.getAppSettings().getPopBubbleGamePlaySubTitle().getTextColor().getNormal();
		}
	}
	
	private Typeface getLine1Typeface()
	{
		return getTypeFaceFromLabel(application.getAppSettings().getPopBubbleGamePlayTitle());
	}
	
	private Typeface getLine2Typeface()
	{
		return getTypeFaceFromLabel(application.getAppSettings().getPopBubbleGamePlaySubTitle());
	}
	
	private Typeface getTypeFaceFromLabel(StyledLabel sl)
	{
		// Style bits combine: bold plus italic gives BOLD|ITALIC, which equals
		// Typeface.BOLD_ITALIC, and neither gives the normal style.
		int typefaceStyle = 0;
		if(sl.getFont().isBold())
		{
			typefaceStyle |= Typeface.BOLD;
		}		
		if(sl.getFont().isItalic())
		{
			typefaceStyle |= Typeface.ITALIC;
		}
		return Typeface.defaultFromStyle(typefaceStyle);
	}

	@Override
	protected int getSuggestedMinimumWidth()
	{
		// Keeps measurement from going below the background bitmap's size.
		return this.getThisBackground().getWidth();
	}

	@Override
	protected int getSuggestedMinimumHeight()
	{
		return this.getThisBackground().getHeight();
	}

	public Bitmap getThisBackground()
	{
		return background;
	}

	/**
	 * Replaces only the normal bitmap. The suggested minimum sizes follow the new bitmap, but the
	 * width and height fixed in initializeVariables are not reset.
	 */
	public void setThisBackground(Bitmap thisBackground)
	{
		this.background = thisBackground;
	}
}
