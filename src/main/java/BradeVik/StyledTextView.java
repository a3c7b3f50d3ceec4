/*
 * A TextView whose text, size, typeface, text colour and padding can be locked by values from
 * settings or styles. Once locked, the ordinary setters for those values become no-ops. It keeps
 * the text as given in unstyledText, so that ViewStyler.styleView can restyle it later. When a
 * stroke is set, onDraw draws the text several times with a same-colour shadow before the final
 * pass, and dispatchDraw then paints the border. Parent styled layouts write the public state
 * field, and isPressed reports PRESS_STATE as pressed so state-based colours follow the parent.
 */
package BradeVik;

import CymeRel.DrawableHolder;

import BradeVik.Stylers.BorderViewStyler;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.solbetor.finder.R;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.styledviewdata.Border;
import com.solbetor.finder.entities.styledviewdata.RoundedCorner;
import com.solbetor.finder.entities.styledviewdata.StateColor;
import com.solbetor.finder.entities.styledviewdata.Stroke;
import com.solbetor.finder.utils.PArray;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.VerifyFields;

import java.util.List;

public class StyledTextView extends TextView implements StyledTextViewInterface {

	public static final int DEFAULT_STATE = -1;
	public static final int NORMAL_STATE = 0;
	public static final int PRESS_STATE = 1;
	/**
	 * Written directly by parent layouts' setTextState; a value of PRESS_STATE (1) makes isPressed
	 * return true.
	 */
	public int state = NORMAL_STATE;
	
	/**
	 * When true, setTextSize calls are ignored.
	 */
	boolean textSizeFromSettings = false;
	/**
	 * When true, setDefaultText and its Spanned overload leave the text alone.
	 */
	boolean textFromSettings = false;
	/**
	 * Blocks setTypeface; both setTextSizeFromSettings overloads also set it, so a size from
	 * settings locks the typeface too.
	 */
	boolean typeFaceFromSettings = false;
	/**
	 * Set by setTextColorFromStyle; it blocks only setTextColor(int), not the ColorStateList
	 * overload.
	 */
	private boolean colorSet;
	private boolean alignmentEnabled = false;

	private String id;
	//flag to determine if the we must set padding from the style instead of views style attrs
	private boolean paddingFromStyle;
	/**
	 * The text as passed in, before styling; returned by getUnstyledText.
	 */
	private CharSequence unstyledText;
	private Stroke stroke;
	private List<Drawable> stackedDrawables;
	private DrawableHolder drawableHolder;
	private PArray states;
	
	private List<Integer> normalColours;
	private List<Integer> pressColours;
	private StateColor backColor;
	private Border border;
	
	private float density;
	private String[] args;
	private RoundedCorner roundedCorner;
	/**
	 * Ensures the stroke padding adjustment in setStroke happens at most once.
	 */
	private boolean strokeAdjusted = false;

	public StyledTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVariables(context);
		getAttributes(context,attrs);
	}

	public StyledTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setVariables(context);
		getAttributes(context,attrs);
	}

	public StyledTextView(String idIn, int brand, Context c) {
		super(c);
		if (brand == -1) {
			GBApplication.getInstance().getAppSettings().getDefaultBrand();
		}
		// The id comes only from the argument here; the attribute-set constructors read it from
		// XML instead.
		this.id = idIn;
		setVariables(c);
	}

	public StyledTextView(String id, Context c) {
		this(id, -1, c);
	}

	private void setVariables(Context context){
		Resources r = context.getResources();
		density = r.getDisplayMetrics().density;
	}

	private void getAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BradeVik);
		int N = a.getIndexCount();
		for (int i=0; i < N; i++) {
			int attr = a.getIndex(i);
			switch (attr) {
				// first attribute of the BradeVik styleable: the view id
				case 0:
					id = a.getString(i);
					break;
			}
		}
		// A TypedArray must be recycled once read, returning it to the framework's pool.
		a.recycle();

		// Falls back to "textview" when no id attribute was supplied.
		if(VerifyFields.isNull(id)) {
			id = "textview";
		}
	}

	/**
	 * If textFromSettings is false, update the text of the textview, and
	 * restyle the view. Use this if the default text changes.
	 */
	public void updateDefaultText(CharSequence text) {
		updateDefaultText(text,true);
	}

	public void updateDefaultTextNoStyle(CharSequence text) {
		// Restyles only when the current text is null; otherwise only the text changes.
		updateDefaultText(text,this.getText() == null);
	}

	private void updateDefaultText(CharSequence text, boolean doStyle) {
		// The text may be left unchanged by the textFromSettings lock, but styling still runs when
		// doStyle is true.
		setDefaultText(text);
		if(doStyle)
			ViewStyler.styleView(this);
	}
	
	public void resetText() {
		// Unlocks textFromSettings, so the next setDefaultText takes effect.
		unstyledText = "";
		setText("");
		textFromSettings = false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if(stroke != null) {
			// The stroke width for the current state is used as the shadow radius with zero
			// offset, so the stroke colour glows evenly around each glyph.
			int width = stroke.getDensityWidthForState(this);
			setShadowLayer(width,0,0,UIUtils.getColorForState(this,stroke.getColor()));
			// Number of extra passes that layer the shadow into a solid outline; a width of 6 with
			// UIUtils.getDensity of 2 gives 6*4/2 = 12 passes.
			int drawCount = (int) (width*4/UIUtils.getDensity(this.getContext()));
			for(int i = 0; i < drawCount; i++) {
				super.onDraw(canvas);
			}
		}
		// The final pass always runs; with no stroke it is the only draw.
		super.onDraw(canvas);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Reuses the text paint for the border, since this view holds no separate Paint.
		BorderViewStyler.styleBorder(border, this, canvas, getPaint(), density, roundedCorner);
		super.dispatchDraw(canvas);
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
		// Size from settings defaults to SP units.
		setTextSizeFromSettings(TypedValue.COMPLEX_UNIT_SP,size);
		typeFaceFromSettings = true;
	}
	
	@Override
	public void setTextSizeFromSettings(int unit, float size) {
		textSizeFromSettings = true;
		typeFaceFromSettings = true;
		// Calls super directly because this class's setTextSize drops the call once
		// textSizeFromSettings is true.
		super.setTextSize(unit, size);
	}

	@Override
	public void setTextSize(float size) {
		// Routes through the two-argument override so the settings lock also covers this overload.
		setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
	}
	
	/**
	 * Does not override the set text size if populated through settings
	 */
	@Override
	public void setTextSize(int unit, float size) {
		if(!textSizeFromSettings)
			super.setTextSize(unit,size);
	}
	
	@Override
	public void setTextFromSettings(CharSequence text) {
		textFromSettings = true;
		unstyledText = text;
		// unstyledText is updated along with the shown text, so later restyling starts from the
		// settings value.
		setText(text);
	}

	/**
	 * Does not override the set text if populated through settings
	 */
	@Override
	public void setDefaultText(CharSequence text) {
		if(!textFromSettings) {
			unstyledText = text;
			// A current SpannedString passes its StyleSpans on to the new text; any other text is
			// replaced as given.
			if((getText() != null) && (getText() instanceof SpannedString)) {
				setDefaultSpannedText(text);
			}
			else { 
				setText(text);
			}
		}
	}

	//Get any styling spans and apply them to this string
	private void setDefaultSpannedText(CharSequence text) {
		if(text == null) {
			setText(null);
		}
		else {
			SpannedString value = (SpannedString) getText();
			// Only StyleSpan instances are copied; other span types are dropped.
			StyleSpan[] spans = value.getSpans(0, value.length(), StyleSpan.class);
			
			SpannableString newspanString = new SpannableString(text);
			
			for(StyleSpan span : spans) {
				// Each span is stretched over the whole new string, whatever its old range; bold
				// on "Call" in "Call us" makes all of "Open now" bold.
				newspanString.setSpan(span, 0, newspanString.length(), 0);
			}
			
			setText(newspanString);
		}
	}

	/**
	 * Java picks this overload only when the argument's static type is Spanned; the text is set
	 * as-is, without copying spans.
	 */
	public void setDefaultText(Spanned text) {
		if(!textFromSettings) {
			unstyledText = text;
			setText(text);
		}
	}
	
	public void updateDefaultText(String text, int brand) {
		// unstyledText changes even when textFromSettings keeps the shown text, and styling uses
		// the given brand.
		unstyledText = text;
		setDefaultText(text);
		ViewStyler.styleView(this, brand);
	}
	
	public void updateDefaultText(String localPhoneNo) {
		// A String argument selects this overload; null becomes "", which comes back here and is
		// wrapped as an empty SpannedString that then goes to the CharSequence version.
		if(localPhoneNo == null)
			updateDefaultText("");
		else
			updateDefaultText(new SpannedString(localPhoneNo));
	}

	public void setTypeFaceFromSettings(Typeface tf) {
		typeFaceFromSettings = true;
		// super is called directly because this class's setTypeface would reject the call once the
		// flag is set.
		super.setTypeface(tf);
	}
	
	/**
	 * Prevents setting the type face, if it is already set from application 
	 * settings.
	 */
	@Override
	public void setTypeface(Typeface tf) {
		if(!typeFaceFromSettings)
			super.setTypeface(tf);
	}

	@Override
	public boolean isPressed() {
		// True when a parent has forced PRESS_STATE, even without a real touch.
		return state == 1 || super.isPressed();
	}

	public void setID(String id) {
		this.id = id;
	}

	@Override
	public String getID() {	
		return id;
	}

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

	public List<Integer> getPressColours() {
		return pressColours;
	}

	public List<Drawable> getStackedDrawables() {
		return stackedDrawables;
	}

	public PArray getStates() {
		return states;
	}
	
	@Override
	public void setCreatedBackground(Drawable back) {
		super.setBackgroundDrawable(back);
		setWillNotDraw(false);
	}

	@Override
	public void setBackgroundColor(int color) {
		if(getBackground() == null)
			super.setBackgroundColor(color);
	}

	@Override
	public String getDefaultId() {
		return "";
	}

	@Override
	public boolean alwaysStyleWithChildren() {
		return false;
	}

	public boolean isAlignmentEnabled() {
		return alignmentEnabled;
	}

	public void setAlignmentEnabled(boolean alignmentEnabled) {
		this.alignmentEnabled = alignmentEnabled;
	}

	@Override
	public void setTextColorFromStyle(ColorStateList colorStateList) {
		// setTextColor(ColorStateList) is not guarded, so this colour applies and later int
		// colours are ignored.
		colorSet = true;
		setTextColor(colorStateList);
	}
	
	@Override
	public void setStroke(Stroke stroke) {
		this.stroke = stroke;
		// Only the first stroke with a normal width above -1 (0 included) adjusts padding; later
		// strokes replace the field but leave padding as it is.
		if(!strokeAdjusted && (stroke != null) && (stroke.getNormalWidth() > -1)) {
			ViewStyler.adjustPaddingForStroke(this, stroke);
			strokeAdjusted = true;
		}
	}
	
	public String toString() {
		// With null text, only the "TextView " prefix is returned.
		return getText() != null?"TextView "+getText().toString():"TextView ";
	}
	
	@Override
	public void setTextColor(int color) {
		if(!colorSet)
			super.setTextColor(color);
	}
	
	@Override
	public void setPaddingFromStyle(int left, int top, int right,
			int bottom) {
		// The flag is set before calling super so that this call gets through, while every later
		// setPadding is dropped.
		paddingFromStyle = true;
		super.setPadding(left, top, right, bottom);
	}
	
	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		if(!paddingFromStyle)
			super.setPadding(left, top, right, bottom);
	}

	@Override
	public CharSequence getUnstyledText() {
		return unstyledText;
	}

	public void setBackColour(StateColor backColour) {
		this.backColor = backColour;
	}

	public StateColor getBackColour() {
		return backColor;
	}

	public void setBorder(Border border) {
		this.border = border;
	}

	@Override
	public void setRoundedCorner(RoundedCorner roundedCorner) {
		this.roundedCorner = roundedCorner;
	}
}
