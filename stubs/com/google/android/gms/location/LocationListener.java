// Stand-in for Google Play services location (com.google.android.gms.location.LocationListener),
// which no registry serves.
package com.google.android.gms.location;

import android.location.Location;

/**
 * Receives location updates requested through {@link LocationClient}.
 */
public interface LocationListener {

    void onLocationChanged(Location location);
}
