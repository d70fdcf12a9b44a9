// Stand-in for com.google.android.gms.location.LocationSettingsResponse (Google Play services location, not in the build).
package com.google.android.gms.location;

/** The outcome of a successful settings check. */
public final class LocationSettingsResponse {
    LocationSettingsResponse() {
    }
}
