package com.solbetor.finder.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Hashes sent instead of secrets: the loyalty PIN's session value and the games login key. Both are
 * the lowercase hex SHA-256 of the text's UTF-8 bytes; callers upper-case the result.
 */
public class GBSecurity {

	private static final String HASH_METHOD = "SHA-256";

	/**
	 * The value sent in place of a loyalty PIN: hex SHA-256 of the PIN.
	 */
	public static String generateSessionVal(String pin) {
		return hash(pin);
	}

	/**
	 * Hex SHA-256 of the key; with addDate the security date string is appended to the key first,
	 * so the result changes every day.
	 */
	public static String GBAuthKey(String key, boolean addDate) {
		// The date string is appended with no separator, so the same key gives a different hash
		// each UTC day.
		return hash(addDate ? key + getSecurityDateString() : key);
	}

	/**
	 * Today's date in UTC as yyyyMMdd, e.g. "20240131".
	 */
	public static String getSecurityDateString() {
		// A new format on each call, as SimpleDateFormat is not thread-safe. UTC gives every
		// device the same date at the same moment, whatever its time zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date());
	}

	private static String hash(String text) {
		try {
			return FieldEncryption.hashText(text, HASH_METHOD);
		} catch (Exception e) {
			// SHA-256 and UTF-8 are always available, so this is not expected to happen.
			throw new IllegalStateException(e);
		}
	}
}
