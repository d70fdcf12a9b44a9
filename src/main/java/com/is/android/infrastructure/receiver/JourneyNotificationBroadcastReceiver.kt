/*
 * Shows a reminder for a saved favorite journey when this broadcast arrives, but only if that
 * journey still exists. Tapping the notification opens the network's main activity with a deep
 * link to the journey's roadmap. The notification uses a fixed tag and an id derived from the
 * journey name, so a repeat for the same journey replaces the earlier one. Every value shown comes
 * from the intent extras, read with the keys in the companion object.
 */
package com.`is`.android.infrastructure.receiver

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.legacy.content.WakefulBroadcastReceiver
import com.`is`.android.R
import com.`is`.android.domain.favorites.journey.datasource.LegacyFavoriteJourneyManager
import com.`is`.android.domain.network.NetworkIds
import com.`is`.android.helper.DeepLinkingHelper
import com.`is`.android.views.MainCalbeRio

class JourneyNotificationBroadcastReceiver : WakefulBroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val bundle = intent.extras
        // Test if journey is still available
        LegacyFavoriteJourneyManager.getInstance()?.getFavoriteJourneyWithName(bundle.getString(NAME_KEY)) ?: return

        // Defaults to MainCalbeRio; the Vianavigo activity is loaded by name only for that
        // network, so a renamed class fails at runtime in that flavor only.
        var mainActivityClass: Class<*> = MainCalbeRio::class.java
        if (NetworkIds.isVianavigo()) {
            mainActivityClass = Class.forName("com.applidium.vianavigo.views.MainVianavigo")
        }

        val notificationIntent = Intent(context, mainActivityClass)
        val deepLinkUri = DeepLinkingHelper.buildDeepLinkUri(mapOf(
            "featureName" to "favoriteJourneyRoadmap",
            "journeyName" to bundle.getString(NAME_KEY)
        ))
        notificationIntent.data = deepLinkUri
        // NEW_TASK is needed to start an activity from a receiver's context, and CLEAR_TASK
        // discards the existing task so the app opens fresh on the roadmap.
        notificationIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        // The request code is always 0, so PendingIntents are told apart only by the intent's
        // component and data. The deep-link URI therefore decides whether two journeys share one,
        // and FLAG_UPDATE_CURRENT reuses a match but refreshes its extras.
        val pendingIntent = PendingIntent
                .getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT)

        val builder = NotificationCompat.Builder(context, "1")
                .setSmallIcon(R.drawable.notification_icon)
                .setContentIntent(pendingIntent)
                .setContentTitle(bundle.getString(TITLE_KEY))
                .setContentText(bundle.getString(ITINERARY_START_KEY))
                .setStyle(NotificationCompat.BigTextStyle().bigText(bundle.getString(ITINERARY_START_KEY) + "\n" + bundle.getString(ITINERARY_END_KEY)))
                .setColor(context.resources.getColor(R.color.networkLightPrimaryColor))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)

        val notificationManager = NotificationManagerCompat.from(context)
        notificationManager.notify(TAG, JourneyNotificationAlarm.getJourneyIdFromName(bundle.getString(NAME_KEY)),
                builder.build())
    }

    companion object {
        private const val TAG = "favorite-journey"
        private const val NAME_KEY = "journey_notification_name"
        private const val TITLE_KEY = "journey_notification_title"
        private const val ITINERARY_START_KEY = "journey_notification_start_address"
        private const val ITINERARY_END_KEY = "journey_notification_end_address"
    }
}
