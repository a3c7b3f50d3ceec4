/*
 * Builds one settings row driven by a SettingsModel: a white horizontal layout with a title and an
 * optional subtitle stacked on the left and a checkmark on the right. Every constructor calls
 * create() to build the child views. After that, convert rebinds the same view to another model,
 * and toggleChecked, updateView and setEnabled write state into the current model and refresh the
 * subtitle and checkmark. Horizontal padding is fixed at creation, while vertical padding depends
 * on whether a subtitle is shown.
 */
package com.solbetor.finder.ui.lists.views;

import BradeVik.StyledImageView;
import BradeVik.StyledLinearLayout;
import BradeVik.StyledTextView;
import BradeVik.ViewStyler;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;

import com.solbetor.finder.R;
import com.solbetor.finder.application.Analytics;
import com.solbetor.finder.objects.models.settings.SettingsModel;
import com.solbetor.finder.ui.StandardLinearLayout;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.VerifyFields;

public class SettingsView extends StyledLinearLayout {

	private StyledTextView settingsTitle;
	private StyledTextView settingsSubtitle;
	/**
	 * Every refresh method reads this field, so it must be assigned before create() runs; convert
	 * replaces it.
	 */
	public SettingsModel settingsModel;
	private StyledImageView checkmark;
	/**
	 * Captured in each constructor before create(), which uses it to turn dp padding into pixels.
	 */
	private final DisplayMetrics metrics;
	
	/**
	 * Of the four constructors, only this one calls ViewStyler.styleView after the children are
	 * built.
	 */
	public SettingsView(SettingsModel settingsModel, String styleID, Context context) {
		super(styleID, context);
		this.settingsModel = settingsModel;
		metrics = context.getResources().getDisplayMetrics();
		create();
		ViewStyler.styleView(this);
	}	
	
	public SettingsView(SettingsModel settingsModel, String styleID, Integer textBrand, Context context) {
		super(styleID, textBrand, context);
		this.settingsModel = settingsModel;
		metrics = context.getResources().getDisplayMetrics();
		create();
	}

	public SettingsView(SettingsModel settingsModel, Context context) {
		super(context);
		this.settingsModel = settingsModel;
		metrics = context.getResources().getDisplayMetrics();
		create();
	}

	public SettingsView(SettingsModel settingsModel, Context context, AttributeSet attrs) {
		super(context, attrs);
		this.settingsModel = settingsModel;
		metrics = context.getResources().getDisplayMetrics();
		create();
	}

	public void setTitle() {
		settingsTitle.updateDefaultTextNoStyle(settingsModel.getTitle());
	}

	/**
	 * Rows without a subtitle hide it with GONE and take the larger 14 dp vertical padding; at
	 * density 2.0 that gives 28 px top and bottom, against 12 px from the 6 dp value when a
	 * subtitle is shown.
	 */
	public void setSubtitle() {

		final int largePadding = (int) (14 * metrics.density);
		final int smallPadding = (int) (6 * metrics.density);

		if(VerifyFields.isNull(settingsModel.getSubtitle())) {
			settingsSubtitle.setVisibility(View.GONE);
			setPadding(getPaddingLeft(), largePadding, getPaddingRight(), largePadding);
		}
		else {

			settingsSubtitle.setVisibility(View.VISIBLE);
			// A subtitle view with no parent is added back here, to this row itself rather than to
			// the text column.
			if(settingsSubtitle.getParent() == null) {
				addView(settingsSubtitle);
			}

			// Unchecked rows show the subtitle and checked rows the alternate subtitle, as in
			// updateView.
			if(!settingsModel.getChecked()) {
				settingsSubtitle.updateDefaultTextNoStyle(settingsModel.getSubtitle());
			}
			else {
				settingsSubtitle.updateDefaultTextNoStyle(settingsModel.getAlternateSubtitle());
			}

			setPadding(getPaddingLeft(), smallPadding, getPaddingRight(), smallPadding);
		}
	}

	public void setClickListener() {
		setOnClickListener(settingsModel.getClickListener());
	}

	/**
	 * Rebinds the view to another model; each later step reads this.settingsModel, so the
	 * assignment has to come first.
	 */
	public void convert(SettingsModel settingsModel) {
		this.settingsModel = settingsModel;
		setId(settingsModel.getId());
		setID(settingsModel.getStyleId());
		setTitle();
		setSubtitle();
		setClickListener();
		setCheckedState();
	}

	/**
	 * Three cases: a non-checkable row removes the icon with GONE, a checked and enabled row shows
	 * it, and anything else uses INVISIBLE so the icon keeps its space.
	 */
	private void setCheckedState() {
		
		if(!settingsModel.isCheckable()) {
			checkmark.setVisibility(View.GONE);
		}
		else if(settingsModel.getChecked() && settingsModel.isEnabled()) {
			checkmark.setVisibility(View.VISIBLE);
		}
		else {
			checkmark.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Flips the flag on the model object itself, so any other holder of that model sees the
	 * change.
	 */
	public void toggleChecked() {
		settingsModel.setChecked(!settingsModel.getChecked());
		updateView();
	}
	
	/**
	 * Unlike setSubtitle, this uses updateDefaultText, changes text only when the matching string
	 * is non-null, and leaves visibility and padding alone; the checkmark is refreshed in every
	 * case.
	 */
	public void updateView() {
		if(settingsModel.getChecked()) {
			if(!VerifyFields.isNull(settingsModel.getAlternateSubtitle())) {
				settingsSubtitle.updateDefaultText(settingsModel.getAlternateSubtitle());
			}
		}
		else {
			if(!VerifyFields.isNull(settingsModel.getSubtitle())) {
				settingsSubtitle.updateDefaultText(settingsModel.getSubtitle());
			}
		}
		setCheckedState();
	}

	/**
	 * Recording the flag in the model matters because setCheckedState hides the checkmark of a
	 * checked row while it is disabled.
	 */
	@Override
	public void setEnabled(boolean isEnabled) {

		if(isEnabled) {
			setAlpha(1f);
		}
		else {
			setAlpha(.5f);
		}

		settingsModel.setEnabled(isEnabled);
		
		updateView();
	}

	/**
	 * The children must exist before setCheckedState, setTitle and setSubtitle run at the end,
	 * because those methods touch settingsTitle, settingsSubtitle and checkmark.
	 */
	public void create() {
		final int largePadding = (int) (14 * metrics.density);

		setId(settingsModel.getId());
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(Color.WHITE);
		// Only horizontal padding is set here; setSubtitle sets the vertical padding afterwards.
		setPadding(largePadding, getPaddingTop(), largePadding, getPaddingBottom());
		
		// A row built disabled starts at 0.8 alpha, a different value from the 0.5 that
		// setEnabled(false) applies.
		if(!settingsModel.isEnabled()) {
			setAlpha(.8f);
		}
		
		// Weight 1 lets the text column take the width left over by the checkmark, which is added
		// with weight 0.
		StandardLinearLayout textLayout = UIUtils.addLinearToLayout(false, "", brand, this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1), getContext());		
		
		settingsTitle = new StyledTextView("Title", getContext());
		settingsTitle.setTextSize(22f);
		textLayout.addView(settingsTitle);

		settingsSubtitle = new StyledTextView("Subtitle", getContext());
		settingsSubtitle.setTextColor(Color.GRAY);
		textLayout.addView(settingsSubtitle);
		
		Analytics.addAction(this, "", settingsModel.getTitle());
		
		checkmark = new StyledImageView("_Checkmark", getContext());
		checkmark.setImage(new int[] { R.drawable.feature_activated }, R.drawable.feature_activated, getContext(), "SettingsCheckmark");
		addView(checkmark, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0));
		
		setCheckedState();
		
		settingsTitle.resetText();
		settingsSubtitle.resetText();
		setTitle();
		setSubtitle();
		setClickListener();
	}
}
