/*
 * Tracks the device's position during a ride-sharing guidance session and reports it through a
 * remote ride-update call. onStartCommand reads the journey id and type, builds a fused location
 * client, posts an ongoing notification and registers a receiver for other users' positions. It
 * also starts a 30-second timer. Every fix from onLocationChanged, and every timer tick using the
 * last fix, goes through updateRideWithLastLocation, which calls updateRide on a new thread and
 * broadcasts the location and the returned journey. Reports carry START until one succeeds and
 * POSITION after that; endRide sends END and broadcasts a stop-guidance intent.
 */
package com.is.android.infrastructure.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringDef;
import androidx.core.app.NotificationCompat;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.is.android.Contents;
import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.components.mapper.JsonMapper;
import com.is.android.domain.ridesharing.userjourney.UserJourney;
import com.is.android.infrastructure.fcm.FcmMessageType;
import com.is.android.views.userjourneys.navigation.MapNavigationActivity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.RetrofitError;

import timber.log.Timber;

/**
 * Tracking service. Listen on user position and update driver rs.
 */
public class TrackingService extends Service
        implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    public static final String ACTION_STOP = "stop";
    public static final String START = "0";
    public static final String END = "2";
    public static final String INTENT_UJ = "userjourney";
    public static final String INTENT_RIDESHARING_TYPE = "ridesharingtype";
    public static final String DRIVERSTARTED = "DRIVERSTARTED";
    public static final String PASSENGERSTARTED = "PASSENGERSTARTED";
    public static final String UPDATE_POSITION = "UPDATEPOSITION";
    public static final String USER_LOCATION = "USER_LOCATION";
    public static final String INTENT_ID_JOURNEY = "journeyid";
    public static final String INTENT_LOCATION = "location";
    public static final String STOP_GUIDANCE = "stop_guidance";
    public static final int LOCATION_FREQUENCY_THIRTY_SEC = 30000; /* 30 sec */
    // 10 meters.
    public static final int SMALLEST_METERS = 10;
    public static final int FAST_LOCATION_FREQUENCY_FIVE_SEC = 5 * 1000; /* 5 seconds */
    public static final String POSITION = "1";
    /**
     * Used both as the fused location interval and as the timer period, so a report goes out at
     * least every 30 seconds even when the device is not moving.
     */
    public static final int AUTOMATIC_LOCATION_UPDATE_PERIOD = 30 * 1000; /* 30 seconds */
    public static final int NOTIFICATION_ID = 999;
    /**
     * Guards the timer and its task, which are replaced from onStartCommand and onLocationChanged
     * and cleared in onDestroy.
     */
    private final Object lock = new Object();
    private String userJourneyId;
    private String ridesharingType;
    /**
     * Status sent with the next report: START until one updateRide call returns a journey, then
     * POSITION; it is written from background threads.
     */
    private String journeyStatus = TrackingService.START;
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    private NotificationManager mNotificationManager;
    /**
     * Latest position per other user's journey id, filled by the broadcast receiver; it is
     * recreated empty on every non-stop start command.
     */
    private List<NotifyLocation> notifyUsers;
    private NotificationUserLocation userLocationReceiver;
    private Timer timerRefreshOnNav;
    private TimerTask timerRefreshTaskOnNav;
    /**
     * Most recent fix, reused by timer ticks and by endRide for the END report; while it is null,
     * ticks send nothing.
     */
    private Location lastKnownLocation;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent arrives when the system recreates a sticky service; nothing is set up
        // then, and START_NOT_STICKY keeps it from being recreated again.
        if (intent != null) {

            // The notification's quit action delivers this action: it reports END with the last
            // fix, broadcasts STOP_GUIDANCE and stops the service, whose onDestroy then runs the
            // full teardown.
            if (intent.getAction() != null && intent.getAction().equals(ACTION_STOP)) {
                endRide();
                stopSelf();
                return START_STICKY;
            }

            Timber.i("TrackingService Started.");

            // Both extras are needed for a normal start: the journey id goes with every report,
            // and ridesharingType must be non-null because createNotification calls equals on it.
            userJourneyId = intent.getExtras().getString(INTENT_ID_JOURNEY);
            ridesharingType = intent.getExtras().getString(INTENT_RIDESHARING_TYPE);
            notifyUsers = new ArrayList<>();

            // Builds a client only when none exists, so a repeated start command keeps the current
            // client and request.
            createLocationProvider();

            createNotification();

            userLocationReceiver = new NotificationUserLocation();
            IntentFilter filter = new IntentFilter(FcmMessageType.UPDATEPOSITION.getType());
            registerReceiver(userLocationReceiver, filter);

            // Any timer from an earlier start is cancelled before a new one is made, so only one
            // periodic report loop runs.
            synchronized (lock) {

                if (timerRefreshTaskOnNav != null) {
                    timerRefreshTaskOnNav.cancel();
                }

                if (timerRefreshOnNav != null) {
                    timerRefreshOnNav.cancel();
                }

                timerRefreshOnNav = new Timer();

                timerRefreshTaskOnNav = new TimerTask() {
                    @Override
                    public void run() {
                        updateRideWithLastLocation(lastKnownLocation);
                    }
                };
                // A delay of 0 makes the first tick run at once, but it sends nothing until
                // lastKnownLocation has been set by a fix; after that it repeats every 30 s.
                timerRefreshOnNav.schedule(timerRefreshTaskOnNav, 0, AUTOMATIC_LOCATION_UPDATE_PERIOD);
            }

            return START_STICKY;
        }

        return START_NOT_STICKY;
    }

    /**
     * Requests high-accuracy fixes every 30 s, no more often than every 5 s, and only after at
     * least 10 m of movement. connect() is asynchronous, so isConnected is normally still false
     * here and updates are requested from onConnected instead.
     */
    private void createLocationProvider() {
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(ISApp.getAppContext())
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();

            mLocationRequest = new LocationRequest()
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    .setInterval(TrackingService.AUTOMATIC_LOCATION_UPDATE_PERIOD)
                    .setSmallestDisplacement(TrackingService.SMALLEST_METERS)
                    .setFastestInterval(TrackingService.FAST_LOCATION_FREQUENCY_FIVE_SEC);

            mGoogleApiClient.connect();

            if (mGoogleApiClient.isConnected()) {
                requestLocationUpdates();
            }
        }
    }

    /**
     * Called from createLocationProvider and onConnected; a SecurityException from missing
     * location permission is only logged, and the service then gets no fixes.
     */
    private void requestLocationUpdates() {
        Timber.i("FUSED LOCATION - requestLocationUpdates");
        try {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        } catch (SecurityException e) {
            Timber.d(e);
        } catch (Exception e) {
            Timber.d(e);
        }
    }


    /**
     * Content intent of the notification, reopening the navigation screen for the same journey id
     * and type.
     */
    @NonNull
    private Intent openMapNavigation() {
        Intent returnIntent = new Intent(this, MapNavigationActivity.class);
        returnIntent.putExtra(INTENT_ID_JOURNEY, userJourneyId);
        returnIntent.putExtra(INTENT_RIDESHARING_TYPE, ridesharingType);
        return returnIntent;
    }

    /**
     * The service is only started, never bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {

        // The timer is torn down first so that no periodic report starts during teardown.
        synchronized (lock) {
            if (timerRefreshTaskOnNav != null) {
                timerRefreshTaskOnNav.cancel();
                timerRefreshTaskOnNav = null;
            }
            if (timerRefreshOnNav != null) {
                timerRefreshOnNav.cancel();
                timerRefreshOnNav = null;
            }
        }

        // mNotificationManager is set only by createNotification, so it may still be null if the
        // service is destroyed without a normal start.
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }

        mNotificationManager.cancel(NOTIFICATION_ID);

        if (userLocationReceiver != null) {
            unregisterReceiver(userLocationReceiver);
            userLocationReceiver = null;
        }
        // Location updates are removed before endRide, which sends END with lastKnownLocation on
        // its own thread.
        stopLocationUpdates();
        endRide();

        Timber.i("TrackingService Stopped.");

        super.onDestroy();
    }

    private void stopLocationUpdates() {
        // Acts only when connected; the client is nulled so that a later start command builds a
        // fresh one in createLocationProvider.
        if (null != mGoogleApiClient && mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
            mGoogleApiClient = null;
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        requestLocationUpdates();
    }

    @Override
    public void onConnectionSuspended(int i) {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    /**
     * Reports the fix at once, then reschedules so that the next tick comes 30 s after this fix
     * rather than on the old schedule. Only the task is replaced, because a cancelled TimerTask
     * cannot be scheduled again. If onDestroy has already nulled the task, nothing is rescheduled.
     */
    @Override
    public void onLocationChanged(final Location location) {
        updateRideWithLastLocation(location);

        synchronized (lock) {
            if (timerRefreshTaskOnNav != null) {
                timerRefreshTaskOnNav.cancel();
                timerRefreshTaskOnNav = new TimerTask() {
                    @Override
                    public void run() {
                        updateRideWithLastLocation(lastKnownLocation);
                    }
                };

                timerRefreshOnNav.schedule(timerRefreshTaskOnNav,
                        AUTOMATIC_LOCATION_UPDATE_PERIOD,
                        AUTOMATIC_LOCATION_UPDATE_PERIOD);
            }
        }
    }

    /**
     * Stores the fix before starting the thread so that timer ticks and endRide can see it; a null
     * location is ignored. Each call starts a new thread that waits on the network call, then
     * broadcasts USER_LOCATION, limited to this app's package, with the location and, on success,
     * the journey as JSON.
     */
    private void updateRideWithLastLocation(final Location location) {
        if (location != null) {
            lastKnownLocation = location;
            new Thread(() -> {
                // The status is read when the thread runs, so every report started before the
                // first success carries START.
                final String currentStatus = this.journeyStatus;
                final UserJourney userJourney = updateRide(location, currentStatus, this.userJourneyId);

                Intent mIntent = new Intent();
                mIntent.setAction(TrackingService.USER_LOCATION);
                mIntent.setPackage(this.getPackageName());
                mIntent.putExtra(TrackingService.INTENT_LOCATION, location);
                if (userJourney != null) {
                    try {
                        mIntent.putExtra(INTENT_UJ,
                                JsonMapper.INSTANCE.mapper().writeValueAsString(userJourney));
                    } catch (JsonProcessingException e) {
                        Timber.w(e, "Failed to serialize user journey");
                    }
                }
                this.sendBroadcast(mIntent);

                // The status moves to POSITION only after a non-null response, so a failed START
                // report is sent again as START on the next fix or tick.
                if (userJourney != null) {
                    this.journeyStatus = TrackingService.POSITION;
                }
            }).start();
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Timber.i("FUSED LOCATION - onConnectionFailed ");
    }

    /**
     * Swiping the app away runs the same teardown as destruction, including the END report.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        this.onDestroy();
        super.onTaskRemoved(rootIntent);
    }

    /**
     * Makes a blocking network call, so callers run it off the main thread. The timestamp is the
     * fix time from location.getTime(), formatted in the device's default time zone and locale.
     */
    public static UserJourney updateRide(final Location location, final String journeyStatus, final String userJourneyId) {
        // Date format : yyyy-MM-dd HH:mm:ss
        String dateToSend;
        if (location != null) {
            final long time = location.getTime();
            Date date = new Date();
            date.setTime(time);
            dateToSend = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                    .format(date);
        } else {
            dateToSend = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                    .format(new Date());
        }

        UserJourney userJourney = null;
        if (location != null) {
            try {
                // Position is sent as "lat,lon" built by string concatenation, e.g. 48.85 and 2.35
                // become "48.85,2.35"; accuracy, speed and bearing come straight from the fix.
                userJourney = Contents.get().getInstantService().updateRide(
                        journeyStatus,
                        userJourneyId,
                        location.getLatitude() + "," + location.getLongitude(),
                        location.getAccuracy(),
                        location.getSpeed(),
                        location.getBearing(),
                        dateToSend);
            } catch (RetrofitError e) {
                // Conversion failures, where the response could not be parsed, are logged as
                // errors and other failures at debug level; every failure returns null, so the
                // caller keeps the current status.
                if (e.getKind() == RetrofitError.Kind.CONVERSION) {
                    Timber.e(e);
                } else {
                    Timber.d(e, "UpdateRide FAILED ! Status : %s", journeyStatus);
                }
            }
        }
        return userJourney;
    }


    /**
     * Without any fix no END report is made, but the stop-guidance broadcast is still sent.
     */
    public void endRide() {
        if (null != lastKnownLocation) {
            new Thread(() -> updateRide(lastKnownLocation, END, this.userJourneyId)).start();
        }
        sendIntentToEndNav();
    }

    private void sendIntentToEndNav() {
        Intent mIntent = new Intent();
        mIntent.setAction(STOP_GUIDANCE);
        this.sendBroadcast(mIntent);
    }

    /**
     * Posts an ongoing, maximum-priority notification under NOTIFICATION_ID, which onDestroy
     * cancels. Its close action is a PendingIntent that starts this service with ACTION_STOP.
     * Tapping the body opens the navigation screen, and FLAG_UPDATE_CURRENT refreshes its extras
     * for a new journey.
     */
    private void createNotification() {
        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager != null) {

            int icon = R.drawable.notification_icon;
            if (ridesharingType.equals("PASSENGER")) {
                icon = R.drawable.notification_icon;
            }

            Intent actionIntent = new Intent(this, TrackingService.class).setAction(ACTION_STOP);
            PendingIntent stopPendingIntent = PendingIntent.getService(this,
                    0 /* no requestCode */,
                    actionIntent,
                    0 /* no flags */);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                    .setContentTitle(getString(R.string.tracking_ongoing_guidance))
                    .addAction(R.drawable.ic_close_black_24dp, getString(R.string.tracking_quit_guidance), stopPendingIntent)
                    .setOngoing(true)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setSmallIcon(icon)
                    .setContentIntent(PendingIntent.getActivity(this, 0, openMapNavigation(),
                            PendingIntent.FLAG_UPDATE_CURRENT));

            mNotificationManager.notify(NOTIFICATION_ID, builder.build());
        }
    }

    /**
     * Linear scan by journey id; entries stay unique per id because the receiver adds one only
     * when this returns false.
     */
    private boolean existsNotifyLocation(String userJourneyId) {
        for (NotifyLocation notifyLocation : notifyUsers) {
            if (notifyLocation.getUserJourneyId().equals(userJourneyId)) {
                return true;
            }
        }
        return false;
    }

    private void updateNotifyLocation(String userJourneyId, Location location) {
        for (NotifyLocation notifyLocation : notifyUsers) {
            if (notifyLocation.getUserJourneyId().equals(userJourneyId)) {
                notifyLocation.setLocation(location);
            }
        }
    }

    /**
     * Limits String values annotated with it to the three statuses sent to updateRide: START,
     * POSITION and END.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({START, POSITION, END})
    public @interface UpdateRideAction {
    }

    /**
     * Location and user ride.
     */
    class NotifyLocation {
        private Location location;
        private String userJourneyId;

        NotifyLocation(Location location, String userJourneyId) {
            this.location = location;
            this.userJourneyId = userJourneyId;
        }

        public Location getLocation() {
            return location;
        }

        public void setLocation(Location location) {
            this.location = location;
        }

        String getUserJourneyId() {
            return userJourneyId;
        }
    }

    /**
     * Parses a journey id and lat/lon strings from the extras, then inserts or updates that
     * journey's entry in notifyUsers.
     */
    private class NotificationUserLocation extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Intents whose action is not UPDATE_POSITION are ignored.
            if (TrackingService.UPDATE_POSITION.equals(intent.getAction())) {
                // Missing extras or non-numeric coordinates make getString or parseDouble throw;
                // the exception is caught and logged, and notifyUsers is left unchanged.
                try {
                    String userJourneyId = intent.getExtras().getString("userjourneyid");
                    // Only latitude and longitude are set; the provider string is just a label.
                    Location location = new Location("otherUserLocation");
                    location.setLatitude(Double.parseDouble(intent.getStringExtra("userlat")));
                    location.setLongitude(Double.parseDouble(intent.getStringExtra("userlon")));

                    if (!existsNotifyLocation(userJourneyId)) {
                        notifyUsers.add(new NotifyLocation(location, userJourneyId));
                    } else {
                        updateNotifyLocation(userJourneyId, location);
                    }
                } catch (Exception e) {
                    Timber.w(e, "Could not read other user position : %s", e.getMessage());
                }
            }
        }
    }
}
