/*
 * Started by startServiceInForeground with a deep link packed as two extras, the service publishes
 * that link in the companion's deepLink while it runs and raises its foreground notification from
 * the navigation's current progress. An intent whose action is COMMAND_STOP_NAVIGATION stops the
 * navigation and the service instead. onDestroy clears the link and the notification, so deepLink
 * is non-null only between a start and the end of the service.
 */
package com.`is`.android.nornetor.domain.feedback.notification

import android.app.Activity
import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.IBinder
import android.os.Parcelable
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.`is`.android.nornetor.MAIN_ACTIVITY_CLASS
import com.`is`.android.nornetor.NOTIFICATION_CHANNEL_ID
import com.`is`.android.nornetor.R
import com.`is`.android.nornetor.domain.NavigationDeepLink
import com.`is`.android.nornetor.domain.NavigationManagerWrapper
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.qualifier.named

/**
 * Foreground service that keeps the bike guidance alive while the app is in the background. Its
 * notification is the guidance notification, updated by NotificationFeedbackManager; its stop
 * action stops the navigation.
 */
class GuidingService : Service(), KoinComponent {

    companion object {
        const val COMMAND_STOP_NAVIGATION = "COMMAND_STOP_NAVIGATION"
        private const val EXTRA_DEEP_LINK_URI = "deepLinkUri"
        private const val EXTRA_DEEP_LINK_EXTRA = "deepLinkExtra"

        /** Deep link back to the guidance while the service runs, else null */
        @Volatile
        var deepLink: NavigationDeepLink? = null
            /**
             * Only onStartCommand and onDestroy of the service write it.
             */
            private set

        fun startServiceInForeground(context: Context, deepLink: NavigationDeepLink) {
            val intent = Intent(context, GuidingService::class.java)
                .putExtra(EXTRA_DEEP_LINK_URI, deepLink.uri)
                .putExtra(EXTRA_DEEP_LINK_EXTRA, deepLink.extra)
            // A service started this way must call startForeground soon; onStartCommand does so
            // for every start that is not the stop command.
            ContextCompat.startForegroundService(context, intent)
        }

        fun stopService(context: Context) {
            // If the service runs, this leads to onDestroy, which clears deepLink.
            context.stopService(Intent(context, GuidingService::class.java))
        }
    }

    /**
     * Resolved by Koin on first use.
     */
    private val navigationManagerWrapper: NavigationManagerWrapper by inject()
    private val mainActivityClass: Class<*> by inject(named(MAIN_ACTIVITY_CLASS))
    private val channelId: String by inject(named(NOTIFICATION_CHANNEL_ID))

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // START_NOT_STICKY: a service killed by the system is not restarted.
        if (intent?.action == COMMAND_STOP_NAVIGATION) {
            navigationManagerWrapper.stop()
            stopSelf()
            return START_NOT_STICKY
        }
        // A null intent gives a link with both parts null.
        val link = NavigationDeepLink(
            intent?.getParcelableExtra<Uri>(EXTRA_DEEP_LINK_URI),
            intent?.getParcelableExtra<Parcelable>(EXTRA_DEEP_LINK_EXTRA)
        )
        deepLink = link
        // Later starts replace the notification under the same id.
        startForeground(GuidingNotificationHelper.INSTRUCTIONS_NOTIFICATION_ID, buildNotification(link))
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        deepLink = null
        // true also removes the foreground notification.
        stopForeground(true)
        GuidingNotificationHelper.cancelDirection(this)
        super.onDestroy()
    }

    /**
     * The guidance notification of the latest progress; before any progress, a plain one.
     */
    @Suppress("UNCHECKED_CAST")
    private fun buildNotification(link: NavigationDeepLink) =
        navigationManagerWrapper.currentNavigationProgress?.let {
            // The progress notification is built with skipNotify = true, since startForeground
            // itself posts it; a null from either build falls back to the plain notification
            // below.
            GuidingNotificationHelper.NavigationInstructionBuilder(this, it, channelId, link)
                .build(this, mainActivityClass as Class<out Activity>, skipNotify = true)?.build()
        } ?: NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(getString(R.string.navigation_guidance_in_progress))
            .setOnlyAlertOnce(true)
            .build()
}
