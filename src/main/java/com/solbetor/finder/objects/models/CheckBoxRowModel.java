/*
 * Mutable holder for the settings of one check box row: a Context, a brand id, a density, whether
 * the box starts checked, its default text and a change listener. It has no behaviour beyond plain
 * getters and setters.
 */
package com.solbetor.finder.objects.models;

import android.content.Context;
import android.widget.CompoundButton;

public class CheckBoxRowModel {
	
	private Context context;
	private int brand;
	private float density;
	private boolean isCheckedByDefault;
	private String defaultText;

	/**
	 * The listener is only stored and returned; nothing in this class calls it.
	 */
	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;
	
	//Used to initate default values
	public CheckBoxRowModel() {
		// Until the setters are called, brand is -1, density is 0, the box is unchecked and the
		// text is empty, while context and the listener stay null.
		brand = -1;
		density = 0;
		isCheckedByDefault = false;
		defaultText = "";
	}
	
	public Context getContext() {
		return context;
	}
	public void setContext(Context context) {
		this.context = context;
	}
	public int getBrand() {
		return brand;
	}
	public void setBrand(int brand) {
		this.brand = brand;
	}
	public float getDensity() {
		return density;
	}
	public void setDensity(float density) {
		this.density = density;
	}
	public boolean isCheckedByDefault() {
		return isCheckedByDefault;
	}
	public void setCheckedByDefault(boolean isCheckedByDefault) {
		this.isCheckedByDefault = isCheckedByDefault;
	}
	public String getDefaultText() {
		return defaultText;
	}
	public void setDefaultText(String defaultText) {
		this.defaultText = defaultText;
	}
	public CompoundButton.OnCheckedChangeListener getOnCheckedChangeListener() {
		return onCheckedChangeListener;
	}
	public void setOnCheckedChangeListener(
			CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
		this.onCheckedChangeListener = onCheckedChangeListener;
	}
	
	
	
}
