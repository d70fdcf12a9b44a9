/*
 * Turns incoming Firebase messages that carry a notification payload into an in-process broadcast
 * through LocalBroadcastManager, with the action NOTIFICATION_BROADCAST. The title, body and icon
 * travel as extras under the INTENT_* keys, and receivers registered for that action read them
 * back with the same keys.
 */
package com.calberio.sdk.service;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FcmListenerService extends FirebaseMessagingService {

    public static final String NOTIFICATION_BROADCAST = "notification_broadcast";
    public static final String INTENT_TITLE = "intent_title";
    public static final String INTENT_BODY = "intent_body";
    public static final String INTENT_ICON = "intent_icon";

    public FcmListenerService() {
        super();
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {

        Intent intent = new Intent(NOTIFICATION_BROADCAST);
        // Messages without a notification part, such as data-only messages, send no broadcast.
        if (message.getNotification() != null) {
            intent.putExtra(INTENT_TITLE, message.getNotification().getTitle());
            intent.putExtra(INTENT_BODY, message.getNotification().getBody());
            intent.putExtra(INTENT_ICON, message.getNotification().getIcon());

            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        }
    }
}
