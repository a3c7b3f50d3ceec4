/*
 * Holds integer version numbers for several kinds of app configuration, two include flags and a
 * list of configuration type codes, as a mutable bean with no logic beyond get and set. Nothing
 * here ties the constants to the version fields or to the list, so callers decide how codes and
 * fields line up.
 */
package com.solbetor.finder.entities.configuration;

import java.util.List;

public class AppConfigCacheVersions {

	/**
	 * Codes that callers can place in configurationTypesList; the values 1, 2, 3 and 52 are not
	 * consecutive, so refer to them by constant, never by index or range.
	 */
	public static final int CONFIGURATION_TYPE_STRINGS = 1;
	public static final int CONFIGURATION_TYPE_STYLES = 2;
	public static final int CONFIGURATION_TYPE_SETTINGS = 3;
	public static final int CONFIGURATION_TYPE_FONTS = 52;
	
	private int settings;
	private int styles;
	private int strings;
	private int fonts;
	private int slideStyles;
	private boolean includeSlides;
	private boolean includeConfigurations;
	/**
	 * The setter stores the reference it is given and the getter returns that same reference, so
	 * changes to the list show up on both sides; the field is null until set.
	 */
	private List<Integer> configurationTypesList;
	
	public int getSettings() {
		return settings;
	}
	
	public void setSettings(int settings) {
		this.settings = settings;
	}
	
	public int getStyles() {
		return styles;
	}
	
	public void setStyles(int styles) {
		this.styles = styles;
	}
	
	public int getStrings() {
		return strings;
	}
	
	public void setStrings(int strings) {
		this.strings = strings;
	}
	
	public int getFonts() {
		return fonts;
	}
	
	public void setFonts(int fonts) {
		this.fonts = fonts;
	}
	
	public int getSlideStyles() {
		return slideStyles;
	}

	/**
	 * Writes slideStyles even though the parameter is named slides.
	 */
	public void setSlideStyles(int slides) {
		this.slideStyles = slides;
	}

	public boolean isIncludeSlides() {
		return includeSlides;
	}

	public void setIncludeSlides(boolean includeSlides) {
		this.includeSlides = includeSlides;
	}
	
	public boolean isIncludeConfigurations() {
		return includeConfigurations;
	}

	public void setIncludeConfigurations(boolean includeConfigurations) {
		this.includeConfigurations = includeConfigurations;
	}
	
	public List<Integer> getConfigurationTypesList() {
		return configurationTypesList;
	}

	public void setConfigurationTypesList(List<Integer> configurationTypesList) {
		this.configurationTypesList = configurationTypesList;
	}
}
