// Stand-in for com.google.android.gms.location.FusedLocationProviderApi (Google Play services location, not in the build).
package com.google.android.gms.location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/** The older GoogleApiClient form of the fused location requests (LocationServices.FusedLocationApi). */
public interface FusedLocationProviderApi {
    PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener);

    PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener);
}
