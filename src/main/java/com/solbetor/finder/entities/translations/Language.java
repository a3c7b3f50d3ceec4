package com.solbetor.finder.entities.translations;

import java.util.HashMap;

/**
 * The translations of one language: each original string mapped to its translation.
 */
public class Language extends HashMap<String, String> {

	/**
	 * A string with no translation gets null from get, as with any HashMap.
	 */
	private static final long serialVersionUID = 1L;

}
