/*
 * A vertical styled layout that shows an icon above a two-line bold label and acts as one
 * clickable button. The constructor hands the drawable list and state array to the base class,
 * builds the background, icon and label through populateButtons, then sizes itself. It fills its
 * parent with weight 1 when isPatch9Stretchable is true, or otherwise takes the intrinsic size of
 * the reference drawable. Touches on the icon are forwarded to the layout so the whole button
 * reacts, and allowClick can turn off performClick.
 */
package com.solbetor.finder.objects;

import BradeVik.StyledButtonView;
import BradeVik.StyledImageView;
import BradeVik.StyledLinearLayout;
import BradeVik.StyledTextView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.solbetor.finder.utils.PArray;

import java.util.ArrayList;
import java.util.List;

public class IconTextButton extends StyledLinearLayout{
	static final int TEXT_SIZE = 10; 
	protected Context context;
	protected StyledImageView icon;
	protected StyledTextView label;
	private int minHeight;
	private final int[] backgroundDrawables;
	private  List<Drawable> stackedDrawables;
	private PArray states;
	protected boolean allowClick = true;
	private Rect paddingRect;
	protected StyledButtonView theButton;
	private final IconTextButton thisLayout;
	
	public IconTextButton(String name, int[] arrays, int position, Context context) {
		super(name, context);	
		backgroundDrawables = arrays;
		this.context = context;
		thisLayout = this;
		// The lists are created with room for four entries before setArrays passes them to the
		// base class.
		if (stackedDrawables == null){
			stackedDrawables = new ArrayList<Drawable>(4);
			states = new PArray(4);
		}
        setArrays(stackedDrawables,states);
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);
		// populateButtons is overridable and runs inside the constructor, so an override runs
		// before any subclass fields are initialised.
		populateButtons(position);
		float scale = getResources().getDisplayMetrics().density;
		// Both padding hooks return 0 here, so the margins are zero unless a subclass overrides
		// them.
		int padding = getExtraPaddingX(scale);
		int paddingY = getExtraPaddingY(scale);
		LayoutParams layoutParams;
		if (isPatch9Stretchable())
			layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,1.0f);
		else {
			Drawable bg = getResources().getDrawable(referenceDrawable);
			layoutParams = new LayoutParams(bg.getIntrinsicWidth(),bg.getIntrinsicHeight());
		}
		// Inner padding is 10 times the density, truncated; at density 1.5 it is 15 pixels on
		// every side.
		int padding2 = (int) (10*scale);
		setPadding(padding2, padding2, padding2, padding2);
		layoutParams.setMargins(padding, paddingY, padding, paddingY);
		setLayoutParams(layoutParams);
	}

	protected int getExtraPaddingX(double scale){
		return 0;
	}

	protected int getExtraPaddingY(double scale){
		return 0;
	}
	
	protected void populateButtons(int position){
		// The background name is this layout's ID with _back appended.
		setBackground(backgroundDrawables, position, context, getID()+"_back");
		setWillNotDraw(false);
        setIcon();
        setLabel();	
        setFocusable(true);
        setWillNotDraw(false);
        setClickable(true);
	}
	
	private void setIcon(){
		float scale = getResources().getDisplayMetrics().density;
		icon = new StyledImageView("button_icon", context){
			@Override
			public boolean onTouchEvent(MotionEvent event){
				// Each icon touch goes to the parent layout first, so pressing the icon also
				// drives the button's own touch handling.
				thisLayout.onTouchEvent(event);
				return super.onTouchEvent(event);
			}
		};
		icon.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		icon.setPadding(0, (int)(5*scale), 0, (int)(2*scale));
		icon.setClickable(true);
		// The icon is disabled but mirrors the parent's pressed and focused states through
		// duplicate parent state.
		icon.setEnabled(false);
		icon.setFocusable(false);
		icon.setDuplicateParentStateEnabled(true);
		addView(icon);
	}
	
	private void setLabel(){
		float scale = getResources().getDisplayMetrics().density;
		label = new StyledTextView("label", context);
		label.setTextSize(TEXT_SIZE);
		label.setGravity(Gravity.CENTER);
		label.setTextColor(Color.BLACK);
		label.setTypeface(Typeface.DEFAULT_BOLD);
		label.setDuplicateParentStateEnabled(true);
		label.setID("label");
		// setLines makes the label exactly two lines tall, so short and long labels take the same
		// height.
		label.setLines(2);
		label.setPadding(0, 0, 0, (int)(0*scale));
		label.setFocusable(false);
		addView(label);
	}

	@Override
	public boolean performClick() {
		// When allowClick is false, no click listener runs and false is returned.
		if (allowClick)
			return super.performClick();
		else
			return false;
	}
	
	@Override
	public int getMinimumHeight() {
		return minHeight;
	}

	public void setFontSize(int size){

	}

	public void setMinimums() {
		// Prefers the icon's intrinsic width plus horizontal padding, for example 48 + 20 + 20 =
		// 88. Without an icon image it uses the background's intrinsic width, and with neither it
		// leaves the minimum unchanged.
		if (icon.getDrawable()!=null)
			setMinimumWidth(icon.getDrawable().getIntrinsicWidth()+getPaddingLeft()+getPaddingRight());
		else if (getBackground()!=null)
			setMinimumWidth(getBackground().getIntrinsicWidth());
	}
	
	public void setIcon(int drawableId){
		icon.setImageDrawable(getResources().getDrawable(drawableId));
	}

	public void setIcon(Drawable drawable){
		icon.setImageDrawable(drawable);
	}

	public void setIcon(int[] background, int position, String name){
		// The image key is built from main_screen_icon and this layout's ID, not from name.
		icon.setImage(background, position, getContext(), "main_screen_icon"+getID());
	}
	
	public void setText(String t){
		label.setDefaultText(t);
	}

	public Rect getPaddingRect() {
		return paddingRect;
	}

	public void setPaddingRect(Rect paddingRect) {
		this.paddingRect = paddingRect;
	}
}
