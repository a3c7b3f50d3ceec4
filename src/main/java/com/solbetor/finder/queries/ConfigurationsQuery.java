/*
 * Requests all app configurations from the Configurations/GetAll path, extending the InitQuery
 * request to ask for configurations and for slide styles when slide templates are known. A valid
 * ConfigurationsResponse is processed on a low-priority thread that stores the payload and may
 * update the slide-style cache version before passing the response to the superclass finish.
 * Base-property validation is switched off, and the GPS delay is 0.
 */
package com.solbetor.finder.queries;

import android.content.Context;

import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.queries.requests.InitRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.wrappers.ConfigurationsResponse;
import com.solbetor.finder.entities.styledviewdata.MobileAppConfiguration;
import com.solbetor.finder.entities.styledviewdata.MobileAppConfigurations;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.utils.ListUtils;
import com.solbetor.finder.utils.persistance.DbWrapper;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Init query variant that requests the app configurations and optionally the slide styles.
 */
public class ConfigurationsQuery extends InitQuery {
    public static final int CALLBACK_CODE = 10123;

    public ConfigurationsQuery(Context context, QueryCallback callback) {
        super(context, callback);
    }

    @Override
    protected InitRequest fillParameters() {
        // The request comes from InitQuery, including its cache-version object, which the steps
        // below change.
        InitRequest request = super.fillParameters();
        request.getAppConfigCacheVersions().setIncludeConfigurations(true);
        request.getAppConfigCacheVersions().setIncludeSlides(shouldIncludeSlideStyles());

        ArrayList<Integer> configurationTypesList = new ArrayList<>();
        // Type 1 is requested only when the cached strings version is above 0, and type 2 is
        // always requested: a strings version of 0 gives [2], and a version of 3 gives [1, 2].
        if (request.getAppConfigCacheVersions().getStrings() > 0) {
            configurationTypesList.add(1);
        }
        configurationTypesList.add(2);
        request.getAppConfigCacheVersions().setConfigurationTypesList(configurationTypesList);
        return request;
    }

    @Override
    protected String generateUrlString(Context context) {
        return "/Services/MobileApp/Configurations/GetAll";
    }

    @Override
    protected Type getResponseType() {
        return new TypeToken<ConfigurationsResponse>() { }.getType();
    }

    @Override
    public void finish(final BaseResponse<? extends BasePayload> result) {
        // Only a configurations response with a payload can be processed; anything else is
        // reported as an error.
        if (result == null || result.getPayload() == null || !(result instanceof ConfigurationsResponse)) {
            // The error goes straight to the callback on the calling thread, bypassing the handler
            // and the request attachment in BaseQuery.finish; a null result is passed through as
            // null.
            super.callback.queryError(CALLBACK_CODE, result);
        } else {
            Thread processingThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    ConfigurationsResponse response = (ConfigurationsResponse) result;
                    MobileAppConfigurations mobileAppConfigurations = response.getPayload();
                    configurationsController.processPayload(mobileAppConfigurations, -1);
                    if (!ListUtils.isNullOrEmpty(mobileAppConfigurations.getSlideStyles())) {
                        // The cache version is read from the first slide style only.
                        int version = ((MobileAppConfiguration) mobileAppConfigurations.getSlideStyles().get(0)).getVersion();
                        configurationsController.updateSlidesStyleCacheVersion(
                                version,
                                mobileAppConfigurations.getSlideTemplateIds(),
                                prefs
                        );
                    }
                    // Normal delivery runs only after the payload has been processed, on this
                    // background thread.
                    ConfigurationsQuery.super.finish(result);
                }
            });
            // Minimum priority keeps payload processing from competing with other threads.
            processingThread.setPriority(Thread.MIN_PRIORITY);
            processingThread.start();
        }
    }

    @Override
    protected int getCallbackCode() {
        return CALLBACK_CODE;
    }

    @Override
    protected String getQueryName() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected String getBirthdayString() {
        return "";
    }

    @Override
    public boolean isInvalidBaseProperties() {
        // Always false, so start proceeds to the network call even when device id or network id
        // are missing.
        return false;
    }

    @Override
    protected boolean shouldResetRequestToken() {
        return false;
    }

    private boolean shouldIncludeSlideStyles() {
        DbWrapper dbWrapper = GBApplication.getInstance().getDbWrapper();
        GBPreferenceManager prefs = new GBPreferenceManager(context);
        // Slide styles are requested when the database holds slide template ids or the preferences
        // hold slide-style cache versions; when both are empty, this returns false.
        return ListUtils.hasElements(AppSettings.getSlideTemplateIdsFromDatabase(
                dbWrapper,
                -1
        )) || ListUtils.hasElements(prefs.getSlideStyleCacheVersions());
    }

    @Override
    protected int getWaitForGPSDelay() {
        return 0;
    }
}
