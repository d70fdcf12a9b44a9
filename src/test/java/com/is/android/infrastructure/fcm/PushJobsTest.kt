/*
 * Drives push messages straight into FcmListenerService and MixPanelGCMReceiver under Robolectric,
 * then checks the notifications that the NotificationManager shadow recorded and the local refresh
 * broadcasts the service sent. Before each test, start() launches the app against a fresh backend.
 * receive() builds a RemoteMessage, delivers it, idles the main looper and returns how many
 * refresh broadcasts arrived. The last test skips the services: it hands a tap intent to
 * SplashActivity and follows its next started activity into MainAlto.
 */
package com.`is`.android.infrastructure.fcm

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.firebase.messaging.RemoteMessage
import com.`is`.android.AppHost
import com.`is`.android.FreshBackendTest
import com.`is`.android.R
import com.`is`.android.alto.views.MainAlto
import com.`is`.android.helper.tracking.mixpanel.MixPanelGCMReceiver
import com.`is`.android.views.disruptions.GeneralNetworkTrafficTabFragment
import com.`is`.android.views.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Push messages handed to the app's messaging service (Firebase's delivery itself is a
 * service not rebuilt here), and a tapped disruption notification opening the app.
 */
@RunWith(RobolectricTestRunner::class)
class PushJobsTest : FreshBackendTest() {

    /**
     * Assigned in start(), which JUnit runs before every test, so the lateinit is always set by
     * the time a test body runs.
     */
    private lateinit var main: MainAlto

    @Before
    fun start() {
        // Launches the app against this test's backend; closeLaunchNews then dismisses the news
        // shown at launch before any message is delivered.
        main = AppHost.start(backend)
        AppHost.closeLaunchNews(main)
    }

    /**
     * Returns how many "notification-refresh-action" broadcasts arrived while one message was
     * handled. Each call counts into its own array, so a second call in the same test returns only
     * its own count, even though the earlier receiver still listens.
     */
    private fun receive(from: String, data: Map<String, String>): Int {
        // One-element array, so that the anonymous receiver can increment a count that this
        // function then reads.
        val refreshes = intArrayOf(0)
        val app = RuntimeEnvironment.getApplication()
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { refreshes[0]++ }
        }, IntentFilter("notification-refresh-action"))
        // A RemoteMessage built from a Bundle takes "from" as the sender, such as "/topics/36" or
        // a plain sender id, and takes the other string extras as its data.
        val message = RemoteMessage(Bundle().apply { putString("from", from); data.forEach { (k, v) -> putString(k, v) } })
        // Creates the service through Robolectric and calls onMessageReceived directly, so no
        // Firebase delivery takes part.
        Robolectric.buildService(FcmListenerService::class.java).create().get().onMessageReceived(message)
        // Runs the tasks posted to the main looper, such as queued local broadcasts, so the count
        // is final before it is returned.
        shadowOf(Looper.getMainLooper()).idle()
        return refreshes[0]
    }

    /**
     * All notifications posted so far, read from the Robolectric shadow of the system
     * NotificationManager.
     */
    private fun notifications() =
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)).allNotifications

    @Test
    fun topicMessageIsShownAndOpensItsLink() {
        // A topic message with a title, a text and a link must give exactly one notification, with
        // the title as its content title, the link as the data of its content intent, and one
        // refresh broadcast.
        val refreshes = receive("/topics/36", mapOf("title" to "Strike on Monday", "message" to "Few buses run.", "link" to "https://valmont.example/strike"))
        val shown = notifications().single()
        assertEquals("Strike on Monday", shadowOf(shown).contentTitle)
        assertEquals("https://valmont.example/strike", shadowOf(shown.contentIntent).savedIntent.dataString)
        assertEquals(1, refreshes)
    }

    @Test
    fun messagesWithoutALinkOrTopicShowNothingButRefresh() {
        // First a sender id without a topic, then a topic message without a link: each call still
        // returns 1 refresh, and neither posts a notification.
        assertEquals(1, receive("12345", mapOf("title" to "t", "message" to "m")))
        assertEquals(1, receive("/topics/36", mapOf("title" to "t", "message" to "m")))
        assertTrue(notifications().isEmpty())
    }

    @Test
    fun rideSharingRequestUpdateIsShownAndOpensItsRide() {
        // A ride-sharing message is recognised by its "type" data. Its notification is awaited
        // with waitFor instead of being read at once with single().
        receive("12345", mapOf("type" to "USERACCEPTED", "useralias" to "Camille", "userjourneyid" to "UJ1"))
        val shown = AppHost.waitFor("the notification") { notifications().firstOrNull() }
        assertEquals("Request accepted", shadowOf(shown).contentTitle)
        // The content intent holds a list of saved intents; the last one carries the ride's
        // "userjourneyid" extra.
        assertEquals("UJ1", shadowOf(shown.contentIntent).savedIntents.last().getStringExtra("userjourneyid"))
    }

    @Test
    fun rideSharingRequestUpdateIsShownWhenTheSendersPhotoIsMissing() {
        // The sender's photo is not on the server (404): the notification shows all the same.
        receive("12345", mapOf("type" to "USERACCEPTED", "useralias" to "Camille", "userjourneyid" to "UJ1",
            "userimageurl" to backend.url() + "files/users/501.gif"))
        // Only the title is checked here: a photo that fails to download must not stop the
        // notification from being posted.
        val shown = AppHost.waitFor("the notification") { notifications().firstOrNull() }
        assertEquals("Request accepted", shadowOf(shown).contentTitle)
    }

    @Test
    fun analyticsPushIsShownWithTheAppsNotificationIcon() {
        // The analytics receiver reads its text from the "mp_message" extra; no "from" key is set
        // for it.
        val message = RemoteMessage(Bundle().apply { putString("mp_message", "Your line runs again.") })
        Robolectric.buildService(MixPanelGCMReceiver::class.java).create().get().onMessageReceived(message)
        val shown = notifications().single()
        // The small icon must be the app's own notification_icon drawable resource.
        assertEquals(R.drawable.notification_icon, shown.smallIcon.resId)
    }

    @Test
    fun tappedDisruptionNotificationOpensTheTrafficSection() {
        // The system shows a notification message itself; a tap hands its data to the splash screen.
        val tap = Intent(RuntimeEnvironment.getApplication(), SplashActivity::class.java).putExtra("type", "DISRUPTION")
        // setup() runs the splash screen through create, start and resume. Its next started
        // activity is the intent that MainAlto is then built with.
        val splash = Robolectric.buildActivity(SplashActivity::class.java, tap).setup().get()
        val next = shadowOf(splash).nextStartedActivity
        val opened = Robolectric.buildActivity(MainAlto::class.java, next).setup().get()
        // Passes once MainAlto's navigation shows the traffic tab fragment, reached from the
        // "DISRUPTION" value of the tap's "type" extra.
        AppHost.waitFor("the traffic section") { opened.navController.currentFragment as? GeneralNetworkTrafficTabFragment }
    }
}
