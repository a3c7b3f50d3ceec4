package com.solbetor.finder.entities.queries.requests;

/**
 * Reports a scanned barcode: the code read by the scanner or typed in, with the device fields.
 */
public class ProcessScannedBarcodeRequest extends BaseRequest {

	/**
	 * Scanned and typed codes are sent the same way; nothing marks which one it was.
	 */
	private String	barcode;

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(final String barcode) {
		this.barcode = barcode;
	}
}
