package com.solbetor.finder.objects.models.settings;

/**
 * One settings row: besides the category fields, a subtitle shown while unchecked, an alternate
 * subtitle shown while checked, and the checked and enabled state of checkable rows.
 */
public class SettingsModel extends SettingsCategoryModel {
	private static final String SUBTITLE_KEY = "Subtitle";
	private static final String ALTERNATE_SUBTITLE_KEY = "AlternateSubtitle";

	private final boolean checkable;
	private final boolean selectable = true;
	private String subtitle;
	private String alternateSubtitle;
	private boolean checked;
	private boolean enabled = true;

	public SettingsModel(boolean checkable) {
		this.checkable = checkable;
	}

	/**
	 * Also reads the subtitle and the alternate subtitle.
	 */
	@Override
	public void setStringsFromStyle() {
		super.setStringsFromStyle();
		subtitle = getStyledString(SUBTITLE_KEY, subtitle);
		alternateSubtitle = getStyledString(ALTERNATE_SUBTITLE_KEY, alternateSubtitle);
	}

	public boolean isCheckable() {
		return checkable;
	}

	public boolean getSelectable() {
		return selectable;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getAlternateSubtitle() {
		return alternateSubtitle;
	}

	public boolean getChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
