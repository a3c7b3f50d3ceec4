/*
 * Copies the app version, release number and configuration number out of a Version model when it
 * is built, then keeps them as plain fields that can be set later and printed as one dotted
 * string.
 */
package com.solbetor.finder.entities.configuration;

import com.solbetor.finder.objects.models.Version;

import java.io.Serializable;

public class OpenStoreVersion implements Serializable {

    private double major;
    private int releaseNo;
    private int configuration;
    
    /**
     * Copies the values once, so later changes to the Version do not show up here; a null version
     * throws NullPointerException.
     */
    public OpenStoreVersion(Version version) {
    	this.major = version.getAppVersion();
    	this.releaseNo = version.getReleaseNumber();
    	this.configuration = version.getConfigurationNumber();
    }

	public double getMajor() {
		return major;
	}

	public void setMajor(double major) {
		this.major = major;
	}

	public int getReleaseNo() {
		return releaseNo;
	}

	public void setReleaseNo(int releaseNo) {
		this.releaseNo = releaseNo;
	}

	public int getConfiguration() {
		return configuration;
	}

	public void setConfiguration(int configuration) {
		this.configuration = configuration;
	}
	
	@Override
	public String toString() {
		return major + "." + configuration + "." + releaseNo;
	}
}
