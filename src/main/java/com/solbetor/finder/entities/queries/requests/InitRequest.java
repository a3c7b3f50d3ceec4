/*
 * Start-up payload built on SlidesHomeRequest; the constructor only hands the context to the
 * parent. Every field added here is filled by setters afterwards: the loyalty card, device model
 * and software, app version and release number, date of birth string, configuration flags,
 * favorite station ids and device token. Each getter returns exactly what its setter stored, with
 * no conversion or check.
 */
package com.solbetor.finder.entities.queries.requests;

import android.content.Context;

import java.util.List;

public class InitRequest extends SlidesHomeRequest {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable after fields are added; the new
	 * fields then load with their default values.
	 */
	private static final long	serialVersionUID			= 5790054776267669935L;
	private String				loyaltyCardNumber;
	private String				model;
	private String				softwareVersion;
	/**
	 * The app version is a double and the release number a separate int, so version 3.2 with
	 * release 7 travels as two fields.
	 */
	private double				openStoreMobileAppVersion;
	private int					openStoreMobileAppReleaseNumber;
	private String				dateOfBirthString;
	private boolean				includeConfigurations;
	private int					configurationNumber;
	private List<Integer>		favoriteStationIds;
	private String				deviceToken;

	public InitRequest(final Context context) {
		super(context);
	}

	public String getDeviceToken() {
		return deviceToken;
	}

	public void setDeviceToken(final String deviceToken) {
		this.deviceToken = deviceToken;
	}

	public String getLoyaltyCardNumber() {
		return loyaltyCardNumber;
	}

	public void setLoyaltyCardNumber(final String loyaltyCardNumber) {
		this.loyaltyCardNumber = loyaltyCardNumber;
	}

	public String getModel() {
		return model;
	}

	public void setModel(final String model) {
		this.model = model;
	}

	public String getSoftwareVersion() {
		return softwareVersion;
	}

	public void setSoftwareVersion(final String softwareVersion) {
		this.softwareVersion = softwareVersion;
	}

	public double getOpenStoreMobileAppVersion() {
		return openStoreMobileAppVersion;
	}

	public void setOpenStoreMobileAppVersion(final double openStoreMobileAppVersion) {
		this.openStoreMobileAppVersion = openStoreMobileAppVersion;
	}

	public int getOpenStoreMobileAppReleaseNumber() {
		return openStoreMobileAppReleaseNumber;
	}

	public void setOpenStoreMobileAppReleaseNumber(final int openStoreMobileAppReleaseNumber) {
		this.openStoreMobileAppReleaseNumber = openStoreMobileAppReleaseNumber;
	}

	public String getDateOfBirthString() {
		return dateOfBirthString;
	}

	public void setDateOfBirthString(final String dateOfBirthString) {
		this.dateOfBirthString = dateOfBirthString;
	}

	public boolean isIncludeConfigurations() {
		return includeConfigurations;
	}

	public void setIncludeConfigurations(final boolean includeConfigurations) {
		this.includeConfigurations = includeConfigurations;
	}

	public int getConfigurationNumber() {
		return configurationNumber;
	}

	public void setConfigurationNumber(final int configurationNumber) {
		this.configurationNumber = configurationNumber;
	}

	/**
	 * The accessors are named for favoritesList but are backed by favoriteStationIds; the list is
	 * kept by reference, not copied.
	 */
	public List<Integer> getFavoritesList() {
		return favoriteStationIds;
	}

	public void setFavoritesList(final List<Integer> favoritesList) {
		this.favoriteStationIds = favoritesList;
	}
}
