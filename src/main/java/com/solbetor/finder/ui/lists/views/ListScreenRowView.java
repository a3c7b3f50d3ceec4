/*
 * Builds one row of a station list: a horizontal strip (favourite heart, optional brand logo,
 * three text lines, then a fixed-width price and distance column) above a block of amenity icons
 * laid out in wrapped rows. The constructor creates and styles all child views once. The adapter
 * then calls updateView for each station it binds, which refills the text, rebuilds the icons and
 * restyles only when the brand changes. Clicks either toggle the station's favourite state (in
 * favourite edit mode) or open station details, and every click is also passed on to the owning
 * activity.
 */
package com.solbetor.finder.ui.lists.views;

import BradeVik.StyledImageView;
import BradeVik.StyledLinearLayout;
import BradeVik.ViewStyler;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.Intents;
import com.solbetor.finder.R;
import com.solbetor.finder.application.Analytics;
import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.queries.responses.payloads.StationDetailsPayload;
import com.solbetor.finder.entities.queries.responses.payloads.StationListPayload;
import com.solbetor.finder.entities.stations.list.ImageFeatureGroup;
import com.solbetor.finder.objects.FavoritesHolder;
import com.solbetor.finder.objects.models.ListScreenAdapterModel;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.StandardLinearLayout;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.utils.DisplayUtils;
import com.solbetor.finder.utils.Favorites;
import com.solbetor.finder.utils.LocationUtilities;
import com.solbetor.finder.utils.UIUtils;

/**
 * Row view for the station list; fields set in the constructor persist across rebinds, while
 * station, isInFavoriteEditMode and amenityBitmapIcons change on each updateView.
 */
public class ListScreenRowView extends StyledLinearLayout implements View.OnClickListener {

	private static final int PRICE_TEXT_SIZE = 25;
	private static final int STANDARD_ROW1_TEXT_SIZE = 16;
	private static final int STANDARD_ROW2_TEXT_SIZE = 13;
	private static final int DISTANCE_TEXT_SIZE = 11;
	private static final int SPACER_TEXT_SIZE = 5;

	private static final int LARGE_DISTANCE = 100;
	private static final int DEFAULT_DISTANCE_DECIMALS = 1;

	private static final int STANDARD_CELL_PADDING = 6;
	private static final int STANDARD_PADDING = 8;

	private final FavoritesHolder favoritesHolder;
	private StyledImageView logoImageView;
	private StyledImageView favoriteHeartImageView;
	private StyledLinearLayout amenityIconsLayout;
	private int cellPadding;
	private ImageFeatureGroup amenityBitmapIcons;
	private StationDetailsPayload station;
	private final ListScreenAdapterModel listScreenAdapterModel;
	private boolean isInFavoriteEditMode = false;
	private StandardTextView priceTextView;
	private StandardTextView rowOneTextView;
	private StandardTextView rowTwoTextView;
	private StandardTextView rowThreeTextView;
	private StandardTextView distanceTextView;
	private StandardTextView emptyTextView;
	private int distanceUnit;
	private Resources resources;
	private Drawable addFavoriteDrawable;
	private Drawable favoriteDrawable;

	private int padding;
	/**
	 * Brand last applied by updateRowStyle; starting at -1 makes the first bind restyle unless a
	 * station's brand id is itself -1.
	 */
	private int savedBrand = -1;
	private int lineSpacing;
	private StandardActivity standardActivity;

	/**
	 * Read from the display metrics in setVariables; the default of 1 only holds until then.
	 */
	private float density = 1;

	private final GBApplication application = GBApplication.getInstance();

	private int secondaryTextColor;

	public ListScreenRowView(ListScreenAdapterModel listScreenAdapterModel, FavoritesHolder favoritesHolder, StandardActivity standardActivity) {
		// The order matters: setVariables fills resources, padding, density and
		// secondaryTextColor, which the create methods read. createLayout needs the controls to
		// exist already. Styling runs last so it reaches every child that has been added.
		super("ListView_list_screen_row", listScreenAdapterModel.getBrand(), standardActivity);

		this.favoritesHolder = favoritesHolder;
		this.listScreenAdapterModel = listScreenAdapterModel;
		setVariables(standardActivity);

		createBasicControls();
		createLayout(listScreenAdapterModel, standardActivity);
		setListeners();

		ViewStyler.styleView(this, brand);
	}

	private void setVariables(StandardActivity standardActivity) {
		this.standardActivity = standardActivity;
		resources = getContext().getResources();
		// Converting 0 dip always gives 0, so the text rows get no extra line spacing and a
		// multiplier of 1.0.
		lineSpacing = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, resources.getDisplayMetrics()));
		// Pixel sizes depend on density; at density 2, padding is 16 px and cellPadding is 12 px.
		padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, STANDARD_PADDING, getResources().getDisplayMetrics());
		cellPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, STANDARD_CELL_PADDING, getResources().getDisplayMetrics());
		density = resources.getDisplayMetrics().density;
		setSecondaryTextColor();
	}

	/**
	 * 0 selects kilometres in setDistanceText and any other value selects miles; the field
	 * defaults to 0. Set this before updateView so the distance is formatted in the intended unit.
	 */
	public void setDistance(int distanceUnit) {
		this.distanceUnit = distanceUnit;
	}

	private void setSecondaryTextColor() {
		// opaque dark grey
		this.secondaryTextColor = 0xFF636363;
	}

	private void createBasicControls() {
		createRowOneTextView();
		createRowTwoTextView();
		createRowThreeTextView();
		createPriceTextView();
		createDistanceTextView();
		createFavoriteDrawables();
		createEmptyTextView();
		createLogoIconImage();
		createFavoriteIconImage();
		createAmenityIconsLayout();
		// Styling runs after every view is created, so each style method only adjusts views that
		// already exist.
		styleRowOneTextView();
		styleRowTwoTextView();
		styleRowThreeTextView();
		styleDistanceTextView();
	}

	private void createFavoriteDrawables() {
		favoriteDrawable = resources.getDrawable(R.drawable.fav_station);
		addFavoriteDrawable = resources.getDrawable(R.drawable.fav_station_add);
	}

	private void createPriceTextView() {
		priceTextView = new StandardTextView("price", brand, getContext());
	}

	private void createRowOneTextView() {
		rowOneTextView = new StandardTextView("line1", brand, getContext());
	}

	private void createRowTwoTextView() {
		rowTwoTextView = new StandardTextView("line2", brand, getContext());
		// Row two uses the larger row-one size, but in the grey secondary colour; that colour is
		// already set because setVariables ran first.
		rowTwoTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, STANDARD_ROW1_TEXT_SIZE);
		rowTwoTextView.setTextColor(secondaryTextColor);
		rowTwoTextView.setLineSpacing(lineSpacing, 1.0f);
	}

	private void createRowThreeTextView() {
		rowThreeTextView = new StandardTextView("line3", brand, getContext());
	}

	private void createDistanceTextView() {
		distanceTextView = new StandardTextView("distance", brand, getContext());
		distanceTextView.setTypeface(Typeface.DEFAULT_BOLD);
	}

	private void createEmptyTextView() {
		emptyTextView = new StandardTextView("empty", brand, getContext());
		emptyTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, STANDARD_ROW1_TEXT_SIZE);
		emptyTextView.setTypeface(Typeface.DEFAULT_BOLD);
	}

	private void createLogoIconImage() {
		logoImageView = new StyledImageView("icon", getContext());
	}

	private void createFavoriteIconImage() {
		favoriteHeartImageView = new StyledImageView("heart", getContext());
	}

	private void createAmenityIconsLayout() {
		amenityIconsLayout = new StandardLinearLayout("list_icons", -1, getContext());
		// Top padding is 5 dp written as 5 * density pixels, which separates the icon block from
		// the text strip.
		amenityIconsLayout.setPadding(0, (int) (SPACER_TEXT_SIZE * density), 0, 0);
	}

	private void styleRowOneTextView() {
		rowOneTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, STANDARD_ROW1_TEXT_SIZE);
		rowOneTextView.setLineSpacing(lineSpacing, 1.0f);
		rowOneTextView.setSingleLine();
		rowOneTextView.setEllipsize(TextUtils.TruncateAt.END);
	}

	private void styleRowTwoTextView() {
		rowTwoTextView.setSingleLine();
		rowTwoTextView.setEllipsize(TextUtils.TruncateAt.END);
	}

	private void styleRowThreeTextView() {
		rowThreeTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, STANDARD_ROW2_TEXT_SIZE);
		rowThreeTextView.setTextColor(secondaryTextColor);
		rowThreeTextView.setLineSpacing(lineSpacing, 1.0f);
		rowThreeTextView.setSingleLine();
		rowThreeTextView.setEllipsize(TextUtils.TruncateAt.END);
	}

	private void styleDistanceTextView() {
		distanceTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DISTANCE_TEXT_SIZE);
		distanceTextView.setSingleLine();
		distanceTextView.setEllipsize(TextUtils.TruncateAt.END);
	}

	private void createLayout(ListScreenAdapterModel listScreenAdapterModel, Activity activity) {
		setViewProperties();
		// Weight 0 keeps the heart at its natural width, and the right margin is half the standard
		// padding.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
		lp.setMargins(0, 0, padding / 2, 0);
		// The horizontal strip becomes the first child of this vertical root; addAmenityIcons
		// later adds the icon block below it.
		StandardLinearLayout horiz = UIUtils.addLinearToLayout(true, "", listScreenAdapterModel.getBrand(), this, Gravity.CENTER_VERTICAL, activity);
		horiz.addView(favoriteHeartImageView, lp);
		addStandardLayout(horiz, activity);
		addAmenityIcons();
	}

	private void setViewProperties() {
		setOrientation(LinearLayout.VERTICAL);
		setFocusable(true);
		setGravity(Gravity.CENTER_VERTICAL);
		// Left padding is half the right padding; at density 2 that gives 8, 12, 16 and 12 px.
		setPadding(padding / 2, cellPadding, padding, cellPadding);
		setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
	}

	private void addStandardLayout(StandardLinearLayout parent, Activity activity) {
		// The logo is added only when settings allow it, so setIconVisibility has no effect on
		// where the logo sits in the layout when it was never added.
		if (application.getAppSettings().getShowListScreenIcon()) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
			lp.setMargins(0, 0, padding / 2, 0);
			parent.addView(logoImageView, lp);
		}

		// Weight 1 lets the text column take all the width left after the heart, the logo and the
		// fixed right column.
		StandardLinearLayout leftColumnLayout = UIUtils.addLinearToLayout(false, "listscreen_returnview_vert", brand, parent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1), activity);
		leftColumnLayout.setPadding(0, 0, padding / 2, 0);
		leftColumnLayout.addView(rowOneTextView);
		leftColumnLayout.addView(rowTwoTextView);
		leftColumnLayout.addView(rowThreeTextView);

		if (!application.getAppSettings().getShowFuelPrice())
			priceTextView.setVisibility(View.INVISIBLE);

		// Fixed 92 dp width keeps the price and distance column aligned across rows regardless of
		// text length.
		int rightColumnWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 92, getResources().getDisplayMetrics());
		StandardLinearLayout rightColumnLayout = UIUtils.addLinearToLayout(false, "listscreen_returnview_vert2", brand, parent, new LinearLayout.LayoutParams(rightColumnWidth, LinearLayout.LayoutParams.FILL_PARENT, 0), activity);
		rightColumnLayout.setGravity(Gravity.CENTER);
		// The price fills the column with weight 1 and is centred, and the distance sits below it
		// at its natural height.
		rightColumnLayout.addView(priceTextView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1));
		priceTextView.setGravity(android.view.Gravity.CENTER);

		rightColumnLayout.addView(distanceTextView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0));
		distanceTextView.setGravity(android.view.Gravity.CENTER);
	}

	private void addAmenityIcons() {
		if (amenityIconsLayout != null)
			addView(amenityIconsLayout);
	}

	/**
	 * A null station leaves whatever the row showed before. The update order matters: the text is
	 * filled before updateRowStyle, which restyles the whole tree when the brand changes, and
	 * updateFavoritesHeart runs before setIconVisibility decides which icon shows.
	 */
	public void updateView(StationListPayload stations, StationDetailsPayload station, boolean favoriteEditMode, Activity context) {
		this.station = station;
		isInFavoriteEditMode = favoriteEditMode;

		if (station != null) {
			updateRowOneText();
			updateRowTwoText();
			updateRowThreeText(context);
			updatePriceText();
			updateDistanceText();
			updateAmenityIcons(stations, context);
			updateRowStyle(context);
			updateFavoritesHeart();
			setIconVisibility();
		}
	}

	private void updateRowOneText() {
		rowOneTextView.updateDefaultTextNoStyle(station.getStationListRowLine1());
	}

	private void updateRowTwoText() {
		rowTwoTextView.updateDefaultTextNoStyle(station.getStationListRowLine2());
	}

	private void updateRowThreeText(Context context) {
		rowThreeTextView.updateDefaultTextNoStyle(station.getStationListRowLine3());
	}

	private void updatePriceText() {
		// A new preference manager is created on each bind, so a change of fuel preference shows
		// on the next update.
		GBPreferenceManager prefs = new GBPreferenceManager(getContext());
		priceTextView.updateDefaultTextNoStyle(station.getPriceString(prefs.getFuelPreference(), false));
	}

	/**
	 * Public so the caller can refresh only the distance when the location changes. It shows a
	 * distance only when both location checks on the model are true; otherwise it clears the text
	 * and hides the view with GONE.
	 */
	public void updateDistanceText() {
		if (listScreenAdapterModel != null) {
			if (station != null) {
				boolean showDistance = listScreenAdapterModel.hasLocation();
				if (showDistance && listScreenAdapterModel.isHasLocation()) {
					// Distance is measured from the station to the current position, while the
					// direction is taken from the current position toward the station.
					double distance = LocationUtilities.getDistance(station.getLatitude(), station.getLongitude(), listScreenAdapterModel.getCurrentLatitude(), listScreenAdapterModel.getCurrentLongitude());
					String direction = LocationUtilities.getDirection(listScreenAdapterModel.getCurrentLatitude(), listScreenAdapterModel.getCurrentLongitude(), station.getLatitude(), station.getLongitude());
					setDistanceText(distance, direction);
					distanceTextView.setVisibility(View.VISIBLE);
				} else {
					distanceTextView.setDefaultText("");
					emptyTextView.setDefaultText("");
					distanceTextView.setVisibility(View.GONE);
				}
			}
		}
	}

	private void updateAmenityIcons(StationListPayload stations, Activity context) {
		if (stations != null && stations.getIconsList() != null) {
			// Kept so openStationDetails can pass the same feature group on; it stays at its
			// previous value when the list has no icons.
			amenityBitmapIcons = stations.getImageFeatureGroup();
			amenityIconsLayout.setOrientation(LinearLayout.VERTICAL);
			amenityIconsLayout.removeAllViews();

			if (amenityIconsLayout != null) {

				// A setting of 0 shows no icons, because the layout has already been cleared. A
				// negative value, or one larger than what fits, is replaced by the computed fit.
				int maximumAmenityIconsPerRow = application.getAppSettings().getMaximumAmenityIconsPerRow();

				if (maximumAmenityIconsPerRow != 0) {

					// Icons that fit across the screen: width minus twice the padding, divided by
					// the first icon's width plus a 5 dp gap. For example, (1080 - 32) / (40 + 10)
					// = 20.96, which floors to 20.
					int calculatedMaximumAmenityIconsPerRow = (int) Math.floor((DisplayUtils.getWidth(context) - padding * 2) / (stations.getIconsList().get(0).getWidth() + SPACER_TEXT_SIZE * density));

					if (maximumAmenityIconsPerRow < 0 || maximumAmenityIconsPerRow > calculatedMaximumAmenityIconsPerRow) {
						maximumAmenityIconsPerRow = calculatedMaximumAmenityIconsPerRow;
					}

					StyledLinearLayout amenityRowLayout = null;

					// With a maximum of 3 and 7 icons, the loop builds rows of 3, 3 and 1 and
					// inserts a 5 dp-high spacer before the second and third rows.
					for (int i = 0; i < station.getIcons().size(); i++) {
						if (i % maximumAmenityIconsPerRow == 0) {
							if (i > 0) {
								TextView spacerText = UIUtils.addTextToLayout("", "spacer", brand, amenityIconsLayout, context);
								spacerText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SPACER_TEXT_SIZE, getResources().getDisplayMetrics())));
							}
							amenityRowLayout = UIUtils.addLinearToLayout(true, "listscreen_icons_horiz", brand, amenityIconsLayout, context);
						}
						ImageView amenityIconImageView = new ImageView(context);
						// Two lookups happen here: the station's icon id is mapped through the
						// feature group to a position in the shared bitmap list.
						int imageIndex = station.getIcons().get(i);
						int iconIndex = stations.getImageFeatureGroup().getImageIndex(imageIndex);
						Bitmap icon = stations.getIconsList().get(iconIndex);

						amenityIconImageView.setImageBitmap(icon);
						amenityRowLayout.addView(amenityIconImageView);
						// A 5 dp-wide spacer follows each icon, including the last one in a row.
						TextView spacerText = UIUtils.addTextToLayout("", "spacer", brand, amenityRowLayout, context);
						spacerText.setLayoutParams(new LinearLayout.LayoutParams(((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SPACER_TEXT_SIZE, getResources().getDisplayMetrics())), LinearLayout.LayoutParams.WRAP_CONTENT));
					}
				}
			}
		}
	}

	private void updateRowStyle(Context context) {
		// Restyling the whole view tree is skipped when a recycled row binds another station of
		// the same brand; the logo is refreshed only at the same point.
		if (savedBrand != station.getBrandId()) {
			savedBrand = station.getBrandId();
			ViewStyler.styleViewWithChildren(this, savedBrand);
			updateRowLogoIcon(context);
		}
	}

	private void updateRowLogoIcon(Context context) {
		logoImageView.overloadBackgroundDrawable(UIUtils.getListIconDrawable(station.getBrandId(), context));
	}

	private void setDistanceText(double distance, String direction) {

		int distanceDecimals = DEFAULT_DISTANCE_DECIMALS;
		AppSettings appSettings = GBApplication.getInstance().getAppSettings();

		String distanceUnitString;
		// Conversion happens before the threshold check, so the 100 limit applies to the converted
		// value.
		if (distanceUnit == 0) {
			distance = LocationUtilities.convertDistanceToKilometers(distance);
			distanceUnitString = appSettings.getKilometers();
		} else {
			distanceUnitString = appSettings.getMiles();
		}

		// Values at 100 or more show no decimals, so 99.9 keeps one decimal and 100 shows none.
		if (distance >= LARGE_DISTANCE) {
			distanceDecimals = 0;
		}

		if (distanceUnit == 0) {
			// For kilometres the short label replaces the long one chosen above; miles keep the
			// long label.
			distanceUnitString = appSettings.getKilometersShort();
		}

		// The text is the number, the unit and the direction, separated by single spaces.
		String distanceText = UIUtils.getStringFromDouble(distance, distanceDecimals, false) + " " + distanceUnitString + " " + direction;

		distanceTextView.updateDefaultTextNoStyle(distanceText);
	}

	private void setIconVisibility()
	{
		// The heart was always added to the strip, so exactly one of heart and logo is visible.
		// Using GONE lets the text column take the freed width.
		if (isInFavoriteEditMode)
		{
			favoriteHeartImageView.setVisibility(View.VISIBLE);
			logoImageView.setVisibility(View.GONE);
		}
		else
		{
			logoImageView.setVisibility(View.VISIBLE);
			favoriteHeartImageView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// In edit mode the heart is redrawn right after the toggle, so its drawable matches the
		// new state for the next click.
		if (isInFavoriteEditMode) {
			toggleFavorite();
			updateFavoritesHeart();
		}
		else
		{
			openStationDetails();

			Analytics.addAction(this,"Open ", "Station");
		}

		// Every click is forwarded to the activity, whichever branch ran.
		standardActivity.onClick(v);
	}

	private void toggleFavorite() {
		// The decision compares drawable instances by identity. It relies on the heart's
		// background being the exact object that updateFavoritesHeart passed in, so both fields
		// must keep their instances.
		if (favoriteHeartImageView.getBackground() == addFavoriteDrawable)
		{
			Favorites.addToFavorites(station.getId(), false, station.getName(), getContext());
			Analytics.addAction(this,"Add ", "Favorite");
		} else
		{
			Favorites.removeFromFavorites(station.getId(), false, getContext());
			Analytics.addAction(this,"Remove ", "Favorite");
		}

		// Runs after either branch, so the holder hears about both adds and removals.
		favoritesHolder.favoritesToggled();
	}

	private void openStationDetails() {
		Intents intents = new Intents(getContext());
		// Passes the feature group from the last bind; it can be null if no icon list ever
		// arrived.
		intents.startStationDetails(station.getId(), amenityBitmapIcons);
	}

	public void setListeners() {
		// The whole row is the click target; the child views have no listeners of their own.
		setOnClickListener(this);
	}

	public void updateFavoritesHeart()
	{
		Drawable image;
		// An index of -1 means the station is not a favourite, so the add drawable is shown
		// instead.
		if (Favorites.getIndex(station.getId(), getContext()) > -1)
			image = favoriteDrawable;
		else
			image = addFavoriteDrawable;
		favoriteHeartImageView.overloadBackgroundDrawable(image);
	}
}
