/*
 * Shows a paged list of stations for the StationListRequest stored under "request" in the extras,
 * with a header that sums up the fuel, brand and amenity filters and a footer that offers the next
 * page and a price disclaimer. startSearch runs a StationListQuery, and querySuccess stores the
 * reply in newStationList. When the page carries amenity images, display waits for a sprite image
 * delivered through callback; populateListData then appends the page to the rows already shown and
 * refreshes the adapter, header and footer. Paging, reload and query failures share the request's
 * page number and the isCurrentlyLoadingMoreStations flag, which are rolled back together when a
 * page cannot be fetched. onResume reloads when the search preferences no longer match the
 * request, and an action mode lets the user edit favourites, which are saved to the server on
 * pause or on any click while editing.
 */
package com.solbetor.finder.screens.station;

import BradeVik.StyledLinearLayout;
import BradeVik.StyledListView;
import BradeVik.StyledTextView;
import BradeVik.ViewStyler;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solbetor.finder.Intents;
import com.solbetor.finder.R;
import com.solbetor.finder.application.Analytics;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.application.GlobalVars;
import com.solbetor.finder.controllers.ToastFactory;
import com.solbetor.finder.entities.filters.FeatureFilter;
import com.solbetor.finder.entities.filters.FilterGroup;
import com.solbetor.finder.entities.queries.requests.StationListRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.payloads.StationDetailsPayload;
import com.solbetor.finder.entities.queries.responses.payloads.StationListPayload;
import com.solbetor.finder.interfaces.Callback;
import com.solbetor.finder.objects.FavoritesHolder;
import com.solbetor.finder.objects.SearchAutoCompleteHolder;
import com.solbetor.finder.queries.StationListQuery;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.LayeredButton;
import com.solbetor.finder.ui.SaferAutoCompleteTextView;
import com.solbetor.finder.ui.SearchBar;
import com.solbetor.finder.ui.StandardLinearLayout;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.ui.WebImageView;
import com.solbetor.finder.ui.lists.adapters.ListScreenAdapter;
import com.solbetor.finder.utils.ArrayUtils;
import com.solbetor.finder.utils.Favorites;
import com.solbetor.finder.utils.GasNetworkUtils;
import com.solbetor.finder.utils.StagingUtils;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.VerifyFields;
import com.solbetor.finder.utils.ViewUtils;
import com.google.android.maps.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own query listener, image callback, search-bar holder, action-mode callback and
 * favourites holder, so the adapter, search bar, queries and image loader all call back into this
 * one instance.
 */
public class ListScreen extends StandardActivity implements SearchAutoCompleteHolder, ActionMode.Callback, FavoritesHolder {
	
	/**
	 * callback() matches this code to know the amenity sprite has loaded; values[0] then holds the
	 * Drawable to apply to the rows.
	 */
	public static final int AMENITY_SPRITE_IMAGE_LOADED_SUCCESSFULLY = 1;
	
	private SaferAutoCompleteTextView searchBarTextView;
	private StandardLinearLayout footerLayout;
	private LayeredButton buttonSearch, buttonRefresh;
	private StationListRequest stationListRequest;
	/**
	 * newStationList holds the page just received. currentStationList holds every row shown so
	 * far, and updateListData replaces it with newStationList once the two lists are merged.
	 */
	private StationListPayload currentStationList, newStationList;	
	private WebImageView amenitySpriteWebImageView;
	private StandardTextView showMoreText, numberShownText, standardHeaderFuelTextView, standardHeaderBrandsTextView, standardHeaderAmenitiesTextView;
	private StandardLinearLayout showMoreLayout, superLayout, headerView, disclaimerView;
	private StyledLinearLayout subHeaderView; 
	/**
	 * requestType is copied from the request; padding is 8 dp converted to pixels.
	 */
	private int requestType, padding;
	private ListScreenAdapter listAdapter;
	private StyledTextView noStationsLabel;
	private StyledListView listView;
	private boolean editFavoritesMode = false;
	/**
	 * Keeps a reference to the activity as a Callback so that anonymous Runnables, where this
	 * means the Runnable, can pass the activity on.
	 */
	private final Callback thisCallback = this;
	private ActionMode actionModeMenu;
	/**
	 * isPaused lets onResume tell a return from another screen apart from the first resume;
	 * isCurrentlyLoadingMoreStations is true while a next-page query is outstanding.
	 */
	private boolean isPaused = false, isCurrentlyLoadingMoreStations;
	
	/**
	 * With no bundle or no request, stationListRequest stays null and requestType keeps its
	 * previous value (0 at first), and onResume then closes the screen.
	 */
	private void setRequestFromBundle(Bundle extras) {
		if(extras != null) {
			stationListRequest = (StationListRequest) extras.get("request");
			if(stationListRequest != null)
				requestType = stationListRequest.getRequestListType();
		}
	}
	
	@Override
	protected void setVariables(Bundle extras) {
		setRequestFromBundle(extras);
		// Converts 8 dp to pixels for the screen density; at density 2.0 this is 16 px, and
		// addStandardHeader uses half, one and two times that value.
		padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
	}
	
	@Override
	protected void onPreCreate() {
		// Parses the request the same way as setVariables, but from the extras field rather than
		// from a parameter.
		setRequestFromBundle(extras);
	}
	
	@Override
	protected void setTitle() {
		topLayout.setTitle("ListScreen", brand);
		topLayout.setWillNotDraw(false);
		topLayout.setBackgroundColor(Color.WHITE);
		setTitleBarButtons(topLayout.getScreenTitle(), topLayout.getScreenTitle().getText());
	}
		
	@Override
	public void onPause() {
		// Marks the pause so that onResume reloads on a later return only if the preferences have
		// changed.
		isPaused = true;
		if(searchBarTextView != null) {
			hideKeyboard();
			searchBarTextView.clearFocus();
		}
		// Pushes favourite edits to the server before leaving; outside edit mode saveFavorites
		// does nothing.
		saveFavorites();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Without a request there is nothing to list, so the screen closes.
		if(stationListRequest == null) {
			finish();
		}
		else if(havePreferencesChanged() && isPaused) {
			disableButtons();
			reload();
		} else if(hasDistanceUnitChanged() && listAdapter != null && prefs != null) {
			listAdapter.updateDistance(prefs.getDistanceUsed());
			listAdapter.notifyDataSetChanged();
		}
		isPaused = false;
	}
	
	@Override
	protected void createScreenSpecific(Bundle extras) {
		// Order matters: the footer and its labels must exist before the first search so that
		// replies can update them, and while currentStationList is still null
		// updateFooterShowMoreText hides the footer.
		setScreenLayouts();
		setSearchBar();
		addHeaders();
		addListView();
		createFooter();
		updateFooterShowMoreText();
		updateFooterDisclaimerText();
		// isFirstSearch is true here, so a missing connection closes the screen instead of rolling
		// back a page number.
		if(stationListRequest != null)		
			startSearch(stationListRequest, true);
		addFooter();
		setListAdapter();
		// The list stays hidden until a reply makes it visible in querySuccess or
		// populateListWithStations.
		ViewUtils.setViewInvisible(listView);	
		// request type 4: favourites list
		if(requestType == 4)
			getActionBar().setTitle(getGBApplication().getAppSettings().getFavouritesTitle());
	}
	
	private void setScreenLayouts() {
		// Empties scrolly and detaches it from topLayout, then adds superLayout with weight 1 in
		// its place; every later view is added to superLayout.
		scrolly.removeAllViews();	
		if (scrolly.getParent() == topLayout) 
			topLayout.removeView(scrolly);
		superLayout = UIUtils.addLinearToLayout(false, "scrollymore_super", brand, topLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1), thisActivity);
		superLayout.setWillNotDraw(false);	
	}
	
	private void setSearchBar() {
		// When the bar is hidden, buttonSearch, buttonRefresh and searchBarTextView stay null,
		// which is why onPause null-checks searchBarTextView.
		SearchBar searchBar = SearchBar.addSearchBarToLayout(superLayout, brand, this, this);
		// request type 11: station deals list
		if(requestType != 11)
			showSearchBar(searchBar);
		else
			hideSearchBar(searchBar);
	}
	
	private void addHeaders() {
		addStandardHeader();
	}
	
	private void addListView() {
		listView = new StyledListView("List", this);
		// A transparent cache colour hint lets the row backgrounds show while the list scrolls.
		listView.setCacheColorHint(0);
		listView.setFadingEdgeLength(10);
		superLayout.addView(listView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));
	}
	
	private void setListAdapter() {
		// The adapter starts with currentStationList, which is null here unless a reply has
		// already arrived; updateListData hands it the real list later through setList.
		listAdapter = new ListScreenAdapter(currentStationList, this, this);
		listView.setAdapter(listAdapter);
		listAdapter.updateDistance(prefs.getDistanceUsed());
	}
	
	private void createFooter() {
		createFooterLayout();
		addFooterSeparator();
		addFooterShowMore();
		addFooterDisclaimer();
	}
	
	private void addFooter() {
		// createScreenSpecific calls this before setListAdapter; on older Android versions a
		// ListView accepts footer views only before its adapter is set.
		listView.addFooterView(footerLayout);
	}
	
	private void createFooterLayout() {
		// Created with no parent because it is attached to the list as a footer view rather than
		// added to a layout.
		footerLayout = UIUtils.addLinearToLayout(false, "footer", brand, null, this);
		footerLayout.setBackgroundColor(Color.WHITE);		
	}
	
	private void addFooterSeparator() {
		View separatorView = new View(this);
		separatorView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
		separatorView.setBackgroundColor(res.getColor(R.color.separator_color));
		footerLayout.addView(separatorView);
	}
	
	private void addFooterShowMore() {
		// Cell padding of 6 dp, which is 9 px at density 1.5.
		int cellPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
		showMoreLayout = UIUtils.addLinearToLayout(false, "listscreen_showmore", brand, footerLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT), this);
		// Clicks reach onSFClick, which matches this view and loads the next page;
		// showFooterNoMoreResults removes the listener once every record is shown.
		showMoreLayout.setOnClickListener(this);
		showMoreLayout.setBackgroundDrawable(res.getDrawable(R.drawable.list_row_background));
		showMoreLayout.setPadding(cellPadding, cellPadding, cellPadding, cellPadding);
		Analytics.addAction(showMoreLayout, "", "Show More");
		showMoreText = UIUtils.addTextToLayout("", "showmore", brand, showMoreLayout, this);
		numberShownText = UIUtils.addTextToLayout("", "numbershown", brand, showMoreLayout, this);
	}
	
	private void addFooterDisclaimer() {
		int cellPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
		disclaimerView = UIUtils.addLinearToLayout(false, "DisclaimerView", brand, footerLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT), this);
		// Hidden until updateFooterDisclaimerText finds a combined price disclaimer.
		ViewUtils.setViewGone(disclaimerView);
		disclaimerView.setPadding(cellPadding, 0, cellPadding, 0);
	}
	
	private void addHeaderView() {
		// The header stays gone until setHeaderVisibility finds a fuel, brand or amenity label to
		// show; a click on it opens settings through onSFClick.
		headerView = new StandardLinearLayout("list_list_header", brand, this);
		headerView.setOrientation(LinearLayout.HORIZONTAL);
		headerView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0));
		headerView.setGravity(Gravity.CENTER);
		ViewUtils.setViewGone(headerView);
		headerView.setOnClickListener(this);
		headerView.setFocusable(true);
		Analytics.addAction(headerView, "Open ", "Settings (header)");
		superLayout.addView(headerView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0));
	}
	
	private void addStandardHeader() {		
		addHeaderView();		
		// With padding at 16 px this gives 8 px on the left, 16 px on top and bottom, and 32 px on
		// the right.
		headerView.setPadding(padding / 2, padding, padding * 2, padding);	
		// In the deals list no sub-header is built, and because hasHeaderFuels, hasHeaderBrands
		// and hasHeaderAmenities all require subHeaderView, the header stays hidden.
		if(requestType != 11) {
			createSubHeaderLayout();
			addStaticSearchPreferencesHeader();
			addHeaderArrow();
		}
	}
	
	private void addStaticSearchPreferencesHeader() {	
		StandardTextView fuelTextView = new StandardTextView("fuelpref", brand, this);
		fuelTextView.setGravity(Gravity.LEFT);		
		// The visibility check also creates the labels: each has-check that passes leads through
		// update to the add method for that label.
		setHeaderVisibility();
		// The separator goes below the header only when there is more than one fuel type filter or
		// at least one selected amenity.
		if(staticHeaderHasContent())
			superLayout.addView(createSeparator());
	}

	private void setHeaderVisibility() {
		boolean showHeader = false;
		
		// The header is shown when at least one of the three labels has content; otherwise it is
		// gone.
		if(hasHeaderFuels() || hasHeaderBrands() || hasHeaderAmenities())
			showHeader = true;
			
		if(showHeader) {
			ViewUtils.setViewVisible(headerView);
		} else {
			ViewUtils.setViewGone(headerView);
		}
	}
	
	private void createSubHeaderLayout() {
		// Weight 1 lets the sub-header take the width that the weight-0 arrow leaves free.
		subHeaderView = UIUtils.addLinearToLayout(false, "subHeader", -1, headerView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1), this);
	}
	
	/**
	 * Called from updateStaticFuelLabel while the field is null; the field is assigned before the
	 * call back into update, so that second call takes the refresh branch and the recursion stops.
	 */
	private void addStaticHeaderFuelLabel() {
		if(hasHeaderFuels()) {
			standardHeaderFuelTextView = UIUtils.addTextToLayout("", "fuelpref", brand, subHeaderView, this);
			standardHeaderFuelTextView.setTextColor(-10263709);
			standardHeaderFuelTextView.setGravity(Gravity.LEFT);
			updateStaticFuelLabel();
		}
	}
	
	private void addStaticHeaderBrandsLabel() { 
		if(hasHeaderBrands()) { 
			// Label text is the plural station description followed by the current brand name; it
			// is created the same way as the fuel label, through a lazy add-then-update pair.
			standardHeaderBrandsTextView = UIUtils.addTextToLayout(getGBApplication().getAppSettings().stationDescriptionPlural + ": " + getCurrentBrandName(), "brandname", brand, subHeaderView, this); 
			standardHeaderBrandsTextView.setTextColor(-10263709); 
			updateStaticBrandsLabel(); 
		} 
	}
	
	private void addStaticHeaderAmenitiesLabel() { 
		if(hasHeaderAmenities()) {
			// Unlike the other two labels, this one is added to subHeaderView only after its first
			// update has run.
			standardHeaderAmenitiesTextView = new StandardTextView("amenitiestext", brand, this);
			standardHeaderAmenitiesTextView.setGravity(Gravity.LEFT);
			standardHeaderAmenitiesTextView.setTextColor(-10263709);
			updateStaticAmenitiesLabel();
			subHeaderView.addView(standardHeaderAmenitiesTextView);
		}
	}
	
	private void addHeaderArrow() {
		ImageView img = new ImageView(this);
		img.setImageResource(R.drawable.header_arrow);
		headerView.addView(img, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0));
	}
	
	private void showSearchBar(SearchBar searchBar) {
		// The near-me button is hidden, and the hint shows the search text passed as
		// "search_string", the same string that saveLastSearch records.
		buttonRefresh = searchBar.getRefreshButton();
		buttonSearch = searchBar.getSearchButton();
		Analytics.addAction(buttonRefresh, "", "Refresh");
		Analytics.addAction(buttonSearch, "", "Search");
		ViewUtils.setViewGone(searchBar.getNearMeButton());
		searchBarTextView = searchBar.getText();
		searchBarTextView.setHint(getIntent().getExtras().getString("search_string"));
	}
	
	private void hideSearchBar(SearchBar searchBar) {
		ViewUtils.setViewGone(searchBar);
	}
	
	/**
	 * A one-pixel black line that spans the full width.
	 */
	private View createSeparator() {
		View separatorView = new View(this);
		separatorView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
		separatorView.setBackgroundColor(Color.BLACK);
		return separatorView;
	}
	
	/**
	 * Returns true when the query starts, and also when a failed first search closes the screen.
	 * It returns false only for a later search with no connection, after the page number is
	 * stepped back and the paging flag cleared; for example, a page load that raised the page from
	 * 2 to 3 returns it to 2.
	 */
	private boolean startSearch(StationListRequest stationListRequest, boolean isFirstSearch) {
		boolean z = true;
		if(checkConnection()) 
			startStationListQuery(stationListRequest, isFirstSearch);
		else {
			ToastFactory.showMessage(this, "internet_error", getGBApplication().getAppSettings().getDefaultBrand());
			if(isFirstSearch)
				finish();
			else {
				stationListRequest.setPageNumber(stationListRequest.getPageNumber() - 1);
				isCurrentlyLoadingMoreStations = false;
				z = false;
			}
		}
		return z;
	}
	
	@Override
	public void callback(final int callbackCode, final Object... values) {
		super.callback(callbackCode, values);
		if(!ArrayUtils.isEmptyOrNull(values)) {
			Drawable amenityIcons = (Drawable) values[0];			
			if(callbackCode == AMENITY_SPRITE_IMAGE_LOADED_SUCCESSFULLY) {
				dismissProgressDialog();
				populateListData(amenityIcons);
				enableButtons();
			}
		}
	}
	
	@Override
	public void querySuccess(final int callbackCode, final BaseResponse<? extends BasePayload> response) {
		super.querySuccess(callbackCode, response);
		if (callbackCode == StationListQuery.CALLBACK_CODE) {
			
			BaseResponse<? extends BasePayload> stationListResponse = response;
			
			// The payload is cast to StationListPayload because only station-list replies pass the
			// callback-code check.
			newStationList = (StationListPayload) stationListResponse.getPayload();
			
			// A reply without a payload closes the screen before the paging flag is cleared.
			if(newStationList == null) {
				ToastFactory.showMessage(this, "Error loading stations.");
				this.finish();
				return;
			}
			newStationList.setRowLines();
						
			// Clearing the flag lets the user ask for the next page again.
			isCurrentlyLoadingMoreStations = false; 
			if (newStationList != null && newStationList.hasStations()) {
				// When icons are used, population waits for the sprite image to reach callback();
				// otherwise rows are shown at once with no icons.
				if(shouldLoadAmenityImages()) {
					loadAmenityImages();
					ViewUtils.setViewVisible(listView);
				} else
					populateListData(null);
			} else 
				noStationsFound(stationListResponse);
		}
		// Runs for every callback code, not only for station lists.
		checkForLanguageChange();
	}
	
	private boolean shouldLoadAmenityImages() {
		// A maximum of 0 icons per row turns icons off even when the payload carries images.
		return newStationList.hasAmenityImages() && application.getAppSettings().getMaximumAmenityIconsPerRow() != 0;
	}
	
	@Override
	public void queryError(final int callbackCode, final BaseResponse<? extends BasePayload> response) {
		super.queryError(callbackCode, response);
		if (callbackCode == StationListQuery.CALLBACK_CODE) {
			// Only a page load rolls back (for example from page 3 to 2); a failed first search or
			// reload keeps its page number and shows only the server message.
			if(isCurrentlyLoadingMoreStations) {
				stationListRequest.setPageNumber(stationListRequest.getPageNumber() - 1);
				isCurrentlyLoadingMoreStations = false;
			}
			ToastFactory.showMessage(thisActivity, response.getMessage(), Toast.LENGTH_LONG);
		}
		checkForLanguageChange();
	}
	
	private void startStationListQuery(StationListRequest stationListRequest, boolean isFirstSearch) {
		// The reply arrives in querySuccess or queryError under StationListQuery.CALLBACK_CODE.
		loadDialog("LoadingStationsPlural");
		StationListQuery query = new StationListQuery(this, this, stationListRequest);
		query.start();
	}
	
	/**
	 * Only one page request runs at a time: the flag set here is cleared when the request ends,
	 * in querySuccess, queryError or startSearch (no connection). Paging
	 * stops once the shown count reaches the server's maximum record count. Returns whatever
	 * startSearch returns, or false when no request was made.
	 */
	private boolean loadMoreStations() {
		boolean z = false;
		if(!isCurrentlyLoadingMoreStations && currentStationList != null && currentStationList.getStations() != null && 
				currentStationList.getPaging() != null && currentStationList.getStations().size() < currentStationList.getPaging().getMaxRecords()) {			
				// For example, with 20 of 45 records shown the page goes from 1 to 2 and a query
				// starts; with 45 of 45 nothing happens and false is returned.
				stationListRequest.setPageNumber(stationListRequest.getPageNumber() + 1);
				isCurrentlyLoadingMoreStations = true;
				z = startSearch(stationListRequest, false);
		}
		return z;
	}
	
	private void populateListData(Drawable amenityIcons) {
		// Icons are applied to the new page before it is merged, so rows already on screen keep
		// the icons they had.
		setAmenityImages(amenityIcons);
		saveLastSearch();
		populateListWithStations();
		postPopulateListData();
	}
	
	private void postPopulateListData() {
		updateHeaderFields();
		updateFooterFields();
	}
	
	private void saveLastSearch() {
		// Records the search text from the extras among the saved searches, once for each page
		// that is populated.
		prefs.updateSavedSearches(getIntent().getExtras().getString("search_string"));
	}
	private void populateListWithStations() {
		// When rows are already shown, the new page's list is replaced by the current list with
		// the new rows appended, so newStationList carries every row; for example, 20 shown plus
		// 20 received gives 40.
		if(!isCurrentListEmpty())
			newStationList.setStations(mergeStationArrays(currentStationList.getStations(), newStationList.getStations()));
		ViewUtils.setViewVisible(listView);
		ViewUtils.setViewGone(noStationsLabel);
		updateListData();
	}
	
	/**
	 * Appends in place to stationList1, the current list's own ArrayList, and returns that same
	 * object; duplicates are kept.
	 */
	private ArrayList<StationDetailsPayload> mergeStationArrays(ArrayList<StationDetailsPayload> stationList1, 
			ArrayList<StationDetailsPayload> stationList2) {
		for(StationDetailsPayload station : stationList2)
			stationList1.add(station);
		return stationList1;
	}
	
	/**
	 * Reached when the payload has no stations. The empty payload becomes current so the header
	 * and footer reflect it, and the toast uses the server's message when there is one, or the
	 * default no-stations text otherwise.
	 */
	private void noStationsFound(BaseResponse response) {
		ViewUtils.setViewInvisible(listView);
		currentStationList = newStationList;
		if(currentStationList == null || VerifyFields.isNull(response.getMessage()))
			ToastFactory.showMessage(thisActivity, "listscreen|noStationFound", getGBApplication().getAppSettings().getDefaultBrand());
		else
			ToastFactory.showMessage(thisActivity, response.getMessage(), Toast.LENGTH_LONG);
		if(!currentStationList.hasStations())
			showNoStationsSection();
		postPopulateListData();
	}

	private void showNoStationsSection() {
		ViewUtils.setViewGone(listView);
		// The label is created once on first use and made visible again on later empty results.
		if(noStationsLabel == null) {
			noStationsLabel = UIUtils.addTextToLayout("No results found.\nPlease try another search.", "NoStationsLabel", brand, superLayout, thisActivity);
			noStationsLabel.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			noStationsLabel.setGravity(Gravity.CENTER);
		} else
			ViewUtils.setViewVisible(noStationsLabel);
	}
	
	private void updateHeaderFields() {
		// Updates are posted through getHandler() instead of running inline, so they run after the
		// current call returns.
		getHandler().post(new Runnable() {
			public void run() {
				setHeaderVisibility();
				// Each update method builds its label on the first call when its has-check passes,
				// and refreshes the text after that.
				updateStaticFuelLabel();
				updateStaticBrandsLabel();
				updateStaticAmenitiesLabel();
			}
		});
	}
	
	private void updateFooterFields() {
		getHandler().post(new Runnable() {
			public void run() {
				updateFooterShowMoreText();
				updateFooterDisclaimerText();
			}
		});
	}
	
	private void updateListData() {
		// The merged page becomes current; its centre, taken from the first station, is what
		// getCenterGeoPoint and getZoom read for the map.
		currentStationList = newStationList;
		currentStationList.setCenterWithFirstStation();
		listAdapter.setList(currentStationList);
		ViewUtils.setViewVisible(listView);
		// The count refreshes the action-mode title only while favourites are being edited.
		updateFavoritesCount();
	}
	
	private void updateStaticFuelLabel() {
		if(standardHeaderFuelTextView == null)
			addStaticHeaderFuelLabel();
		else {
			String headerText;
			// A fuel preference of 0 means all fuels, matching getCurrentFuelName; the fuel name
			// is substituted into the show-all or show-some template.
			if(getFuelPreference() == 0)
				headerText = GBApplication.getInstance().getAppSettings().getShowAllStations();
			else
				headerText = GBApplication.getInstance().getAppSettings().getShowSomeStations();
			standardHeaderFuelTextView.updateDefaultText(UIUtils.stringSubstitute(headerText, getCurrentFuelName()));
		}
	}
	
	private void updateStaticBrandsLabel() {
		if(standardHeaderBrandsTextView == null)
			addStaticHeaderBrandsLabel();
		else {
			standardHeaderBrandsTextView.updateDefaultText(getGBApplication().getAppSettings().stationDescriptionPlural + ": " + getCurrentBrandName());
			setBrandsTextViewVisibility();	
		}
	}
	
	private void updateStaticAmenitiesLabel() {
		if(standardHeaderAmenitiesTextView == null)
			addStaticHeaderAmenitiesLabel();
		else {
			// Shows either the selected amenity names or just their count, depending on an app
			// setting.
			setAmenitiesTextViewVisibility();	
			String amenitiesText;
			if(getGBApplication().getAppSettings().getShowAmenityFilterNamesInList())
				amenitiesText = getCurrentAmenitiesString();
			else
				amenitiesText = getCurrentAmenitiesCountString();
			standardHeaderAmenitiesTextView.updateDefaultText(amenitiesText);
		}
	}
	
	private void updateFooterShowMoreText() {
		// The footer appears only when stations are listed. With 40 of 45 records it offers more;
		// with 45 of 45 it shows the maximum.
		if(currentStationList != null && currentStationList.hasStations()) {
			ViewUtils.setViewVisible(footerLayout);
			if(currentStationList.getStations().size() < currentStationList.getPaging().getMaxRecords()) 
				showFooterMoreResults();
			else
				showFooterNoMoreResults();
		} else 
			ViewUtils.setViewGone(footerLayout);	
	}
	
	private void updateFooterDisclaimerText() {
		if(currentStationList != null && !VerifyFields.isNull(currentStationList.getCombinedPriceDisclaimer())) {
			ViewUtils.setViewVisible(disclaimerView);
			// The disclaimer is rebuilt on every call, so repeated pages do not stack separators
			// and texts.
			disclaimerView.removeAllViews();
			View separatorView = new View(this);
			separatorView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
			separatorView.setBackgroundColor(res.getColor(R.color.separator_color));
			disclaimerView.addView(separatorView);
			UIUtils.addTextToLayout(currentStationList.getCombinedPriceDisclaimer(), "list_list_disclaimer", brand, disclaimerView, this).setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		else
			ViewUtils.setViewGone(disclaimerView);
	}
	
	private void setBrandsTextViewVisibility() {
		// The brand label shows only for standard searches, meaning any request type other than 0,
		// 4 or 11.
		if(!isStandardSearch())
			ViewUtils.setViewGone(standardHeaderBrandsTextView);
		else
			ViewUtils.setViewVisible(standardHeaderBrandsTextView);
	}
	
	private void setAmenitiesTextViewVisibility() {
		List<Integer> selectedAmenities = getGBApplication().getGlobalVars().getAmenityFilters(this);
		// Hidden when no amenity is selected or the search is not standard.
		if(selectedAmenities.size() < 1 || !isStandardSearch())
			ViewUtils.setViewGone(standardHeaderAmenitiesTextView);
		else
			ViewUtils.setViewVisible(standardHeaderAmenitiesTextView);
	}
	
	private void setAmenityImages(Drawable amenityIcons) {
		// A null Drawable, as passed by populateListData(null), leaves the rows without icons.
		if(newStationList.hasAmenityImages()) 
			if(amenityIcons != null)
				newStationList.setBitmaps(amenityIcons, this);
	}
	
	private void loadAmenityImages() {
		if(newStationList != null) {
			getHandler().post(new Runnable() {
				public void run() {
					// Scales the icon height by screen density; for example, 20 × 1.5 gives 30 px,
					// which is both appended as the height parameter and passed to WebImageView
					// together with thisCallback.
					int imageHeight = (int) (newStationList.getImageFeatureGroup().getImageHeight() * metrics.density);
					amenitySpriteWebImageView = new WebImageView(StagingUtils.getURL() , 
							newStationList.getImageFeatureGroup().getFeatureGroupImage() + "?height=" + imageHeight, 
							"ListScreenIconsImage", -1, thisActivity, 
							thisCallback, 0, imageHeight);
				}
			});
		}
	}
	
	private void showFooterMoreResults() {
		// Counts come from paging, not from the list size. With page size 20, page 2 and 45
		// records: currentResults is 40, remaining is 5, show-more offers min(20, 5) = 5, and the
		// counter reads 40 of 45.
		int currentResults = currentStationList.getPaging().getPageSize() * currentStationList.getPaging().getPageNumber();
		int resultsRemaining = currentStationList.getPaging().getMaxRecords() - currentResults;
		String numberOfResultsRemaining = Integer.toString(Math.min(currentStationList.getPaging().getPageSize(), resultsRemaining));
		showMoreText.setTypeface(Typeface.DEFAULT_BOLD);
		showMoreText.setArgs(numberOfResultsRemaining);
		showMoreText.setID("ShowMore");		
		ViewStyler.styleView(showMoreText, brand);		
		String maxRecordsString = Integer.toString(currentStationList.getPaging().getMaxRecords());
		String currentResultsString = Integer.toString(currentResults);
		numberShownText.resetText();
		numberShownText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		numberShownText.setArgs(currentResultsString, maxRecordsString);
		numberShownText.setID("numbershown");
		ViewStyler.styleView(numberShownText, brand);
		// Reattached because showFooterNoMoreResults may have removed the listener before a
		// reload.
		showMoreLayout.setOnClickListener(this);
		ViewUtils.setViewVisible(numberShownText);
	}
	
	private void showFooterNoMoreResults() {
		String maxRecordsString = Integer.toString(currentStationList.getPaging().getMaxRecords());
		showMoreText.resetText();
		showMoreText.setTypeface(Typeface.DEFAULT);
		// Both arguments are the maximum record count; with no listener, tapping does nothing, and
		// the shown-count line is hidden.
		showMoreText.setArgs(maxRecordsString, maxRecordsString);
		showMoreText.setID("ShowMax");
		ViewStyler.styleView(showMoreText, brand);		
		showMoreLayout.setOnClickListener(null);
		ViewUtils.setViewGone(numberShownText);
	}
	
	@Override
	protected boolean onSFClick(View v) {
		boolean z = true;
		int id = v.getId();
		// Pending favourite edits are saved before any click is handled.
		saveFavorites();
		if (v == buttonSearch) 
			z = searchBarTextView.startSearch();
        else if (v == buttonRefresh) 
        	z = reload();
        else if (v == showMoreLayout) {
        	z = loadMoreStations();
        } else if (v == headerView)
        	openSettings();
        else {
        	// Ids 1, 3 and 7 match values that getAppSectionId returns. For id 3 on the favourites
        	// list, only the drawer closes and false is returned without calling the superclass;
        	// otherwise ids 1, 3 and 7 finish this screen before the superclass handles the click.
        	if(id == 3) {
        		if(requestType == 4) {
        			closeDrawer();
        			return false;
        		} else 
        			finish();
        	} else if(id == 1 || id == 7)
        		finish();
        	z = super.onSFClick(v);
        }
		return z;    
	}
	
	@Override
	protected void startSearch() {
		// Closes this list before the superclass starts the new search.
		finish();
		super.startSearch();
	}
	
	@Override
	public void onBackPressed() {
		// While editing favourites, Back leaves edit mode instead of closing the screen.
		if(!editFavoritesMode)
			super.onBackPressed();
		else
			toggleEditFavoritesMode();
			
	}
	
	private void toggleEditFavoritesMode() {
		editFavoritesMode = !editFavoritesMode;
		// Entering edit mode starts the action mode with this as its callback, which sets
		// actionModeMenu in onCreateActionMode, and turns the drawer off.
		if(editFavoritesMode) {
			startActionMode(this);
			disableDrawer();
		} else {		
			// On the favourites list, leaving edit mode refreshes the adapter's favourites and
			// recomputes the footer, then shows the empty label if no station is left.
			if(stationListRequest.getRequestListType() == 4) {
				listAdapter.refreshFavorites(this);
				updateFooterShowMoreText();
				if(isCurrentListEmpty())
					showNoStationsSection();
			}
			enableDrawer();
		}
		listAdapter.setEditMode(editFavoritesMode);
	}
	
	public void saveFavorites() {
		if(editFavoritesMode)
			Favorites.saveServerFavorites(this);			
	}
	
	/**
	 * Starts again from page 1 using the current preferences: the list is cleared, the distance
	 * unit refreshed and the request updated. The favourites list needs at least one favourite, or
	 * the screen closes and true is returned.
	 */
	public boolean reload() {
		boolean z = true;
		enableButtons();
		stationListRequest.setPageNumber(1);
		clearList();
		if(listAdapter != null)
			listAdapter.updateDistance(prefs.getDistanceUsed());
		stationListRequest.updateRequest(this);
		if(stationListRequest.getRequestListType() == 4) {
			List<Integer> favorites = Favorites.getFavorites();
			if(favorites.size() < 1) {
				ToastFactory.showMessage(this, "StationList.Toast.NoFavorites", "You have no favorites to display.", getGBApplication().getAppSettings().getDefaultBrand());
				finish();
				return z;
			}
			stationListRequest.setStationList(favorites);
		}
		// isFirstSearch is false, so without a connection the screen stays open and false is
		// returned.
		z = startSearch(stationListRequest, false);
		return z;
	}
	
	private void clearList() {
		// Setting currentStationList to null makes populateListWithStations treat the next page as
		// the first, instead of appending it to old rows.
		getHandler().post(new Runnable() {
			public void run() {
				if(listAdapter != null) {
					listAdapter.clear();
					listAdapter.notifyDataSetChanged();
				}
				currentStationList = null;
				updateHeaderFields();
				updateFooterFields();
			}
		});
	}
	
	private void openSettings() {
		new Intents(this).startSettings(true);
	}

	private String getCurrentAmenitiesCountString() {
		GBApplication application = GBApplication.getInstance();
		int numberSelectedAmenities = application.getGlobalVars().getAmenityFilters(this).size();
		String filterText = application.getAppSettings().getAmenityFiltersAppliedPlural();
		// Picks a template by count: 0 returns the none text as is, 1 uses the singular template,
		// and any other number uses the plural template; for example, 3 substitutes "3" into the
		// plural one.
		if(numberSelectedAmenities == 1)
			filterText = application.getAppSettings().getAmenityFiltersAppliedSingular();
		else if(numberSelectedAmenities == 0)
			return application.getAppSettings().getAmenityFiltersAppliedNone();
		return UIUtils.stringSubstitute(filterText, numberSelectedAmenities + "");
	}
	
	private String getCurrentAmenitiesString() {
		List<Integer> selectedAmenities = getGBApplication().getGlobalVars().getAmenityFilters(this);
		int numberSelectedAmenities = selectedAmenities.size();
		String currentAmenitiesText = getGBApplication().getAppSettings().getListScreenAmenitiesListLabel();
		// With nothing selected, the label is followed by the any-amenities text.
		if(numberSelectedAmenities == 0)
			currentAmenitiesText = currentAmenitiesText + getGBApplication().getAppSettings().getListScreenAnyAmenities();
		boolean isFirstAmenityFound = true;
		// For each selected id, every filter in every amenity group is scanned and each match's
		// display name is appended, separated by commas. Ids with no match are skipped, and an id
		// found in two filters appears twice; selecting ids 5 and 9 gives the label followed by
		// the names of 5 and 9.
		for(int i = 0;i < numberSelectedAmenities; i++) {
			int selectedAmenityId = selectedAmenities.get(i);
			List<FilterGroup> amenityFilters = getInitPayload().getFilterGroups().getAmenities();
			int size = amenityFilters.size();
			for(int j = 0;j < size; j++) {
				List<FeatureFilter> filtersList = amenityFilters.get(j).getFilters();
				int filterSize = filtersList.size();
				for(int k = 0;k < filterSize; k++) 
					if(filtersList.get(k).getFeatureId() == selectedAmenityId) {
						if(!isFirstAmenityFound)
							currentAmenitiesText = currentAmenitiesText + ", ";
						currentAmenitiesText = currentAmenitiesText + filtersList.get(k).getDisplayName();
						isFirstAmenityFound = false;
					}
			}
		}
		return currentAmenitiesText;
	}
	
	private String getCurrentFuelName() {
		GBApplication application = GBApplication.getInstance();
		int fuelPreference = getFuelPreference();
		return fuelPreference == 0 ? "All Fuels_Unstyled" : application.getGlobalVars().getFuelName(fuelPreference);
	}
	
	private boolean staticHeaderHasContent() {
		// True when more than one fuel type filter exists or at least one amenity is selected.
		return (isInitPayloadValid() && getInitPayload().getFilterGroups().getFuelTypes() != null && getInitPayload().getFilterGroups().getFuelTypes().getFilters().size() > 1) || application.getGlobalVars().getAmenityFilters(this).size() > 0;
	}
	
	private boolean isStandardSearch() {
		return requestType != 4 && requestType != 0 && requestType != 11;
	}
	
	private boolean isCurrentListEmpty() {
		return currentStationList == null || currentStationList.getStations() == null || currentStationList.getStations().size() < 1;
	}
	
	private boolean hasHeaderFuels() {
		// Requires at least two fuel filters and an existing sub-header.
		return isInitPayloadValid() && getInitPayload().getFilterGroups() != null && getInitPayload().getFilterGroups().getFuelTypes() != null && getInitPayload().getFilterGroups().getFuelTypes().getFilters() != null && getInitPayload().getFilterGroups().getFuelTypes().getFilters().size() >= 2 && subHeaderView != null;
	}
	
	private boolean hasHeaderAmenities() {
		GBApplication application = GBApplication.getInstance();
		List<Integer> selectedAmenities = application.getGlobalVars().getAmenityFilters(this);
		int numberSelectedAmenities = selectedAmenities.size();
		return (numberSelectedAmenities >= 1) && subHeaderView != null;
	}
	
	private boolean hasHeaderBrands() {
		boolean z = false; 
		if(isInitPayloadValid()) {
			// Brands count only for standard searches with multiple filterable brands and a
			// sub-header.
			boolean hasSufficientBrands = GasNetworkUtils.hasMultipleFilterableBrands(getInitPayload().getBrands());
			if(hasSufficientBrands && subHeaderView != null && isStandardSearch())
				z = true;
		}
		return z;
	}
	
	private boolean havePreferencesChanged() {
		// Compares brand, price type, fuel filter and then amenity filters, and the first
		// difference returns true. Amenity differences are ignored for the favourites list, and
		// with no request the answer is false.
		boolean z = false;
		if(stationListRequest != null) {
			if(stationListRequest.getBrandId() != getBrandId())
				z = true;
			else if(stationListRequest.getPriceType() != getPriceTypePreference())
				z = true;
			else {
				int fuelFilterRequest = stationListRequest.getAmenityFuelFilter();
				int fuelFilterPref = getFuelPreference();
				if(fuelFilterRequest != fuelFilterPref)
					z = true;
				else if(!GlobalVars.areAmenityFiltersEqual(stationListRequest.getAmenityFilter(), 
						getAmenities()) && stationListRequest.getRequestListType() != 4)
					z = true;
			}
		}
		return z;
	}
	
	private boolean hasDistanceUnitChanged() {
		// Reports a change when prefs or the adapter is missing, which is why onResume checks both
		// before using the result.
		boolean z = true;
		if(prefs != null && listAdapter != null)
			try {
				if(prefs.getDistanceUsed() == listAdapter.getDistance())
					z = false;
			} catch(NullPointerException exception) {}
		return z;
	}
	
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchBarTextView.getApplicationWindowToken(), 0);		
	}
	
	/**
	 * Counts the shown stations whose id Favorites.getIndex finds, meaning an index above -1.
	 */
	private int countFavorites() {
		int count = 0;
		if(currentStationList != null && currentStationList.getStations() != null) {
			List<StationDetailsPayload> stations = currentStationList.getStations();
			int size = stations.size();			
			for(int i = 0;i < size; i++) {
				if(Favorites.getIndex(stations.get(i).getId(), this) > -1)
					count++;
			}
		}
		return count;
	}
	
	private void updateFavoritesCount() {
		// Does nothing until the action mode has been created.
		if(actionModeMenu != null) 
			getHandler().post(new Runnable() {
				public void run() {
					updateFavoritesCountTitle(actionModeMenu);
					try {
						actionModeMenu.invalidate();
					} catch(NullPointerException npe) {}
				}
			});
	}
	
	private void updateFavoritesCountTitle(ActionMode mode) {
		int count = countFavorites();
		// For example, 1 gives "1 " plus the singular label, while 0 or 3 use the plural label.
		mode.setTitle(count + " " + getFavoritesLabel(count));
	}
	
	private String getFavoritesLabel(int count) {
		return count == 1 ? getGBApplication().getAppSettings().getFavoriteLabel() : getGBApplication().getAppSettings().getFavoritesLabel();
	}
	
	@Override
	public void searchStarted() {
		finish();
		overridePendingTransition(0, 0);
	}
	
	@Override
	public String getID() {
		return "ListScreen";
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {		
		boolean z = true;
		Intents intents = new Intents(this);
        final int id = item.getItemId();
        if (id == R.id.menu_map) {
        	// Chooses by the request type of the global last search, not by this screen's
        	// requestType.
        	if(getGBApplication().getGlobalVars().lastSearch.getRequestListType() == 4) {
        		GeoPoint geoPoint = getCenterGeoPoint();
        		// A centre of exactly 0,0 counts as no location (getCenterGeoPoint returns 0,0
        		// with no list), and in that case the list is reloaded instead of opening the map.
        		if(currentStationList != null && geoPoint != null && geoPoint.getLatitudeE6() != 0 && geoPoint.getLongitudeE6() != 0) 
        			intents.startFavoritesMap(currentStationList);
        		else 
        			reload();
        	} else {
        		GeoPoint geoPoint = getCenterGeoPoint();
        		if(geoPoint != null && geoPoint.getLatitudeE6() != 0 && geoPoint.getLongitudeE6() != 0) 
        			startMap();
        		else 
        			reload();
        	}
        	analytics.trackEvent("Interaction", "Open Map");
        } 
        else if (id == R.id.menu_favorites) {
			if(!editFavoritesMode) 
				toggleEditFavoritesMode();
			analytics.trackEvent("Interaction", "Edit Favorites");
        } else 
        	z = super.onOptionsItemSelected(item);
        return z;
    }
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean success = super.onPrepareOptionsMenu(menu);
		// Hides the favourites item when the app settings have no favourites.
		if(menu != null && !getGBApplication().getAppSettings().getHasFavourites()) {
        	MenuItem favoritesMenuItem = menu.findItem(R.id.menu_favorites);
        	if(favoritesMenuItem != null)
        		favoritesMenuItem.setVisible(false);
        }
		return success;
	}
	
	@Override
	public int getMenuId() {
		// The deals list keeps the parent menu; the other lists use list_menu, which holds the map
		// and favourites items.
		return (requestType == 11) ? super.getMenuId() : R.menu.list_menu;
	}
	
	@Override
	protected GeoPoint getCenterGeoPoint() {
		// Converts degrees to microdegrees, truncating; for example, latitude 51.5 becomes
		// 51500000.
		return currentStationList != null ? new GeoPoint((int) (currentStationList.getCenter().getLatitude() * 	1E6), 
				(int) (currentStationList.getCenter().getLongitude() * 1E6)) : new GeoPoint(0, 0);
	}
	
	@Override
	protected int getZoom() {
		// Expects currentStationList to be set.
		return currentStationList.getCenter().getZoomLevel();
	}
	
	@Override
	public int getAppSectionId() {
		// Maps request types to section ids: 3 gives 1, 4 gives 3, 11 gives -2000, and any other
		// type gives 7.
		int i = 3;
		if(requestType == 3)
			i = 1;
		else if(requestType != 4)
			i = (requestType == 11) ? -2000 : 7;
		return i;
	}
	
	@Override
	public void currentSectionClicked(int sectionId) {
		finish();
		// The list closes before the chosen section opens, with no extra data.
		appSectionController.openSection(sectionId, null);
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {		
		// The empty menu means the action bar shows only the favourites count title.
		mode.getMenuInflater().inflate(R.menu.empty_menu, menu);
		actionModeMenu = mode;
		updateFavoritesCount();
		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// The title is recounted each time the mode is invalidated; returning false tells Android
		// the menu itself was not changed.
		updateFavoritesCountTitle(mode);
		return false;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		return false;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		// Closing the action mode also leaves edit mode, which restores the drawer and refreshes
		// the favourites list.
		toggleEditFavoritesMode();		
	}

	@Override
	public void favoritesToggled() {
		// Invalidating the mode triggers onPrepareActionMode, which recounts the favourites in the
		// title.
		actionModeMenu.invalidate();
	}
	
	@Override
	protected String getScreenName() {
		// Analytics name: favourites for type 4, deals for type 11, and the plain station list
		// otherwise.
		return (requestType == 4) ? "Favorites List" :
			(requestType == 11) ? "Station Deals List" : "Station List";
	}
}
