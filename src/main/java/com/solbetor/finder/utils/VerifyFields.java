package com.solbetor.finder.utils;

import android.util.Patterns;

/**
 * Null, empty and format checks for text entered by the user or read from settings.
 */
public class VerifyFields {

	/**
	 * True for null text and for text that is empty or only whitespace.
	 */
	public static boolean isNull(CharSequence text) {
		return text == null || text.toString().trim().length() == 0;
	}

	/**
	 * True for null or zero-length text; whitespace counts as content, unlike isNull.
	 */
	public static boolean isNullWithoutEmpty(CharSequence text) {
		return text == null || text.length() == 0;
	}

	/**
	 * Same as isNull, and also true for the text "0".
	 */
	public static boolean isNullOrZero(String text) {
		// isNull runs first, so text is not null when trim() is called. " 0 " counts as zero, but
		// "00" does not.
		return isNull(text) || text.trim().equals("0");
	}

	/**
	 * Returns the fallback when the value is 0, so 0 works as "unset".
	 */
	public static int setIfZero(int value, int fallback) {
		return value == 0 ? fallback : value;
	}

	public static boolean checkEmail(String email) {
		// Throws on null text, unlike the isNull checks.
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	public static boolean checkPhone(String phone) {
		return Patterns.PHONE.matcher(phone).matches();
	}
}
