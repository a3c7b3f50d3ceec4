/*
 * Builds and drives the settings screen: an expandable list of categories whose rows are
 * SettingsModel objects, each tagged with a numeric id and with this controller as its click
 * listener. The constructor creates the list view, fills a SettingsAdapter from the
 * create*Category methods (fewer categories when the extras ask for search settings only), and
 * keeps every group expanded. A click on an enabled row goes through onClick to openSection, which
 * switches on that numeric id to toggle a preference, open another screen, or show a single-choice
 * list dialog. List dialogs read the current value from GBPreferenceManager, check the matching
 * row, and write the chosen value back in handleListClick; a language change goes through a
 * confirmation dialog that finishes the activity for a restart.
 */
package com.solbetor.finder.controllers;

import BradeVik.StyledExpandableListView;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.Intents;
import com.solbetor.finder.R;
import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.application.GlobalVars;
import com.solbetor.finder.entities.filters.FeatureFilter;
import com.solbetor.finder.entities.filters.FilterGroup;
import com.solbetor.finder.entities.queries.responses.payloads.InitPayload;
import com.solbetor.finder.entities.styledviewdata.ExternalLanguagesObject;
import com.solbetor.finder.entities.styledviewdata.SupportedLanguage;
import com.solbetor.finder.entities.unsorted.Brand;
import com.solbetor.finder.objects.models.CheckBoxAdapter;
import com.solbetor.finder.objects.models.settings.SettingsArrayList;
import com.solbetor.finder.objects.models.settings.SettingsCategoryModel;
import com.solbetor.finder.objects.models.settings.SettingsModel;
import com.solbetor.finder.screens.settings.BirthdateScreen;
import com.solbetor.finder.screens.settings.SettingsScreen;
import com.solbetor.finder.ui.dialogs.CustomDialog;
import com.solbetor.finder.ui.dialogs.SafeDialog;
import com.solbetor.finder.ui.dialogs.SafeDialogListener;
import com.solbetor.finder.ui.lists.adapters.SettingsAdapter;
import com.solbetor.finder.ui.lists.views.SettingsView;
import com.solbetor.finder.utils.GasNetworkUtils;
import com.solbetor.finder.utils.LanguageUtils;
import com.solbetor.finder.utils.VerifyFields;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SettingsController implements View.OnClickListener
{
	private static final boolean NOT_CHECKABLE = false;
	private static final boolean IS_CHECKABLE = true;
	
	/**
	 * Launch extras; null makes populateSettings finish the activity, and the "SearchSettings"
	 * flag limits which categories are built.
	 */
	private final Bundle extras;
	private final SettingsScreen activity;
	private final StyledExpandableListView listView;
	/**
	 * Backing store for every setting read or written here, including the list-dialog values saved
	 * under their preference-name keys.
	 */
	private final GBPreferenceManager prefs;
	/**
	 * Application-wide strings and language data, used by the language switch and its confirmation
	 * dialog.
	 */
	private AppSettings appSettings;
	
	/**
	 * Stays null when the extras are null, because populateSettings only creates it in its else
	 * branch.
	 */
	private SettingsAdapter adapter;
	/**
	 * Shared flags set when a language change restarts the app.
	 */
	private GlobalVars globalVars;
	private GBApplication application;
	private Intents intents;
	
	/*--------------------------------------------------------------------------------
	| Constructor
	--------------------------------------------------------------------------------*/
	public SettingsController(SettingsScreen activity, Bundle extras)
	{
		this.activity = activity;
		this.extras = extras;
		prefs = new GBPreferenceManager(activity);
		application = GBApplication.getInstance();
		appSettings = application.getAppSettings();
		globalVars = application.getGlobalVars();
		intents = new Intents(activity);
		// Created before populateSettings, and the adapter is attached only after every category
		// has been added.
		listView = new StyledExpandableListView("SettingsBackground", activity);	
	
		populateSettings();
		listView.setAdapter(adapter);
		// Must run after setAdapter so the collapse listener and hidden group indicator apply to
		// the filled list.
		adjustListViewForSettings();
	}

	/*--------------------------------------------------------------------------------
	| getSettingsView
	| --
	| Returns the ExpandableListView which represents settings.
	--------------------------------------------------------------------------------*/
	public StyledExpandableListView getSettingsView()
	{
		return listView;
	}

	/*--------------------------------------------------------------------------------
	| getSettingsAdapter
	| --
	| Returns the adapter used to control the settings
	|
	| The settings adapter in use.
	--------------------------------------------------------------------------------*/
	public SettingsAdapter getSettingsAdapter()
	{

		return adapter;
	}


	/**
	 * Handles a row click in three steps: run the row's action by view id, flip the row's
	 * checkmark, then report the view to analytics under "Interaction". Disabled rows are ignored,
	 * so the vibrate row does nothing while push notifications are off.
	 */
	@Override
	public void onClick(View v)
	{
		if(v instanceof SettingsView && ((SettingsView)v).settingsModel.isEnabled())
		{
			// The view id is the one given by setId in the matching create*Setting method, for
			// example 7 for fuel type or 14 for language.
			openSection(v.getId());
			toggleCheckmark((SettingsView)v);
			processAnalyticsOnView(v);
		}	
	}
	
	/**
	 * Maps each row id to its action; an id outside 1 to 14 falls through the switch and does
	 * nothing. The ids must match the setId calls in the create*Setting methods.
	 */
	private void openSection(int id)
	{
		switch(id)
		{
			case 1:
				openAbout();
				break;
			case 2:
				openSocialNetworks();
				break;
			case 3:
				openDrivingMode();
				break;
			case 4:
				// The push preference flips first, so updateSettingsEnabled reads the new value
				// when it enables or disables the vibrate row.
				changePushNotificationStatus();
				updateSettingsEnabled();
				break;
			case 5:
				changeVibrateStatus();
				break;
			case 6:
				changeGPSStatus();
				break;
			case 7:
				openFuelTypesDialog();
				break;
			case 8:
				openBrandsDialog();
				break;
			case 9:
				openAmenities();
				break;
			case 10:
				openDistanceDialog();
				break;
			case 11:
				openBirthdate();
				break;
			case 12:
				clearSearchHistory();
				break;
			case 13:
				openPriceTypesDialog();
				break;
			case 14:
				openLanguageDialog();
				break;
		}
	}
	
	private void toggleCheckmark(SettingsView settingView)
	{
		settingView.toggleChecked();
	}
	
	/**
	 * 
	 * 
	 * Individual Settings Start Here
	 * 
	 * 
	 */
	
	private void openAbout()
	{
		intents.startAbout(activity);
	}
	
	private void openBirthdate()
	{
		Intent birthdateIntents = new Intent(activity, BirthdateScreen.class);
		// Tells BirthdateScreen it is opened from settings; the activity result comes back with
		// request code 1.
		birthdateIntents.putExtra("is_init", false);
		activity.startActivityForResult(birthdateIntents, 1);		
	}
	
	private void openDistanceDialog()
	{
		List<String> itemNames = new ArrayList<String>();
		List<String> itemValues = new ArrayList<String>();
		
		// Reads AppSettings through the singleton again; this local shadows the field of the same
		// name.
		AppSettings appSettings = GBApplication.getInstance().getAppSettings();
		
		itemNames.add(appSettings.getAutomaticDistanceUnit());
		itemNames.add(appSettings.getKilometers());
		itemNames.add(appSettings.getMiles());
		
		// Each value sits at the same index as its label in itemNames: "-1" for automatic, "0" for
		// kilometers and "1" for miles. With a stored 0, the kilometers row is checked.
		itemValues.add("-1");
		itemValues.add("0");
		itemValues.add("1");
		
		showListDialog(itemNames, itemValues, "distance", "-1", appSettings.getDistanceUnitTitle());
	}
	
	private void openAmenities()
	{
		intents.startAmenities(activity, -1);
	}
	
	private void openBrandsDialog()
	{
		// Needs a loaded init response; the createSearchPreferencesCategory checks only decide
		// whether this row exists.
		List<Brand> brands = ((InitPayload) activity.getGBApplication().getGlobalVars().initResponse.getPayload()).getBrands();
		List<String> brandNames = new ArrayList<String>();
		List<String> brandIds = new ArrayList<String>();
		
		for (int i = 0, size = brands.size(); i < size; i++)
		{
			Brand currentBrand = brands.get(i);
			
			brandNames.add(currentBrand.getDisplayName());
			// Concatenating with an empty string turns the numeric brand id into the string stored
			// under "current_brand".
			brandIds.add("" + currentBrand.getBrandId());
		}
		
		showListDialog(brandNames, brandIds, "current_brand", "0", activity.getGBApplication().getAppSettings().getChooseABrand());
	}

	private void openFuelTypesDialog()
	{
		// Shows one row per fuel filter from the init payload; the row only appears when there are
		// at least two filters.
		List<FeatureFilter> fuelFilters = activity.getGBApplication().getGlobalVars().initResponse.getPayload().getFilterGroups().getFuelTypes().getFilters();
		List<String> itemNames = new ArrayList<String>();
		List<String> itemValues = new ArrayList<String>();
		
		for (int i = 0, size = fuelFilters.size(); i < size; i++)
		{
			FeatureFilter currentFilter = fuelFilters.get(i);
			
			itemNames.add(currentFilter.getDisplayName());
			itemValues.add("" + currentFilter.getFeatureId());
		}
		
		// Saved under "fuel_preference_integer", and "0" is the fallback when nothing is stored.
		showListDialog(itemNames, itemValues, "fuel_preference_integer", "0", activity.getGBApplication().getAppSettings().getChooseAFuel());
	}
	
	private void openLanguageDialog()
	{
		List<SupportedLanguage> languageFilters = activity.getGBApplication().getAppSettings().getLanguages().getSupportedLanguages();
		List<String> itemNames = new ArrayList<String>();
		List<String> itemValues = new ArrayList<String>();
		
		final int size = languageFilters.size();
		
		// The default-language entry is always at index 0, so language i of the supported list
		// lands at dialog position i + 1; getLanguageChosen relies on that offset.
		itemNames.add(activity.getGBApplication().getAppSettings().getUseDefautLanguageTitle());
		itemValues.add("Default");
		
		for(int i = 0; i < size; i++)
		{
			SupportedLanguage currentLanguage = languageFilters.get(i);
			
			itemNames.add(currentLanguage.getLanguageCodeDisplayName());
			itemValues.add(currentLanguage.getLanguageCode());
		}

		// "Default" is not numeric, so getStoredValue falls back to the string preference for this
		// key.
		showListDialog(itemNames, itemValues, "language_preference", "Default", activity.getGBApplication().getAppSettings().getChooseALanguage());
	}

	private void openPriceTypesDialog()
	{
		List<FeatureFilter> priceTypeFilters = activity.getGBApplication().getGlobalVars().initResponse.getPayload().getFilterGroups().getPriceTypes().getFilters();
		List<String> itemNames = new ArrayList<String>();
		List<String> itemValues = new ArrayList<String>();
		
		for (int i = 0, size = priceTypeFilters.size(); i < size; i++)
		{
			FeatureFilter currentFilter = priceTypeFilters.get(i);
			
			itemNames.add(currentFilter.getDisplayName());
			itemValues.add("" + currentFilter.getFeatureId());
		}
		
		// Price types are stored under "fuel_preference", with "1" as the fallback, not under the
		// fuel-type key.
		showListDialog(itemNames, itemValues, "fuel_preference", "1", activity.getGBApplication().getAppSettings().getChooseAPayment());
	}
	
	private void openDrivingMode()
	{
		intents.startMode(false, activity);
	}
	
	private void openSocialNetworks()
	{
		intents.startSocialSettings(activity);
	}
	
	private void processAnalyticsOnView(View v)
	{
		activity.getGBApplication().getAnalytics().processOnView(v, "Interaction");
	}
	
	/**
	 * Looks up the row whose view id is 5, the id of the vibrate model, and enables it only while
	 * push registration is on; a null result, such as when that row is not in the list, is
	 * skipped.
	 */
	private void updateSettingsEnabled()
	{
		SettingsView vibrate = (SettingsView)listView.findViewById(5);
		
		if(vibrate != null)
		{
			vibrate.setEnabled(prefs.getPushRegistry());
		}
	}
	/*--------------------------------------------------------------------------------
	| showListDialog
	| --
	| Pops a dialog with a listView of options. This listView is provided by passing lists
	| into this method.
	--------------------------------------------------------------------------------*/
	private void showListDialog(List<String> itemNames, List<String> itemValues, String preferenceName, String defaultValue, String title)
	{
		// Builds the dialog around the inflated dialog_list layout, fills and wires the list, and
		// only then shows it.
		CustomDialog.Builder dialogBuilder = new CustomDialog.Builder(activity);
		View layout = ((LayoutInflater)activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_list, null);
		dialogBuilder.setTitle(title);
		dialogBuilder.setContentView(layout);
		SafeDialog dialog = dialogBuilder.create("");

		setListDialog((ListView)layout.findViewById(R.id.dialog_list), itemNames, itemValues, preferenceName, defaultValue, dialog);

		//Remove the margins around the dialog content.
		((LinearLayout.LayoutParams)dialog.findViewById(R.id.dialog_content).getLayoutParams()).setMargins(0, 0, 0, 0);
		
		dialog.show();
	}
	
	/**
	 * Fills the dialog list with a CheckBoxAdapter, checks the row whose value matches the stored
	 * one, and on a click dismisses the dialog before saving. itemValues and itemNames must be
	 * parallel, because the clicked position indexes itemValues.
	 */
	private void setListDialog(ListView dialogList, List<String> itemNames, final List<String> itemValues, final String preferenceName, final String defaultValue, final SafeDialog dialog)
	{
		String storedValue = getStoredValue(preferenceName, defaultValue);
		CheckBoxAdapter arrayAdapter = new CheckBoxAdapter(activity, R.layout.custom_spinner_dropdown_item, itemNames, itemValues, storedValue);

		dialogList.setAdapter(arrayAdapter);
		dialogList.setItemChecked(getItemCheckedIndex(itemValues, storedValue), true);
		
		dialogList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> a, View v, int position, long id)
			{
				dismissDialog(dialog);
				
				// A language pick may need a restart, so it goes through the confirmation path;
				// any other list saves the value directly.
				if(preferenceName.equals("language_preference"))
				{
					switchApplicationLanguage(preferenceName, itemValues, position);
				}
				else
				{
					handleListClick(preferenceName, itemValues.get(position));
				}
			}
		});
	}
	
	/**
	 * Returns the index of the first value equal to the stored one, or 0 when none matches, so an
	 * unknown stored value checks the first row. With values "-1","0","1" and a stored "1", it
	 * returns 2.
	 */
	private int getItemCheckedIndex(List<String> itemValues, String storedValue)
	{
		for(int i = 0; i < itemValues.size(); i++)
		{
			if(itemValues.get(i).equals(storedValue))
			{
				return i;
			}
		}
		
		return 0;
	}
	
	/**
	 * Tries an integer read first, passing the parsed default; if parsing or the read throws, it
	 * reads the string and replaces a null value with the default. For "distance" with default
	 * "-1" and a stored 1, the result is "1"; for "language_preference" with default "Default",
	 * parseInt throws, so the string path runs.
	 */
	private String getStoredValue(String preferenceName, String defaultValue)
	{
		String value = "";
		
		try
		{
			value = "" + prefs.getInteger(preferenceName, Integer.parseInt(defaultValue));
		}
		catch(Exception ex)
		{
			value = prefs.getString(preferenceName);
		
			if(VerifyFields.isNull(value))
			{
				value = defaultValue;
			}
		}

		return value;
	}
	
	/**
	 * Tells the screen a setting changed, flags the search for a rerun, stores the value as a
	 * string under its key, and sets result code 5 for whoever started this activity.
	 */
	private void handleListClick(String preferenceName, String value)
	{
		// Calls the screen's own onActivityResult directly, with SETTINGS_CHANGED as the result
		// code, so it reacts without a real activity result.
		activity.onActivityResult(Activity.RESULT_OK, SettingsScreen.SETTINGS_CHANGED, null);
		activity.getGBApplication().getGlobalVars().searchIsDirty = true;
		prefs.setString(preferenceName, value);
		activity.setResult(5);
	}	

	/**
	 * 
	 * 
	 * Category Item Creation Start Here
	 * 
	 * 
	 */
	
	public Pair<SettingsCategoryModel, SettingsArrayList> createSearchPreferencesCategory()
	{
		SettingsCategoryModel searchPreferences = new SettingsCategoryModel();
		SettingsArrayList searchPreferencesList = new SettingsArrayList();
		
		searchPreferences.setTitle("Search Preferences");
		searchPreferences.setStyleId("SettingsSearchprefscategory");
		
		// Without an init response only the distance-unit row is added, because the other rows
		// take their choices from the payload.
		if(activity.getGBApplication().getGlobalVars().initResponse != null)
		{
			InitPayload payload = activity.getGBApplication().getGlobalVars().initResponse.getPayload();
					
			// A row is only worth showing when there are at least two choices, so one fuel filter
			// hides the fuel-type row.
			if(payload.getFilterGroups().getFuelTypes() != null && 
					payload.getFilterGroups().getFuelTypes().getFilters() != null &&
					payload.getFilterGroups().getFuelTypes().getFilters().size() > 1)
			{
				searchPreferencesList.add(createFuelTypeSetting());
			}
		
			if(payload.getFilterGroups().getPriceTypes() != null && 
					payload.getFilterGroups().getPriceTypes().getFilters() != null &&
					payload.getFilterGroups().getPriceTypes().getFilters().size() >1)
			{
				searchPreferencesList.add(createPriceTypeSetting());
			}
			
			// GasNetworkUtils decides whether the brands give more than one filterable choice.
			if(GasNetworkUtils.hasMultipleFilterableBrands(payload.getBrands()))
			{
				searchPreferencesList.add(createBrandTypeSetting());
			}
			
			if(payload.getFilterGroups().getAmenities() != null &&  doAnyAmenitySearchFilterGroupsContainFilters(payload.getFilterGroups().getAmenities()))
			{
				searchPreferencesList.add(createAmenitiesSetting());
			}

			if(payload.getModes() != null && payload.getModes().size() > 1)
			{
				searchPreferencesList.add(createDrivingModeSetting());
			}
		}
		
		// Always added, so this category is never empty and addCategory always keeps it.
		searchPreferencesList.add(createDistanceUnitSetting());

		return new Pair<SettingsCategoryModel, SettingsArrayList>(searchPreferences, searchPreferencesList);
	}
	
	/**
	 * Returns true at the first amenity group that has at least one filter; a null list, an empty
	 * list, or groups whose filter lists are all null or empty give false.
	 */
	private boolean doAnyAmenitySearchFilterGroupsContainFilters(List<FilterGroup> amenitySearchFilters)
	{
		if (amenitySearchFilters != null)
		{
			for (int i = 0; i < amenitySearchFilters.size(); i++)
			{
				if (amenitySearchFilters.get(i).getFilters() != null && amenitySearchFilters.get(i).getFilters().size() > 0)
				{
					return true;
				}
			}
			return false;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Row id 7 routes clicks to openFuelTypesDialog. Each row factory sets its title, style id,
	 * listener and id before setStringsFromStyle.
	 */
	private SettingsModel createFuelTypeSetting()
	{
		SettingsModel fuelType = new SettingsModel(NOT_CHECKABLE);
		
		fuelType.setTitle("Fuel Type_Unstyled");
		fuelType.setStyleId("SettingsFueltype");
		fuelType.setClickListener(this);
		fuelType.setId(7);
		fuelType.setStringsFromStyle();
		
		return fuelType;
	}
	
	private SettingsModel createPriceTypeSetting()
	{
		SettingsModel priceType = new SettingsModel(NOT_CHECKABLE);
		
		priceType.setTitle("Payment Type_Unstyled");
		priceType.setStyleId("SettingsPriceType");
		priceType.setClickListener(this);
		priceType.setId(13);
		priceType.setStringsFromStyle();
		
		return priceType;
	}
	
	/**
	 * Builds the brand row, id 8, which opens openBrandsDialog; the local name is a leftover from
	 * the fuel-type factory.
	 */
	private SettingsModel createBrandTypeSetting()
	{
		SettingsModel fuelType = new SettingsModel(NOT_CHECKABLE);
		
		fuelType.setTitle("Brand_Unstyled");
		fuelType.setStyleId("SettingsBrand");
		fuelType.setClickListener(this);
		fuelType.setId(8);
		fuelType.setStringsFromStyle();
		
		return fuelType;
	}
	
	private SettingsModel createAmenitiesSetting()
	{
		SettingsModel amenities = new SettingsModel(NOT_CHECKABLE);
		
		amenities.setTitle("Amenities_Unstyled");
		amenities.setStyleId("SettingsAmenities");
		amenities.setClickListener(this);
		amenities.setId(9);
		amenities.setStringsFromStyle();
		
		return amenities;
	}
	
	private SettingsModel createDistanceUnitSetting()
	{
		SettingsModel distanceUnit = new SettingsModel(NOT_CHECKABLE);
		
		distanceUnit.setTitle("Distance Unit_Unstyled");
		distanceUnit.setStyleId("SettingsDistanceunit");
		distanceUnit.setClickListener(this);
		distanceUnit.setId(10);
		distanceUnit.setStringsFromStyle();
		
		return distanceUnit;
	}
	
	private SettingsModel createDrivingModeSetting()
	{
		SettingsModel drivingMode = new SettingsModel(NOT_CHECKABLE);
		
		drivingMode.setTitle("Driving Mode_Unstyled");
		drivingMode.setStyleId("SettingsDrivingmode");
		drivingMode.setClickListener(this);
		drivingMode.setId(3);
		drivingMode.setStringsFromStyle();
		
		return drivingMode;
	}
	
	/**
	 * Id 14 sends clicks to openLanguageDialog; the row is only added when more than one language
	 * is supported.
	 */
	private SettingsModel createLanguagesSetting()
	{
		SettingsModel languageMode = new SettingsModel(NOT_CHECKABLE);
		
		languageMode.setTitle("Language Mode_Unstyled");
		languageMode.setStyleId("SettingsLanguagemode");
		languageMode.setClickListener(this);
		languageMode.setId(14);
		languageMode.setStringsFromStyle();
		
		return languageMode;
	}
	
	public Pair<SettingsCategoryModel, SettingsArrayList> createBirthDateCategory()
	{
		SettingsCategoryModel birthDate = new SettingsCategoryModel();
		SettingsArrayList birthDateList = new SettingsArrayList();
		
		birthDate.setTitle("Birth Date_Unstyled");
		birthDate.setStyleId("SettingsBirthdatecategory");
		birthDate.setStringsFromStyle();
		
		// When the birth date is hidden the list stays empty, and addCategory then leaves out the
		// whole category.
		if(activity.getGBApplication().getAppSettings().isShowBirthdate())
		{
			birthDateList.add(createBirthDateSetting());
		}

		return new Pair<SettingsCategoryModel, SettingsArrayList>(birthDate, birthDateList);
	}
	
	private SettingsModel createBirthDateSetting()
	{
		SettingsModel birthDate = new SettingsModel(NOT_CHECKABLE);
		
		birthDate.setTitle("Set birth date_Unstyled");
		birthDate.setStyleId("SettingsBirthdate");
		birthDate.setClickListener(this);
		birthDate.setId(11);
		birthDate.setStringsFromStyle();

		return birthDate;
	}
	
	public Pair<SettingsCategoryModel, SettingsArrayList> createAppSupportCategory()
	{
		SettingsCategoryModel appSupport = new SettingsCategoryModel();
		SettingsArrayList appSupportList = new SettingsArrayList();
		
		appSupport.setTitle("App Support_Unstyled");
		appSupport.setStyleId("SettingsAppsupportcategory");
		appSupport.setStringsFromStyle();
		
		List<SupportedLanguage> languages = activity.getGBApplication().getAppSettings().getLanguages().getSupportedLanguages();
		
		// A single supported language leaves nothing to choose, so the language row needs at least
		// two.
		if(languages != null && languages.size() > 1)
		{
			appSupportList.add(createLanguagesSetting());
		}
		
		// The social networks row needs an init response whose payload has at least one social
		// media entry, and the app settings must not remove social networks.
		if(activity.getGBApplication().getGlobalVars().initResponse != null 
				&& (((InitPayload)activity.getGBApplication().getGlobalVars().initResponse.getPayload()).getSocialMedia() != null 
				&& ((InitPayload)activity.getGBApplication().getGlobalVars().initResponse.getPayload()).getSocialMedia().size() > 0 ) 
				&& !activity.getGBApplication().getAppSettings().getRemoveSocialNetworks())
		{
			appSupportList.add(createSocialNetworksSetting());
		}
		
		// The about row is always added, so this category is always kept.
		appSupportList.add(createAboutSetting());
		
		return new Pair<SettingsCategoryModel, SettingsArrayList>(appSupport, appSupportList);
	}
	
	private SettingsModel createAboutSetting()
	{
		SettingsModel about = new SettingsModel(NOT_CHECKABLE);
		
		about.setTitle("About_Unstyled");
		about.setStyleId("SettingsAbout");
		about.setClickListener(this);
		about.setId(1);
		about.setStringsFromStyle();
		return about;
	}
	
	private SettingsModel createSocialNetworksSetting()
	{
		SettingsModel socialNetworks = new SettingsModel(NOT_CHECKABLE);
		
		socialNetworks.setTitle("Social Networks_Unstyled");
		socialNetworks.setStyleId("SettingsSocialnetwork");
		socialNetworks.setClickListener(this);
		socialNetworks.setId(2);
		socialNetworks.setStringsFromStyle();

		return socialNetworks;
	}
	
	public Pair<SettingsCategoryModel, SettingsArrayList> createDealsCategory()
	{
		SettingsCategoryModel deals = new SettingsCategoryModel();
		SettingsArrayList dealsList = new SettingsArrayList();
		
		deals.setTitle("Deals_Unstyled");
		deals.setStyleId("SettingsDealscategory");
		deals.setStringsFromStyle();
		
		// The category always holds these two rows, push first and then vibrate.
		dealsList.add(createPushNotificationSetting());
		dealsList.add(createVibrateSetting());
		
		return new Pair<SettingsCategoryModel, SettingsArrayList>(deals, dealsList);
	}
	
	private SettingsModel createPushNotificationSetting()
	{
		SettingsModel pushNotifications = new SettingsModel(IS_CHECKABLE);
		
		pushNotifications.setTitle("Push Notifications_Unstyled");
		pushNotifications.setSubtitle("");
		pushNotifications.setStyleId("SettingsPushnotification");
		// Checked state comes from the stored push registration, so the row matches the preference
		// when the screen opens.
		pushNotifications.setChecked(prefs.getPushRegistry());
		pushNotifications.setClickListener(this);
		pushNotifications.setId(4);
		pushNotifications.setStringsFromStyle();
		
		return pushNotifications;
	}
	
	private SettingsModel createVibrateSetting()
	{
		SettingsModel vibrate = new SettingsModel(IS_CHECKABLE);
		
		vibrate.setTitle("Vibrate on Notification_Unstyled");
		vibrate.setSubtitle("");
		vibrate.setStyleId("SettingsVibration");
		vibrate.setChecked(prefs.getVibrate());
		// Vibration depends on push being on; updateSettingsEnabled refreshes this after the push
		// row is toggled.
		vibrate.setEnabled(prefs.getPushRegistry());
		vibrate.setClickListener(this);
		vibrate.setId(5);
		vibrate.setStringsFromStyle();
		
		return vibrate;
	}
	
	public Pair<SettingsCategoryModel, SettingsArrayList> createPrivacyCategory()
	{
		SettingsCategoryModel privacy = new SettingsCategoryModel();
		SettingsArrayList privacyList = new SettingsArrayList();
		
		privacy.setTitle("Privacy_Unstyled");
		privacy.setStyleId("SettingsPrivacycategory");
		privacy.setStringsFromStyle();
		
		privacyList.add(createGPSLocationSetting());
		privacyList.add(createSearchHistorySetting());
		
		return new Pair<SettingsCategoryModel, SettingsArrayList>(privacy, privacyList);
	}
	
	private SettingsModel createGPSLocationSetting()
	{
		SettingsModel gpsLocation = new SettingsModel(IS_CHECKABLE);
		
		gpsLocation.setTitle("GPS Location_Unstyled");
		gpsLocation.setSubtitle("");
		gpsLocation.setStyleId("SettingsGpslocation");
		// Checked state mirrors the stored GPS flag, which changeGPSStatus flips.
		gpsLocation.setChecked(prefs.getGpsRegistry());
		gpsLocation.setClickListener(this);
		gpsLocation.setId(6);
		gpsLocation.setStringsFromStyle();
		
		return gpsLocation;
	}
	
	private SettingsModel createSearchHistorySetting()
	{
		// The plain false is the same value as NOT_CHECKABLE; a click clears the history rather
		// than toggling a state.
		SettingsModel searchHistoryModel = new SettingsModel(false);
		
		searchHistoryModel.setTitle("Search History_Unstyled");
		searchHistoryModel.setSubtitle("Clear your search history_Unstyled");
		searchHistoryModel.setStyleId("SettingsSearchHistory");
		searchHistoryModel.setClickListener(this);
		searchHistoryModel.setId(12);
		searchHistoryModel.setStringsFromStyle();
		
		return searchHistoryModel;
	}
	
	/**
	 * 
	 * 
	 * Non Ui Stuff
	 * 
	 * 
	 */
	
	private void clearSearchHistory()
	{
		// Empty lists replace the saved searches and routing waypoints, then a toast confirms the
		// clear.
		prefs.setSavedSearches(new ArrayList<>(0));
		
		prefs.setRoutingWaypoints(new ArrayList<>(0));
		
		ToastFactory.showMessage(activity, "SettingsScreen.SearchHistoryClearedToast", -1);
	}
	
	/**
	 * Flips push registration: when registered, it clears the preference and unregisters.
	 * Otherwise the preference is set only if registerForGcm returns true, and the empty cancel
	 * listener leaves it off when that flow is cancelled.
	 */
	private void changePushNotificationStatus()
	{
		if(prefs.getPushRegistry())
		{
			togglePushRegistration(NOT_CHECKABLE);
			GBApplication.unregisterForGcm(activity);
		}
		else
		{
			boolean registered = GBApplication.registerForGcm(activity, null, new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog)
				{
				}
			});
			
			if (registered)
			{
				togglePushRegistration(IS_CHECKABLE);
			}
		}
	}
	
	private void changeVibrateStatus()
	{
		// Stores the inverse of the current vibrate flag; the row's checkmark is flipped
		// separately in onClick.
		prefs.setVibrate(!prefs.getVibrate());
	}
	
	private void changeGPSStatus()
	{
		toggleGPS(!prefs.getGpsRegistry());
	}
	
	private void togglePushRegistration(boolean value)
	{
		prefs.setPushRegistry(value);
	}
	
	private void toggleGPS(boolean value)
	{
		prefs.setGpsRegistry(value);
	}
	
	/**
	 * Builds the adapter from the category factories in display order: search preferences first,
	 * then birth date, app support, deals and privacy unless "SearchSettings" is true. A missing
	 * Boolean extra reads as false, so all five are built.
	 */
	private void populateSettings()
	{
		if(extras == null)
		{
			activity.finish();
		}
		else
		{
			adapter = new SettingsAdapter(activity);
			
			addCategory(createSearchPreferencesCategory());
			
			if(!extras.getBoolean("SearchSettings"))
			{
				addCategory(createBirthDateCategory());
				addCategory(createAppSupportCategory());
				addCategory(createDealsCategory());
				addCategory(createPrivacyCategory());
			}
		}
	}
	
	/**
	 * Leaves out categories with no rows, so an empty header never appears.
	 */
	private void addCategory(Pair<SettingsCategoryModel, SettingsArrayList> category)
	{
		if(category.second.size() > 0)
		{
			adapter.addCategory(category);
		}
	}

	private void adjustListViewForSettings()
	{
		// Re-expands any group the moment it is collapsed, so every category stays open.
		listView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener()
		{
			@Override
			public void onGroupCollapse(int groupPosition)
			{
				listView.expandGroup(groupPosition);
			}
		});
		
		// A null indicator removes the expand/collapse arrow, since groups cannot stay collapsed.
		listView.setGroupIndicator(null);
	}
	
	/**
	 * Exceptions from dismiss are swallowed so the list click still goes on to save the choice.
	 */
	private void dismissDialog(Dialog mDialog)
	{
		try
		{
			mDialog.dismiss();
		}
		catch(Exception ex)
		{
			//Do Nothing
		}
	}
	
	/**
	 * Compares the resolved language for the clicked position with the language in use. If it is
	 * the same, the value is saved right away with no restart; otherwise the user must confirm
	 * first.
	 */
	private void switchApplicationLanguage(String preferenceName, List<String> itemValues, int position)
	{
		ExternalLanguagesObject languageObject = appSettings.getLanguages();
		String languageChosen = getLanguageChosen(languageObject, position);
		
		if(languageChosen.equals(prefs.getLanguageUsed()))
		{
			handleListClick(preferenceName, itemValues.get(position));
		}
		else
		{
			showSwitchLanguageWarningDialog(languageObject, languageChosen, itemValues.get(position));
		}
	}
	
	private String getLanguageChosen(ExternalLanguagesObject languageObject, int position)
	{
		// Position 0 is the default entry and resolves the device locale's language through
		// LanguageUtils; any other position maps to supported language position - 1, matching the
		// order built in openLanguageDialog.
		return position == 0 ? LanguageUtils.getResolvedLanguage(Locale.getDefault().getLanguage()) : languageObject.getSupportedLanguages().get(position - 1).getLanguageCode();
	}
	
	private void showSwitchLanguageWarningDialog(ExternalLanguagesObject languageObject, final String languageChosen, final String languageValue)
	{
		CustomDialog.Builder builder = new CustomDialog.Builder(activity);
		// The message is the change text for the current language, a blank line, then the change
		// text for the chosen language.
		String languageChangedDialog = languageObject.getChangeMessage(prefs.getLanguageUsed()) + "\n\n";

		languageChangedDialog += languageObject.getChangeMessage(languageChosen);
		
        SafeDialog dialog = builder
        						.setMessage(languageChangedDialog)
        						.noTitleBar()
								.setPositiveButton(appSettings.getYesString(), new SafeDialogListener()
								{
									@Override
									public void afterDismiss()
									{
										// On confirmation the value is saved under
										// "language_preference", both restart and quit flags are
										// set, and the activity finishes; the no button closes the
										// dialog without saving.
										handleListClick("language_preference", languageValue);
										globalVars.restartingApp = true;
										globalVars.quitingApp = true;
										activity.finish();
									}
								})
								.setNegativeButton(appSettings.getNoString(), new SafeDialogListener())
								.setID(appSettings.getDefaultBrand(), "LanguageSettingsRestartDialog")
								.create();
        
        		dialog.show();
	}
}
