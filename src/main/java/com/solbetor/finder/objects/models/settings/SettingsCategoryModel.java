package com.solbetor.finder.objects.models.settings;

import android.view.View;

import com.solbetor.finder.entities.styledviewdata.StyledLabel;
import com.solbetor.finder.utils.UIUtils;

/**
 * A settings category header: id, style id, title and an optional click listener.
 */
public class SettingsCategoryModel {
	/**
	 * Appended to the style id to find the label whose text becomes the title.
	 */
	protected static final String TITLE_KEY = "Title";

	private int id;
	private String styleId;
	private String title;
	private View.OnClickListener clickListener;

	/**
	 * Replaces the texts with those of the default brand's labels for this style id; a text whose
	 * label is missing keeps its current value. Call after setStyleId.
	 */
	public void setStringsFromStyle() {
		// The current title is the fallback, so a title set earlier survives a missing label.
		title = getStyledString(TITLE_KEY, title);
	}

	/**
	 * The text of the label stored under the style id plus the suffix, or the fallback when there
	 * is no such label.
	 */
	protected String getStyledString(String keySuffix, String fallback) {
		// -1 is the default brand. The key is the style id plus the suffix; for example, style id
		// "Privacy" with "Title" reads "PrivacyTitle". A null styleId makes the key start with
		// "null".
		Object data = UIUtils.getData(-1, styleId + keySuffix);
		// Data of another type, or a label with null text, falls back as if the label were
		// missing.
		if (data instanceof StyledLabel && ((StyledLabel) data).getText() != null) {
			return ((StyledLabel) data).getText();
		}
		return fallback;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getStyleId() {
		return styleId;
	}

	public void setStyleId(String styleId) {
		this.styleId = styleId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public View.OnClickListener getClickListener() {
		return clickListener;
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}
}
