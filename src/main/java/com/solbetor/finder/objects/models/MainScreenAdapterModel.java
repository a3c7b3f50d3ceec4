package com.solbetor.finder.objects.models;

import android.graphics.drawable.Drawable;

/**
 * One home screen button: its style id, title, icon, section id and a tag with extra data (a
 * WebViewDescription for web view buttons). Placeholders fill the rest of a row.
 */
public class MainScreenAdapterModel {
	private String styleId;
	private String title;
	private Drawable icon;
	/**
	 * The section id the button belongs to; 0 until set.
	 */
	private int buttonId;
	/**
	 * Untyped. Code reading it must cast it to whatever the creator stored, such as a
	 * WebViewDescription.
	 */
	private Object tag;
	/**
	 * A View visibility constant; 0, View.VISIBLE, unless set.
	 */
	private int visibility;
	/**
	 * True only for entries that pad out a row; they are still full models with their own fields.
	 */
	private boolean placeholder;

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

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public int getButtonId() {
		return buttonId;
	}

	public void setButtonId(int buttonId) {
		this.buttonId = buttonId;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public int getVisibility() {
		return visibility;
	}

	public void setVisibility(int visibility) {
		this.visibility = visibility;
	}

	public boolean isPlaceholder() {
		return placeholder;
	}

	public void setPlaceholder(boolean placeholder) {
		this.placeholder = placeholder;
	}
}
