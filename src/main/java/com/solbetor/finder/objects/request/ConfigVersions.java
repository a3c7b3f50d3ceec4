/*
 * Request object that adds the cached version numbers of settings, styles, slides and strings,
 * plus a slides-inclusion flag, to the standard request fields.
 */
package com.solbetor.finder.objects.request;

import android.content.Context;

public class ConfigVersions extends StandardRequestObject {

	private static final long serialVersionUID = -2425260588845691401L;
	/**
	 * The extra keys that getSpecificNames hands to serialization. They match the public field
	 * names below, so a renamed field also needs its entry here.
	 */
	private static final String[] names = {"settings", "styles", "strings", "slides", "IncludeSlidesInConfigurations" };
	

	public int settings = 0;
	public int styles = 0;
	public int slides = 0;
	public int strings = 0;
	public boolean IncludeSlidesInConfigurations = true;
	

	
	
	public ConfigVersions(Context context) {
		super(context);
	}

	@Override
	public String[] getSpecificNames() {
		return names;
	}
}
