/*
 * Holds a brand id and a latitude/longitude copied out of an optional Location, plus a flag
 * telling whether a location was supplied. Two checks exist: the stored flag, and hasLocation(),
 * which is worked out from the coordinates, and in some cases the two disagree.
 */
package com.solbetor.finder.objects.models;

import android.location.Location;

public class ListScreenAdapterModel {
	private int brand;
	private double currentLatitude;
	private double currentLongitude;
	private boolean hasLocation;
	
	/**
	 * With a null location the coordinates stay 0 and the flag stays false. Otherwise both
	 * coordinates are copied and the flag is set to true.
	 */
	public ListScreenAdapterModel(int brand, Location location) {
		this.hasLocation = false;
		this.currentLatitude = 0;
		this.currentLongitude = 0;
		this.brand = brand;
				
		if(location != null) {
			this.setCurrentLatitude(location.getLatitude());
			this.setCurrentLongitude(location.getLongitude());
			this.hasLocation = true;
		}				
	}
	
	public int getBrand() {
		return brand;
	}
	public void setBrand(int brand) {
		this.brand = brand;
	}
	/**
	 * This reads the coordinates, not the flag, and gives true only when both are nonzero. A fix
	 * at latitude 0.0 and longitude 12.5 gives false here, while isHasLocation() gives true.
	 */
	public boolean hasLocation() {
		return (this.getCurrentLatitude() != 0) && (this.getCurrentLongitude() != 0); 
	}
	public double getCurrentLatitude() {
		return currentLatitude;
	}
	public void setCurrentLatitude(double currentLatitude) {
		this.currentLatitude = currentLatitude;
	}
	public double getCurrentLongitude() {
		return currentLongitude;
	}
	public void setCurrentLongitude(double currentLongitude) {
		this.currentLongitude = currentLongitude;
	}

	/**
	 * Returns the flag set by the constructor or by setHasLocation, whatever the coordinates are.
	 */
	public boolean isHasLocation() {
		return hasLocation;
	}

	public void setHasLocation(boolean hasLocation) {
		this.hasLocation = hasLocation;
	}
	
	
}
