/*
 * Styles a FrameLayout from data handed in through the CymeRel setters: colour lists, back colour,
 * border, rounded corner, drawable holder, and stacked drawables with states. Every child added
 * through either addView overload is passed to ViewStyler.styleView with this layout's brand. On
 * each draw pass, onDraw pushes a pressed-or-focused flag down to text children and nested styled
 * layouts, and dispatchDraw paints the border through BorderViewStyler before the children. Two
 * gates sit over framework setters: setBackgroundDrawable is dropped unless the normal colour list
 * is null, empty or passes ListUtils.isEveryValueZero, and setPadding is dropped once padding has
 * come from style.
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
import android.widget.FrameLayout;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.styledviewdata.Border;
import com.solbetor.finder.entities.styledviewdata.RoundedCorner;
import com.solbetor.finder.entities.styledviewdata.StateColor;
import com.solbetor.finder.utils.ListUtils;
import com.solbetor.finder.utils.PArray;

import java.util.HashMap;
import java.util.List;

public class StyledFrameLayout extends FrameLayout implements CymeRel {

	private float density ;
	protected int brand;
	protected String id;
	
	private Border border;
	private RoundedCorner roundedCorner;
	private StateColor backColor;
	protected Paint paint;

    public HashMap<String, Object> attachedDataMap;
    private boolean paddingFromStyle;
	
    private DrawableHolder drawableHolder;
	private List<Integer> normalColours, pressColours;
	private List<Drawable> stackedDrawables;
	private PArray states;
	
	public StyledFrameLayout(String ID, Context c)
	{
		this(ID, -1, c);
	}
	
	public StyledFrameLayout(String ID, Integer Brand, Context c)
	{
		super(c);
		
		// A Brand of -1 picks the default brand from the application settings, and any other value
		// is kept. Brand is unboxed for the comparison, so a null Brand throws here.
		Integer brand = Brand == -1 ? GBApplication.getInstance().getAppSettings().getDefaultBrand() : Brand;
		
		this.id = ID;
		this.brand = brand;
		
		setVariables(c);

	}
	
	/**
	 * id stays null and brand stays 0, so children added later are styled with brand 0.
	 */
	public StyledFrameLayout(Context context) {
		super(context);
		setVariables(context);
	}

	/**
	 * Used for XML inflation: the id is fixed to a literal and brand stays 0.
	 */
	public StyledFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		id = "linearlayout";
		setVariables(context);
	}
	
	private void setVariables(Context context)
	{
		paint = new Paint();
		density  = context.getResources().getDisplayMetrics().density; 
	}
	
	@Override
	public String getID() {
		return id;
	}
	
	/**
	 * Keeps the given references as they are, and getStackedDrawables and getStates hand back
	 * these same objects.
	 */
	public void setArrays(List<Drawable> stack, PArray states)
	{
		this.stackedDrawables = stack;
		this.states = states;
	}
	
	@Override
	public void addView(View child)
	{
		super.addView(child);
		ViewStyler.styleView(child, brand);
	}
	
	@Override
	public void addView(View child, ViewGroup.LayoutParams params)
	{
		super.addView(child, params);
		ViewStyler.styleView(child, brand);
	}
	
	public void setBackground(int[] mainImages, int BRAND, Context context, String ID)
	{
		drawableHolder = new DrawableHolder(mainImages, BRAND, ID);
		ViewStyler.setBackground(this, drawableHolder);
	}
	
	@Override
	public void setBackgroundDrawable(Drawable d)
	{
		// d is applied only while the normal colour list from setColours is null, empty or passes
		// ListUtils.isEveryValueZero. Otherwise the call does nothing, and
		// overloadBackgroundDrawable is the only way to replace the background.
		if(normalColours == null || normalColours.size() == 0 || ListUtils.isEveryValueZero(normalColours))
			super.setBackgroundDrawable(d);
	}
	
	public void overloadBackgroundDrawable(Drawable d)
	{
		super.setBackgroundDrawable(d);
	}
	
	public void setID(String ID)
	{
		id = ID;
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		// setTextState runs before super.onDraw, so the children already hold the new state when
		// dispatchDraw draws them later in the same pass.
		int state;
		
		// 1 = pressed, 0 = clear
		if(isPressed() || isFocused())
			state = 1;
		else 
			state = 0;
		
		setTextState(state);
		
		super.onDraw(canvas);
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The border goes on first and the children are drawn over it. A null canvas still reaches
		// styleBorder but skips child drawing.
		BorderViewStyler.styleBorder(border, this, canvas, paint, density, roundedCorner);

		if(canvas != null)
			super.dispatchDraw(canvas);
	}
	
	/**
	 * Only direct children are visited. A StyledTextView gets the value in its state field, a
	 * StyledLinearLayout or StyledRelativeLayout recurses through its own setTextState, and any
	 * other view, a nested StyledFrameLayout included, is skipped.
	 */
	public void setTextState(int state)
	{
		for(int i = 0; i < getChildCount(); i++)
		{
			View view = getChildAt(i);
			
			if(view instanceof StyledTextView)
			{
				StyledTextView textView = (StyledTextView)getChildAt(i);

				if(isPressed())
					textView.state = state;
				else  if(isFocused())
					textView.state = state;
				else 
					textView.state = state;
			}
			else if(view instanceof StyledLinearLayout)
			{
				StyledLinearLayout layout = (StyledLinearLayout) view;
				layout.setTextState(state);
			}
			else if(view instanceof StyledRelativeLayout)
			{
				StyledRelativeLayout layout = (StyledRelativeLayout) view;
				layout.setTextState(state);
			}
		}
	}
	
	@Override
	public void setCreatedBackground(Drawable back)
	{
		// Bypasses the colour gate in setBackgroundDrawable and clears the will-not-draw flag, so
		// onDraw, and with it setTextState, runs.
		super.setBackgroundDrawable(back);
		setWillNotDraw(false);
	}
	
	@Override
	public void setBackgroundColor(int color)
	{
		// A colour is ignored once any background exists, so an earlier drawable wins over a later
		// colour.
		if(getBackground() == null)
			super.setBackgroundColor(color);
	}

	@Override
	public void setColours(List<Integer> nc, List<Integer> pc) {
		normalColours = nc;
		pressColours = pc;
	}

	@Override
	public DrawableHolder getDrawableHolder() {
		return drawableHolder;
	}

	@Override
	public void setDrawableHolder(DrawableHolder dh) {
		drawableHolder = dh;
	}

	@Override
	public View getView()
	{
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
	
	@Override
	public String getDefaultId()
	{
		return "defaultlayout2";
	}

	@Override
	public boolean alwaysStyleWithChildren() {
		return false;
	}
	
	@Override
	public void setPaddingFromStyle(int left, int top, int right, int bottom) {
        // The flag is set here and never cleared in this class, so from now on plain setPadding
        // calls on this view do nothing.
        paddingFromStyle = true;
		super.setPadding(left, top, right, bottom);
	}

    @Override
    public void setPadding(int left, int top, int right, int bottom)
    {
        if(!paddingFromStyle)
            super.setPadding(left, top, right, bottom);
    }
	
	@Override
	public void setBackColour(StateColor backColour) {
		this.backColor =  backColour;
	}

	@Override
	public StateColor getBackColour() {
		return backColor;
	}

	@Override
	public void setRoundedCorner(RoundedCorner rc) {
		roundedCorner = rc;
	}
	
	@Override
	public void setBorder(Border b)
	{
		border = b;
	}
}
