/*
 * Rotates advertisement images full-screen while fueling is in progress, and returns to a caller
 * screen once fueling is no longer active. The nextAd runnable and showNextAd form a loop on the
 * main-thread Handler: each pass loads the next image, shows it, checks fueling status and reposts
 * itself after that ad's duration. onPause stops the loop and reports a suspended transaction;
 * onResume restarts it from the first ad and may report a resumed transaction. Three broadcast
 * receivers, registered in onCreate, end the screen on failure or fueling completion, or handle
 * sell-item results. Tapping an ad plays a pop-down that shows fueling status.
 */
package com.norsarel.conveniencego.pap.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norsarel.conveniencego.CongoBaseActivity;
import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.congo.error.ResultCode;
import com.norsarel.conveniencego.congo.model.Company;
import com.norsarel.conveniencego.model.ImagesManager;
import com.norsarel.conveniencego.model.WebServiceProtocol;
import com.norsarel.conveniencego.tasks.WebServiceTask;
import com.norsarel.conveniencego.util.VersionString;
import com.norsarel.conveniencego.util.analytics.CongoAnalyticsConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * This screen shows the advertisements in rotation while fueling is in
 * progress; tapping an ad pops down the fueling status view.
 *
 */
public class Advertisements extends CongoBaseActivity implements View.OnClickListener {

    private final String TAG = Advertisements.class.getSimpleName();

    private ImageView adImage;
    private Handler handler;
    /**
     * One step of the ad rotation, run on the handler; it reposts itself only through showNextAd,
     * so any failure here ends the loop.
     */
    private final Runnable nextAd = new Runnable() {
        public void run() {
            try {
                // Read fresh on every pass, so the modulo below wraps adToDisplay even if the ad
                // list size changes; with zero ads the modulo throws ArithmeticException and
                // control goes to the catch.
                int numAds = CongoContext.getInstance().getMenuData().getAds().length();
                Drawable drawable = (Drawable) ImagesManager.getInstance(
                        Advertisements.this).getAdImage(adToDisplay % numAds).get();

                // Default duration in seconds, used when an ad has no usable "duration" field.
                long adDuration = congoContext.getAdDuration();
                try {
                    // A per-ad "duration" string overrides the default; a missing key or a
                    // non-numeric value falls back, so "8" gives an 8 second display and "abc"
                    // gives getAdDuration().
                    adDuration = Integer.parseInt(CongoContext.getInstance().getMenuData().getAds()
                            .getJSONObject(adToDisplay % numAds).getString("duration"));
                } catch (Exception e){
                    adDuration = congoContext.getAdDuration();
                }
                showNextAd(drawable, (int) adDuration);
            } catch (Exception e) {
                // Reached when loading or showing an ad fails; if fueling has ended it leaves to
                // the caller screen, otherwise nothing is reposted and the current image stays
                // until onResume restarts the loop.
                if (!CongoContext.getInstance().checkFuelingStatus()) {
                    if (callerActivity.equals(
                            TransactionDetails.class.getName())) {
                        startActivity(new Intent(Advertisements.this,
                                TransactionDetails.class));
                    } else if (callerActivity.equals(Menu.class.getName())) {
                        startActivity(new Intent(Advertisements.this, Menu.class));
                    } else {
                        startActivity(new Intent(Advertisements.this, Menu.class));
                    }
                    unregisterReceivers();
                    finish();
                }

            }
        };
    };

    /**
     * Index of the next ad; it only grows and is reduced with % numAds when read, so with 3 ads
     * the values 0,1,2,3 show ads 0,1,2,0.
     */
    private int adToDisplay;
    /**
     * Status panel that sits hidden above the ad area and slides into view when an ad is tapped.
     */
    private RelativeLayout popdownView;
    private RelativeLayout adRelativeLayout;
    /**
     * Animation set built once by fuelingStatusAnimation and replayed on later taps.
     */
    private AnimationSet as;
    /**
     * True until the pop-down animation has been built, so its parts are added to the set only
     * once.
     */
    private boolean setUpAnimation;
    private AnimationDrawable animation;
    private ImageView fuelingImage;
    private HashMap<String, String> map;
    private String cacheDir;
    /**
     * Class name of the screen to return to when fueling stops; only TransactionDetails selects a
     * screen other than Menu.
     */
    private String callerActivity;
    /**
     * Time of the last non-finishing pause, used by onResume to record how long the app was in the
     * background; null until the first such pause.
     */
    private Long onPauseTime;
    Button closeButton;

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sets up the ad screen, or leaves early when the SDK is unregistered or ads were closed;
        // in those early exits no receivers are registered, which unregisterReceivers tolerates.
        super.onCreate(savedInstanceState);

        // This activity is only valid after SDK registration
        if (!congoContext.isRegisteredSDK())
            return;

        setContentView(R.layout.advertisements);

        ImageView congoHeader = (ImageView)findViewById(R.id.congo_header_layout);
        if (congoHeader != null)
            congoHeader.setVisibility(View.GONE);

        handler = new Handler();

        // Once the user has closed ads, this screen is skipped and the transaction details open
        // instead.
        if(congoContext.isAdsClosed()) {
            startActivity(new Intent(this, TransactionDetails.class));
            finish();
            return;
        }else {
            adImage = (ImageView) findViewById(R.id.advertisementView);
            map = congoContext.getLocationData();

            adImage.setVisibility(View.VISIBLE);
            adRelativeLayout = (RelativeLayout) findViewById(R.id.ad_relativeLayout);
            adRelativeLayout.setScrollContainer(true);

            HashMap<String, String> locationMap = congoContext.getLocationData();
            Company company = congoContext.getCompany();
            String filePrefix = null;

            // The location's FilePrefix takes priority over the company code; if neither is set,
            // string concatenation makes the cache path end in "null".
            if (locationMap != null && locationMap.get("FilePrefix") != null) {
                filePrefix = locationMap.get("FilePrefix");
            } else if (company != null && company.getCode() != null) {
                filePrefix = company.getCode();
            }

            // Ad images are cached per prefix in a subfolder of the app cache directory, and
            // preLoadAds uses this path.
            cacheDir = getCacheDir().toString() + "/" + filePrefix  ;

            ImagesManager manager = ImagesManager.getInstance(this);

            findViewById(R.id.ad_relativeLayout).setBackgroundColor(Color.BLACK);
            // Black is the base colour; the ad background image replaces it only when there are no
            // ads to rotate.
            if(manager.getAdBackground() != null){
                Drawable menuContainerDrawable = manager.getAdBackground();

                if (menuContainerDrawable != null &&
                        (congoContext.getMenuData().getAds() == null || congoContext.getMenuData().getAds().length() == 0)){
                    findViewById(R.id.ad_relativeLayout).setBackgroundDrawable(menuContainerDrawable);
                }
            }

            // Defaults to Menu when the caller did not pass its class name.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null && bundle.getString("callerActivity") != null) {
                callerActivity = bundle.getString("callerActivity");
            } else {
                callerActivity = Menu.class.getName();
            }

            // Runs after cacheDir is set, because the preload writes into that folder.
            preLoadAds();

            // Fueling status pop-down view
            popdownView = (RelativeLayout) this.findViewById(R.id.popdown_view);

            // The fueling animation is also reset in onWindowFocusChanged, which picks its frames
            // from the current fueling status.
            fuelingImage = (ImageView) this.findViewById(R.id.fueling_animation_view);
            fuelingImage.setBackgroundResource(R.drawable.fueling_animation);
            animation = (AnimationDrawable) fuelingImage.getBackground();

            // Other initializations
            adImage.setOnClickListener(this);
            as = new AnimationSet(true);
            setUpAnimation = true;

            // Register receivers
            registerReceiver(failReceiver, new IntentFilter(
                    "congo failure"));

            // Each filter action matches a broadcast sent by other parts of the app;
            // unregisterReceivers removes all three.
            registerReceiver(fuelReceiver, new IntentFilter(
                    "fueling complete"));

            registerReceiver(sellItemRespond, new IntentFilter(
                    "Sell Item response"));

            // Closing ads sets a flag in the shared context, so later visits to this screen go
            // straight to TransactionDetails through the check in onCreate.
            closeButton = (Button) findViewById(R.id.congo_close_ads_btn);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    congoContext.setAdsClosed(true);
                    startActivity(new Intent(Advertisements.this, TransactionDetails.class));
                    finish();
                }
            });
        }
    }

    @Override
    protected void onStart() {
        // Same registration guard as onCreate; the header is hidden again because the layout may
        // share a header view with other screens.
        super.onStart();

        // This activity is only valid after SDK registration
        if (!congoContext.isRegisteredSDK())
            return;

        // Analytics
        congoAnalytics.sendView(CongoAnalyticsConfig.CongoView.ADVERTISEMENTS);
        ImageView congoHeader = (ImageView)findViewById(R.id.congo_header_layout);
        if (congoHeader != null)
            congoHeader.setVisibility(View.GONE);
    }

    /**
     * Attempts to prime the cache with all the ads
     */

    private void preLoadAds() {
        // Passes the whole ad list with the cache folder so images can be fetched before the
        // rotation asks for them.
        ImagesManager.getInstance(this).preLoadAds(congoContext.getMenuData().getAds(), cacheDir);
    }

    /**
     * Shows the given ad, advances the index, then either leaves the screen because fueling has
     * ended or schedules the next ad after duration seconds.
     */
    private void showNextAd(Drawable drawable, int duration) {
        adImage.setImageDrawable(drawable);
        // Incremented before the status check, so a restart after a pause still resets to 0 in
        // onResume.
        adToDisplay++;

        // When fueling has ended, receivers are removed before finish so no late broadcast reaches
        // this screen.
        if(!congoContext.checkFuelingStatus()) {
            if (callerActivity.equals(TransactionDetails.class.getName())) {
                startActivity(new Intent(Advertisements.this,
                        TransactionDetails.class));
            } else if (callerActivity.equals(Menu.class.getName())) {
                startActivity(new Intent(Advertisements.this, Menu.class));
            } else {
                startActivity(new Intent(Advertisements.this, Menu.class));
            }

            unregisterReceivers();
            finish();
        }else{
            // Duration is in seconds and the handler takes milliseconds; 8 becomes 8000.
            handler.postDelayed(nextAd, duration * 1000);
        }
    }

    /**
     * Override use of onWindowFocusChanged to make layout dynamic - Uses
     * onWindowFocusChanged event instead of onCreate because dimensions are
     * inaccurate onCreate
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on each focus change, so the panel is re-hidden and the fueling animation re-chosen
        // every time the window regains focus.
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) popdownView
                    .getLayoutParams();
            // A top margin of minus the panel height plus one pixel places the panel above the
            // visible area; a 200 pixel panel gets margins of -199 top and 200 bottom.
            layoutParams.setMargins(0, -popdownView.getHeight() + 1, 0,
                    popdownView.getHeight());
            popdownView.setLayoutParams(layoutParams);
            popdownView.setVisibility(View.INVISIBLE);

            // The background is set again so the status below starts from a fresh
            // AnimationDrawable.
            fuelingImage = (ImageView) this
                    .findViewById(R.id.fueling_animation_view);
            fuelingImage.setBackgroundResource(R.drawable.fueling_animation);
            animation = (AnimationDrawable) fuelingImage.getBackground();

            // While fueling, the looping animation runs; after fueling, it is stopped and replaced
            // by the completion image.
            if (congoContext.checkFuelingStatus()) {
                if (!animation.isRunning()) {
                    animation.start();
                }
            } else {
                if (animation.isRunning()) {
                    animation.stop();
                }
                fuelingImage
                        .setBackgroundResource(R.drawable.fueling_complete_animation);
            }
        }
    }


    /* (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    public void onPause() {
        // Stops the ad loop and, unless the activity is finishing, tells the server the
        // transaction is suspended.
        super.onPause();

        // This activity is only valid after SDK registration
        if (!congoContext.isRegisteredSDK())
            return;

        // Removes the pending nextAd so no ad is shown while paused; onResume posts it again.
        handler.removeCallbacks(nextAd);

        // A finishing activity is leaving for another screen, so no suspend message is sent then.
        if (!isFinishing()) {
            String command = WebServiceProtocol.Command.SUSPEND_TRANSACTION.tag();
            String storeKey = congoContext.getLocationData().get("StoreKey");
            String customerID = (String) congoContext.getTransactionData().get(
                    "CustomerId");
            String tenderID = (String) congoContext.getTransactionData().get(
                    "TransactionNumber");

            List<NameValuePair> attribs = new ArrayList<NameValuePair>();
            // TransactionId is filled from the transaction's "TransactionNumber" entry.
            attribs.add(new BasicNameValuePair("TransactionId", tenderID));
            attribs.add(new BasicNameValuePair("CustomerId", customerID));
            attribs.add(new BasicNameValuePair("SequenceNumber",
                    VersionString.getSequenceNumber()));

            WebServiceTask task = new WebServiceTask(this, congoContext);
            task.execute(command, Integer.valueOf(1), storeKey,
                    attribs);

            // Recorded only on a suspend, so background time is measured from the suspend to the
            // next resume.
            onPauseTime = System.currentTimeMillis();
        }
    }


    /* (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    public void onResume() {
        // Restarts the ad rotation from the first ad and, when polling was started but its service
        // is not running, tells the server the transaction resumes.
        super.onResume();

        // This activity is only valid after SDK registration
        if (!congoContext.isRegisteredSDK())
            return;

        // With no ads, the loop is not started and the background set in onCreate stays visible.
        if(congoContext.getMenuData().getAds() != null && congoContext.getMenuData().getAds().length() > 0) {
            adToDisplay = 0;
            handler.postDelayed(nextAd, 0);
        }

        // This pairs with the suspend sent in onPause; the same transaction fields and sequence
        // number are sent with the resume command.
        if (congoContext.isStartedPolling()
                && !congoContext.isPollingServiceRunning()) {
            String command = WebServiceProtocol.Command.RESUME_TRANSACTION.tag();
            String storeKey = congoContext.getLocationData().get("StoreKey");
            String customerID = (String) congoContext.getTransactionData().get(
                    "CustomerId");
            String tenderID = (String) congoContext.getTransactionData().get(
                    "TransactionNumber");

            List<NameValuePair> attribs = new ArrayList<NameValuePair>();
            attribs.add(new BasicNameValuePair("TransactionId", tenderID));
            attribs.add(new BasicNameValuePair("CustomerId", customerID));
            attribs.add(new BasicNameValuePair( "SequenceNumber", VersionString.getSequenceNumber()));

            WebServiceTask task = new WebServiceTask(this, congoContext);
            task.execute(command, Integer.valueOf(1), storeKey, attribs);
        }

        // Analytics
        if (onPauseTime != null) {
        	// Both timers get the same elapsed time since the last pause; onPauseTime is not
        	// cleared, so a later resume without a new pause measures from that older pause.
        	congoAnalytics.addInterval(CongoAnalyticsConfig.CongoTimerName.BACKGROUND_BEGIN_PURCHASE_RECEIPT_VIEW, System.currentTimeMillis() - onPauseTime);
        	congoAnalytics.addInterval(CongoAnalyticsConfig.CongoTimerName.BACKGROUND_AUTH_COMPLETE_FUEL_COMPLETE, System.currentTimeMillis() - onPauseTime);
        }
    }

    /**
     * Builds the fueling status pop-down animation on first use and plays it
     */
    private void fuelingStatusAnimation() {
        // Builds the pop-down set on first use: a one-pixel move lasting the ad duration that
        // reveals the panel at its end, a 600 ms slide down by the panel height, and after the ad
        // duration a 600 ms slide back up that hides it.
        if (setUpAnimation) {
            as.setFillEnabled(true);

            // Moves up by one pixel, which with the one-pixel overlap from onWindowFocusChanged
            // keeps the panel out of view until it is made visible.
            TranslateAnimation popUp = new TranslateAnimation(0, 0, 0, -1);

            popUp.setDuration(congoContext.getAdDuration());
            popUp.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    popdownView.setVisibility(View.VISIBLE);
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                }
            });

            as.addAnimation(popUp);

            // Uses the panel height at the time of the first build; later height changes do not
            // reach the cached set.
            TranslateAnimation inFrameSlide = new TranslateAnimation(0, 0, 0,
                    popdownView.getHeight());

                inFrameSlide.setStartOffset(2);


            inFrameSlide.setDuration(600);

            inFrameSlide.setInterpolator(new DecelerateInterpolator());

            as.addAnimation(inFrameSlide);

            TranslateAnimation withdraw = new TranslateAnimation(0, 0, 0,
                    -popdownView.getHeight());

                // The withdraw starts after getAdDuration() milliseconds, so the panel stays down
                // for about that long.
                withdraw.setStartOffset(congoContext.getAdDuration());

            withdraw.setDuration(600);
            withdraw.setInterpolator(new AccelerateInterpolator());

            withdraw.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation animation) {
                    popdownView.setVisibility(View.INVISIBLE);
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                }
            });

            ImagesManager manager = ImagesManager.getInstance(this);
            Drawable popDownDrawable = manager.getBackground();

            popdownView.setBackgroundDrawable(popDownDrawable);

            as.addAnimation(withdraw);
        }
        // Set outside the if so every later call just replays the same set.
        setUpAnimation = false;
        popdownView.startAnimation(as);
    }

    @Override
    public void onClick(View v) {
        // A tap during a running pop-down is ignored, so the set is never restarted mid-animation.
        if (!as.hasStarted() || as.hasEnded()) {
            fuelingStatusAnimation();
        }
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key shows a dialog saying the transaction is in progress and is not passed to
        // the superclass; all other keys are.
        boolean handled = false;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);

            alert.setTitle(getResources().getString(R.string.congo_transaction_in_progress));
            alert.setMessage(getResources().getString(R.string.congo_cannot_come_back));

            alert.setPositiveButton(getResources().getString(R.string.congo_ok_button),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();
                        }
                    });

            AlertDialog alertDialog = alert.create();
            alertDialog.show();
        } else {
            // Non-back keys keep the default handling and its return value.
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    /**
     * Handles the server's answer to a sale item request, keyed by mobileLineNumber.
     */
    private BroadcastReceiver sellItemRespond = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();

            if (extras != null) {
                // On success, a serial number, when present, is stored as a car wash code for that
                // line.
                if (extras.getBoolean("success")) {

                    // If the item was successfully processed by CONGO
                    int mobileLineNumber = extras
                            .getInt("mobileLineNumber");

                    String serial = extras.getString("serialNumber");
                    if (serial != null) {
                        congoContext.addCarWashCode(mobileLineNumber, extras
                                .getString("serialNumber"));
                    }
                } else {
                    // If the item was not processed by CONGO correctly
                    ResultCode errorCode = (ResultCode) extras.get("errorCode");
                    // On failure, the line is removed locally before the alert, so the local list
                    // matches what the server accepted.
                    int mobileLineNumber = extras.getInt("mobileLineNumber");

                    // Remove the item from our list locally (CONGO did not
                    // process it correctly)
                    congoContext.removeByMobileLineNumber(mobileLineNumber);

                    // We can check for errors based on specific result codes
                    if (errorCode.equals(ResultCode.GenericError)) {
                        // A generic error is mapped to the unknown item error, so its alert is
                        // used instead.
                        errorCode = ResultCode.ITEM_ERROR_UNKNOWN;
                    }

                    // Get the alert for the given result code
                    AlertDialog.Builder builder = congoContext
                            .getErrorManager().getAlert(
                                    errorCode, Advertisements.this);

                    // After a failed item, confirming the alert leaves for the transaction
                    // details.
                    builder.setPositiveButton(getResources().getString(
                            R.string.congo_ok_button),
                            new DialogInterface.OnClickListener() {
                                // If the user pushes 'ok'
                                public void onClick(
                                        DialogInterface dialog,
                                        int id) {
                                    dialog.cancel();
                                    unregisterReceivers();
                                    startActivity(new Intent(Advertisements.this,
                                            TransactionDetails.class));
                                    finish();
                                }
                            });

                    AlertDialog alert = builder.create();
                    alert.show();
                }
            } else {
                // A broadcast without extras shows the unknown item alert and stays on this
                // screen.
                AlertDialog.Builder builder = congoContext.getErrorManager()
                        .getAlert(ResultCode.ITEM_ERROR_UNKNOWN,
                                Advertisements.this);

                builder.setPositiveButton(getResources().getString(
                        R.string.congo_ok_button),
                        new DialogInterface.OnClickListener() {
                            // If the user pushes 'ok'
                            public void onClick(
                                    DialogInterface dialog,
                                    int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        }
    };
    /**
     * The broadcast receiver for errors from web service
     */
    private BroadcastReceiver failReceiver = new BroadcastReceiver() {
        // On a web service failure, stops the ad loop and opens CongoPAPActivity marked as
        // finished.
        public void onReceive(Context context, Intent intent) {
            unregisterReceivers();
            handler.removeCallbacks(nextAd);

            Intent i = new Intent(Advertisements.this,
                    CongoPAPActivity.class);

            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // The original extras are forwarded only when they carry isError set to true;
                // otherwise only "finished" is sent.
                if (bundle.get("isError") != null
                        && bundle.getBoolean("isError")) {
                    i.putExtras(bundle);
                }
            }

            i.putExtra("finished", true);
            startActivity(i);
            finish();
        }
    };

    /**
     * The broadcast receiver for recieving the signal for fueling complete
     */
    private BroadcastReceiver fuelReceiver = new BroadcastReceiver() {
        // On fueling completion, records the timers, then either ends the flow when nothing is for
        // sale or alerts the user and sets when pending items expire.
        public void onReceive(Context context, Intent intent) {
            unregisterReceivers();

            // Analytics
            congoAnalytics.addTimeTracker(CongoAnalyticsConfig.CongoTimerName.FUELING_COMPLETE_RECEIPT_VIEW, System.currentTimeMillis());
            congoAnalytics.sendTimer(CongoAnalyticsConfig.CongoTimerName.FUELING_TIME, System.currentTimeMillis());
            congoAnalytics.sendInterval(CongoAnalyticsConfig.CongoTimerName.BACKGROUND_AUTH_COMPLETE_FUEL_COMPLETE);

            // No sale items and no menu data means there is nothing to show after fueling, so it
            // goes to WaitViewFinish.
            if (congoContext.getNumSaleItems() <= 0
                    && !congoContext.hasMenuData()) {

                startActivity(new Intent(Advertisements.this,
                        WaitViewFinish.class));
                unregisterReceivers();
                finish();

            } else {
                // notify user that fueling is finished
                Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(1000);

                // Set the expiration time of the items
                long expirationTime = Long.parseLong((String) (congoContext
                        .getSaleData().get("AutoFinalizeTimeout")));
                // The timeout is in seconds and loses ten when above ten: 300 becomes 290 and sets
                // expiry to the fueling end time plus 290000 ms, while 8 stays 8.
                if (expirationTime > 10) {
                    expirationTime -= 10;
                }

                congoContext.setExpireItemTime(congoContext
                        .getEndFueling() + (expirationTime * 1000));

                AlertDialog.Builder builder = new AlertDialog.Builder(
                        context);
                builder.setTitle(getString(R.string.congo_thank_you));
                builder.setMessage(getString(R.string.congo_done_fueling));

                // Leaving waits for the user to confirm the thank you dialog.
                builder.setPositiveButton(getString(R.string.congo_ok_button),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                startActivity(new Intent(
                                        Advertisements.this,
                                        TransactionDetails.class));
                                unregisterReceivers();
                                finish();
                            }
                        });

                builder.create().show();
            }
        }
    };

    /* (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    public void onDestroy() {
        // Also runs after the other paths that already unregistered, which unregisterReceivers
        // tolerates.
        super.onDestroy();
        unregisterReceivers();
    }


    /**
     * Each receiver is removed on its own, since unregisterReceiver throws
     * IllegalArgumentException for one that is not registered; ignoring it makes repeated calls,
     * and calls after an early return from onCreate, harmless.
     */
    private void unregisterReceivers() {
        try {
            unregisterReceiver(failReceiver);
        } catch (IllegalArgumentException e) {
            // Ignore
        }
        try {
            unregisterReceiver(sellItemRespond);
        } catch (IllegalArgumentException e) {
            // Ignore
        }
        try {
            unregisterReceiver(fuelReceiver);
        } catch (IllegalArgumentException e) {
            // Ignore
        }
    }
}
