package com.solbetor.finder.entities.queries.requests;

import android.location.Location;

import com.solbetor.finder.screens.StandardActivity;

import java.util.List;

/**
 * Station search: the list type says how the stations are picked (1 map area, 2 city and state, 3
 * near me, 4 favourites, 5 state, 6 zip, 7 free text, 10 along a route, 11 stations of a
 * promotion), the other fields hold that search's values and the user's filters.
 */
public class StationListRequest extends BaseRequest {

	private static final long	serialVersionUID	= 1L;

	/**
	 * Text that stands for the device's own position in a route's start or end.
	 */
	private static final String	CURRENT_LOCATION	= "Current Location";

	/**
	 * Fields that the chosen list type does not use keep their defaults: 0, null, or -1 for the
	 * two filters below.
	 */
	private int					requestListType;
	private int					pageNumber;
	private int					pageSize;
	private int					milesRadius;
	private double				latitude;
	private double				longitude;
	private double				maxLat;
	private double				maxLong;
	private double				minLat;
	private double				minLong;
	private double				spanLat;
	private double				spanLong;
	private String				city;
	private String				state;
	/**
	 * Kept as text so leading zeros survive; for example, 02134 would become 2134 as an int.
	 */
	private String				zip;
	/**
	 * Promotion id for list type 11.
	 */
	private int					searchId;
	private List<Integer>		stationList;
	/**
	 * Negative means unset: StationListQuery then takes the fuel and brand from the preferences.
	 */
	private int					amenityFuelFilter	= -1;
	private int					brandId				= -1;
	/**
	 * Null means unset: StationListQuery then takes the global amenity filters.
	 */
	private List<Integer>		amenityFilter;
	private int					priceType;
	private String				startLocation;
	private String				endLocation;
	private String				encodedPolyline;
	private int					directionsResolution;

	/**
	 * Copies the screen's current filters (brand, price type, fuel and amenities) onto the request
	 * and, when the screen knows where the device is, its position.
	 */
	public void updateRequest(final StandardActivity activity) {
		// These four values overwrite anything set before. Call this before any setter meant to
		// override them. A negative brand or fuel from the screen still falls back to the
		// preferences.
		brandId = activity.getBrandId();
		priceType = activity.getPriceTypePreference();
		amenityFuelFilter = activity.getFuelPreference();
		// A null from the screen resets the amenities to unset, so the global amenity filters then
		// apply.
		amenityFilter = activity.getAmenities();
		Location location = activity.getLocation();
		// With no location, the earlier latitude and longitude stay as they were; on a new request
		// that is 0, 0.
		if (location != null) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
		}
	}

	/**
	 * Sets the route's start and end; "Current Location" is sent as "lat,lng" of the screen's
	 * position when it has one, as the directions request does.
	 */
	public void setDirectionRequest(final String start, final String end, final StandardActivity activity) {
		// The location is read once, so the start and the end both use the same fix.
		Location location = activity.getLocation();
		this.startLocation = resolveLocation(start, location);
		this.endLocation = resolveLocation(end, location);
	}

	/**
	 * The match ignores case, so "current location" also resolves. Latitude 40.5 with longitude
	 * -73.25 gives "40.5,-73.25". Null text, or no position, returns the text unchanged.
	 */
	private String resolveLocation(final String locationText, final Location location) {
		if (locationText != null && locationText.equalsIgnoreCase(CURRENT_LOCATION) && location != null) {
			return location.getLatitude() + "," + location.getLongitude();
		}
		return locationText;
	}

	public int getRequestListType() {
		return requestListType;
	}

	public void setRequestListType(final int requestListType) {
		this.requestListType = requestListType;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(final int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(final int pageSize) {
		this.pageSize = pageSize;
	}

	public int getMilesRadius() {
		return milesRadius;
	}

	public void setMilesRadius(final int milesRadius) {
		this.milesRadius = milesRadius;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(final double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(final double longitude) {
		this.longitude = longitude;
	}

	public void setMaxLat(final double maxLat) {
		this.maxLat = maxLat;
	}

	public void setMaxLong(final double maxLong) {
		this.maxLong = maxLong;
	}

	public void setMinLat(final double minLat) {
		this.minLat = minLat;
	}

	public void setMinLong(final double minLong) {
		this.minLong = minLong;
	}

	public void setSpanLat(final double spanLat) {
		this.spanLat = spanLat;
	}

	public void setSpanLong(final double spanLong) {
		this.spanLong = spanLong;
	}

	public void setCity(final String city) {
		this.city = city;
	}

	public void setState(final String state) {
		this.state = state;
	}

	public void setZip(final String zip) {
		this.zip = zip;
	}

	public void setSearchId(final int searchId) {
		this.searchId = searchId;
	}

	public void setStationList(final List<Integer> stationList) {
		this.stationList = stationList;
	}

	public int getAmenityFuelFilter() {
		return amenityFuelFilter;
	}

	public void setAmenityFuelFilter(final int amenityFuelFilter) {
		this.amenityFuelFilter = amenityFuelFilter;
	}

	public int getBrandId() {
		return brandId;
	}

	public void setBrandId(final int brandId) {
		this.brandId = brandId;
	}

	public List<Integer> getAmenityFilter() {
		return amenityFilter;
	}

	public void setAmenityFilter(final List<Integer> amenityFilter) {
		this.amenityFilter = amenityFilter;
	}

	public int getPriceType() {
		return priceType;
	}

	public void setPriceType(final int priceType) {
		this.priceType = priceType;
	}

	public void setEncodedPolyline(final String encodedPolyline) {
		this.encodedPolyline = encodedPolyline;
	}

	public void setDirectionsResolution(final int directionsResolution) {
		this.directionsResolution = directionsResolution;
	}
}
