// Stand-in for com.google.android.gms.location.GeofencingEvent (Google Play services location, not in the build).
package com.google.android.gms.location;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A geofence transition read back from the Intent that GeofencingClient sent. */
public final class GeofencingEvent {
    private static final String EXTRA_ERROR_CODE = "com.google.android.gms.location.EXTRA_ERROR_CODE";
    private static final String EXTRA_TRANSITION = "com.google.android.gms.location.EXTRA_TRANSITION";
    private static final String EXTRA_GEOFENCES = "com.google.android.gms.location.EXTRA_GEOFENCES";

    private final int errorCode;
    private final int transition;
    private final List<Geofence> triggeringGeofences;

    private GeofencingEvent(int errorCode, int transition, List<Geofence> triggeringGeofences) {
        this.errorCode = errorCode;
        this.transition = transition;
        this.triggeringGeofences = triggeringGeofences;
    }

    /** Null for a null intent; an intent not sent by geofencing gives transition -1 and no geofences. */
    public static GeofencingEvent fromIntent(Intent intent) {
        if (intent == null) return null;
        intent.setExtrasClassLoader(GeofencingEvent.class.getClassLoader());
        ArrayList<Geofence.CircularGeofence> list = intent.getParcelableArrayListExtra(EXTRA_GEOFENCES);
        List<Geofence> geofences = list == null ? Collections.<Geofence>emptyList() : Collections.<Geofence>unmodifiableList(list);
        return new GeofencingEvent(intent.getIntExtra(EXTRA_ERROR_CODE, -1), intent.getIntExtra(EXTRA_TRANSITION, -1), geofences);
    }

    static Intent toIntent(int transition, Geofence.CircularGeofence geofence) {
        ArrayList<Geofence.CircularGeofence> list = new ArrayList<>();
        list.add(geofence);
        Intent intent = new Intent();
        intent.putExtra(EXTRA_TRANSITION, transition);
        // Each event carries one geofence and no triggering location. Play services can report
        // several geofences crossed together, along with the location that triggered them.
        intent.putParcelableArrayListExtra(EXTRA_GEOFENCES, list);
        return intent;
    }

    public boolean hasError() {
        return errorCode != -1;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getGeofenceTransition() {
        return transition;
    }

    public List<Geofence> getTriggeringGeofences() {
        return triggeringGeofences;
    }
}
