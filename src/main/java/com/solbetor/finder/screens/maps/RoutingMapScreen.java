/*
 * Builds a route-planning map screen: a sliding panel holds an origin field, destination fields, a
 * Route button and a checkbox that decides whether the saved station filters go into the search.
 * Pressing Route copies the non-blank field texts into waypointNames, clears the map and starts a
 * directions loader that fills a fresh directionsEntry; the result is handled when callback
 * receives CALLBACK_ROUTING. On a valid result the overview polyline is drawn, from, waypoint and
 * to pins are placed, the camera is fitted to the polyline, stations along the route are requested
 * and the waypoint list is saved to preferences for the next start. locationsAvailable counts the
 * visible location rows and indexes the parallel fieldDeletes, locationFields and locationLayouts
 * arrays, so adding and deleting rows must keep it in step with row visibility.
 */
package com.solbetor.finder.screens.maps;

import CymeRel.DrawableHolder;

import BradeVik.StyledButtonView;
import BradeVik.StyledImageView;
import BradeVik.StyledLinearLayout;
import BradeVik.StyledTextView;
import BradeVik.ViewStyler;

import android.animation.LayoutTransition;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.Location;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.solbetor.finder.Intents;
import com.solbetor.finder.R;
import com.solbetor.finder.application.Analytics;
import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.controllers.ToastFactory;
import com.solbetor.finder.entities.queries.requests.StationListRequest;
import com.solbetor.finder.loaders.GoogleDirectionsLoader;
import com.solbetor.finder.objects.LocationPoint;
import com.solbetor.finder.objects.response.station.GoogleMapEntry;
import com.solbetor.finder.ui.Panel;
import com.solbetor.finder.ui.SaferAutoCompleteTextView;
import com.solbetor.finder.ui.StandardLinearLayout;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.utils.KeyboardUtilities;
import com.solbetor.finder.utils.ListUtils;
import com.solbetor.finder.utils.LogUtils;
import com.solbetor.finder.utils.PArray;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.VerifyFields;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.maps.GeoPoint;

import java.util.ArrayList;

public class RoutingMapScreen extends BaseMapScreen implements CompoundButton.OnCheckedChangeListener, TextWatcher
{
    /**
     * whether the filters were applied to the last search, used in a toast message
     */
    private boolean filtersAppliedToLastSearch = false;

    /**
     * the current set of polyline points on the map, not saved
     */
    private ArrayList<GeoPoint> polyline;

    /**
     * Number of location rows currently shown; rows at indices below it are visible. It starts at
     * the origin plus one destination, grows only in addWaypoint while below the arrays' length,
     * and the delete buttons are hidden whenever it is 2 or less, so deletes from the UI cannot
     * take it under 2.
     */
    private int locationsAvailable = 2;

    /**
     * callback code for the returned routing directions
     */
    private static final int CALLBACK_ROUTING = 5;

    private StyledLinearLayout topSlidingPanelVerticalLayout;
    /**
     * Delete buttons, one per location row, in the same index order as locationFields and
     * locationLayouts; onClick finds which row to remove by comparing the clicked view against the
     * visible entries.
     */
    private StyledLinearLayout[] fieldDeletes;
    /**
     * Text fields for the origin (index 0) and destinations; only the first locationsAvailable are
     * read when building a route or checking validity.
     */
    private SaferAutoCompleteTextView[] locationFields;
    /**
     * Only created when locationsLimit is above 2, so it stays null on platforms below Jelly Bean.
     */
    private StandardLinearLayout waypointAdd;
    private StyledTextView copyrightTextView;
    private StandardLinearLayout routeLayout;
    private StandardTextView routeText;
    private StyledLinearLayout searchPreferencesLinearLayout;
    private StandardTextView searchPreferencesTextView;
    private StyledButtonView searchPreferencesButton;
    private CheckBox searchPreferencesCheckbox;
    private StandardLinearLayout twirlyLayout;
    private StyledLinearLayout myLocationLayout;
    private Button expandDrawerButton;
    private StyledLinearLayout googleMapTopButtonLayout;
    private StyledLinearLayout mainContentLinearLayout;
    private StyledLinearLayout mainSlidingPanelLinearLayout;
    /**
     * Outer row per location; its visibility is what shows or hides a waypoint, together with the
     * locationsAvailable count.
     */
    private StyledLinearLayout[] locationLayouts;
    /**
     * Created open at the top of the map; it wraps the input pane and is toggled by createTap from
     * the route button, touches below it and the current-location menu item.
     */
    private Panel slidingPanel;

    // The directions returned for the current route
    private GoogleMapEntry directionsEntry;
    /**
     * Non-blank location texts in field order from the last search, or the list restored from
     * preferences at start; the first and last entries become the request's start and end, and the
     * whole list goes to the directions loader.
     */
    private ArrayList<String> waypointNames;
    /**
     * Y of the last ACTION_DOWN, kept so the matching ACTION_UP can tell a tap from a drag.
     */
    private float previousDownEventY;

    /**
     * Static, so the lowered value of 2 set in addLocationLayouts on older platforms applies to
     * every instance in the process.
     */
    private static int locationsLimit = 7;

    @Override
    protected boolean onSFClick(View view) {
        // A view whose id is 13 gets false without reaching the base handler; every other view
        // goes to the base class.
        if (view.getId() == 13)
            return false;
        else
            return super.onSFClick(view);
    }

    @Override
    protected void setTitle() {
        topLayout.setTitle("RouteScreen", brand);
    }

    @Override
    protected void createSpecificMapUI()
    {
        // All routing controls are built here when the base class asks for screen-specific map UI.
        createRoutingOverlay();
    }

    @Override
    protected void loadStationsSet()
    {
        // Requires the origin and at least one later visible field to have text, then calls the
        // base loadStations directly, skipping this class's override that also requires a valid
        // directions result.
        if(isRouteValid()){
            resetListEntries();
            super.loadStations();
        }
    }

    @Override
    protected void mapInitialized(CameraPosition cameraPosition)
    {
        // Order matters: the saved route is restored and searched first, then the Route label is
        // restyled to match the restored field texts.
        this.disableCompass();
        startLastSavedRoutingSearch();
        updateRouteText();

        // The map may not offer a my-location button, so it is moved into the top button row only
        // when one is returned.
        View b = this.getMyLocationButtonFromMap();

        if(b != null){
            myLocationLayout.addView(b);
        }
    }

    /**
     * Left empty, so camera movement fetches no extra pins; stations come only from route
     * searches.
     */
    @Override
    protected void mapReadyForMorePins(CameraPosition cameraPosition) {
    }

    @Override
    protected void setRequestProperties(StationListRequest request)
    {
        // Adds the start and end locations, polyline, list type
        addRoutingRequestProperties(request);
        // The checkbox state is snapshotted here so the toast shown after loading describes the
        // request actually sent, even if the checkbox changes while the load runs.
        filtersAppliedToLastSearch = isFiltersApplied();

        if (filtersAppliedToLastSearch)
            addFiltersToRequest(request);
        else
            removeFiltersFromRequest(request);
    }

    @Override
    protected boolean arePinsClickable() {
        return true;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == searchPreferencesCheckbox) {
            // The choice is saved straight to preferences; refreshStations then reloads only if a
            // route polyline is already on the map.
            prefs.setRoutingApplyFilters(searchPreferencesCheckbox.isChecked());
            refreshStations();
        }
    }

    @Override
    public boolean dispatchTouchEvent (MotionEvent event) {
        // ACTION_DOWN only records the Y so the ACTION_UP branch can measure vertical travel.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            previousDownEventY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (mainSlidingPanelLinearLayout != null && slidingPanel != null && mainSlidingPanelLinearLayout.getVisibility() == View.VISIBLE) {
                // The title bar height is subtracted so the Y is compared in the panel's
                // coordinates; only touches below the panel that moved less than 10 dp count as a
                // tap. Example: density 2 gives a 20 px limit, so a down at 500 and up at 512 (12
                // px) closes or toggles the panel, while an up at 530 does not.
                if (event.getY() - topLayout.getTitleHeight() > slidingPanel.getBottom() && Math.abs(event.getY() - previousDownEventY) < metrics.density*10) {
                    slidingPanel.createTap();
                }
            }
        }
        // Every event still reaches the normal dispatch, so the panel tap never swallows the
        // touch.
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base handler runs when the result code is neither CALLBACK_ROUTING nor 12, or
        // whenever the filter checkbox is checked.
        if (resultCode != CALLBACK_ROUTING && resultCode != 12 || searchPreferencesCheckbox.isChecked())
            super.onActivityResult(requestCode, resultCode, data);
        // On result code 12 stations reload only if a valid directions result already exists,
        // since there is no route to search along otherwise.
        if(resultCode == 12 && hasASearchBeenMade()) {
            loadStations();
        }
    }

    @Override
    protected int getMenuId() {
        return R.menu.routing_menu;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_routing_location) {
            // Fills the origin with the current-location marker text and moves focus to an empty
            // destination.
            setFromLocationToCurrentLocation();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected Rect getSpinnerMargins() {
        // 2 dp left and 18 dp top; at density 1.5 that is 3 px and 27 px.
        return new Rect((int) (2 * metrics.density), (int) (18 * metrics.density), 0, 0);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem locationItem = menu.findItem(R.id.menu_routing_location);
        if (locationItem == null) {
            return super.onPrepareOptionsMenu(menu);
        } else {
            // The current-location item is shown only when the GPS preference is on; both branches
            // still let the base class prepare the rest of the menu.
            locationItem.setVisible(prefs.getGpsRegistry());
            return super.onPrepareOptionsMenu(menu);
        }

    }

    @Override
    public void onClick(View view) {
        if (view == expandDrawerButton) {
            mainSlidingPanelLinearLayout.setVisibility(View.VISIBLE);
        }
        else if (view == routeLayout) {
            startRoutingSearch();
        }
        else if (view == searchPreferencesTextView) {
            // Tapping the label toggles the checkbox, which in turn fires onCheckedChanged.
            searchPreferencesCheckbox.setChecked(!searchPreferencesCheckbox.isChecked());
        }
        else if (view == waypointAdd){
            addWaypoint(false);
        }
        else if (view == searchPreferencesButton) {
            // Opens the settings screen where the filters applied to routing searches are edited.
            new Intents(this).startSettings(true);
        }else{
            // Any other view is checked against the visible rows' delete buttons only, so hidden
            // rows never match.
            for(int i = 0; i < locationsAvailable; i++){
                if(view == fieldDeletes[i]){
                    // Shifts each later field's text up one slot, overwriting the deleted row.
                    // Example: visible A, B, C with B deleted become A, C, then the third slot is
                    // blanked and hidden and locationsAvailable drops from 3 to 2.
                    for(int j = i; j+1 < locationFields.length; j++){
                        locationFields[j].setTextNoDropdown(locationFields[j+1].getText());
                    }

                    // The last visible slot now holds a duplicate or empty text, so it is cleared,
                    // its suggestions dismissed and its row hidden before the count shrinks.
                    locationFields[locationsAvailable-1].setTextNoDropdown("");
                    locationFields[locationsAvailable-1].dismissDropDown();
                    locationLayouts[locationsAvailable-1].setVisibility(View.GONE);
                    locationsAvailable--;

                    // One row was freed, so the add link can be offered again.
                    waypointAdd.setVisibility(View.VISIBLE);

                    // With only origin and one destination left, their delete buttons are hidden
                    // so the route always keeps two fields.
                    if(locationsAvailable <= 2){
                        for(int j = 0; j < locationsAvailable; j++){
                            fieldDeletes[j].setVisibility(View.INVISIBLE);
                        }
                    }
                    // Only one row is removed per click.
                    return;
                }
            }
        }
    }

    /**
     * Reveals the next hidden row; savedSearch true skips the touch call on the new field, as used
     * when restoring saved rows. Nothing happens once every row is shown.
     */
    public void addWaypoint(boolean savedSearch){
        if(locationsAvailable < locationLayouts.length){
            locationLayouts[locationsAvailable].setVisibility(View.VISIBLE);
            locationLayouts[locationsAvailable].requestFocus();
            if(!savedSearch){
                locationFields[locationsAvailable].touch();
            }
            locationsAvailable++;

            // At the row limit the add link is removed so no further rows can be requested.
            if(locationsAvailable == locationsLimit){
                waypointAdd.setVisibility(View.GONE);
            }

            // With three or more rows every visible row, including origin and first destination,
            // gets a delete button.
            for(int j = 0; j < locationsAvailable; j++){
                fieldDeletes[j].setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void callback(int callbackCode, Object... callbackData)
    {
        // Routing results are handled first, then every code, this one included, is passed to the
        // base class.
        if(callbackCode == CALLBACK_ROUTING){
            routingReturnedCallback();
        }

        super.callback(callbackCode, callbackData);
    }

    private void openSlidingPanel() {
        // Posted to the activity handler so the failure toast and reopening of the panel run from
        // its queue rather than inside the caller.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                ToastFactory.showMessage(thisActivity,
                        "mapscreen|mapScreenNoRouteMessage", application
                        .getAppSettings().getDefaultBrand());

                slidingPanel.setOpen(true, true);
            }
        });
    }

    private void createRoutingOverlay()
    {
        // Order matters: the panel, top button row, input pane, content row and vertical field
        // column must exist before the steps that attach to them, and setSlidingPanelViews needs
        // the drawer button, input pane and top row already built.
        addSlidingPanel();
        addExpandableDrawerButton();
        addGoogleMapTopButtonsLayout();
        addTwirlyLayout();
        addMyLocationButton();
        createMainSlidingPanelLayout();
        addMainContentSlidingPanelLayout();
        setSlidingPanelViews();
        addSlidingPanelTopLayout();
        addLocationLayouts();
        addRouteButton();
        addSearchPreferencesSection();
        addMapCopyrightNotice();
    }

    private void addSlidingPanel() {
        RelativeLayout.LayoutParams slideLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        slideLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        slidingPanel = new Panel(this);
        // Starts open so the location fields are visible on first show.
        slidingPanel.startOpen = true;		
        mapLayout.addView(slidingPanel, slideLP);
    }

    private void addExpandableDrawerButton() {
        // Not added to a layout here; it is handed to the panel in setSlidingPanelViews.
        expandDrawerButton  = new Button(this);
        expandDrawerButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_routing_drawer));
        expandDrawerButton.setGravity(Gravity.CENTER);
    }

    private void addGoogleMapTopButtonsLayout() {
        googleMapTopButtonLayout = new StyledLinearLayout("topPanel", -1, this);
        // LayoutTransition animates children being added or removed, such as the spinner and the
        // my-location button.
        googleMapTopButtonLayout.setLayoutTransition(new LayoutTransition());
        googleMapTopButtonLayout.setOrientation(LinearLayout.HORIZONTAL);
    }

    private void addTwirlyLayout(){
    	twirlyLayout = UIUtils.addLinearToLayout(true, ".TwirlyLayout", brand, googleMapTopButtonLayout, this);
    }

    private void addMyLocationButton() {
        myLocationLayout = new StyledLinearLayout("myLocation", -1, this);
        myLocationLayout.setGravity(Gravity.RIGHT);
        LinearLayout.LayoutParams myLocationLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Offsets the my-location holder 25 dp down and 10 dp from the right; the map's own button
        // is added into it in mapInitialized.
        myLocationLayoutParams.setMargins(0, ((int) (25 * getMetrics().density)), ((int) (10 * getMetrics().density)), 0);
        googleMapTopButtonLayout.addView(myLocationLayout, myLocationLayoutParams);
    }

    private void createMainSlidingPanelLayout() {
        // These layout params are built but the pane itself is not added to mapLayout here; it is
        // passed to the panel instead.
        RelativeLayout.LayoutParams slidingLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        slidingLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mainSlidingPanelLinearLayout = new StandardLinearLayout("map_inputpane", application.getAppSettings().getDefaultBrand(), this);
        mainSlidingPanelLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mainSlidingPanelLinearLayout.setBackgroundColor(Color.WHITE);
        mainSlidingPanelLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
        mainSlidingPanelLinearLayout.setPadding(0, 0, 0, (int) (10 * getMetrics().density));
    }

    private void addMainContentSlidingPanelLayout() {
    	mainContentLinearLayout = UIUtils.addLinearToLayout(true, "mapscreen_maincontent", application.getAppSettings().getDefaultBrand(), mainSlidingPanelLinearLayout, this);
    	mainContentLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
    }

    private void setSlidingPanelViews() {
        // The panel receives the drawer button, the input pane and the top button row, which must
        // all be created by this point.
        slidingPanel.setViews(expandDrawerButton, mainSlidingPanelLinearLayout, googleMapTopButtonLayout, 0);
    }

    private void addSlidingPanelTopLayout() {
    	topSlidingPanelVerticalLayout = UIUtils.addLinearToLayout(false, "vert", application.getAppSettings().getDefaultBrand(), mainContentLinearLayout,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f), this);
    	topSlidingPanelVerticalLayout.setGravity(Gravity.CENTER_VERTICAL);
    	topSlidingPanelVerticalLayout.setPadding(0, 0, (int)(4 * metrics.density), 0);
    }

    private void addLocationLayouts(){
        // Below Jelly Bean only origin and one destination are allowed, which also suppresses the
        // add link further down.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
            locationsLimit = 2;
        }

        fieldDeletes = new StyledLinearLayout[locationsLimit];
        locationFields = new SaferAutoCompleteTextView[locationsLimit];
        locationLayouts = new StyledLinearLayout[locationsLimit];

        for(int i = 0; i < locationsLimit; i++){
            locationLayouts[i] = UIUtils.addLinearToLayout(false, ".Waypoint", brand, topSlidingPanelVerticalLayout,
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT), this);

            StandardLinearLayout innerLayout = UIUtils.addLinearToLayout(true, ".Inner", brand, locationLayouts[i],
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT), this);
            innerLayout.setGravity(Gravity.CENTER);

            // Only the first field is labelled as origin; every later one uses the destination
            // label.
            if(i == 0){
                locationFields[i] = createAutoComplete(application.getAppSettings().getRoutingOriginLabel());
            }else{
                locationFields[i] = createAutoComplete(application.getAppSettings().getRoutingDestinationLabel());

                // Focus and next-view links chain each field to the one after it, and upward focus
                // back to the previous one.
                locationFields[i-1].setNextFocusDownId(locationFields[i].getId());
                locationFields[i-1].setNextView(locationFields[i]);

                locationFields[i].setNextFocusUpId(locationFields[i-1].getId());
            }

            // Only the first two rows are visible at start, matching the initial
            // locationsAvailable of 2.
            if(i > 1){
                locationLayouts[i].setVisibility(View.GONE);
            }

            innerLayout.addView(locationFields[i], new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

            fieldDeletes[i] = UIUtils.addLinearToLayout(false, "", -1, innerLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT), this);
            fieldDeletes[i].setPadding((int)(5 * metrics.density), 0, 0, 0);
            fieldDeletes[i].setGravity(Gravity.CENTER);
            fieldDeletes[i].setOnClickListener(this);
            // INVISIBLE rather than GONE keeps the button's space, so field widths do not change
            // when deletes appear.
            fieldDeletes[i].setVisibility(View.INVISIBLE);
            UIUtils.addLayeredButtonToLinear(fieldDeletes[i], ".Delete", AppSettings.wayPointDeleteDrawable, AppSettings.wayPointDeleteDrawable[0], brand, null, this);

            UIUtils.addDividerToLayout(true,".Divider", 1, 10, locationLayouts[i], this);
        }
        // The add link is built only when more than two rows are possible.
        if (!(locationsLimit <= 2)) {
            waypointAdd = UIUtils.addLinearToLayout(true, ".WayPointAdd", brand, topSlidingPanelVerticalLayout, this);
            waypointAdd.setOnClickListener(this);
            waypointAdd.setGravity(Gravity.CENTER_VERTICAL);
            int horizontalPadding = (int) (10 * metrics.density);
            int verticalPadding = (int) (5 * metrics.density);
            waypointAdd.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);

            StyledImageView addImage = new StyledImageView(".Image", brand, this);
            ViewStyler.setImageViewBackground(addImage, new DrawableHolder(AppSettings.wayPointAddDrawable, AppSettings.wayPointAddDrawable[0], "AddImage"));
            waypointAdd.addView(addImage);
            StyledTextView addText = UIUtils.addTextToLayout("Add Destination", ".AddDestination", brand, waypointAdd, this);
            addText.setPadding(verticalPadding, 0, verticalPadding, 0);
        }
    }

    private SaferAutoCompleteTextView createAutoComplete(String hint){
        // Each field reports text changes to this activity, so the Route label's style tracks
        // whether the route is valid.
        SaferAutoCompleteTextView returnInputTextView = new SaferAutoCompleteTextView(false, this, R.drawable.rounded_text);

        returnInputTextView.setHint(hint);
        returnInputTextView.setSingleLine();
        returnInputTextView.setAutoCompleteType(2);
        returnInputTextView.setGravity(Gravity.CENTER_VERTICAL);
        returnInputTextView.setHolder(this);
        returnInputTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        returnInputTextView.addTextChangedListener(this);

        return returnInputTextView;
    }

    private void addRouteButton() {
        UIUtils.addDividerToLayout(false, ".RouteDivider", 1, 10, mainContentLinearLayout, this);

        // Tapping this row starts the routing search through onClick.
        routeLayout = UIUtils.addLinearToLayout(false, ".Route", brand, mainContentLinearLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT), this);
        routeLayout.setGravity(Gravity.CENTER);
        routeLayout.setOnClickListener(this);
        Analytics.addAction(routeLayout, "", "Route");

        int padding = (int) (10 * metrics.density);
        LinearLayout.LayoutParams routeTextLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        routeTextLayoutParams.setMargins(padding, 0, padding, 0);
        // Starts with the disabled style; updateRouteText swaps between the enabled and disabled
        // styles.
        routeText = UIUtils.addTextToLayout("Route", ".TextDisabled", brand, routeLayout, routeTextLayoutParams, this);
    }

    private void addSearchPreferencesSection()
    {
        searchPreferencesLinearLayout = UIUtils.addLinearToLayout(true, "horiz3", application.getAppSettings().getDefaultBrand(), topSlidingPanelVerticalLayout, this);
        // Indented by twice the base screen's padding value.
        searchPreferencesLinearLayout.setPadding(padding * 2,0, 0, 0);
        searchPreferencesLinearLayout.setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout.LayoutParams searchPrefLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        searchPreferencesLinearLayout.setLayoutParams(searchPrefLayoutParams);

        addSearchPreferencesCheckbox();
        addSearchPreferencesText();
        addSearchPreferencesButton();
    }

    private void addSearchPreferencesCheckbox() {
        searchPreferencesCheckbox = new CheckBox(this);
        // The initial state comes from preferences and is set before the listener is attached, so
        // restoring it does not trigger a station refresh.
        searchPreferencesCheckbox.setChecked(prefs.getRoutingApplyFilters());
        searchPreferencesCheckbox.setOnCheckedChangeListener(this);

        LinearLayout.LayoutParams filtersCheckBoxLayoutParams =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0f);

        searchPreferencesLinearLayout.addView(searchPreferencesCheckbox, filtersCheckBoxLayoutParams);
    }

    private void addSearchPreferencesText() {
        searchPreferencesTextView = new StandardTextView("applyfiltersmessage",
                application.getAppSettings().getDefaultBrand(), this);
        searchPreferencesTextView.setGravity(Gravity.LEFT);

        LinearLayout.LayoutParams filtersTextViewLayoutParams =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);

        searchPreferencesLinearLayout.addView(searchPreferencesTextView, filtersTextViewLayoutParams);
        // Clicks go to onClick, which toggles the checkbox.
        searchPreferencesTextView.setOnClickListener(this);
    }

    private void addSearchPreferencesButton() {
        UIUtils.addDividerToLayout(false, ".Divider", 1, 4, searchPreferencesLinearLayout, this);

        int horizontalMargin = (int) (20 * metrics.density);
        int verticalMargin = (int) (2 * metrics.density);

        // This activity is the click listener, so the button reaches onClick and opens the
        // settings screen.
        searchPreferencesButton = (UIUtils.addLayeredButtonToLinear(searchPreferencesLinearLayout, ".Button", new int[] {R.drawable.routing_settings}, R.drawable.routing_settings, brand, this, this));
        LinearLayout.LayoutParams filtersButtonLayoutParams = (LinearLayout.LayoutParams) searchPreferencesButton.getLayoutParams();
        // 20 dp horizontal and 2 dp vertical margins around the settings button.
        filtersButtonLayoutParams.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
    }

    private void addMapCopyrightNotice()
    {
        copyrightTextView = new StyledTextView("copyright", this);
        copyrightTextView.setDefaultText("");
        copyrightTextView.setTextColor(Color.WHITE);

        RelativeLayout.LayoutParams textLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        textLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        mapLayout.addView(copyrightTextView, textLayout);
    }

    private void updateCopyrightText() {
        // Posted so the text is set from the handler's queue; directionsEntry is read when the
        // runnable runs, not when it is posted.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                copyrightTextView.setText(directionsEntry.getCopyrights());
            }
        });
    }

    @Override
    protected void addSmallSpinner(ProgressBar spinner) {
    	// A 16 dp square spinner placed in the top row, padded by the margins from
    	// getSpinnerMargins.
    	RelativeLayout.LayoutParams twirlyLP = new RelativeLayout.LayoutParams((int) (16 * displayMetrics.density), (int) (16 * displayMetrics.density));
        twirlyLayout.addView(spinner, twirlyLP);
        twirlyLayout.setPadding(getSpinnerMargins().left, getSpinnerMargins().top, getSpinnerMargins().right, getSpinnerMargins().bottom);
    }

    private void showFiltersToast() {
        String key = "mapscreen|mapScreenFiltersNotAppliedMessage";

        // Uses the snapshot taken when the request was built rather than the checkbox's current
        // state.
        if (filtersAppliedToLastSearch) {
            key = "mapscreen|mapScreenFiltersAppliedMessage";
        }


        ToastFactory.showMessage(this, key, application.getAppSettings().getDefaultBrand());
    }

    private void startRoutingSearch() {
        // Does nothing unless the origin and at least one later visible field have text.
        if (isRouteValid()) {
            slidingPanel.createTap();
            clearAllMarkers();
            map.getMap().clear();
            // Clearing the polyline stops refreshStations from reloading until the new route
            // arrives.
            polyline = null;
            // Must run before the loader starts, because the loader reads waypointNames.
            setRoutingVariables();
            KeyboardUtilities.hideKeyboard(this, locationFields[0].getWindowToken());
            KeyboardUtilities.hideKeyboard(this, locationFields[1].getWindowToken());
            startGoogleDirectionsLoader();
            startBigSpinner();
        }

    }

    private void startLastSavedRoutingSearch() {
        // Restores the saved list, adding rows until their count matches it. Example: four saved
        // names with two rows visible add rows at indices 2 and 3, then fill fields 0 to 3;
        // setting the texts also restyles the Route label through afterTextChanged.
        waypointNames = prefs.getRoutingWaypoints();
        if(waypointNames != null){
            for(int i = locationsAvailable; i < waypointNames.size(); i++){
                addWaypoint(true);
            }

            for(int i = 0; i < waypointNames.size(); i++){
                locationFields[i].setText(waypointNames.get(i));
            }
        }

        // Runs even with nothing restored; startRoutingSearch then does nothing if the fields do
        // not form a valid route.
        startRoutingSearch();
    }

    private void startGoogleDirectionsLoader() {
        String[] waypoints = new String[waypointNames.size()];

        for(int i = 0; i < waypoints.length; i++){
            String wayPointText = waypointNames.get(i);
            Location location = getLocation();

            // Text equal to "Current Location", ignoring case, is replaced by "latitude,longitude"
            // of the last known location, for example "51.5,-0.12"; with no location available the
            // text is sent unchanged.
            if(wayPointText != null && wayPointText.equalsIgnoreCase("Current Location") && location != null){
                wayPointText = location.getLatitude() + "," + location.getLongitude();
            }

            waypoints[i] = wayPointText;
        }

        // A fresh entry per search means hasASearchBeenMade and loadStations reflect only the
        // latest request.
        directionsEntry = new GoogleMapEntry();
        GoogleDirectionsLoader loader = new GoogleDirectionsLoader(waypoints, directionsEntry, this, this);
        loader.start();
    }

    private void setRoutingVariables() {
        waypointNames = new ArrayList<String>(locationsAvailable);

        for(int i = 0; i < locationsAvailable; i++){
            String wayPointText = locationFields[i].getText().toString();

            // Blank fields are skipped, so the list can be shorter than the visible rows; rows
            // "A", "", "C" give [A, C].
            if(!VerifyFields.isNull(wayPointText)){
                waypointNames.add(wayPointText);
            }
        }
    }

    private boolean isRouteValid() {
        boolean valid = false;

        // Valid when the origin has text and any later visible field has text; an origin with all
        // destinations blank, or a blank origin, is invalid.
        if(!VerifyFields.isNull(locationFields[0].getText().toString())){
            for(int i = 1; i < locationsAvailable; i++){
                if(!VerifyFields.isNull(locationFields[i].getText().toString())){
                    return true;
                }
            }
        }

        return valid;
    }

    private String getStartLocation() {
        // Null when no search has produced waypoint names yet.
        if (waypointNames == null || waypointNames.size() == 0) {
            return null;
        }
        return waypointNames.get(0);
    }

    private String getEndLocation() {
        // Expects waypointNames to be set; with fewer than two names there is no end location and
        // null is returned.
        if (waypointNames.size() < 2) {
            return null;
        }
        return waypointNames.get(waypointNames.size() - 1);
    }

    private boolean isFiltersApplied() {
        return searchPreferencesCheckbox.isChecked();
    }

    private boolean hasASearchBeenMade() {
        return directionsEntry != null && directionsEntry.isValidEntry();
    }

    private void addRoutingRequestProperties(StationListRequest request) {
    	// Besides the list type, the request carries the first and last waypoint names and, once a
    	// directions result exists, its encoded polyline.
    	request.setRequestListType(10);
        request.setDirectionRequest(getStartLocation(), getEndLocation(), this);

        if (directionsEntry != null) {
            request.setEncodedPolyline(directionsEntry.getEncodedPolyline());
        }

        // The page size is set to Integer.MAX_VALUE - 1 instead of a small page.
        request.setPageSize(Integer.MAX_VALUE - 1);
        request.setDirectionsResolution(application.getAppSettings().getDirectionsResolution());
    }

    private void addFiltersToRequest(StationListRequest request) {
        request.updateRequest(this);
    }

    private void removeFiltersFromRequest(StationListRequest request) {
        // Starts from the same updateRequest as the filtered path, then zeroes the fuel and brand
        // filters and empties the amenity list.
        request.updateRequest(this);
        request.setAmenityFuelFilter(0);
        request.setBrandId(0);
        request.setAmenityFilter(new ArrayList<>());
    }

    private void routingReturnedCallback() {
        // The spinner stops whatever the outcome; only a valid entry goes on to draw and search.
        stopBigSpinner();

        if (directionsEntry != null && directionsEntry.isValidEntry()) {
            // The polyline is stored before the camera fit, which reads it to compute bounds.
            polyline = directionsEntry.getOverview();

            setPolyline();

            addRoutingSpecificMarkers();
            animateCameraToRoute();
            updateCopyrightText();
            loadStations();
            // Saved only after a successful result, so a failing route never replaces the last
            // good one.
            saveLastRoutingSearch();
        }
        else {
            // On failure the panel is reopened so the locations can be edited.
            openSlidingPanel();
        }
    }

    public void setPolyline() {
        if (!ListUtils.isNullOrEmpty(polyline)) {
            PolylineOptions polylineOptions = new PolylineOptions();
    		polylineOptions.color(Color.MAGENTA);

            for (GeoPoint geopoint : polyline) {
                if (geopoint != null) {
                    // E6 coordinates are integer micro-degrees: 51500000 / 1E6 gives 51.5. Null
                    // points are skipped.
                    LatLng latLng = new LatLng(geopoint.getLatitudeE6() / 1E6, geopoint.getLongitudeE6() / 1E6);
                    polylineOptions.add(latLng);
                }
            }

            addPolyline(polylineOptions);
        }
    }

    private void animateCameraToRoute() {
        try {
            // dW and uE track the minimum and maximum latitude, dN and uN the minimum and maximum
            // longitude, all seeded from the first point.
            int dW = polyline.get(0).getLatitudeE6(), uE = polyline.get(0).getLatitudeE6();
            int dN = polyline.get(0).getLongitudeE6(), uN = polyline.get(0).getLongitudeE6();

            for (int i = 1; i < polyline.size(); i++) {
                GeoPoint newPoint = polyline.get(i);
                int newLat = newPoint.getLatitudeE6();
                int newLon = newPoint.getLongitudeE6();
                dW = Math.min(dW, newLat);
                uE = Math.max(uE, newLat);
                dN = Math.min(dN, newLon);
                uN = Math.max(uN, newLon);
            }
            // Southwest is (min latitude, min longitude) and northeast is (max latitude, max
            // longitude). Example: points (51.5, -0.2) and (51.4, -0.1) give SW (51.4, -0.2) and
            // NE (51.5, -0.1).
            LatLngBounds bounds = new LatLngBounds(new LatLng(dW/1E6, dN/1E6), new LatLng(uE/1E6, uN/1E6));
            animateCameraToBounds(bounds);
        }
        catch(NullPointerException e) {
            LogUtils.e(getClass().getSimpleName(), "Error animating to route");
        }
    }

    private void saveLastRoutingSearch() {
        // Read back by startLastSavedRoutingSearch on the next start.
        prefs.setRoutingWaypoints(waypointNames);
    }

    private void addRoutingSpecificMarkers() {
        PArray routingLocations = directionsEntry.getLocations();

        if (routingLocations != null && routingLocations.getLength() >= 1) {
            for (int i = 0; i < routingLocations.getLength(); i++) {
                double latitude = ((LocationPoint) routingLocations.get(i)).getLat();
                double longitude = ((LocationPoint) routingLocations.get(i)).getLon();

                int iconId = 0;
                // The first location gets the from pin, the last the to pin, and all between the
                // waypoint pin; a single location gets the from pin.
                if (i == 0) {
                    iconId = R.drawable.routing_pin_from;
                } else if (i == routingLocations.getLength()-1) {
                    iconId = R.drawable.routing_pin_to;
                }
                else {
                    iconId = R.drawable.routing_pin_waypoint;
                }

                this.addStaticMarker(iconId, latitude, longitude);
            }
        }
    }

    private void setFromLocationToCurrentLocation() {
        // Force the panel open
        if (!slidingPanel.isOpen()){
            slidingPanel.createTap();
        }

        // This text is swapped for coordinates when the directions request is built.
        locationFields[0].setText("Current Location");
        int i;

        // Finds the first blank visible destination; if none is blank, focus goes to the first
        // destination. Example: origin plus "A" and "" focuses index 2; origin plus "A" and "B"
        // focuses index 1.
        for(i = 1; i < locationsAvailable; i++){
            if(VerifyFields.isNull(locationFields[i].getText().toString())){
                break;
            }
        }

        if(i == locationsAvailable){
            i = 1;
        }

        locationFields[i].requestFocus();
        locationFields[i].touch();
        KeyboardUtilities.showKeyboard(this);
    }

    private void refreshStations() {
        // Do NOT refresh if there is no polyline
        if (polyline != null && polyline.size() > 0) {
            clearAllMarkers();
            loadStations();
        }
    }

    @Override
    protected void loadStations() {
        // Stations are only requested along a successful directions result.
        if (directionsEntry != null && directionsEntry.isValidEntry()) {
            super.loadStations();
        }
    }

    @Override
    protected void stationsDoneLoading() {
        // After each station load a toast states whether filters were applied.
        showFiltersToast();
    }

    @Override
    protected String getScreenName() {
        return "Route Planner";
    }

    private void updateRouteText(){
        if(isRouteValid()){
            // Only the style id changes; styleView must run afterwards for the new style to take
            // effect.
            routeText.setID(".Text");
        }else{
            routeText.setID(".TextDisabled");
        }

        ViewStyler.styleView(routeText);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) { }

    @Override
    public void afterTextChanged(Editable editable) {
        // Any text edit in a location field re-checks route validity and restyles the Route label.
        updateRouteText();
    }
}
