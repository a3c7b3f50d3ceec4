/*
 * An ExpandableListView with the same styling hooks as the other styled views: the styler stores
 * colours, drawables, states, back colour, border and rounded corner through the CymeRel setters
 * and reads them back. Unlike StyledDrawerLayout, it carries a brand, which programmatic
 * constructors resolve from -1 to the app default. Children added through addView are styled with
 * that brand. Each dispatchDraw draws the border before the rows, and onDraw pushes a pressed or
 * focused state to styled text children. Styled values are protected: plain backgrounds yield to
 * non-zero normal colours, and padding yields to styled padding.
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
import android.widget.ExpandableListView;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.styledviewdata.Border;
import com.solbetor.finder.entities.styledviewdata.RoundedCorner;
import com.solbetor.finder.entities.styledviewdata.StateColor;
import com.solbetor.finder.utils.ListUtils;
import com.solbetor.finder.utils.PArray;

import java.util.List;

public class StyledExpandableListView extends ExpandableListView implements CymeRel {

	protected Paint							paint;
	protected float							density;

	/**
	 * Public and read directly by setBackgroundDrawable, so assigning these fields bypasses
	 * setColours but still changes which backgrounds are accepted.
	 */
	public List<Integer>	normalColours;
	public List<Integer>	pressColours;

	private List<Drawable>					stackedDrawables;
	private PArray							states;
	private StateColor						backColor;

	protected int							brand;
	protected String						id;

	/**
	 * With only a context, id stays null and brand stays 0.
	 */
	public StyledExpandableListView(Context context) {
		super(context);
		setVariables(context);
	}

	public StyledExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Every list inflated from XML reports the id "ListView" through getID until setID changes
		// it.
		id = "ListView";
		setVariables(context);
	}

	/**
	 * Constructor to use when creating a styled child view programmatically
	 * 
	 * @param id
	 *            id value from view styler
	 * @param context
	 *            Context to inflate View into
	 */

	public StyledExpandableListView(String id, Context context) {
		// Passing Integer.valueOf(-1) selects the Integer constructor and asks it for the default
		// brand.
		this(id, Integer.valueOf(-1), context);
	}

	public StyledExpandableListView(String id, Integer brand, Context context) {
		super(context);

		// Unlike StyledEditTextView, there is no initResponse check: -1 goes straight to the app's
		// default brand, and a null brand throws when unboxed in this comparison.
		if (brand == -1) {
			brand = GBApplication.getInstance().getAppSettings()
					.getDefaultBrand();
		}

		this.id = id;
		this.brand = brand;

		setVariables(context);
	}

	@Override
	public String getID() {
		return id;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The border is painted before super.dispatchDraw so list rows draw on top of it; null
		// border data is passed through unchanged.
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
		// Each added child is styled with this list's resolved brand, so children follow the brand
		// given at construction.
		ViewStyler.styleView(child, brand);
	}

	@Override
	public void addView(View child, ViewGroup.LayoutParams params) {
		super.addView(child, params);
		ViewStyler.styleView(child, brand);
	}

	private DrawableHolder	drawableHolder;

	public void setBackground(int[] drawables, int referenceDrawable, Context context, String name) {
		drawableHolder = new DrawableHolder(drawables, referenceDrawable, name);
		ViewStyler.setBackground(this, drawableHolder);
	}

	@Override
	public void setBackgroundDrawable(Drawable d) {
		// Plain drawables are dropped once normalColours holds any non-zero value;
		// overloadBackgroundDrawable skips this check.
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
	protected void onDraw(Canvas canvas) {
		// State is 1 when pressed or focused, else 0, and is recomputed on each draw.
		int pressed;
		if (isPressed() || isFocused())
			pressed = 1;
		else
			pressed = 0;
		setTextState(pressed);
		super.onDraw(canvas);
	}

	/**
	 * Only direct children are visited: StyledTextView children take the value, styled linear and
	 * relative layouts recurse, and other views are ignored.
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
		// Clearing willNotDraw lets this ViewGroup's onDraw run, which is what propagates text
		// state.
		setWillNotDraw(false);
	}

	@Override
	public void setBackgroundColor(int color) {
		// A colour applies only when no background exists, so styler drawables are never
		// overwritten by it.
		if (getBackground() == null)
			super.setBackgroundColor(color);
	}

	@Override
	public void setColours(List<Integer> normalColours,
			List<Integer> pressColours) {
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
		// Set once and never reset, so every plain setPadding afterwards is ignored.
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
