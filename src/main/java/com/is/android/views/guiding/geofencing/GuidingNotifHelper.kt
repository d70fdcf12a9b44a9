/*
 * Builds the guidance notifications and schedules the step-ending alarm. Both notifications open
 * the main screen through contentIntent, which carries the journey deep link. Each alarm is keyed
 * by a request code derived from its trigger time. The codes are saved in a private preferences
 * file, so cancelAnyAlarmForStepEndingNotification can rebuild the matching PendingIntents and
 * cancel them, even from another instance.
 */
package com.`is`.android.views.guiding.geofencing

import android.app.Activity
import android.app.AlarmManager
import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.`is`.android.R

/**
 * Notifications of the public transport guidance: the ongoing one of the foreground service, and
 * the alert that the user's stop is near (sent at once or by an alarm).
 */
class GuidingNotifHelper(
    private val context: Context,
    private val deepLink: NavigationDeepLink,
    private val mainActivityClass: Class<out Activity>
) {

    /**
     * Opens the main screen on the guidance of the journey.
     */
    private fun contentIntent(): PendingIntent {
        // NEW_TASK lets the activity start from a notification outside any activity; CLEAR_TOP
        // reuses an existing main screen instead of stacking another.
        val intent = Intent(context, mainActivityClass).apply {
            data = deepLink.uri
            // The journey extra is added only when the deep link has one.
            deepLink.extra?.let { putExtra(EXTRA_DEEP_LINK_JOURNEY_ARGS, it) }
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        // One fixed request code with FLAG_UPDATE_CURRENT, so each new notification updates the
        // extras of the same PendingIntent.
        return PendingIntent.getActivity(context, REQUEST_CODE_CONTENT, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    /**
     * Used by GuidingService for startForeground. It is ongoing, so the user cannot swipe it away,
     * and it alerts only the first time it is posted.
     */
    fun buildGuidingNotification(): Notification =
        NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(context.getString(R.string.guiding_notification_title))
            .setContentText(context.getString(R.string.guiding_notification_text))
            .setContentIntent(contentIntent())
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .build()

    fun sendStepEndingAlertNotification() {
        // High priority with the default sound, vibration and lights; a tap opens the guidance and
        // dismisses the notification.
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(context.getString(R.string.guiding_step_ending_notification_title))
            .setContentText(context.getString(R.string.guiding_step_ending_notification_text))
            .setContentIntent(contentIntent())
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setDefaults(NotificationCompat.DEFAULT_ALL)
            .setAutoCancel(true)
            .build()
        // A fixed id, so a new alert replaces the previous one and removeEndingStepNotif can
        // cancel it.
        NotificationManagerCompat.from(context).notify(STEP_ENDING_NOTIFICATION_ID, notification)
    }

    fun removeEndingStepNotif() {
        NotificationManagerCompat.from(context).cancel(STEP_ENDING_NOTIFICATION_ID)
    }

    /**
     * The alert is sent by GuidingGeofenceBroadcastReceiver when the alarm goes off.
     */
    fun setAlarmForStepEndingNotification(triggerAtMillis: Long) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager ?: return
        // RTC_WAKEUP wakes the device at the given wall-clock time. The request code is the Long
        // hash of that time, so alarms for different times get different PendingIntents and all
        // stay set, while the same time again replaces its alarm.
        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, alarmIntent(triggerAtMillis.hashCode()))
        // Builds a new set instead of changing the one SharedPreferences returned. For example, an
        // alarm at 5 ms stores "5", which the cancel method parses back to 5.
        val requestCodes = prefs().getStringSet(PREF_ALARM_REQUEST_CODES, emptySet()).orEmpty() + triggerAtMillis.hashCode().toString()
        prefs().edit().putStringSet(PREF_ALARM_REQUEST_CODES, requestCodes).apply()
    }

    fun cancelAnyAlarmForStepEndingNotification() {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager ?: return
        // Each stored code rebuilds an equal PendingIntent, with the same code, receiver and
        // action, which is what AlarmManager.cancel matches on.
        prefs().getStringSet(PREF_ALARM_REQUEST_CODES, emptySet()).orEmpty().forEach {
            alarmManager.cancel(alarmIntent(it.toInt()))
        }
        // The codes are cleared after cancelling, so the next guidance starts from an empty set.
        prefs().edit().remove(PREF_ALARM_REQUEST_CODES).apply()
    }

    private fun alarmIntent(requestCode: Int): PendingIntent =
        PendingIntent.getBroadcast(
            context, requestCode,
            Intent(context, GuidingGeofenceBroadcastReceiver::class.java).setAction(GuidingGeofenceBroadcastReceiver.ACTION_STEP_ENDING_ALARM),
            PendingIntent.FLAG_UPDATE_CURRENT
        )

    private fun prefs() = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    companion object {
        /** Same channel as the guidance module's "guidingNotificationChannelId" */
        const val CHANNEL_ID = "4"
        const val GUIDING_NOTIFICATION_ID = 2402
        private const val STEP_ENDING_NOTIFICATION_ID = 2403
        private const val REQUEST_CODE_CONTENT = 2404
        const val EXTRA_DEEP_LINK_JOURNEY_ARGS = "deepLinkJourneyArgs"
        private const val PREFS_NAME = "guiding_alarms"
        private const val PREF_ALARM_REQUEST_CODES = "step_ending_alarms"
    }
}
