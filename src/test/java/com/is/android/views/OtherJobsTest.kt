/*
 * Covers screens reached other than through the menu, each after AppHost.start against the test
 * backend. These are the news list and its detail activity, the launch counter for the survey, QR
 * codes that open a stop's next departures or show an error toast, a stop position corrected from
 * a roadmap and sent to the server, and the bot answering from a fixed agent response. Activities
 * the app starts are captured with shadowOf(...).nextStartedActivity and built by Robolectric from
 * that intent. Loads that finish later are awaited with AppHost.waitFor, and tappable finds
 * controls by their visible texts.
 */
package com.`is`.android.views

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.`is`.android.AppHost
import com.`is`.android.AppTest
import com.`is`.android.R
import com.`is`.android.alto.views.MainAlto
import com.`is`.android.views.crowdsourcing.CrowdSourcingActivity
import com.`is`.android.views.crowdsourcing.map.CrowdSourcingMapFragment
import com.`is`.android.views.roadmapv2.RoadMapFragment
import com.`is`.android.views.survey.SurveySTIFFragment
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.`is`.android.domain.qrcode.QRCodeManager
import com.`is`.android.views.base.BaseContentWebViewActivity
import com.`is`.android.views.chatbot.ChatBotFragment
import ai.api.AIListener
import ai.api.GsonFactory
import ai.api.model.AIResponse
import com.`is`.android.views.feeds.NewsDetailsActivity
import com.`is`.android.views.feeds.NewsFeedListActivity
import com.`is`.android.views.launchnews.LaunchNewsFragment
import com.`is`.android.views.schedules.nextdepartures.NextDeparturesFragment
import com.`is`.android.views.survey.AppSurvey
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * A stop's position corrected from a roadmap, the assistant bot, news feed, app survey, scanned QR code, each started from the running app (MainAlto).
 * Alto's menu has no news or survey entry and nothing calls QRCodeManager or ChatBotFragment, so
 * those screens are opened the way their openers (Sections NEWS, a scanner) do, and the bot with the
 * main activity's navController; the main activity counts launches for the survey.
 */
@RunWith(RobolectricTestRunner::class)
class OtherJobsTest : AppTest() {

    @Test
    fun newsFeedListsTheItemsAndOpensOne() {
        val main = AppHost.start(backend)
        val feed = Robolectric.buildActivity(NewsFeedListActivity::class.java, Intent(main, NewsFeedListActivity::class.java)).setup().get()
        val list = feed.findViewById<ListView>(android.R.id.list)
        // Waits until the adapter is set and holds exactly 3 items. Any other count keeps the wait
        // going.
        AppHost.waitFor("the news") { list.adapter?.count?.takeIf { it == 3 } }
        // Gives the list a 1080 by 1920 layout before its rows are built and clicked.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        val row = list.adapter.getView(0, null, list)
        assertEquals("Tram A every 8 minutes", row.findViewById<TextView>(R.id.news_feed_item_title).text.toString())

        // Clicking row 0 makes the feed start the details activity, which is read back from the
        // shadow.
        list.performItemClick(row, 0, 0)
        val details = shadowOf(feed).nextStartedActivity
        assertEquals(NewsDetailsActivity::class.java.name, details.component?.className)
        val screen = Robolectric.buildActivity(NewsDetailsActivity::class.java, details).setup().get()
        assertTrue(AppHost.texts(screen.window.decorView).contains("Tram A every 8 minutes"))
    }

    @Test
    fun tenthLaunchIsCountedAndOffersNoSurveyWhereTheNetworkHasNone() {
        // The device has launched the app nine times before.
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("AppSurvey", android.content.Context.MODE_PRIVATE).edit().putInt("app_survey_launch_times", 9).commit()
        val main = AppHost.start(backend)
        // The survey is due by the count alone; whether one opens depends on the network.
        assertTrue(AppSurvey.shouldShowSurvey())
        // Valmont has no survey (Network.hasSurvey), so none is opened.
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun scannedStopCodeOpensItsNextDeparturesAndAnUnknownOneWarns() {
        val main = AppHost.start(backend)
        // A stop code is passed through the same entry point that a scan uses.
        QRCodeManager(main).getQRCodeAction("SA:LAC")
        // Each poll first closes the launch news if it is on screen. It passes only when the
        // departures fragment is shown with the stop's name.
        AppHost.waitFor("the next departures of the scanned stop") {
            (main.navController.currentFragment as? LaunchNewsFragment)?.close() // shown over any screen once its image is fetched
            (main.navController.currentFragment as? NextDeparturesFragment)?.takeIf { AppHost.texts(main.window.decorView).contains("Lac") }
        }

        // An unknown code must end in the error toast instead of a navigation.
        QRCodeManager(main).getQRCodeAction("nothing")
        AppHost.waitFor("the error toast") { ShadowToast.getTextOfLatestToast()?.takeIf { it == main.getString(R.string.qr_code_error) } }
    }

    /** The first shown view with a click listener whose texts pass the test. */
    private fun tappable(view: View, test: (List<String>) -> Boolean): View? = when {
        // A hidden view is skipped together with all its children.
        view.visibility != View.VISIBLE -> null
        // A view matches when it has a click listener and the texts AppHost.texts collects from
        // it, its children's included, pass the test. Its children are then not searched.
        view.hasOnClickListeners() && test(AppHost.texts(view)) -> view
        // Searches the children depth-first in order and returns the first match.
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { tappable(view.getChildAt(it), test) }
        else -> null
    }

    @Test
    fun stopPositionCorrectedFromABusRoadmapReachesTheServer() {
        // Starts the app once so it is configured, then opens a second MainAlto from a
        // searchResults link with from and to coordinates.
        AppHost.start(backend)
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://alto.example/?featureName=searchResults&from=45.8962,6.1328&to=45.9118,6.1105"))
        val main = Robolectric.buildActivity(MainAlto::class.java, link).setup().get()
        // The public transport journey's row: the bike, walk and car rows show a distance in km.
        AppHost.waitFor("a bus journey") { tappable(main.window.decorView) { it.any { t -> t.startsWith("Departure ") } && it.none { t -> t.endsWith(" km") } } }.performClick()
        // Waits for the roadmap fragment to be resumed before its toolbar menu is read.
        AppHost.waitFor("the roadmap") { (main.navController.currentFragment as? RoadMapFragment)?.takeIf { it.isResumed } }
        // Settles pending work, so the visibility of the menu items matches the loaded roadmap.
        AppHost.settle()
        val menu = main.findViewById<Toolbar>(R.id.toolbar).menu
        assertTrue(menu.findItem(R.id.menu_roadmap_crowdsourcing_stops).isVisible)
        // performIdentifierAction runs the item's action as a tap would, which starts the
        // crowdsourcing activity.
        menu.performIdentifierAction(R.id.menu_roadmap_crowdsourcing_stops, 0)
        val opened = AppHost.waitFor("the crowdsourcing screen") { shadowOf(main).nextStartedActivity }
        val screen = Robolectric.buildActivity(CrowdSourcingActivity::class.java, opened).setup().get()
        // Picks the stop row whose only text is the stop name.
        AppHost.waitFor("the stop Stade") { tappable(screen.window.decorView) { it == listOf("Stade") } }.performClick()
        // Waits until the map fragment exists and exposes its map view.
        val map = AppHost.waitFor("the map") { screen.supportFragmentManager.fragments.filterIsInstance<CrowdSourcingMapFragment>().firstOrNull()?.mapView }
        AppHost.settle() // once loaded, the map centres on the chosen stop
        // The final assertion expects exactly these coordinates, 45.9122 and 6.1102, as the new
        // location in the report.
        map.dragCamera(CameraUpdateFactory.newLatLng(LatLng(45.9122, 6.1102)))
        AppHost.settle()
        screen.findViewById<View>(R.id.send_button).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Waits for the survey fragment shown after sending, then reads what the backend received.
        AppHost.waitFor("the survey") { screen.supportFragmentManager.fragments.filterIsInstance<SurveySTIFFragment>().firstOrNull() }
        val reports = backend.reports()
        // reports is also the failure message, so a failed check prints everything the server
        // received.
        assertTrue(reports, "\"id\":\"SP:STADE:1\"" in reports && "\"newLocation\":{\"lat\":45.9122,\"lon\":6.1102}" in reports)
    }

    @Test
    fun botAnswersWhatDisruptsATramLine() {
        val main = AppHost.start(backend)
        AppHost.closeLaunchNews(main)
        // Opens the bot directly through the main activity's nav controller.
        main.navController.navigate(ChatBotFragment.newInstance())
        AppHost.settle()
        val bot = main.navController.currentFragment as ChatBotFragment
        // The agent's answer to "tram A" disruptions, as the speech service hands it to its listener.
        val answer = GsonFactory.getDefaultFactory().gson.fromJson("""{"id":"1","result":{"source":"agent",
            "resolvedQuery":"Y a-t-il des perturbations sur le tram A ?","action":"disruption","actionIncomplete":false,
            "parameters":{"mode":"tram","number":"A","line":""},"metadata":{"intentName":"disruption"},
            "fulfillment":{"speech":"Je regarde le tram A."},"score":1.0},"status":{"code":200,"errorType":"success"}}""", AIResponse::class.java)
        (bot as AIListener).onResult(answer)
        // Polls until the disruption's text appears in the bot's view. That text is not in the
        // fixed answer, so the bot must have looked it up.
        AppHost.waitTicking("the line's disruption") { AppHost.findText(bot.requireView(), "Works at Lac: tram A stop moved") }
    }
}
