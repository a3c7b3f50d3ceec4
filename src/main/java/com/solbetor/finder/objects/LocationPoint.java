package com.solbetor.finder.objects;

/**
 * A latitude and longitude pair in degrees.
 */
public class LocationPoint {
	/**
	 * Set only by the constructor; there are no setters.
	 */
	private double lat;
	private double lon;

	public LocationPoint(double lat, double lon) {
		this.lat = lat;
		this.lon = lon;
	}

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}
}
