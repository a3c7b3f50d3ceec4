/*
 * Data for one row of station details: its text, a drawable resource id for its icon, and a string
 * id. All three are set by the constructor and can be changed through setters.
 */
package com.solbetor.finder.objects.models;

public class StationDetailsAdapterModel {
	
	private String analyticsName;
	private String text;
	private int iconResouce;
	private String id;
	
	public StationDetailsAdapterModel(String text,int iconResource, String id) {

		this.id = id;
		this.text = text;
		this.iconResouce = iconResource;
	}
	
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public int getIconResouce() {
		return iconResouce;
	}
	public void setIconResouce(int iconResouce) {
		this.iconResouce = iconResouce;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	
}
