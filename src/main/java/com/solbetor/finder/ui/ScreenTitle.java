/*
 * A styled linear layout holding a single text label that serves as a title bar. Both constructors
 * create the label and set the title-bar background, keyed by the current id. setID later renames
 * the layout and label ids, restyles the label by brand and caches its text. getText reads the
 * label live, while getTitle returns the text cached at the last setID call.
 */
package com.solbetor.finder.ui;

import BradeVik.StyledLinearLayout;
import BradeVik.StyledTextView;
import BradeVik.ViewStyler;

import android.content.Context;
import android.util.AttributeSet;

import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.utils.UIUtils;

public class ScreenTitle extends StyledLinearLayout {

	private StyledTextView label;
	private String title;
	/**
	 * Stays -1 until setBrand is called.
	 */
	private int brand=-1;
	private final Context context;

	private ScreenTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		createScreenTitle();
		// Assigned after the background is keyed, so that key uses whatever id the superclass
		// constructor set.
		id="ScreenTitle";
	}

	public ScreenTitle(String id, Context context, boolean needHomeButton)
	{
		super(id, context);
		this.context = context;
		createScreenTitle();
	}

	public void setID(String id,int brand)
	{
		// Without a label, nothing changes, including the cached title.
		if(label!=null)
		{
			this.id = id+"layout";
			label.setID("relativelayout"+id+"title");
			ViewStyler.styleView(label,brand);
			title = label.getText().toString();
		}

	}

	private void createScreenTitle()
	{
		createTitleTextView();
		setTitleBackground();
	}


	private void createTitleTextView()
	{
		label = UIUtils.addTextToLayout("","temp", -1, this, context);
	}

	private void setTitleBackground() {
		//use title background drawable to be brand specific
		setBackground(AppSettings.titleBarBackDrawable, -1,getContext(),"title_back"+id);
	}

	public void setText(String text)
	{
		// Null text is ignored, and the label keeps its previous default text.
		if (null != text)
		{
			if (null != label)
			{
				label.setDefaultText(text);
			}
		}
	}

	public String getText() {
		return label.getText().toString();
	}

	@Override
	public int getBrand() {
		return brand;
	}

	@Override
	public void setBrand(int brand) {
		this.brand = brand;
	}

	public String getTitle() {
		return title;
	}
}
