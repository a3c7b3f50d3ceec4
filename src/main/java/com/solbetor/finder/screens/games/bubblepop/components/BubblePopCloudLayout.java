/*
 * Draws the bubble-pop info banner onto a canvas the caller supplies: a centred cloud background,
 * a fading win cloud, and title/score pairs for pops left, amount won and credits, plus a game
 * title and subtitle. The constructor builds the paints and caches text measurements. Each setter
 * recomputes its score's x so the score sits centred under its title, and drawThis combines those
 * cached values with positions from app settings scaled by screen density. Calling startAnimation
 * and then animateStep repeatedly fades the win cloud in and out, then reports CALLBACK_CODE to
 * the callback. The win cloud's x is held in a static field, so every instance shares it.
 */
package com.solbetor.finder.screens.games.bubblepop.components;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.solbetor.finder.R;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.interfaces.Callback;
import com.solbetor.finder.screens.StandardInterface;
import com.solbetor.finder.utils.ImageUtils;
import com.solbetor.finder.utils.UIUtils;

public class BubblePopCloudLayout extends View
{
	/**
	 * Code passed to the callback once animateStep runs past its last phase.
	 */
	public static final int CALLBACK_CODE = 7;

	private final Callback callback;

	/**
	 * Frame limits looked up by phase index when animateStep moves to the next phase; the array
	 * length also decides when the animation ends.
	 */
	private static final int[] ANIMATION_FRAMES_ARRAY = { 8, 12 };
	/**
	 * Font sizes in dp; each is multiplied by the screen density when its paint is built.
	 */
	private static final int TITLES_FONT_SIZE = 13;
	private static final int SCORES_FONT_SIZE = 20;
	private static final int GAME_TITLE_FONT_SIZE = 17;
	private static final int GAME_SUBTITLE_FONT_SIZE = 16;

	private Bitmap background;
	private Bitmap cloud;
	/**
	 * -1 means no animation is running; animateStep then does nothing.
	 */
	private int currentAnimation = -1;
	private int currentAnimationFrame;
	private int currentAnimationMaxFrame;
	/**
	 * Win cloud opacity, 0 to 255; starting at 0 keeps the cloud invisible until it is animated.
	 */
	private int alpha = 0;
	private boolean continueAnimation;
	private Paint titlesPaint;
	private Paint scoresPaint;
	private Paint gameTitlePaint;
	private Paint gameSubtitlePaint;
	/**
	 * Gap from a title baseline down to its score baseline: the title font's descent plus the
	 * score font's height above the baseline, built across createTitlesPaint and
	 * createScoresPaint.
	 */
	private float titlesHeight;
	private float gameTitleHeight;
	private float density;
	private String popsLeftTitleLabel;
	private String gameTitleLabel;
	private String creditsLabel = "-";
	private String wonLabel = "-";
	private String popsLeftLabel = "-";
	private float creditsX;
	private float wonX;
	private float popsX;
	private float wonTextWidth;
	private float gameTitleWidth;
	private float gameSubtitleWidth;
	private int leftPosition;
	private GBApplication application = GBApplication.getInstance();
	/**
	 * Static, so all instances read and write the same value; drawWinCloud stores it on each draw
	 * and drawWonLabels reads it.
	 */
	private static int winCloudX;

	public BubblePopCloudLayout(Context context, Callback call)
	{
		super(context);
		callback = call;

		// Order matters: density must be set before any paint sizes its text, styleLabels must
		// fill gameTitleLabel before createGameTitlePaint measures it, the titles paint must exist
		// before the scores paint finishes titlesHeight, and setDefaultLabels needs both paints to
		// place the "-" placeholders.
		initializeVariables();
		styleLabels();
		createTitlesPaint();
		createScoresPaint();
		createGameTitlePaint();
		createGameSubtitlePaint();
		setDefaultLabels();		
		
		// Width fills the parent, and height is the background bitmap's pixel height, so the view
		// is exactly as tall as the clouds.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, background.getHeight());
		this.setLayoutParams(params);
	}
	
	private void initializeVariables()
	{
		// Density comes from the Activity's display, so the context must be an Activity or the
		// cast throws ClassCastException.
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		density = metrics.density;

		background = GBApplication.getInstance().getImageCache().getBitmapByResId(R.drawable.gm_pb_info_clouds, getContext());
		cloud = GBApplication.getInstance().getImageCache().getBitmapByResId(R.drawable.gm_pb_won_cloud, getContext());
	}
	
	private void createTitlesPaint()
	{
		titlesPaint = new Paint();
		titlesPaint.setTextSize(TITLES_FONT_SIZE * density);
		titlesPaint.setStyle(Style.FILL);
		titlesPaint.setAntiAlias(true);
		titlesPaint.setTypeface(Typeface.DEFAULT_BOLD);
		titlesPaint.setColor(application.getAppSettings().getVegasEffectBubblePopTextColour());
		
		setTitlesHeight(titlesPaint);
	}
	
	private void createScoresPaint()
	{
		scoresPaint = new Paint();
		scoresPaint.setStyle(Style.FILL);
		scoresPaint.setAntiAlias(true);
		scoresPaint.setTextSize(SCORES_FONT_SIZE * density);
		scoresPaint.setColor(application.getAppSettings().getVegasEffectBubblePopTextColour());
		
		adjustTitlesHeight(scoresPaint);
	}
	
	private void createGameTitlePaint()
	{
		gameTitlePaint = new Paint();
		gameTitlePaint.setTextSize(GAME_TITLE_FONT_SIZE * density);
		gameTitlePaint.setStyle(Style.FILL);
		gameTitlePaint.setAntiAlias(true);
		gameTitlePaint.setTypeface(Typeface.DEFAULT_BOLD);
		gameTitlePaint.setColor(application.getAppSettings().getVegasEffectBubblePopTextColour());
		
		setGameTitlesHeight(gameTitlePaint);
		gameTitleWidth = gameTitlePaint.measureText(gameTitleLabel);
	}
	
	private void createGameSubtitlePaint()
	{
		gameSubtitlePaint = new Paint();
		gameSubtitlePaint.setStyle(Style.FILL);
		gameSubtitlePaint.setAntiAlias(true);
		gameSubtitlePaint.setTextSize(GAME_SUBTITLE_FONT_SIZE * density);
		gameSubtitlePaint.setColor(application.getAppSettings().getVegasEffectBubblePopTextColour());
		
		adjustGameTitlesHeight(gameSubtitlePaint);
		gameSubtitleWidth = gameSubtitlePaint.measureText(application.getAppSettings().getVegasEffectBubbleCloudSubtitleText());
	}
	
	private void styleLabels()
	{
		gameTitleLabel = UIUtils.getStyleText("VegasEffectBubbleCloudTitleText");
		popsLeftTitleLabel = UIUtils.getStyleText("VegasEffectBubbleCloudPopLeftText");
	}
	
	private void setDefaultLabels()
	{
		setCreditsLabel("-");
		setWonLabel("-");
		setPopsLeftLabel("-");
	}
	
	private void setTitlesHeight(Paint p)
	{
		FontMetrics fm = new FontMetrics();
		p.getFontMetrics(fm);

		// Starts titlesHeight at the title font's descent; adjustTitlesHeight then finishes it
		// with the score font's ascent.
		titlesHeight = fm.descent;
	}

	private void adjustTitlesHeight(Paint p)
	{
		FontMetrics fm = new FontMetrics();
		p.getFontMetrics(fm);

		// Ascent is negative, so subtracting it adds the score font's height; e.g. a descent of 4
		// and an ascent of -19 give 23.
		titlesHeight -= fm.ascent;
	}
	
	private void setGameTitlesHeight(Paint p)
	{
		FontMetrics fm = new FontMetrics();
		p.getFontMetrics(fm);

		// Built in the same two steps as titlesHeight, here from the title's descent plus the
		// subtitle's ascent, and used as the subtitle's drop below the title baseline.
		gameTitleHeight = fm.descent;
	}

	private void adjustGameTitlesHeight(Paint p)
	{
		FontMetrics fm = new FontMetrics();
		p.getFontMetrics(fm);

		gameTitleHeight -= fm.ascent;
	}
	
	public void drawThis(Canvas canvas)
	{
		this.application = GBApplication.getInstance();

		// Must come before every draw call that adds leftPosition.
		setLeftPosition();
		// Title baselines sit titlesHeight below the view top, plus each item's configured y
		// offset.
		float scoreY = getTop() + titlesHeight;

		drawBackground(canvas);
		// Must run before drawWonLabels, which reads the win cloud x stored by this call.
		drawWinCloud(canvas);
		drawPopsLeftLabels(canvas, scoreY);
		drawWonLabels(canvas, scoreY);		
		drawCreditsLabels(canvas, scoreY);
		drawGameTitle(canvas);
		drawGameSubtitle(canvas);
	}

	private void drawBackground(Canvas canvas)
	{
		// Reloads from the image cache when the held bitmap is no longer valid.
		if (!ImageUtils.isBitmapValid(background))
		{
			background = GBApplication.getInstance().getImageCache().getBitmapByResId(R.drawable.gm_pb_info_clouds, getContext());
		}

		canvas.drawBitmap(background, leftPosition, getTop(), null);
	}

	private void drawWinCloud(Canvas canvas)
	{
		// horizontally center on cloud background
		setWinCloudX(leftPosition + ((background.getWidth() - this.getCloud().getWidth()) / 2));
		
		// position vertically as noted in properties
		Paint p = new Paint();
		// Alpha on the paint scales the whole bitmap's opacity, so the animation value fades the
		// cloud. Its y comes from settings in dp and does not follow getTop.
		p.setAlpha(alpha);
		canvas.drawBitmap(this.getCloud(), getWinCloudX(),
				application.getAppSettings().getCloudPos().getY() * density, p);		
	}

	private void drawCreditsLabels(Canvas canvas, float scoreY)
	{		
		canvas.drawText(application.getAppSettings().getVegasEffectBubbleCloudCreditsText(),
				application.getAppSettings().getCreditsPos().getX() * density + leftPosition,
				application.getAppSettings().getCreditsPos().getY() * density + scoreY,
				titlesPaint);

		// creditsX already holds the settings x and the centring offset from setCreditsLabel; the
		// score baseline sits titlesHeight below the title's.
		canvas.drawText(creditsLabel, creditsX + leftPosition,
				application.getAppSettings().getCreditsPos().getY() * density
						+ scoreY + titlesHeight, scoresPaint);
	}

	private void drawWonLabels(Canvas canvas, float scoreY)
	{
		// Centres the won title on the win cloud: cloud x plus half of (cloud width minus title
		// width); e.g. a 120 px cloud and a 60 px title give +30.
		canvas.drawText(application.getAppSettings()
				.getVegasEffectBubbleCloudWonText(), this.getWinCloudX()
				+ (this.getCloud().getWidth() - wonTextWidth) / 2, application
				.getAppSettings().getCreditsWonPos().getY() * density + scoreY,
				titlesPaint);

		// wonX, set in setWonLabel, shifts the score further so it centres under the won title.
		canvas.drawText(wonLabel, wonX + this.getWinCloudX()
				+ (this.getCloud().getWidth() - wonTextWidth) / 2, application
				.getAppSettings().getCreditsWonPos().getY() * density + scoreY
				+ titlesHeight, scoresPaint);
	}
	
	private void drawPopsLeftLabels(Canvas canvas, float scoreY)
	{
		canvas.drawText(popsLeftTitleLabel, application.getAppSettings()
				.getPopsLeftPos().getX() * density + leftPosition,
				application.getAppSettings().getPopsLeftPos().getY() * density
						+ scoreY, titlesPaint);

		canvas.drawText(popsLeftLabel, popsX + leftPosition,
				application.getAppSettings().getPopsLeftPos().getY() * density
						+ scoreY + titlesHeight, scoresPaint);
	}	
	
	private void drawGameTitle(Canvas canvas) {

		// Centred in the view width, with its baseline at a fixed 66 dp that getTop does not move.
		canvas.drawText(gameTitleLabel, (this.getWidth() - gameTitleWidth) / 2, 66 * density, gameTitlePaint);
	}

	private void drawGameSubtitle(Canvas canvas) {

		// The baseline drops gameTitleHeight below the title's baseline so the two lines don't
		// overlap.
		canvas.drawText(application.getAppSettings().getVegasEffectBubbleCloudSubtitleText(), 
				(this.getWidth() - gameSubtitleWidth) / 2, gameTitleHeight + 66 * density, gameSubtitlePaint);
	}

	private void setLeftPosition()
	{
		// Centres the background in the current view width, and goes negative if the bitmap is
		// wider than the view; it is recomputed on each draw because getWidth can change.
		this.leftPosition = (this.getWidth() - background.getWidth()) / 2;
	}

	public void startAnimation()
	{
		currentAnimation = 0;
		// Frame -1 makes the first animateStep land on frame 0; phase 0 then runs frames 0 through
		// 20.
		currentAnimationFrame = -1;
		currentAnimationMaxFrame = 20;
		continueAnimation = true;
	}

	public void animateStep()
	{
		// Before startAnimation, or after the last phase, currentAnimation is -1 and the step
		// stops here.
		if (currentAnimation < 0)
		{
			continueAnimation = false;
		}
		if (continueAnimation)
		{
			currentAnimationFrame++;
			// Past the phase limit, the animation moves to the next phase at frame 0. After the
			// last phase it fires the callback and returns, leaving alpha at its last value.
			if (currentAnimationFrame > currentAnimationMaxFrame)
			{
				currentAnimation++;
				currentAnimationFrame = 0;
				if (currentAnimation >= ANIMATION_FRAMES_ARRAY.length)
				{
					currentAnimation = -1;
					continueAnimation = false;

					callback.callback(BubblePopCloudLayout.CALLBACK_CODE);
					return;
				}
				currentAnimationMaxFrame = ANIMATION_FRAMES_ARRAY[currentAnimation];
			}

			if (currentAnimation == 0)
			{
				// Fades in from 102 (0.4 of 255) at frame 0 to 204 at frame 20. Because 0.4
				// multiplies first, the division is floating point.
				alpha = (int) (255 * (0.4 + 0.4 * currentAnimationFrame / currentAnimationMaxFrame));
			}
			else if (currentAnimation == 1)
			{
				// Fades out from 204 at frame 0 to 0 at frame 12 under the phase-1 limit of 12;
				// e.g. frame 6 gives 102.
				alpha = (int) (255 * (0.8 - 0.8 * currentAnimationFrame / currentAnimationMaxFrame));
			}
		}
	}

	public static int getWinCloudX() {
		return winCloudX;
	}

	public static void setWinCloudX(int winCloudX) {
		BubblePopCloudLayout.winCloudX = winCloudX;
	}

	public Bitmap getCloud() {
		// Re-decodes the won cloud when the held one is no longer valid; this requires the context
		// to implement StandardInterface.
		if (!ImageUtils.isBitmapValid(cloud))
		{
			cloud = ((StandardInterface) this.getContext()).decodeResource(this.getResources(),R.drawable.gm_pb_won_cloud, true);
		}
		return cloud;
	}

	public void setCreditsLabel(String credits) {
		this.creditsLabel = credits;
		// Places the score centred under the credits title: the settings x in dp plus half of
		// (title width minus score width); e.g. a 60 px title and a 20 px score give +20.
		creditsX = application.getAppSettings().getCreditsPos().getX()
				* density
				+ (this.titlesPaint.measureText(application.getAppSettings()
						.getVegasEffectBubbleCloudCreditsText()) - 
						scoresPaint.measureText(credits)) / 2;
	}
	
	public void setPopsLeftLabel(String pops) {
		this.popsLeftLabel = pops;
		// Same centring as credits, measured against popsLeftTitleLabel.
		popsX = application.getAppSettings().getPopsLeftPos().getX()
				* density
				+ (this.titlesPaint.measureText(this.popsLeftTitleLabel) - 
						scoresPaint.measureText(pops)) / 2;
	}

	public void setWonLabel(String won) {
		this.wonLabel = won;
		wonTextWidth = titlesPaint.measureText(application.getAppSettings()
				.getVegasEffectBubbleCloudWonText());
		// Only an offset from the won title's left edge. drawWonLabels adds the cloud-centred
		// title x at draw time, because the cloud x is known only once the cloud is drawn.
		wonX = (wonTextWidth - scoresPaint.measureText(won)) / 2;		
	}
}
