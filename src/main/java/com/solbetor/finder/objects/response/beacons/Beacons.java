/*
 * Response holding beacon detection filters. Each useOtherValues pass reuses one DetectionFilters,
 * creating it on first use, and feeds it the DetectionFilters sub-map.
 */
package com.solbetor.finder.objects.response.beacons;

import android.content.Context;

import com.solbetor.finder.objects.response.StandardResponseEntry;

import java.util.Map;

public class Beacons extends StandardResponseEntry {

	private DetectionFilters detectionFilters;
	
	@Override
	protected void useOtherValues(Map<String, Object> values, Context context) {
		super.useOtherValues(values, context);
		if (detectionFilters == null)
			detectionFilters = new DetectionFilters();
		// A missing key gives getMap null, so DetectionFilters.useValues returns at once and
		// earlier filters stay in place.
		detectionFilters.useValues(getMap(values, "DetectionFilters", null), context);
	}

	public DetectionFilters getDetectionFilters() {
		return detectionFilters;
	}

	public void setDetectionFilters(DetectionFilters detectionFilters) {
		this.detectionFilters = detectionFilters;
	}
}
