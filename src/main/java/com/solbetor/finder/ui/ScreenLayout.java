/*
 * Wraps a ScreenTitle in a styled linear layout and copies its look and text onto an optional
 * ActionBar. The constructor builds the title, adds it as the first child and hides it at once, so
 * what the user sees is the action bar. The setTitle overloads restyle that hidden title by brand,
 * give the action bar the title's background and either its text or a given title, and then show
 * the bar. With a null action bar they only restyle the hidden title.
 */
package com.solbetor.finder.ui;

import BradeVik.StyledLinearLayout;
import BradeVik.ViewStyler;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.solbetor.finder.utils.VerifyFields;

public class ScreenLayout extends StyledLinearLayout {

	private ScreenTitle screenTitle;
	private ActionBar actionBar;

	public ScreenLayout(String layoutid, Context context, int brand, ActionBar actionBar) {
		this(layoutid, context, brand, true, actionBar);
	}

	public ScreenLayout(String layoutid, Context context, int brand, boolean needHomeButton, ActionBar actionBar) {
		super(layoutid + "screenlayout", context); //this is layout1, it holds layout2. we need a different id for them

		// When VerifyFields.isNull accepts layoutid, the id set by the superclass is replaced with
		// an empty string.
		if (VerifyFields.isNull(layoutid)) {
			this.id="";
		}

		setScreenTitle(new ScreenTitle(layoutid, context, needHomeButton)); //this is layout2, it holds the rest of the items
		getScreenTitle().setBrand(brand);
		addView(getScreenTitle());//add screenTitle to the layout1
		// The title is hidden, but setTitle still styles it and reads its background and text.
		getScreenTitle().setVisibility(View.GONE);
		this.actionBar = actionBar;
	}

	protected ScreenLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTitle(String id, int brand) {
		setTitle(id, brand, null);
	}

	public void setTitle(String id, int brand, Activity activity) {
		getScreenTitle().setID(id + "Title", brand);
		ViewStyler.styleView(getScreenTitle(), brand);
		if(null != actionBar) {
			// The action bar takes the hidden title's drawable, so the brand styling shows there
			// instead.
			actionBar.setBackgroundDrawable(screenTitle.getBackground());
			if(!VerifyFields.isNull(getScreenTitle().getText())) {
				actionBar.setTitle(getScreenTitle().getText());
			}
			actionBar.show();
		}
	}

	public void setTitle(String title, String id, int brand, Activity activity) {
		getScreenTitle().setID(id + "Title", brand);
		ViewStyler.styleView(getScreenTitle(), brand);
		if(null != actionBar) {
			actionBar.setBackgroundDrawable(screenTitle.getBackground());
			// A null or empty title keeps the action bar's current title, but the background still
			// changes and the bar is still shown.
			if(!VerifyFields.isNull(title)) {
				actionBar.setTitle(title);
			}
			actionBar.show();
		}
	}

	public void setTitle(String title) {
		if(null != actionBar) {
			actionBar.setTitle(title);
		}
	}

	public int getTitleHeight() {
		return getScreenTitle().getHeight();
	}

	public ScreenTitle getScreenTitle() {
		return screenTitle;
	}

	public void setScreenTitle(ScreenTitle screenTitle) {
		this.screenTitle = screenTitle;
	}
}
