/*
 * Base layout for slide content: it is never focusable and shows pressed state only once a
 * non-null click listener is set. Setting such a listener turns on isPressable; touch down then
 * presses the layout and its direct children, and up or cancel releases them. Pressability is
 * pushed into SlidesLinearLayout children as they are added, so nested slide layouts added
 * afterwards follow the same rule.
 */
package com.solbetor.finder.ui.slides;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.solbetor.finder.ui.StandardLinearLayout;

/**
 * This class is the basis for layouts inside the SlideView
 */
public class SlidesLinearLayout extends StandardLinearLayout {
	/**
	 * Stays false until a non-null click listener or setIsPressable turns it on.
	 */
	private boolean isPressable = false;
	
	
	public SlidesLinearLayout(Context context) {
		super(context);		
		// Slide layouts never take focus, so focus stays with other views during touch and key
		// navigation.
		setFocusable(false);
		setFocusableInTouchMode(false);
	}

	public SlidesLinearLayout(String id, int brand, Context context) {
		super(id, brand, context);
		setFocusable(false);
		setFocusableInTouchMode(false);		
	}

	/* (non-Javadoc)
	 * @see CymeRel.CymeRel#getDefaultId()
	 */
	@Override
	public String getDefaultId() {
		return this.getID();
	}

	@Override
	public void setPressed(boolean pressed) {

		// Blocks pressed state set by the framework when the layout is not pressable, so
		// non-clickable slides never show a pressed look.
		if (this.isPressable()) {
			super.setPressed(pressed);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (this.isPressable) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				this.setPressed(true);
				// Only direct children are pressed; move events leave the current state as it is.
				for (int i = 0; i < this.getChildCount(); i++) {
					this.getChildAt(i).setPressed(true);
				}
			}
			else
				if ((event.getAction() == MotionEvent.ACTION_CANCEL) || (event.getAction() == MotionEvent.ACTION_UP)) {
					this.setPressed(false);
					for (int i = 0; i < this.getChildCount(); i++) {
						this.getChildAt(i).setPressed(false);
					}
				}
		}
		// super still runs, so clicks and listeners keep working after the press handling.
		return super.onTouchEvent(event);
	}
	
	@Override
	public void setOnClickListener(OnClickListener l) {
		// A null listener leaves isPressable unchanged, so removing a listener does not turn
		// pressing off.
		if (l != null) {
			this.isPressable = true;
		}
		super.setOnClickListener(l);
	}

	@Override
	public void addView(View child) {
		super.addView(child);
		this.setChildPressable(child);
	}

	@Override
	public void addView(View child, ViewGroup.LayoutParams params) {
		super.addView(child, params);
		this.setChildPressable(child);
	}

	private void setChildPressable(View child) {
		// Only children added after the flag is true inherit it, and only true is pushed down;
		// children added earlier are not updated.
		if ((this.isPressable) && (child instanceof SlidesLinearLayout)) {
			((SlidesLinearLayout)child).setIsPressable(this.isPressable);
		}
	}
	
	/**
	 * @return the isPressable
	 */
	public boolean isPressable() {
		return this.isPressable;
	}

	/**
	 * @param isPressable the isPressable to set
	 */
	public void setIsPressable(boolean isPressable) {
		this.isPressable = isPressable;
	}
}
