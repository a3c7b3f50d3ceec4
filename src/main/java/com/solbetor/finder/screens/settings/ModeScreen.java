/*
 * Lists the driver modes from the init response in global vars as tappable rows. setVariables
 * loads the modes and the "inInit" intent extra; createScreenSpecific finishes at once if no modes
 * were loaded. During init a tap applies the mode at once; otherwise a yes/no dialog asks first.
 * Applying a mode stores its id, default fuel type, an amenity filter and a brand in prefs, starts
 * a ModeQuery and finishes with result 5. finish is overridden so leaving with no stored mode
 * saves MODE_SKIPPED_ID.
 */
package com.solbetor.finder.screens.settings;

import BradeVik.StyledLinearLayout;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solbetor.finder.R;
import com.solbetor.finder.application.Analytics;
import com.solbetor.finder.entities.filters.FeatureFilter;
import com.solbetor.finder.entities.filters.FilterGroup;
import com.solbetor.finder.entities.queries.responses.payloads.InitPayload;
import com.solbetor.finder.entities.unsorted.Brand;
import com.solbetor.finder.entities.unsorted.Mode;
import com.solbetor.finder.queries.ModeQuery;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.dialogs.CustomDialog;
import com.solbetor.finder.ui.dialogs.SafeDialogListener;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.VerifyFields;

import java.util.List;

public class ModeScreen extends StandardActivity {
	private List<Mode> modes;
	/**
	 * Saved as the mode when the screen finishes before any mode has been stored.
	 */
	public static final String MODE_SKIPPED_ID = "-1";

	/**
	 * clickedTag is the index into modes taken from the tapped row's tag.
	 */
	private int clickedTag,// the tag of the row clicked 
			padding;// padding used for setting layout padding

	private boolean isInit; 

	private StyledLinearLayout superLayout;// scrolly elements can only hold one super layout, scrolly is already inside a StandardAtivivty

	@Override
	protected void createScreenSpecific(final Bundle savedInstanceState) {
		// modes stays null when the init response or its mode list is missing.
		if (modes == null) {
			// finish() does not return, so stop here. The calls below need modes to be
			// non-null.
			finish();
			return;
		}
		addSuperLayout();
		addSelectModeText();
		addSeparatorView(superLayout);
		addModesList();
		addFooterText();
		disableDrawer();
		// The up arrow is shown only outside the init flow.
		getActionBar().setDisplayHomeAsUpEnabled(!isInit);
	}

	@Override
	protected void setVariables(final Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			finish();// activity started without extras, fail
		}

		// modes is set only when both the init response and its mode list are non-null.
		if (getGBApplication().getGlobalVars().initResponse != null && ((InitPayload)getGBApplication().getGlobalVars().initResponse.getPayload()).getModes() != null) {
			modes =  ((InitPayload)getGBApplication().getGlobalVars().initResponse.getPayload()).getModes();
		}
		// Converts 5 dp to px to get padding we need
		padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
		// The extra is unboxed from Boolean, so a missing "inInit" extra throws here.
		isInit = (Boolean) getIntent().getExtras().get("inInit");
	}

	@Override
	protected void setTitle() {
		topLayout.setTitle("ModeScreen", brand);
		topLayout.setWillNotDraw(false);
		// Uses the background image when the settings have one, and plain white otherwise.
		if (getGBApplication().getAppSettings().getHasBackgroundImage()) {
			topLayout.setBackgroundDrawable(getImageCache().getDrawableByResId(R.drawable.background_image, this));
		} else {
			topLayout.setBackgroundColor(Color.WHITE);
		}
	}

	private void addSuperLayout() {
		superLayout = UIUtils.addLinearToLayout(false, "mode_super", brand, scrolly, this);
	}

	private void addSelectModeText() {
		UIUtils.addTextToLayout("selectmode", brand, superLayout, this).setPadding(padding, padding, padding, padding);
	}

	private void addSeparatorView(final LinearLayout parentLayout) {
		View separatorView = new View(this);
		// Height is the screen density rounded up, so the line is at least 1 px, e.g. density 1.5
		// gives 2 px.
		separatorView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) Math.ceil(metrics.density)));
		separatorView.setBackgroundColor(res.getColor(R.color.separator_color));
		parentLayout.addView(separatorView);
	}

	private void addModesList() {
		for (int i = 0; i < modes.size(); i++) {
			// Index i matches the row tag set below, which onSFClick uses to pick from modes.
			Mode mode = ((InitPayload)getGBApplication().getGlobalVars().initResponse.getPayload()).getModes().get(i);
			StyledLinearLayout rowLayout = UIUtils.addLinearToLayout(true, "horiz", brand, superLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT), this);
			rowLayout.setGravity(Gravity.CENTER_VERTICAL);
			rowLayout.setBackgroundDrawable(res.getDrawable(R.drawable.mode_row_background));
			rowLayout.setTag(i);
			rowLayout.setOnClickListener(this);
			Analytics.addAction(rowLayout, "Set ", mode.getTitle());

			// Weight 1 lets the text column take the row's free width.
			StyledLinearLayout modesTextColumnLayout = UIUtils.addLinearToLayout(false, "vert", brand, rowLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1), this);
			modesTextColumnLayout.setPadding(padding, padding, padding, padding);

			addTitle(modesTextColumnLayout, mode);
			addSubtitle(modesTextColumnLayout, mode);

			// A separator follows each row, so every row is bounded by separators above and below.
			addSeparatorView(superLayout);
		}
	}

	private void addTitle(final StyledLinearLayout parentLayout, final Mode mode) {
		TextView titleTextView = UIUtils.addTextToLayout(mode.getTitle(), "title", brand, parentLayout, this);
		titleTextView.setTypeface(Typeface.DEFAULT_BOLD);
	}

	private void addSubtitle(final StyledLinearLayout parentLayout, final Mode mode) {
		UIUtils.addTextToLayout(mode.getSubtitle(), "subtitle", brand, parentLayout, this).setLineSpacing(0f, 1.2f);
	}

	private void addFooterText() {
		TextView footerTextView = UIUtils.addTextToLayout("desc", brand, superLayout, this);
		// Filling the remaining height with bottom gravity pushes the footer text to the bottom of
		// the screen.
		footerTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		footerTextView.setGravity(Gravity.BOTTOM);
		footerTextView.setPadding(padding, padding, padding, padding);
	}

	@Override
	protected boolean onSFClick(final View v) {
		// Rows are handled only when the base class did not consume the click, and true is
		// returned either way.
		if (super.onSFClick(v) == false) {
			// the row tag is the index of the mode in the list
			clickedTag = (Integer) v.getTag();

			if (isInit) {
				modeChosen();
			} else {
				showModeWarningDialog();// ask user if he wants changed modes
			}
		}
		return true;
	}

	private void modeChosen() {// when an actual mode has been chosen
		// The prefs are written before finish runs, so the overridden finish sees a stored mode
		// and does not save MODE_SKIPPED_ID.
		Mode mode = modes.get(clickedTag);
		setModePreferences(mode);
		startModeQuery(mode);
		// Result 5 is also what SettingsScreen checks for to treat its settings as changed.
		setResult(5);
		finish();
	}

	private void showModeWarningDialog() {// shown when a user chooses/double
		// chooses a new mode
		CustomDialog dialog = new CustomDialog.Builder(thisActivity).setMessage("a").setCancelable(false).noTitleBar().setPositiveButton(getGBApplication().getAppSettings().getYesString(), new SafeDialogListener() {

			@Override
			public void afterDismiss() {
				modeChosen();
				enableButtons();

			}
		}).setNegativeButton(getGBApplication().getAppSettings().getNoString(), new SafeDialogListener() {

			@Override
			public void afterDismiss() {
				enableButtons();
			}
		})
				.setID(-1, "modewarning").create();
		dialog.show();
	}

	private void setModePreferences(final Mode mode) {
		// Mode id first, then fuel type, then the amenity filter, then the brand; the brand step
		// may override the brand reset done in the filter step.
		prefs.setMode(Integer.toString(mode.getModeId()));
		prefs.setFuelPreference(mode.getDefaultFuelType());
		setSearchFiltersPreferences(mode);
		setBrandPreference(mode);
	}

	private void setSearchFiltersPreferences(final Mode mode) {
		List<FilterGroup> amenityFilter = getGBApplication().getGlobalVars().initResponse.getPayload().getFilterGroups().getAmenities();
		// could be null here
		int size = amenityFilter == null ? 0 : amenityFilter.size();
		// For each group with filters, the first filter is unchecked, then the mode's feature ids
		// are searched for a matching filter. The first match checks that filter and returns from
		// the method, which skips the remaining groups and the brand reset below.
		for (int i = 0; i < size; i++) {
			FilterGroup filterGroup = amenityFilter.get(i);
			// means that there were no settings from the server
			if (filterGroup.getFilters().size() >= 1) {
				// deselect the first filter of the group
				prefs.setAmenitySearchFilterCheck(filterGroup.getFilters().get(0).getDisplayName(), false);
				// now select the filter that this mode is using
				for (int j = 0; j < mode.getFeatureFilters().size(); j++) {
					int featureId = mode.getFeatureFilters().get(j);
					List<FeatureFilter> filters = filterGroup.getFilters();
					int filtersSize = filters.size();
					for (int k = 0; k < filtersSize; k++) {
						if (featureId == filters.get(k).getFeatureId()) {// we
							// found
							// the
							// right
							// filter
							// for our
							// stuff
							prefs.setAmenitySearchFilterCheck(filters.get(k).getDisplayName(), true);
							// stop at the first match
							return;
						}
					}
				}
			}
		}
		// Reached only when no filter matched, or when there are no amenity groups.
		prefs.setCurrentBrand(0);// means all brands

	}

	private void setBrandPreference(final Mode mode) {
		List<Brand> brands = ((InitPayload)getGBApplication().getGlobalVars().initResponse.getPayload()).getBrands();
		if (brands != null) {
			int size = brands.size();
			for (int i = 0; i < size; i++) {
				// The current brand is changed only if the mode's default brand id exists in the
				// payload's brand list; otherwise it keeps its previous value.
				if (brands.get(i).getBrandId() == mode.getDefaultBrandId()) {
					prefs.setCurrentBrand(mode.getDefaultBrandId());
					return;// finish execution here, we found the correct brand
				}
			}
		}
	}

	private void startModeQuery(final Mode mode) {
		ModeQuery modeQuery = new ModeQuery(this, this, mode);
		// The query is started here, and modeChosen then sets the result and finishes.
		modeQuery.start();
	}

	@Override
	public void finish() {
		// Runs on every finish, including the early finishes in setVariables and
		// createScreenSpecific.
		if (!hasModeBeenSet()) {// user has not yet set a mode, and they have right now
			// selected to skip
			setModeToSkippedId();
		}
		super.finish();
	}

	private boolean hasModeBeenSet() {
		return !VerifyFields.isNull(prefs.getMode());
	}

	private void setModeToSkippedId() {
		prefs.setMode(MODE_SKIPPED_ID);
	}

	@Override
	protected int getMenuId() {
		// The mode screen menu is used only during the init flow.
		return isInit ? R.menu.mode_screen_menu : -2;
	}

	@Override
	public String getID() {
		return "ModeScreen";
	}

	@Override
	public boolean hasHomeButton()
	{
		return false;
	}
	
	@Override
	public boolean hasBackButton()
	{
		return !isInit; //only if inInit is true do we NOT have a back button	
	}
	
	@Override
	protected String getScreenName() {
		return "Driver Modes";
	}
	
	@Override
	protected void checkForLanguageChange()
	{
		// The base class check runs only outside the init flow.
		if (!isInit) {
			super.checkForLanguageChange();
		}
	}
}
