package com.solbetor.finder.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.LinearLayout;

import com.solbetor.finder.R;
import com.solbetor.finder.screens.StandardActivity;

public class StandardButton extends LayeredButton {

	public StandardButton(String id, int brand, StandardActivity context) {
		super(id, brand, context);
		setup(context);
	}
	
	public StandardButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup(context);
	}
	
	public StandardButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setup(context);
	}
	
	@Override
	public String getDefaultId() {
		return "GBButton";
	}

	/**
	 * Public, so calling it again resets the layout params and padding set since construction; dp
	 * values are multiplied by density, e.g. 10dp at density 1.5 becomes 15 px.
	 */
	public void setup(Context c) {
		
		DisplayMetrics metrics = c.getResources().getDisplayMetrics();
		this.setLayoutParams (new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		this.setSingleLine();
		this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		this.setTypeface(Typeface.DEFAULT_BOLD);
		this.setTextColor(c.getResources().getColor(R.color.buttons_text_color));
		this.setPadding((int)(10 * metrics.density), (int)(5 * metrics.density), (int)(10 * metrics.density), (int)(5 * metrics.density));
    }
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Translating by scrollX cancels the horizontal scroll already applied to the canvas, so
		// children draw at their unscrolled position when the single-line text scrolls.
		canvas.translate(this.getScrollX(), 0);
		
		super.dispatchDraw(canvas);
	}
	
}
