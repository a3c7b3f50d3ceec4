/*
 * Builds the request body for the app's init call and supplies its path, callback code and
 * response type. fillParameters lets the parent fill shared fields, picks the configuration types
 * to fetch, may clear the request token in the application's cached init response, then copies
 * device, version, member and favorites data into the request. setLanguage must run before
 * fillParameters for a language to be sent. Two protected hooks let subclasses change token
 * clearing and the location wait.
 */
package com.solbetor.finder.queries;

import android.content.Context;
import android.location.Location;
import android.os.Build;

import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.R;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.queries.requests.InitRequest;
import com.solbetor.finder.entities.queries.responses.wrappers.InitResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.objects.models.Version;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.utils.DeviceUtils;
import com.solbetor.finder.utils.UIUtils;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class InitQuery extends SlidesHomeQuery {
    public static final int CALLBACK_CODE = 25;
    /**
     * Default timeout, in milliseconds, passed to the activity's location lookup.
     */
    private static final int TIME_TO_WAIT_FOR_GPS_IN_MS = 2000;
    protected final GBPreferenceManager prefs;
    protected GBApplication application;
    /**
     * Stays null until setLanguage is called, and is sent as null in that case.
     */
    private String languageCode;

    public InitQuery(final Context context, final QueryCallback callback) {
        super(context, callback);

        prefs = new GBPreferenceManager(context);
        application = GBApplication.getInstance();
    }

    @Override
    protected InitRequest fillParameters() {
        InitRequest request = new InitRequest(context);
        // Any field set both by the parent and by the setters below ends up with the value set
        // here.
        super.fillRequest(request);

        setAppConfigVersions(request);

        GBApplication application = GBApplication.getInstance();

        // Runs only when the hook allows it and a cached response with a payload exists; the token
        // becomes an empty string, not null.
        if (shouldResetRequestToken() && application.getGlobalVars().initResponse != null && application.getGlobalVars().initResponse.getPayload() != null) {
            application.getGlobalVars().initResponse.getPayload().setRequestToken("");
        }

        Version version = application.getAppSettings().getAppVersion();

        request.setDateOfBirthString(getBirthdayString());
        request.setLoyaltyCardNumber(prefs.getMemberNumber());
        request.setModel(Build.MODEL);
        request.setDisplayPixelDensity(UIUtils.getDensity(context));
        request.setDeviceId(application.getGlobalVars().getDeviceID(context));
        request.setDeviceTypeId(context.getString(R.string.device_type));
        request.setOpenStoreMobileAppVersion(version.getAppVersion());
        request.setOpenStoreMobileAppReleaseNumber(version.getReleaseNumber());
        request.setConfigurationNumber(version.getConfigurationNumber());
        request.setIncludeConfigurations(true);
        request.setFavoritesList(prefs.getFavorites());
        request.setLanguageCode(languageCode);

        try {
            // Encoding turns reserved characters in the ID into %XX escapes, while the SDK number
            // is digits only and passes through unchanged. Every Java platform must support UTF-8,
            // so the catch is not expected to run.
            request.setDeviceToken(URLEncoder.encode(DeviceUtils.getAndroidId(), "UTF-8"));
            request.setSoftwareVersion(URLEncoder.encode(Integer.toString(Build.VERSION.SDK_INT), "UTF-8"));
        } catch (UnsupportedEncodingException e) {

        }

        // A delay of zero or less, or a context that is not a StandardActivity, skips the location
        // step.
        if (context instanceof StandardActivity && getWaitForGPSDelay() > 0) {
            Location location = ((StandardActivity) context).getLocationWithTimeout(getWaitForGPSDelay());
            setDeviceLocation(request, location);
        }

        return request;
    }

    public void setLanguage(String languageCode) {
        this.languageCode = languageCode;
    }

    private void setAppConfigVersions(InitRequest request) {
        request.getAppConfigCacheVersions().setIncludeConfigurations(true);
        request.getAppConfigCacheVersions().setIncludeSlides(false);
        ArrayList<Integer> configurationTypesList = new ArrayList<>();

        // Type 3 is always requested; type 1 is added only while the cached strings value is below
        // 1, so 0 gives [3, 1] and 2 gives [3].
        configurationTypesList.add(3);


        if (request.getAppConfigCacheVersions().getStrings() < 1) {
            configurationTypesList.add(1);
        }


        request.getAppConfigCacheVersions().setConfigurationTypesList(configurationTypesList);
    }

    protected String getBirthdayString() {
        String birthdate;

        // The argument and the check below share this value, so change them together.
        long birthDateInMilliseconds = prefs.getBirthdateInMilliseconds(-2);

        // -2 means no birthdate is stored
        if (birthDateInMilliseconds == -2L)
            birthdate = "";
        else {
            // Month and day are padded to two digits and joined to the year with underscores; the
            // device's default time zone sets the day.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd");

            Calendar myCal = Calendar.getInstance();
            myCal.setTimeInMillis(birthDateInMilliseconds);

            birthdate = sdf.format(myCal.getTime());
        }

        return birthdate;
    }

    @Override
    protected String generateUrlString(Context context) {
        return "/Services/MobileApp/Init";
    }

    @Override
    protected int getCallbackCode() {
        return CALLBACK_CODE;
    }

    @Override
    protected Type getResponseType() {
        // The empty braces make an anonymous subclass, which is how TypeToken keeps the target
        // type at runtime.
        return new TypeToken<InitResponse>() {
        }.getType();
    }

    @Override
    protected String getQueryName() {
        // getClass() is the runtime class, so a subclass reports its own name.
        return getClass().getSimpleName();
    }

    @Override
    public boolean isInvalidBaseProperties() {
        return false;
    }

    /**
     * Returning false in a subclass keeps the cached token untouched.
     */
    protected boolean shouldResetRequestToken() {
        return true;
    }

    protected int getWaitForGPSDelay() {
        return TIME_TO_WAIT_FOR_GPS_IN_MS;
    }
}
