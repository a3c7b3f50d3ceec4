/*
 * Credit options parsed into two parallel arrays. Image URLs are copied from ImageUrls, and the
 * values from CreditValues are truncated to int and stored as text.
 */
package com.solbetor.finder.objects.response.games;

import android.content.Context;

import com.solbetor.finder.objects.response.StandardResponseEntry;

import java.util.ArrayList;
import java.util.Map;

public class CreditsEntry extends StandardResponseEntry {

	private static final long serialVersionUID = -2321792749208415194L;

	private String[] imageURLS;
	private String[] creditValues;
	
	public void useOtherValues(Map<String, Object> values, Context context) {
		super.useOtherValues(values, context);
		
		// ImageUrls is required: with the null default, a missing key leads to a
		// NullPointerException at size().
		ArrayList<String> imageUrls = getArrayList(values, "ImageUrls", null);
		imageURLS = new String[imageUrls.size()];
		for (int i = 0; i < imageURLS.length; i++) {
			imageURLS[i] = imageUrls.get(i);
		}
		
		ArrayList<Double> credits = getArrayList(values, "CreditValues", null);
		// creditValues is sized from the image list, so CreditValues needs at least as many
		// entries as ImageUrls. With fewer entries, get throws IndexOutOfBoundsException; extra
		// entries are ignored.
		creditValues = new String[imageUrls.size()];
		for (int i = 0; i < creditValues.length; i++) {
			// For example, 250.0 becomes "250" and 9.7 becomes "9".
			creditValues[i] = "" + (int)(credits.get(i).doubleValue());
			
		}
		
	}
	
	public String[] getImageURLS() {
		return imageURLS;
	}

	public void setImageURLS(String[] imageURLS) {
		this.imageURLS = imageURLS;
	}

	public String[] getCreditValues() {
		return creditValues;
	}

	public void setCreditValues(String[] creditValues) {
		this.creditValues = creditValues;
	}

}
