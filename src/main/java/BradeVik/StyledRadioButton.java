/*
 * A RadioButton that can take its text, text size, typeface and padding from settings or a style,
 * and then ignores the ordinary setters for those values so later calls cannot override them. Its
 * public state field can force isPressed and isFocused to report true. When a StateShadow is
 * present, onDraw uses those answers to pick the pressed or the normal shadow. Colour lists,
 * drawable holder and background colour follow the same rules as the other styled views, while
 * borders and rounded corners are not stored.
 */
package BradeVik;

import CymeRel.DrawableHolder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewDebug;
import android.widget.RadioButton;

import com.solbetor.finder.entities.styledviewdata.Border;
import com.solbetor.finder.entities.styledviewdata.RoundedCorner;
import com.solbetor.finder.entities.styledviewdata.StateColor;
import com.solbetor.finder.entities.styledviewdata.StateShadow;
import com.solbetor.finder.utils.PArray;

import java.util.List;

public class StyledRadioButton extends RadioButton implements CymeRel{
    /**
     * These are the values for the state field. NORMAL_STATE and DEFAULT_STATE force nothing, so
     * with either of them the framework's own pressed and focused status is reported.
     */
    public static final int DEFAULT_STATE = -1;
    public static final int NORMAL_STATE = 0;
    public static final int PRESS_STATE = 1;
    public static final int FOCUS_STATE = 2;
    private List<Integer> normalColours, pressColours;
	private List<Drawable> stackedDrawables;
    private PArray states;
    private DrawableHolder drawableHolder;
    private String id;
    private StateShadow shadow;
    private StateColor backColor;
    private String[] args;
    /**
     * Each of these three flags is set by its matching FromSettings method and never cleared in
     * this class; while a flag is set, the plain setter for that value does nothing.
     */
    private boolean textFromSettings;
    private boolean textSizeFromSettings;
    private boolean typeFaceFromSettings;
    private boolean paddingFromStyle;
    /**
     * Starts as DEFAULT_STATE, so isPressed follows the touch state until state is changed.
     */
    public int state = DEFAULT_STATE;
	
	
	/**
	 * Buttons built from XML keep a null id until setID is called.
	 */
	public StyledRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StyledRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
    
    public StyledRadioButton(String id, Context c) {
    	super(c);
    	this.id = id;
    }

	@Override
	public String getID() {
		return id;
	}
	
	public void setID(String id) {
		this.id = id;
	}
    
    public void setArgs(String... args) {
    	this.args = args;
    }
    
    public String[] getArgs() {
    	return args;
    }

	/**
	 * Uses SP, the same unit TextView.setTextSize(float) applies, so both paths size text alike.
	 */
	public void setTextSizeFromSettings(float size) {
        setTextSizeFromSettings(TypedValue.COMPLEX_UNIT_SP, size);
    }
	public void setTextSizeFromSettings(int unit, float size) {
		this.textSizeFromSettings = true;
		super.setTextSize(unit, size);
	}
    
    /**
     * With textSizeFromSettings set, a call such as setTextSize(12) leaves the settings size in
     * place.
     */
    public void setTextSize(float size){
		if (!textSizeFromSettings) {
			super.setTextSize(size);
		}
	}
	
	public void setTextSize(int unit, float size){
		if (!textSizeFromSettings) {
			super.setTextSize(unit, size);
		}
	}
	
	/**
	 * This goes through setText, which is not guarded, so a later direct setText still replaces
	 * the text; only setDefaultText is blocked by the flag.
	 */
	public void setTextFromSettings(CharSequence text) {
		this.textFromSettings = true;
        setText(text);
	}
	
	public void setDefaultText(String text) {
		if (!textFromSettings) {
			setText(text);
		}
	}
	
	public void setDefaultText(Spanned text) {
		if (!textFromSettings) {
			setText(text);
		}
	}
	
	/**
	 * Replaces the text whatever the flags say, then restyles this button with the given brand.
	 */
	public void updateDefaultText(String text, int brand) {
		setText(text);
		ViewStyler.styleView(this, brand);
	}
	
	public void setTypeFaceFromSettings(Typeface tf){
		typeFaceFromSettings = true;
		super.setTypeface(tf);
	}
	
	public void setTypeface(Typeface tf){
		if (!typeFaceFromSettings) {
			super.setTypeface(tf);
		}
	}
	
    /**
     * For example, with state PRESS_STATE the button reports pressed even when untouched.
     * NORMAL_STATE cannot make a touched button report unpressed, because super.isPressed still
     * counts.
     */
    @Override
    public boolean isPressed() {
    	return state == PRESS_STATE || super.isPressed();
    }

    @ViewDebug.ExportedProperty(category = "focus")
    public boolean isFocused() {
    	return state == FOCUS_STATE || super.isFocused();
    }
	
	public void setColours(List<Integer> normalColours, List<Integer> pressColours){
		this.normalColours = normalColours;
		this.pressColours = pressColours;
	}
	
	public DrawableHolder getDrawableHolder() {
		return drawableHolder;
	}
	
	public void setDrawableHolder(DrawableHolder drawableHolder) {
		this.drawableHolder = drawableHolder;
	}

	public View getView() {
		return this;
	}
	
	public List<Integer> getNormalColours(){
		return normalColours;
	}
	
	public List<Integer> getPressColours(){
		return pressColours;
	}
	
	public List<Drawable> getStackedDrawables(){
		return stackedDrawables;
	}
	
	public PArray getStates(){
		return states;
	}
	
	public void setCreatedBackground(Drawable back){
		super.setBackgroundDrawable(back);
		setWillNotDraw(false);
	}
	
	public void setBackgroundColor(int color){
		if(getBackground() ==null)
			super.setBackgroundColor(color);
	}
	
	public String getDefaultId(){
		return "";
	}
	
	@Override
	public boolean alwaysStyleWithChildren() {
		return false;
	}
	
	/**
	 * When a shadow is set, getContext() must be an Activity or the cast throws. The shadow values
	 * are recomputed on every draw from the current pressed or focused answer.
	 */
	protected void onDraw(Canvas canvas){
        if(shadow !=null){
	    	Activity a = (Activity) getContext();
	        // The pressed shadow is used for both pressed and focused.
	        if(isPressed() || isFocused()){
	            this.setShadowLayer(shadow.getRadiusPressed(a), shadow.getOffSetPressed().getX(a), shadow.getOffSetPressed().getY(a), shadow.getColor().getPressed());
	        } else{
	        	this.setShadowLayer(shadow.getRadiusNormal(a), shadow.getOffSetNormal().getX(a), shadow.getOffSetNormal().getY(a), shadow.getColor().getNormal());
	        }
        }
        super.onDraw(canvas);
    }

	public void setPaddingFromStyle(int left, int top, int right, int bottom) {
		paddingFromStyle = true;
		super.setPadding(left, top, right, bottom);
	}
	
	public void setPadding(int left, int top, int right, int bottom) {
		if (!paddingFromStyle) {
			super.setPadding(left, top, right, bottom);
		}
	}

	@Override
	public void setBackColour(StateColor backColour) {
		backColor = backColour;
	}

	@Override
	public StateColor getBackColour() {
		return backColor;
	}

	/**
	 * This is a no-op: the border passed in is dropped and nothing is kept.
	 */
	@Override
	public void setBorder(Border border) {
		
	}
	
	/**
	 * This is also a no-op: the rounded corner passed in is dropped.
	 */
	@Override
	public void setRoundedCorner(RoundedCorner roundedCorner) {
		
	}
}
