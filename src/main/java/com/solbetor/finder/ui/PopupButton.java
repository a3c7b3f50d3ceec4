/*
 * A StandardButton that changes only one thing: it returns "PopupButton" as its default id.
 */
package com.solbetor.finder.ui;

import android.content.Context;
import android.util.AttributeSet;

public class PopupButton extends StandardButton {

	public PopupButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public String getDefaultId() {
		return "PopupButton";
	}

}
