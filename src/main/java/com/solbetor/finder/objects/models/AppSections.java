/*
 * Integer ids for the app's sections, with a lookup that turns an id into a display name and a
 * test for which ids fall in the "more" group. Both helpers are static switches over the same
 * constants, so adding a section means adding a constant here and, where wanted, a case in each
 * method. NONE and UNKNOWN are negative, so they cannot clash with any of the positive section
 * ids.
 */
package com.solbetor.finder.objects.models;

public abstract class AppSections {
	
	/**
	 * The positive ids skip some numbers (10, 14 and 15 have no constant), so code should not loop
	 * over a numeric range and treat every value as a section.
	 */
	public static final int NONE = -2000;
	public static final int UNKNOWN = -1000;
	public static final int NEAR_ME = 1;
	public static final int FEEDBACK = 2;
	public static final int FAVORITES = 3;
	public static final int GAMES = 4;
	public static final int DEALS = 5;
	public static final int REWARDS = 6;
	public static final int SEARCH = 7;
	public static final int CHECK_IN = 8;
	public static final int WEB_VIEW = 9;	
	public static final int MORE = 11;
	public static final int GLOBAL_DEALS =12;
	public static final int ROUTING = 13;
	public static final int TIRE_CARE = 16;
	public static final int MESSAGES = 17;
	public static final int MAIN = 18;
	public static final int BARCODE_SCANNER = 19;
	public static final int RATE_APP = 20;
	public static final int SHARE_APP = 21;
	public static final int NCR_PAYMENTS = 22;
	public static final int SUPPORT = 23;
	public static final int DIRECTIONS = 24;
	public static final int MAP_FAVORITES = 25;
	public static final int MAP_NEAR_ME = 26;
	public static final int MAP_STATION = 27;
	public static final int DEALS_DETAILS = 28;	
	public static final int SPIN_AND_WIN = 29;
	public static final int BUBBLE_POP = 30;
	public static final int MESSAGE_DETAILS = 31;
	public static final int STATS = 32;
	public static final int CREDIT_CODES = 33;
	public static final int LEADERBOARD = 34;
	public static final int SPIN_AND_WIN_PRIZES = 35;
	public static final int BUBBLE_POP_PRIZES = 36;
	public static final int REWARDS_BARCODE = 37;
	public static final int REWARDS_DETAILS = 38;
	public static final int SETTINGS = 39;
	public static final int REFRESH = 40;
	public static final int BIRTHDATE = 41;
	public static final int DRIVER_MODE = 42;
	public static final int WEB_VIEW_BY_ID = 43;
	public static final int STATION_DETAILS = 44;
	public static final int REWARDS_REGISTRATION = 45;
	public static final int SLIDE_SCREEN = 46;
	public static final int INVOCATION = 47;	
	public static final int SYSTEM_SERVICES = 48;
	public static final int WEB_GAME_PRIZES = 49;
	
	/**
	 * Starts from "Unknown" and overwrites it only for ids that have a case. Any id without a
	 * case, such as DIRECTIONS or anything from 25 up, falls through and returns "Unknown". For
	 * example, 16 gives "Roadside Assistance" and 24 gives "Unknown".
	 */
	public static String getNameForId(int id) {
		String result = "Unknown";
		
		switch(id) {
		// NONE breaks without assigning, so it also returns the starting "Unknown" text.
		case NONE:
			break;
		case UNKNOWN:
			result = "Unknown";
			break;
		case NEAR_ME:
			result = "Near Me";
			break;
		case FEEDBACK:
			result = "Feedback";
			break;
		case FAVORITES:
			result= "Favorites";
			break;
		case GAMES:
			result= "Games";
			break;
		case DEALS:
			result= "Deals";
			break;
		case REWARDS:
			result= "Rewards";
			break;
		case SEARCH:
			result= "Search";
			break;
		case CHECK_IN:
			result= "Check In";
			break;
		case WEB_VIEW:
			result= "WebView";
			break;
		case NCR_PAYMENTS:
			result= "NCR";
			break;
		case SUPPORT:
			result= "Technical Support";
			break;
		case MORE:
			result= "More";
			break;
		case GLOBAL_DEALS:
			result= "Global Deals";
			break;
		case ROUTING:
			result= "Route Planner";
			break;
		case TIRE_CARE:
			result= "Roadside Assistance";
			break;
		case MESSAGES:
			result= "Messages";
			break;
		case MAIN:
			result= "Home";
			break;
		case BARCODE_SCANNER:
			result= "QR Scanner";
			break;
		case RATE_APP:
			result= "Rate App";
			break;
		case SHARE_APP:
			result= "Share App";
			break;
		}
		
		return result;
	}
	
	/**
	 * The nine listed cases fall through to one return true. Every other id returns false,
	 * including MORE itself, NONE and UNKNOWN. For example, ROUTING (13) gives true and SEARCH (7)
	 * gives false.
	 */
	public static boolean isMoreScreenAppSection(int appSection) {

		switch(appSection) {
		case FEEDBACK:
		case FAVORITES:
		case GAMES:
		case DEALS:
		case REWARDS:
		case CHECK_IN:
		case GLOBAL_DEALS:
		case ROUTING:
		case BARCODE_SCANNER:
			return true;
			
		default:
			break;
		}
		
		return false;
	}
}
