/*
 * A text view for slides that is never focusable. When it has click listeners, it keeps a
 * scrolling parent from taking over a touch until the gesture ends.
 */
package com.solbetor.finder.ui.slides;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.solbetor.finder.ui.StandardTextView;

public class SlidesTextView extends StandardTextView implements View.OnTouchListener {

	public SlidesTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVariables();
	}
	
	public SlidesTextView(String _id, int style, Context context) {
		super(_id, style, context);
		setVariables();
	}

	private void setVariables() {
		// Neither focus mode is allowed, so a tap goes straight to click handling instead of first
		// moving focus.
		setFocusable(false);
		setFocusableInTouchMode(false);

		setAlignmentEnabled(true);
	}
	
	@Override
	public String getDefaultId() {
		return getID();
	}
	
	public boolean onTouch(View arg0, MotionEvent event) {
		
		// Without click listeners nothing is blocked, so the parent can scroll as usual.
		if (hasOnClickListeners()){
		    switch (event.getAction()) {
		        case MotionEvent.ACTION_DOWN: {
		            // Disallow ScrollView to intercept touch events.
		            this.getParent().requestDisallowInterceptTouchEvent(true);
		            break;
		        }
	            case MotionEvent.ACTION_OUTSIDE:
		        case MotionEvent.ACTION_UP:
		        case MotionEvent.ACTION_CANCEL:
		        case MotionEvent.ACTION_SCROLL:
		            {
		            // Allow ScrollView to intercept touch events.
		            this.getParent().requestDisallowInterceptTouchEvent(false);
		            break;
		        }
		    }
			
		}
		// Returning false leaves the event unconsumed, so normal touch and click handling still
		// runs.
		return false;
	}
}
