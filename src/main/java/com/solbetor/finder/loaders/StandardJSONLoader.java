/*
 * Runs one HTTP request for a response object and parses the JSON reply into it on a worker
 * thread. start asks SFHttpManager for an HttpRequest, and httpRequestReady stores it and starts a
 * thread that calls runThis. runThis builds the URL and optional POST body from subclass hooks,
 * fetches the reply, deserializes it into target and calls done, which calls the subclass finish
 * only while isValid is true. If the reply's error code is 5 and the context is an InitScreen or
 * StandardActivity, that screen takes over instead, and reinitReload later restarts this same
 * loader.
 */
package com.solbetor.finder.loaders;

import JSONSerializer.JSONSerializer.JSONReader;
import JSONSerializer.JSONSerializer.JSONSerializable;

import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.R;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.application.SFHttpManager;
import com.solbetor.finder.entities.configuration.OpenStoreVersion;
import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.interfaces.LocationHolder;
import com.solbetor.finder.objects.ReinitReloader;
import com.solbetor.finder.objects.request.StandardRequestObject;
import com.solbetor.finder.objects.response.StandardResponseEntry;
import com.solbetor.finder.screens.InitScreen;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.utils.HttpRequest;
import com.solbetor.finder.utils.JSONLoadable;
import com.solbetor.finder.utils.LogUtils;
import com.solbetor.finder.utils.StreamUtils;
import com.solbetor.finder.utils.VerifyFields;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;

// use for requests (safely with a new thread)
public abstract class StandardJSONLoader extends JSONReader implements ReinitReloader, SFHttpManager.HttpManagerListener{
	/**
	 * Error code in a StandardResponseEntry reply that sends deserialize down the reinit path
	 * instead of finishing.
	 */
	private static final int REINIT_CODE = 5;
	protected Context context;
	protected JSONLoadable loadable;
	protected String conString;
	protected String errorMessage;
	/**
	 * Volatile because cancelRequest can run on another thread while the worker thread reads this
	 * flag in done.
	 */
	private volatile boolean isValid = true;
	private String postString;
	/**
	 * Grows by one on each reinitReload and is never reset for this instance.
	 */
	private int reinitNumber = 0;
	protected GBPreferenceManager prefs;
	private HttpRequest httpRequest;
	
	protected StandardJSONLoader(JSONSerializable response, Context context) {
		super(response);
		this.context = context;
		// Only this constructor sets prefs, and it leaves loadable null; the other two set
		// loadable and leave prefs null.
		prefs = new GBPreferenceManager(context);
	}
	
	protected StandardJSONLoader(JSONSerializable response, JSONLoadable request, Context context) {
		super(response);
		this.context = context;
		loadable = request;
	}
	
	protected StandardJSONLoader(JSONLoadable request, Context context) {
		// With a null target, runThis skips parsing and calls done directly.
		super(null);
		this.context = context;
		loadable = request;
	}

	/**
	 * Generate a url string based on the passed in information
	 */
	protected abstract String generateUrlString(Context context) throws UnsupportedEncodingException;
	
	protected abstract void finish();
	
	public void start() {
		// Reset on each start so a reinit reload started after cancelRequest can finish
		// again.
		isValid = true;
		SFHttpManager.getInstance().getHttpRequest(this);
	}
	
	@Override
	public void httpRequestReady(HttpRequest httpRequest) {
		this.httpRequest = httpRequest;
		new Thread(){
			@Override
			public void run() {
				// Looper.prepare lets code called from this thread create Handlers; loop is never
				// called here, so messages posted to that Looper are not processed.
				Looper.prepare();
				runThis();
			}
		}.start();
	}
	
	protected void runThis() {
		String response = getResponseString();
		// Without a target there is nothing to parse, so the reply is ignored and done runs at
		// once.
		if (target == null) {
			done();
			conString = null;
			postString = null;
		} else {
			// When deserialize starts a reinit, done is skipped and context is kept for the later
			// reinitReload; otherwise context is dropped after finishing.
			boolean reinited = deserialize(response);
			if (!reinited) {
				done();
				context = null;
			}
			conString = null;
			postString = null;
		}
	}
	
	private String getResponseString() {
		String response = null;
		// generate URL
		try {
			conString = generateUrlString(context);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		postString = generatePostString(context);
		// A null URL, including one left null by an encoding failure, ends the load with no
		// request; runThis then calls done.
		if (conString != null) {
			if (postString != null){
				LogUtils.v("Request", postString);
			}
			// get (or post) the data
			try {
				// The request is sent unless the URL is empty, or there is a loadable and that
				// loadable reports itself not valid.
				if (!VerifyFields.isNull(conString) && (loadable == null || loadable.isValid())){
					// A non-null POST body goes out as a POST through a fresh HttpRequest that
					// replaces the one from the manager and carries the device details from
					// getRequest; otherwise a plain GET is made.
					if (postString != null) {
						httpRequest = new HttpRequest(context);
						response = httpRequest.sendISPost(conString, postString, context, getRequest());
					}
					else {
						URL myURL = new URL(conString);
						HttpURLConnection conn = (HttpURLConnection) myURL.openConnection();
						// The whole body is read into one UTF-8 string.
						response =  IOUtils.toString (conn.getInputStream(), "UTF-8");
						StreamUtils.closeStream(conn.getInputStream());
					}
				}
			} catch (IOException e) {
				// On an IO failure, response stays null and only the exception text is kept in
				// errorMessage.
				errorMessage = e.toString();
			}
		}
		return response;
	}

	private BaseRequest getRequest() {
		GBApplication application = GBApplication.getInstance();
		BaseRequest request = new BaseRequest();
		// Device latitude and longitude are added only when the context is a LocationHolder that
		// has a known location.
		request.setDeviceId(application.getGlobalVars().getDeviceID(context));
		request.setGasNetworkId(application.getAppSettings().getNetworkId());
		request.setDeviceTypeId(context.getString(R.string.device_type));
		if (context instanceof LocationHolder) {
			Location loc = ((LocationHolder)context).getLocation();
			if (loc != null) {
				request.setDeviceLatitude(loc.getLatitude());
				request.setDeviceLongitude(loc.getLongitude());
			}
		}
		// Device time is the current epoch milliseconds written as a decimal string.
		request.setDeviceTime(new Date().getTime()+"");
		request.setOpenStoreVersion(getOpenStoreVersion());
		return request;
	}

	private OpenStoreVersion getOpenStoreVersion() {
		OpenStoreVersion version = new OpenStoreVersion(GBApplication.getInstance().getAppSettings().getAppVersion());
		return version;
	}

	private boolean deserialize(String response) {
		try {
			// Gson turns the reply into a map of generic values for target; a malformed reply or a
			// null pointer is only logged, and the reinit check below still runs on whatever
			// target holds.
			Map<String,Object> map = new Gson().fromJson(response,new TypeToken<HashMap<String,Object>>() {}.getType());
			this.target.useValues(map, context);
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		boolean reinited = false;
		if (target != null && target instanceof StandardResponseEntry){
			if (((StandardResponseEntry)target).getErrorCode() == REINIT_CODE) {
				// An InitScreen only gets reloadError; a StandardActivity gets this loader to
				// rerun through runReinit and has the request's time reset. Any other context
				// falls through with reinited false, so done runs as usual.
				if (context instanceof InitScreen) {
					((InitScreen)context).reloadError();
					reinited = true;
				} else if (context instanceof StandardActivity) {
					((StandardActivity)context).runReinit(this);
					if (loadable instanceof StandardRequestObject)
						((StandardRequestObject)loadable).resetTime();
					reinited = true;
				}
			}
		}
		return reinited;
	}

	/**
	 * Generate a post string based on the passed in information
	 */
	protected String generatePostString(Context context) {
		// Loaders without a loadable get null here and therefore send GET requests.
		return loadable == null ? null : loadable.getPostString();
	}
	
	@Override
	public void reinitReload() {
		// The retry is counted before the whole request is rebuilt and sent again.
		reinitNumber++;
		start();
	}
	
	@Override
	public int getReinitNumber(){
		return reinitNumber;
	}
	
	public void cancelRequest(){
		// Only stops finish from running; a request already in progress still completes.
		isValid = false;
	}
	
	public void done() {
		if (isValid)
			finish();
	}
	
	public JSONSerializable getResponseObject() {
		return target;
	}
}
