// Stand-in for com.google.android.gms.location.FusedLocationProviderClient (Google Play services location, not in the build).
package com.google.android.gms.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The device position, fused from the platform LocationManager's enabled providers (whatever the
 * system or a test's shadow of it reports), or, in mock mode, only from setMockLocation. There is
 * no built-in place: with nothing reported, getLastLocation gives null and no update is sent.
 * State is process-wide, as with the real service: every client sees the same position and the
 * same requests.
 */
public class FusedLocationProviderClient {
    private static final List<Registration> registrations = new ArrayList<>();
    private static boolean mockMode;
    private static Location mockLocation;

    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Task<Location> getLastLocation() {
        if (!hasPermission(context)) {
            return Tasks.forException(new SecurityException("Client must have ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION permission"));
        }
        return Tasks.forResult(currentLocation(context));
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        return register(request, callback, null, looper);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        unregister(callback);
        return Tasks.forResult(null);
    }

    /** In mock mode the platform providers are ignored and only setMockLocation moves the device. */
    public Task<Void> setMockMode(boolean isMockMode) {
        synchronized (registrations) {
            mockMode = isMockMode;
            if (!isMockMode) mockLocation = null;
        }
        return Tasks.forResult(null);
    }

    /** Moves the device (mock mode only) and sends the location to every registered request. */
    public Task<Void> setMockLocation(Location location) {
        List<Registration> targets;
        synchronized (registrations) {
            if (!mockMode) {
                return Tasks.forException(new IllegalStateException("setMockLocation needs setMockMode(true) first"));
            }
            mockLocation = new Location(location);
            // requests of an application that is gone (an earlier test's) are dropped
            List<Registration> gone = new ArrayList<>();
            for (Registration registration : registrations) {
                if (registration.context != context) gone.add(registration);
            }
            registrations.removeAll(gone);
            targets = new ArrayList<>(registrations);
        }
        for (Registration registration : targets) registration.deliver(mockLocation);
        return Tasks.forResult(null);
    }

    Task<Void> register(LocationRequest request, LocationCallback callback, LocationListener listener, Looper looper) {
        if (!hasPermission(context)) {
            throw new SecurityException("Client must have ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION permission");
        }
        Object key = callback != null ? callback : listener;
        unregister(key);
        Registration registration = new Registration(context, key, callback, listener,
                looper != null ? looper : Looper.getMainLooper());
        synchronized (registrations) {
            registrations.add(registration);
        }
        registration.start(request);
        Location now = currentLocation(context);
        if (now != null) registration.deliver(now);
        return Tasks.forResult(null);
    }

    static void unregister(Object key) {
        List<Registration> removed = new ArrayList<>();
        synchronized (registrations) {
            for (Registration registration : registrations) {
                if (registration.key == key) removed.add(registration);
            }
            registrations.removeAll(removed);
        }
        for (Registration registration : removed) registration.stop();
    }

    static boolean hasPermission(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /** The mock location in mock mode, else the newest last-known fix among the enabled platform providers, else null. */
    static Location currentLocation(Context context) {
        synchronized (registrations) {
            if (mockMode) return mockLocation == null ? null : new Location(mockLocation);
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) return null;
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) best = location;
            }
        } catch (SecurityException e) {
            return null;
        }
        return best;
    }

    static boolean isMockMode() {
        synchronized (registrations) {
            return mockMode;
        }
    }

    /** One request: listens to the enabled platform providers and hands each fix to its callback on its looper. */
    private static final class Registration implements android.location.LocationListener {
        final Object key;
        private final Context context;
        private final LocationCallback callback;
        private final LocationListener listener;
        private final Looper looper;
        private final Handler handler;

        Registration(Context context, Object key, LocationCallback callback, LocationListener listener, Looper looper) {
            this.context = context;
            this.key = key;
            this.callback = callback;
            this.listener = listener;
            this.looper = looper;
            this.handler = new Handler(looper);
        }

        void start(LocationRequest request) {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (manager == null) return;
            try {
                for (String provider : manager.getProviders(true)) {
                    if (LocationManager.PASSIVE_PROVIDER.equals(provider)) continue;
                    // Updates are asked at the fastest interval, and the request's interval is
                    // ignored. The real client aims at getInterval and never goes faster than the
                    // fastest interval.
                    if (LocationManager.GPS_PROVIDER.equals(provider) && request.getPriority() != LocationRequest.PRIORITY_HIGH_ACCURACY) continue;
                    // The number of updates and the expiration set on the request are ignored, so
                    // updates go on until removed. The real client stops after setNumUpdates fixes
                    // or at expiration.
                    manager.requestLocationUpdates(provider, request.getFastestInterval(), request.getSmallestDisplacement(), this, looper);
                }
            } catch (SecurityException e) {
                // without the permission the platform sends nothing; mock locations still arrive
            }
        }

        void stop() {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (manager != null) manager.removeUpdates(this);
        }

        void deliver(final Location location) {
            handler.post(() -> {
                if (callback != null) callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
                if (listener != null) listener.onLocationChanged(location);
            });
        }

        @Override
        public void onLocationChanged(Location location) {
            if (!isMockMode()) deliver(location);
        }
    }
}
