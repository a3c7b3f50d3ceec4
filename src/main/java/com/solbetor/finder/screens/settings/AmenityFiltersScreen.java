/*
 * Shows the amenity filter groups from the app's init response as titled sections of checkbox
 * rows, each starting from the checked state saved in preferences under its display name. Toggling
 * a box saves the new state, marks the global search as dirty and sets the activity result to
 * CHECKBOX_CHANGED_RESULT, so the caller can tell the filters changed. The result starts as
 * NO_CHANGE_RESULT when the activity is created. The checkBoxes list links each CompoundButton
 * back to its row.
 */
package com.solbetor.finder.screens.settings;

import BradeVik.StyledLinearLayout;
import BradeVik.ViewStyler;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.solbetor.finder.entities.filters.FeatureFilter;
import com.solbetor.finder.entities.filters.FilterGroup;
import com.solbetor.finder.objects.models.CheckBoxRowModel;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.ui.components.CheckboxRow;
import com.solbetor.finder.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class AmenityFiltersScreen extends StandardActivity implements CompoundButton.OnCheckedChangeListener {

	/**
	 * Vertical container that holds the warning text, section headers and checkbox rows.
	 */
	private StyledLinearLayout mainLayout;

	/**
	 * Every row created, in display order, searched in onCheckedChanged.
	 */
	private ArrayList<CheckboxRow> checkBoxes;

	/**
	 * Stays 0 until setVariables sets it to 5dp in pixels.
	 */
	private int padding = 0;

	static public final int NO_CHANGE_RESULT = 0;
	/**
	 * Result code returned once at least one checkbox has been toggled.
	 */
	static public final int CHECKBOX_CHANGED_RESULT = 5;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the default result so that leaving without toggling anything reports
        // NO_CHANGE_RESULT.
        setResult(NO_CHANGE_RESULT);
	}

	@Override
	protected void createScreenSpecific(Bundle savedInstanceState) {
		mainLayout = UIUtils
				.addLinearToLayout(false, "amenity_filters_vert",
								brand, scrolly, this);
		mainLayout.setPadding(0, padding, 0, padding);

		StandardTextView descriptionTextView = UIUtils
				.addTextToLayout("selectedamenitieswarning", brand,
						mainLayout, this);
		descriptionTextView.setPadding(padding, 0, padding, 0);

		addCheckboxes();

		disableDrawer();
	}

	@Override
	protected void setVariables(Bundle savedInstanceState) {
		padding = (int) (5 * metrics.density);
		checkBoxes = new ArrayList<CheckboxRow>();
	}

	@Override
	protected void setTitle() {
		topLayout.setBackgroundColor(Color.WHITE);
		topLayout.setWillNotDraw(false);
		topLayout.setTitle("Amenities", brand);
	}

	private void addCheckboxes() {
		// Filter groups are read from the init response held in the global variables.
		List<FilterGroup> amenityFilters = getGBApplication().getGlobalVars().initResponse.getPayload().getFilterGroups().getAmenities();
		for (int i = 0; i < amenityFilters.size(); i++) {
			FilterGroup filterGroup = getGBApplication().getGlobalVars().initResponse.getPayload().getFilterGroups().getAmenities().get(i);
			// Empty groups are skipped, so no header appears without rows under it.
			if (filterGroup.getFilters().size() < 1) continue;
			addSectionHeader(filterGroup.getName());
			for (int j = 0; j < filterGroup.getFilters().size(); j++) {
				CheckboxRow checkboxRow = new CheckboxRow(getRowModel(filterGroup.getFilters().get(j)));
				LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(padding, 0, padding, 0);
				// Registering the row lets onCheckedChanged find its label when the box changes.
				checkBoxes.add(checkboxRow);
				mainLayout.addView(checkboxRow, layoutParams);
			}
		}
	}

	private void addSectionHeader(String title) {
		StyledLinearLayout sectionHeaderLayout = createHeaderLayout();
		createHeaderTitle(sectionHeaderLayout, title);
	}

	private StyledLinearLayout createHeaderLayout() {
		// The header is created with the default brand and then restyled with this screen's brand
		// below.
		StyledLinearLayout sectionHeaderLayout = UIUtils.addLinearToLayout(false, "SectionHeader", getGBApplication().getAppSettings().getDefaultBrand(), mainLayout, this);
		sectionHeaderLayout.setBackgroundColor(Color.parseColor("#eaeaea"));
		// 5dp side padding and 6dp top and bottom padding, e.g. 10px and 12px at density 2.0.
		sectionHeaderLayout.setPadding(padding, (int) (6 * metrics.density), padding, (int) (6 * metrics.density));
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// A 10dp top margin separates each section from the rows above it.
		layoutParams.setMargins(0, (int) (10 * metrics.density), 0, 0);
		sectionHeaderLayout.setLayoutParams(layoutParams);
		ViewStyler.styleView(sectionHeaderLayout, brand);
		return sectionHeaderLayout;
	}

	private void createHeaderTitle(StyledLinearLayout sectionHeaderLayout, String title) {
		final StandardTextView sectionHeaderTitle =	UIUtils.addTextToLayout(
				title.toUpperCase(),
				"Title",
				getGBApplication().getAppSettings().getDefaultBrand(),
				sectionHeaderLayout, this);
		sectionHeaderTitle.setTextColor(Color.parseColor("#6b6b6b"));
		sectionHeaderTitle.setTextSize(14);
		sectionHeaderTitle.setTypeface(null, Typeface.BOLD);
		ViewStyler.styleView(sectionHeaderLayout, brand);
	}

	private CheckBoxRowModel getRowModel(
			FeatureFilter stationSearchFilter) {
		CheckBoxRowModel model = new CheckBoxRowModel();
		model.setBrand(brand);
		model.setContext(this);
		model.setDefaultText(stationSearchFilter.getDisplayName());
		model.setDensity(metrics.density);
		// The starting checked state is the preference stored under the filter's display name.
		model.setCheckedByDefault(prefs
				.getAmenitySearchFilterCheck(stationSearchFilter.getDisplayName()));
		model.setOnCheckedChangeListener(this);
		return model;
	}

	@Override
	public void onCheckedChanged(CompoundButton changedCheckBox, boolean isChecked) {
		// The search is marked dirty before the row lookup, so any change flags it.
		getGBApplication().getGlobalVars().searchIsDirty = true;
		// Linear search by reference; the first matching row's text becomes the preference key,
		// and the loop stops there.
		for (int index = 0; index < checkBoxes.size(); index++)
			if (checkBoxes.get(index).getCheckBox() == changedCheckBox) {
				prefs.setAmenitySearchFilterCheck(checkBoxes.get(index)
						.getText(), isChecked);
				setResult(CHECKBOX_CHANGED_RESULT);
				break;
			}
	}

	@Override
	public boolean onCreatePanelMenu(int featureId, Menu menu) {
		// Returning false means no options panel menu is shown.
		return false;
	}

	@Override
	protected boolean onSFClick(View v) {
		return super.onSFClick(v);
	}

	@Override
	public String getID() {
		return "AmenityScreen";
	}

	@Override
	public boolean hasHomeButton() {
		return false;
	}

	@Override
	protected String getScreenName() {
		return "Amenity Filters";
	}

}
