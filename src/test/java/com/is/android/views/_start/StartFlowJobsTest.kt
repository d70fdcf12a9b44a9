/*
 * Runs StartFlowActivity and FetchNetworkService under Robolectric against a test backend and
 * checks where each one leads. startFlow() installs the providers and sets the server address
 * before the activity is built. The flow must then start the home activity with action
 * "<package>.MAIN", finish itself, and ask for FetchNetworkService. runService() feeds that
 * service intent to a Robolectric-built service and waits for its done broadcast. The failure
 * tests use a backend that is started and at once stopped, so its address accepts no connections.
 */
package com.`is`.android.views._start

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import backend.Backend
import com.`is`.android.AppHost
import com.`is`.android.AppTest
import com.`is`.android.Contents
import com.`is`.android.Parameters
import com.`is`.android.R
import com.`is`.android.alto.views.MainAlto
import com.`is`.android.infrastructure.services.FetchNetworkService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/**
 * The start flow (StartFlowActivity, as the settings' restart opens it) and the background
 * refresh of the network data (FetchNetworkService, as the start flow starts it).
 */
@RunWith(RobolectricTestRunner::class)
class StartFlowJobsTest : AppTest() {

    /**
     * The Robolectric application, fetched again on each read.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    private fun startFlow(): StartFlowActivity {
        // Providers and the server address must be in place before setup(), which runs onCreate
        // and with it the first network load.
        AppHost.installProviders()
        AppHost.pointAt(backend)
        return Robolectric.buildActivity(StartFlowActivity::class.java).setup().get()
    }

    /** Runs the service the start flow asked for and returns the broadcast that ends it. */
    private fun runService(intent: Intent): Intent {
        // Set by the receiver when the done broadcast arrives. It stays null until then, which
        // keeps waitFor polling.
        var done: Intent? = null
        app.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                done = intent
            }
        }, IntentFilter(FetchNetworkService.INTENT_DONE_FETCHING_NETWORK))
        // startCommand(0, 1) passes flags 0 and start id 1 to onStartCommand, which begins the
        // refresh.
        Robolectric.buildService(FetchNetworkService::class.java, intent).create().startCommand(0, 1)
        // Returns the broadcast intent itself, so callers can read its success flag and its id
        // extra.
        return AppHost.waitFor("the end of the network refresh") { done }
    }

    @Test
    fun startFlowLoadsTheNetworkAndOpensHome() {
        val flow = startFlow()
        // Polls until the flow has started its next activity, since the network load finishes
        // asynchronously.
        val home = AppHost.waitFor("the home activity") { shadowOf(flow).nextStartedActivity }
        assertEquals(app.packageName + ".MAIN", home.action)
        assertTrue(flow.isFinishing)
        // The network name comes from the backend's answer and is held in Contents.
        assertEquals("Valmont", Contents.get().network.name)
        // Besides opening home, the flow must also have started the background refresh service.
        assertEquals(FetchNetworkService::class.java.name, shadowOf(flow).nextStartedService.component?.className)

        // MainAlto is built from a copy of the home intent, to show that it opens the home section
        // with its "Choose a line" text.
        val main = Robolectric.buildActivity(MainAlto::class.java, Intent(home)).setup().get()
        AppHost.closeLaunchNews(main)
        AppHost.waitFor("the home section") { AppHost.texts(main.window.decorView).contains("Choose a line").takeIf { it } }
    }

    @Test
    fun startFlowWithoutServerOffersRetry() {
        // Port 0 picks a free port; stopping the server at once leaves an address where nothing
        // listens.
        val down = Backend.start(0).also { it.stop() }
        AppHost.installProviders()
        AppHost.pointAt(down)
        val flow = Robolectric.buildActivity(StartFlowActivity::class.java).setup().get()
        // The network load fails, and the flow reports the failure in an alert dialog.
        val dialog = AppHost.waitFor("the error dialog") { ShadowAlertDialog.getLatestAlertDialog() }
        assertTrue(AppHost.texts(dialog.window!!.decorView).contains("The network data could not be loaded. Check your connection."))

        // The address is switched to the working backend before the retry, so the positive
        // button's new load succeeds and home opens.
        AppHost.pointAt(backend)
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        val home = AppHost.waitFor("the home activity") { shadowOf(flow).nextStartedActivity }
        assertEquals(app.packageName + ".MAIN", home.action)
    }

    /** The last page of the pager that offers another app of the network opens its store page. */
    @Test
    fun switchPagerLastPageOpensTheStore() {
        AppHost.installProviders()
        AppHost.pointAt(backend)
        val controller = Robolectric.buildActivity(StartFlowActivity::class.java).create()
        // The switch pager is requested after create() and before start(), so it is already shown
        // when the activity becomes visible.
        StartFlowFragmentManager.getInstance(controller.get()).showSwitchToBoogiFragment()
        val flow = controller.start().resume().visible().get()
        val pager = AppHost.waitFor("the pager") { flow.findViewById<android.view.View>(R.id.viewpager) }
        // Waits for a button text inside the pager and taps it. Two taps on continue reach the
        // last page, whose new-version button opens the store.
        fun tap(text: Int) = AppHost.waitFor("the page button") { AppHost.findText(pager, app.getString(text)) }.performClick()
        tap(R.string.switch_to_boogi_continue_text)
        tap(R.string.switch_to_boogi_continue_text)
        tap(R.string.switch_to_boogi_new_version_text)
        // Takes started activities off the application one at a time, skipping any until one has
        // ACTION_VIEW.
        val store = generateSequence { shadowOf(app).nextStartedActivity }.first { it.action == Intent.ACTION_VIEW }
        // The store intent's data is the market_url string followed by the other app's package
        // name.
        assertEquals(app.getString(R.string.market_url) + "com.is.android.boogibordeaux", store.dataString)
    }

    @Test
    fun networkRefreshLoadsTheLinesAndTellsTheApp() {
        val flow = startFlow()
        AppHost.waitFor("the home activity") { shadowOf(flow).nextStartedActivity }

        // Feeds the service intent that the flow asked for into runService.
        val done = runService(shadowOf(flow).nextStartedService)
        assertTrue(done.getBooleanExtra(FetchNetworkService.INTENT_SUCCESS_FETCHING_NETWORK, false))
        // The done broadcast carries the network id, 36 here, under FETCH_NETWORK_SERVICE_ID; -1
        // is what a missing extra would give.
        assertEquals(36, done.getIntExtra(FetchNetworkService.FETCH_NETWORK_SERVICE_ID, -1))
        // After the refresh, the line manager must hold at least one line.
        AppHost.waitFor("the lines") { Contents.get().lineManager.lines.takeIf { it.isNotEmpty() } }
    }

    @Test
    fun networkRefreshFailureIsReportedAndDropsTheServerAddress() {
        val flow = startFlow()
        AppHost.waitFor("the home activity") { shadowOf(flow).nextStartedActivity }
        // The app is pointed at the dead address only after home has opened, so only the
        // background refresh fails.
        val down = Backend.start(0).also { it.stop() }
        AppHost.pointAt(down)

        val done = runService(shadowOf(flow).nextStartedService)
        // The default is true, so a missing extra would fail this assert; the service must send
        // false explicitly.
        assertFalse(done.getBooleanExtra(FetchNetworkService.INTENT_SUCCESS_FETCHING_NETWORK, true))
        // After the failure, the stored server address must no longer be the dead one.
        assertTrue(Parameters.getOrConfigureAddress(app) != down.url())
    }
}
