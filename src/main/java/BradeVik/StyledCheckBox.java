/*
 * A CheckBox that stores styling data for the styler classes and guards its styled properties with
 * flags. The ...FromSettings and ...FromStyle setters set flags that guard text size, typeface,
 * text, int text colour and padding. The public state field can force the pressed or focused look:
 * isPressed and isFocused report true for PRESS_STATE and FOCUS_STATE, whatever the real touch or
 * focus state. onDraw reads those two methods to pick normal or pressed values for an optional
 * text shadow and an optional outline stroke, then draws the filled text over them.
 */
package BradeVik;

import CymeRel.DrawableHolder;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewDebug;
import android.widget.CheckBox;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.styledviewdata.Border;
import com.solbetor.finder.entities.styledviewdata.RoundedCorner;
import com.solbetor.finder.entities.styledviewdata.StateColor;
import com.solbetor.finder.entities.styledviewdata.StateShadow;
import com.solbetor.finder.entities.styledviewdata.Stroke;
import com.solbetor.finder.utils.PArray;

import java.util.List;

public class StyledCheckBox extends CheckBox implements StyledTextViewInterface{

	public static final int NORMAL_STATE = 0;
	public static final int PRESS_STATE = 1;
	public static final int FOCUS_STATE = 2;
	public static final int DEFAULT_STATE = -1;

	/**
	 * Starts at NORMAL_STATE, which leaves isPressed and isFocused to the superclass;
	 * DEFAULT_STATE is also matched by neither override.
	 */
	public int state = NORMAL_STATE;

	private String[] args;
	private String id;
	private List<Integer> normalColours;
	private List<Integer> pressColours;
	private List<Drawable> stackedDrawables;

	private DrawableHolder drawableHolder;
	private PArray states;
	private StateColor backColor;
	private StateShadow shadow;
	private boolean colorSet;
	private Stroke stroke;
	private boolean textFromSettings;
	private boolean typeFaceFromSettings;
	private boolean textSizeFromSettings;
	private boolean paddingFromStyle;
	private CharSequence unstyledText;

	public StyledCheckBox(String id, int brand, Context context) {
		super(context);

		// -1 means no brand was given, so the application's default brand takes its place.
		if (brand == -1) {
			brand = GBApplication.getInstance().getAppSettings().getDefaultBrand();
		}

		this.id = id;

	}

	public StyledCheckBox(String id, Context context) {
		this(id, -1, context);
	}

	/**
	 * The XML constructors set no id, so getID returns null until setID is called.
	 */
	public StyledCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StyledCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		if(shadow != null){
			// The cast needs the view to be created with an Activity context; any other context
			// throws ClassCastException here. The Activity is passed to the shadow getters for
			// their radius and offset values.
			Activity context = (Activity)this.getContext();
			// The normal shadow is used only when the box is neither pressed nor focused;
			// selection is not checked here, unlike in the stroke branch below.
			if(!isPressed() && !isFocused()){
				super.setShadowLayer(shadow.getRadiusNormal(context), shadow.getOffSetNormal().getX(context), shadow.getOffSetNormal().getY(context), shadow.getColor().getNormal());
			} else {
				super.setShadowLayer(shadow.getRadiusPressed(context), shadow.getOffSetPressed().getX(context), shadow.getOffSetPressed().getY(context), shadow.getColor().getPressed());
			}
		}

		if (stroke != null) {
			Paint paint = this.getPaint();
			ColorStateList oldColor = this.getTextColors();

			int color;
			int width;
			// Pressed, focused or selected each select the pressed stroke colour and width.
			if (isPressed() || isFocused() || isSelected()) {
				color = stroke.getColor().getPressed();
				width = stroke.getPressedWidth();
			} else {
				color = stroke.getColor().getNormal();
				width = stroke.getNormalWidth();
			}

			// This is the outline pass: with the paint in STROKE style, super.onDraw draws only
			// glyph outlines of the chosen width.
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(width);
			setTextColor(color);

			super.onDraw(canvas);
			// The earlier colour list is restored through the superclass, and the paint goes back
			// to FILL so the next pass draws solid text.
			super.setTextColor(oldColor);
			paint.setStyle(Paint.Style.FILL);

		}

		// Always runs: with a stroke it fills the text over the outline, and without one it is the
		// only pass.
		super.onDraw(canvas);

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
		// Marks the text as coming from settings, so both setDefaultText overloads stop replacing
		// it; unstyledText keeps the raw text.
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

	public void setDefaultText(Spanned text) {
		if (!textFromSettings) {
			unstyledText = text;
			super.setText(text);
		}
	}

	public void updateDefaultText(String text, int brand) {
		unstyledText = text;
		super.setText(text);

		// Unlike setDefaultText, this ignores the settings flag and restyles the whole view for
		// the given brand after replacing the text.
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

	@Override
	public boolean isPressed() {
		// A forced PRESS_STATE wins; otherwise the real pressed state from the superclass is
		// reported, and isFocused below does the same for FOCUS_STATE.
		if (state == PRESS_STATE) {
			return true;
		}
		return super.isPressed();
	}

	@Override
	@ViewDebug.ExportedProperty(category = "focus")
	public boolean isFocused() {
		if (state == FOCUS_STATE) {
			return true;
		}
		return super.isFocused();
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
		super.setBackgroundDrawable(back);
		// setWillNotDraw(false) makes the framework call onDraw, where the shadow and stroke
		// passes happen.
		setWillNotDraw(false);
	}

	@Override
	public void setBackgroundColor(int color) {
		// A colour is applied only when the view has no background yet, so a drawable set by
		// setCreatedBackground is not replaced by a plain colour.
		if (this.getBackground() == null) {
			super.setBackgroundColor(color);
		}
		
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
	public void setTextColorFromStyle(ColorStateList colorList) {
		// After this, setTextColor(int) calls are dropped; the ColorStateList overload is not
		// overridden and still applies.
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
	public void setStroke(Stroke stroke) {
		this.stroke = stroke;		
	}

	@Override
	public void setPaddingFromStyle(int left, int top, int right, int bottom) {
		// After this, setPadding calls are dropped, so the padding set by the style stays.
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
	}

	@Override
	public void setRoundedCorner(RoundedCorner roundedCorner) {
	}
}
