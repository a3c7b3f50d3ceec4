/*
 * Base request object that fills in the network id, device type, device id, location, timestamp
 * and the OpenStoreVersion JSON when it is constructed. getNames joins the standard keys with the
 * keys a subclass returns from getSpecificNames. getPostString and getJSONObject serialize this
 * object under those combined keys.
 */
package com.solbetor.finder.objects.request;

import JSONSerializer.JSONSerializer.JSONObject;

import android.content.Context;
import android.location.Location;

import com.solbetor.finder.R;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.interfaces.LocationHolder;
import com.solbetor.finder.objects.SerializableJSONObject;
import com.solbetor.finder.utils.JSONLoadable;
import com.solbetor.finder.utils.StringUtils;
import com.solbetor.finder.utils.VerifyFields;

import java.io.Serializable;
import java.util.Date;

public class StandardRequestObject implements JSONLoadable, Serializable {

	private static final long serialVersionUID = -1982738041152781047L;
	/**
	 * These keys must match the public field names below. A subclass adds its own keys through
	 * getSpecificNames rather than here.
	 */
	private static final String[] STANDARD_NAMES = {
		"GasNetworkId", "DeviceTypeId", "DeviceId",
		"DeviceLatitude", "DeviceLongitude", "DeviceTime", "OpenStoreVersion"
	};
	
	
	public int GasNetworkId 			= 0;
	public String DeviceTypeId 			= "";
	public String DeviceId 				= "";
	public double DeviceLatitude 		= 0;
	public double DeviceLongitude 		= 0;
	public String DeviceTime			= "";
	
	public SerializableJSONObject OpenStoreVersion = null;
	
	/**
	 * Subclass field initializers run only after this constructor returns, so code here sees
	 * default values for subclass fields.
	 */
	public StandardRequestObject(Context context) {
		GBApplication application = GBApplication.getInstance();
		this.GasNetworkId = application.getAppSettings().getNetworkId();
		setDeviceTypeId(context.getString(R.string.device_type));
		// The "" + concatenation turns whatever getDeviceID returns into a String. A null result
		// would become the text "null".
		setDeviceId("" + application.getGlobalVars().getDeviceID(context));
		updateDeviceLocation(context);
		resetTime();
		// Every request, subclasses included, builds an OpenStoreVersion, which means one package
		// lookup per request object.
		OpenStoreVersion openStoreVersion = new OpenStoreVersion(context);
		this.OpenStoreVersion = openStoreVersion.getJSONObject();
	}
	
	/**
	 * Combines the seven standard keys with the subclass's keys. For ConfigVersions this gives 7 +
	 * 5 names.
	 */
	protected String[] getNames(){
		String[] specific = getSpecificNames();
		String[] returnArray = new String[STANDARD_NAMES.length + specific.length];
		for(int i = 0; i < returnArray.length; i++){
			if(i < STANDARD_NAMES.length)
				returnArray[i] = STANDARD_NAMES[i];
			else
				returnArray[i] = specific[i - STANDARD_NAMES.length];
		}
		
		
		return StringUtils.concatenateStringArray(STANDARD_NAMES, getSpecificNames());
	}
	
	/**
	 * The base class adds no keys of its own, so a plain StandardRequestObject serializes only the
	 * standard names.
	 */
	protected String[] getSpecificNames(){
		return new String[]{};
	}
	
	/**
	 * Validity depends only on the device id, as judged by VerifyFields.isNull.
	 */
	@Override
	public boolean isValid() {
		return !VerifyFields.isNull(getDeviceId());
	}

	@Override
	public String getPostString() {
		// Builds the JSON on each call from the current field values, so calling resetTime or
		// updateDeviceLocation beforehand changes the output.
		JSONObject jObj = new JSONObject(this, this.getNames());
		return jObj.toString();
	}

	@Override
	public JSONObject getJSONObject() {
		return new JSONObject(this, this.getNames());
	}

	/**
	 * Stores the current time as epoch milliseconds in decimal text. Call this again before
	 * reusing the object, so the timestamp is fresh.
	 */
	public void resetTime() {
		this.DeviceTime = "" + new Date().getTime();
	}
	
	public String getDeviceId() {
		return DeviceId;
	}

	public void setDeviceId(String deviceId) {
		DeviceId = deviceId;
	}

	public String getDeviceTypeId() {
		return DeviceTypeId;
	}

	public void setDeviceTypeId(String deviceTypeId) {
		DeviceTypeId = deviceTypeId;
	}
	
	/**
	 * Reads a location only when the context implements LocationHolder and returns a non-null
	 * location. Otherwise the coordinates keep their earlier values, which are 0 after
	 * construction.
	 */
	public void updateDeviceLocation(Context context){
		Location location = null;
		if (context instanceof LocationHolder) {
			location = ((LocationHolder) context).getLocation();
		}
		if(location != null){
			DeviceLatitude  = location.getLatitude();
			DeviceLongitude = location.getLongitude();
		}
	}
}
