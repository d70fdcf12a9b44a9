// Stand-in for com.google.android.gms.maps.MapsInitializer (Google Play services maps, not in the build).
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

/** The stand-in maps need no renderer to start, so initializing always succeeds once a context is given. */
public final class MapsInitializer {
    private MapsInitializer() {
    }

    public static int initialize(Context context) {
        if (context == null) {
            throw new NullPointerException("Context is null");
        }
        // The real initialize can return another ConnectionResult code when Play services are
        // unavailable.
        return ConnectionResult.SUCCESS;
    }
}
