/*
 * A TableLayout that holds styling data (colour lists, stacked drawables, states, border, rounded
 * corner and a DrawableHolder), which ViewStyler and BorderViewStyler read back through the
 * getters. Each child added through either addView overload below is styled at once with this
 * layout's brand. Drawing happens in two steps. onDraw first pushes a pressed or normal state into
 * its styled children. dispatchDraw then paints the border before the children draw. Several
 * standard setters are guarded so that values from styling win: padding is frozen after
 * setPaddingFromStyle, and background colour or drawable calls can be dropped.
 */
package BradeVik;

import CymeRel.DrawableHolder;

import BradeVik.Stylers.BorderViewStyler;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.styledviewdata.Border;
import com.solbetor.finder.entities.styledviewdata.RoundedCorner;
import com.solbetor.finder.entities.styledviewdata.StateColor;
import com.solbetor.finder.utils.ListUtils;
import com.solbetor.finder.utils.PArray;

import java.util.List;

public class StyledTableLayout extends TableLayout implements CymeRel{
	private String id;
	/**
	 * Passed to ViewStyler.styleView for each added child; the XML constructor never assigns it,
	 * so it stays 0 there.
	 */
	private int brand;
	private List<Drawable> stackedDrawables;
	//flag to determine if the we must set padding from the style instead of views style attrs
	private boolean paddingFromStyle;
	private PArray states;
	/**
	 * Non-null, non-empty lists that ListUtils.isEveryValueZero rejects make setBackgroundDrawable
	 * ignore its argument.
	 */
	private List<Integer> normalColours;
	private List<Integer> pressColours;
	private StateColor backColor;
	private Border border;
	private RoundedCorner roundedCorner;
	//for drawing border
	protected Paint paint;
	/**
	 * Display density, handed with paint to BorderViewStyler.styleBorder on each dispatchDraw.
	 */
	protected float density;
	private DrawableHolder drawableHolder;

	public StyledTableLayout(String id, Context context) {
		// -1 is the sentinel that the next constructor replaces with the default brand.
		this(id, Integer.valueOf(-1), context);
	}

	public StyledTableLayout(String id, Integer brand, Context context) {
		super(context);
		// brand is unboxed here, so it must be non-null; -1 becomes the default brand read from
		// the application settings.
		if (brand == -1) {
			brand = Integer.valueOf(GBApplication.getInstance().getAppSettings().getDefaultBrand());
		}
		this.id = id;
		this.brand = brand.intValue();
		setVariables(context);
	}

	public StyledTableLayout(Context context, AttributeSet attrs){
		super(context,attrs);
		id = "tablelayout";
		setVariables(context);
	}

	private void setVariables(Context context){
		// Paint and density are created once here and reused on every draw, not allocated per
		// frame.
		this.paint = new Paint();
		Resources r = context.getResources();
		this.density = r.getDisplayMetrics().density;
	}

	public String getID() {
		return id;
	}

	public void setArrays(List<Drawable> stackedDrawables, PArray states) {
		this.stackedDrawables = stackedDrawables;
		this.states = states;
	}

	@Override
	public void addView(View child) {
		// Only these two addView overloads style the child; the index-based overloads are not
		// overridden here and attach children unstyled.
		super.addView(child);
		ViewStyler.styleView(child,brand);
	}

	@Override
	public void addView(View child, ViewGroup.LayoutParams params) {
		super.addView(child, params);
		ViewStyler.styleView(child,brand);
	}

	public void setBackground(int[] drawableId, int refImageId, Context context, String color){
		drawableHolder = new DrawableHolder(drawableId,refImageId,color);
		ViewStyler.setBackground(this, drawableHolder);
	}

	@Override
	public void setBackgroundDrawable(Drawable d) {
		// Falls through to the platform only when normalColours is null, empty, or all zero
		// according to ListUtils; otherwise the call is dropped.
		if((normalColours == null) || (normalColours.size() == 0) || ListUtils.isEveryValueZero(normalColours))
			super.setBackgroundDrawable(d);
	}
	
	/**
	 * Bypasses the normalColours guard above.
	 */
	public void overloadBackgroundDrawable(Drawable d) {
		super.setBackgroundDrawable(d);
	}

	public void setID(String id) {
		this.id = id;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Pressed or focused maps to PRESS_STATE, anything else to NORMAL_STATE.
		int state = isPressed() || isFocused()?StyledTextView.PRESS_STATE:StyledTextView.NORMAL_STATE;
		// View.draw calls onDraw before dispatchDraw, so children already carry the new state when
		// they render.
		setTextState(state);
		super.onDraw(canvas);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawn before super.dispatchDraw, so children paint over the border.
		BorderViewStyler.styleBorder(border, this, canvas, paint, density, roundedCorner);
		super.dispatchDraw(canvas);
	}
	
	public void setTextState(int state) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Only direct children are visited: StyledTextView gets the state field written, and
			// the two styled layouts are handed the state to pass on.
			if(child instanceof StyledTextView) {
				StyledTextView label = (StyledTextView) getChildAt(i);
				if (isPressed()) {
					label.state = state;
				} else if (isFocused()) {
					label.state = state;
				} else {
					label.state = state;
				}
			} else if(child instanceof StyledLinearLayout) {
				((StyledLinearLayout) child).setTextState(state);
			} else if (child instanceof StyledRelativeLayout) {
				((StyledRelativeLayout) child).setTextState(state);
			}
		}
	}

	public void setCreatedBackground(Drawable back) {
		super.setBackgroundDrawable(back);
		// ViewGroups skip onDraw by default; clearing willNotDraw makes onDraw, and with it
		// setTextState, run on every draw.
		setWillNotDraw(false);
	}
	
	@Override
	public void setBackgroundColor(int color) {
		// A plain colour is applied only while no background exists, so it cannot replace a
		// drawable already set.
		if(getBackground() == null)
			super.setBackgroundColor(color);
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
	public String getDefaultId() {
		return "";
	}

	@Override
	public boolean alwaysStyleWithChildren() {
		return false;
	}

	public void setPaddingFromStyle(int left, int top, int right, int bottom) {
		// The flag is set before the call, and super is used because this class's setPadding would
		// now drop it; every later setPadding call is ignored.
		paddingFromStyle = true;
		super.setPadding(left, top, right, bottom);
	}

	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		if(!paddingFromStyle)
			super.setPadding(left, top, right, bottom);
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
