/*
 * Passes a parsed key-value map to a JSONSerializable's useValues, and does nothing when the map
 * is null.
 */
package com.solbetor.finder.utils;

import JSONSerializer.JSONSerializer.JSONSerializable;

import android.content.Context;

import java.util.Map;

public class JSONUtils {

	public static void deserialize(Map<String, Object> data, JSONSerializable obj, Context context) {
		if (data == null)
			return;

		obj.useValues(data, context);
	}
}
