/*
 * Styles the closed spinner's selected item. super.getView inflates or reuses the row, then
 * styleText copies the StyledSpinner's font flags, size and normal colour onto it. Rows whose
 * parent is not a StyledSpinner, or that are not TextViews, pass through unchanged.
 * getDropDownView is not overridden.
 */
package com.solbetor.finder.ui.lists.adapters;

import BradeVik.StyledSpinner;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solbetor.finder.entities.styledviewdata.StateColor;
import com.solbetor.finder.entities.styledviewdata.StyleFont;

import java.util.List;

/**
 * Array adapter whose selected item, shown inside a StyledSpinner, takes the spinner's styled font
 * and text colour.
 */
public class CustomArrayAdapter<T> extends ArrayAdapter<T> {

	public CustomArrayAdapter(Context context, int resource, T[] objects) {
		super(context, resource, objects);
	}

	public CustomArrayAdapter(Context context, int resource, List<T> objects) {
		super(context, resource, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		if (parent instanceof StyledSpinner && view instanceof TextView) {
			styleText((TextView) view, (StyledSpinner) parent);
		}
		return view;
	}

	/**
	 * Applies the spinner's bold, italic and size settings, and its normal text colour unless that
	 * is 0 (unset).
	 */
	private void styleText(TextView textView, StyledSpinner spinner) {
		StyleFont font = spinner.getFont();
		if (font != null) {
			// The bold and italic flags are OR-ed together, so both give BOLD_ITALIC (1 | 2 = 3).
			int style = Typeface.NORMAL;
			if (font.isBold()) {
				style |= Typeface.BOLD;
			}
			if (font.isItalic()) {
				style |= Typeface.ITALIC;
			}
			// Passing the current typeface keeps its family and changes only its style.
			textView.setTypeface(textView.getTypeface(), style);
			// A size of -1 or less keeps the layout's own size; for example, 16 becomes 16sp.
			if (font.getSize() > -1) {
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, font.getSize());
			}
		}
		StateColor textColor = spinner.getTextColor();
		if (textColor != null && textColor.getNormal() != 0) {
			textView.setTextColor(textColor.getNormal());
		}
	}
}
