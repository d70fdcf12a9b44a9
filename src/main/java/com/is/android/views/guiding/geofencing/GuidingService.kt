/*
 * Runs the guidance as a foreground service. Each start builds the ongoing notification from the
 * current deep link and promotes the service with it. START_STICKY asks the system to restart the
 * service after it is killed. Destroying the service clears the GuidingManager, so stopService
 * ends the guidance.
 */
package com.`is`.android.views.guiding.geofencing

import android.app.Activity
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import androidx.core.content.ContextCompat
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.qualifier.named

/**
 * Foreground service that keeps the public transport guidance (its geofences and alerts) alive
 * while the app is in the background; stopping it ends the guidance.
 */
class GuidingService : Service(), KoinComponent {

    /**
     * Not bindable; the service is only started and stopped.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val guidingManager = get<GuidingManager>()
        @Suppress("UNCHECKED_CAST")
        val helper = GuidingNotifHelper(applicationContext, guidingManager.getDeepLink(),
            get<Class<*>>(named("mainActivityClass")) as Class<out Activity>)
        // Must follow startForegroundService promptly or the system stops the app; it runs on
        // every start command, which also refreshes the notification.
        startForeground(GuidingNotifHelper.GUIDING_NOTIFICATION_ID, helper.buildGuidingNotification())
        return START_STICKY
    }

    override fun onDestroy() {
        get<GuidingManager>().clear()
        // true also removes the ongoing notification.
        stopForeground(true)
        super.onDestroy()
    }

    companion object {
        fun startServiceInForeground(context: Context) {
            // Uses startForegroundService on Android versions that require it and a plain
            // startService before them.
            ContextCompat.startForegroundService(context, Intent(context, GuidingService::class.java))
        }

        fun stopService(context: Context) {
            context.stopService(Intent(context, GuidingService::class.java))
        }
    }
}
