/*
 * Shows the details of one station: the station id comes from the extras, a station details query
 * fetches the payload, and on success the screen builds a list with a header (name, address, photo
 * or logo), one row per entry in the configured station order, and a footer holding the price
 * disclaimer. Row clicks are matched by row id and either launch another screen through Intents or
 * toggle the favorite state in place. The loaded station, the row model list shared with the
 * adapter, the favorite flag and the cached fuel and price-type preferences are the state shared
 * by these methods. A change to either preference rewrites the fuel row, and a search preferences
 * event rebuilds the whole screen.
 */
package com.solbetor.finder.screens.station;

import BradeVik.StyledLinearLayout;
import BradeVik.StyledListView;
import BradeVik.StyledRelativeLayout;
import BradeVik.ViewStyler;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solbetor.finder.Intents;
import com.solbetor.finder.R;
import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.controllers.ToastFactory;
import com.solbetor.finder.entities.filters.FeatureFilter;
import com.solbetor.finder.entities.queries.requests.StationDetailsRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.payloads.MenuPayload;
import com.solbetor.finder.entities.queries.responses.payloads.StationDetailsPayload;
import com.solbetor.finder.entities.queries.responses.wrappers.StationDetailsResponse;
import com.solbetor.finder.entities.stations.Price;
import com.solbetor.finder.interfaces.IStationDetailsScreenClickListener;
import com.solbetor.finder.objects.models.StationDetailsAdapterModel;
import com.solbetor.finder.objects.models.StationDetailsPricesAdapterModel;
import com.solbetor.finder.objects.models.events.SearchPreferencesChangedEvent;
import com.solbetor.finder.queries.StationDetailsQuery;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.ui.WebImageView;
import com.solbetor.finder.ui.lists.adapters.StationDetailsAdapter;
import com.solbetor.finder.utils.DisplayUtils;
import com.solbetor.finder.utils.Favorites;
import com.solbetor.finder.utils.ListUtils;
import com.solbetor.finder.utils.PriceUtils;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.VerifyFields;

import java.util.ArrayList;
import java.util.List;

public class StationScreen extends StandardActivity implements IStationDetailsScreenClickListener,
SharedPreferences.OnSharedPreferenceChangeListener{

	// IDs
	public static final String ID_PROMOTIONS = "Promo";
	/**
	 * Row ids stored in each adapter model; onRowClicked and getModel compare them with equals, so
	 * each id must stay distinct.
	 */
	public static final String ID_FUEL = "Fuel";
	public static final String ID_FEATURES = "Amenities";
	public static final String ID_MENU = "Menu";
	public static final String ID_FAVORITES = "Favorites";
	public static final String ID_MAP = "Map";
	public static final String ID_DIRECTIONS = "Directions";
	public static final String ID_CHECKIN = "Checkin";
	public static final String ID_FEEDBACK = "Feedback";
	public static final String ID_STREETVIEW = "Streetview";
	
	// Titles
	private static final String TITLE_KEY_FEATURES = "StationMenuLayoutAmenities.TextAmenities";
	/**
	 * Keys passed to getGenericString together with the station's brand id to fetch each row
	 * title.
	 */
	private static final String TITLE_KEY_FOOD_MENU = "StationMenuLayoutMenu.TextMenu";
	private static final String TITLE_KEY_FEEDBACK = "StationMenuLayoutFeedback.TextFeedback";
	private static final String TITLE_KEY_STREETVIEW = "StationMenuLayoutStreetview.TextStreetview";
	private static final String TITLE_KEY_DIRECTIONS = "StationMenuLayoutDirections.TextDirections";
	private static final String TITLE_KEY_CHECK_IN = "StationMenuLayoutCheckin.TextCheckin";
	private static final String TITLE_KEY_MAP = "StationMenuLayoutMap.TextMap";
	
	// List items enum
	private static final int STATION_INFO_ENUM = 0;
	/**
	 * Codes found in the configured station order; formList adds a row only for codes it has a
	 * branch for, so values such as 0, 3 and 10 add nothing.
	 */
	private static final int STATION_FEATURES_ENUM = 1;
	private static final int FUEL_PRICES_ENUM = 2;
	private static final int FOOD_MENU_ENUM = 4;
	private static final int IN_STORE_PROMOTIONS_ENUM = 5;
	private static final int FEEDBACK_ENUM = 6;
	private static final int CHECKIN_ENUM = 7;
	private static final int MAP_ENUM = 8;
	private static final int FAVOURITES_ENUM = 9;
	private static final int PHONE_NUMBER_ENUM = 10;
	private static final int DIRECTIONS_ENUM =11;
	private static final int STREETVIEW_ENUM =12;

	
	private StyledListView listView;
	/**
	 * Rows in display order, built by formList; the adapter holds this same list, so favorite and
	 * fuel updates change models in place and then call notifyDataSetChanged.
	 */
	private ArrayList<StationDetailsAdapterModel> adapterModelList;
	private StationDetailsAdapter listAdapter;
	private StyledLinearLayout superLayout;
	
	private int stationId;
	/**
	 * Stays null until the first query success; most helpers read it without a null check, so they
	 * may run only after postStationQueryCallback.
	 */
	private StationDetailsPayload station;
	private boolean isFavorites;
	private AppSettings appSettings;
	
	/**
	 * A value of 0 means no specific fuel: getPriceType then accepts any fuel type and
	 * getFuelLabel falls back to the default price.
	 */
	private int fuelPreference;
	private int priceTypePreference;
	private final int STATION_ZOOM = 17;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the unregister call in onDestroy so the listener does not outlive the
		// activity.
		prefs.registerGBPreferenceChangeListener(this);
	}

	
	@Override
	protected void createScreenSpecific(Bundle extras) {
		// getInt yields 0 when the "station" key is absent.
		stationId = extras.getInt("station");
		// The result arrives later through querySuccess or queryError, so nothing here may touch
		// station.
		startStationDetailsQuery();
	}
	
	@Override
	protected void setVariables(Bundle extras) {
		// Snapshot compared against the live values in onSharedPreferenceChanged to detect a real
		// change.
		fuelPreference = this.getFuelPreference();
		priceTypePreference = this.getPriceTypePreference();
		appSettings = application.getAppSettings();
	}
	
	@Override
	protected void setTitle() {
		topLayout.removeAllViews();
		topLayout.setWillNotDraw(false);
		
		topLayout.setBackgroundColor(Color.WHITE);
		
		// When the brand has a background image it replaces the plain white set above.
		if(getGBApplication().getAppSettings().getHasBackgroundImage()){
			topLayout.setBackgroundDrawable(getBackgroundImage());
		}
		topLayout.setTitle("StationScreen", brand);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the stored status so the flag matches storage when the screen resumes; skipped
		// until the station has loaded.
		if(station != null)
			isFavorites=Favorites.isInFavorites(station.getId(), this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		prefs.unregisterOnSharedPreferenceChangeListener(this);
	}


	private void populateScreen(){				
        
		// The list is placed in this container, which sits inside topLayout; onEvent clears
		// topLayout before a rebuild adds a fresh one.
		superLayout=UIUtils.addLinearToLayout(false, "stationscreen_super", brand, topLayout, this);
		superLayout.setWillNotDraw(false);

		addListView();
	}
	
	
	private void addListView() {

		listView = new StyledListView(this);
		listView.setCacheColorHint(Color.TRANSPARENT);
		// Sizes are given in dp and converted to pixels, e.g. 10dp at density 2.0 gives 20px.
		listView.setFadingEdgeLength((int) (metrics.density * 10f));
		listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
		listView.setDividerHeight((int) (metrics.density * 10f));
		listView.setBackgroundColor(Color.WHITE);
		listView.setPadding((int) (metrics.density * 5f), 0, (int) (metrics.density * 5f), 0);

		// formList must run before setListAdapter because the adapter takes adapterModelList;
		// header and footer are added before the adapter is set.
		formList();
		addListHeader();
		addListFooter();
		setListAdapter();
		
		listView.setID("list");
	
        superLayout.addView(listView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));

	}
	
	/**
	 * Adds the station details to the station screen
	 */
	private void addListHeader(){

		 StyledRelativeLayout headerLayout = (StyledRelativeLayout) View.inflate(this, R.layout.station_menu_header, null);		
		 
		 StandardTextView nameTextView =(StandardTextView) headerLayout.findViewById(R.id.station_name);
		 StandardTextView addressTextView = (StandardTextView)headerLayout.findViewById(R.id.station_address);
		 
		 StandardTextView alternateAddressTextView = (StandardTextView)headerLayout.findViewById(R.id.station_alternate_address);
		 StandardTextView cityTextView = (StandardTextView)headerLayout.findViewById(R.id.station_city);
		 StandardTextView statusTextView = (StandardTextView)headerLayout.findViewById(R.id.station_status);
		 
		 // Each field is hidden when it holds no text, so empty address lines take no space.
		 configureHeaderText(nameTextView, station.getName());
		 configureHeaderText(addressTextView, station.getAddress());
		 configureHeaderText(alternateAddressTextView, station.getAlternateAddress());
		 // Joins the three parts, e.g. city Springfield, state IL, zip 62701 gives "Springfield,
		 // IL 62701".
		 configureHeaderText(cityTextView, getCityStateZipString(station));
		 configureHeaderText(statusTextView, station.getStatus());
		 configureHeaderText(addressTextView, station.getAddress());
		 
		 setHeadCellImage(headerLayout);
		 ViewStyler.styleViewWithChildren(headerLayout, brand);
		 
		 // Passing false makes the header non-selectable, so it never reaches onRowClicked.
		 listView.addHeaderView(headerLayout, null, false);		 
	}


	private  void addListFooter(){
		StyledLinearLayout footerLayout = new StyledLinearLayout("StationDetails.Footer", this);		
		 	
		footerLayout.setPadding(0, 0, 0, (int)(metrics.density * 5f)); //5 dp padding at the bottom of the list
			
			// The disclaimer line is added only when the station carries one, so the footer
			// otherwise holds just its bottom padding.
			if (station != null && !VerifyFields.isNull(station.getCombinedPriceDisclaimer())) {				
				UIUtils.addTextToLayout(station.getCombinedPriceDisclaimer(), ".PriceDisclaimer", LinearLayout.LayoutParams.MATCH_PARENT, footerLayout, this);
			}
		ViewStyler.styleView(footerLayout);
		
		listView.addFooterView(footerLayout);
	}
	
	  
	private void setHeadCellImage(StyledRelativeLayout headerLayout){
			
			// This setting hides the whole photo area, and neither photo nor logo is shown.
			if(getGBApplication().getAppSettings().getStationDetailsHeadCellHideImage()){
				StyledRelativeLayout imageLayout = (StyledRelativeLayout) headerLayout.findViewById(R.id.photo_layout);
				imageLayout.setVisibility(View.GONE);
			}
			else{
				WebImageView storePhotoWebImageView = (WebImageView) headerLayout.findViewById(R.id.station_photo);
				ImageView logoImageView = (ImageView)headerLayout.findViewById(R.id.head_logo);
				
				int photoMargin = (int) metrics.density * 2;
				// Three cases: a usable photo address loads the web image; a blank address or a
				// null photo hides the photo and shows the brand logo instead.
				if(station.getMainPhoto()!=null){
			
					String photoAddress = station.getMainPhoto();
					
					if(!VerifyFields.isNull(photoAddress)){
						// Width is two fifths of the smaller screen side, e.g. 720px gives 288px.
						storePhotoWebImageView.setImageWidth(DisplayUtils.getSmallerWidth(this)*2/5);
						storePhotoWebImageView.setWebImageData(photoAddress, "", "StationImage");
						
						RelativeLayout.LayoutParams photoParams = (RelativeLayout.LayoutParams) storePhotoWebImageView.getLayoutParams();
						photoParams.setMargins(photoMargin, photoMargin, photoMargin, photoMargin);
					}
					else{
						//Image Address is empty
						storePhotoWebImageView.setVisibility(View.GONE);
						addLogoHeadImage(logoImageView, photoMargin);
					}
				}
				else{
					//No photo
					storePhotoWebImageView.setVisibility(View.GONE);
					addLogoHeadImage(logoImageView, photoMargin);
				}
					
			}		
	}
	
	/**
	 * Helper method to add a logo in the head cell if there is no image available for that brand
	 * @param logoImageView
	 * @param photoMargin
	 */
	private void addLogoHeadImage(ImageView logoImageView, int photoMargin){
		
		// Adjusting view bounds keeps the logo's aspect ratio when setMaxWidth caps it at the same
		// two-fifths width used for photos.
		logoImageView.setAdjustViewBounds(true);
		logoImageView.setMaxWidth(DisplayUtils.getSmallerWidth(this)*2/5);
		
		RelativeLayout.LayoutParams photoParams = (RelativeLayout.LayoutParams) logoImageView.getLayoutParams();
		photoParams.setMargins(photoMargin, photoMargin, photoMargin, photoMargin);
		
		logoImageView.setVisibility(View.VISIBLE);
	
	}
	
	private void configureHeaderText(StandardTextView view, String defaulText) {
			
			// Text that VerifyFields.isNullOrZero rejects hides the view with GONE, so it takes no
			// space in the header.
			if(!VerifyFields.isNullOrZero(defaulText)) {
				view.setDefaultText(defaulText);
				view.setAlignmentEnabled(true);
			}
			else {
				view.setVisibility(View.GONE);
			}
	
	}


	
	private void setListAdapter(){
		 // The screen is passed as the click listener, so row taps come back to onRowClicked.
		 listAdapter = new StationDetailsAdapter(this, adapterModelList, this, brand);
		 listView.setAdapter(listAdapter);				
	}

	
	private void formList(){
		
		// Index of the price matching the current preferences, or -1; computed once and shared by
		// the discount, price and two-price checks.
		int priceType = getPriceType();
		adapterModelList = new ArrayList<StationDetailsAdapterModel>(); 

		// Each entry adds a row, so a code listed twice gives two rows; getModel then finds only
		// the first.
		List<Integer> stationOrder = getGBApplication().getAppSettings().getStationScreenOrder();
		
		for(int i = 0; i < stationOrder.size(); i++)
		{
			// A code whose condition fails, for example fuel with no usable price, adds no row and
			// does not fall into a later branch.
			int currentFeature = stationOrder.get(i);		
		
			if(currentFeature == STATION_FEATURES_ENUM)
				addAdapterModelToList(getTitleFromSettings(TITLE_KEY_FEATURES), R.drawable.icon_station_features, ID_FEATURES,  "Features");
			
			else if(currentFeature == FUEL_PRICES_ENUM && showPrices())
				addPricesAdapterModelToList(getFuelLabel(), R.drawable.icon_station_gas,  ID_FUEL , getDiscountText(priceType), getPriceString(priceType), hasTwoPrices(priceType));
			
			else if(currentFeature == FOOD_MENU_ENUM && station.getMenus() != null  && station.getMenus().size() >0)
			{
				// The menu row appears only when the station has at least one menu, and its icon
				// is chosen per brand.
				addAdapterModelToList(getTitleFromSettings(TITLE_KEY_FOOD_MENU),UIUtils.getBrandedImage("icon_station_food_menu", station.getBrandId(), this),  ID_MENU , "Food Menu");
			}
			else if(currentFeature == IN_STORE_PROMOTIONS_ENUM)
			{
				addAdapterModelToList(getGBApplication().getAppSettings().getPromotionsText(), R.drawable.icon_station_promo,  ID_PROMOTIONS, "Deals");
			}
			else if(currentFeature == MAP_ENUM)
			{
				addAdapterModelToList(getTitleFromSettings(TITLE_KEY_MAP), R.drawable.icon_station_map,  ID_MAP, "Map");
			}
			else if(currentFeature == STREETVIEW_ENUM)
			{
				addAdapterModelToList(getTitleFromSettings(TITLE_KEY_STREETVIEW),R.drawable.icon_street_view,  ID_STREETVIEW, "Street View");
			}
			else if(currentFeature == DIRECTIONS_ENUM)
			{
				addAdapterModelToList(getTitleFromSettings(TITLE_KEY_DIRECTIONS), R.drawable.icon_station_direction,  ID_DIRECTIONS, "Directions");
			}
			else if(currentFeature == FAVOURITES_ENUM && getGBApplication().getAppSettings().getHasFavourites())
			{
				// The row must be in the list before setFavoritesElements, which finds it by id to
				// set the icon and text from stored favorites.
				addAdapterModelToList(getFavoritesText(), R.drawable.icon_station_fav,  ID_FAVORITES, "Favorites");
				setFavoritesElements();
			}
			else if(currentFeature == FEEDBACK_ENUM)
			{
				addAdapterModelToList(getTitleFromSettings(TITLE_KEY_FEEDBACK) ,R.drawable.icon_station_feedback,  ID_FEEDBACK, "Feedback");
			}
			else if(currentFeature == CHECKIN_ENUM && getGBApplication().getAppSettings().getHasCheckIn())
			{
				addAdapterModelToList(getTitleFromSettings(TITLE_KEY_CHECK_IN), R.drawable.icon_station_checkin,  ID_CHECKIN, "Check In");
			}
		}
	}
	
	/**
	 * Relies on appSettings from setVariables and on a loaded station for the brand id.
	 */
	private String getTitleFromSettings(String title){
		return appSettings.getGenericString(title, station.getBrandId());
	}


	/**
	 * True when any price is zero or more, e.g. prices -1 and 3.49 give true; a null, empty or
	 * all-negative list gives false and the fuel row is left out.
	 */
	private boolean showPrices() {
		boolean showPrices = false;
		if (!ListUtils.isNullOrEmpty(station.getPrices())) {
			for (Price price : station.getPrices()) {
				if (price.getPrice() >= 0) {
					showPrices = true;
					break;
				}
			}
		}
		
		return showPrices;
	}
	
	private void  addAdapterModelToList(String text, int iconResource, String id, String trackingName){
			
		adapterModelList.add(new StationDetailsAdapterModel(text, iconResource, id));
	
	}
	
	private void addPricesAdapterModelToList(String text, int iconResource, String id, Spanned discount, Spanned price, boolean hasDiscount){
			// The generic row is a plain model, so fuelPreferenceChanged later finds no prices
			// model and leaves it untouched.
			if(shouldShowGenericPriceRow()){
				addAdapterModelToList(appSettings.getStationDetailsGenericFuelLabel(), iconResource, id, "Fuel Prices");
			}
			else{
				StationDetailsPricesAdapterModel model = new StationDetailsPricesAdapterModel(text, iconResource, id, discount, price, hasDiscount);
				adapterModelList.add(model);
			}
	}
	
	/**
	 * Linear search returning the first row whose id matches, or null when none does.
	 */
	private StationDetailsAdapterModel getModel(String id){
		
		StationDetailsAdapterModel model;
		
		for(int i=0; i < adapterModelList.size(); i++){
			model = adapterModelList.get(i);
			if(model.getId().equals(id))
				return model;
		}
		return null;
	}
	
	private void fuelPreferenceChanged(){
		int priceType = getPriceType();
		StationDetailsAdapterModel fuelModel = getModel(ID_FUEL);
		// The fuel row may be missing or shown as a generic row without prices
		if(!(fuelModel instanceof StationDetailsPricesAdapterModel))
			return;
		StationDetailsPricesAdapterModel model = (StationDetailsPricesAdapterModel) fuelModel;
		// Changes the existing model in place; the caller refreshes the adapter afterwards.
		model.setText(getFuelLabel());
		model.setDiscount(getDiscountText(priceType));
		model.setPrice(getPriceString(priceType));
		model.setHasDiscount(hasTwoPrices(priceType));		
	}
	

	
	private void startStationDetailsQuery(){
		// Without a connection the screen shows a toast and closes, since it has nothing to show.
		if (!checkConnection()) {
			ToastFactory.showMessage(this, "internet_error", getGBApplication().getAppSettings().getDefaultBrand());
			finish();
		} 
		else{
			this.loadDialog("LoadingStationSingular");
			
			StationDetailsRequest request = new StationDetailsRequest();
			request.setStationId(stationId);
					
			// Completion is reported through querySuccess or queryError with
			// StationDetailsQuery.CALLBACK_CODE.
			StationDetailsQuery query = new StationDetailsQuery(this, this, stationId);
			query.start();
			
		}
	}
	
	
	@Override
	public void querySuccess(int callbackCode, BaseResponse<? extends BasePayload> response) {		
		// Only callbacks carrying the station query code are handled here; the base class sees
		// every callback first.
		super.querySuccess(callbackCode, response);
		
			if (callbackCode == StationDetailsQuery.CALLBACK_CODE) {
				StationDetailsResponse stationResponse = (StationDetailsResponse) response;
				postStationQueryCallback(stationResponse);
			 
		}
		
	}
	
	@Override
	public void queryError(int callbackCode, BaseResponse<? extends BasePayload> response) {
		super.queryError(callbackCode, response);
		if (callbackCode == StationDetailsQuery.CALLBACK_CODE) {
			// The error's own message is shown in a toast.
			ToastFactory.showMessage(thisActivity,response .getMessage(), 1);
		}
		}
		
	
	
	private void postStationQueryCallback(StationDetailsResponse response) {
		// A non-empty message is shown even on success, before the screen is built.
		if (response.getMessage() != null && response.getMessage().length() > 0) {
			ToastFactory.showMessage(thisActivity, response.getMessage(), 1);
		}
		
		station = (StationDetailsPayload) response.getPayload();
		// Builds the whole list from the new payload; on a repeat query topLayout was already
		// cleared in onEvent.
		populateScreen();
	}


	@Override
	public void onRowClicked(StationDetailsAdapterModel detailsModel, View view) {
			// Dispatches on the row id; favorites change state in place while the other rows open
			// another screen.
			Intents intents = new Intents(this);
			if(detailsModel.getId().equals(ID_FEATURES))
				intents.startStationServices(station);
			else if(detailsModel.getId().equals(ID_FUEL)) 
				intents.startStationPrices(station);
			else if(detailsModel.getId().equals(ID_MENU)){
				clickMenu(intents);
			}
			else if(detailsModel.getId().equals(ID_PROMOTIONS))
				intents.startDealsListForStation(station.getId());
			else if(detailsModel.getId().equals(ID_MAP)){
				ArrayList<StationDetailsPayload> stationDetailsList = new ArrayList<StationDetailsPayload>();
				stationDetailsList.add(station);
				// The map receives a one-element list holding this station, centred on it at
				// STATION_ZOOM.
				intents.startStaticStationMap(station.getLatitude(), station.getLongitude(),STATION_ZOOM,  stationDetailsList, null, false);
			}
			else if(detailsModel.getId().equals(ID_STREETVIEW)){
				intents.startStreetview(station.getLatitude(), station.getLongitude());

			}
			else if(detailsModel.getId().equals(ID_DIRECTIONS)){
				Location myLocation = getLocation();
				// Without a current location, directions cannot be built, so only a toast is
				// shown.
				if(myLocation == null) {
					ToastFactory.showMessage(this, "listscreen|gps_error", getGBApplication().getAppSettings().getDefaultBrand());
				}
				else {
					intents.startDirections(myLocation.getLatitude(), myLocation.getLongitude(),
							station.getLatitude(), station.getLongitude());
				}
			}
			else if(detailsModel.getId().equals(ID_FAVORITES))
				favoritesToggled();
			else if(detailsModel.getId().equals(ID_FEEDBACK))
				intents.startStationFeedback(station);
			else if(detailsModel.getId().equals(ID_CHECKIN))
				intents.startStationCheckIn(station);
			
			
			// Each tapped row, whatever its id, is also passed to onClick after the dispatch
			// above.
			onClick(view);
			
	}
	
	
	
	/**
	 * A search preference change clears the screen and fetches the station again, and
	 * populateScreen then rebuilds it.
	 */
	public void onEvent(SearchPreferencesChangedEvent searchPreferencesChangedEvent){	
		topLayout.removeAllViews();
		startStationDetailsQuery();
	}
	

	

	/*
	 * If menu clicked is valid, we start the intent to either menu screen or menu list screen
	 * returns true if the menu click is valid
	 */
	
		private boolean clickMenu(Intents intents){
		
		// Returns true when the station has a menu list, whichever screen is opened.
		boolean menuClicked = false;
		
		if(station!= null && station.getMenus() != null){
			
			menuClicked = true;
			// A single menu with sections opens straight at section 0 unless settings force the
			// list; every other case opens the menu list, and that cast needs the payload's list
			// to be an ArrayList.
			if(station.getMenus().size()==1 
					&& !getGBApplication().getAppSettings().getAlwaysShowMenuList()
					&& station.getMenus().get(0).isHasSections()){
				MenuPayload menuPayload = station.getMenus().get(0);
				int sectionsIndex = 0;
				intents.startStationMenuIndex(menuPayload, sectionsIndex, station.getBrandId());
			}
			else {
				intents.startStationMenuList((ArrayList<MenuPayload>) station.getMenus(), station.getId(), station.getBrandId());
			}
		}
		
		return menuClicked;
	}
		
	private void favoritesToggled(){
		if(station != null)
		{
			// Picks the action from the cached flag, which onResume and setFavoritesElements keep
			// in line with storage.
			if(isFavorites)
				removeStationFromFavorites();
			else
				addStationToFavorites();
		}
	}
	
	private void removeStationFromFavorites(){
		
		// Storage changes first, so the re-read inside toggleFavorite sees the new state.
		Favorites.removeFromFavorites(station.getId(), true, this.getBaseContext());		
		toggleFavorite();
	}
	
	private void addStationToFavorites(){
		
		Favorites.addToFavorites(station.getId(), true, station.getName(), this.getBaseContext());
		toggleFavorite();
	}
	
	private void toggleFavorite()
	{
		// setFavoritesElements re-reads storage when favorites are enabled, so the final flag
		// reflects storage rather than just this flip.
		isFavorites = !isFavorites;
		setFavoritesElements();
		listAdapter.notifyDataSetChanged();
	} 
	
	private void setFavoritesElements(){
		// With favorites disabled the row does not exist and the flag is left as toggled.
		if(getGBApplication().getAppSettings().getHasFavourites()){
				StationDetailsAdapterModel favoritesModel = getModel(ID_FAVORITES);
				isFavorites = Favorites.isInFavorites(station.getId(), this);
				if(favoritesModel != null) {
					favoritesModel.setIconResouce(getFavoritesDrawableId());
					favoritesModel.setText(this.getFavoritesText());
				}	

			}
	}


	private String getCityStateZipString(StationDetailsPayload station) {
		return (station.getCity() + ", " + station.getState() + " " + station.getZip());
	}
	
	private int getFavoritesDrawableId(){
		// The icon shows whether the station is already saved.
		return isFavorites ? R.drawable.icon_station_fav_added : R.drawable.icon_station_fav;		
	}
	
	private String getFavoritesText(){
		return isFavorites ? getGBApplication().getAppSettings().getRemoveFromFavorites() : getGBApplication().getAppSettings().getAddToFavorites();
	}
	
	/**
	 * Two prices are shown only when rewards exist, they carry a discount, and a price matched the
	 * preferences.
	 */
	private boolean hasTwoPrices(int priceType){
		return (getGBApplication().getAppSettings().getRewards() != null 
				&& getGBApplication().getAppSettings().getRewards().isHasDiscount()
			     && priceType > -1);
	}
	
	/**
	 * Index of the first price that matches both preferences, e.g. prices (fuel 1, type 2) and
	 * (fuel 3, type 1) with fuel 3 and type 1 give 1, while fuel 0 and type 2 give 0.
	 */
	private int getPriceType(){
		if(station != null && station.getPrices() != null){
			for(int i = 0; i < station.getPrices().size(); i++){			
				Price price = station.getPrices().get(i);
				if((price.getFuelType() == fuelPreference || fuelPreference==0) && price.getPriceType() == priceTypePreference)
					return i;
			}
		}
		return -1;
	}
	
	
	/** Determines if we should show a generic price row */
	private boolean shouldShowGenericPriceRow() {
		boolean showGenericRow = false;
		// Uses the same tests as getFuelLabel: with fuel 0 a missing default price for the price
		// type, otherwise a missing fuel type, selects the generic row.
		if (fuelPreference == 0) {
			Price defaultPrice = PriceUtils.getDefaultPrice(station.getPrices(), priceTypePreference);
			if (defaultPrice == null) {
				showGenericRow = true;
			}
		} else if (!PriceUtils.doesPriceListContainFuelType(station.getPrices(), fuelPreference)) {
			showGenericRow = true;
		}
		
		return showGenericRow;
	}

	private String getFuelLabel(){
		String fuelLabel="";
		if(fuelPreference == 0){ // Going with default
				// A matching default price gives its fuel name plus any price-type suffix, e.g.
				// "Diesel" followed by " Cash".
				Price defaultPrice = PriceUtils.getDefaultPrice(station.getPrices(), priceTypePreference);
				if (defaultPrice != null){
					fuelLabel = defaultPrice.getFuelName() + getPriceTypeString();
				} else {
					fuelLabel = appSettings.getStationDetailsGenericFuelLabel();
				}
		} else{ //Not going default
			if (PriceUtils.doesPriceListContainFuelType(station.getPrices(), fuelPreference)) {
			
				fuelLabel = getGBApplication().getGlobalVars().getFuelName(fuelPreference) + getPriceTypeString();
			} else {
				fuelLabel = appSettings.getStationDetailsGenericFuelLabel();
			}
			
		}
		
		return fuelLabel;
	}
	
	private String getPriceTypeString() {
		String priceString = "";
		// Without a valid init payload there are no price-type filters to read, so no suffix is
		// added.
		if (!isInitPayloadValid()) {
			return priceString;
		}
		List<FeatureFilter> priceTypeFilters = getGBApplication().getGlobalVars().initResponse.getPayload()
			.getFilterGroups().getPriceTypes().getFilters();
		
		// The suffix is useful only when more than one price type exists both globally and at this
		// station.
		if (priceTypeFilters.size() <= 1 || station.getPriceTypes().size() <= 1) { //Don't add price type
			return priceString;
		}
		
		for (int i = 0; i < priceTypeFilters.size(); i++) {
			if (priceTypeFilters.get(i).getFeatureId() == priceTypePreference) {
				// The leading space separates the price type from the fuel name it is appended to.
				priceString += " " + priceTypeFilters.get(i).getDisplayName(); 
				break;
			}
		}
		
		return priceString;
	}
	
	private Spanned getPriceString(int priceType){
		// With no match (-1) the first price is shown; the fuel row exists only when showPrices
		// found a price, so the list is not empty here.
		if(priceType < 0)
			priceType = 0;
		
		return PriceUtils.getPriceString(station.getPrices().get(priceType), false);
	}
	
	private Spanned getDiscountText(int priceType){
		return PriceUtils.getDiscountString(station, priceType);
	}


	@Override
	public String getID() {
		return "StationScreen";
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		
		// Other preference keys pass through unchanged; before the list exists the new values are
		// only stored, and formList uses them later.
		if(fuelPreference != this.getFuelPreference() || priceTypePreference!=this.getPriceTypePreference() ){
			fuelPreference = this.getFuelPreference();
			priceTypePreference = this.getPriceTypePreference();
			if(listAdapter != null){
				// Rewrites the fuel row from the new preferences and then redraws the list.
				fuelPreferenceChanged();
				listAdapter.notifyDataSetChanged();
			}
		}
	}
	@Override
	protected String getScreenName() {
		return "Station Details";
	}
}
