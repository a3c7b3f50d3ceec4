/*
 * Carries the device identity, position, clock, language, store version and root flag that every
 * request shares; subclasses such as the feedback and favourites requests add their own fields
 * beside these. Each field is a getter and setter pair with no checks, so a field that is never
 * set keeps its Java default: null for strings and openStoreVersion, 0 for gasNetworkId, 0.0 for
 * the coordinates and false for rooted.
 */
package com.solbetor.finder.entities.queries.requests;

import com.solbetor.finder.entities.configuration.OpenStoreVersion;

import java.io.Serializable;

/**
 * Device fields sent with every request; BaseQuery fills them just before the request is sent.
 */
public class BaseRequest implements Serializable {

	private static final long	serialVersionUID	= 1L;
	private String				deviceId;
	private String				deviceTypeId;
	/**
	 * An int, so an unset network id reads as 0.
	 */
	private int					gasNetworkId;
	/**
	 * An unset position leaves both coordinates at 0.0, which cannot be told apart from a real
	 * reading at latitude 0, longitude 0.
	 */
	private double				deviceLatitude;
	private double				deviceLongitude;
	/**
	 * Epoch milliseconds written as a decimal string.
	 */
	private String				deviceTime;
	private String				languageCode;
	/**
	 * The setter stores the reference it is given, so later changes to that object show in this
	 * request.
	 */
	private OpenStoreVersion	openStoreVersion;
	private boolean				rooted;

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(final String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceTypeId() {
		return deviceTypeId;
	}

	public void setDeviceTypeId(final String deviceTypeId) {
		this.deviceTypeId = deviceTypeId;
	}

	public int getGasNetworkId() {
		return gasNetworkId;
	}

	public void setGasNetworkId(final int gasNetworkId) {
		this.gasNetworkId = gasNetworkId;
	}

	public double getDeviceLatitude() {
		return deviceLatitude;
	}

	public void setDeviceLatitude(final double deviceLatitude) {
		this.deviceLatitude = deviceLatitude;
	}

	public double getDeviceLongitude() {
		return deviceLongitude;
	}

	public void setDeviceLongitude(final double deviceLongitude) {
		this.deviceLongitude = deviceLongitude;
	}

	public String getDeviceTime() {
		return deviceTime;
	}

	public void setDeviceTime(final String deviceTime) {
		this.deviceTime = deviceTime;
	}

	public String getLanguageCode() {
		return languageCode;
	}

	public void setLanguageCode(final String languageCode) {
		this.languageCode = languageCode;
	}

	public OpenStoreVersion getOpenStoreVersion() {
		return openStoreVersion;
	}

	public void setOpenStoreVersion(final OpenStoreVersion openStoreVersion) {
		this.openStoreVersion = openStoreVersion;
	}

	public boolean isRooted() {
		return rooted;
	}

	public void setRooted(final boolean rooted) {
		this.rooted = rooted;
	}
}
