/*
 * A DrawerLayout that takes its look from an external styler, which feeds it colour lists, stacked
 * drawables, states, a back colour, a border and a rounded corner through the CymeRel setters and
 * reads them back through the getters. Every child added through either addView overload is passed
 * to ViewStyler.styleView with brand -1. Each dispatchDraw paints the border through
 * BorderViewStyler before the children. Guards let styled values win over later plain calls:
 * setBackgroundDrawable, setBackgroundColor and setPadding can be blocked by colours, an existing
 * background or styled padding. onDraw pushes a pressed or focused state down to styled text
 * children.
 */
package BradeVik;

import CymeRel.DrawableHolder;

import BradeVik.Stylers.BorderViewStyler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.solbetor.finder.entities.styledviewdata.Border;
import com.solbetor.finder.entities.styledviewdata.RoundedCorner;
import com.solbetor.finder.entities.styledviewdata.StateColor;
import com.solbetor.finder.utils.ListUtils;
import com.solbetor.finder.utils.PArray;

import java.util.List;

public class StyledDrawerLayout extends DrawerLayout implements CymeRel {

	private final int						brand	= -1;

	protected Paint							paint;
	/**
	 * Display density scale, read once in setVariables and handed unchanged to
	 * BorderViewStyler.styleBorder on every dispatchDraw.
	 */
	protected float							density;

	private List<Drawable>					stackedDrawables;
	private PArray							states;

	private StateColor						backColor;

	private String							id		= "";

	/**
	 * All three constructors end in setVariables, so paint and density exist before the first
	 * dispatchDraw uses them.
	 */
	public StyledDrawerLayout(Context context) {
		super(context);
		setVariables(context);
	}

	public StyledDrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVariables(context);
	}

	@Override
	public String getID() {
		return id;
	}

	public StyledDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setVariables(context);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The border goes first so the children paint over it; border and roundedCorner stay null
		// until setBorder and setRoundedCorner are called, and are passed as they are.
		BorderViewStyler.styleBorder(border, this, canvas, paint, density, roundedCorner);
		super.dispatchDraw(canvas);
	}

	private void setVariables(Context context) {
		paint = new Paint();
		density = context.getResources().getDisplayMetrics().density;
	}

	public void setArrays(List<Drawable> stackedDrawables, PArray states) {
		this.stackedDrawables = stackedDrawables;
		this.states = states;
	}

	@Override
	public void addView(View child) {
		super.addView(child);
		// Styling runs after super.addView, so the child is already attached when ViewStyler sees
		// it; the brand passed here is a literal -1, not a field.
		ViewStyler.styleView(child, -1);
	}

	@Override
	public void addView(View child, ViewGroup.LayoutParams params) {
		super.addView(child, params);
		ViewStyler.styleView(child, -1);
	}

	private DrawableHolder	drawableHolder;

	public void setBackground(int[] drawables, int referenceDrawable, Context context, String name) {
		drawableHolder = new DrawableHolder(drawables, referenceDrawable, name);
		// The holder is kept in a field, so getDrawableHolder later returns the same holder that
		// ViewStyler.setBackground was given.
		ViewStyler.setBackground(this, drawableHolder);
	}

	private List<Integer>	normalColours;

	@Override
	public void setBackgroundDrawable(Drawable d) {
		// A plain drawable is accepted only while normalColours is null, empty or all zeros; once
		// real colours are set, calls are dropped and overloadBackgroundDrawable is the only way
		// through.
		if (normalColours == null || normalColours.size() == 0 || ListUtils.isEveryValueZero(normalColours))
			super.setBackgroundDrawable(d);
	}

	// Overloading method for styler class
	public void overloadBackgroundDrawable(Drawable d) {
		super.setBackgroundDrawable(d);
	}

	public void setID(String id) {
		this.id = id;
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Pressed or focused gives state 1, anything else gives 0, and the value is pushed to
		// children on every draw.
		int pressed;
		if (isPressed() || isFocused())
			pressed = 1;
		else
			pressed = 0;
		setTextState(pressed);
		super.onDraw(canvas);
	}

	/**
	 * Walks direct children only: StyledTextView children get the state assigned, while
	 * StyledLinearLayout and StyledRelativeLayout children recurse through their own setTextState.
	 * Any other child type is skipped.
	 */
	public void setTextState(int state) {
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (v instanceof StyledTextView) {
				StyledTextView styledTextView = (StyledTextView) getChildAt(i);
				if (isPressed())
					styledTextView.state = state;
				else if (isFocused())
					styledTextView.state = state;
				else
					styledTextView.state = state;
			}
			else if (v instanceof StyledLinearLayout) {
				((StyledLinearLayout) v).setTextState(state);
			}
			else if (v instanceof StyledRelativeLayout) {
				((StyledRelativeLayout) v).setTextState(state);
			}
		}
	}

	@Override
	public void setCreatedBackground(Drawable back) {
		super.setBackgroundDrawable(back);
		// A ViewGroup skips onDraw by default, so clearing willNotDraw is what lets onDraw, and
		// with it setTextState, run after a created background is set.
		setWillNotDraw(false);
	}

	@Override
	public void setBackgroundColor(int color) {
		// A colour is applied only when there is no background at all, so it never replaces a
		// drawable the styler already installed.
		if (getBackground() == null)
			super.setBackgroundColor(color);
	}

	@Override
	public void setColours(List<Integer> normalColours, List<Integer> pressColours) {
		this.normalColours = normalColours;
		this.pressColours = pressColours;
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

	private List<Integer>	pressColours;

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
	public String getDefaultId() {
		return "";
	}

	@Override
	public boolean alwaysStyleWithChildren() {
		return false;
	}

	private boolean	paddingFromStyle;

	@Override
	public void setPaddingFromStyle(int left, int top, int right, int bottom) {
		// The flag is set and never cleared, so after the first styled padding every later
		// setPadding call is ignored.
		paddingFromStyle = true;
		super.setPadding(left, top, right, bottom);
	}

	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		if (!paddingFromStyle)
			super.setPadding(left, top, right, bottom);
	}

	private Border	border;
	private RoundedCorner roundedCorner;

	@Override
	public void setBorder(Border border) {
		this.border = border;
	}

	@Override
	public void setRoundedCorner(RoundedCorner corner) {
		this.roundedCorner = corner;
	}

}
