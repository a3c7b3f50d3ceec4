package com.solbetor.finder.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

	/**
	 * [^{}]* keeps tokens flat: in "{a{b}}" only "{b}" matches.
	 */
	private static final Pattern CURLY_BRACE_PATTERN = Pattern.compile("\\{[^{}]*\\}");

	/**
	 * A new array holding the first array's entries followed by the second's.
	 */
	public static String[] concatenateStringArray(String[] first, String[] second) {
		String[] result = new String[first.length + second.length];
		System.arraycopy(first, 0, result, 0, first.length);
		System.arraycopy(second, 0, result, first.length, second.length);
		return result;
	}

	/**
	 * Keeps only the letters a-z, A-Z and the digits 0-9.
	 */
	public static String stripNonAlphanumericCharacters(String text) {
		// Non-ASCII letters such as "é" are dropped too.
		return text.replaceAll("[^a-zA-Z0-9]", "");
	}

	/**
	 * Drops every character that may not appear in a file name, so a URL can name a cached file;
	 * letters, digits, dots, dashes and underscores stay.
	 */
	public static String stripUrlOfSpecialCharacters(String url) {
		// Different URLs can reduce to the same name, e.g. "a/b" and "ab".
		return url.replaceAll("[^a-zA-Z0-9._-]", "");
	}

	/**
	 * Every {name} token in order of appearance, braces included; "{a} and {b}" gives "{a}", "{b}".
	 */
	public static List<String> getAllCurlyBraceStrings(String text) {
		List<String> tokens = new ArrayList<String>();
		Matcher matcher = CURLY_BRACE_PATTERN.matcher(text);
		while (matcher.find()) {
			tokens.add(matcher.group());
		}
		return tokens;
	}

	/**
	 * True when the text is one or more digits 0-9; null and empty text are not numeric.
	 */
	public static boolean isNumeric(String text) {
		if (text == null || text.length() == 0) {
			return false;
		}
		for (int i = 0; i < text.length(); i++) {
			// Only ASCII digits count; a sign, a decimal point or digits from other scripts give
			// false. Length is not limited, so the value may not fit an int.
			if (text.charAt(i) < '0' || text.charAt(i) > '9') {
				return false;
			}
		}
		return true;
	}
}
