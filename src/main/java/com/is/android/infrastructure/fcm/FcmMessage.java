/*
 * Turns one typed FCM data payload into an Intent and an Android notification. The constructor
 * copies a fixed set of payload keys into an Intent whose action is the payload's type. Then,
 * based on the FcmMessageType, it picks title and text strings, notification flags, the activity
 * to open and extra keys; position values are copied under renamed keys. showNotification builds
 * the notification, downloading the sender's image first when a URL is given, and sendNotification
 * attaches a PendingIntent that opens the chosen activity with the message extras. Callers use
 * Builder and may broadcast getIntent themselves.
 */
package com.is.android.infrastructure.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.is.android.R;
import com.is.android.tools.ImageTools;
import com.is.android.tools.Tools;
import com.is.android.views.MainCalbeRio;
import com.is.android.views.userjourneys.navigation.MapNavigationActivity;
import com.is.android.views.userjourneys.waitingroom.WaitingRoomActivity;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import timber.log.Timber;

public class FcmMessage {

    /**
     * Payload keys; the same names are used for the Intent extras.
     */
    public static final String TYPE = "type";
    public static final String USERID = "userid";
    public static final String USER_JOURNEY_ID = "userjourneyid";
    public static final String USER_JOURNEY_ID_FROM = "userjourneyidfrom";
    public static final String USER_ALIAS = "useralias";
    public static final String USER_IMAGEURL = "userimageurl";
    public static final String USER_LAT = "userlat";
    public static final String USER_LON = "userlon";
    public static final String USER_BEARING = "userbearing";

    /**
     * Payload names of a new position; addMessage stores them under USER_LAT, USER_LON and
     * USER_BEARING.
     */
    public static final String USER_NEWLAT = "newlat";
    public static final String USER_NEWLON = "newlon";
    public static final String USER_NEWBEARING = "newbearing";

    public static final String ID_JOURNEY = "routeid";
    public static final String RS_TYPE = "rstype";

    /**
     * Base added to the notification id to form the PendingIntent request code, e.g. id 1000 gives
     * request code 1300.
     */
    private static final int REQUEST_CODE = 300;
    /**
     * Static, so ids keep increasing across all messages in the process, starting at 1000.
     */
    private static int notificationCounter = 1000;
    /**
     * Target activity of the notification tap; set in the constructor and read only by
     * sendNotification.
     */
    private Class activityToOpenFromNotification;

    /**
     * Holds the payload extras; showNotification also reads the alias and image URL back from it.
     */
    private Intent intent;

    private FcmMessageType fcmMessageType;
    /**
     * Keys that buildIntent copies and that intentIsNotEmpty checks; they stay empty with the
     * no-argument constructor, so buildIntent then returns null.
     */
    private List<String> fcmFields = new ArrayList<>();

    /**
     * -1 means the title or text is not set, and setTitleNotification skips it.
     */
    private int notificationTitleId = -1;
    private int notificationTextId = -1;

    /**
     * When false, showNotification(Context) does nothing, though the intent is still built.
     */
    private boolean showNotification = true;

    /**
     * ORed into Notification.flags when posting; stays 0 for types that set none.
     */
    private int flags;

    /**
     * Leaves the type, intent and target activity unset; only the map constructor fills them.
     */
    public FcmMessage() {
    }

    public FcmMessage(FcmMessageType fcmMessageType, Map map) {

        this();

        this.fcmMessageType = fcmMessageType;
        // Only these keys are copied as they are. USER_LAT, USER_LON and USER_BEARING are not in
        // the list, so they reach the intent only through addMessage.
        fcmFields.add(TYPE);
        fcmFields.add(USER_JOURNEY_ID);
        fcmFields.add(USER_JOURNEY_ID_FROM);
        fcmFields.add(ID_JOURNEY);
        fcmFields.add(RS_TYPE);
        fcmFields.add(USER_ALIAS);
        fcmFields.add(USERID);
        fcmFields.add(USER_IMAGEURL);
        fcmFields.add(USER_NEWLAT);
        fcmFields.add(USER_NEWLON);
        fcmFields.add(USER_NEWBEARING);

        // Must run before the switch, because the cases below call putExtra and addMessage on the
        // intent field.
        buildIntent(map);

        // Default target: the navigation screen replaces it while navigating, and NEWREQUESTS and
        // OUTCAR replace it again below.
        activityToOpenFromNotification = WaitingRoomActivity.class;

        if (MapNavigationActivity.navigating) {
            activityToOpenFromNotification = MapNavigationActivity.class;
        }

        switch (this.fcmMessageType) {
            case NEWREQUEST:
                notificationTitleId = R.string.newrequest;
                flags = Notification.FLAG_AUTO_CANCEL;
                addMessage(USER_JOURNEY_ID_FROM, USER_JOURNEY_ID_FROM, map);
                addMessage(USER_JOURNEY_ID, USER_JOURNEY_ID, map);
                break;
            case NEWREQUESTS:
                notificationTitleId = R.string.newrequests;
                flags = Notification.FLAG_AUTO_CANCEL;
                activityToOpenFromNotification = MainCalbeRio.class;
                break;
            case USERACCEPTED:
                notificationTitleId = R.string.accepted_request;
                flags = Notification.FLAG_AUTO_CANCEL;
                addMessage(USER_JOURNEY_ID_FROM, USER_JOURNEY_ID_FROM, map);
                addMessage(USER_JOURNEY_ID, USER_JOURNEY_ID, map);
                break;
            case USERREFUSED:
                notificationTitleId = R.string.refused_request;
                flags = Notification.FLAG_AUTO_CANCEL;
                addMessage(USER_JOURNEY_ID, USER_JOURNEY_ID, map);
                break;
            case USERCANCELED:
                notificationTitleId = R.string.canceled_request;
                flags = Notification.FLAG_AUTO_CANCEL;
                addMessage(USER_JOURNEY_ID, USER_JOURNEY_ID, map);
                break;
            case JOURNEYSTARTING:
                notificationTitleId = R.string.journey_starting;
                flags = Notification.FLAG_AUTO_CANCEL;
                addMessage(USER_JOURNEY_ID, USER_JOURNEY_ID, map);
                break;
            case NEWJOURNEY:
                notificationTitleId = R.string.newroute;
                // An ongoing notification is not cleared by a tap, unlike the auto-cancel types.
                flags = Notification.FLAG_ONGOING_EVENT;
                addMessage(USER_JOURNEY_ID, USER_JOURNEY_ID, map);
                break;
            case DRIVERSTARTED:
                // Suppressed while navigation is active; the intent is still built for the
                // caller's broadcast.
                showNotification = !MapNavigationActivity.navigating;
                notificationTitleId = R.string.driver_started_journey_notification;
                flags = Notification.FLAG_AUTO_CANCEL;
                // The payload's rstype value is overwritten with the fixed role.
                intent.putExtra(RS_TYPE, "DRIVER");
                // E.g. newlat=48.85 in the payload gives extras userlat=48.85 and, from
                // buildIntent, newlat=48.85.
                addMessage(USER_LAT, USER_NEWLAT, map);
                addMessage(USER_LON, USER_NEWLON, map);
                addMessage(USER_BEARING, USER_NEWBEARING, map);
                break;
            case PASSENGERSTARTED:
                showNotification = !MapNavigationActivity.navigating;
                notificationTitleId = R.string.passenger_started_notification;
                flags = Notification.FLAG_AUTO_CANCEL;
                intent.putExtra(RS_TYPE, "PASSENGER");

                addMessage(USER_LAT, USER_NEWLAT, map);
                addMessage(USER_LON, USER_NEWLON, map);
                addMessage(USER_BEARING, USER_NEWBEARING, map);
                break;
            case UPDATEPOSITION:
                // Never shown; position updates reach listeners only through the broadcast intent.
                showNotification = false;
                addMessage(USER_LAT, USER_NEWLAT, map);
                addMessage(USER_LON, USER_NEWLON, map);
                addMessage(USER_BEARING, USER_NEWBEARING, map);
                break;
            case OUTCAR:
                // The OUTCAR title and text are also set directly in sendOutCarNotification, which
                // the listener service calls for this type.
                activityToOpenFromNotification = MainCalbeRio.class;
                flags = Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP;
                notificationTextId = R.string.out_car_text_notification;
                notificationTitleId = R.string.out_car_title_notification;
                break;
            default:
                // Reached by INCAR and UNKNOWN: logged and not shown.
                Timber.i("type not implemented %s", this.fcmMessageType.getType());
                showNotification = false;
                break;
        }

    }

    /**
     * Creates the intent once, with the payload type as its action, then adds each listed key that
     * has a non-empty value. E.g. type=NEWREQUEST and useralias=Ann give action "NEWREQUEST" with
     * extras type and useralias.
     */
    public Intent buildIntent(Map map) {
        if (fcmFields == null || fcmFields.isEmpty()) {
            return null;
        }

        // An existing intent keeps its action; a repeated call only adds or overwrites extras.
        if (intent == null) {
            intent = new Intent();

            String type = getMessage(map, TYPE);
            if (TextUtils.isEmpty(type)) {
                return null;
            }
            intent = new Intent(type);
        }

        for (String key : fcmFields) {
            String message = getMessage(map, key);
            // Missing or empty values are skipped, so an absent key never appears as an extra.
            if (!TextUtils.isEmpty(message)) {
                intent.putExtra(key, message);
            }
        }

        return intent;
    }

    /**
     * Copies map[linkedKey] into the extra named key. The intent must already exist, so
     * buildIntent has to run first.
     */
    public void addMessage(String key, String linkedKey, Map map) {
        String message = getMessage(map, linkedKey);
        if (!TextUtils.isEmpty(message)) {
            intent.putExtra(key, message);
        }
    }

    /**
     * Values are cast to String; a null or missing map gives null.
     */
    private String getMessage(Map map, String key) {
        if (map != null && map.containsKey(key)) {
            return (String) map.get(key);
        }
        return null;
    }

    /**
     * Reads back from the intent, so only values that buildIntent or addMessage stored are found.
     */
    private String getMessage(String key) {
        if (intent != null && intent.hasExtra(key)) {
            return Objects.requireNonNull(intent.getExtras()).getString(key);
        }
        return null;
    }

    public Intent getIntent() {
        return intent;
    }

    public FcmMessageType getMessageType() {
        return fcmMessageType;
    }

    /**
     * With an image URL the post happens in the download callback. On a failed HTTP status,
     * IOException or network failure the default user image is used.
     */
    public void showNotification(Context context) {
        if (showNotification) {
            final String imgUrl = getMessage(USER_IMAGEURL);
            final String useralias = getMessage(USER_ALIAS);
            // Channel "3", the same one sendOutCarNotification uses.
            final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "3");

            // Set before any download, so every branch below posts the same title and text.
            setTitleNotification(context, useralias, builder);

            if (!TextUtils.isEmpty(imgUrl)) {
                Tools.downloadFile(imgUrl, new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        Timber.w(e, "onFailure Notification");
                        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), // user default one
                                R.drawable.ic_user_image));
                        builder.setSmallIcon(R.drawable.ic_user_image);
                        sendNotification(context, builder);
                    }

                    @Override
                    public void onResponse(Response response) {
                        try {
                            if (response.isSuccessful()) {
                                final byte[] bytes = response.body().bytes();
                                // The bytes are decoded down to the large-icon size in both
                                // dimensions, then passed through ImageTools.getUserPhoto.
                                Bitmap userDecoded = ImageTools.getUserPhoto(ImageTools.decodeSampledBitmapFromResource(bytes,
                                        ImageTools.sizeLargeIcon(), ImageTools.sizeLargeIcon()));

                                builder.setLargeIcon(userDecoded);
                                // The app icon goes with the downloaded photo; the default user
                                // image is used on every failure path.
                                builder.setSmallIcon(R.drawable.notification_icon);

                                sendNotification(context, builder);
                            } else {
                                Timber.w("error code response download file %s", response.code());
                                builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), // user default one
                                        R.drawable.ic_user_image));
                                builder.setSmallIcon(R.drawable.ic_user_image);
                                sendNotification(context, builder);
                            }
                        } catch (IOException e) {
                            Timber.w(e, "error download");
                            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), // user default one
                                    R.drawable.ic_user_image));
                            builder.setSmallIcon(R.drawable.ic_user_image);
                            sendNotification(context, builder);
                        }
                    }
                });

            } else {
                builder.setSmallIcon(R.drawable.notification_icon);
                sendNotification(context, builder);
            }
        }
    }

    /**
     * When the alias is present, it fills the format argument of the title string; otherwise the
     * title resource is used without arguments.
     */
    private void setTitleNotification(Context context, final String useralias, final NotificationCompat.Builder builder) {
        if (notificationTitleId != -1) {
            if (!TextUtils.isEmpty(useralias)) {
                builder.setContentTitle(context.getResources().getString(notificationTitleId, useralias));
            } else {
                builder.setContentTitle(context.getResources().getString(notificationTitleId));
            }
        }

        if (notificationTextId != -1) {
            builder.setContentText(context.getResources().getString(notificationTextId));
        }
    }

    private void sendNotification(final Context context, final NotificationCompat.Builder builder) {
        final Intent intent = new Intent(context, activityToOpenFromNotification);
        // Extras are copied only if the intent holds at least one listed key.
        if (intentIsNotEmpty()) {
            intent.putExtras(this.intent);
        }

        // Each notification gets its own request code derived from its id, so FLAG_CANCEL_CURRENT
        // only replaces a PendingIntent with the same code.
        final PendingIntent pendingIntent = TaskStackBuilder.create(context)
                .addNextIntentWithParentStack(intent)
                .getPendingIntent(REQUEST_CODE + notificationCounter, PendingIntent.FLAG_CANCEL_CURRENT);

        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        builder.setContentIntent(pendingIntent)
                .setWhen(System.currentTimeMillis());

        final Notification notification = builder.build();

        // DEFAULT_ALL turns on sound, vibration and lights, then the flags chosen for the type are
        // added.
        notification.defaults |= Notification.DEFAULT_ALL;
        notification.flags |= flags;

        // Post-increment: request code 300+N and notification id N come from the same value before
        // it is raised.
        notificationManager.notify(notificationCounter++, notification);
    }

    /**
     * Fixed title and text, a bus icon and the network colour, with no image download. It skips
     * the showNotification flag but uses the target activity and flags set for OUTCAR.
     */
    public void sendOutCarNotification(Context context) {
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "3");
        builder.setContentTitle(context.getString(R.string.out_car_title_notification));
        builder.setContentText(context.getString(R.string.out_car_text_notification));
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_mode_bus));
        builder.setSmallIcon(R.drawable.ic_mode_bus);

        builder.setColor(context.getResources().getColor(R.color.networkPrimaryColor));

        sendNotification(context, builder);
    }

    /**
     * True if any key in fcmFields is an extra; keys added only by addMessage, such as userlat,
     * are not checked.
     */
    private boolean intentIsNotEmpty() {
        if (intent != null) {
            for (String key : fcmFields) {
                if (intent.hasExtra(key)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Keeps the type and map until build, which runs the full constructor: withType, then withMap,
     * then build.
     */
    static class Builder {
        private Map data;
        private FcmMessageType fcmMessageType;

        public Builder(FcmMessageType fcmMessageType) {
            this.fcmMessageType = fcmMessageType;
        }

        public static Builder withType(FcmMessageType type) {
            return new Builder(type);
        }

        public Builder withMap(Map values) {
            this.data = values;
            return this;
        }

        public FcmMessage build() {
            return new FcmMessage(fcmMessageType, data);
        }
    }
}
