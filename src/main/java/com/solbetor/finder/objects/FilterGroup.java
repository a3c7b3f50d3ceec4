/*
 * Holds a named group of station search filters read from a web service map. useOtherValues
 * replaces the list with new StationSearchFilter objects, one per entry of the Filters array, each
 * filled through JSONUtils.deserialize, and stores how many were read in count.
 */
package com.solbetor.finder.objects;

import android.content.Context;

import com.solbetor.finder.objects.response.StandardResponseEntry;
import com.solbetor.finder.utils.JSONUtils;

import java.util.ArrayList;
import java.util.Map;

public class FilterGroup extends StandardResponseEntry{
	private static final long serialVersionUID = -7393038241327005975L;
	public ArrayList<StationSearchFilter> filters = new ArrayList<StationSearchFilter>();
	public String name;
	public int count;
	
	@Override
	public String JSONSerialize() {
		return null;
	}
	
	@Override
	public void useOtherValues(Map<String,Object> map, Context context) {
		super.useOtherValues(map, context);
		name = getString(map, "Name", name);
		// Null is the fallback, and size() is called on the result below, so the map must contain
		// a Filters array.
		ArrayList<Map<String,Object>> temporaryPrizeList = getArrayList(map, "Filters", null);
		filters = new ArrayList<StationSearchFilter>();
		// count reflects only the parsed list; insertFilter does not update it.
		count = temporaryPrizeList.size();
		for (int i=0; i<temporaryPrizeList.size(); i++){
			filters.add(new StationSearchFilter());
			JSONUtils.deserialize(temporaryPrizeList.get(i), filters.get(filters.size()-1), context);
		}
	}
	
	/**
	 * Insert the provided filter at the given index of the list.
	 */
	public void insertFilter(int index, StationSearchFilter stationSearchFilter){
		// index must be between 0 and the current list size, inclusive.
		filters.add(index,stationSearchFilter);
	}
	
	/**
	 * Check if this group contains a filter within the group that matches the passed Id.
	 */
	public boolean containsFeaturedId(int featureId){
		// Returns on the first filter whose featureID matches; an empty group gives false.
		for (int i=0; i<filters.size(); i++)
			if (filters.get(i).featureID == featureId)
				return true;
		return false;
	}
}
