/*
 * String constants that make up tap command URIs. The top-level values and those in the nested
 * groups are section paths that TapCommandListener compares, ignoring case and in full, with a
 * URI's authority plus path. Parameters holds the query keys it copies out. URIs must contain the
 * string values, and several of these differ from their constant names.
 */
package com.solbetor.finder.interfaces;

/**
 * Abstract and never instantiated in the shown code; it and its nested classes only group
 * constants.
 */
public abstract class TapCommandConstants
{
	/**
	 * Top-level commands are a single segment; REFRESH and REFRESH_WEBVIEW lead to the same
	 * section id in TapCommandListener.
	 */
	public static final String CHECK_IN			       = "CheckIn";
	public static final String REFRESH			       = "RefreshSlide";
	public static final String REFRESH_WEBVIEW	       = "RefreshWebview";
	public static final String ROUTING			       = "RoutePlanner";
	public static final String RATE_APP			       = "RateApp";
	public static final String SHARE_APP		       = "ShareApp";
	public static final String INVOCATION		       = "AppInvocation";
	public static final String SETTINGS			       = "Settings";
	public static final String SYSTEM_SERVICES	       = "SystemServices";
	public static final String MORE				       = "More";
	public static final String FEEDBACK			       = "Feedback";
	public static final String DRIVER_MODE		       = "DriverModes";
	public static final String BARCODE_SCANNER	       = "BarcodeScanner";
	public static final String WEBVIEW			       = "WebView";
	public static final String BIRTHDATE		       = "Birthdate";
	public static final String TIRE_CARE		       = "RoadsideAssistance";
	public static final String NCR				       = "Ncr";
	public static final String SLIDE_SCREEN	           = "SlideScreen";


	/**
	 * Query parameter names read from a tap command URI. Only these eight reach the data map, and
	 * they must match exactly in case, e.g. campaignGuid, not campaignguid.
	 */
	public abstract class Parameters
	{
		public static final String	STATION_ID	    	  = "stationId";
		public static final String	CAMPAIGN_ID	    	  = "campaignGuid";
		public static final String	PROMO_ID	    		  = "promoId";
		public static final String	WEBVIEW_ID	   		   = "webViewId";
		public static final String	SCREEN_ID	   		   = "screenId";
		public static final String	TITLE	    		  = "title";
		public static final String	INVOCATION_APP_URI	 = "appUri";
		public static final String	INVOCATION_WEB_URI	 = "fallbackWebPageUrl";
	}
	
	/**
	 * Two-segment paths written as authority then path, e.g. StationList/NearMe.
	 */
	public abstract class StationList
	{
		public static final String	NEAR_ME		       = "StationList/NearMe";
		public static final String	SEARCH			   = "StationList/Search";
		public static final String	FAVORITES		     = "StationList/Favorites";
	}
	
	public abstract class Station
	{
		public static final String	DETAILS		       = "Station/Details";
		public static final String	DIRECTIONS         = "Station/Directions";
	}

	public abstract class Map
	{
		public static final String	FAVORITES		     = "Map/Favorites";
		public static final String	NEAR_ME		         = "Map/NearMe";
		public static final String	STATION		         = "Map/Station";
	}
	
	public abstract class Deals
	{
		/**
		 * Deals and Coupons.LIST resolve to one shared section id.
		 */
		public static final String	LIST               = "Deals";
		public static final String	DETAILS            = "Deals/Details";		
	}
	
	public abstract class Coupons
	{
		public static final String	LIST                 = "Coupons";
	}
	
	public abstract class Messages
	{
		public static final String	LIST               = "Messages";
		public static final String	DETAILS            = "Messages/Details";
	}
	
	public abstract class Games
	{
		/**
		 * Values must match whole, so the Prizes paths under VegasEffect and PopBubble are
		 * separate commands, not sub-paths.
		 */
		public static final String	SPIN_AND_WIN        = "Games/VegasEffect";
	    public static final String   BUBBLE_POP          = "Games/PopBubble";
	    public static final String   CREDIT_CODES        = "Games/CreditCode";
	    public static final String   STATS               = "Games/UserStats";
	    public static final String   HOME                = "Games/Home";
	    public static final String   SPIN_AND_WIN_PRIZES = "Games/VegasEffect/Prizes";
	    public static final String   BUBBLE_POP_PRIZES   = "Games/PopBubble/Prizes";
	    public static final String   LEADERBOARD         = "Games/LeaderBoard";
	    public static final String   WEB_GAMES_PRIZES = "Games/Prizes";
	}
	
	public abstract class Loyalty
	{
		public static final String	HOME             = "Loyalty/Home";
		public static final String	BARCODE          = "Loyalty/Barcode";
		public static final String	DETAILS          = "Loyalty/AccountDetails";
		public static final String	REGISTRATION     = "Loyalty/Registration";
	}
}
