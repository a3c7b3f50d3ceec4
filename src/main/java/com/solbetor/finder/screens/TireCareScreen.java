/*
 * Builds a roadside-assistance screen of images, a call button and a live readout of the device's
 * coordinates. While the screen is started, it registers for high-accuracy location updates
 * through the application's location client. A background thread waits for the client to connect
 * and then hands the registration to the UI handler, and onStop sets stopThread and unregisters.
 * Each update, and the first value from getLocation, is written to coordinatesTextView through a
 * posted runnable. Opening the screen and pressing the call button each start an
 * AccessTrackerQuery, and the button then starts a phone call intent.
 */
package com.solbetor.finder.screens;

import BradeVik.StyledButtonView;
import BradeVik.StyledLinearLayout;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solbetor.finder.Intents;
import com.solbetor.finder.R;
import com.solbetor.finder.entities.queries.requests.AccessTrackerRequest;
import com.solbetor.finder.queries.AccessTrackerQuery;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.utils.LocationUtilities;
import com.solbetor.finder.utils.LogUtils;
import com.solbetor.finder.utils.UIUtils;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;

public class TireCareScreen extends StandardActivity implements LocationListener{

    private StyledLinearLayout superLayout;
    private StyledButtonView callButton;

    private Thread requestLocationThread;
    /**
     * onStop sets this flag so the waiting thread and its posted registration give up. onStart
     * resets it so a restarted screen registers again.
     */
    private boolean stopThread = false;

    private StandardTextView coordinatesTextView;

    @Override
    protected void onStart() {
        super.onStart();
        stopThread = false;

        final LocationRequest locRequest = new LocationRequest();
        locRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // The interval is in milliseconds, so updates are requested every 5 seconds.
        locRequest.setInterval(5000);

        requestLocationThread = new Thread() {

            @Override
            public void run() {
                // wait for the location client to connect before requesting updates
                while (getGBApplication().getLocationClient() != null && !getGBApplication().getLocationClient().isConnected()) {
                    // The loop ends when the client connects or becomes null. stopThread is
                    // checked after each 100 ms sleep, so onStop ends the wait within about one
                    // sleep.
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        // An interrupt is only logged, and the loop keeps polling until the client
                        // connects, the client is null or stopThread is set.
                        e.printStackTrace();
                    }
                    if (stopThread) {
                        return;
                    }
                }
                // Registration runs on the handler, not on this thread. The connection and
                // stopThread are checked again there because onStop may run between the post and
                // its execution.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (!stopThread && getGBApplication().getLocationClient() != null && getGBApplication().getLocationClient().isConnected())
                            getGBApplication().getLocationClient().requestLocationUpdates(locRequest, thisActivity);
                    }
                });
            }
        };
        requestLocationThread.start();

    }

    @Override
    protected void onStop() {
        super.onStop();
        stopThread = true;
        // Updates are removed only when the client is connected. If registration has not happened
        // yet, stopThread keeps the posted runnable from registering.
        if(getGBApplication().getLocationClient() != null && getGBApplication().getLocationClient().isConnected())
            getGBApplication().getLocationClient().removeLocationUpdates(this);
    }

    @Override
    protected void setVariables(Bundle extras) {

    }

    @Override
    protected void setTitle() {
        topLayout.setTitle("TireCareScreen", brand);
        topLayout.setBackgroundDrawable(getImageCache().getDrawableByResId(R.drawable.background_image, this));
    }

    @Override
    protected void createScreenSpecific(Bundle extras) {
        fillScreen();
        sendTireCareOpenedToActionTracker();
    }

    public void fillScreen() {
        // Clearing scrolly first lets fillScreen run again, as onActivityResult does, without
        // stacking a second copy of the content.
        scrolly.removeAllViews();

        // superLayout must exist before the other add methods run, since each one adds its views
        // to it. The order of the calls is the top-to-bottom order on screen.
        addSuperLayout();
        addLogo();
        addSubLogo();
        addCallButton();
        addCurrentLocationSection();
        addFooterImage();
    }

    private void addSuperLayout() {
        superLayout = UIUtils.addLinearToLayout(false, "tirecare_scrolly", brand, scrolly, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT), this);
        superLayout.setGravity(Gravity.CENTER_HORIZONTAL);
    }

    private void addLogo() {
        ImageView logoImageView = new ImageView(this);
        logoImageView.setImageDrawable(getImageCache().getDrawableByResId(R.drawable.truck_tire_care1, this));
        superLayout.addView(logoImageView);
    }

    private void addSubLogo() {
        ImageView subLogoImageView = new ImageView(this);
        subLogoImageView.setImageDrawable(getImageCache().getDrawableByResId(R.drawable.truck_tire_care2, this));
        superLayout.addView(subLogoImageView);
    }

    private void addCallButton() {
        callButton = new StyledButtonView("callbutton", brand, this);
        callButton.setSingleLine(false);
        callButton.setDefaultText(getGBApplication().getAppSettings().getTruckTireCareCallButton());
        // onSFClick recognises this button by comparing the clicked view with the callButton
        // field.
        callButton.setOnClickListener(this);
        LinearLayout.LayoutParams callLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Each side gets an 8 dp margin converted to pixels by the display density. At a density
        // of 2.0, each margin is (int)(8 * 2.0) = 16 px.
        callLayoutParams.setMargins((int)(8 * metrics.density), (int)(8 * metrics.density), (int)(8 * metrics.density), (int)(8 * metrics.density));
        superLayout.addView(callButton, callLayoutParams );
    }

    private void addCurrentLocationSection() {
        addCurrentLocationLabel();
        addCurrentLocationCoordinates();
    }

    private void addCurrentLocationLabel() {
        StandardTextView currentLocationLabelTextView = new StandardTextView("currentlocation", brand, this);
        currentLocationLabelTextView.setTypeface(Typeface.DEFAULT_BOLD);
        currentLocationLabelTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        currentLocationLabelTextView.setGravity(Gravity.CENTER);

        superLayout.addView(currentLocationLabelTextView);
    }

    private void addCurrentLocationCoordinates() {
        coordinatesTextView = new StandardTextView("location", brand, this);
        coordinatesTextView.setGravity(Gravity.CENTER);
        coordinatesTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        // If getLocation returns null, the placeholder text is shown until the first location
        // update arrives.
        Location location = getLocation();
        // The text is applied by a runnable posted to the handler rather than set immediately.
        updateCoordinatesText(location);
        superLayout.addView(coordinatesTextView);
    }

    private void addFooterImage() {
        ImageView footerImageView = new ImageView(this);
        footerImageView.setImageDrawable(getImageCache().getDrawableByResId(R.drawable.truck_tire_care3, this));
        LinearLayout.LayoutParams footerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Only a top margin of 12 dp separates the footer from the coordinates. At a density of
        // 1.5, that is 18 px.
        footerLayoutParams.setMargins(0, (int)(12 * metrics.density), 0, 0);
        superLayout.addView(footerImageView, footerLayoutParams);
    }

    @Override
    public void onLocationChanged(Location location) {
        updateCoordinatesText(location);
    }

    private void updateCoordinatesText(final Location location) {

        // Nothing is posted before addCurrentLocationCoordinates creates the view, so an update
        // that arrives earlier is dropped.
        if (coordinatesTextView != null) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {

                    // A null location shows the dashes placeholder instead of coordinates.
                    if (location != null) {
                        coordinatesTextView.setDefaultText(LocationUtilities.getCoordinatesStringFromLocation(location));
                    } else {
                        coordinatesTextView.setDefaultText("---  ---");
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
        // Only RESULT_FIRST_USER from a returning activity rebuilds the content, and any other
        // result leaves the screen as it is.
        if (resultCode == Activity.RESULT_FIRST_USER) {
            fillScreen();
        }
    }

    private void sendTireCareOpenedToActionTracker() {
        AccessTrackerRequest accessTrackerRequest = new AccessTrackerRequest();
        // 10: tire care screen opened
        accessTrackerRequest.setActionType(10);

        AccessTrackerQuery loader = new AccessTrackerQuery(this, this, accessTrackerRequest);
        loader.start();
    }



    @Override
    public String getID() {
        return "TireCareScreen";
    }

    @Override
    protected boolean onSFClick(View v) {
        boolean ret = true;

        // The tracking query starts before the call intent, so the press is recorded even if
        // placing the call fails. Any other view is handed to the superclass.
        if (v == callButton) {

            AccessTrackerRequest accessTrackerRequest = new AccessTrackerRequest();
            // 11: tire care phone call
            accessTrackerRequest.setActionType(11);

            AccessTrackerQuery loader = new AccessTrackerQuery(this, this, accessTrackerRequest);
            loader.start();

            try {
                Intents.startActionCall(this, getGBApplication().getAppSettings().getTruckTireCarePhoneNumber());
            } catch (Exception e) {
                LogUtils.e("TAG", "Failed to invoke call", e);
                ret = false;
            }
        }
        else
            ret = super.onSFClick(v);

        return ret;
    }

    @Override
    public int getAppSectionId() {
        return 16;
    }

    @Override
    protected String getScreenName() {
        return "Roadside Assistance";
    }

}
