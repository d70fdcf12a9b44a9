// Stand-in for com.google.android.gms.location.GeofencingClient (Google Play services location, not in the build).
package com.google.android.gms.location;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the app's geofences (process-wide, at most 100, a new one replacing any with its request
 * id) with the PendingIntent each was added with. Nothing watches the device: a transition is sent
 * only when {@link #sendTransition} is called, through the geofence's PendingIntent, in the form
 * GeofencingEvent.fromIntent reads.
 */
public class GeofencingClient {
    private static final int MAX_GEOFENCES = 100;
    private static final Map<String, Registered> geofences = new LinkedHashMap<>();

    private final Context context;

    GeofencingClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Task<Void> addGeofences(GeofencingRequest request, PendingIntent pendingIntent) {
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.DEVELOPER_ERROR, "Geofencing needs ACCESS_FINE_LOCATION")));
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null || !(manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))) {
            return Tasks.forException(new ApiException(new Status(GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE)));
        }
        synchronized (geofences) {
            dropExpired();
            int count = geofences.size();
            for (Geofence geofence : request.getGeofences()) {
                if (!geofences.containsKey(geofence.getRequestId())) count++;
            }
            // Only the 100-geofence limit is checked here. The real service also fails with
            // GEOFENCE_TOO_MANY_PENDING_INTENTS past five distinct PendingIntents.
            if (count > MAX_GEOFENCES) {
                return Tasks.forException(new ApiException(new Status(GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES)));
            }
            // The request's initial trigger is ignored, so nothing is sent on adding. The real
            // service sends at once, per the initial trigger, when the device is already inside.
            for (Geofence geofence : request.getGeofences()) {
                geofences.put(geofence.getRequestId(), new Registered((Geofence.CircularGeofence) geofence, pendingIntent));
            }
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeGeofences(List<String> requestIds) {
        synchronized (geofences) {
            for (String requestId : requestIds) geofences.remove(requestId);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeGeofences(PendingIntent pendingIntent) {
        synchronized (geofences) {
            List<String> ids = new ArrayList<>();
            for (Map.Entry<String, Registered> entry : geofences.entrySet()) {
                if (entry.getValue().pendingIntent.equals(pendingIntent)) ids.add(entry.getKey());
            }
            for (String id : ids) geofences.remove(id);
        }
        return Tasks.forResult(null);
    }

    /** The geofences held now, oldest first (not in the Google API: the stand-in's read-back). */
    public List<Geofence> getGeofences() {
        synchronized (geofences) {
            dropExpired();
            List<Geofence> list = new ArrayList<>();
            for (Registered registered : geofences.values()) list.add(registered.geofence);
            return list;
        }
    }

    /**
     * Sends a transition (Geofence.GEOFENCE_TRANSITION_*) of a held geofence to its PendingIntent,
     * as the device crossing its edge. Returns false, sending nothing, when no live geofence has
     * that id or it was not added for that transition.
     */
    public boolean sendTransition(String requestId, int transition) {
        Registered registered;
        synchronized (geofences) {
            dropExpired();
            registered = geofences.get(requestId);
        }
        if (registered == null || (registered.geofence.transitionTypes & transition) == 0) return false;
        Intent fillIn = GeofencingEvent.toIntent(transition, registered.geofence);
        try {
            registered.pendingIntent.send(context, 0, fillIn);
            return true;
        } catch (PendingIntent.CanceledException e) {
            removeGeofences(registered.pendingIntent);
            return false;
        }
    }

    private static void dropExpired() {
        List<String> expired = new ArrayList<>();
        for (Map.Entry<String, Registered> entry : geofences.entrySet()) {
            if (entry.getValue().geofence.isExpired()) expired.add(entry.getKey());
        }
        for (String id : expired) geofences.remove(id);
    }

    private static final class Registered {
        final Geofence.CircularGeofence geofence;
        final PendingIntent pendingIntent;

        Registered(Geofence.CircularGeofence geofence, PendingIntent pendingIntent) {
            this.geofence = geofence;
            this.pendingIntent = pendingIntent;
        }
    }
}
