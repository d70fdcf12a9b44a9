/*
 * Builds the app's Android notification channels (favorite journeys, disruptions, car pooling,
 * guiding) and registers them with the system. Each add method creates one channel from a fixed
 * id, a fixed importance and a localized name and description taken from resources, sets the
 * default notification sound, and keeps the channel in its field. create() then registers
 * whichever channels were added, so the add methods must run before create(). Any channel whose
 * add method was never called stays null and is skipped.
 */
package com.is.android.infrastructure.notification;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.RingtoneManager;
import android.os.Build;

import com.is.android.R;

/**
 * The annotation only silences lint; NotificationChannel exists from API 26 (O) onward, so
 * building channels on an older device fails at runtime unless the caller checks
 * Build.VERSION.SDK_INT first.
 */
@TargetApi(Build.VERSION_CODES.O)
public class NotificationChannelManager {

    public static final String FAVORITE_JOURNEY_NOTIFICATION_TAG = "favorite-journey";
    /**
     * Channel ids are the keys the system stores channels under, so changing one of these values
     * creates a separate channel rather than editing the existing one.
     */
    public static final String CAR_POOLING_CHANNEL_ID = "3";
    public static final String GUIDING_CHANNEL_ID = "4";
    public static final String FAVORITE_JOURNEY_CHANNEL_ID = "1";
    public static final int FAVORITE_JOURNEY_CHANNEL_PRIORITY = 1;
    public static final String DISRUPTION_CHANNEL_ID = "2";
    /**
     * Importance only takes effect when a channel is first created on a device; after that the
     * user controls it, and editing these constants does not change existing installs. HIGH lets
     * favorite-journey notifications make sound and appear as heads-up, while the other channels
     * use DEFAULT.
     */
    private final static int FAVORITE_JOURNEY_CHANNEL_IMPORTANCE = NotificationManager.IMPORTANCE_HIGH;
    private final static int GUIDING_CHANNEL_IMPORTANCE = NotificationManager.IMPORTANCE_DEFAULT;
    private final static int DISRUPTION_CHANNEL_IMPORTANCE = NotificationManager.IMPORTANCE_DEFAULT;
    private final static int CAR_POOLING_CHANNEL_IMPORTANCE = NotificationManager.IMPORTANCE_DEFAULT;
    /**
     * Used both to read resource strings and to obtain the NotificationManager in create().
     */
    private Context context;
    /**
     * Each channel field is null until its add method runs, and create() checks for null before
     * registering.
     */
    private NotificationChannel favoriteJourneyChannel;
    private NotificationChannel disruptionChannel;
    private NotificationChannel carPoolingChannel;
    private NotificationChannel guidingChannel;

    public NotificationChannelManager(Context context) {
        this.context = context;
    }

    public void addFavoriteJourneyChannel() {
        String name = context.getString(R.string.favorite_journey_notification_channel_name);
        String description = context.getString(R.string.favorite_journey_notification_channel_description);
        favoriteJourneyChannel = new NotificationChannel(
                FAVORITE_JOURNEY_CHANNEL_ID,
                name,
                FAVORITE_JOURNEY_CHANNEL_IMPORTANCE
        );
        favoriteJourneyChannel.setDescription(description);
        // Passing the channel's own current audio attributes keeps them unchanged while setting
        // the sound to the device's default notification tone.
        favoriteJourneyChannel.setSound(
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
                favoriteJourneyChannel.getAudioAttributes()
        );
    }

    public void addDisruptionChannel() {
        String name = context.getString(R.string.disruption_notification_channel_name);
        String description = context.getString(R.string.disruption_notification_channel_description);
        disruptionChannel =  new NotificationChannel(
                DISRUPTION_CHANNEL_ID,
                name,
                DISRUPTION_CHANNEL_IMPORTANCE
        );
        disruptionChannel.setDescription(description);
        disruptionChannel.setSound(
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
                disruptionChannel.getAudioAttributes()
        );
    }

    public void addCarPoolingChannel() {
        String name = context.getString(R.string.car_pooling_notification_channel_name);
        String description = context.getString(R.string.car_pooling_notification_channel_description);
        carPoolingChannel = new NotificationChannel(
                CAR_POOLING_CHANNEL_ID,
                name,
                CAR_POOLING_CHANNEL_IMPORTANCE
        );
        carPoolingChannel.setDescription(description);
        carPoolingChannel.setSound(
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
                carPoolingChannel.getAudioAttributes()
        );
    }

    public void addGuidingChannel() {
        String name = context.getString(R.string.guiding_notification_channel_name);
        String description = context.getString(R.string.guiding_notification_channel_description);
        guidingChannel = new NotificationChannel(
                GUIDING_CHANNEL_ID,
                name,
                GUIDING_CHANNEL_IMPORTANCE
        );
        guidingChannel.setDescription(description);
        guidingChannel.setSound(
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
                guidingChannel.getAudioAttributes()
        );
    }

    /**
     * Can be called more than once, because createNotificationChannel with an id that already
     * exists does not reset the user's importance or sound settings; it only updates the name and
     * description.
     */
    public void create() {
        NotificationManager mNotificationManager = context.getSystemService(NotificationManager.class);
        // getSystemService can return null, and in that case nothing is registered and no error is
        // raised.
        if (mNotificationManager != null) {
            if (favoriteJourneyChannel != null) {
                mNotificationManager.createNotificationChannel(favoriteJourneyChannel);
            }
            if (disruptionChannel != null) {
                mNotificationManager.createNotificationChannel(disruptionChannel);
            }
            if (carPoolingChannel != null) {
                mNotificationManager.createNotificationChannel(carPoolingChannel);
            }
            if (guidingChannel != null) {
                mNotificationManager.createNotificationChannel(guidingChannel);
            }
        }
    }

}
