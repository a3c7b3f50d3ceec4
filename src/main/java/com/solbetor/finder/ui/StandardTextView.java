/*
 * A StyledTextView subclass with no behaviour of its own; each constructor forwards to the
 * matching base constructor, the id-and-brand one for code and the other two for XML inflation.
 */
package com.solbetor.finder.ui;

import BradeVik.StyledTextView;

import android.content.Context;
import android.util.AttributeSet;

public class StandardTextView extends StyledTextView {

	public StandardTextView(String id, int brand, Context context) {
		super(id, brand, context);
	}
	
	public StandardTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public StandardTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
