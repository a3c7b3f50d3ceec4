/*
 * Base class that turns a decoded JSON map into a response object. useValues first reads the
 * common status fields and an optional Dialog, then calls the useOtherValues hook on the whole
 * map. It calls the hook again on Payload when that is a map or list, and finally calls finish.
 * Subclasses override these hooks and read their fields with the protected getters. getString,
 * getInt, getLong, getBoolean, getArrayList and getMap return the given start value when a key is
 * missing. getDouble does so when VerifyFields.isNull accepts the string form.
 */
package com.solbetor.finder.objects.response;

import JSONSerializer.JSONSerializer.JSONSerializable;

import android.content.Context;

import com.solbetor.finder.utils.VerifyFields;

import java.util.ArrayList;
import java.util.Map;

public class StandardResponseEntry implements JSONSerializable
{
	private static final long serialVersionUID = 18L;
	public static final int SUCCESS_CODE = 1;
	public static final int ERROR_CODE = 0;
	
	/**
	 * Held as a double because it is parsed through getDouble; isResponseSuccess compares it with
	 * SUCCESS_CODE.
	 */
	private double responseCode;
	private int errorCode;
	private String message;
	private String title;
	private DialogEntry dialog;
	private Object payload;
	
	public StandardResponseEntry() { }
	
	protected StandardResponseEntry(Context context) { }
	
	@SuppressWarnings("unchecked")
	public void useValues(Map<String, Object> values, Context context)
	{
		// Check for null values object
		if (values == null) {
			return;
		}
		
		// Both codes pass through getDouble, so a Double such as 1.0 and a string such as "1" both
		// parse; non-numeric text throws NumberFormatException.
		setResponseCode(getDouble(values, "ResponseCode", getResponseCode()));
		setErrorCode(getDoubleAsInt(values, "ErrorCode", getErrorCode()));
		setMessage(getString(values, "Message", getMessage()));
		setTitle(getString(values, "MessageTitle", getTitle()));
		Map<String, Object> dialogValues = getMap(values, "Dialog", null);
		// A fresh DialogEntry replaces any earlier dialog only when a Dialog map is present;
		// otherwise the existing dialog is kept.
		if (dialogValues != null) {
			setDialog(new DialogEntry());
			getDialog().useValues(dialogValues, context);
		}
		
		// Subclass fields are read from the top level first; if the payload map repeats a key, the
		// payload value wins because it is applied second.
		useOtherValues(values, context);
		
		// Payload is always reassigned, so a response without the key sets it to null.
		setPayload(values.get("Payload"));
		if (payload != null) {
			if (payload instanceof Map<?, ?>)
				useOtherValues((Map<String, Object>)payload, context);
			else if (payload instanceof ArrayList<?>)
				useOtherValues((ArrayList<Object>)payload, context);			
		}			
		
		// finish runs after both hook passes, so an override sees every field already parsed.
		finish(context);
	}
	
	protected void useOtherValues(Map<String, Object> values, Context context) {		
	}
	
	protected <T> void useOtherValues(ArrayList<T> values, Context context) {		
	}
	
	protected void finish(Context context) {		
	}
	
	@SuppressWarnings("unchecked")
	protected void runArray(Object object, Context context)
	{
		if (object != null)
		{
			// Each element must be a map; every one is fed to useValues on this same object, so
			// later elements overwrite fields set by earlier ones.
			ArrayList<Map<String, Object>> objects = (ArrayList<Map<String, Object>>)object;
			
			for (int i = 0; i < objects.size(); i++)
			{
				Map<String, Object> tempMap = objects.get(i);
				useValues(tempMap, context);
			}
		}
	}
	
	protected String getString(Map<String, Object> values, String key, String start)
	{
		String temp = start;
		Object value = values.get(key);
		// Non-string values are converted with toString, so a Double 3.0 becomes "3.0".
		if (value != null) {
			if (value instanceof String) {
				temp = (String)value;
			} else {
				temp = value.toString();
			}
		}
		return temp;
	}
	
	protected int getInt(Map<String, Object> values, String key, int start)
	{
		int temp = start;
		// The cast throws ClassCastException when the stored value is not an Integer, for example
		// a Double.
		Integer value = (Integer)values.get(key);
		if (value != null)
			temp = value;
			
		return temp;
	}
	
	protected long getLong(Map<String, Object> values, String key, int start)
	{
		long temp = start;
		// Same cast rule as getInt but for Long; the int start value is widened to long.
		Long value = (Long)values.get(key);
		if (value != null)
			temp = value;
			
		return temp;
	}
	
	private float getFloat(Map<String, Float> values, String key, float start)
	{
		float temp = start;
		Float value = values.get(key);
		if (value != null)
			temp = value;
			
		return temp;
	}
	
	protected double getDouble(Map<String, Object> values, String key, double start)
	{
		double temp = start;
		String tempString = getString(values, key, null);
		if (!VerifyFields.isNull(tempString))
			temp = Double.parseDouble(tempString);
			
		return temp;
	}
	
	protected int getDoubleAsInt(Map<String, Object> values, String key, double start)
	{
		// Casting truncates toward zero: "2.9" gives 2 and "-2.9" gives -2.
		int temp = (int)getDouble(values, key, start);
		return temp;
	}
	
	protected boolean getBoolean(Map<String, Object> values, String key, boolean start)
	{
		boolean temp = start;
		// Throws ClassCastException unless the value is a Boolean or missing.
		Boolean value = (Boolean)values.get(key);
		if (value != null)
			temp = value;
			
		return temp;
	}
	
	@SuppressWarnings("unchecked")
	protected <T> ArrayList<T> getArrayList(Map<String, Object> values, String key, ArrayList<T> start)
	{
		ArrayList<T> temp = start;
		Object tempObject = values.get(key);
		// Only the list reference is cast; element types are not checked, so a mismatch surfaces
		// later where elements are read.
		if (tempObject != null)
			temp = (ArrayList<T>)tempObject;
			
		return temp;
	}
	
	@SuppressWarnings("unchecked")
	protected Map<String, Object> getMap(Map<String, Object> values, String key, Map<String, Object> start)
	{
		Map<String, Object> temp = start;
		Object tempObject = values.get(key);
		if (tempObject != null)
			temp = (Map<String, Object>)tempObject;
			
		return temp;
	}

	public double getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(double responseCode) {
		this.responseCode = responseCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public DialogEntry getDialog() {
		return dialog;
	}

	public void setDialog(DialogEntry dialog) {
		this.dialog = dialog;
	}

	public Object getPayload() {
		return payload;
	}

	public void setPayload(Object payload) {
		this.payload = payload;
	}

	/**
	 * True only when the code equals 1 exactly: 1.0 matches, while 0 or 2 do not.
	 */
	public boolean isResponseSuccess()
	{ return (getResponseCode() == SUCCESS_CODE); }

	@Override
	public String JSONSerialize() {
		return null;
	}
}
