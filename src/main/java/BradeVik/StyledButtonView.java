/*
 * A Button that stores styling data (colour lists, drawable holder, stroke, border, rounded
 * corner, back colour) for the styler classes. It also guards the styled properties so later calls
 * don't overwrite them. Each ...FromSettings or ...FromStyle setter sets a flag and then calls the
 * superclass. Once that flag is set, the matching plain override for text size, typeface, int text
 * colour, padding or default text does nothing. Drawing adds two steps: onDraw stacks shadow
 * passes to outline the text when a stroke is set, and dispatchDraw paints the border using the
 * density cached at construction.
 */
package BradeVik;

import CymeRel.DrawableHolder;

import BradeVik.Stylers.BorderViewStyler;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.styledviewdata.Border;
import com.solbetor.finder.entities.styledviewdata.RoundedCorner;
import com.solbetor.finder.entities.styledviewdata.StateColor;
import com.solbetor.finder.entities.styledviewdata.Stroke;
import com.solbetor.finder.utils.PArray;
import com.solbetor.finder.utils.UIUtils;

import java.util.List;

public class StyledButtonView extends Button implements StyledViewContract,
		StyledTextViewInterface {

	private String id;
	private List<Integer> normalColours;
	private List<Integer> pressColours;
	private List<Drawable> stackedDrawables;

	private DrawableHolder drawableHolder;
	private PArray states;
	private Stroke stroke;
	private CharSequence unstyledText;
	private StateColor backColor;
	private boolean colorSet;
	private float density;

	private boolean textFromSettings;
	private boolean typeFaceFromSettings;
	private boolean textSizeFromSettings;
	private boolean paddingFromStyle;

	private String[] args;
	private Border border;
	private RoundedCorner roundedCorner;

	public StyledButtonView(String id, Context c) {
		// Passes -1 as the brand, which the main constructor treats as a request for the
		// application's default brand.
		this(id, Integer.valueOf(-1), c);
	}

	public StyledButtonView(String id, Integer brand, Context context) {
		super(context);
		GBApplication application = GBApplication.getInstance();

		if (brand.intValue() == -1) {
			brand = Integer.valueOf(application.getAppSettings()
					.getDefaultBrand());
		}

		this.id = id;

		// Every constructor ends in setVariables, so density is ready before the first
		// dispatchDraw needs it.
		setVariables(context);

	}

	public StyledButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVariables(context);
	}

	public StyledButtonView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setVariables(context);
	}

	private void setVariables(Context context) {

		// Pixels per dp, for example 2.0 on a 320 dpi screen, handed to BorderViewStyler on every
		// draw.
		density = context.getResources().getDisplayMetrics().density;

	}

	protected void setLayeredBackgroundDrawable(StateListDrawable background) {
		super.setBackground(background);
	}

	public void setArgs(String... args) {
		this.args = args;
	}

	@Override
	public String[] getArgs() {
		return args;
	}

	@Override
	public void setTextSizeFromSettings(float size) {
		this.setTextSizeFromSettings(TypedValue.COMPLEX_UNIT_SP, size);
	}

	@Override
	public void setTextSizeFromSettings(int unit, float size) {
		// The flag is set before the superclass call, and from then on both setTextSize overrides
		// below drop any size that doesn't come through this path.
		textSizeFromSettings = true;
		super.setTextSize(unit, size);
	}

	@Override
	public void setTextSize(float size) {
		if (!textSizeFromSettings) {
			super.setTextSize(size);
		}
	}

	@Override
	public void setTextSize(int unit, float size) {
		if (!textSizeFromSettings) {
			super.setTextSize(unit, size);
		}
	}

	@Override
	public void setTextFromSettings(CharSequence text) {
		// Marks the text as coming from settings, so the setDefaultText overloads stop replacing
		// it, while unstyledText keeps the raw text for getUnstyledText.
		textFromSettings = true;
		unstyledText = text;
		super.setText(text);
	}

	@Override
	public void setDefaultText(CharSequence text) {
		if (!textFromSettings) {
			unstyledText = text;
			super.setText(text);
		}
	}

	public void setDefaultText(int text) {
		if (!textFromSettings) {
			// The text is set first and then read back, so unstyledText holds the resolved string
			// rather than the resource id.
			super.setText(text);
			unstyledText = this.getText();
		}
	}

	public void setDefaultText(Spanned text) {
		if (!textFromSettings) {
			unstyledText = text;
			super.setText(text);
		}
	}

	/**
	 * Unlike setDefaultText, this ignores the settings flag: it replaces the text and then
	 * restyles the whole view for the given brand through ViewStyler.
	 */
	public void updateDefaultText(CharSequence text, int brand) {
		unstyledText = text;
		super.setText(text);

		ViewStyler.styleView(this, brand);
	}

	public void setTypeFaceFromSettings(Typeface tf) {
		typeFaceFromSettings = true;
		super.setTypeface(tf);
	}

	@Override
	public void setTypeface(Typeface tf) {
		if (!typeFaceFromSettings) {
			super.setTypeface(tf);
		}
	}

	public void setID(String id) {
		this.id = id;
	}

	@Override
	public String getID() {
		return this.id;
	}

	@Override
	public void setColours(List<Integer> normalColours, List<Integer> pressColours) {
		this.normalColours = normalColours;
		this.pressColours = pressColours;
	}

	@Override
	public DrawableHolder getDrawableHolder() {
		return drawableHolder;
	}

	@Override
	public void setDrawableHolder(DrawableHolder drawableHolder) {
		this.drawableHolder = drawableHolder;
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public List<Integer> getNormalColours() {
		return normalColours;
	}

	@Override
	public List<Integer> getPressColours() {
		return pressColours;
	}

	@Override
	public List<Drawable> getStackedDrawables() {
		return stackedDrawables;
	}

	@Override
	public PArray getStates() {
		return states;
	}

	// setBackgroundDrawable
	@Override
	public void setCreatedBackground(Drawable back) {
		// setWillNotDraw(false) makes the framework call onDraw, which the stroke outline below
		// relies on.
		super.setBackgroundDrawable(back);
		setWillNotDraw(false);
	}

	@Override
	public String getDefaultId() {
		return "";
	}

	@Override
	public boolean alwaysStyleWithChildren() {
		return false;
	}

	@Override
	public void setStroke(Stroke stroke) {
		this.stroke = stroke;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		if (stroke != null) {

			// Stroke width in pixels for the current state. It doubles as the shadow blur radius,
			// and the zero offset centres the shadow so it surrounds the glyphs like an outline.
			int width = (stroke.getDensityWidthForState(this));

			super.setShadowLayer(width, 0f, 0f,
					UIUtils.getColorForState(this, stroke.getColor()));

			// Each extra pass repaints the blurred shadow over the previous one, so it builds up
			// into a solid outline; the count is four passes per dp of width, truncated. Example:
			// width 6 px at density 2.0 gives 4 * 6 / 2 = 12 extra passes before the final draw.
			int numberOfDraws = (int) ((4 * width) / UIUtils
					.getDensity(getContext()));
			for (int i = 0; i < numberOfDraws; i++) {
				super.onDraw(canvas);
			}

		}

		// This pass always runs, so with no stroke the text is drawn once as normal.
		super.onDraw(canvas);

	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The border is painted onto the canvas before the children are dispatched, using the text
		// paint, the cached density and the stored rounded corner.
		BorderViewStyler.styleBorder(border, this, canvas, this.getPaint(),
				density, roundedCorner);
		super.dispatchDraw(canvas);
	}

	@Override
	public String toString() {
		// Gives "Button" alone when there is no text, otherwise "Button " followed by the text,
		// for example "Button OK".
		return (this.getText() == null) ? "Button"
				: "Button " + this.getText().toString();
	}

	@Override
	public void setTextColorFromStyle(ColorStateList colorList) {
		// Only the int overload of setTextColor is blocked after this; the ColorStateList overload
		// still reaches the superclass.
		colorSet = true;
		super.setTextColor(colorList);
	}

	@Override
	public void setTextColor(int color) {
		if (!colorSet) {
			super.setTextColor(color);
		}
	}

	@Override
	public void setPaddingFromStyle(int left, int top, int right, int bottom) {
		// After this, setPadding calls are dropped, so a later layout or caller can't undo the
		// padding that the style set.
		paddingFromStyle = true;
		super.setPadding(left, top, right, bottom);
	}

	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		if (!paddingFromStyle) {
			super.setPadding(left, top, right, bottom);
		}
	}

	@Override
	public CharSequence getUnstyledText() {
		return unstyledText;
	}

	@Override
	public void setBackColour(StateColor backColour) {
		this.backColor = backColour;
	}

	@Override
	public StateColor getBackColour() {
		return backColor;
	}

	@Override
	public void setBorder(Border border) {
		this.border = border;
	}

	@Override
	public void setRoundedCorner(RoundedCorner roundedCorner) {
		this.roundedCorner = roundedCorner;
	}
}
