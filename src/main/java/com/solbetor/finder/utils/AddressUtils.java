package com.solbetor.finder.utils;

import com.solbetor.finder.entities.stations.CityName;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Tells what kind of place a search text names: a US zip or Canadian postal code, a highway, a
 * "city, state" pair or a state or province on its own.
 */
public class AddressUtils {

	/**
	 * A five-digit zip with an optional four-digit extension, or a Canadian postal code in
	 * letter-digit-letter digit-letter-digit form with an optional middle space, e.g. "A1B 2C3".
	 * matches() needs the whole trimmed text to fit.
	 */
	private static final Pattern ZIP_OR_POSTAL_CODE = Pattern.compile(
			"\\d{5}(-\\d{4})?|[A-Za-z]\\d[A-Za-z] ?\\d[A-Za-z]\\d");

	/**
	 * "I-95", "I 95", "US-1", "Hwy 401", "Highway 1", "Route 66", "SR 60" and the like.
	 */
	private static final Pattern HIGHWAY = Pattern.compile(
			"(?i)(i|interstate|us|hwy|highway|route|rte|rt|sr|state route|state highway)[\\s-]*\\d+[a-z]?");

	/**
	 * Codes for the states, DC, Puerto Rico and the Canadian provinces and territories. They are
	 * compared ignoring case, so "on" counts as a code.
	 */
	private static final String[] STATE_CODES = {
		"AL", "AK", "AZ", "AR", "CA", "CO", "CT", "DE", "DC", "FL", "GA", "HI", "ID", "IL", "IN", "IA",
		"KS", "KY", "LA", "ME", "MD", "MA", "MI", "MN", "MS", "MO", "MT", "NE", "NV", "NH", "NJ", "NM",
		"NY", "NC", "ND", "OH", "OK", "OR", "PA", "RI", "SC", "SD", "TN", "TX", "UT", "VT", "VA", "WA",
		"WV", "WI", "WY", "PR",
		"AB", "BC", "MB", "NB", "NL", "NS", "NT", "NU", "ON", "PE", "QC", "SK", "YT"
	};

	private static final String[] STATE_NAMES = {
		"Alabama", "Alaska", "Arizona", "Arkansas", "California", "Colorado", "Connecticut", "Delaware",
		"District of Columbia", "Florida", "Georgia", "Hawaii", "Idaho", "Illinois", "Indiana", "Iowa",
		"Kansas", "Kentucky", "Louisiana", "Maine", "Maryland", "Massachusetts", "Michigan", "Minnesota",
		"Mississippi", "Missouri", "Montana", "Nebraska", "Nevada", "New Hampshire", "New Jersey",
		"New Mexico", "New York", "North Carolina", "North Dakota", "Ohio", "Oklahoma", "Oregon",
		"Pennsylvania", "Rhode Island", "South Carolina", "South Dakota", "Tennessee", "Texas", "Utah",
		"Vermont", "Virginia", "Washington", "West Virginia", "Wisconsin", "Wyoming", "Puerto Rico",
		"Alberta", "British Columbia", "Manitoba", "New Brunswick", "Newfoundland and Labrador",
		"Nova Scotia", "Northwest Territories", "Nunavut", "Ontario", "Prince Edward Island", "Quebec",
		"Saskatchewan", "Yukon"
	};

	/**
	 * Throws on null text. Leading and trailing spaces are ignored.
	 */
	public static boolean isAZipOrPostalCode(String text) {
		return ZIP_OR_POSTAL_CODE.matcher(text.trim()).matches();
	}

	public static boolean isHighway(String text) {
		return HIGHWAY.matcher(text.trim()).matches();
	}

	/**
	 * A state or province, by its two-letter code or its full name, ignoring case.
	 */
	public static boolean isState(String text) {
		String trimmed = text.trim();
		for (String code : STATE_CODES) {
			if (code.equalsIgnoreCase(trimmed)) {
				return true;
			}
		}
		for (String name : STATE_NAMES) {
			if (name.equalsIgnoreCase(trimmed)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * "City, ST": a city, a comma, then a state or province after the last comma.
	 */
	public static boolean isCityState(String text) {
		// comma > 0 rejects text that starts with a comma. The part after the last comma must be a
		// state, so "Portland, Maine" passes and "Springfield, 62701" does not.
		int comma = text.lastIndexOf(',');
		return comma > 0 && text.substring(0, comma).trim().length() > 0 && isState(text.substring(comma + 1));
	}

	/**
	 * Splits "City, ST" at the last comma; a two-letter state code is upper-cased.
	 */
	public static CityName getCityState(String text) {
		// Expects text that passed isCityState. With no comma, lastIndexOf gives -1 and
		// substring(0, -1) throws.
		int comma = text.lastIndexOf(',');
		String state = text.substring(comma + 1).trim();
		// Only codes are upper-cased; a full name such as "new york" is kept as typed.
		if (state.length() == 2) {
			state = state.toUpperCase(Locale.US);
		}
		CityName cityName = new CityName();
		cityName.setCity(text.substring(0, comma).trim());
		cityName.setState(state);
		return cityName;
	}
}
