package com.solbetor.finder.controllers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.solbetor.finder.R;
import com.solbetor.finder.screens.StandardInterface;

/**
 * Class allows access to a single instance of the BadgeFactory
 * 
 */
public class BadgeFactory {

	/**
	 * Padding in dp, multiplied by the display density before it is taken from the badge height.
	 */
	private static final int DEFAULT_PADDING = 8;

	private static BadgeFactory badgeFactoryInstance = null;

	// The three resources used to construct the badge

	private static Bitmap leftCircle = null;
	private static Bitmap middle = null;
	private static Bitmap rightCircle = null;

	// A single constructor that loads the images
	private BadgeFactory(Context context) {
		createBadgeBackgrounds(context);
	}

	/**
	 * A singleton where the badgeFactoryInstance is created
	 */
	public static BadgeFactory getInstance(Context context) {
		// Creation is not synchronized; callers are expected to use this from one thread.
		if (badgeFactoryInstance == null) {
			badgeFactoryInstance = new BadgeFactory(context);
		}

		return badgeFactoryInstance;
	}

	/**
	 * Creates a badge on the canvas with white text that contains the given
	 * string, built from the left, middle and right badge images
	 * 
	 * @param string
	 *            String that will be printed into the badge
	 * @param rightX
	 *            the x coordinate where the right edge of the badge should end
	 * @param topY
	 *            the y coordinate of the badge that shows you where the top of
	 *            the badge should start
	 * @param scaleFactor
	 *            The factor by which the badge images are scaled
	 * @param canvas
	 *            The canvas which hosts the badges
	 * @param context
	 *            Context used to load the badge images
	 */

	public void addBadge(String string, int rightX, int topY, float scaleFactor, Canvas canvas, Context context) {

		// Replace a plain asterisk with a heavy asterisk glyph
		if (string.equals("*"))
			string = "\u2731";

		// Reloads any of the three shared images that was recycled since the factory was built, so
		// the scaling below never reads a recycled bitmap. The context must implement
		// StandardInterface, or the cast in the loader throws.
		createBadgeBackgrounds(context);


		// Scale the resources by the desired scale factor,
		// so the proportions are not changed

		Bitmap scaledLeftCircle = getScaledBitmap(leftCircle, scaleFactor);
		// Each piece is scaled on its own, so the left, middle and right images keep their own
		// widths and heights at the same ratio.
		Bitmap scaledRightCircle = getScaledBitmap(rightCircle, scaleFactor);
		Bitmap scaledMiddle = getScaledBitmap(middle, scaleFactor);

		// We use the left edge as our x coordinates

		int leftX = rightX - (scaledLeftCircle.getWidth() + scaledRightCircle.getWidth());

		// Create a rectangle to calculate how wide the text is
		Rect rect = new Rect();
		// Density converts the fixed pixel offsets below into device pixels, e.g. the 4 * density
		// trim is 4 px at density 1.0 and 12 px at density 3.0.
		final float density = context.getResources().getDisplayMetrics().density;
		// Measures the text bounds into rect before any text size is set, so the width and height
		// read from rect come from the Paint default size, not from the size adjustTextHeight
		// picks later.
		Paint paint = createPaint(string, rect, density);

		// Pick the larger of these two values / text width
		int totalWidth = Math.max( rect.right - rect.left, scaledLeftCircle.getWidth() + scaledRightCircle.getWidth() );

		// Standardize the height of all the badges to the max height of the image or text
		int totalHeight = (int) (Math.max(rect.height(), scaledLeftCircle.getHeight()) - 4 * density);

		// Must run after totalHeight is known and before cY is computed, because cY reads ascent
		// and descent from the resized paint.
		adjustTextHeight(paint, string, totalHeight, density);

		// Calculate the stretch width of the middle of the badge, to match
		// the text, by taking width of the rect bounds & subtracting difference
		// between the edges

		int stretchWidth = rect.right - rect.left - (scaledLeftCircle.getWidth() - scaledRightCircle.getWidth());

		// Center text anchor point

		int cX = (int) (leftX + totalWidth / 2 - Math.floor(1.0f / density));
		// The text is placed slightly above true centre by dividing by 2.1, and ascent plus
		// descent shifts the baseline so the glyphs sit centred on that point.
		int cY = (int) (topY + totalHeight / 2.1 - (paint.descent() + paint.ascent()) / 2.0f);

		// If a width adjustment is required
		if (stretchWidth > 0) {

			// Stretch middle of badge to fit width of  the text

			scaledMiddle = stretchBitmap(scaledMiddle, stretchWidth);

			// Paint the scaled middle of the badge to the bitmap canvas
			canvas.drawBitmap(scaledMiddle, leftX + scaledLeftCircle.getWidth() - stretchWidth / 2, topY, null);
		}

		// Paint left edge to bitmap canvas
		canvas.drawBitmap(scaledLeftCircle, leftX - stretchWidth / 2, topY, null);

		// Paint right edge to bitmap canvas
		canvas.drawBitmap(scaledRightCircle, leftX + totalWidth - scaledRightCircle.getWidth() + stretchWidth / 2, topY, null);

		// Paint text to the bitmap canvas
		canvas.drawText(string, cX, cY, paint);
	}

	/**
	 * Creates a paint object which defines how the badge label text will draw
	 * 
	 * @param string
	 *            String that will be printed into the badge
	 * @param rect
	 *            Rectangle to calculate how wide the text is
	 * @param density
	 *            The display density
	 * @return returns the custom paint object that is used to paint stroke and
	 *         fill of custom button
	 * 
	 */

	private Paint createPaint(String string, Rect rect, final float density) {
		String textColor = "#ffffffff";

		Paint paint = new Paint();
		paint.setColor(Color.parseColor(textColor));
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);

		// Fills rect with the bounds of the whole string; the caller reads rect after this
		// returns.
		paint.getTextBounds(string, 0, string.length(), rect);

		paint.setTextAlign(Paint.Align.CENTER);
		// Stroke width grows with density, so FILL_AND_STROKE gives text that looks equally bold
		// on every screen, e.g. 2.4 px at density 2.0.
		paint.setStrokeWidth((float) (1.2 * density));
		return paint;
	}

	/**
	 * Scale the passed in Bitmap by the scaleFactor
	 * 
	 * @param image
	 *            The image to be scaled
	 * @param scaleFactor
	 *            The scale factor used to adjust the image
	 * @return The scaled bitmap
	 */

	private Bitmap getScaledBitmap(Bitmap image, float scaleFactor) {

		int scaledWidth = (int) (image.getWidth() * scaleFactor);
		int scaledHeight = (int) (image.getHeight() * scaleFactor);

		// Can happen if really small scaleFactors
		// are passed in
		if ( scaledWidth < 1 )
			scaledWidth = 1;
		
		// Bitmap.createScaledBitmap throws for a width or height of zero, so both sizes are kept
		// at 1 or more.
		if ( scaledHeight < 1 )
			scaledHeight = 1;
		
		return Bitmap.createScaledBitmap(image, scaledWidth, scaledHeight, true);
	}

	private Bitmap stretchBitmap(Bitmap imageToScale, int destinationWidth) {

		// Only the width changes; the height stays that of the scaled middle so it lines up with
		// the two end pieces.
		return Bitmap.createScaledBitmap(imageToScale, destinationWidth, imageToScale.getHeight(), true);
	}


	/**
	 * Loads the badge drawable resources that are missing or recycled
	 * 
	 * @param context
	 */

	private void createBadgeBackgrounds(Context context) {

		// The bitmaps are static and shared by every call, so each one is decoded again only when
		// it is missing or has been recycled.
		if ( leftCircle == null || leftCircle.isRecycled()) {

			leftCircle = ((StandardInterface) context).decodeResource(
					context.getResources(), R.drawable.badge_left, true);

		}

		if ( rightCircle == null || rightCircle.isRecycled()) {

			rightCircle = ((StandardInterface) context).decodeResource(
					context.getResources(), R.drawable.badge_right, true);

		}

		if ( middle == null || middle.isRecycled()) {

			middle = ((StandardInterface) context).decodeResource(
					context.getResources(), R.drawable.badge_middle, true);

		}

	}

	private void adjustTextHeight(Paint paint, String string, float totalHeight, float density) {
		// Set the text size arbitrarily so we have something to work with
		paint.setTextSize(100f);
		paint.setTextScaleX(.9f);

		final Rect bounds = new Rect();
		paint.getTextBounds(string, 0, string.length(), bounds);
		final float Scale = .75f;
		final int textHeight = (bounds.bottom - bounds.top) ;
		// The text is sized to 75% of the badge height after padding. With totalHeight 60, density
		// 2 and DEFAULT_PADDING 8, the target is 0.75 * (60 - 16) = 33 px.
		final float targetHeight = Scale * (totalHeight - DEFAULT_PADDING * density);
		// Text height grows about in proportion to text size, so the height measured at size 100
		// scales straight to the target. If that measured height is 33, the size becomes 100.
		float adjustView = targetHeight / textHeight * 100f;
		paint.setTextSize(adjustView);
	}
}
