// Stand-in for com.google.android.gms.location.LocationCallback (Google Play services location, not in the build).
package com.google.android.gms.location;

/** Receives the updates of FusedLocationProviderClient.requestLocationUpdates. */
public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
