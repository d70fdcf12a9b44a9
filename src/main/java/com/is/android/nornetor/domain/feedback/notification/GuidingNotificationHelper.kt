/*
 * Builds, posts and cancels the single guidance notification, which always uses id 2401.
 * NavigationInstructionBuilder reads the current NavigationProgress and renders the instruction,
 * the remaining distance and the estimated arrival as expanded text. It sets the title to a road
 * name or a distance, attaches a tap intent that carries the deep link, and can add a stop action
 * aimed at GuidingService. build returns the builder it configured, so a caller can pass that
 * builder to reuseBuilder on another instance and update the same notification. Any exception is
 * logged through Timber and swallowed, and build then returns null.
 */
package com.`is`.android.nornetor.domain.feedback.notification

import android.app.Activity
import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.text.Html

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

import com.`is`.android.nornetor.Distances
import com.`is`.android.nornetor.R
import com.`is`.android.nornetor.domain.NavigationDeepLink

import fr.nornetor.core.itinerary.utils.ItineraryInstructionTypeUtils
import fr.nornetor.core.itinerary.utils.ItineraryInstructionUtils
import fr.nornetor.core.navigation.NavigationProgress
import fr.nornetor.core.utils.Strings

import timber.log.Timber

object GuidingNotificationHelper {
    /**
     * One id serves notify, cancel and the request code of the stop PendingIntent, so each post
     * replaces the previous guidance notification.
     */
    const val INSTRUCTIONS_NOTIFICATION_ID = 2401

    fun cancelDirection(context: Context) {
        cancelNotification(context, INSTRUCTIONS_NOTIFICATION_ID)
    }

    /**
     * Failures are only logged, so a cancel that cannot reach the notification manager has no
     * effect on the caller.
     */
    private fun cancelNotification(context: Context, notificationId: Int) {
        try {
            val notificationManager = getNotificationManager(context)
            notificationManager.cancel(notificationId)
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    fun getNotificationManager(context: Context): NotificationManagerCompat {
        return NotificationManagerCompat.from(context)
    }

    /**
     * state is a mutable internal var, so the same instance can be rebuilt with fresher progress.
     */
    class NavigationInstructionBuilder(context: Context, internal var state: NavigationProgress, channelId: String, private val deepLink: NavigationDeepLink) {
        var enableSound = false

        /**
         * Starts as a fresh builder on the given channel, and reuseBuilder swaps it for an
         * external one.
         */
        internal var builder = NotificationCompat.Builder(context, channelId)

        // Cleared once an external builder is reused, so the stop action is not added twice
        private var reusing = true

        /**
         * Call this before build for it to take effect, because build writes every setting into
         * whichever builder is current at that time.
         */
        fun reuseBuilder(builder: NotificationCompat.Builder) {
            this.builder = builder
            reusing = false
        }

        /**
         * With skipNotify true, the notification is still built but not posted. The return value
         * is the configured builder, or null if any step threw.
         */
        fun build(context: Context, activityIntentClass: Class<out Activity>, skipNotify: Boolean = false): NotificationCompat.Builder? {
            try {
                val notificationManager = getNotificationManager(context)
                val instructionHtmlString = ItineraryInstructionUtils.toReadableHtmlString(context, state.currentInstruction)
                // Both the distance to arrival and the arrival estimate are wrapped in bold tags
                // so that Html.fromHtml styles them.
                var detailText = context.getString(R.string.navigation_destination_is_in) + " <b>" + Distances.format(state.distanceToArrival) + "</b>"
                detailText += ". " + context.getString(R.string.navigation_estimated_arrival) + " <b>" + state.estimatedDateOfArrival + "</b>"
                // The instruction and the details are joined by two line breaks and parsed
                // together into one styled text.
                val style = NotificationCompat.BigTextStyle().bigText(Html.fromHtml("$instructionHtmlString<br/><br/>$detailText"))
                val intent = Intent(context, activityIntentClass)
                intent.data = deepLink.uri
                intent.putExtra("deepLinkJourneyArgs", deepLink.extra)
                // REORDER_TO_FRONT brings an already running instance of the activity forward
                // instead of stacking a new one.
                intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                // Request code 0 with FLAG_UPDATE_CURRENT means an existing matching PendingIntent
                // gets its extras replaced by the latest deep link.
                val pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
                // setOnlyAlertOnce keeps repeated posts under the same id from alerting again.
                builder.setLargeIcon(BitmapFactory.decodeResource(context.resources, ItineraryInstructionTypeUtils.getResourceDrawable(state.currentInstruction.type)))
                        .setOnlyAlertOnce(true)
                        .setAutoCancel(true)
                        .setStyle(style)
                        .setVibrate(null)
                        .setColor(ContextCompat.getColor(context, R.color.networkPrimaryColor))
                        .setContentIntent(pendingIntent)
                // Below Lollipop no small icon is set here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder.setSmallIcon(ItineraryInstructionTypeUtils.getResourceDrawableForNotification(state.currentInstruction.type))
                }
                val roadName = ItineraryInstructionUtils.getRoadName(context, state.currentInstruction)
                // A road name is used as the title only when it is non-empty and the instruction
                // type is one of the three listed. Any other type, or an empty name, shows the
                // distance to the next instruction instead.
                if (!Strings.isNullOrEmpty(roadName) && (state.currentInstruction.type == "GO_STRAIGHT"
                                || state.currentInstruction.type == "HEAD_ON"
                                || state.currentInstruction.type == "LEAVE_AGAINST_ALLOWED_DIRECTION")) {
                    builder.setContentTitle(roadName)
                } else {
                    builder.setContentTitle(Distances.format(state.distanceToNextInstruction))
                }
                if (reusing) {
                    val stopIntent = Intent(context, GuidingService::class.java)
                    stopIntent.action = GuidingService.COMMAND_STOP_NAVIGATION
                    // FLAG_ONE_SHOT lets this stop intent be sent only once.
                    val stopNavigationPendingIntent = PendingIntent.getService(context, INSTRUCTIONS_NOTIFICATION_ID, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_ONE_SHOT)
                    // Lollipop and later get the close icon, and older versions fall back to the
                    // launcher icon.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        builder.addAction(R.drawable.ic_close_black_24dp, context.getString(R.string.navigation_stop), stopNavigationPendingIntent)
                    } else {
                        builder.addAction(R.mipmap.ic_launcher, context.getString(R.string.navigation_stop), stopNavigationPendingIntent)
                    }
                }
                val notification = builder.build()
                // The sound default is added to the built Notification, not to the builder, so a
                // reused builder does not carry it.
                if (enableSound) {
                    notification.defaults = notification.defaults or Notification.DEFAULT_SOUND
                }
                // The flag is set again on the built object, next to setAutoCancel on the builder.
                notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL
                if (!skipNotify) {
                    notificationManager.notify(INSTRUCTIONS_NOTIFICATION_ID, notification)
                }
                return builder
            } catch (e: Exception) {
                Timber.e(e)
                return null
            }
        }

    }
}
