/*
 * Barcode request for a loyalty number, built on RewardsRequest with the application instance as
 * its context, so callers need no context of their own; setDimensions creates the Barcode that
 * getBarcode returns.
 */
package com.solbetor.finder.entities.queries.requests;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.rewards.Barcode;

public class LoyaltyBarcodeRequest extends RewardsRequest {

	private static final long serialVersionUID = -2723452234516289071L;

	public String loyaltyNumber;

	private Barcode barcode;

	public LoyaltyBarcodeRequest() {
		super(GBApplication.getInstance());
	}

	public String getLoyaltyNumber() {
		return loyaltyNumber;
	}

	public void setLoyaltyNumber(String loyaltyNumber) {
		this.loyaltyNumber = loyaltyNumber;
	}

	public Barcode getBarcode() {
		return barcode;
	}

	/**
	 * Replaces any earlier barcode with a new one; until this is first called, getBarcode returns
	 * null.
	 */
	public void setDimensions(int width, int height) {
		barcode = new Barcode();
		barcode.setWidth(width);
		barcode.setHeight(height);
	}
}
