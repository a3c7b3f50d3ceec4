// Stand-in for Google Play services (com.google.android.gms.common.GooglePlayServicesClient), which
// no registry serves: a client that connects to a service, with its connection callbacks.
package com.google.android.gms.common;

import android.os.Bundle;

/**
 * A client of a Google Play service, connected before use.
 */
public interface GooglePlayServicesClient {

    void connect();

    void disconnect();

    boolean isConnected();

    boolean isConnecting();

    /**
     * Told when the client is connected or disconnected.
     */
    interface ConnectionCallbacks {

        void onConnected(Bundle connectionHint);

        void onDisconnected();
    }

    /**
     * Told when a connection attempt fails.
     */
    interface OnConnectionFailedListener {

        void onConnectionFailed(ConnectionResult result);
    }
}
