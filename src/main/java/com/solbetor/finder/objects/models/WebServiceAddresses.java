/*
 * Server addresses for the app's web service calls, as String constants. Most are root-relative
 * paths that start with "/" and need a host put in front. SUPPORT and GOOGLE_DIRECTIONS are
 * complete addresses with their own scheme and host. PRIZES is an array picked by index rather
 * than a single path.
 */
package com.solbetor.finder.objects.models;

//Container for web service addresses.  
	public class WebServiceAddresses {
	
		/**
		 * Paths are of two kinds: routes under /Services/MobileApp, and .ashx handlers whose
		 * folder is written /sdservices in AUTOCOMPLETE and /SDServices elsewhere. Nothing here
		 * normalises case, so copy each path exactly.
		 */
		public final static String ACCESS_TRACKER = 	"/Services/MobileApp/TrackAction";	
		public final static String AUTOCOMPLETE = 		"/sdservices/MobileAutoComplete.ashx";
		public final static String CHECK_IN = 			"/Services/MobileApp/Stores/CheckIn";
		public final static String CHECK_IN_LIST = 		"/Services/MobileApp/Stores/CheckInCandidates";
		public final static String FAVORITE_INPUT = 	"/Services/MobileApp/Stores/Favourite";
		public final static String FEEDBACK_SUBMIT = 	"/SDServices/MobileAppSubmitCustomerFeedback.ashx";
		public final static String QR_SCANNER_PROCESS = "/Services/MobileApp/ProcessScannedBarcode";
		/**
		 * The message routes all sit under /Services/MobileApp/Messages: list, delete, mark as
		 * opened, count and details.
		 */
		public final static String MESSAGE_LIST_LOAD=   "/Services/MobileApp/Messages/ListAndCount";
		public final static String MESSAGE_LIST_DELETE= "/Services/MobileApp/Messages/Delete";
		public final static String MESSAGE_LIST_READ=   "/Services/MobileApp/Messages/MarkAsOpened";
		public final static String MESSAGE_COUNT = "/Services/MobileApp/Messages/Count";
		public final static String MESSAGE_DETAILS = "/Services/MobileApp/Messages/Details";
		public final static String MODE = 				"/SDServices/MobileAppUpdateMode.ashx";
		/**
		 * A matched pair under Notifications: one sets the Android registration id on the server
		 * and the other clears it.
		 */
		public final static String NOTIFICATIONS_REGISTER= 		"/Services/MobileApp/Notifications/AndroidRegistrationIdSet";
		public final static String NOTIFICATIONS_UNREGISTER= 		"/Services/MobileApp/Notifications/AndroidRegistrationIdClear";
		public final static String PROMOTIONS = 		"/Services/MobileApp/Promotions/SearchResults";
		public final static String LOYALTY_BARCODE =    "/Services/MobileApp/Loyalty/Barcode";
		/**
		 * Although named REWARDS_, these routes sit under the Loyalty path, like LOYALTY_BARCODE.
		 */
		public final static String REWARDS_INIT =       "/Services/MobileApp/Loyalty/Init";
		public final static String REWARDS_LOGIN =      "/Services/MobileApp/Loyalty/Login";
		public final static String REWARDS_LOGOUT = "/Services/MobileApp/Loyalty/Logout";
		public final static String REWARDS_DETAILS = 		"/Services/MobileApp/Loyalty/AccountDetails";
		public final static String SINGLE_PROMO = "/Services/MobileApp/Promotions/GetByCampaignGuidOrPromoId";
		public final static String SOCIAL_MEDIA_SIGN_OUT = "/Services/MobileApp/SocialMedia/SignOut";
		public final static String STATION = 			"/Services/MobileApp/Stores/Detail";
		public final static String STATION_LIST = 		"/Services/MobileApp/Stores/List";	
		/**
		 * A complete address, unlike the paths around it, so putting a base host in front of it
		 * would produce an invalid address.
		 */
		public final static String SUPPORT =            "https://www.dashboard.example/Services/MobileApp/SubmitSupportRequest";

		/**
		 * Routes for app start-up, the games home screen, beacon detections and the full
		 * configuration list.
		 */
		public final static String APP_INIT = "/Services/MobileApp/Init";
		public final static String GAMES_INIT = "/Services/MobileApp/Games/HomeScreen";
		public final static String BEACONS_SUBMIT_DETECTION = "/Services/MobileApp/Beacons/SubmitDetection";
		public final static String CONFIGURATIONS = "/Services/MobileApp/Configurations/GetAll";	

		//Slides
		public final static String SLIDES_BY_SCHEDULE_IDS = "/Services/MobileApp/Slides/ScheduleIds";
		/**
		 * Slides are fetched by schedule ids, for the home screen, or for a given screen.
		 */
		public final static String SLIDES_HOME = "/Services/MobileApp/Slides/Home";
		public final static String SLIDES_SCREEN = "/Services/MobileApp/Slides/Screen";
		public final static String WEBVIEW_BY_ID =       "/Services/MobileApp/WebViews/GetDetailsById";
		public final static String RETRIEVE_STRINGS     ="/Services/MobileApp/Configurations/Strings";
		/**
		 * Coupon routes under Promotions: one redeems a coupon and returns its barcode, the other
		 * marks a coupon as opened.
		 */
		public final static String REDEEM_COUPON_GET_BARCODE = "/Services/MobileApp/Promotions/RedeemCouponGetBarcode"; 
		public final static String SEE_COUPON = "/Services/MobileApp/Promotions/MarkAsOpened"; 
		
		//Spin and Win
		public final static String SPIN_AND_WIN_INIT = "/Services/MobileApp/Games/VegasEffect/Init";
		public final static String SPIN_AND_WIN_SPIN = "/Services/MobileApp/Games/VegasEffect/Spin";
		public final static String SPIN_AND_WIN_TERM_LOAD = "/TermsAndConditions.ashx";


		//Credit Codes
		public final static String CREDIT_CODE_ENTER = "/Services/MobileApp/Games/RedeemCreditCode";

		//Bubble Pop
		public final static String BUBBLE_POP_INIT = "/Services/MobileApp/Games/PopBubble/Init";
		/**
		 * The Bubble Pop routes sit under the PopBubble path.
		 */
		public final static String BUBBLE_POP_CARD = "/Services/MobileApp/Games/PopBubble/Card";
		
		//Game Net Stuff
		public final static String LEADERS = "/Services/MobileApp/Games/LeaderBoard";
		/**
		 * Shared game routes under /Services/MobileApp/Games for leaderboard, authentication,
		 * leader name, user statistics, agreeing to terms and active prizes.
		 */
		public final static String GAMES_AUTHENTICATE = "/Services/MobileApp/Games/Authenticate";
		public final static String SET_LEADER_NAME = "/Services/MobileApp/Games/SetLeaderBoardName";
		public final static String STATS = "/Services/MobileApp/Games/UserStatistics";	
		public final static String GAMES_TERMS_AGREE = "/Services/MobileApp/Games/AgreeToTermsAndConditions";
		public final static String GAME_PRIZES = "/Services/MobileApp/Games/ActivePrizes";
		
		/**
		 * Picked by index: 1 gives the VegasEffect legend path, 2 gives the PopBubble legend path,
		 * and 0 holds no path. An index above 2 throws ArrayIndexOutOfBoundsException.
		 */
		public final static String[] PRIZES = { "", "/Services/MobileApp/Games/VegasEffect/PrizeAndCreditLegend" , "/Services/MobileApp/Games/PopBubble/PrizeAndCreditLegend"};

		/**
		 * Short root paths that are not under /Services, and the same paths that
		 * SPIN_AND_WIN_TERM_LOAD and other .ashx handlers sit beside.
		 */
		public final static String VEGAS_HELP = "/Help.ashx";
		public final static String VEGAS_TERMS = "/TermsAndConditions.ashx";
		
		/**
		 * The food menu route sits under Stores, next to STATION and STATION_LIST.
		 */
		public final static String MENU = "/Services/MobileApp/Stores/FoodMenu";
		
		/**
		 * A complete address on another host, using plain http. Like SUPPORT, it cannot have the
		 * app's base host put in front of it.
		 */
		public final static String GOOGLE_DIRECTIONS = "http://maps.googleapis.com/maps/api/directions";
	}
