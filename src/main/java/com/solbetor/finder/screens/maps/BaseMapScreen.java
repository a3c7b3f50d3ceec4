/*
 * Runs an abstract Google Maps activity that loads stations through a station list query, shows
 * them as brand-styled pins, and opens a bottom panel for the pin the user taps. setVariables and
 * createScreenSpecific build the state and views from the launch extras. Camera changes go to
 * subclass hooks, which call loadStations to start a StationListQuery. The results come back
 * through querySuccess, stale markers are pruned, and MarkerDataModelTask builds the new pins off
 * the main thread. Marker, station and icon state is shared through maps keyed by station id, with
 * hightlightedStationId marking the current selection.
 */
package com.solbetor.finder.screens.maps;

import BradeVik.StyledRelativeLayout;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.Intents;
import com.solbetor.finder.R;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.controllers.ToastFactory;
import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.requests.StationListRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.payloads.StationDetailsPayload;
import com.solbetor.finder.entities.queries.responses.payloads.StationListPayload;
import com.solbetor.finder.entities.stations.list.ImageFeatureGroup;
import com.solbetor.finder.entities.styledviewdata.StateColor;
import com.solbetor.finder.entities.styledviewdata.StyledButton;
import com.solbetor.finder.interfaces.Callback;
import com.solbetor.finder.loaders.StandardJSONLoader;
import com.solbetor.finder.objects.SearchAutoCompleteHolder;
import com.solbetor.finder.objects.models.ListScreenAdapterModel;
import com.solbetor.finder.queries.BaseQuery;
import com.solbetor.finder.queries.StationListQuery;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.screens.StandardInterface;
import com.solbetor.finder.ui.Panel;
import com.solbetor.finder.ui.WebImageView;
import com.solbetor.finder.ui.lists.views.ListScreenRowView;
import com.solbetor.finder.utils.ActivityTracker;
import com.solbetor.finder.utils.ArrayUtils;
import com.solbetor.finder.utils.ConnectionUtils;
import com.solbetor.finder.utils.ListUtils;
import com.solbetor.finder.utils.LogUtils;
import com.solbetor.finder.utils.StagingUtils;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.VerifyFields;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseMapScreen extends StandardActivity implements Callback, SearchAutoCompleteHolder,
		StandardInterface, GoogleMap.OnCameraChangeListener, GoogleMap.OnMarkerClickListener,
		GoogleMap.OnMapClickListener {

	public static final boolean	PINS_CLICKABLE							= true;
	public static final boolean	PINS_NOT_CLICKABLE						= false;
	protected static final double	MAXIMUM_PIN_CLEARABLE_ZOOM_LEVEL	= 13.0;
	protected static final double	UPDATE_CHANGE_PERCENTAGE			= 0.85;
	private static final int	PLAY_SERVICES_RESOLUTION_REQUEST	= 9000;
	/**
	 * Parsed to -1 by updateHighlightedMarker, which fails its "> -1" test, so passing this
	 * deselects the current pin and closes the panel.
	 */
	private static final String	NO_SELECTED_STATION_ID				= "-1";
	private ProgressBar	smallProgressSpinner;
	private ProgressBar	bigProgressSpinner;
	/**
	 * Maps a station id to the marker drawn for it. onPostExecute fills it, and clearMarkers and
	 * clearAllMarkers remove entries from it. A station whose id is already a key gets no second
	 * marker.
	 */
	private HashMap<Integer, Marker>	markersHashMap;
	/**
	 * Maps a station id to its payload. createMarkerDataModel fills it and this class never
	 * removes entries. It is read for the brand when icons are swapped and for coordinates when
	 * street view opens.
	 */
	private HashMap<Integer, StationDetailsPayload>	stationsHashMap;
	/**
	 * Caches icons under the brand id joined with "true" or "false" for the highlight state. For
	 * example, brand 7 highlighted is stored under "7true".
	 */
	private HashMap<String, BitmapDescriptor>	bitmapDescriptorHashMap;
	private WebImageView	amenitySpriteWebImageView;

	private ListScreenRowView	bottomView;
	private Panel	stationPanel;

	/**
	 * Pin style for the brand of the last selected station. selectMarker fetches a new style only
	 * when the brand changes; the brand starts at 0.
	 */
	private StyledButton	mapPinStyle;
	private int	mapPinStyleBrand;

	/**
	 * Camera position recorded on the UI thread each time a station query starts, kept for
	 * subclasses to compare against later camera moves.
	 */
	protected CameraPosition	lastDataRequestPosition;
	/**
	 * Marker options built in the background task and added to the map in onPostExecute.
	 */
	private List<MarkerOptions>	markerOptionsList;
	private MarkerDataModelTask	markerDataModelTask;

	protected StyledRelativeLayout	mapLayout;
	protected MapView	map;
	protected Bundle	extras;
	protected GBPreferenceManager	prefs;
	protected GBApplication	application;
	protected double	centerLon				= 0;
	protected double	centerLat				= 0;
	protected double	spanLon;
	protected double	spanLat;
	protected Activity	thisActivity;
	protected int	padding;

	protected DisplayMetrics	displayMetrics;
	private ActivityTracker	activityTracker;
	protected StationListPayload	stationListEntry;
	protected List<StationDetailsPayload>	stationList;
	/**
	 * Decides which hook onCameraChange calls. It becomes true when the first query starts.
	 */
	protected boolean	wasFirstSearchMade				= false;
	/**
	 * clearMarkers prunes markers only while this is true, and it is reset to false after each
	 * prune.
	 */
	protected boolean	shouldMarkersBeCleared			= false;
	/**
	 * Id of the selected station, with -1 meaning none. It also decides whether the street view
	 * menu item is shown.
	 */
	private int	hightlightedStationId		= -1;

	private StationListQuery	stationListQuery;
	/**
	 * The default is replaced by the "zoom" extra, and Bundle.getInt gives 0 when that key is
	 * missing.
	 */
	private int	initialMapZoomLevel			= 14;

	/**
	 * True from the start of a query until its results arrive. A new search cancels the running
	 * query only while this is set and an earlier entry exists.
	 */
	private boolean	loadingStations;
	private StandardJSONLoader	reinitReload;

	@Override
	public void onPause() {
		// The MapView needs the activity lifecycle forwarded to it; here it pauses before the
		// activity does.
		if (map != null) {
			map.onPause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A null map means creation did not finish, so the screen closes. Otherwise the
		// my-location layer, the distance units in the bottom row and the menu are refreshed.
		if (map == null) {
			finish();
		} else {
			map.onResume();
			if (prefs != null) {
				map.getMap().setMyLocationEnabled(prefs.getGpsRegistry());
			}
			if (bottomView != null) {
				bottomView.setDistance(prefs.getDistanceUsed());
				bottomView.updateDistanceText();
			}
			invalidateOptionsMenu();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		activityTracker.onActivityStarted(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (map != null) {
			map.onDestroy();
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		map.onLowMemory();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result codes 5 or 12 rebuild the markers through searchFiltersModified. Any other result
		// quits the app with a message once reinitReload reports more than 3 reinits.
		if ((resultCode == 5) || (resultCode == 12)) {
			searchFiltersModified();
		} else if ((reinitReload != null) && (reinitReload.getReinitNumber() > 3)) {
			application.getGlobalVars().quitingApp = true;
			ToastFactory.showMessage(this, "This app encountered a problem.", -1);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@SuppressLint("UseSparseArrays")
	@Override
	protected void setVariables(Bundle extras) {
		// application must be set first, because initializeMaps reads its settings when the device
		// can't run Play services. The three maps must exist before any marker work starts.
		application = GBApplication.getInstance();
		markersHashMap = new HashMap<Integer, Marker>();
		stationsHashMap = new HashMap<Integer, StationDetailsPayload>();
		bitmapDescriptorHashMap = new HashMap<String, BitmapDescriptor>();

		this.extras = extras;
		initializeMaps();
		initializeVariables(extras);
	}

	/**
	 * Creates the screen specific UI.
	 */
	@Override
	protected void createScreenSpecific(Bundle extras) {
		// Order matters: the scroll view is removed, then the MapView is built, then it is put
		// into mapLayout, and only then do the subclass UI and the bottom panel get added to
		// mapLayout.
		setMapVariables(extras);
		setScreenLayout();
		createMapView();
		addMapLayout();
		createSpecificMapUI();
		addBottomPanelView();

		// Disables the drawer.
		disableDrawer();
	}

	/**
	 * Initializes the variables used by this screen.
	 */
	private void initializeVariables(Bundle bundle) {
		prefs = new GBPreferenceManager(this);
		activityTracker = ActivityTracker.getInstance();
		thisActivity = this;
		markerOptionsList = new ArrayList<MarkerOptions>();
		setDisplayMetrics();
		setMapVariables(bundle);
		// Three density-independent pixels in screen pixels; for example, density 2.0 gives 6.
		padding = (int) (displayMetrics.density * 3);
	}

	private void initializeMaps() {
		// A recoverable Play services problem shows the system dialog, and any other failure shows
		// a toast and finishes. MapsInitializer still runs in every case.
		int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (result != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(result)) {
				GooglePlayServicesUtil.getErrorDialog(result, this, PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				ToastFactory
						.showMessage(this, "This device is not supported.", application.getAppSettings().getDefaultBrand());
				finish();
			}
		}
		MapsInitializer.initialize(getApplicationContext());
	}

	private void setDisplayMetrics() {
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
	}

	/**
	 * Creates a new mapview object if one hasn't already been created.
	 */
	private void createMapView() {
		// An existing MapView is reused. onCreate gets an empty Bundle, so no saved map state is
		// restored. The three listeners send camera, marker and map-tap events to this activity.
		if (map == null) {
			map = new MapView(this, getInitialMapOptions());
		}
		map.onCreate(new Bundle());
		if (prefs != null) {
			map.getMap().setMyLocationEnabled(prefs.getGpsRegistry());
		}

		map.getMap().setOnCameraChangeListener(this);
		map.getMap().setOnMarkerClickListener(this);
		map.getMap().setOnMapClickListener(this);
		map.setClickable(true);
		map.setFocusable(true);
		map.requestFocus();
	}

	private GoogleMapOptions getInitialMapOptions() {
		final GoogleMapOptions mapOptions = new GoogleMapOptions();
		// The starting camera comes from the center and zoom read out of the launch extras.
		final CameraPosition cameraPosition = CameraPosition.fromLatLngZoom(new LatLng(centerLat, centerLon), initialMapZoomLevel);
		mapOptions.camera(cameraPosition);
		return mapOptions;
	}

	/**
	 * Adds the map layout.
	 */
	private void addMapLayout() {
		mapLayout = new StyledRelativeLayout("maplayout", this);
		// -1 is MATCH_PARENT, and weight 1 makes the map layout take the remaining height of
		// topLayout.
		topLayout.addView(mapLayout, new LinearLayout.LayoutParams(-1, -1, 1.0f));
		// A view can have only one parent, so a reused MapView must be detached before addView,
		// which would otherwise throw IllegalStateException.
		if (map.getParent() != null) {
			((ViewGroup) map.getParent()).removeView(map);
		}
		mapLayout.addView(map, getMapLayoutParameters());
	}

	/**
	 * Adds the view to the panel at the bottom.
	 */

	private void addBottomPanelView() {
		final RelativeLayout.LayoutParams slideLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		slideLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// The Panel sits at the bottom of mapLayout, and the station row view is handed to it
		// through setViews rather than added to the layout directly.
		stationPanel = new Panel(this);
		mapLayout.addView(stationPanel, slideLP);
		final ListScreenAdapterModel listScreenAdapterModel = new ListScreenAdapterModel(application.getAppSettings()
				.getDefaultBrand(), getLocation());
		bottomView = new ListScreenRowView(listScreenAdapterModel, null, this);
		bottomView.setLayoutTransition(new LayoutTransition());
		bottomView.setDistance(prefs.getDistanceUsed());
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		stationPanel.setViews(null, bottomView, null, 1);
	}

	/**
	 * Sets the map variables from the bundled info passed to it.
	 */
	private void setMapVariables(Bundle extras) {
		// Null extras close the screen and leave the center at 0,0. Missing keys read as 0.0 or 0.
		if (extras == null) {
			finish();
		} else {
			centerLon = extras.getDouble("center_longitude");
			centerLat = extras.getDouble("center_latitude");
			initialMapZoomLevel = extras.getInt("zoom");
		}
	}

	/**
	 * Gets the map layout parameters.
	 */
	private RelativeLayout.LayoutParams getMapLayoutParameters() {
		final RelativeLayout.LayoutParams mapLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		mapLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		return mapLP;
	}

	/**
	 * Sets the screen layout of the map screen. It doesn't need a scroll view
	 * and removes it.
	 */
	private void setScreenLayout() {
		topLayout.removeView(scrolly);
	}

	/**
	 * Starts the station list search by calling a method that calls the proper
	 * query.
	 */
	private void startStationListSearch() {
		if (!ConnectionUtils.hasNetworkConnection(this)) {
			ToastFactory.showMessage(this, "internet_error", -1);
		} else {
			// Cancels the running query only when both a load is in progress and an earlier entry
			// exists.
			if (loadingStations && (stationListEntry != null)) {
				stationListQuery.cancel();
			}
			// The flags are set before the new query starts, so a camera change during the query
			// sees wasFirstSearchMade as true.
			resetLoadingVariables();
			stationListQuery = new StationListQuery(this, this, getStationListRequest());
			stationListQuery.start();
		}
	}

	protected void startBigSpinner() {
		// Created once, 76dp square and centered over the map. stopBigSpinner clears the field so
		// the next call builds a new one.
		if (bigProgressSpinner == null) {
			bigProgressSpinner = new ProgressBar(this);
			bigProgressSpinner.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar_large_circle_black));
			bigProgressSpinner.setIndeterminate(true);
			final RelativeLayout.LayoutParams twirlyLP = new RelativeLayout.LayoutParams((int) (displayMetrics.density * 76),
					(int) (displayMetrics.density * 76));
			twirlyLP.addRule(RelativeLayout.CENTER_IN_PARENT);
			mapLayout.addView(bigProgressSpinner, twirlyLP);
		}
	}

	protected void stopBigSpinner() {
		if (bigProgressSpinner != null) {
			// Removal is posted to the UI thread's handler, and the field is cleared only after
			// the view is removed.
			getHandler().post(new Thread() {
				@Override
				public void run() {
					mapLayout.removeView(bigProgressSpinner);
					bigProgressSpinner = null;
				}
			});
		}
	}

	/**
	 * Loads more stations via a station list query.
	 */
	protected void loadStations() {
		startSmallProgressSpinner();
		startStationListSearch();
	}

	protected void resetListEntries() {
		stationListEntry = null;
		stationList = null;
	}

	/**
	 * Gets the spinner and starts it.
	 */
	private void startSmallProgressSpinner() {
		// Acts only when the spinner is not in a layout. The parent is checked again inside the
		// posted runnable, so two quick calls add it only once.
		if ((smallProgressSpinner == null) || (smallProgressSpinner.getParent() == null)) {
			if (smallProgressSpinner == null) {
				smallProgressSpinner = new ProgressBar(this);
				smallProgressSpinner.setIndeterminateDrawable(getResources().getDrawable(
						R.drawable.progressbar_small_circle_black));
				smallProgressSpinner.setIndeterminate(true);
			}
			getHandler().post(new Runnable() {

				@Override
				public void run() {
					if (smallProgressSpinner.getParent() == null) {
						addSmallSpinner(smallProgressSpinner);
					}
				}
			});
		}
	}

	protected void addSmallSpinner(ProgressBar smallProgressSpinner) {
		// A 16dp spinner pinned to the top-left corner, with margins supplied by the subclass
		// through getSpinnerMargins.
		final RelativeLayout.LayoutParams twirlyLP = new RelativeLayout.LayoutParams((int) (displayMetrics.density * 16),
				(int) (displayMetrics.density * 16));
		twirlyLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		twirlyLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		twirlyLP.setMargins(getSpinnerMargins().left, getSpinnerMargins().top, getSpinnerMargins().right, getSpinnerMargins().bottom);
		mapLayout.addView(smallProgressSpinner, twirlyLP);
	}

	private void stopSmallSpinner() {
		if ((smallProgressSpinner != null) && (smallProgressSpinner.getParent() != null)) {
			((ViewGroup) smallProgressSpinner.getParent()).removeView(smallProgressSpinner);
		}
	}

	private void populateMap(List<StationDetailsPayload> stations) {
		// Cancels a still-running task before starting another. The task reads the stationList
		// field, not the list passed in.
		if (markerDataModelTask != null) {
			markerDataModelTask.cancel(true);
		}
		markerDataModelTask = (MarkerDataModelTask) new MarkerDataModelTask().execute("");
	}

	/**
	 * Resets the loading variables so that the loading flags are
	 * active/deactive. Also resets the references of the last request.
	 */
	private void resetLoadingVariables() {
		loadingStations = true;
		wasFirstSearchMade = true;
		getHandler().post(new Runnable() {

			@Override
			public void run() {
				// GoogleMap must be used on the main thread, so the camera position is read inside
				// a posted runnable.
				lastDataRequestPosition = map.getMap().getCameraPosition();
			}
		});
	}

	private StationListRequest getStationListRequest() {
		final StationListRequest stationListRequest = new StationListRequest();
		setRequestProperties(stationListRequest);
		return stationListRequest;
	}

	/**
	 * Calls the methods to create the markers.
	 */
	protected void addStationsToMap(List<StationDetailsPayload> stations) {
		// A null or empty list, or a null first element, ends the load right away without starting
		// the marker task.
		if ((stations == null) || (stations.size() < 1) || (stations.get(0) == null)) {
			stopSmallSpinner();
			stationsDoneLoading();
		} else {
			populateMap(stations);
		}
	}

	protected View getViewFromMap(int id) {
		final View rtnView;

		// Finds a view inside the MapView by id and detaches it from its parent so the caller can
		// place it elsewhere. Returns null if the map or the view is missing.
		if (map != null) {
			rtnView = map.findViewById(id);
			if (rtnView != null) {
				final ViewGroup myLocationParent = (ViewGroup) rtnView.getParent();
				myLocationParent.removeView(rtnView);
			}
		} else {
			rtnView = null;
		}

		return rtnView;
	}

	protected View getMyLocationButtonFromMap() {
		return getViewFromMap(2);
	}

	private MarkerOptions createMarkerDataModel(StationDetailsPayload station, StyledButton mapPinStyle, boolean isHighlight) {
		final MarkerOptions markerOptions = new MarkerOptions();
		// A null icon leaves the marker with the map's default pin.
		final BitmapDescriptor bitmapDescriptor = getMarkerIconForBrand(station.getBrandId(), mapPinStyle, isHighlight);
		if (null != bitmapDescriptor) {
			markerOptions.icon(bitmapDescriptor);
		}

		markerOptions.position(new LatLng(station.getLatitude(), station.getLongitude()));
		// The snippet carries the station id as text, which onMarkerClick and onPostExecute parse
		// back. The payload is also recorded in stationsHashMap as a side effect.
		markerOptions.snippet(Integer.toString(station.getId()));
		stationsHashMap.put(station.getId(), station);
		return markerOptions;
	}

	private void setMarkerIcon(Marker marker, StationDetailsPayload station, StyledButton mapPinStyle, boolean isHighlight) {
		// Does nothing if the marker, the station or the style is missing.
		if ((marker == null) || (station == null) || (mapPinStyle == null)) {
			return;
		}
		final BitmapDescriptor bitmapDescriptor = getMarkerIconForBrand(station.getBrandId(), mapPinStyle, isHighlight);
		if (null != bitmapDescriptor) {
			marker.setIcon(bitmapDescriptor);
		}
	}

	// Many marker icons to create. Creating a new bitmap each time creates
	// memory issues.
	// use previously fabricated bitmap
	private BitmapDescriptor getMarkerIconForBrand(int brandId, StyledButton mapPinStyle, boolean isHighlight) {
		final String key = brandId + Boolean.toString(isHighlight);

		// Create bitmap if one does not exist
		if (!bitmapDescriptorHashMap.containsKey(key)) {
			final BitmapDescriptor bitmapDescriptor = getMarkerIcon(brandId, mapPinStyle, isHighlight);

			// If bitmap could not be fabricated, return null (will use google
			// icon)
			if (null == bitmapDescriptor) {
				return null;
			}

			bitmapDescriptorHashMap.put(key, bitmapDescriptor);
		}

		return bitmapDescriptorHashMap.get(key);
	}

	private BitmapDescriptor getMarkerIcon(int brandId, StyledButton mapPinStyle, boolean isHighlight) {

		final int[] ids = getMapPinDrawableIds(brandId);

		List<Integer> normalColors = new ArrayList<Integer>();
		List<Integer> pressedColors = new ArrayList<Integer>();

		// Each style colour has a normal and a pressed value. Highlighted pins use the pressed
		// set.
		for (StateColor stateColor : mapPinStyle.getColours()) {
			normalColors.add(stateColor.getNormal());
			pressedColors.add(stateColor.getPressed());
		}

		List<Integer> listOfColors = isHighlight ? pressedColors : normalColors;

		String selectedString = "";

		if (isHighlight) {
			selectedString = "selected";
		}

		BitmapDescriptor bitmapDescriptor = null;
		try {
			// Layers the four pin drawables tinted with the chosen colours, under a name such as
			// "pinBitmap12selected". An IllegalStateException leaves the result null, so the
			// default icon is used.
			bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(UIUtils.createLayeredImage(ids, listOfColors, thisActivity,
					"pinBitmap" + brandId + selectedString, true));
		} catch (IllegalStateException e) {

		}

		return bitmapDescriptor;
	}

	public int[] getMapPinDrawableIds(int brandId) {
		// There are four layers: base, stroke, gradient and image. Each uses a brand-specific
		// drawable such as mappin_stroke_12 when R.drawable has one, and the generic drawable
		// otherwise.
		int[] ids = { getDrawableId("mappin_", R.drawable.mappin, brandId), getDrawableId("mappin_stroke_", R.drawable.mappin_stroke, brandId),
				getDrawableId("mappin_gradient_", R.drawable.mappin_gradient, brandId), getDrawableId("mappin_image_", R.drawable.mappin_image, brandId) };

		return ids;
	}

	private int getDrawableId(String layerName, int defaultDrawableId, int brandId) {
		try {
			// Looks up the static resource field by name through reflection, so getInt takes null.
			// Any failure, such as a missing field, falls back to the default id.
			Field field = R.drawable.class.getField(layerName + brandId);
			return field.getInt(null);
		} catch (Exception e) {
			return defaultDrawableId;
		}
	}

	/**
	 * Clears the marker list if needed. This compares the current marker ids to
	 * the newly found station ids and removes markers that aren't being used.
	 */
	private void clearMarkers(List<StationDetailsPayload> newStationsList) {
		// With a non-empty list, only markers whose station is missing from the list are removed.
		// For example, markers {1,2,3} against a new list {2,3,4} lose marker 1, and 4 is added
		// later by the task. A null or empty list removes every marker.
		if (shouldMarkersBeCleared) {
			if ((newStationsList != null) && (newStationsList.size() >= 1)) {
				final ArrayList<Integer> idsToRemove = new ArrayList<Integer>();

				for (Map.Entry<Integer, Marker> entry : markersHashMap.entrySet()) {
					final int key = entry.getKey();
					final Marker marker = entry.getValue();
					if (!isStationInList(key, newStationsList)) {
						// Removing the selected marker also deselects it and closes the panel, so
						// the panel never shows a station that has left the map.
						if (hightlightedStationId == key) {
							unselectCurrentMarker();
							stationPanel.setOpen(false, true);
						}
						marker.remove();
						idsToRemove.add(key);
					}
				}

				// Ids are removed after the loop, because removing from the HashMap while
				// iterating its entrySet would throw ConcurrentModificationException.
				for (int i = 0; i < idsToRemove.size(); i++) {
					markersHashMap.remove(idsToRemove.get(i));
				}
				shouldMarkersBeCleared = false;
			} else {
				clearAllMarkers();
			}
		}
	}

	private boolean isStationInList(int stationId, List<StationDetailsPayload> newStationsList) {
		boolean isFound = false;
		// Linear search by id. Negative ids are never reported as found.
		if ((newStationsList != null) && (newStationsList.size() != 0) && (stationId >= 0)) {
			for (StationDetailsPayload dataObject : newStationsList) {
				if (stationId == dataObject.getId()) {
					isFound = true;
					break;
				}
			}
		}

		return isFound;
	}

	protected void clearAllMarkers() {
		// Deselection goes through the panel-ready check, so it is skipped while the panel is
		// still animating.
		updateHighlightedMarker(NO_SELECTED_STATION_ID);

		final ArrayList<Integer> idsToRemove = new ArrayList<Integer>();

		for (Map.Entry<Integer, Marker> entry : markersHashMap.entrySet()) {
			final int key = entry.getKey();
			entry.getValue().remove();
			idsToRemove.add(key);
		}
		for (int i = 0; i < idsToRemove.size(); i++) {
			markersHashMap.remove(idsToRemove.get(i));
		}
		shouldMarkersBeCleared = false;
		// A new list replaces the pending options, so options already built for the old markers
		// are not added.
		markerOptionsList = new ArrayList<MarkerOptions>();
	}

	protected void disableCompass() {
		// Posted to the UI thread. Turns off the compass along with rotate and tilt gestures, so
		// the map stays north-up and flat.
		getHandler().post(new Runnable() {

			@Override
			public void run() {
				if (map != null) {
					map.getMap().getUiSettings().setCompassEnabled(false);
					map.getMap().getUiSettings().setRotateGesturesEnabled(false);
					map.getMap().getUiSettings().setTiltGesturesEnabled(false);
				}
			}

		});

	}

	@Override
	public void querySuccess(int callbackCode, BaseResponse<? extends BasePayload> response) {
		super.querySuccess(callbackCode, response);
		if (callbackCode == StationListQuery.CALLBACK_CODE) {
			// Only the station list callback is handled here. The payload's row lines are prepared
			// before the markers are built.
			final BaseResponse<StationListPayload> stationListResponse = (BaseResponse<StationListPayload>) response;
			stationListEntry = stationListResponse.getPayload();
			stationListEntry.setRowLines();
			stationListReturnedCallback();
		}
	}

	@Override
	public void queryError(int callbackCode, BaseResponse<? extends BasePayload> response) {
		super.queryError(callbackCode, response);
		if (callbackCode == StationListQuery.CALLBACK_CODE) {
			ToastFactory.showMessage(thisActivity, response.getMessage(), Toast.LENGTH_LONG);
		}
	}

	@Override
	public void queryInvalidRequestSigningHash(int callbackCode, BaseResponse<? extends BasePayload> response,
			BaseQuery<? extends BasePayload, ? extends BaseRequest> query) {
		super.queryInvalidRequestSigningHash(callbackCode, response, query);
	}

	/**
	 * Deals with a succesfully returned station list.
	 */
	protected void stationListReturnedCallback() {
		// clearMarkers runs before stationList is replaced, so existing markers are compared with
		// the new results. Then new pins are added and the amenity images are requested.
		loadingStations = false;
		clearMarkers(stationListEntry.getStations());
		stationList = stationListEntry.getStations();
		addStationsToMap(stationList);
		loadAmenityImages();
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		boolean consumeClickEvent = false;
		// Returning true consumes the click, so the map skips its default marker behaviour.
		// Unclickable pins or pins without a snippet fall through to that default. A snippet that
		// isn't a number is logged and the click is still consumed.
		if (arePinsClickable() && !VerifyFields.isNull(marker.getSnippet())) {
			try {
				updateHighlightedMarker(marker.getSnippet());
				analytics.trackEvent("Interaction", "Go To ", "Map Card");
			} catch (NumberFormatException e) {
				LogUtils.e("TAG", "Invalid station id");
			}
			consumeClickEvent = true;
		}
		return consumeClickEvent;
	}

	private void updateHighlightedMarker(String id) {
		// only update if not already updating
		if (stationPanel.isReady()) {
			unselectCurrentMarker();
			hightlightedStationId = Integer.parseInt(id);
			if (hightlightedStationId > -1) {
				selectMarker(hightlightedStationId);
			}

			/* Open/hide the info panel */
			stationPanel.setOpen(hightlightedStationId > -1, /* animated? */true);
		}
	}

	private void selectMarker(int id) {
		final Marker newMarker = markersHashMap.get(id);
		StationDetailsPayload station = stationsHashMap.get(id);

		// The pin style is fetched again only when the selected brand differs from the cached one.
		if (mapPinStyleBrand != station.getBrandId()) {
			mapPinStyleBrand = station.getBrandId();
			mapPinStyle = (StyledButton) UIUtils.getData(mapPinStyleBrand, "MapPinStyle");
		}

		bottomView.updateView(stationListEntry, station, false, this);
		setMarkerIcon(newMarker, station, mapPinStyle, true);
		bottomView.setVisibility(View.VISIBLE);
		invalidateOptionsMenu();
		// Zoom controls are hidden while a station is selected; unselectCurrentMarker turns them
		// back on.
		map.getMap().getUiSettings().setZoomControlsEnabled(false);
	}

	private void unselectCurrentMarker() {
		// Puts back the normal icon using the brand's style. The selected id is not reset here;
		// updateHighlightedMarker overwrites it.
		if (hightlightedStationId > -1) {
			final int id = hightlightedStationId;
			final Marker currentHighlightedMarker = markersHashMap.get(id);
			StationDetailsPayload station = stationsHashMap.get(id);

			StyledButton mapPinStyle = (StyledButton) UIUtils.getData(station.getBrandId(), "MapPinStyle");

			if (currentHighlightedMarker != null) {
				setMarkerIcon(currentHighlightedMarker, station, mapPinStyle, false);
			}
			map.getMap().getUiSettings().setZoomControlsEnabled(true);
		}
		invalidateOptionsMenu();
	}

	@Override
	public void onMapClick(LatLng latLng) {
		// Tapping empty map clears the selection.
		updateHighlightedMarker(NO_SELECTED_STATION_ID);
	}

	/**
	 * Called when the map camera positon changes. This handles directing the
	 * "pins requesting and clears" handlers
	 */
	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		// Before the first query the subclass gets mapInitialized; after it, every camera move
		// goes to mapReadyForMorePins.
		if (!wasFirstSearchMade) {
			mapReadyForInitialPins(cameraPosition);
		} else {
			mapReadyForAdditionalPins(cameraPosition);
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		final boolean rtnVal = super.onPrepareOptionsMenu(menu);
		final MenuItem menuItem = menu.findItem(R.id.menu_streetview);
		// The street view item appears only while a station is selected.
		menuItem.setVisible(hightlightedStationId > -1);
		return rtnVal;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_streetview) {
			final Intents intents = new Intents(this);
			if (stationsHashMap == null) {
				return false;
			}
			// Opens street view at the selected station's coordinates.
			StationDetailsPayload station = stationsHashMap.get(hightlightedStationId);
			intents.startStreetview(station.getLatitude(), station.getLongitude());
		}

		return super.onOptionsItemSelected(item);
	}

	private void loadAmenityImages() {
		if (stationListEntry != null) {
			loadAmenityImages(stationListEntry.getImageFeatureGroup());
		}
	}

	protected void loadAmenityImages(final ImageFeatureGroup featureGroup) {
		// Only a non-empty feature group is loaded. The WebImageView is created on the UI thread
		// with its height scaled by screen density, and it reports back to this activity as the
		// Callback.
		if ((featureGroup != null) && (featureGroup.getFeatureGroupMap() != null) && (featureGroup.getFeatureGroupMap().size() >= 1)) {
			// try to load the images.
			getHandler().post(new Runnable() {
				@Override
				public void run() {
					int imageHeight = (int) (featureGroup.getImageHeight() * metrics.density);
					amenitySpriteWebImageView = new WebImageView(StagingUtils.getURL(), featureGroup.getFeatureGroupImage(),
							"ListScreenIconsImage", -1, thisActivity, (Callback) thisActivity, 0, imageHeight);
				}
			});
		}
	}

	protected void setAmenityImages(Drawable amenityIcons) {
		// Applied only when results exist and the entry says it has amenity images.
		if ((stationListEntry != null) && (amenityIcons != null) && stationListEntry.hasAmenityImages()) {
			stationListEntry.setBitmaps(amenityIcons, this);
		}
	}

	@Override
	public String getID() {
		return "MapScreen";
	}

	@Override
	protected int getMenuId() {
		return R.menu.map_screen_menu;
	}

	private void mapReadyForInitialPins(final CameraPosition cameraPosition) {
		mapInitialized(cameraPosition);
	}

	private void mapReadyForAdditionalPins(final CameraPosition cameraPosition) {
		mapReadyForMorePins(cameraPosition);
	}

	/**
	 * Animates the camera to a lat long bounds position.
	 * 
	 * @param bounds
	 *            the bounds.
	 */
	protected void animateCameraToBounds(final LatLngBounds bounds) {
		getHandler().post(new Runnable() {

			@Override
			public void run() {
				// Fits the bounds with 75dp of padding. The call is posted because the map must be
				// driven from the main thread.
				map.getMap().animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, (int) (metrics.density * 75)));
			}
		});
	}

	/**
	 * Adds a polyline to the map.
	 * 
	 * @param polylineOptions
	 *            the options for the polyline.
	 */
	protected void addPolyline(final PolylineOptions polylineOptions) {
		getHandler().post(new Runnable() {

			@Override
			public void run() {
				map.getMap().addPolyline(polylineOptions);
			}
		});
	}

	/**
	 * Adds a static marker to the map that looks like a pin.
	 * 
	 * @param bitmapID
	 *            the bitmap id of the bitmap to show.
	 * @param lat
	 *            the latitude of the pin.
	 * @param lon
	 *            the longitude of the pin.
	 */
	protected void addStaticMarker(final int bitmapID, final double lat, final double lon) {
		// Static markers have no snippet and are not entered into markersHashMap, so
		// clearAllMarkers leaves them on the map.
		getHandler().post(new Runnable() {

			@Override
			public void run() {
				final MarkerOptions markerOptions = new MarkerOptions();
				final BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(application.getImageCache()
						.getBitmapByResId(bitmapID, BaseMapScreen.this));
				markerOptions.icon(bitmapDescriptor);
				final LatLng latLngOfPin = new LatLng(lat, lon);
				markerOptions.position(latLngOfPin);
				map.getMap().addMarker(markerOptions);
			}
		});
	}

	/**
	 * Called when the search filters screen successfully modifies the filters.
	 * This clears the current markers and the search query is made.
	 */
	protected void searchFiltersModified() {
		// Removes every pin, then leaves the reload to the subclass.
		clearAllMarkers();
		loadStationsSet();
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open panel and deselects the pin; only a second press leaves the
		// screen.
		if (stationPanel.isOpen()) {
			updateHighlightedMarker(NO_SELECTED_STATION_ID);
		} else {
			super.onBackPressed();
		}
	}

	protected abstract void loadStationsSet();

	/**
	 * Supplies the margins used to place the small spinner.
	 */
	protected abstract Rect getSpinnerMargins();

	protected abstract void createSpecificMapUI();

	/**
	 * This is called when the map itself is ready to perform map related tasks.
	 */
	protected abstract void mapInitialized(CameraPosition cameraPosition);

	protected abstract void mapReadyForMorePins(CameraPosition cameraPosition);

	/**
	 * Decides in onMarkerClick whether taps select pins.
	 */
	protected abstract boolean arePinsClickable();

	/**
	 * Fills the request before each StationListQuery starts.
	 */
	protected abstract void setRequestProperties(StationListRequest stationListRequest);

	/**
	 * Called after pins are added, or right away when a load returned no stations.
	 */
	protected abstract void stationsDoneLoading();

	@Override
	public void searchStarted() {

	}

	@Override
	public void callback(int callbackCode, Object... params) {
		super.callback(callbackCode, params);
		// The first parameter is treated as a Drawable, and callback code 1 sends it to
		// setAmenityImages.
		if (!ArrayUtils.isEmptyOrNull(params)) {
			Drawable amenityIcons = (Drawable) params[0];
			if (callbackCode == 1) {
				setAmenityImages(amenityIcons);
			}
		}
	}

	/**
	 * doInBackground builds options only for stations without a marker. onPostExecute then adds
	 * them on the UI thread and records each marker under the id parsed from its snippet.
	 */
	private class MarkerDataModelTask extends AsyncTask<String, Void, String> {

		protected String doInBackground(String... params) {
			String status;
			// Options a cancelled run left behind are dropped. Stations that already have a marker
			// are skipped, so repeated loads add only new pins.
			markerOptionsList.clear();
			if ((markersHashMap != null) && !ListUtils.isNullOrEmpty(stationList)) {
				for (StationDetailsPayload station : stationList) {
					if (station != null) {
						if (!markersHashMap.containsKey(station.getId())) {
							StyledButton mapPinStyle = (StyledButton) UIUtils.getData(station.getBrandId(),
									"MapPinStyle");
							// A style with no colours gives no pin for that station. The selected
							// station is built with the highlight icon.
							if (mapPinStyle.getColours() != null) {
								final MarkerOptions optionFinal = createMarkerDataModel(station, mapPinStyle, station.getId() == hightlightedStationId);
								markerOptionsList.add(optionFinal);
							}
						}
					}
				}

				status = "Executed";
			} else {
				status = "";
			}

			return status;
		}

		@Override
		protected void onPostExecute(String result) {
			if ((markerOptionsList != null) && (markersHashMap != null)) {
				for (int i = 0; i < markerOptionsList.size(); i++) {
					MarkerOptions markerOptions = markerOptionsList.get(i);
					// addMarker returns the Marker, which is stored under the id parsed from its
					// snippet. The pending list is then cleared.
					markersHashMap.put(Integer.parseInt(markerOptions.getSnippet()), map.getMap().addMarker(markerOptions));
				}
				markerOptionsList.clear();
			}

			// Stops the spinner and tells the subclass loading is done, even when no options were
			// added.
			stopSmallSpinner();
			stationsDoneLoading();
		}
	}
}
