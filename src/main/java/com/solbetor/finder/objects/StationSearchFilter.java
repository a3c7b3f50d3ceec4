/*
 * A single search filter read from a web service map, holding its display name and numeric feature
 * id.
 */
package com.solbetor.finder.objects;

import android.content.Context;

import com.solbetor.finder.objects.response.StandardResponseEntry;

import java.util.Map;

public class StationSearchFilter extends StandardResponseEntry{
	private static final long serialVersionUID = -7393038241327005975L;
	public String displayName;
	public int featureID = 0;
	
	@Override
	public String JSONSerialize() {
		return null;
	}
	
	@Override
	public void useOtherValues(Map<String,Object> map, Context context) {
		super.useOtherValues(map, context);
		displayName = getString(map, "DisplayName", displayName);
		// The current featureID, 0 on a new object, is passed as the fallback value.
		featureID = getDoubleAsInt(map, "FeatureId", featureID);
	}
}
