// Stand-in for com.google.android.gms.location.LocationListener (Google Play services location, not in the build).
package com.google.android.gms.location;

import android.location.Location;

/** Receives the updates of FusedLocationProviderApi.requestLocationUpdates. */
public interface LocationListener {
    void onLocationChanged(Location location);
}
