package com.solbetor.finder.ui;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.Intents;
import com.solbetor.finder.R;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.controllers.ToastFactory;
import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.requests.CityNameRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.payloads.CityNamePayload;
import com.solbetor.finder.entities.queries.responses.wrappers.CityNameResponse;
import com.solbetor.finder.entities.stations.CityName;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.objects.SearchAutoCompleteHolder;
import com.solbetor.finder.queries.BaseQuery;
import com.solbetor.finder.queries.CityNameQuery;
import com.solbetor.finder.ui.lists.adapters.CityNameAdapter;
import com.solbetor.finder.utils.AddressUtils;
import com.solbetor.finder.utils.VerifyFields;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Autocomplete view for city, state and zip searches.
 *
 * The drop down combines saved past searches with city name suggestions
 * queried from the server once at least two characters are typed.
 */

public class SaferAutoCompleteTextView extends AutoCompleteTextView implements QueryCallback {
	private SearchAutoCompleteHolder holder;
	private EditText nextView;


	private List<CityName> cityNames;
	private CityNamePayload cityNamesPayload;
	private Handler mHandler;
	private String lastAutocomplete="";
	private String currentText="";
	private boolean dropDownShowing=false;

	private String clickedString=null;
	private int autoCompleteType = 1;

	//used for safer entry. On most devices will equal the current text.
	//on a slow connection type enough, make a selection, but results haven't showed up, and hit a button.
	//will instead use the previously selected option rather than some jumbles of text.
	private String selectedText = null;

	private boolean dismissOnSearch = false;

	//used in instances where background for the edittext is different than the default
	private int background = R.drawable.search_bar_edittext;

	//search views have special functionality, such as saved recents.
	//these views don't
	private boolean searchView = true;

	//keep track of whether this view has been touched yet or not - this affects what is shown in a drop down
	//the first time the drop down is touched
	private boolean hasBeenTouched;
	private String city;
	private String state;
	private String zip;
	private Context context;

	private SaferAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		onCreate(context);
	}

	private SaferAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		onCreate(context);
	}

	public SaferAutoCompleteTextView( boolean view, Context context,int back) {
		super(context);
		searchView=view;
		this.context = context;
		background = back;
		onCreate(context);
	}
	private SaferAutoCompleteTextView( boolean view, Context context) {
		super(context);
		searchView=view;
		this.context = context;
		onCreate(context);
	}

	public SaferAutoCompleteTextView(Context context) {
		this(true,context);
	}

	private void onCreate(Context context) {
		mHandler = new Handler();
		setBackgroundDrawable(getResources()
				.getDrawable(background));
		// Before any server results arrive the list holds only past searches, because null is
		// passed for the server list.
		cityNames = addPastSearchesToList(null);
		fillAdapter(context);
		// A threshold of 1, together with enoughToFilter always returning true, lets the drop down
		// open on a touch even when the text is empty.
		setThreshold(1);
		addListeners();
	}

	private void addListeners() {
		addTextChangedListener();
		addOnKeyListener();
		addOnItemSelectedListener();
		addOnItemClickListener();
	}

	private void addTextChangedListener() {
		addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				GBApplication app=GBApplication.getInstance();
				currentText=s.toString().trim();
				if(currentText.equals("")) {
					cityNames=null;
				} else {
					// Suggestions are only queried for text of at least two characters with no
					// digits, since digits point to a zip or postal code. A new query is sent only
					// when the first two characters change (ignoring case) or the global dirty
					// flag is set, so "Bo" then "Bos" sends a single request keyed on "Bo".
					if(!Pattern.matches(".*\\p{Digit}.*", s)&&s.length()>=2)
						if(app.getGlobalVars().searchIsDirty||!s.subSequence(0,2).toString().equalsIgnoreCase(lastAutocomplete)){
							lastAutocomplete = s.subSequence(0,2).toString();
							app.getGlobalVars().searchIsDirty=false;
							// The query key is the first two characters of the current text, and
							// server results are then filtered locally against the full text in
							// fillAdapter.
							startAutocomplete(getText().toString().substring(0,2));
						}
				}
				// The adapter is refilled through the handler instead of inline, so the rebuild
				// runs after this text change has finished being applied.
				postFillAdapter();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) { }
		});
	}


	/**
	 * Handle a keypress on the view
	 */
	private void addOnKeyListener() {
		setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View arg0, int keyCode, KeyEvent event) {
				boolean handled = true;
				if (keyCode == KeyEvent.KEYCODE_ENTER&& event.getAction() == KeyEvent.ACTION_UP) {

					//check to see if it's search view. search views do different stuff.
					if (searchView) {
						if (!VerifyFields.isNull(getText().toString())) {

							//safer entry on slow connection
							if (null != selectedText && !isDismissOnSearch()) {
								// On enter, a highlighted suggestion replaces the typed text, so a
								// half-typed entry on a slow connection searches the chosen place.
								// It is skipped when dismissOnSearch is set.
								setText(selectedText);
								selectedText = null;
							}
							startSearch();
						}

						//not search views simply have their next view requested
					} else {
						if (null != getNextView()) {
							getNextView().requestFocus();
						} else {
							// Returning false lets the default enter handling run, which dismisses
							// the keyboard.
							handled = false; //important, return false here so keyboard dismisses
						}
					}
				} else { //return false so key presses register normally
					handled = false;
				}
				return handled;
			}
		});
	}


	/**
	 * Watch the autocomplete results to see if one of them are selected
	 */

	private void addOnItemSelectedListener() {
		setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> adapter, View view, int pos, long id) {
				if (view != null) {
					TextView textView = (TextView) view.findViewById(R.id.search_city);
					if (textView != null && textView.getText() != null) {
						getCityState(textView.getText().toString());
						// getCityState sets city and state to "" rather than null, so length
						// checks are safe. For a zip, selectedText becomes the zip.
						if (city.length() > 0)
							selectedText = city + ", " + state;
						else
							selectedText = state.length() > 0 ? state : zip;
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				selectedText = null;
			}
		});
	}

	/**
	 * Watch the autocomplete results to see if one of them are clicked
	 */
	private void addOnItemClickListener() {

		setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{ 	if (view != null) {
				TextView textView = (TextView) view.findViewById(R.id.search_city);
				if (textView != null && textView.getText() != null) {
					String text = textView.getText()
							.toString();
					getCityState(text);
					if (city.length() > 0 && state.length() > 0) {
						setText(city + ", " + state);
					} else if (city.length() > 0 && state.length() < 1) {
						setText(city);
					} else if (state.length() > 0) {
						setText(state);
					} else if (zip.length() > 0) {
						setText(zip);
					}
					if(searchView) {
						startSearchCityZip(text);
					}
					// The clicked text is remembered so fillAdapter keeps the drop down closed
					// until the text differs from it, ignoring case.
					clickedString=getText().toString();
					dismissDropDown();
					if (null != nextView && nextView.isShown()) {
						getNextView().requestFocus();
						//get it so when they start searching (after the next view's dismiss on search parameter is used) they
						//will have the list be shown if they hit the next edit text
						((SaferAutoCompleteTextView)getNextView()).touch();
					} else {
						setSelection(getText().length());
					}
				}
			}
			}
		});
	}

	/**
	 * Safety check for whenever the drop down of autocomplete results is needed
	 */
	private void postFillAdapter() {
		mHandler.post(new Runnable()
		{
			@Override
			public void run() {
				fillAdapter(getContext());
			}
		});
	}

	/**
	 * Always allow filtering, whatever the length of the current text.
	 */
	@Override
	public boolean enoughToFilter() {
		return true;
	}

	private void fillAdapter(Context context){
		// An untouched view gets an empty adapter first so nothing shows. The filtered adapter set
		// below replaces it anyway, but the drop down stays dismissed until hasBeenTouched is
		// true.
		if (!hasBeenTouched) {//if the view has not been touched by the user then don't show anything in the drop down
			List<CityName> filteredSearchList = new ArrayList<CityName>();
			CityNameAdapter aa = new CityNameAdapter(context,R.layout.searchitem,filteredSearchList);
			aa.setNotifyOnChange(true);
			setAdapter(aa);
		}
		List<CityName> fullCityNameList;
		// Server suggestions are merged only once two or more characters are typed, matching the
		// two-character query key. Shorter text shows past searches alone.
		if(getText().length()>1){
			fullCityNameList = addPastSearchesToList(cityNames);
		} else {
			fullCityNameList = addPastSearchesToList(null);
		}
		List<CityName> filteredCityNames=new ArrayList<CityName>();

		for (CityName cityName:fullCityNameList)
		{
			boolean isState=false;
			String compareString = cityName.toString();
			if(VerifyFields.isNull(cityName.getCity())&&!VerifyFields.isNull(cityName.getState())){
				isState = true;
			}
			if (currentText!=null && isCurrentStringASubsetOfSavedString(isState, compareString))
				filteredCityNames.add(cityName);
		}
		CityNameAdapter aa = new CityNameAdapter(context,R.layout.searchitem,filteredCityNames);
		aa.setNotifyOnChange(true);
		setAdapter(aa);

		// The drop down is shown only when there are matches, the user has touched the view, the
		// text is not the just-clicked entry, and the view is visible. showDropDown can throw if
		// the window is not ready, so the call is wrapped.
		if (filteredCityNames.size() != 0 && hasBeenTouched && !getText().toString().equalsIgnoreCase(clickedString) && getVisibility() == View.VISIBLE) {
			try {
				setDropDownShowing(true);
				showDropDown();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			dismissDropDown();
			setDropDownShowing(false);
		}
	}

	public void setTextNoDropdown(CharSequence text) {
		// Clearing hasBeenTouched before setText keeps the text-change refill from opening the
		// drop down.
		hasBeenTouched = false;
		setText(text);
	}

	private boolean isCurrentStringASubsetOfSavedString(boolean isState, String compareString) {
		boolean isSubset = false;
		//if saved string is not at least from 0 to searchString.size then it can't contain the search string
		if (currentText != null && compareString != null && currentText.length() <= compareString.length()) {
			// A two-character search never matches a state-only entry, so "Ma" does not list a
			// bare state but still lists cities that start with "Ma".
			if (currentText.length() != 2 || !isState) {
				// This is a case-insensitive prefix match: "bos" matches "Boston, MA" because the
				// first 3 characters lowercased are equal.
				String shortened = compareString.substring(0,currentText.length());
				String formattedCompareSection = shortened.toLowerCase();
				String formattedSearchString = currentText.toLowerCase();
				isSubset = formattedSearchString.equals(formattedCompareSection);
			}
		}

		return isSubset;
	}

	/**
	 * Start the network query for autocomplete suggestions.
	 */
	private void startAutocomplete(String query) {
		CityNameRequest request = new CityNameRequest(query, getAutoCompleteType());
		CityNameQuery cityNameQuery = new CityNameQuery(getContext(), this, request);
		cityNameQuery.start();
	}

	/**
	 * Starts a search request for city and zip
	 */

	private void startSearchCityZip(final String clean) {
		(new Thread()
		{
			@Override
			public void run()
			{
				Intents intents = new Intents(getContext());
				// This runs on a worker thread but reads the view's text and fields. city, state
				// and zip must already be set by search or getCityState before the thread starts.
				intents.startCityZip(city, state, zip, getText().toString());
				getHolder().searchStarted();
			}
		}).start();

	}


	@Override
	public void dismissDropDown() {
		try {
			// The framework call can throw NullPointerException when no popup exists, and that
			// exception is swallowed.
			super.dismissDropDown();
		} catch (NullPointerException e) {
			//pointless ones, still catching it
		}
	}

	/**
	 * In the event of a touch on this view the autocomplete drop down is to be shown.
	 *
	 * In special instances like a searchview it is also necessary to handle the recent search list
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		hasBeenTouched=true;
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			List<CityName> searchList = null;
			if (cityNamesPayload != null) {
				searchList = cityNamesPayload.getCityNames();
			}
			// On touch, server results from the last payload are restored (or null), so past
			// searches always come back even after the text was cleared.
			cityNames = searchList;
			postFillAdapter();
			showDropDown();
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void performFiltering(CharSequence arg0, int arg1) {
		//setting this to do nothing so the enter key doesn't change the dropdown
	}

	/**
	 * Actually setup parameters and start a search based on what is entered in this field.
	 * @return false if the field is empty
	 */
	public boolean startSearch() {
		boolean shouldStart = true;
		String clean = getText().toString();
		if (VerifyFields.isNull(clean))
		{
			shouldStart = false;
		} else {
			search(clean);
			startSearchCityZip(clean);
		}
		return shouldStart;

	}

	private void search(String clean) {
		try
		{
			if (AddressUtils.isAZipOrPostalCode(clean)) {
				zip = clean;
				state = "";
				city = "";
			} else {
				if (AddressUtils.isCityState(clean)) {
					CityName cityName = AddressUtils.getCityState(clean);
					city = cityName.getCity();
					state = cityName.getState();
					zip = "";
				} else if (AddressUtils.isState(clean)) {
					state = clean;
					city = "";
					zip = "";
				} else {
					// When the text is not a zip, a city and state, or a state, the first drop
					// down item wins over raw text.
					if(getAdapter() != null && !getAdapter().isEmpty()){
						//the first suggestion is the default option for safer entry.
						CityName favoriteDefault = (CityName) getAdapter().getItem(0);
						city = favoriteDefault.getCity();
						state = favoriteDefault.getState();
						zip = "";
					} else {
						city = clean;
						state = "";
						zip = "";
					}
				}
			}
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	private void getCityState(String text) {
		if (AddressUtils.isAZipOrPostalCode(text)) {
			zip = text;
			city = "";
			state = "";
		} else if (AddressUtils.isHighway(text)) {
			city = text;
			state = "";
			zip = "";
		} else if (AddressUtils.isCityState(text)) {
			CityName cityName = AddressUtils.getCityState(text);
			city = cityName.getCity();
			state = cityName.getState();
			zip = "";
		} else if (AddressUtils.isState(text)) {
			state = text;
			city = "";
			zip = "";
		} else {
			city = text;
			state = "";
			zip = "";

		}
	}

	/**
	 * Moves the cursor to the end of the text when the view gains focus.
	 */
	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect)
	{
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		if (focused) {
			setSelection(getText().length());
		}
	}

	public int getAutoCompleteType()
	{
		return autoCompleteType;
	}

	public void setAutoCompleteType(int autoCompleteType)
	{
		this.autoCompleteType = autoCompleteType;
	}

	public SearchAutoCompleteHolder getHolder() {
		return holder;
	}

	public void setHolder(SearchAutoCompleteHolder holder) {
		this.holder = holder;
	}

	public EditText getNextView() {
		return nextView;
	}

	public void setNextView(EditText nextView) {
		this.nextView = nextView;
	}


	public boolean isDropDownShowing() {
		return dropDownShowing;
	}

	public void setDropDownShowing(boolean dropDownShowing) {
		this.dropDownShowing = dropDownShowing;
	}

	public boolean isDismissOnSearch() {
		return dismissOnSearch;
	}

	public void setDismissOnSearch(boolean dismissOnSearch) {
		this.dismissOnSearch = dismissOnSearch;
	}

	///////////////////////////////////////////////////////////
	//Implementing the query callback                        //
	///////////////////////////////////////////////////////////
	@Override
	public void querySuccess(int callbackCode,BaseResponse<? extends BasePayload> values) {
		// 22 is the callback code that CityNameQuery responses arrive with. An empty or null
		// result list leaves the current suggestions unchanged.
		if (callbackCode == 22) {
			BaseResponse<? extends BasePayload> temp = values;
			CityNameResponse cityNameResponse = (CityNameResponse) temp;
			if (!VerifyFields.isNull(cityNameResponse.getMessage())) {
				// This uses the constructor-stored context, which stays null when the
				// one-argument-context path is not taken through the boolean constructors.
				ToastFactory.showMessage(context, cityNameResponse.getMessage(), Toast.LENGTH_LONG);
			}
			if (cityNameResponse.getPayload() != null) {
				cityNamesPayload = cityNameResponse.getPayload();
				if (cityNamesPayload.getCityNames() != null && cityNamesPayload.getCityNames().size() > 0) {
					cityNames = cityNamesPayload.getCityNames();
					fillAdapter(getContext());
				}
			}
		}
	}

	@Override
	public void queryError(int callbackCode,BaseResponse<? extends BasePayload> response) { }

	@Override
	public void queryInvalidRequestSigningHash(int callbackCode, BaseResponse<? extends BasePayload> response, BaseQuery<? extends BasePayload,? extends BaseRequest> baseQuery) { }
	///////////////////////////////////////////////////////////
	//End query callback Methods                             //
	///////////////////////////////////////////////////////////

	public List<CityName> addPastSearchesToList(List<CityName> cityNames) {
		ArrayList<String> currentSearchAsStringsList = convertCityNameEntryListToStringsList(cityNames);
		ArrayList<CityName> pastSearchCityNames = getPastEntriesList(currentSearchAsStringsList);
		ArrayList<CityName> newList = new ArrayList<CityName>();
		// Past searches are listed before server suggestions, and each source is gated by its own
		// app setting.
		if (GBApplication.getInstance().getAppSettings().getPastSearchesAllowed()) {
			newList.addAll(pastSearchCityNames);
		}
		if (null != cityNames && GBApplication.getInstance().getAppSettings().getAutocompleteAllowed()) {
			newList.addAll(cityNames);
		}
		return newList;
	}

	private ArrayList<CityName> getPastEntriesList(ArrayList<String> currentSearchAsStringsList) {
		GBPreferenceManager manager = new GBPreferenceManager(getContext());
		ArrayList<String> pastSearchList = manager.getSavedSearches();
		ArrayList<CityName> newList = new ArrayList<CityName>();
		ArrayList<String> newListAsStrings = new ArrayList<String>();
		for (int i = 0; i < pastSearchList.size(); i++) {
			CityName temp = new CityName();
			temp.setSavedSearch(pastSearchList.get(i));
			// A station count of -1 marks the entry as a saved search rather than a server result.
			temp.setStationCount(-1);
			String cityNameAsString = temp.toString();
			//contains prevents duplicates from showing up in the list
			if (!(VerifyFields.isNull(cityNameAsString))&& !(currentSearchAsStringsList.contains(cityNameAsString))&& !(newListAsStrings.contains(cityNameAsString))) {
					newList.add(temp);
					newListAsStrings.add(cityNameAsString);
			}
		}
		return newList;
	}

	private ArrayList<String> convertCityNameEntryListToStringsList(List<CityName> cityNames) {
		ArrayList<String> List = new ArrayList<String>();
		if (null != cityNames) {
			for (int i = 0; i < cityNames.size(); i++) {
				List.add(cityNames.get(i).toString());
			}
		}
		return List;
	}

	public String getHintString() {
		CharSequence hint = getHint();
		return null == hint ? null : hint.toString();
	}

	public void touch() {
		hasBeenTouched = true;
	}
}
