/*
 * Shows a settings category as a bold 22sp title on a solid coloured background, with 6dp padding
 * on every side. Each constructor stores the display metrics and the model before calling create.
 * create builds the title, applies padding, registers an analytics action and binds the title and
 * click listener. convert rebinds the same view to another model so it can be reused; it updates
 * the style id, title and listener but not the analytics action.
 */
package com.solbetor.finder.ui.lists.views;

import BradeVik.StyledLinearLayout;
import BradeVik.StyledTextView;
import BradeVik.CymeRel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import com.solbetor.finder.application.Analytics;
import com.solbetor.finder.objects.models.settings.SettingsCategoryModel;

public class SettingsCategoryView extends StyledLinearLayout implements CymeRel {
	private StyledTextView settingsCategoryTitle;
	private SettingsCategoryModel settingsCategoryModel;
	private DisplayMetrics metrics;

	public SettingsCategoryView(final SettingsCategoryModel settingsCategoryModel, String ID, Integer brand, Context c) {
		super(ID, brand, c);
		// Metrics and model must be set before create, which reads both.
		metrics = c.getResources().getDisplayMetrics();
		this.settingsCategoryModel = settingsCategoryModel;
		create();
	}

	public SettingsCategoryView(final SettingsCategoryModel settingsCategoryModel, String ID, Context c) {
		super(ID, c);
		metrics = c.getResources().getDisplayMetrics();
		this.settingsCategoryModel = settingsCategoryModel;
		create();
	}

	public SettingsCategoryView(final SettingsCategoryModel settingsCategoryModel, Context c, AttributeSet attrs) {
		super(c, attrs);
		metrics = c.getResources().getDisplayMetrics();
		this.settingsCategoryModel = settingsCategoryModel;
		create();
	}

	public SettingsCategoryView(final SettingsCategoryModel settingsCategoryModel, Context c) {
		super(c);
		metrics = c.getResources().getDisplayMetrics();
		this.settingsCategoryModel = settingsCategoryModel;
		create();
	}
	
	public void setTitle() {
		settingsCategoryTitle.updateDefaultTextNoStyle(settingsCategoryModel.getTitle());
	}

	public void setClickListener() {
		// The listener comes from the model, so each category supplies its own action.
		setOnClickListener(settingsCategoryModel.getClickListener());
	}

	public void convert(final SettingsCategoryModel model) {
		settingsCategoryModel = model;
		setID(settingsCategoryModel.getStyleId());
		setTitle();
		setClickListener();
	}

	public void create() {
		settingsCategoryTitle = new StyledTextView("Title", this.getContext());
		addView(settingsCategoryTitle);
		settingsCategoryTitle.setTypeface(null, Typeface.BOLD);
		settingsCategoryTitle.setTextSize(22);
		settingsCategoryTitle.resetText();
		// 6dp converted to pixels and truncated; density 1.5 gives 9.
		int padding = (int) (6f * metrics.density);
		int margin = (int) (6f * metrics.density);
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(Color.parseColor("#43758f"));
		setPadding(margin, padding, margin, padding);
		// Registered once, with the title of the model given at construction.
		Analytics.addAction(this, "", settingsCategoryModel.getTitle());
		setTitle();
		setClickListener();
	}
}
