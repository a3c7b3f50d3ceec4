/*
 * Turns tap command URI strings into navigation. A view gets the command stored as a tag plus a
 * shared click listener, and a click or a direct processUri call parses the URI. The authority and
 * path are joined and matched against TapCommandConstants to pick an integer section id.
 * Recognised query parameters are copied into a string map. Both go to a new AppSectionController
 * built on the given StandardActivity, whose clickedId does the handling. No state is kept between
 * calls except the lazily created listener instance.
 */
package com.solbetor.finder.interfaces;

import android.net.Uri;
import android.view.View;

import com.solbetor.finder.controllers.commands.AppSectionController;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.utils.VerifyFields;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class TapCommandListener implements View.OnClickListener
{
	/**
	 * Key under which addTapCommandToView stores the command string and onClick reads it back;
	 * both sides must use this same key.
	 */
	public static final int TAG_KEY = 656094357;
	
	/**
	 * One stateless listener shared by every tagged view, created on the first successful
	 * addTapCommandToView call. Each view's command lives in its own tag, not here.
	 */
	private static TapCommandListener tapCommandListener = null;
	
	/**
	 * Reads the command back from the view's tag and runs it with the view attached. The view's
	 * context must be a StandardActivity, otherwise the cast throws ClassCastException. A missing
	 * tag reads as null and goes to processUri's isNull check.
	 */
	@Override
	public void onClick(View v)
	{
		String uriString = (String)v.getTag(TAG_KEY);
		processUri(uriString, v, (StandardActivity)v.getContext());
	}
	
	/**
	 * A command is attached only if VerifyFields.isNull does not reject it. Otherwise the view
	 * keeps whatever listener and tag it already had. Calling this again on the same view replaces
	 * the stored command.
	 */
	public static void addTapCommandToView(View v, String tapCommand)
	{
		if(!VerifyFields.isNull(tapCommand))
		{
			if(tapCommandListener == null)
				tapCommandListener = new TapCommandListener();
			
			v.setOnClickListener(tapCommandListener);
			v.setTag(TAG_KEY, tapCommand);
		}
	}
	

	
	/**
	 * Runs a tap command without a source view, passing null as the view to clickedId. Parsing is
	 * the same as in the three-argument overload, so a change to parsing belongs in both.
	 */
	public static void processUri(String tapCommandUriString, StandardActivity stdAc)
	{
		if(!VerifyFields.isNull(tapCommandUriString))
		{
			Uri tapCommandUri = Uri.parse(tapCommandUriString);

			String sectionPath = tapCommandUri.getAuthority() + tapCommandUri.getPath();
			int sectionId = getSectionIdFromPath(sectionPath);

			Map<String, String> dataMap = getDataMapFromTapUri(tapCommandUri);

			
			AppSectionController asController = new AppSectionController(stdAc);
			asController.clickedId(sectionId, null, dataMap);
		}
	}
	
	/**
	 * Same steps as the two-argument overload, but forwards the tapped view to clickedId.
	 */
	public static void processUri(String tapCommandUriString, View v, StandardActivity stdAc)
	{
		if(!VerifyFields.isNull(tapCommandUriString))
		{
			Uri tapCommandUri = Uri.parse(tapCommandUriString);

			String sectionPath = tapCommandUri.getAuthority() + tapCommandUri.getPath();
			int sectionId = getSectionIdFromPath(sectionPath);

			Map<String, String> dataMap = getDataMapFromTapUri(tapCommandUri);

			
			AppSectionController asController = new AppSectionController(stdAc);
			asController.clickedId(sectionId, v, dataMap);
		}
	}
	
	// Maps a tap command path to the section id passed to AppSectionController
	private static int getSectionIdFromPath(String sectionPath)
	{
		// Returned unchanged when no constant matches, so an unknown path still reaches clickedId
		// with this value.
		int sectionId = -1000;
		
		// Comparisons ignore case and need the whole string to match, so Games/VegasEffect/Prizes
		// does not hit the Games/VegasEffect branch. Deals and Coupons share 5, and RefreshSlide
		// and RefreshWebview share 40. A new constant in TapCommandConstants needs its own branch
		// here, or it falls through to -1000.
		if(sectionPath.equalsIgnoreCase(TapCommandConstants.StationList.SEARCH))
			sectionId = 7;
		else if(sectionPath.equalsIgnoreCase(TapCommandConstants.StationList.NEAR_ME))
			sectionId = 1;
		else if(sectionPath.equalsIgnoreCase(TapCommandConstants.StationList.FAVORITES))
			sectionId = 3;
		else if(sectionPath.equalsIgnoreCase(TapCommandConstants.Station.DETAILS))
			sectionId = 44;
		else if(sectionPath.equalsIgnoreCase(TapCommandConstants.Station.DIRECTIONS))
			sectionId = 24;
		else if(sectionPath.equalsIgnoreCase(TapCommandConstants.Map.FAVORITES))
			sectionId = 25;
		else if(sectionPath.equalsIgnoreCase(TapCommandConstants.Map.NEAR_ME))
			sectionId = 26;
		else if(sectionPath.equalsIgnoreCase(TapCommandConstants.Map.STATION))
			sectionId = 27;
		else if(sectionPath.equalsIgnoreCase(TapCommandConstants.ROUTING))
			sectionId = 13;
		else if(sectionPath.equalsIgnoreCase(TapCommandConstants.Deals.LIST) || sectionPath.equalsIgnoreCase(TapCommandConstants.Coupons.LIST))
			sectionId = 5;
		else if(sectionPath.equalsIgnoreCase(TapCommandConstants.Deals.DETAILS))
			sectionId = 28;
		else if(sectionPath.equalsIgnoreCase(TapCommandConstants.Messages.LIST))
			sectionId = 17;
		else if(sectionPath.equalsIgnoreCase(TapCommandConstants.Messages.DETAILS))
			sectionId = 31;
		else if(sectionPath.equalsIgnoreCase(TapCommandConstants.CHECK_IN))
			sectionId = 8;
		else if(sectionPath.equalsIgnoreCase(TapCommandConstants.Games.SPIN_AND_WIN))
			sectionId = 29;
		else if(sectionPath.equalsIgnoreCase(TapCommandConstants.Games.BUBBLE_POP))
			sectionId = 30;
		else if(sectionPath.equalsIgnoreCase(TapCommandConstants.Games.STATS))
			sectionId = 32;
		else if(sectionPath.equalsIgnoreCase(TapCommandConstants.Games.CREDIT_CODES))
			sectionId = 33;
		else if(sectionPath.equalsIgnoreCase(TapCommandConstants.Games.HOME))
			sectionId = 4;
		else if(sectionPath.equalsIgnoreCase(TapCommandConstants.Games.LEADERBOARD))
			sectionId = 34;
		else if(sectionPath.equalsIgnoreCase(TapCommandConstants.Games.SPIN_AND_WIN_PRIZES))
			sectionId = 35;
		else if(sectionPath.equalsIgnoreCase(TapCommandConstants.Games.BUBBLE_POP_PRIZES))
			sectionId = 36;
		else if(sectionPath.equalsIgnoreCase(TapCommandConstants.Loyalty.HOME))
			sectionId = 6;
		else if(sectionPath.equalsIgnoreCase(TapCommandConstants.Loyalty.BARCODE))
			sectionId = 37;
		else if(sectionPath.equalsIgnoreCase(TapCommandConstants.Loyalty.DETAILS))
			sectionId = 38;
		else if(sectionPath.equalsIgnoreCase(TapCommandConstants.Loyalty.REGISTRATION))
			sectionId = 45;
		else if(sectionPath.equalsIgnoreCase(TapCommandConstants.FEEDBACK))
			sectionId = 2;
		else if(sectionPath.equalsIgnoreCase(TapCommandConstants.BARCODE_SCANNER))
			sectionId = 19;
		else if(sectionPath.equalsIgnoreCase(TapCommandConstants.SHARE_APP))
			sectionId = 21;
		else if(sectionPath.equalsIgnoreCase(TapCommandConstants.RATE_APP))
			sectionId = 20;
		else if(sectionPath.equalsIgnoreCase(TapCommandConstants.MORE))
			sectionId = 11;
		else if(sectionPath.equalsIgnoreCase(TapCommandConstants.TIRE_CARE))
			sectionId = 16;
		else if(sectionPath.equalsIgnoreCase(TapCommandConstants.SETTINGS))
			sectionId = 39;
		else if(sectionPath.equalsIgnoreCase(TapCommandConstants.REFRESH) || sectionPath.equalsIgnoreCase(TapCommandConstants.REFRESH_WEBVIEW))
			sectionId = 40;
		else if(sectionPath.equalsIgnoreCase(TapCommandConstants.WEBVIEW))
			sectionId = 43;
		else if(sectionPath.equalsIgnoreCase(TapCommandConstants.NCR))
			sectionId = 22;
		else if(sectionPath.equalsIgnoreCase(TapCommandConstants.BIRTHDATE))
			sectionId = 41;
		else if(sectionPath.equalsIgnoreCase(TapCommandConstants.DRIVER_MODE))
			sectionId = 42;
		else if(sectionPath.equalsIgnoreCase(TapCommandConstants.SLIDE_SCREEN))
			sectionId = 46;
		else if(sectionPath.equalsIgnoreCase(TapCommandConstants.INVOCATION))
			sectionId = 47;
		else if(sectionPath.equalsIgnoreCase(TapCommandConstants.SYSTEM_SERVICES))
			sectionId = 48;
		else if(sectionPath.equalsIgnoreCase(TapCommandConstants.Games.WEB_GAMES_PRIZES))
		    sectionId = 49;

		return sectionId;
	}
	
	/**
	 * Copies only the eight query keys named in TapCommandConstants.Parameters; any other
	 * parameter is dropped. A key absent from the URI is absent from the map rather than mapped to
	 * null, so a URI with no query yields an empty map. Example: ?stationId=12&foo=1 gives
	 * {stationId=12}.
	 */
	private static Map<String, String> getDataMapFromTapUri(Uri tapCommandUri)
	{
		// The name set is read once and reused for every lookup. Key matching here is
		// case-sensitive, unlike the path matching above.
		Set<String> queryParamsSet = tapCommandUri.getQueryParameterNames();

		HashMap<String, String> dataMap = new HashMap<String, String>();

		addQueryParameterToDataMap(TapCommandConstants.Parameters.STATION_ID, queryParamsSet, tapCommandUri, dataMap);
		addQueryParameterToDataMap(TapCommandConstants.Parameters.CAMPAIGN_ID, queryParamsSet, tapCommandUri, dataMap);
		addQueryParameterToDataMap(TapCommandConstants.Parameters.PROMO_ID, queryParamsSet, tapCommandUri, dataMap);
		addQueryParameterToDataMap(TapCommandConstants.Parameters.WEBVIEW_ID, queryParamsSet, tapCommandUri, dataMap);
		addQueryParameterToDataMap(TapCommandConstants.Parameters.SCREEN_ID, queryParamsSet, tapCommandUri, dataMap);
		addQueryParameterToDataMap(TapCommandConstants.Parameters.TITLE, queryParamsSet, tapCommandUri, dataMap);
		addQueryParameterToDataMap(TapCommandConstants.Parameters.INVOCATION_APP_URI, queryParamsSet, tapCommandUri, dataMap);
		addQueryParameterToDataMap(TapCommandConstants.Parameters.INVOCATION_WEB_URI, queryParamsSet, tapCommandUri, dataMap);
		
	
		return dataMap;
	}
	
	/**
	 * Puts the value only when the name is present. getQueryParameter returns the decoded first
	 * value, so stationId=1&stationId=2 stores 1, and a present but empty parameter stores an
	 * empty string.
	 */
	private static void addQueryParameterToDataMap(String queryParameter, Set<String> queryParamsSet, Uri uri, HashMap<String, String> map)
	{
		if(queryParamsSet.contains(queryParameter))
			map.put(queryParameter, uri.getQueryParameter(queryParameter));
	}
}
