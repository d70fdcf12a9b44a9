/*
 * Watches a map's camera and its fragment's touch wrapper and reports each change of state once
 * through the four abstract callbacks. A touch cancels any pending settle check. A release, or a
 * camera move while no finger is down, starts a 500 ms check on a main-looper Handler. The check
 * reports settled when the camera is still where it was when the check was armed, and otherwise
 * arms itself again from the new position. The activity is held weakly so a pending check does not
 * keep it alive, and cancel() detaches both listeners.
 */
package com.is.android.components.view.mapevents;

import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.is.android.views.base.fragments.GenericMapFragment;
import com.is.android.views.base.fragments.GenericMapTouchableWrapperLayout;

import java.lang.ref.WeakReference;

/**
 * Turns the touches and camera moves of a map into four steps: touched, released, unsettled (the
 * camera moves) and settled (the camera has not moved for a short while and no finger is down).
 */
public abstract class MapStateListener {

    /**
     * Delay in milliseconds before a settle check runs.
     */
    private static final long SETTLE_TIME = 500;

    /**
     * These flags make each callback fire only on a change, so repeated touches or camera moves
     * report once.
     */
    private boolean mapTouched = false;
    private boolean mapSettled = false;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final WeakReference<AppCompatActivity> activity;
    private final GoogleMap map;
    private final GenericMapFragment mapFragment;
    /**
     * Camera position read when the check was armed, compared when it runs.
     */
    private CameraPosition lastPosition;

    private final Runnable settleRunnable = new Runnable() {
        @Override
        public void run() {
            AppCompatActivity host = activity.get();
            // A gone or finishing activity ends the checks without arming another.
            if (host == null || host.isFinishing()) {
                return;
            }
            CameraPosition position = map.getCameraPosition();
            // Settles only once the camera stopped where it was last seen.
            if (lastPosition == null || lastPosition.equals(position)) {
                settleMap();
            } else {
                lastPosition = position;
                // If the camera moved during the delay, as in a fling, the check repeats until two
                // readings 500 ms apart match.
                runSettleTimer();
            }
        }
    };

    public MapStateListener(GoogleMap map, GenericMapFragment mapFragment, AppCompatActivity activity) {
        this.map = map;
        this.mapFragment = mapFragment;
        this.activity = new WeakReference<>(activity);

        map.setOnCameraChangeListener(cameraPosition -> {
            unsettleMap();
            // While a finger is down no check is armed; the release arms it.
            if (!mapTouched) {
                runSettleTimer();
            }
        });

        mapFragment.setOnTouchListener(new GenericMapTouchableWrapperLayout.OnTouchListener() {
            @Override
            public void onTouch() {
                touchMap();
                cancelTimer();
            }

            @Override
            public void onRelease() {
                releaseMap();
                runSettleTimer();
            }
        });
    }

    private void runSettleTimer() {
        // Cancelling first keeps at most one check pending.
        cancelTimer();
        lastPosition = map.getCameraPosition();
        handler.postDelayed(settleRunnable, SETTLE_TIME);
    }

    private void cancelTimer() {
        handler.removeCallbacks(settleRunnable);
    }

    /**
     * Stops listening: no step is reported afterwards.
     */
    public void cancel() {
        cancelTimer();
        // Clearing both listeners stops any new check from being armed.
        map.setOnCameraChangeListener(null);
        mapFragment.setOnTouchListener(null);
    }

    private void releaseMap() {
        if (mapTouched) {
            mapTouched = false;
            onMapReleased();
        }
    }

    private void touchMap() {
        if (!mapTouched) {
            mapTouched = true;
            onMapTouched();
        }
    }

    private void unsettleMap() {
        if (mapSettled) {
            mapSettled = false;
            lastPosition = null;
            onMapUnsettled();
        }
    }

    private void settleMap() {
        if (!mapSettled) {
            mapSettled = true;
            onMapSettled();
        }
    }

    public abstract void onMapTouched();

    public abstract void onMapReleased();

    public abstract void onMapUnsettled();

    public abstract void onMapSettled();
}
