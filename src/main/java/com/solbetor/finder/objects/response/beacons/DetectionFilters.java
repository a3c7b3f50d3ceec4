/*
 * Beacon filter lists parsed from a response map. The Uuids list from the map replaces uuids when
 * present, and the Majors numbers are truncated to int and appended to the existing majors list.
 */
package com.solbetor.finder.objects.response.beacons;

import android.content.Context;

import com.solbetor.finder.objects.response.StandardResponseEntry;

import java.util.ArrayList;
import java.util.Map;

public class DetectionFilters extends StandardResponseEntry {

	private static final long serialVersionUID = -3466444407340096778L;
	
	private ArrayList<String> uuids = new ArrayList<String>();
	private ArrayList<Integer> majors = new ArrayList<Integer>();
	
	@Override
	protected void useOtherValues(Map<String, Object> values, Context context) {
		super.useOtherValues(values, context);
		// The list object from the map itself is stored, not copied.
		uuids = getArrayList(values, "Uuids", uuids);
		// Majors is read as a list of Double, so 12.0 becomes 12. Because values are appended
		// rather than replaced, majors grows across calls, and parsing the same Majors twice
		// duplicates entries.
		ArrayList<Double> tempArray = getArrayList(values, "Majors", new ArrayList<Double>());
		for (int i = 0; i < tempArray.size(); i++) {
			int value = (int)tempArray.get(i).intValue();
			majors.add(value);
		}
	}

	public ArrayList<Integer> getMajors() {
		return majors;
	}

	public void setMajors(ArrayList<Integer> majors) {
		this.majors = majors;
	}

	public ArrayList<String> getUuids() {
		return uuids;
	}

	public void setUuids(ArrayList<String> uuids) {
		this.uuids = uuids;
	}
}
