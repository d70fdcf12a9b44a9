package com.`is`.android.views.ridesharing

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.firebase.messaging.RemoteMessage
import com.`is`.android.AppHost
import com.`is`.android.AppTest
import com.`is`.android.Contents
import com.`is`.android.R
import com.`is`.android.components.view.RegisterItem
import com.`is`.android.domain.network.location.Place
import com.`is`.android.domain.poi.POI
import com.`is`.android.domain.ridesharing.ad.RideSharingAd
import com.`is`.android.infrastructure.fcm.FcmListenerService
import com.`is`.android.tools.Tools
import com.`is`.android.views.MainCalbeRio
import com.`is`.android.views.ads.create.CreateAdActivity
import com.`is`.android.views.authentication.commons.AuthenticationFlowActivity
import com.`is`.android.views.authentication.login.LoginManagerActivity
import com.`is`.android.views.mapselectpoints.MapSelectPOIActivity
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.`is`.android.views.base.fragments.GenericMapFragment
import com.`is`.android.views.events.EventsTabView
import com.`is`.android.views.ridesharingparks.RideSharingParkMapFragment
import com.`is`.android.views.search.SearchTabActivity
import com.`is`.android.views.userjourneys.UserJourneysTabFragment
import com.`is`.android.views.userjourneys.waitingroom.WaitingRoomActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.URL

/**
 * The car-pool home, a pin dropped on a map, the drivers' rides that a multimodal search lists: the ride-sharing jobs. Alto's menu has none of their sections, so each is opened the way
 * the code opens it: the screens of the base sections are navigated to in the main activity, the
 * ads and replies from the screens that start them, the waiting room from a push notification, a
 * multimodal journey from its link (the results show its in-app row only when the app's
 * has_ridesharing_features resource is on, and it is off in Alto).
 */
@RunWith(RobolectricTestRunner::class)
class RideSharingJobsTest : AppTest() {

    /** Logs Camille in through the app's login screen, opened from the authentication screen's login button. */
    private fun login() {
        val flow = Robolectric.buildActivity(AuthenticationFlowActivity::class.java).setup().get()
        flow.findViewById<View>(R.id.buttonsConnection).findViewById<Button>(R.id.ButtonSubmit).performClick()
        val login = Robolectric.buildActivity(LoginManagerActivity::class.java, shadowOf(flow).nextStartedActivityForResult.intent).setup().get()
        AppHost.waitFor("the login form") { login.findViewById<RegisterItem>(R.id.EditLogin) }.setText("camille.martin@example.org")
        login.findViewById<RegisterItem>(R.id.EditPassword).setText("valmont2019")
        login.findViewById<Button>(R.id.ButtonSubmit).performClick()
        AppHost.waitFor("the login to finish") { login.isFinishing.takeIf { it } }
    }

    /** Starts the app and closes the launch news it shows over home, as a user does. */
    private fun start(): MainCalbeRio = AppHost.start(backend).also { AppHost.closeLaunchNews(it) }

    /** What the backend stand-in answers to a GET, for what other users and the server did. */
    private fun get(path: String) = URL(backend.url() + path).readText()

    private fun <T : View> Activity.view(id: Int): T = findViewById<T>(id)

    private fun screen(activity: Activity) = AppHost.texts(activity.window.decorView)

    private fun MainCalbeRio.open(fragment: Fragment): Fragment {
        navController.navigate(fragment)
        AppHost.waitFor("the screen") { fragment.view }
        return fragment
    }

    /** Taps the view showing [text], through the first of its parents that takes taps. */
    private fun tap(root: View, text: String) {
        var v: View? = AppHost.waitFor("\"$text\" on the screen") { AppHost.findText(root, text) }
        while (v != null && !v.isClickable && v.parent !is android.widget.AdapterView<*>) v = v.parent as? View
        val list = v!!.parent as? android.widget.AdapterView<*>
        if (list != null) list.performItemClick(v, list.getPositionForView(v), 0) else v.performClick()
    }

    private fun id(json: String) = com.google.gson.JsonParser.parseString(json).asJsonObject["id"].asString

    /** The activity the given one started last, created with that intent. */
    private fun <T : Activity> follow(from: Activity, cls: Class<T>): T {
        val intent = AppHost.waitFor("${cls.simpleName} to be started") { shadowOf(from).nextStartedActivity }
        assertEquals(cls.name, intent.component?.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    @Test
    fun parkMapShowsParksAndCreatesAnAdFromOne() {
        val main = start()
        login()
        val parks = main.open(RideSharingParkMapFragment())
        AppHost.settle() // the map reports itself created a second after it loaded
        val map = AppHost.waitFor("the park markers") {
            (parks.childFragmentManager.fragments.firstOrNull { it is GenericMapFragment<*> } as GenericMapFragment<*>?)
                ?.mapView?.takeIf { it.markers.isNotEmpty() }
        }
        map.clickMarker(map.markers[0])
        AppHost.waitFor("the park sheet") { screen(main).takeIf { "Aire de covoiturage Nord" in it } }

        parks.requireView().findViewById<View>(R.id.create_ad_button).performClick()
        val search = AppHost.waitFor("the destination search") { shadowOf(main).nextStartedActivityForResult }
        assertEquals(SearchTabActivity::class.java.name, search.intent.component?.className)
        val place = Place().apply { id = "45.9085,6.133"; name = "Quai du Lac"; lat = 45.9085; lon = 6.133 }
        parks.onActivityResult(RideSharingParkMapFragment.SEARCH_FOR_CREATE_AD_REQUEST_CODE, Activity.RESULT_OK,
            Tools.getIntentByPlace(Intent(), POI(POI.POIMode.ADDRESS, place)))

        val create = follow(main, CreateAdActivity::class.java)
        AppHost.waitFor("the ad form") { screen(create).takeIf { "Quai du Lac" in it } }
        assertTrue(screen(create).contains("Aire de covoiturage Nord"))
    }

    @Test
    fun eventsListAndDetailThenAdsToTheEvent() {
        val main = start()
        login()
        main.open(EventsTabView())
        // Camille belongs to a community: its events have their own tab.
        AppHost.waitFor("the events' tabs") { AppHost.texts(main.findViewById(R.id.tab_layout)).takeIf { "MY COMMUNITIES" in it } }
        AppHost.waitFor("the events") { AppHost.findText(main.window.decorView, "Valmont Lake Festival") }
        // A word that matches no event shows the empty view in place of the list; a shorter one, the list again.
        val search = main.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).menu.findItem(R.id.searchItem).also { it.expandActionView() }.actionView as androidx.appcompat.widget.SearchView
        search.setQuery("concert", false)
        AppHost.waitFor("the empty view") { screen(main).takeIf { main.getString(R.string.events_empty_search_text) in it && "Valmont Lake Festival" !in it } }
        // The word cleared at once (the field's clear button) shows the whole list again.
        search.setQuery("", false)
        AppHost.waitFor("the list again") { screen(main).takeIf { "Valmont Lake Festival" in it } }
        search.setQuery("concert", false)
        AppHost.waitFor("the empty view") { screen(main).takeIf { "Valmont Lake Festival" !in it } }
        search.setQuery("co", false)
        tap(main.window.decorView, "Valmont Lake Festival")
        AppHost.waitFor("the event detail") { screen(main).takeIf { "Music by the lake, three days." in it } }

        main.findViewById<View>(R.id.see_ad_from_button).performClick()
        AppHost.waitFor("the trip results to the event") {
            main.navController.currentFragment as? com.`is`.android.views.trip.resultsv2.TripResultsV2Fragment
        }
        assertEquals("Valmont Lake Festival", Contents.get().tripParameters.to.data.name)
    }

    /** The car-pool home (the home of car-pool networks, not Alto's) shows the user's next ride with its day, and the favourites. */
    @Test
    fun rideSharingHomeShowsTheUpcomingRideAndTheFavourites() {
        val ride = com.google.gson.JsonParser.parseString(get("InstantCore/v3/ManageUserJourney.json?action=C&userid=501" +
                "&from=45.92,6.115&to=45.9085,6.133&departure_date=2099-01-05%2007:40:00")).asJsonObject
        val main = start()
        login()
        main.open(com.`is`.android.views.home.ridesharing.HomeRideSharingFragment())
        val to = ride["to"].asJsonObject["name"].asString
        val row = AppHost.waitFor("the upcoming ride, on the screen") {
            AppHost.findText(main.window.decorView, to)?.takeIf { val at = IntArray(2); it.getLocationOnScreen(at); at[1] + it.height <= main.window.decorView.height }
        }
        // Its card is headed by the ride's day (the first of the rides to come, which earlier
        // jobs of this class may have added).
        val day = generateSequence(row) { it.parent as? View }.firstNotNullOf { it.findViewById<TextView>(R.id.dateText) }
        assertTrue(day.text.toString(), day.isShown && Regex("^\\w+day, \\w+ \\d+").containsMatchIn(day.text))
        // The favourites row shows its add button, which opens the new-favourite screen.
        com.`is`.android.views.home.HomeJobsTest.addFavouriteOpensTheForm(main) { main.view(R.id.FragmentFavorites) }
    }

    /** Opens the ad form from the festival's page, then the map that picks its origin; gives the form and the map's screen. */
    private fun originPicker(): Pair<CreateAdActivity, org.robolectric.android.controller.ActivityController<MapSelectPOIActivity>> {
        val main = start()
        login()
        main.open(EventsTabView())
        tap(main.window.decorView, "Valmont Lake Festival")
        AppHost.waitFor("the event detail") { main.findViewById<View>(R.id.create_ad_button) }.performClick()
        val create = follow(main, CreateAdActivity::class.java)
        create.findViewById<View>(R.id.origin).performClick()
        return create to Robolectric.buildActivity(MapSelectPOIActivity::class.java, shadowOf(create).nextStartedActivityForResult.intent).setup()
    }

    /** The maps that the screen holds, in its own fragments or in theirs. */
    private fun maps(activity: FragmentActivity) =
        activity.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }.filterIsInstance<GenericMapFragment<*>>()

    /** Moves the map of the picker under its pin to [at], with a finger. */
    private fun dropPin(pick: MapSelectPOIActivity, at: LatLng) {
        val map = AppHost.waitFor("the map") { maps(pick).firstOrNull()?.mapView }
        AppHost.settle() // the map reports itself created a second after it loaded
        val finger = pick.findViewById<View>(R.id.touchable_wrapper_container)
        finger.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        map.moveCamera(CameraUpdateFactory.newLatLng(at))
        finger.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10f, 10f, 0))
    }

    /** A place is picked by moving the map under the pin, from the ad form's origin; it becomes the origin. */
    @Test
    fun pinDroppedOnTheMapBecomesTheAdsOrigin() {
        val (create, picker) = originPicker()
        val pick = picker.get()
        dropPin(pick, LatLng(45.9068, 6.1190))
        val address = AppHost.waitTicking("the address under the pin") {
            pick.findViewById<TextView>(R.id.addressText).text.toString().takeIf { "rue des Halles" in it }
        }
        pick.findViewById<View>(R.id.buttonValid).performClick()
        assertEquals(address, create.findViewById<TextView>(R.id.origin).text.toString())
    }

    /** A pin dropped outside the network, on a map left before the place is looked up: the app goes on. */
    @Test
    fun pinDroppedOutsideTheNetworkOnAMapLeftBeforeTheLookUp() {
        val (create, picker) = originPicker()
        // The look-up in the background is held until the user has left the map.
        val held = mutableListOf<Runnable>()
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor { held.add(it) }
        try {
            dropPin(picker.get(), LatLng(48.85, 2.35))
            AppHost.waitTicking("the look-up") { held.firstOrNull() }
            picker.get().onBackPressed()
            picker.pause().stop().destroy()
            held.forEach { it.run() }
            AppHost.settle()
        } finally {
            org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(null)
        }
        assertTrue(AppHost.texts(create.window.decorView).toString(), create.findViewById<View>(R.id.origin).isShown)
    }

    @Test
    fun createsARegularAdToAnEvent() {
        val main = start()
        login()
        // The ad leaves from where the device last was.
        Contents.get().location = android.location.Location("gps").apply { latitude = 45.92; longitude = 6.115; accuracy = 10f }
        main.open(EventsTabView())
        tap(main.window.decorView, "Valmont Lake Festival")
        AppHost.waitFor("the event detail") { main.findViewById<View>(R.id.create_ad_button) }.performClick()

        val create = follow(main, CreateAdActivity::class.java)
        AppHost.waitFor("the ad form") { screen(create).takeIf { "Valmont Lake Festival" in it } }
        tap(create.window.decorView, create.getString(R.string.create_ad_regular_journey))
        create.findViewById<View>(R.id.hourOutward).performClick()
        (org.robolectric.shadows.ShadowDialog.getLatestDialog() as android.app.TimePickerDialog).apply {
            updateTime(7, 0)
            getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        }
        // Without a payment mode the form says so and sends nothing.
        create.findViewById<View>(R.id.createAdButton).performClick()
        assertEquals(create.getString(R.string.error_message_no_payment_mode), org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        create.findViewById<View>(R.id.cashPayment).performClick()
        create.findViewById<View>(R.id.createAdButton).performClick()

        val ads = AppHost.waitFor("the ad on the server") { get("InstantCore/v3/ads.json?userid=501").takeIf { "REGULAR" in it } }
        assertTrue(ads, ads.contains("45.9085"))
    }

    @Test
    fun booksAnotherDriversAdFoundInTheTripResults() {
        // Lucas drives to the festival every day at 07:40, from near where Camille is.
        val days = (1..7).joinToString("%7C") { "$it%3B07:40%3B07:55%3B%3B" }
        val ad = id(get("InstantCore/v3/ManageRideSharingAd.json?action=C&type=DRIVER&userid=502&triptype=REGULAR&calendar=$days" +
                "&outmindep=2099-01-05%2007:40:00&outmaxdep=2099-01-05%2007:55:00&from=45.9195,6.1158&to=45.9085,6.133&price=120"))
        start()
        login()
        // Camille looks for a way from her street to the festival, from the trip planner's link.
        val link = Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://alto.example/?featureName=searchResults&from=45.92,6.115&to=45.9085,6.133"))
        val main = Robolectric.buildActivity(com.`is`.android.alto.views.MainAlto::class.java, link).setup().get()
        val tabs = AppHost.waitFor("the result tabs") { main.findViewById<com.google.android.material.tabs.TabLayout>(R.id.sliding_tabs) }
        tabs.getTabAt(Contents.get().tripParameters.tripResultsTabsType.indexOf(com.`is`.android.views.trip.results.TripResultsTabType.RIDESHARING))!!.select()
        tap(main.window.decorView, "Near Stade") // Lucas's ad, leaving near the stadium
        AppHost.waitFor("the ad detail") { main.findViewById<View>(R.id.reply_button)?.takeIf { it.isShown } }.performClick()

        val opened = AppHost.waitFor("the reply screen to be started") { shadowOf(main).nextStartedActivity }
        // The phone is turned on the first step: the screen is built again from its saved state.
        val reply = Robolectric.buildActivity(com.`is`.android.views.ads.request.ReplyToAdStepperActivity::class.java, opened).setup().recreate().get()
        val next = reply.findViewById<View>(R.id.stepper_next_button)
        // Picked up where the map centres on the driver's way; the drop-off is searched: the quay.
        for (step in 1..2) {
            val location = AppHost.waitTicking("a point on the driver's way") {
                reply.supportFragmentManager.fragments.filterIsInstance<com.`is`.android.views.ads.request.ReplyToAdChooseLocation>()
                    .lastOrNull { it.isVisible && it.poiSelected != null }
            }
            if (step == 2) {
                location.requireView().findViewById<View>(R.id.addressText).performClick()
                assertEquals(SearchTabActivity::class.java.name, shadowOf(reply).nextStartedActivityForResult.intent.component?.className)
                val quay = Place().apply { id = "45.9085,6.133"; name = "Quai du Lac"; lat = 45.9085; lon = 6.133 }
                location.onActivityResult(2005, 2005, Tools.getIntentByPlace(Intent().putExtra("intent_src_res_id", R.id.addressText), POI(POI.POIMode.ADDRESS, quay)))
            }
            next.performClick()
        }
        AppHost.waitFor("a bookable day") { checkBox(reply.window.decorView, "07:40") }.performClick()
        next.performClick()
        AppHost.waitFor("the price") { screen(reply).takeIf { reply.getString(R.string.replyToAdTitle, "Lucas") in it } }
        assertTrue(screen(reply).toString(), screen(reply).contains("Quai du Lac"))
        next.performClick()
        // The booking is Camille's ride with Lucas, on the day ticked, at his hour.
        val ride = AppHost.waitFor("the ride booked on the server") { get("InstantCore/v3/userjourneys.json?userid=501").takeIf { "\"$ad\"" in it } }
        assertTrue(ride, ride.contains("07:40:00") && ride.contains("Near Lac"))
    }

    /**
     * Lucas's ad, the journey that a search for drivers' ads and the tram finds with it, and
     * Camille's reply to it, opened from the journey's link: gives the journey's id and the reply's screen.
     */
    private fun replyToADriversAdThenTheTram(): Pair<String, com.`is`.android.views.multimodal.MultimodalReplyToJourneyStepperActivity> {
        // Lucas drives from the hospital to the town hall every day at 07:40.
        val days = (1..7).joinToString("%7C") { "$it%3B07:40%3B07:50%3B%3B" }
        val ad = id(get("InstantCore/v3/ManageRideSharingAd.json?action=C&type=DRIVER&userid=502&triptype=REGULAR&calendar=$days" +
                "&outmindep=2099-01-05%2007:40:00&outmaxdep=2099-01-05%2007:50:00&from=45.8965,6.1322&to=45.9045,6.1245&price=150"))
        // The journey a search for drivers' ads and the tram finds from near the hospital to the university, whose link the planner gives.
        val search = URL(backend.url() + "InstantCore/v3/journeys").openConnection() as java.net.HttpURLConnection
        search.requestMethod = "POST"
        search.doOutput = true
        search.outputStream.write("""{"from":{"id":"45.8962,6.1328"},"to":{"id":"45.9135,6.1405"},"modes":["RIDESHARINGAD","TRAM"],
            "departureDateTime":"2099-01-05 07:30:00"}""".toByteArray())
        val journeyId = com.google.gson.JsonParser.parseString(search.inputStream.reader().readText()).asJsonObject.getAsJsonArray("journeys")
            .map { it.asJsonObject }.single { j -> j.getAsJsonArray("paths").any { it.asJsonObject["mode"].asString == "TRAM" } && "\"$ad\"" in j.toString() }["id"].asString
        start()
        login()
        val link = Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://alto.example/?featureName=searchResultDetail&journeyId=$journeyId"))
        val main = Robolectric.buildActivity(com.`is`.android.alto.views.MainAlto::class.java, link).setup().get()
        AppHost.waitFor("the journey's detail") { main.navController.currentFragment as? com.`is`.android.views.multimodal.MultimodalJourneyDetailFragment }
        AppHost.waitFor("the reply button") { main.findViewById<View>(R.id.reply_button)?.takeIf { it.isShown } }.performClick()

        return journeyId to follow(main, com.`is`.android.views.multimodal.MultimodalReplyToJourneyStepperActivity::class.java)
    }

    /** Waits for the map of the reply's step to centre on a point of the driver's way. */
    private fun pointOnTheDriversWay(reply: FragmentActivity) = AppHost.waitTicking("a point on the driver's way") {
        reply.supportFragmentManager.fragments.filterIsInstance<com.`is`.android.views.multimodal.ReplyToJourneyChooseLocationFragment>()
            .lastOrNull { it.isVisible && it.poiSelected != null }
    }

    @Test
    fun repliesToAJourneyOfADriversAdThenTheTram() {
        val (journeyId, reply) = replyToADriversAdThenTheTram()
        val next = reply.findViewById<View>(R.id.stepper_next_button)
        // Picked up and dropped off where the maps centre on the driver's way.
        for (step in 1..2) {
            pointOnTheDriversWay(reply)
            next.performClick()
        }
        // She ticks the first day he can still take her (a week on, when this week has none left).
        val week = AppHost.waitFor("the ad's days") { reply.findViewById<View>(R.id.calendarSelectionRegular)?.takeIf { it.isShown } }
        val box = checkBox(week, "07:40") ?: week.findViewById<View>(R.id.calendar_arrowright).performClick().let { checkBox(week, "07:40")!! }
        var row = box.parent as View
        while (row.findViewById<TextView>(R.id.dayText) == null) row = row.parent as View
        val day = row.findViewById<TextView>(R.id.dayText).text.takeLast(2) // "Tue 15"
        box.performClick()
        next.performClick()
        AppHost.waitFor("the price") { screen(reply).takeIf { reply.getString(R.string.replyToAdTitle, "Lucas") in it } }
        next.performClick()
        // The reply is Camille's ride with Lucas on the day she ticked, at his hour.
        val ride = AppHost.waitFor("the ride booked on the server") { get("InstantCore/v3/userjourneys.json?userid=501").takeIf { journeyId in it } }
        assertTrue(ride, ride.contains("-$day 07:40:00"))
    }

    /** The reply's days step, left before the ad's days fail to come (the server out of reach): the reply goes on. */
    @Test
    fun daysStepLeftBeforeItsCalendarFailsToLoad() {
        val (_, reply) = replyToADriversAdThenTheTram()
        val next = reply.findViewById<View>(R.id.stepper_next_button)
        pointOnTheDriversWay(reply)
        next.performClick()
        pointOnTheDriversWay(reply)
        // A server that takes the calendar's request and answers nothing until it goes away.
        val silent = java.net.ServerSocket(0, 50, java.net.InetAddress.getLoopbackAddress())
        val port = URL(backend.url()).port
        com.`is`.android.Parameters.setAddress(RuntimeEnvironment.getApplication(), backend.url().replace(":$port/", ":${silent.localPort}/"), true)
        next.performClick()
        val progress = AppHost.waitFor("the days loading") {
            reply.supportFragmentManager.fragments.filterIsInstance<com.`is`.android.views.multimodal.ReplyToJourneyChooseDatesFragment>()
                .firstOrNull()?.view?.findViewById<View>(R.id.progressBar)?.takeIf { it.isShown }
        }
        AppHost.pointAt(backend)
        reply.onBackPressed()
        AppHost.settle()
        silent.close()
        AppHost.waitFor("the days to fail") { progress.takeIf { it.visibility == View.GONE } }
        pointOnTheDriversWay(reply)
    }

    /** Back on the reply's first step from the second: the step shows one map, those of the steps left are gone. */
    @Test
    fun replyStepOpenedAgainKeepsOneMap() {
        val (_, reply) = replyToADriversAdThenTheTram()
        pointOnTheDriversWay(reply)
        reply.findViewById<View>(R.id.stepper_next_button).performClick()
        pointOnTheDriversWay(reply)
        reply.onBackPressed()
        pointOnTheDriversWay(reply)
        AppHost.settle()
        assertEquals(1, maps(reply).size)
    }

    @Test
    fun multimodalLinkListsADriversRideThatOpensItsRoadmap() {
        // Lucas drives from the hospital towards the university in an hour.
        val hour = java.time.LocalDateTime.now().plusHours(1).withSecond(0).withNano(0)
        val ride = com.google.gson.JsonParser.parseString(get("InstantCore/v3/ManageUserJourney.json?action=C&type=DRIVER&userid=502" +
                "&from=45.8965,6.1322&to=45.913,6.14&departure_date=" + hour.toString().replace("T", "%20"))).asJsonObject
        start()
        // Camille searches with car-pool and public transport on the trip planner, whose link opens the results.
        val link = Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://alto.example/?featureName=searchResults&multimodal=true&from=45.8962,6.1328&to=45.9135,6.1405"))
        val main = Robolectric.buildActivity(com.`is`.android.alto.views.MainAlto::class.java, link).setup().get()
        val tabs = AppHost.waitFor("the result tabs") { main.findViewById<com.google.android.material.tabs.TabLayout>(R.id.sliding_tabs) }
        tabs.getTabAt(Contents.get().tripParameters.tripResultsTabsType.indexOf(com.`is`.android.views.trip.results.TripResultsTabType.RIDESHARING))!!.select()
        // His ride's row: its price, the time, its departure and its arrival.
        val price = main.getString(R.string.euro_price_text, java.text.DecimalFormat().format(ride["price"].asDouble))
        val row = AppHost.waitFor("the ride's row") { AppHost.findText(main.window.decorView, price)?.parent as? View }
        val texts = AppHost.texts(row)
        assertTrue(texts.toString(), texts.any { it.startsWith("Estimated time: ") } && texts.any { it.startsWith("Departure ") } && texts.any { it.startsWith("Arrival ") })
        row.performClick()
        AppHost.waitFor("the roadmap") { main.navController.currentFragment as? com.`is`.android.views.roadmapv2.RoadMapFragment }
        AppHost.settle()
        // Its timeline: on foot to his start, then his ride to its end.
        val timeline = com.`is`.android.views.trip.TripJobsTest.all(main.window.decorView, androidx.recyclerview.widget.RecyclerView::class.java).last()
        val step = listOf(" - " + ride["from"].asJsonObject["name"].asString, "Drive to " + ride["to"].asJsonObject["name"].asString)
        var shown = 0
        AppHost.waitTicking("the ride's step") {
            AppHost.texts(timeline).joinToString("\n").takeIf { t -> step.all { it in t } } ?: null.also { timeline.scrollToPosition(++shown) }
        }
    }

    private fun checkBox(v: View, text: String): View? = when {
        v is android.widget.CheckBox && v.isEnabled && v.isShown && v.text.toString() == text -> v
        v is android.view.ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { checkBox(v.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    @Test
    fun myAdsListDetailEditAndDisable() {
        // Camille drives on Mondays at 08:00, with no return.
        val ad = id(get("InstantCore/v3/ManageRideSharingAd.json?action=C&type=DRIVER&userid=501&triptype=REGULAR&calendar=1%3B08:00%3B08:15%3B%3B" +
                "&outmindep=2099-01-05%2008:00:00&outmaxdep=2099-01-05%2008:15:00&from=45.9,6.12&to=45.9135,6.1405&price=150&paymodes=CASH"))
        val main = start()
        login()
        main.open(UserJourneysTabFragment.newInstance())
        tap(main.window.decorView, main.getString(R.string.user_journeys_offered_tab_title))
        val from = com.google.gson.JsonParser.parseString(get("InstantCore/v3/ads.json?ridesharingadid=$ad")).asJsonObject
            .getAsJsonArray("ridesharingads")[0].asJsonObject.getAsJsonObject("from")["name"].asString
        tap(AppHost.waitFor("my ads") { main.findViewById<View>(android.R.id.list) }, from)
        AppHost.waitFor("the ad detail") { main.navController.currentFragment as? com.`is`.android.views.ads.AdDetailFragment }

        shadowOf(main).clickMenuItem(R.id.menu_ad_edit)
        val edit = follow(main, com.`is`.android.views.ads.edit.EditAdActivity::class.java)
        AppHost.waitFor("the edit form") { edit.findViewById<android.widget.EditText>(R.id.adCommentEditText) }.setText("Two seats left")
        edit.findViewById<View>(R.id.createAdButton).performClick()
        AppHost.waitFor("the form saved and closed") { edit.isFinishing.takeIf { it } }
        assertTrue(get("InstantCore/v3/ads.json?ridesharingadid=$ad").contains("Two seats left"))
        // Back on my ads, reloaded: the ad's detail shows the change.
        shadowOf(main).receiveResult(edit.intent, shadowOf(edit).resultCode, shadowOf(edit).resultIntent)
        val list = AppHost.waitFor("my ads reloaded") {
            main.findViewById<android.widget.ListView>(android.R.id.list)?.takeIf { l -> (0 until l.count).any { (l.getItemAtPosition(it) as RideSharingAd).comment == "Two seats left" } }
        }
        tap(list, from)
        AppHost.waitFor("the ad's detail") { screen(main).takeIf { "Two seats left" in it } }

        shadowOf(main).clickMenuItem(R.id.menu_ad_disable)
        AppHost.waitFor("the ad disabled on the server") {
            get("InstantCore/v3/ads.json?ridesharingadid=$ad").takeIf { "\"disabled\":1" in it }
        }
    }

    @Test
    fun newRequestPushOpensTheWaitingRoomWhereTheDriverAcceptsThenPicksUp() {
        val mine = id(get("InstantCore/v3/ManageUserJourney.json?action=C&type=DRIVER&userid=501&from=45.92,6.115&to=45.9085,6.133"))
        val theirs = id(get("InstantCore/v3/ManageUserJourney.json?action=C&type=PASSENGER&userid=502&from=45.918,6.117&to=45.9085,6.133" +
                "&departure_date=2099-01-05%2007:40:00"))
        get("InstantCore/v3/SendRideSharingRequest.json?action=C&fromujid=$theirs&toujid=$mine&from_address=45.918,6.117&to_address=45.9085,6.133")
        val main = start()
        login()

        Robolectric.setupService(FcmListenerService::class.java).onMessageReceived(RemoteMessage.Builder("valmont@fcm.googleapis.com")
            .setData(mapOf("type" to "NEWREQUEST", "userjourneyid" to mine, "userjourneyidfrom" to theirs, "rstype" to "DRIVER", "useralias" to "Lucas"))
            .build())
        val manager = main.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notification = AppHost.waitFor("the notification") { shadowOf(manager).allNotifications.firstOrNull() }
        val tapped = shadowOf(notification.contentIntent).savedIntents.last()
        val room = Robolectric.buildActivity(WaitingRoomActivity::class.java, tapped).setup().get()
        // Its card: Lucas, at the hour he leaves.
        AppHost.waitFor("the request in the waiting room") { screen(room).takeIf { "Lucas" in it && room.getString(R.string.time_at, "07:40") in it } }

        room.findViewById<View>(R.id.acceptButton).performClick()
        AppHost.waitFor("the request accepted") { get("InstantCore/v3/userjourneys.json?userjourneyid=$mine").takeIf { "ACCEPTED" in it } }

        // Once a request is accepted the ride can be followed on the map, which tracks it.
        AppHost.waitFor("the accepted request shown") { screen(room).takeIf { "Request accepted" in it } }
        shadowOf(room).clickMenuItem(R.id.menu_waitingroom_navigation)
        val ride = follow(room, com.`is`.android.views.userjourneys.navigation.MapNavigationActivity::class.java)
        // The tracking service it starts runs and shows the ongoing guidance.
        AppHost.runStartedServices()
        AppHost.waitFor("the tracking notification") {
            shadowOf(manager).allNotifications.firstOrNull { shadowOf(it).contentTitle == main.getString(R.string.tracking_ongoing_guidance) }
        }

        // On Lucas's page Camille says she picked him up, and confirms it.
        AppHost.settle() // the map reports itself created a second after it loaded
        AppHost.waitTicking("Lucas's page") { ride.findViewById<View>(R.id.rideInButton)?.takeIf { it.isShown } }.performClick()
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().findViewById<View>(R.id.okButton).performClick()
        AppHost.waitFor("the pickup on the server") { get("InstantCore/v3/userjourneys.json?userjourneyid=$mine").takeIf { "DRIVER_PICKED_UP" in it } }
        AppHost.waitFor("the pickup waiting for Lucas") { screen(ride).takeIf { ride.getString(R.string.waiting_confirmation) in it } }
        // Lucas confirms too; on the map opened again Camille ends the ride, which is then over.
        get("InstantCore/v3/SendRideSharingRequest.json?action=PICKUP&fromujid=$theirs&toujid=$mine")
        ride.onBackPressed()
        shadowOf(room).clickMenuItem(R.id.menu_waitingroom_navigation)
        val again = follow(room, com.`is`.android.views.userjourneys.navigation.MapNavigationActivity::class.java)
        AppHost.waitTicking("the end of the ride offered") { screen(again).takeIf { again.getString(R.string.end_journey) in it } }
        again.findViewById<View>(R.id.rideInButton).performClick()
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().findViewById<View>(R.id.okButton).performClick()
        AppHost.waitFor("the ride over") { screen(again).takeIf { again.getString(R.string.journey_over) in it } }
        assertTrue(!again.findViewById<View>(R.id.rideInButton).isEnabled)
    }

    /** Sends Camille the push that Lucas's journey [theirs] accepted the seat she offered on her ride [mine]. */
    private fun accepted(mine: String, theirs: String) = Robolectric.setupService(FcmListenerService::class.java).onMessageReceived(
        RemoteMessage.Builder("valmont@fcm.googleapis.com")
            .setData(mapOf("type" to "USERACCEPTED", "userjourneyid" to mine, "userjourneyidfrom" to theirs, "userid" to "502", "rstype" to "DRIVER", "useralias" to "Lucas"))
            .build())

    /** Camille offers Lucas a seat on her ride [mine] for a journey of his from [from]; gives his journey's id. */
    private fun offerSeat(mine: String, from: String) =
        id(get("InstantCore/v3/ManageUserJourney.json?action=C&type=PASSENGER&userid=502&from=$from&to=45.9085,6.133&departure_date=2099-01-05%2007:40:00"))
            .also { get("InstantCore/v3/SendRideSharingRequest.json?action=C&fromujid=$mine&toujid=$it&from_address=$from&to_address=45.9085,6.133") }

    /**
     * Camille's ride, on which Lucas took the seat she offered, followed on its map, opened from the
     * acceptance's notification and the waiting room: gives her ride's id and the map's screen.
     */
    private fun rideMap(): Pair<String, org.robolectric.android.controller.ActivityController<com.`is`.android.views.userjourneys.navigation.MapNavigationActivity>> {
        val mine = id(get("InstantCore/v3/ManageUserJourney.json?action=C&type=DRIVER&userid=501&from=45.92,6.115&to=45.9085,6.133"))
        val theirs = offerSeat(mine, "45.918,6.117")
        get("InstantCore/v3/SendRideSharingRequest.json?action=ACCEPT&fromujid=$theirs&toujid=$mine")
        val main = start()
        login()
        accepted(mine, theirs)
        val manager = main.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notification = AppHost.waitFor("the notification") { shadowOf(manager).allNotifications.firstOrNull() }
        val room = Robolectric.buildActivity(WaitingRoomActivity::class.java, shadowOf(notification.contentIntent).savedIntents.last()).setup().get()
        AppHost.waitFor("the accepted request shown") { screen(room).takeIf { "Request accepted" in it } }
        shadowOf(room).clickMenuItem(R.id.menu_waitingroom_navigation)
        val map = AppHost.waitFor("the map to be started") { shadowOf(room).nextStartedActivity }
        return mine to Robolectric.buildActivity(com.`is`.android.views.userjourneys.navigation.MapNavigationActivity::class.java, map).setup()
    }

    /** The ride's map, turned with the phone (built again from its saved state), shows Lucas's page again. */
    @Test
    fun rideMapTurnedShowsTheRidersPageAgain() {
        val (_, map) = rideMap()
        AppHost.settle() // the map reports itself created a second after it loaded
        AppHost.waitTicking("Lucas's page") { map.get().findViewById<View>(R.id.rideInButton)?.takeIf { it.isShown } }
        map.recreate()
        AppHost.settle()
        AppHost.waitTicking("Lucas's page again") { map.get().findViewById<View>(R.id.rideInButton)?.takeIf { it.isShown } }
    }

    /** An acceptance that comes over the ride's map and is left unanswered: the ride stays accepted. */
    @Test
    fun acceptanceLeftUnansweredOverTheRideMapKeepsTheRide() {
        val (mine, _) = rideMap()
        // Lucas takes a seat that she offered him for another journey while she drives; she leaves the notice over the map unanswered.
        val second = offerSeat(mine, "45.9195,6.1158")
        get("InstantCore/v3/SendRideSharingRequest.json?action=ACCEPT&fromujid=$second&toujid=$mine")
        accepted(mine, second)
        val notice = AppHost.waitFor("the notice") { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow }
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31))
        assertTrue(!notice.isShowing)
        Thread.sleep(1000) // what the app might still send
        AppHost.settle()
        val ride = get("InstantCore/v3/userjourneys.json?userjourneyid=$second")
        assertTrue(ride, "ACCEPTED" in ride && "REFUSED" !in ride)
    }

    @Test
    fun myRidesListsTheRidesOfTheUser() {
        get("InstantCore/v3/ManageUserJourney.json?action=C&type=DRIVER&userid=501&from=45.92,6.115&to=45.9085,6.133")
        val main = start()
        login()
        main.open(UserJourneysTabFragment.newInstance())
        // Camille's ride today: she drives from near the stadium to near the lake.
        AppHost.waitFor("the ride in the calendar") {
            screen(main).takeIf { it.containsAll(listOf("Near Stade", "Near Lac", main.getString(R.string.ridesharing_driver))) }
        }
        // A tap on a month's label row, scrolled to, opens no ride.
        var list: View = AppHost.findText(main.window.decorView, "Near Stade")!!
        while (list !is androidx.recyclerview.widget.RecyclerView) list = list.parent as View
        val month = (0 until list.adapter!!.itemCount)
            .first { list.adapter!!.getItemViewType(it) == com.`is`.android.views.userjourneys.UserJourneysRecycleViewAdapter.VIEW_TYPE_MONTH }
        list.scrollToPosition(month)
        AppHost.settle()
        while (shadowOf(main).nextStartedActivity != null) Unit
        list.findViewHolderForAdapterPosition(month)!!.itemView.performClick()
        assertEquals(null, shadowOf(main).nextStartedActivity)
    }
}
