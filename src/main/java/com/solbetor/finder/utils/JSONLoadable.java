package com.solbetor.finder.utils;

import JSONSerializer.JSONSerializer.JSONObject;

/**
 * A request that a loader can check and post as JSON.
 */
public interface JSONLoadable {
	/**
	 * Says whether the request has what it needs to be posted.
	 */
	public boolean isValid();
	public String getPostString();
	public JSONObject getJSONObject();
}
