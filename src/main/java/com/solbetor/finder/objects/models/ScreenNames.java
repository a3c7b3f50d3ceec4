/*
 * Display names for screens, one String constant per screen. Names and values do not always match,
 * so search by value when matching a logged name. Each value is distinct, so a name maps back to
 * exactly one constant. Several values are the same as the names AppSections.getNameForId returns,
 * such as "Feedback", "More", "Search", "Check In" and "Share App".
 */
package com.solbetor.finder.objects.models;

public abstract class ScreenNames {
	
	public static final String FEEDBACK = "Feedback";
	public static final String GENERIC_TEXT = "Generic Text";
	/**
	 * The constant is called MAP_LIST but its value is "Map Search".
	 */
	public static final String MAP_LIST = "Map Search";
	public static final String STATION_LIST = "Station List";
	public static final String STATION_LIST_FAVORITES = "Favorites List";
	public static final String STATION_LIST_DEALS = "Station Deals List";
	public static final String WEBVIEW = "WebView";
	public static final String SOCIAL_NETWORK_SIGN_IN = "Social Network Sign-In";
	public static final String GAME_AGREEMENT = "Game Agreement";
	/**
	 * Game screens mostly use a "Game" prefix, but GAME_HOME and GAME_CREDIT_CODES use "Games",
	 * and the two game screens put the game name first.
	 */
	public static final String GAME_SPIN_AND_WIN = "Spin & Win Game";
	public static final String MAP_FAVORITES = "Favorites Map";
	public static final String MORE = "More";
	public static final String GAME_BUBBLE_POP = "Bubble Pop Game";
	/**
	 * "Route Planner" is the same text AppSections.getNameForId gives for ROUTING.
	 */
	public static final String MAP_ROUTE_PLANNER = "Route Planner";
	public static final String MESSAGE_LIST = "Messages List";
	public static final String GAME_HOME = "Games Home";
	public static final String NCR_HOME = "NCR Home";
	public static final String GAME_LEADERBOARD = "Game Leaderboard";
	public static final String GAME_PRIZES = "Game Prizes";
	public static final String HOME_GRID = "Home Grid";
	public static final String HOME_SLIDES = "Home Slides";
	public static final String INIT = "Init";
	public static final String SEARCH = "Search";
	/**
	 * Here the text is "Barcode Scanner", while AppSections.getNameForId(BARCODE_SCANNER) gives
	 * "QR Scanner", so the two classes name this screen differently.
	 */
	public static final String BARCODE_SCANNER = "Barcode Scanner";
	public static final String DEALS_LIST = "Deals List";
	public static final String MESSAGE_DETAILS = "Message Details";
	/**
	 * "Roadside Assistance" is the same text AppSections.getNameForId gives for TIRE_CARE.
	 */
	public static final String ROADSIDE_ASSISTANCE = "Roadside Assistance";
	public static final String GAME_SOCIAL_LOGIN = "Game Social Login";
	public static final String CHECK_IN = "Check In";
	/**
	 * The constant is called DEALS_BARCODE but its value is "Coupon Barcode".
	 */
	public static final String DEALS_BARCODE = "Coupon Barcode";
	public static final String SHARE = "Share App";
	public static final String DEALS_DETAILS = "Deal Details";
	public static final String SLIDE_SCREEN = "Slide Screen";
	public static final String LIMITED_FUNCTIONALITY = "Limited Functionality";
	public static final String MAP_SINGLE_STATION = "Map Single Station";
	public static final String GAME_CREDIT_CODES = "Games Credit Codes";
	public static final String GAME_STATS = "Game Stats";
	/**
	 * The settings screens do not share one prefix in their values: SETTINGS_HOME is "Settings",
	 * SETTINGS_ABOUT is "About" and SETTINGS_STATUS is "System Services".
	 */
	public static final String SETTINGS_HOME = "Settings";
	public static final String SETTINGS_ABOUT = "About";
	public static final String SETTINGS_SOCIAL_NETWORKS = "Settings Social Networks";
	public static final String STATION_FEATURES = "Station Features";
	public static final String CUSTOMER_ACTION_REWARDS = "Customer Action Rewards";
	public static final String STATION_PRICES = "Station Fuel Prices";
	public static final String STATION_DETAILS = "Station Details";
	/**
	 * The loyalty screens all share the "Loyalty" prefix in both the constant name and its value.
	 */
	public static final String LOYALTY_HOME = "Loyalty Home";
	public static final String LOYALTY_REGISTRATION = "Loyalty Registration";
	public static final String LOYALTY_BARCODE = "Loyalty Barcode";
	public static final String LOYALTY_TRANSACTIONS = "Loyalty Transactions";
	public static final String LOYALTY_ACCOUNT_DETAILS = "Loyalty Account Details";
	public static final String SETTINGS_STATUS = "System Services";
	public static final String SETTINGS_AMENITY_FILTERS = "Amenity Filters";
	public static final String SETTINGS_DRIVER_MODE = "Driver Modes";
	public static final String SETTINGS_BIRTHDATE = "Birthdate";
	public static final String FOOD_MENU_INDEX = "Food Menu Index";
	public static final String FOOD_MENU_LIST = "Food Menu List";
	public static final String FOOD_MENU_DETAILS = "Food Menu Details";
	/**
	 * "Technical Support" is the same text AppSections.getNameForId gives for SUPPORT.
	 */
	public static final String TECHNICAL_SUPPORT = "Technical Support";
}
