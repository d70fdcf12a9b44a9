/*
 * Handles two kinds of broadcasts for the guidance. For the step-ending alarm set by
 * GuidingNotifHelper, it either posts to GuidingManager's LiveData, when
 * shouldNotifyStepEndingInForeground says so, or sends a notification. Any other intent is read as
 * a geofencing event, and each triggering geofence is passed with its transition to
 * GuidingManager.
 */
package com.`is`.android.views.guiding.geofencing

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.android.gms.location.GeofenceStatusCodes
import com.google.android.gms.location.GeofencingEvent
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.qualifier.named
import timber.log.Timber

/**
 * Receives the geofence transitions of the guided journey's stops and hands them to the
 * GuidingManager; also receives the alarm that the end of a step is near.
 */
class GuidingGeofenceBroadcastReceiver : BroadcastReceiver(), KoinComponent {

    override fun onReceive(context: Context, intent: Intent) {
        val guidingManager = get<GuidingManager>()
        // The alarm intent carries no geofencing data, so it is handled first and returns before
        // any parsing.
        if (intent.action == ACTION_STEP_ENDING_ALARM) {
            if (guidingManager.shouldNotifyStepEndingInForeground()) {
                guidingManager.notifyUserStepCloseToFinish.postValue(Unit)
            } else {
                @Suppress("UNCHECKED_CAST")
                GuidingNotifHelper(context.applicationContext, guidingManager.getDeepLink(),
                    get<Class<*>>(named("mainActivityClass")) as Class<out Activity>).sendStepEndingAlertNotification()
            }
            return
        }
        // An intent that holds no geofencing event gives null and is ignored.
        val event = GeofencingEvent.fromIntent(intent) ?: return
        // On error only the status is logged; no transition is passed on.
        if (event.hasError()) {
            Timber.w("Geofence error: ${GeofenceStatusCodes.getStatusCodeString(event.errorCode)}")
            return
        }
        // One event can hold several geofences crossed together; each gets the same transition.
        event.triggeringGeofences?.forEach { geofence ->
            guidingManager.onGeofenceTransition(event.geofenceTransition, geofence)
        }
    }

    companion object {
        /**
         * Action of the alarm PendingIntent built by GuidingNotifHelper; both sides must use this
         * exact string.
         */
        const val ACTION_STEP_ENDING_ALARM = "com.is.android.guiding.STEP_ENDING_ALARM"
    }
}
