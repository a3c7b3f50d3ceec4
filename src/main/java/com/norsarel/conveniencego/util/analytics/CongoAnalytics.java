package com.norsarel.conveniencego.util.analytics;

import android.content.Context;
import android.util.Log;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.util.analytics.CongoAnalyticsConfig.CongoEvent;
import com.norsarel.conveniencego.util.analytics.CongoAnalyticsConfig.CongoEventCategory;
import com.norsarel.conveniencego.util.analytics.CongoAnalyticsConfig.CongoTimerName;
import com.norsarel.conveniencego.util.analytics.CongoAnalyticsConfig.CongoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Congo Analytics Manager class
 * <p/>
 * Every hit is sent to the default tracker and to each application tracker
 * configured for the current site.
 */
public class CongoAnalytics {
    private static final String TAG = CongoAnalytics.class.getSimpleName();
    /**
     * Lazily created on first getInstance and never reset; the check-then-create is not
     * synchronized, so the first call should come from one thread.
     */
    private static CongoAnalytics instance;
    private GoogleAnalytics mGaInstance;
    private Tracker defaultTracker;
    /**
     * Timer name to a start time (from addTimeTracker) or to a running total of intervals (from
     * addInterval); both kinds share this one map, so names must not collide.
     */
    private Map<String, Long> timeTracker;

    /**
     * Constructor
     */
    private CongoAnalytics() {
        super();
        timeTracker = new HashMap<String, Long>();
    }

    /**
     * Singleton accessor
     *
     * @param context
     * @return
     */
    public static CongoAnalytics getInstance(Context context) {
        // Every call, not just the first, rebinds GA and the default tracker to the given context
        // and the current site.
        if (instance == null) {
            instance = new CongoAnalytics();
        }
        instance.setActivity(context);
        return instance;
    }

    /**
     * Get The tracker for Congo sdk in the application
     *
     * @return
     */
    private String getCongoSDKDefaultTracker() {
        // The tracker id follows the current site's lab flag on each call, so switching sites
        // changes where later hits go.
        return CongoContext.getInstance().isCurrentSiteLab() ? "UA-00000000-1" : "UA-00000000-2";
    }

    /**
     * Get the list of trackers for the SDK
     *
     * @return
     */
    private List<String> getApplicationTrackers() {
        // A fresh list on every call, so each hit reads the current site's tracker ids; an empty
        // list means only the default tracker gets the hit.
        List<String> trackers = new ArrayList<String>();
        CongoContext congoContext = CongoContext.getInstance();

        if (congoContext.isCurrentSiteLab()) {
            trackers.addAll(congoContext.getLabGATrackerApp());
        } else {
            trackers.addAll(congoContext.getReleaseGATrackerApp());
        }
        return trackers;
    }

    /**
     * Sets the activity to initialize the tracker.
     *
     * @param context the current activity
     */
    private void setActivity(Context context) {
        // Any failure here leaves the previous GA instance and tracker in place, or null on the
        // first call; later sends then throw and are swallowed.
        try {
            mGaInstance = GoogleAnalytics.getInstance(context);

            defaultTracker = mGaInstance.getTracker(this.getCongoSDKDefaultTracker());
            mGaInstance.setDefaultTracker(defaultTracker);
        } catch (Exception e) {
            // Ignore error
        }
    }

    /**
     * Sends to GA a screen view with the specified name.
     *
     * @param screenName The name of the screen it is being tracked.
     */
    public void sendView(CongoView screenName) {
        // A failure on the default tracker skips all application trackers, and a failure on one
        // application tracker skips the rest of the list.
        try {
            // Set screen name.
            // Where path is a String representing the screen name.
            mGaInstance.getDefaultTracker().set("&cd", screenName.value());

            // Send a screen view.
            mGaInstance.getDefaultTracker().send(MapBuilder.createAppView().build());

            // The screen name is set on each tracker before its send, so each tracker's later hits
            // also carry this name.
            for (String tid : getApplicationTrackers()) {
                mGaInstance.getTracker(tid).set("&cd", screenName.value());
                // Send a screen view.
                mGaInstance.getTracker(tid).send(MapBuilder.createAppView().build());
            }
        } catch (Exception e) {
            // Ignore error
        }
    }

    /**
     * Sends the specified events to Google Analytics.
     *
     * @param category the event category
     * @param action   the event action
     * @param label    the event label
     * @param value    the event value
     */
    public void sendEvent(CongoEventCategory category, CongoEvent action,
                          String label, long value) {
        // Exceptions, including a null category or action, are swallowed, so a lost event leaves
        // no trace.
        try {
            mGaInstance.getDefaultTracker().send(MapBuilder
                    .createEvent(category.value(),     // Event category (required)
                            action.value(), // Event action (required)
                            label,          // Event label
                            value)            // Event value
                    .build());

            for (String tid : getApplicationTrackers()) {
                mGaInstance.getTracker(tid).send(MapBuilder
                        .createEvent(category.value(),     // Event category (required)
                                action.value(), // Event action (required)
                                label,          // Event label
                                value)            // Event value
                        .build());
            }
        } catch (Exception e) {
            // Ignore error
        }
    }

    /**
     * Send an Exception to Google Analytics.
     *
     * @param exceptionDescription exception description
     * @param fatal                is fatal
     */
    public void sendException(String exceptionDescription, boolean fatal) {
        // Same hit as the three-argument overload; only the description and the fatal flag are
        // sent.
        try {
            mGaInstance.getDefaultTracker().send(MapBuilder.createException(exceptionDescription,   // Exception description.
                    fatal)  // Is the exception fatal?
                    .build()
            );

            for (String tid : getApplicationTrackers()) {
                mGaInstance.getTracker(tid).send(MapBuilder.createException(exceptionDescription,   // Exception description.
                        fatal)  // Is the exception fatal?
                        .build()
                );
            }
        } catch (Exception e) {
            // Ignore error
        }
    }

    /**
     * Send an Exception to Google Analytics.
     *
     * @param errorMessage exception description
     * @param ex           the exception (not sent)
     * @param fatal        is fatal
     */
    public void sendException(String errorMessage, Throwable ex, boolean fatal) {
        // The throwable is never read; only the message and the fatal flag reach GA.
        try {
            mGaInstance.getDefaultTracker().send(MapBuilder.createException(errorMessage,   // Exception description.
                    fatal)  // Is the exception fatal?
                    .build()
            );

            for (String tid : getApplicationTrackers()) {
                mGaInstance.getTracker(tid).send(MapBuilder.createException(errorMessage,   // Exception description.
                        fatal)  // Is the exception fatal?
                        .build()
                );
            }
        } catch (Exception e) {
            // Ignore error
        }
    }

    /**
     * Stores the start time of a time tracker
     *
     * @param ttName
     * @param initialTime
     */
    public void addTimeTracker(String ttName, Long initialTime) {
        // Replaces any earlier start or accumulated total under the same name.
        timeTracker.put(ttName, initialTime);
    }

    /**
     * Stores the start time of a time tracker
     *
     * @param congoTimerName
     * @param initialTime
     */
    public void addTimeTracker(CongoTimerName congoTimerName, Long initialTime) {
        addTimeTracker(congoTimerName.value(), initialTime);
    }

    /**
     * Send a timer to GA
     *
     * @param ttName
     * @param finalTime
     */
    private void sendTimer(String ttName, Long finalTime) {
        try {
            // A timer with no start recorded is silently not sent. The start stays in the map, so
            // a second sendTimer measures again from the same start.
            if (timeTracker.get(ttName) != null) {
                Long initialTime = timeTracker.get(ttName);
                // Plain subtraction in the caller's units: start 1000 and end 4500 sends 3500. An
                // end before the start gives a negative interval.
                Long interval = finalTime - initialTime;

                mGaInstance.getDefaultTracker().send(MapBuilder.createTiming(CongoEventCategory.APP_TIMERS.value(),
                        interval,
                        ttName,
                        null).build());

                for (String tid : getApplicationTrackers()) {
                    mGaInstance.getTracker(tid).send(MapBuilder.createTiming(CongoEventCategory.APP_TIMERS.value(),
                            interval,
                            ttName,
                            null).build());
                }
            }
        } catch (Exception e) {
            // Ignore error
        }
    }

    /**
     * Send a timer to GA
     *
     * @param congoTimerName
     * @param finalTime
     */
    public void sendTimer(CongoTimerName congoTimerName, Long finalTime) {
        try {
            sendTimer(congoTimerName.value(), finalTime);

            // Only FUELING_TIME also feeds the derived total; the timer itself is sent first in
            // either case.
            if (CongoTimerName.FUELING_TIME == congoTimerName &&
                    timeTracker.get(congoTimerName.value()) != null) {

                // The fueling duration is measured again here because sendTimer does not return it
                // or clear the start.
                Long time = finalTime - timeTracker.get(CongoTimerName.FUELING_TIME.value());

                // The background time is taken out of the fueling time when recorded. Example:
                // fueling 600000, background 250000, adds 350000.
                if (timeTracker.get(CongoTimerName.BACKGROUND_AUTH_COMPLETE_FUEL_COMPLETE.value()) != null) {
                    // This adds to the total and does not replace it, so repeated fueling timers
                    // build up one running sum that is sent in full each time.
                    this.addInterval(CongoTimerName.TOTAL_OPEN_APP_WHILE_FUELING,
                            time - timeTracker.get(CongoTimerName.BACKGROUND_AUTH_COMPLETE_FUEL_COMPLETE.value()));
                } else {
                    this.addInterval(CongoTimerName.TOTAL_OPEN_APP_WHILE_FUELING, time);
                }

                this.sendInterval(CongoTimerName.TOTAL_OPEN_APP_WHILE_FUELING);
            }
        } catch (Exception e) {
            // Ignore error
        }
    }

    /**
     * Adds an interval to a given time tracker.
     *
     * @param ttName
     * @param interval
     */
    private void addInterval(String ttName, Long interval) {
        Log.i(TAG, "Add interval " + ttName);

        // The first interval starts the total; later ones add to it. A null interval throws here
        // on unboxing.
        if (timeTracker.get(ttName) == null) {
            timeTracker.put(ttName, interval);
        } else {
            timeTracker.put(ttName, timeTracker.get(ttName) + interval);
        }
    }

    /**
     * Adds an interval to a given time tracker.
     *
     * @param congoTimerName
     * @param interval
     */
    public void addInterval(CongoTimerName congoTimerName, Long interval) {
        addInterval(congoTimerName.value(), interval);
    }

    /**
     * Sends the added intervals of a given time tracker to GA.
     *
     * @param ttName
     */
    private void sendInterval(String ttName) {
        try {
            // The total is sent without being cleared, so each send reports everything added so
            // far.
            if (timeTracker.get(ttName) != null) {
                Long interval = timeTracker.get(ttName);

                mGaInstance.getDefaultTracker().send(MapBuilder.createTiming(CongoEventCategory.APP_TIMERS.value(),
                        interval,
                        ttName,
                        null).build());

                for (String tid : getApplicationTrackers()) {
                    mGaInstance.getTracker(tid).send(MapBuilder.createTiming(CongoEventCategory.APP_TIMERS.value(),
                            interval,
                            ttName,
                            null).build());
                }

                Log.i(TAG, "Sent interval " + ttName + " - " + interval);
            }
        } catch (Exception e) {
            // Ignore error
        }
    }

    /**
     * Sends the added intervals of a given time tracker to GA.
     *
     * @param congoTimerName
     */
    public void sendInterval(CongoTimerName congoTimerName) {
        sendInterval(congoTimerName.value());
    }

    /**
     * Start a New Session in Analytics in the default tracker.
     */
    public void startSession() {
        // Starting a new session
        mGaInstance.getDefaultTracker().set("&sc", "start");
    }
}
