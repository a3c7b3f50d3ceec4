/*
 * A ListView with the same styling data and rules as StyledLinearLayout. Each added child is
 * styled with the list's brand, the border is drawn before the children, and on each draw the
 * pressed or focused status reaches nested StyledTextView children through setTextState.
 * setBackgroundDrawable is filtered by the normal colour list, while overloadBackgroundDrawable
 * and setCreatedBackground apply a background without that check. Padding from a style blocks
 * later setPadding calls. The list keeps no reference drawable or row height.
 */
package BradeVik;

import CymeRel.DrawableHolder;

import BradeVik.Stylers.BorderViewStyler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.styledviewdata.Border;
import com.solbetor.finder.entities.styledviewdata.RoundedCorner;
import com.solbetor.finder.entities.styledviewdata.StateColor;
import com.solbetor.finder.utils.ListUtils;
import com.solbetor.finder.utils.PArray;

import java.util.List;

public class StyledListView extends ListView implements CymeRel {
	protected String id;
	/**
	 * These fields are public, so code can assign the colour lists directly without setColours;
	 * setBackgroundDrawable reads normalColours either way.
	 */
	public List<Integer> normalColours, pressColours;
    private List<Drawable> stackedDrawables;
    private StateColor backColor;
    private Border border;
    private RoundedCorner roundedCorner;
    private PArray states;
    private DrawableHolder drawableHolder;
    private boolean paddingFromStyle;
    protected Paint paint;
    protected float density;
    protected int brand;

	/**
	 * Passes -1 so the next constructor substitutes the default brand from the application
	 * settings.
	 */
	public StyledListView(String id, Context c){
        this(id, -1,c);
    }

	public StyledListView(String id, Integer brand, Context c) {
    	super(c);
    	// For example, StyledListView("results", ctx) gets getDefaultBrand() here, while a caller
    	// passing 2 keeps 2.
    	brand = (brand == -1) ? GBApplication.getInstance().getAppSettings().getDefaultBrand() : brand;
    	this.id = id;
    	this.brand = brand;
    	setVariables(c);
    }

	/**
	 * Leaves id null and brand 0 until they are set.
	 */
	public StyledListView(Context context) {
		super(context);
		setVariables(context);
	}
	
	public StyledListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVariables(context);
		// Lists built from XML get this fixed id.
		id = "ListView";
	}

	@Override
	public String getID() {
		return id;
	}
	
	@Override
    protected void dispatchDraw(Canvas canvas){
        // The border is painted first so the rows drawn by super.dispatchDraw sit on top. Unlike
        // StyledLinearLayout, exceptions from drawing are not caught or logged here.
        BorderViewStyler.styleBorder(border, this, canvas, paint, density, roundedCorner);
        super.dispatchDraw(canvas);
    }
	
	/**
	 * This must run before the first draw, because dispatchDraw passes paint and density to
	 * BorderViewStyler.
	 */
	private void setVariables(Context context){
		paint = new Paint();
        density = context.getResources().getDisplayMetrics().density;
	}
	
	public void setArrays(List<Drawable> stackedDrawables, PArray states){
		this.stackedDrawables = stackedDrawables;
		this.states = states;
	}
	
	/**
	 * Styling after super.addView means the child is already attached when ViewStyler applies the
	 * brand.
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
	 * Stores the holder for getDrawableHolder, then lets ViewStyler apply it to this list.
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
     * Always applies the drawable, skipping the colour check in setBackgroundDrawable.
     */
    public void overloadBackgroundDrawable(Drawable background) {
    	super.setBackgroundDrawable(background);
    }
	
	public void setID(String id){
		this.id = id;
	}
	
	/**
	 * The value is 1 for pressed or focused and 0 otherwise, and it is set on text children before
	 * super.onDraw so they draw with it.
	 */
	protected void onDraw(Canvas canvas){
        int state = 0;
        if(isPressed() || isFocused()){
        	state = 1;
        }
        setTextState(state);
        super.onDraw(canvas);
    }
	
	/**
	 * Recurses through nested StyledLinearLayout and StyledRelativeLayout children; each
	 * StyledTextView receives the given state in every branch.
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
	 * setWillNotDraw(false) keeps onDraw running for this view, and with it setTextState.
	 */
	public void setCreatedBackground(Drawable back){
		super.setBackgroundDrawable(back);
		setWillNotDraw(false);
	}
	
	/**
	 * Does nothing when a background is already present.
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
		return "";
	}
	
	@Override
	public boolean alwaysStyleWithChildren() {
		return false;
	}
	
	/**
	 * Sets a flag that is never cleared in this class, so setPadding is ignored from then on.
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

	@Override
	public void setRoundedCorner(RoundedCorner roundedCorner) {
		this.roundedCorner = roundedCorner;
	}
}
