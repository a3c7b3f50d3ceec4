// Stand-in for Google Play services location (com.google.android.gms.location.LocationClient,
// removed from Play services in 6.5), which no registry serves. It hands on to Android's own
// LocationManager: the last location is the newer of the GPS and network providers' last known
// ones, and requested updates come from those providers. A run sets the device's place through
// the LocationManager (under Robolectric, its ShadowLocationManager).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Gives the device's location and location updates once connected.
 */
public class LocationClient implements GooglePlayServicesClient {

    private final LocationManager locationManager;
    private final ConnectionCallbacks connectionCallbacks;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<LocationListener, android.location.LocationListener> updateListeners =
            new HashMap<LocationListener, android.location.LocationListener>();

    private volatile boolean connected;
    private volatile boolean connecting;

    /**
     * The connection to the device's own LocationManager cannot fail, so the failure listener is
     * never told.
     */
    public LocationClient(Context context, ConnectionCallbacks connectionCallbacks,
            OnConnectionFailedListener connectionFailedListener) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.connectionCallbacks = connectionCallbacks;
    }

    /**
     * Connects in the background; the callbacks hear of it on the main thread.
     */
    @Override
    public void connect() {
        if (connected || connecting) {
            return;
        }
        connecting = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A disconnect before this ran cancels the attempt.
                if (!connecting) {
                    return;
                }
                connecting = false;
                connected = true;
                if (connectionCallbacks != null) {
                    connectionCallbacks.onConnected(null);
                }
            }
        });
    }

    /**
     * Disconnects; all requested updates stop.
     */
    @Override
    public void disconnect() {
        connecting = false;
        if (!connected) {
            return;
        }
        synchronized (updateListeners) {
            for (android.location.LocationListener listener : updateListeners.values()) {
                locationManager.removeUpdates(listener);
            }
            updateListeners.clear();
        }
        connected = false;
        if (connectionCallbacks != null) {
            connectionCallbacks.onDisconnected();
        }
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public boolean isConnecting() {
        return connecting;
    }

    /**
     * The most recent location known to the GPS or network provider, or null if neither knows one.
     */
    public Location getLastLocation() {
        checkConnected();
        Location best = null;
        for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
            if (!locationManager.getAllProviders().contains(provider)) {
                continue;
            }
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    /**
     * Sends the listener the provider updates that fit the request, on the calling thread's looper
     * (the main one if the thread has none). High accuracy listens to GPS and network, any other
     * priority to the network. A listener already registered is registered again with the new request.
     */
    public void requestLocationUpdates(LocationRequest request, final LocationListener listener) {
        checkConnected();
        removeLocationUpdates(listener);

        List<String> providers = new ArrayList<String>();
        if (request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        providers.add(LocationManager.NETWORK_PROVIDER);

        android.location.LocationListener forwarder = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Raw fixes from each provider pass straight through. The real client sends
                // locations from its fused provider instead.
                listener.onLocationChanged(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };

        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        List<String> existing = locationManager.getAllProviders();
        for (String provider : providers) {
            if (existing.contains(provider)) {
                locationManager.requestLocationUpdates(provider, request.getInterval(), 0f, forwarder, looper);
            }
        }
        synchronized (updateListeners) {
            updateListeners.put(listener, forwarder);
        }
    }

    /**
     * Stops the updates sent to the listener.
     */
    public void removeLocationUpdates(LocationListener listener) {
        checkConnected();
        android.location.LocationListener forwarder;
        synchronized (updateListeners) {
            forwarder = updateListeners.remove(listener);
        }
        if (forwarder != null) {
            locationManager.removeUpdates(forwarder);
        }
    }

    private void checkConnected() {
        if (!connected) {
            throw new IllegalStateException("Not connected. Call connect() and wait for onConnected() to be called.");
        }
    }
}
