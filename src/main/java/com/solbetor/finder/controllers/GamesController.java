/*
 * Static helpers that keep game sign-in state in GBPreferenceManager: an id, a login type, a
 * social-media key, a username and a password. Each method builds a fresh GBPreferenceManager from
 * the given Context, so all state lives in the preferences and the class holds no fields. Sign-in
 * is read from sentinel values: an id of NO_ID means signed out, and a social-media key of -1
 * means no social network. Logging out writes those sentinels back and blanks the name and
 * password.
 */
package com.solbetor.finder.controllers;

import android.content.Context;

import com.solbetor.finder.GBPreferenceManager;

public abstract class GamesController {
    public static final String NO_ID = "-1";
    public static final int SOCIAL_NETWORK_NO_THANKS = 100;

    public static final int LOGIN_TYPE_UNKNOWN = 0;
    private static final int LOGIN_TYPE_INHOUSE_LOYALTY = 1;
    public static final int LOGIN_TYPE_TESTING_AND_QA = 2;
    public static final int LOGIN_TYPE_DEVICE_ID_AND_DEVICE_TYPE = 3;
    public static final int LOGIN_TYPE_SOCIAL_MEDIA = 4;
    public static final int LOGIN_TYPE_KICKBACK_REWARDS = 5;
    public static final int LOGIN_TYPE_FIS = 6;
    public static final int LOGIN_TYPE_FIS_ENHANCED = 7;
    public static final int LOGIN_TYPE_PATRON_POINTS = 8;

	public static final int RESULT_SIGNED_IN = 1337;
	public static final int RESULT_SIGNED_OUT = 1338;

	public static boolean isSignedIn(Context context) {
		GBPreferenceManager prefs = new GBPreferenceManager(context);
		String id = prefs.getGameId(Integer.toString(-1));
		// Integer.toString(-1) gives "-1", the same text as NO_ID, so an id never saved or reset
		// to NO_ID reads as signed out.
		return !id.equals(Integer.toString(-1));
	}

	public static boolean isSignedInToSocialNetwork(Context context) {
		GBPreferenceManager prefs = new GBPreferenceManager(context);
		// Only the -1 sentinel counts as not signed in, so any other stored key, including
		// SOCIAL_NETWORK_NO_THANKS, returns true.
		return !(prefs.getSocialMediaKey() == -1L);
	}

	public static void logout(Context context) {
		resetGamesAuthenticationInformation(context);
	}

	public static void resetGamesAuthenticationInformation(Context context) {
		GBPreferenceManager prefs = new GBPreferenceManager(context);

		// These are the same sentinels that isSignedIn and isSignedInToSocialNetwork test, so both
		// return false after a reset.
		prefs.setSocialMediaKey(-1L);
		prefs.setGameId(NO_ID);
		prefs.setGameName("");
		prefs.setGamePassword("");
	}

	public static void saveId(Context context, String id, int loginType) {
		GBPreferenceManager prefs = new GBPreferenceManager(context);
		prefs.setGameId(id);
		prefs.setGameLogin(loginType);
	}

	public static void saveSocialNetwork(Context context, int key) {
		GBPreferenceManager prefs = new GBPreferenceManager(context);
		prefs.setSocialMediaKey(key);
		// Choosing a social network also blanks any saved username.
		prefs.setGameName("");
	}

	public static void saveAuthenticationInformation(Context context, String username, String password) {
		saveUsername(context, username);

		savePassword(context, password);
	}

	private static void saveUsername(Context context, String username) {
		GBPreferenceManager prefs = new GBPreferenceManager(context);
		prefs.setGameName(username);
	}

	public static void savePassword(Context context, String password) {
		GBPreferenceManager prefs = new GBPreferenceManager(context);
		prefs.setGamePassword(password);
	}

	public static String getId(Context context, String defaultId) {
		GBPreferenceManager prefs = new GBPreferenceManager(context);
		return prefs.getGameId(defaultId);
	}

	public static long getSocialMedia(Context context) {
		GBPreferenceManager prefs = new GBPreferenceManager(context);
		return prefs.getSocialMediaKey();
	}

	public static String getUsername(Context context, String defaultUsername) {
		GBPreferenceManager prefs = new GBPreferenceManager(context);
		return prefs.getGameName();
	}

	public static String getPassword(Context context, String defaultPassword) {
		GBPreferenceManager prefs = new GBPreferenceManager(context);
		return prefs.getGamePassword();
	}

	/**
	 * Types 1, 2, 5, 6, 7 and 8 return true, while unknown (0), device id (3), social media (4)
	 * and any other value return false.
	 */
	public static boolean isLoginTypeALoyaltyProgram(int loginType) {
		switch (loginType) {
			case LOGIN_TYPE_INHOUSE_LOYALTY:
			case LOGIN_TYPE_TESTING_AND_QA:
			case LOGIN_TYPE_KICKBACK_REWARDS:
			case LOGIN_TYPE_FIS:
			case LOGIN_TYPE_FIS_ENHANCED:
			case LOGIN_TYPE_PATRON_POINTS:
				return true;
			default:
				return false;
		}
	}
}
