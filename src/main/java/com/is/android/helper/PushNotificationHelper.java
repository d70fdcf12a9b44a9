/*
 * Turns push message data into either an Intent or a ready Notification. Messages of type
 * DISRUPTION open the activity for the package's ".MAIN" action, or MainCalbeRio when none
 * resolves, with the message data as extras. Other messages open their link through a browsable
 * view intent, and without a link no notification is built.
 */
package com.is.android.helper;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.StringDef;
import androidx.core.app.NotificationCompat;

import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.domain.network.NetworkIds;
import com.is.android.views.MainCalbeRio;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

public class PushNotificationHelper {
    public static final String SECTION_FROM_EXTERNAL_KEY = "type";
    public static final String DISRUPTION = "DISRUPTION";

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({DISRUPTION})
    public @interface TypeNotification {
    }


    /**
     * Returns null for any type other than DISRUPTION, including a missing type.
     */
    public static Intent getIntentFromExtras(Bundle data) {
        Context application = ISApp.getAppContext();
        String type = data.getString(SECTION_FROM_EXTERNAL_KEY);
        if (type != null && type.equals(DISRUPTION)) {

            // Prefers an activity registered for the package's ".MAIN" action, falling back to
            // MainCalbeRio when none resolves.
            Intent mainIntent = new Intent(application.getPackageName() + ".MAIN");
            if (mainIntent.resolveActivity(application.getPackageManager()) == null) {
                mainIntent = new Intent(application, MainCalbeRio.class);
            }
            mainIntent.putExtras(data);
            return mainIntent;
        }
        return null;
    }

    /**
     * Keys and values of data must all be Strings, because both the field reads and the extras
     * loop cast them; any other type throws ClassCastException.
     */
    public static Notification createNotificationFromData(Map data) {
        Context application = ISApp.getAppContext();
        String title = (String) data.get("title");
        String message = (String) data.get("message");
        String link = (String) data.get("link");
        String type = (String) data.get(SECTION_FROM_EXTERNAL_KEY);

        // On STIF, a message carrying a message code is handled as a disruption
        if (NetworkIds.isStif()
                && data.get("message_code") != null) {
            type = DISRUPTION;
        }

        // A null or empty type is not a disruption, so a message with title, message and link but
        // no type (and no STIF message code) follows the link branch.
        boolean isInshareNavigation = !TextUtils.isEmpty(type) && DISRUPTION.equals(type);


        Bundle extras = new Bundle();
        for (Object key : data.keySet()) {
            extras.putString((String) key, (String) data.get(key));
        }


        int notification_icon_resource = R.drawable.notification_icon;


        // The builder targets notification channel id "2", which must exist on Android 8 and later
        // for the notification to be shown.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(application, "2");

        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(message);
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(application.getResources(), R.mipmap.ic_launcher));
        notificationBuilder.setSmallIcon(notification_icon_resource);
        notificationBuilder.setColor(application.getResources().getColor(R.color.networkPrimaryColor));

        // Opens the app for disruptions, otherwise the notification's link
        Intent resultIntent;
        if (isInshareNavigation) {

            resultIntent = new Intent(application.getPackageName() + ".MAIN");
            if (resultIntent.resolveActivity(application.getPackageManager()) == null) {
                resultIntent = new Intent(application, MainCalbeRio.class);
            }

            resultIntent.putExtras(extras);

        } else {
            // Returning null here means the caller gets no notification to show.
            if (TextUtils.isEmpty(link)) return null;
            resultIntent = new Intent(Intent.ACTION_VIEW);
            resultIntent.addCategory(Intent.CATEGORY_DEFAULT);
            resultIntent.addCategory(Intent.CATEGORY_BROWSABLE);
            resultIntent.setData(Uri.parse(link));
        }

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for intents that
        // compare equal (extras are ignored in that comparison) and replaces its extras with the
        // newest ones. As a result, two disruption notifications both open with the later
        // message's data.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(application, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(resultPendingIntent);

        return notificationBuilder.build();
    }
}
