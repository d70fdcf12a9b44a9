/*
 * Receives FCM push messages and token changes. A message whose data has a non-empty "type"
 * becomes an FcmMessage, which shows its own notification and may be broadcast. A message without
 * a type becomes a plain notification, but only when it comes from a topic or carries
 * "message_code". Every received message ends with a local "notification-refresh-action"
 * broadcast. On a new token, the current token is fetched again and pushed to the alerting
 * subscriber and, outside the STIF network, registered with the instant service, which records the
 * outcome under "sent_toserver".
 */
package com.is.android.infrastructure.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.is.android.Contents;
import com.is.android.ISApp;
import com.is.android.data.remote.request.RegisterFCMTokenRequest;
import com.is.android.domain.alerting.AlertingCompat;
import com.is.android.domain.network.NetworkIds;
import com.is.android.helper.PushNotificationHelper;

import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class FcmListenerService extends FirebaseMessagingService {

    /**
     * Matched with contains, so any sender string holding "/topics" anywhere counts as a topic.
     */
    public static final String FROM_TOPIC = "/topics";

    /**
     * Notification id for topic notifications: 1000 first, then raised after each post so a new
     * one does not replace the last.
     */
    private static int notificationCounter = 1000;

    @Override
    public void onMessageReceived(RemoteMessage message) {
        String from = message.getFrom();
        Map<String, String> data = message.getData();
        String type = data.get("type");

        Timber.d("FcmListenerService onMessageReceived From: " + from + " type: " + type);
        Timber.d(data.get("title"));
        Timber.d(data.get("message"));

        // An unrecognised type string still takes this branch: fromEnum maps it to UNKNOWN, which
        // FcmMessage never shows, but its intent can still be broadcast.
        if (!TextUtils.isEmpty(type)) {
            // contains instant system message
            buildMessage(FcmMessage.Builder.withType(FcmMessageType.fromEnum(type)).withMap(data).build());
        } else {
            // message from another source (topic or message code)
            if (from != null && !TextUtils.isEmpty(from) && from.contains(FROM_TOPIC)) {
                // Both branches post the same helper-built notification; if the helper yields null
                // for this data, nothing is shown.
                buildNotificationFromTopic(data);
            } else if (data.containsKey("message_code")) {
                buildNotificationFromTopic(data);
            }
        }

        // Sent after every message, including those that matched no branch, so local listeners
        // refresh in all cases.
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("notification-refresh-action"));
    }

    /**
     * Static, so it uses the application context from ISApp rather than the service instance.
     */
    private static void buildNotificationFromTopic(Map data) {
        NotificationManager notificationManager = (NotificationManager) ISApp.getAppContext().getSystemService(NOTIFICATION_SERVICE);
        Notification notification = PushNotificationHelper.createNotificationFromData(data);

        if (notification != null && notificationManager != null) {
            // Sound, vibration and lights are added to whatever defaults the helper set;
            // auto-cancel removes the notification once tapped.
            notification.defaults |= Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notificationManager.notify(notificationCounter++, notification);
        }
    }

    private void buildMessage(FcmMessage message) {
        if (message != null) {
            // OUTCAR builds its own notification and sends no broadcast; every other type also
            // broadcasts the message intent, unless it is null because the payload had no usable
            // type.
            if (message.getMessageType().equals(FcmMessageType.OUTCAR)) {
                message.sendOutCarNotification(getApplicationContext());
            } else {
                message.showNotification(getApplicationContext());
                Intent intent = message.getIntent();
                if (intent != null) {
                    getApplicationContext().sendBroadcast(intent);
                }
            }
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // The token passed in is not used; updateTokenToServer reads the current token from
        // FirebaseInstanceId, the same source as any other caller.
        FcmListenerService.updateTokenToServer();
    }

    /**
     * Asynchronous: the listener runs when the instance-id task completes. A failed task is only
     * logged, with no retry, and an empty token stops all updates.
     */
    public static void updateTokenToServer() {
        FirebaseInstanceId.getInstance()
                .getInstanceId()
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        Timber.w(task.getException(), "getInstanceId failed");
                        return;
                    }

                    if (task.getResult() != null) {
                        String token = task.getResult().getToken();
                        if (!TextUtils.isEmpty(token)) {
                            // The alerting subscriber is updated only if the user subscribed
                            // before.
                            if (AlertingCompat.hasSubscribed()) {
                                AlertingCompat.updateSubscriber(token);
                            }

                            // On the STIF network the token is not registered with the instant
                            // service.
                            if (!NetworkIds.isStif()) {
                                sendRegistrationToServer(token);
                            }
                        }
                    }
                });

    }

    /**
     * Puts the GCM sender id from the default app's options into the request, next to the token.
     */
    private static void setSenderId(RegisterFCMTokenRequest request) {
        FirebaseApp instance = FirebaseApp.getInstance();
        if (instance != null) {
            String senderId = instance.getOptions().getGcmSenderId();
            request.setSenderId(senderId);
        }
    }

    public static void sendRegistrationToServer(String token) {
        // Read before the call because the callbacks below need it to record the result.
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ISApp.getAppContext());

        RegisterFCMTokenRequest fcmTokenRequest = new RegisterFCMTokenRequest();
        fcmTokenRequest.setToken(token);

        setSenderId(fcmTokenRequest);

        Timber.d("<FCMTOKEN> received");
        Timber.d("<SENDERID> %s", fcmTokenRequest.getSenderId());


        // The callbacks run later; each one overwrites "sent_toserver", so the flag reflects the
        // latest attempt.
        Contents.get().getInstantService().registerFCMToken("android", fcmTokenRequest, new Callback<Object>() {
            @Override
            public void success(Object o, Response response) {
                if (sharedPreferences != null) {
                    sharedPreferences.edit().putBoolean("sent_toserver", true).apply();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Only conversion errors are logged; network and HTTP failures only set the flag
                // to false.
                if (error.getKind() == RetrofitError.Kind.CONVERSION) {
                    Timber.e(error);
                }
                if (sharedPreferences != null) {
                    sharedPreferences.edit().putBoolean("sent_toserver", false).apply();
                }
            }
        });
    }
}
