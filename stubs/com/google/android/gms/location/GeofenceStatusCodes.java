// Stand-in for com.google.android.gms.location.GeofenceStatusCodes (Google Play services location, not in the build).
package com.google.android.gms.location;

import com.google.android.gms.common.api.CommonStatusCodes;

/** Status codes of geofencing failures (in ApiException.getStatusCode). */
public final class GeofenceStatusCodes extends CommonStatusCodes {
    /** Location is turned off on the device. */
    public static final int GEOFENCE_NOT_AVAILABLE = 1000;
    /** The app would hold more than 100 geofences. */
    public static final int GEOFENCE_TOO_MANY_GEOFENCES = 1001;

    private GeofenceStatusCodes() {
    }
}
