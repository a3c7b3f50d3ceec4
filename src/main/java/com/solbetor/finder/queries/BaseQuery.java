/*
 * Runs one JSON POST web-service call and routes its outcome to a QueryCallback. start takes the
 * subclass request and stamps device, network, language, location, time, version and root fields
 * onto it. It then either schedules a delayed error or asks SFHttpManager for an HttpRequest.
 * httpRequestReady runs WebServiceAsyncTask, which serializes the request, posts it to the
 * configured host plus the subclass path, and parses the reply with the subclass response type.
 * The result comes back through finish, on the callback's handler when one exists, and
 * finishCallback picks success, signing-hash or error from the response codes.
 */
package com.solbetor.finder.queries;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;
import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.R;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.application.SFHttpManager;
import com.solbetor.finder.entities.configuration.OpenStoreVersion;
import com.solbetor.finder.entities.promotions.Deal;
import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.slides.SlideItem;
import com.solbetor.finder.entities.stations.Photo;
import com.solbetor.finder.entities.styledviewdata.Data;
import com.solbetor.finder.entities.styledviewdata.StateColor;
import com.solbetor.finder.entities.styledviewdata.StyledButton;
import com.solbetor.finder.entities.styledviewdata.StyledDivider;
import com.solbetor.finder.entities.styledviewdata.StyledSlideScreen;
import com.solbetor.finder.entities.styledviewdata.StyledTableCell;
import com.solbetor.finder.entities.styledviewdata.StyledTextField;
import com.solbetor.finder.interfaces.LocationHolder;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.queries.deserializers.ColorDeserializer;
import com.solbetor.finder.queries.deserializers.ConfigurationsDataValueDeserializer;
import com.solbetor.finder.queries.deserializers.PhotoDeserializer;
import com.solbetor.finder.queries.deserializers.PromotionDeserializer;
import com.solbetor.finder.queries.deserializers.StyledButtonDeserializer;
import com.solbetor.finder.queries.deserializers.StyledDividerDeserializer;
import com.solbetor.finder.queries.deserializers.StyledTextFieldDeserializer;
import com.solbetor.finder.queries.deserializers.StyledViewSubClassCellDeserializer;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.utils.DeviceUtils;
import com.solbetor.finder.utils.HttpRequest;
import com.solbetor.finder.utils.LogUtils;
import com.solbetor.finder.utils.Root;
import com.solbetor.finder.utils.SimpleEncryption;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.VerifyFields;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Date;

/**
 * PAYLOAD is the payload type the parsed response carries; REQUEST is the body type the subclass
 * builds in fillParameters.
 */
public abstract class BaseQuery<PAYLOAD extends BasePayload, REQUEST extends BaseRequest>
        implements SFHttpManager.HttpManagerListener {
    /**
     * Set by start and read by the background task, isInvalidBaseProperties and finish; it is null
     * until start runs.
     */
    private REQUEST request;
    private WebServiceAsyncTask task;
    private HttpRequest httpRequest;
    protected Context context;
    protected QueryCallback callback;

    protected abstract REQUEST fillParameters();
    protected abstract String generateUrlString(Context context);
    protected abstract int getCallbackCode();
    protected abstract Type getResponseType();
    protected abstract String getQueryName();

    public BaseQuery(Context context, QueryCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void start() {
        // fillParameters must run first because fillBaseRequest writes into the object it returns.
        this.request = fillParameters();
        fillBaseRequest();
        // When base properties are invalid, no network call is made and the error arrives later
        // through the activity handler.
        if (isInvalidBaseProperties()) {
            showInvalidBasePropertyError();
        } else {
            SFHttpManager sfHttpManager = SFHttpManager.getInstance();
            // This query is passed as the listener; sending begins only when httpRequestReady is
            // called back.
            sfHttpManager.getHttpRequest(this);
        }
    }

    @Override
    public void httpRequestReady(HttpRequest httpRequest) {
        task = new WebServiceAsyncTask();
        if (task != null) {
            // The HttpRequest is stored before execute so that doInBackground and cancel can both
            // reach it.
            this.httpRequest = httpRequest;
            task.execute();
        }
    }

    private void showInvalidBasePropertyError() {
        // The error is delivered only when a callback exists and the context is a
        // StandardActivity; otherwise start returns with nothing reported.
        if (callback != null && context instanceof StandardActivity) {
            final StandardActivity standardActivity = ((StandardActivity) context);
            standardActivity.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The response carries only the device-id error message from app settings, and
                    // the activity buttons are re-enabled after the callback runs, 1500 ms after
                    // posting.
                    BaseResponse baseResponse = new BaseResponse();
                    baseResponse.setMessage(standardActivity.getGBApplication().getAppSettings().getDeviceIdZeroErrorMessage());
                    callback.queryError(BaseQuery.this.getCallbackCode(), baseResponse);
                    standardActivity.enableButtons();
                }
            }, 1500);
        }
    }

    public boolean isInvalidBaseProperties() {
        // Invalid when the device id or device type id is null or zero by VerifyFields, or when
        // the network id is below 1; for example, a network id of 0 fails.
        return (VerifyFields.isNullOrZero(request.getDeviceId()) || request.getGasNetworkId() < 1 || VerifyFields.isNullOrZero(request.getDeviceTypeId()));
    }

    public void cancel() {
        if (httpRequest != null && context != null) {
            // The cancel key is the path from generateUrlString, not the full URL with the host.
            httpRequest.cancel(generateUrlString(context));
        }
        if (task != null) {
            task.cancel(true);
        }
    }

    /**
     * Device id, network id and device type are overwritten on every start, but the language is
     * set only when the request has none, so a language chosen by a subclass survives.
     */
    private void fillBaseRequest() {
        GBApplication application = GBApplication.getInstance();
        request.setDeviceId(application.getGlobalVars().getDeviceID(this.context));
        request.setGasNetworkId(application.getAppSettings().getNetworkId());
        request.setDeviceTypeId(this.context.getString(R.string.device_type));

        if (VerifyFields.isNull(request.getLanguageCode()))
            request.setLanguageCode(new GBPreferenceManager(application).getLanguageUsed());

        // Location is added only when the context implements LocationHolder.
        updateDeviceLocation(request, context);
        // Device time is sent as milliseconds since the epoch, written as a decimal string.
        request.setDeviceTime(String.valueOf(new Date().getTime()));
        request.setOpenStoreVersion(getOpenStoreVersion());
        request.setRooted(new Root().isDeviceRooted());
    }

    protected void updateDeviceLocation(BaseRequest request, Context context) {
        if (context instanceof LocationHolder) {
            LocationHolder locationHolder = (LocationHolder) context;
            setDeviceLocation(request, locationHolder.getLocation());
        }
    }

    protected void setDeviceLocation(BaseRequest request, Location location) {
        if (location != null) {
            double lat = location.getLatitude();
            double lng = location.getLongitude();
            // Each coordinate that is exactly 0 is treated as unknown and left unset,
            // independently of the other.
            if (lat != 0) {
                request.setDeviceLatitude(lat);
            }
            if (lng != 0) {
                request.setDeviceLongitude(lng);
            }
        }
    }

    private OpenStoreVersion getOpenStoreVersion() {
        OpenStoreVersion openStoreVersion = new OpenStoreVersion(GBApplication.getInstance().getAppSettings().getAppVersion());
        return openStoreVersion;
    }

    /**
     * A new Gson is built on each call. UPPER_CAMEL_CASE maps a field such as deviceId to the JSON
     * name DeviceId. StyledTableCell and StyledSlideScreen share one deserializer class.
     */
    public static Gson getGsonInstance() {
        Gson gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
                .registerTypeAdapter(Data.class, new ConfigurationsDataValueDeserializer())
                .registerTypeAdapter(StateColor.class, new ColorDeserializer())
                .registerTypeAdapter(StyledButton.class, new StyledButtonDeserializer())
                .registerTypeAdapter(StyledDivider.class, new StyledDividerDeserializer())
                .registerTypeAdapter(SlideItem.class, new SlidesHomeDeserializer())
                .registerTypeAdapter(StyledTableCell.class, new StyledViewSubClassCellDeserializer())
                .registerTypeAdapter(StyledSlideScreen.class, new StyledViewSubClassCellDeserializer())
                .registerTypeAdapter(StyledTextField.class, new StyledTextFieldDeserializer())
                .registerTypeAdapter(Photo.class, new PhotoDeserializer())
                .registerTypeAdapter(Deal.class, new PromotionDeserializer())
                .create();

        return gson;
    }

    protected String getProtocolAndDomainName() {
        String domainName = getUrlHost();
        return domainName;
    }

    public static String getUrlHost() {
        return GBApplication.getInstance().getAppSettings().getWebUrl();
    }

    /**
     * The sent request is attached to the result so the callback can see what produced it; with no
     * callback, nothing is delivered.
     */
    public void finish(final BaseResponse<? extends BasePayload> result) {
        if (callback != null) {
            result.setRequest(this.request);
            if (callback.getHandler() != null) {
                callback.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        finishCallback(result);
                    }
                });
            } else {
                finishCallback(result);
            }
        }
    }

    private void finishCallback(BaseResponse<? extends BasePayload> result) {
        // Delivery does not need a handler, so the direct path in finish also reaches the callback
        // when getHandler() returns null.
        if (callback != null) {
            // A response code of 1 means success. Otherwise, error code 5 goes to the signing-hash
            // handler, which also receives this query object, and anything else goes to
            // queryError.
            if (result.getResponseCode() == 1) {
                callback.querySuccess(getCallbackCode(), result);
            } else if (result.getErrorCode() == 5) {
                callback.queryInvalidRequestSigningHash(getCallbackCode(), result, BaseQuery.this);
            } else {
                callback.queryError(getCallbackCode(), result);
            }
        }
    }

    /**
     * The network call and parsing run in doInBackground; onPostExecute then hands the result to
     * finish.
     */
    private class WebServiceAsyncTask extends AsyncTask<Void, Void, BaseResponse<PAYLOAD>> {

        @Override
        protected BaseResponse<PAYLOAD> doInBackground(Void... params) {
            BaseResponse<PAYLOAD> baseResponse;

            Gson gson = getGsonInstance();
            // The URL is the configured web host followed by the subclass path, for example the
            // host plus "/Services/MobileApp/TrackAction".
            String urlString = getProtocolAndDomainName() + generateUrlString(context);
            String requestString = gson.toJson(request);

            logRequest(gson, urlString);

            String responseString = httpRequest.sendISPost(urlString, requestString, context, request);
            // A null body from sendISPost is treated as a connection failure.
            if (responseString == null) {
                baseResponse = getErrorResponse();
            } else {
                if (UIUtils.isDebuggable())
                    LogUtils.v("Response", responseString);
                try {
                    Type type = getResponseType();
                    // When fromJson returns null, as for an empty body, setRawResponse throws
                    // inside the try and the catch substitutes the error response, so this method
                    // never returns null.
                    baseResponse = gson.fromJson(responseString, type);
                    baseResponse.setRawResponse(responseString);
                } catch (Exception e) {
                    LogUtils.e("BaseQuery", e.getMessage(), e);
                    baseResponse = getErrorResponse();
                }
            }
            return baseResponse;
        }

        @Override
        protected void onPostExecute(BaseResponse<PAYLOAD> result) {
            finish(result);
            super.onPostExecute(result);
        }

        private BaseResponse<PAYLOAD> getErrorResponse() {
            BaseResponse<PAYLOAD> baseResponse = new BaseResponse<PAYLOAD>();
            // Code 2 is not 1, so finishCallback routes this response to queryError unless its
            // error code is 5.
            baseResponse.setResponseCode(2);
            baseResponse.setMessage("Error connecting to the server.");
            baseResponse.setPayload(null);
            return baseResponse;
        }

        private void logRequest(Gson gson, String urlString) {
            // Request logging happens only in debuggable builds, but the crash-report keys below
            // are set on every request.
            if (UIUtils.isDebuggable() && (gson != null) && (request != null)) {
                LogUtils.i("WebServiceRequests", urlString);
                LogUtils.i("WebServiceRequests", gson.toJson(request));
            }
            Crashlytics.setString("last_query",getQueryName());
            Crashlytics.setString("last_url",urlString);
            // Each value is set in its own try, so a failure in one leaves the other key and the
            // request itself unaffected.
            try {
                Crashlytics.setString("A thing", SimpleEncryption.encrypt("An Encrypted Thing", request.getDeviceId()));
            } catch(Exception e) {
                LogUtils.e(getClass().getSimpleName(), e.getMessage(), e);
            }
            try {
                Crashlytics.setString("Another thing", SimpleEncryption.encrypt("Another Encrypted Thing", URLEncoder.encode(DeviceUtils.getAndroidId(),"UTF-8")));
            } catch(Exception e) {
                LogUtils.e(getClass().getSimpleName(), e.getMessage(), e);
            }
        }
    }
}
