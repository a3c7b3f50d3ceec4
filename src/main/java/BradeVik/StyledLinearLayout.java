/*
 * A LinearLayout that holds styling data set by ViewStyler and its stylers (colour lists, stacked
 * drawables, border, rounded corner, brand) and applies that data as children are added and as the
 * layout draws. Each child added through the addView overrides is styled with the layout's brand.
 * On each draw, onDraw pushes a pressed/focused value down to nested StyledTextView children, and
 * dispatchDraw paints the border before the children. Several setters lock or filter values:
 * padding set from a style wins over later setPadding calls, and background drawables are refused
 * while non-zero normal colours are held.
 */
package BradeVik;

import CymeRel.DrawableHolder;

import BradeVik.Stylers.BorderViewStyler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.crashlytics.android.Crashlytics;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.styledviewdata.Border;
import com.solbetor.finder.entities.styledviewdata.RoundedCorner;
import com.solbetor.finder.entities.styledviewdata.StateColor;
import com.solbetor.finder.utils.ListUtils;
import com.solbetor.finder.utils.LogUtils;
import com.solbetor.finder.utils.PArray;

import java.util.List;

public class StyledLinearLayout extends LinearLayout implements CymeRel{
	protected String id;
    private StateColor backColor;
    private Border border;
    private RoundedCorner roundedCorner;
    protected Paint paint;
    /**
     * Screen density, read once at construction and handed to BorderViewStyler on every
     * dispatchDraw.
     */
    private float density;
    /**
     * Brand used when styling children; it stays 0 for the two framework constructors unless
     * setBrand is called.
     */
    protected int brand;
    /**
     * Resource id checked by isPatch9Stretchable; 0 means no reference drawable.
     */
    protected int referenceDrawable;
    private List<Integer> normalColours, pressColours;
    private PArray states;
    private List<Drawable> stackedDrawables;
    private DrawableHolder drawableHolder;
    private int rowHeight;
    /**
     * Set by setPaddingFromStyle and never cleared in this class, so once true, setPadding does
     * nothing.
     */
    private boolean paddingFromStyle;
    
    /**
     * Delegates with brand -1, which the next constructor replaces with the default brand from the
     * application settings.
     */
    public StyledLinearLayout(String id, Context c){
        this(id, -1,c);
    }
	
	public StyledLinearLayout(String id, Integer brand, Context c) {
    	super(c);
    	// -1 is the marker for "no brand given": StyledLinearLayout("row", ctx) arrives here with
    	// -1 and ends up with getDefaultBrand(), while an explicit 3 is kept as 3.
    	brand = (brand == -1) ? GBApplication.getInstance().getAppSettings().getDefaultBrand() : brand;
    	this.id = id;
    	this.brand = brand;
    	setVariables(c);
    }
	
	/**
	 * Leaves id null and brand 0 until the setters are called.
	 */
	public StyledLinearLayout(Context context) {
		super(context);
		setVariables(context);
	}

	public StyledLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVariables(context);
		// Layouts built from XML get this fixed id.
		id = "linearlayout";
	}
	
	/**
	 * Every constructor calls this, because paint and density must exist before the first
	 * dispatchDraw passes them to BorderViewStyler.
	 */
	private void setVariables(Context context){
		paint = new Paint();
        density = context.getResources().getDisplayMetrics().density;
	}

	@Override
	public String getID() {
		return id;
	}
	
	public void setArrays(List<Drawable> stackedDrawables, PArray states){
		this.stackedDrawables = stackedDrawables;
		this.states = states;
	}
	
	/**
	 * The child is styled only after super.addView, so it is already attached to this layout when
	 * ViewStyler sees it.
	 */
	@Override
	public void addView(View child) {
		super.addView(child);
		ViewStyler.styleView((View) child, brand);
	}
	
	@Override
	public void addView(View child, ViewGroup.LayoutParams params) {
		super.addView(child, params);
		ViewStyler.styleView((View) child, brand);
	}
	
	/**
	 * A referenceDrawable of 0 counts as stretchable; otherwise the resource is loaded on every
	 * call and only a NinePatchDrawable qualifies.
	 */
	public boolean isPatch9Stretchable(){
		if(referenceDrawable == 0)
			return true;
		else{
			Drawable drawable = getResources().getDrawable(referenceDrawable);
			if(drawable instanceof NinePatchDrawable){
				return true;
			} else {
				return false;
			}
		}
	}
	
	/**
	 * With the list null, setBackgroundDrawable accepts backgrounds again.
	 */
	public void clearNormalColours(){
		normalColours = null;
	}

	/**
	 * Restyles this layout and all its children with the current brand.
	 */
	public void setNewID(String id){
        ViewStyler.styleViewWithChildren(this, brand);
	}

	/**
	 * Keeps the holder so that getDrawableHolder returns what ViewStyler applied.
	 */
	public void setBackground(int[] drawables, int referenceDrawable, Context c, String position){
		drawableHolder = new DrawableHolder(drawables, referenceDrawable, position);
		ViewStyler.setBackground(this, drawableHolder);
	}
	
    public void setBackgroundDrawable(Drawable background) { //ignored while non-zero normal colours are set
    	if(normalColours == null || normalColours.size() ==0 || ListUtils.isEveryValueZero(normalColours)){
    		super.setBackgroundDrawable(background);
    	}
    }
    
    /**
     * Skips the colour check in setBackgroundDrawable and always applies the drawable.
     */
    public void overloadBackgroundDrawable(Drawable background) {
    	super.setBackgroundDrawable(background);
    }
	
	public void setID(String id){
		this.id = id;
	}
	
	/**
	 * State is 1 when pressed or focused and 0 otherwise; it is pushed to the text children before
	 * the framework draws, so they draw with the new value.
	 */
	protected void onDraw(Canvas canvas){
        int state = 0;
        if(isPressed() || isFocused()){
        	state = 1;
        }
        setTextState(state);
        super.onDraw(canvas);
    }
	
	@Override
    protected void dispatchDraw(Canvas canvas){
        // The border goes down first, so the children drawn by super.dispatchDraw appear on top of
        // it.
        BorderViewStyler.styleBorder(border, this, canvas, paint, density, roundedCorner);
        if (canvas != null) {
	        try {
	        	super.dispatchDraw(canvas);
	        }
	        catch (RuntimeException e) {
	        	LogUtils.e("Recycled Bitmap", getID());
	        	Crashlytics.log(Log.ERROR, this.getClass().getSimpleName(), getID());
	        	throw e;
	        }
        }
    }
	
	/**
	 * Only direct children are visited here, but nested StyledLinearLayout and
	 * StyledRelativeLayout children recurse, so a whole tree receives the same value. Every
	 * StyledTextView gets the passed state in each branch, whatever this layout's own pressed or
	 * focused status.
	 */
	public void setTextState(int state){
        for (int i = 0; i < getChildCount(); i++) {
        	View child = getChildAt(i);
        	if(child instanceof StyledTextView){
        		StyledTextView textView = (StyledTextView) getChildAt(i);
        		if(isPressed()){
        			textView.state = (state);
        		} else if(isFocused()){
        			textView.state = (state);
        		} else{
        			textView.state = (state);
        		}
        	} else if (child instanceof StyledLinearLayout) {
            	((StyledLinearLayout)child).setTextState(state);
		    } else if (child instanceof StyledRelativeLayout) {
		    	((StyledRelativeLayout)child).setTextState(state);
		    }
        }
	}
	
	/**
	 * Unlike setBackgroundDrawable, this ignores the colour lists. setWillNotDraw(false) makes the
	 * framework call onDraw for this ViewGroup, which state propagation depends on.
	 */
	public void setCreatedBackground(Drawable back){
		super.setBackgroundDrawable(back);
		setWillNotDraw(false);
	}
	
	/**
	 * Fills in a colour only when no background exists, so a drawable already set is never
	 * replaced by a plain colour.
	 */
	public void setBackgroundColor(int color){
		if(getBackground() ==null)
			super.setBackgroundColor(color);
	}
	
	public void setColours(List<Integer> normalColours, List<Integer> pressColours){
		this.normalColours = normalColours;
		this.pressColours = pressColours;
	}

	public DrawableHolder getDrawableHolder() {
		return drawableHolder;
	}

	@Override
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
	
	public String getDefaultId(){
		return "defaultlayout2";
	}
	
	public void setReferenceDrawable(int referenceDrawable){
		this.referenceDrawable = referenceDrawable;
	}
	
	@Override
	public boolean alwaysStyleWithChildren() {
		return false;
	}
	
	public int getBrand() {
		return brand;
	}

	public void setBrand(int brand) {
		this.brand = brand;
	}
	
	/**
	 * Marks padding as owned by the style, so later setPadding calls from any code leave these
	 * values in place.
	 */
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
	
	public void setBorder(Border border) {
		this.border = border;
	}

	public int getRowHeight() {
		return rowHeight;
	}

	public void setRowHeight(int rowHeight) {
		this.rowHeight = rowHeight;
	}

	@Override
	public void setRoundedCorner(RoundedCorner roundedCorner) {
		this.roundedCorner = roundedCorner;
	}
}
