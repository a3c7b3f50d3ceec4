/*
 * Maps keys to Language entries; getLanguage is a plain get and gives null for an unknown key.
 */
package com.solbetor.finder.entities.translations;

import java.util.HashMap;

public class TranslationDictionary extends HashMap<String, Language> {
	
	private static final long serialVersionUID = 1700671654441747362L;
	
	public Language getLanguage(String language){
		return get(language);
	}
}
