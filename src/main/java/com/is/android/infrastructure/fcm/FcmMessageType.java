/*
 * Enumerates push message types, linking the string sent in the payload's "type" field to a title
 * string, a notification text resource, an optional activity class and a section id. fromEnum
 * resolves an incoming string to a constant and falls back to UNKNOWN. getIntent builds an intent
 * for the type's activity that carries every payload entry as an extra.
 */
package com.is.android.infrastructure.fcm;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.StringRes;

import com.is.android.R;
import com.is.android.views.MainCalbeRio;
import com.is.android.views.userjourneys.waitingroom.WaitingRoomActivity;

import java.util.Map;

import timber.log.Timber;

public enum FcmMessageType {
    //TYPE                  TITLE
    NEWREQUEST("NEWREQUEST", R.string.newrequest, WaitingRoomActivity.class, R.id.navigation_contacts),
    /**
     * The third argument here is a plurals resource, not a string.
     */
    NEWREQUESTS("NEWREQUESTS", R.string.newrequests, R.plurals.newrequests_notification, MainCalbeRio.class, R.id.navigation_contacts),

    USERACCEPTED("USERACCEPTED", R.string.accepted_request, R.string.accepted_request_notification, WaitingRoomActivity.class, R.id.navigation_contacts),
    USERREFUSED("USERREFUSED", R.string.refused_request, R.string.refused_request_notification, WaitingRoomActivity.class, R.id.navigation_contacts),
    USERCANCELED("USERCANCELED", R.string.canceled_request, R.string.canceled_request_notification, WaitingRoomActivity.class, R.id.navigation_contacts),

    DRIVERSTARTED("DRIVERSTARTED", R.string.driver_started_journey_notification, R.string.driver_started_journey_notification, WaitingRoomActivity.class, R.id.navigation_contacts),

    /**
     * A null activity makes hasActivity false, so getIntent returns a bare Intent.
     */
    UPDATEPOSITION("UPDATEPOSITION", R.string.nothing, null, R.id.navigation_contacts),
    NEWJOURNEY("NEWJOURNEY", R.string.newroute, null, R.id.navigation_contacts),

    PASSENGERSTARTED("PASSENGERSTARTED", R.string.passenger_started_notification, R.string.passenger_started_notification, WaitingRoomActivity.class, R.id.navigation_contacts),
    JOURNEYSTARTING("JOURNEYSTARTING", R.string.journey_starting, WaitingRoomActivity.class, R.id.navigation_contacts),

    INCAR("INCAR", R.string.nothing, null, R.id.navigation_contacts),
    OUTCAR("OUTCAR", R.string.nothing, null, R.id.navigation_contacts),

    /**
     * Returned by fromEnum for any string that matches no other constant.
     */
    UNKNOWN("UNKNOWN", R.string.nothing, null, R.id.navigation_contacts);

    private String type;
    private Class activity;
    private int messageId;
    private int messageNotificationId;
    private int section;

    /**
     * The four-argument form reuses the title id as the notification text id.
     */
    FcmMessageType(String type, @StringRes int messageId, Class activity, int section) {
        this.type = type;
        this.messageId = messageId;
        this.messageNotificationId = messageId;
        this.activity = activity;
        this.section = section;
    }

    FcmMessageType(String type, @StringRes int messageId, int messageNotificationId, Class activity, int section) {
        this.type = type;
        this.messageId = messageId;
        this.messageNotificationId = messageNotificationId;
        this.activity = activity;
        this.section = section;
    }

    /**
     * A linear, case-sensitive scan: "OUTCAR" gives OUTCAR, while "outcar" or null matches nothing
     * and gives UNKNOWN.
     */
    public static FcmMessageType fromEnum(String type) {
        try {
            for (FcmMessageType journeyType : FcmMessageType.values()) {
                if (journeyType.getType().equals(type)) {
                    return journeyType;
                }
            }
        } catch (Exception e) {
            Timber.d(e);
        }

        return UNKNOWN;
    }

    public String getType() {
        return type;
    }

    public int getMessageId() {
        return messageId;
    }

    public int getMessageNotificationId() {
        return messageNotificationId;
    }

    /**
     * Without an activity, returns an empty Intent with no target. Otherwise each entry in data is
     * copied as a String extra; data must not be null.
     */
    public Intent getIntent(Context context, Map<String, String> data) {
        if (!hasActivity()) {
            return new Intent();
        }

        final Intent intent = new Intent(context, activity);

        // Among the constants, only NEWREQUESTS targets MainCalbeRio; it gets the section id and
        // CLEAR_TOP so an existing instance is brought forward.
        if (activity.equals(MainCalbeRio.class)) {
            intent.putExtra("section", section);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        for (Map.Entry<String, String> entry : data.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }

        return intent;
    }

    public boolean hasActivity() {
        return activity != null;
    }
}
