// Stand-in for Crashlytics 1.x (com.crashlytics.android.Crashlytics), which no registry serves.
// Nothing is sent anywhere: custom keys and log lines are kept in memory, every log line and
// non-fatal exception goes to android.util.Log, and a non-fatal exception is logged together with
// the keys and recent log lines, the way a Crashlytics report would carry them.
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Crash reporting: custom keys, a log of recent lines and non-fatal exceptions.
 */
public class Crashlytics {

    private static final String TAG = "Crashlytics";

    /** Only this many of the latest log lines are kept, oldest dropped first. */
    private static final int MAX_LOG_LINES = 64;

    private static final Map<String, String> keys = new LinkedHashMap<String, String>();
    private static final List<String> logLines = new ArrayList<String>();

    private static String packageName;

    /**
     * Starts crash reporting for the application of the given context.
     */
    public static void start(Context context) {
        packageName = context.getPackageName();
        Log.i(TAG, "Crash reporting started for " + packageName);
    }

    /**
     * Sets a custom key; a later value for the same key replaces the earlier one.
     */
    public static synchronized void setString(String key, String value) {
        keys.put(key, value);
    }

    /**
     * Writes a line to the system log and keeps it for the next report.
     */
    public static synchronized void log(int priority, String tag, String msg) {
        Log.println(priority, tag, String.valueOf(msg));
        if (logLines.size() == MAX_LOG_LINES) {
            logLines.remove(0);
        }
        logLines.add(tag + ": " + msg);
    }

    /**
     * Reports a non-fatal exception with the current keys and the kept log lines.
     */
    public static synchronized void logException(Throwable throwable) {
        // This only writes to the system log; the real Crashlytics queues a non-fatal report for
        // upload.
        Log.e(TAG, "Non-fatal exception in " + packageName + ", keys " + keys + ", log " + logLines, throwable);
    }
}
