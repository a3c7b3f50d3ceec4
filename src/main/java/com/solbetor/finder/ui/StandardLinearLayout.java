/*
 * A styled linear layout that copies its own state onto its direct children. A focus change marks
 * every child selected or unselected. When it has a click listener and propagation is on, a touch
 * down presses the layout and each child, and a cancel or outside event releases them. Every
 * event, an up included, is then passed to the base class.
 */
package com.solbetor.finder.ui;

import BradeVik.StyledLinearLayout;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

public class StandardLinearLayout extends StyledLinearLayout {
	
	/**
	 * Defaults to true; turning it off stops only the touch press mirroring, not the focus
	 * selection mirroring.
	 */
	private boolean propagateState = true;

	public StandardLinearLayout(Context context) {
		super(context);
	}
	
	public StandardLinearLayout(String id, int brand, Context con)
	{
		super(id, brand, con);
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		
		// Only direct children are marked; deeper descendants are not touched here.
		for (int i=0; i<getChildCount(); i++) {
			getChildAt(i).setSelected(gainFocus);
		}
		
	}

	@Override
	public void setOnClickListener (OnClickListener onClickListener)
	{
		super.setOnClickListener (onClickListener);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// Both a click listener and propagation are required, otherwise touches go straight to the
		// base handler.
		if((hasOnClickListeners())&&(isPropagateState())) {
			if(event.getAction() == MotionEvent.ACTION_DOWN)
			{
				setPressed(true);
				for(int i = 0; i < getChildCount(); i++)
				{
					View v = getChildAt(i);
					if(v != null)
					{
						getChildAt(i).setPressed(true);
					}
				}
		
				
			}
			else if((event.getAction() == MotionEvent.ACTION_CANCEL)||(event.getAction() == MotionEvent.ACTION_OUTSIDE))
			{
				setPressed(false);
				for(int i = 0; i < getChildCount(); i++)
				{
					View v = getChildAt(i);
					if(v != null)
					{
						getChildAt(i).setPressed(false);
					}
				}
			}
		}
		 // The result always comes from the base handler, so this override never consumes an event
		 // on its own.
		 return super.onTouchEvent(event);

	}
	
	@Override
	public void setPressed(boolean pressed)
	{
		// Any exception from the base setPressed is caught and dropped, so the touch loops that
		// call this carry on to every child.
		try
		{
			super.setPressed(pressed);
		}
		catch(Exception e)
		{
			
		}
		
	}

	public boolean isPropagateState() {
		return propagateState;
	}

	public void setPropagateState(boolean propagateState) {
		this.propagateState = propagateState;
	}
	
}
