package com.solbetor.finder.objects;

import JSONSerializer.JSONSerializer.JSONObject;

import java.io.Serializable;

/**
 * This class extends JSONObject, but can be passed around using Serialization too.
 *
 */
public class SerializableJSONObject extends JSONObject implements Serializable{
	/**
	 * Fixed serial id keeps serialized instances readable across builds.
	 */
	private static final long serialVersionUID = 9215359492257384320L;

	public SerializableJSONObject( Object obj, String[] excludeFields) {
		super(obj, excludeFields);
	}
}
