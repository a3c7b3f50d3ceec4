// Stand-in for Google Play services (com.google.android.gms.common.ConnectionResult), which no
// registry serves: the outcome of a Play services connection and its status codes.
package com.google.android.gms.common;

/**
 * The outcome of a connection to Google Play services.
 */
public class ConnectionResult {

    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
    public static final int SERVICE_DISABLED = 3;
    public static final int SERVICE_INVALID = 9;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * The status code of the connection attempt, one of the constants above.
     */
    public int getErrorCode() {
        return errorCode;
    }
}
