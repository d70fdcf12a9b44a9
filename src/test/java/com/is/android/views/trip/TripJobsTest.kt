/*
 * Exercises the trip features of the running app under Robolectric against the test backend:
 * results from a planner link, place search, trip options, the time picker, favourites with
 * reminders, guidance and elevator screens. openResults builds MainAlto from a link and keeps its
 * controller in mainController. openRoadmap, openTripSearch and choosePlace all rely on that
 * activity. chooseInSearch pauses it while a hand-built search activity runs, then delivers that
 * activity's result back. Views are found by walking the visible view tree with all, and
 * asynchronous work is waited out with AppHost.waitFor and settle.
 */
package com.`is`.android.views.trip

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Parcel
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.calberio.data.transport.Modes
import com.google.android.gms.location.Geofence
import com.`is`.android.AppHost
import com.`is`.android.AppTest
import com.`is`.android.Parameters
import com.`is`.android.R
import com.`is`.android.alto.views.MainAlto
import com.`is`.android.views.elevator.old.ElevatorActivity
import com.`is`.android.views.guiding.model.getAllGuidingStops
import com.`is`.android.views.guiding.model.getGuidingSteps
import com.`is`.android.views.MainCalbeRio
import com.`is`.android.views.elevator.crowdsourcing.CrowdSourcingElevatorsActivity
import com.`is`.android.views.roadmapv2.RoadMapFragment
import com.`is`.android.views.roadmapv2.timeline.view.steps.publictransport.TimelinePublicTransportStepViewHolder
import com.`is`.android.views.trip.resultsv2.TripResultsV2Fragment
import com.`is`.android.views.trip.search.IconModeLayout
import com.`is`.android.views.trip.search.TripSearchFragment
import com.`is`.android.views.trip.search.options.TripSearchOptionsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.URL

/**
 * Place search, trip results by mode, trip options, roadmap and favourite journey reminder, from the running app (MainAlto). In Alto the drawer's trip entry is the
 * web planner, whose links open the results in the app (featureName=searchResults); the search
 * form is reached from a roadmap's "edit" button.
 */
@RunWith(RobolectricTestRunner::class)
class TripJobsTest : AppTest() {

    companion object {
        /**
         * This is a depth-first walk in child order. A view that is not VISIBLE is skipped along
         * with its whole subtree. A matching view is returned without searching its children, so
         * matches nested inside a match are not listed. For example, a visible layout holding one
         * GONE RecyclerView and one visible RecyclerView gives a single list.
         */
        fun <T : View> all(view: View, type: Class<T>): List<T> = when {
            view.visibility != View.VISIBLE -> emptyList()
            type.isInstance(view) -> listOf(type.cast(view)!!)
            view is ViewGroup -> (0 until view.childCount).flatMap { all(view.getChildAt(it), type) }
            else -> emptyList()
        }

        /**
         * Opens the search screen from a field of the search form, lets [choice] choose in it and
         * brings the choice back to the form; gives what [choice] gives.
         */
        fun <T> chooseInSearch(controller: org.robolectric.android.controller.ActivityController<MainAlto>, field: Int, rotated: Boolean = false,
                               choice: (com.`is`.android.views.search.SearchTabActivity) -> T): T {
            val main = controller.get()
            main.findViewById<View>(field).performClick()
            // Robolectric only records the activity started for a result, so the search activity
            // is built by hand from that intent.
            val started = shadowOf(main).nextStartedActivityForResult
            // MainAlto is paused while the search runs and resumed after the result is delivered,
            // as it would be when another activity covers it.
            controller.pause()
            // With rotated, recreate destroys and rebuilds the search activity before choice runs,
            // so choice works on the new instance.
            val search = Robolectric.buildActivity(com.`is`.android.views.search.SearchTabActivity::class.java, started.intent).setup()
                .let { if (rotated) it.recreate() else it }.get()
            AppHost.settle()
            val chosen = choice(search)
            // The result code and intent the search set are delivered to MainAlto, matched to the
            // request by its original intent.
            shadowOf(main).receiveResult(started.intent, shadowOf(search).resultCode, shadowOf(search).resultIntent)
            controller.resume()
            AppHost.settle()
            return chosen
        }

        /** In the search screen, types [typed] and chooses the place named [name]; gives the texts of the places found. */
        fun typePlace(search: com.`is`.android.views.search.SearchTabActivity, typed: String, name: String): List<String> {
            // The toolbar's search item is expanded first, so that the search text field is there
            // to be filled.
            search.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.searchItem, 0)
            search.findViewById<EditText>(androidx.appcompat.R.id.search_src_text).setText(typed)
            val list = search.findViewById<android.widget.ListView>(R.id.list)
            // The filter runs after a pause in typing, on a timer thread, then asks the backend.
            val place = AppHost.waitFor("the places found") {
                (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { AppHost.texts(it).firstOrNull() == name }
            }
            // The texts are read once the wanted row is shown, so they hold every place listed by
            // then, not only name.
            val found = AppHost.texts(list)
            list.performItemClick(place, list.getPositionForView(place), 0)
            // Choosing a place finishes the search activity, which is what lets chooseInSearch
            // read its result.
            assertTrue(search.isFinishing)
            return found
        }
    }

    /**
     * Set by openResults. choosePlace and the options test use it to pause and resume MainAlto,
     * and using it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mainController: org.robolectric.android.controller.ActivityController<MainAlto>

    /**
     * The tab lists of the results, each with the rows it shows; the car-pool tab lists only the
     * drivers' ads that go the way (RideSharingJobsTest), none here.
     */
    private fun resultLists(main: MainAlto): List<RecyclerView> {
        // frags gathers every fragment together with all of its nested child fragments,
        // recursively.
        fun frags(fm: androidx.fragment.app.FragmentManager): List<androidx.fragment.app.Fragment> = fm.fragments.flatMap { listOf(it) + frags(it.childFragmentManager) }
        val carPool = frags(main.supportFragmentManager).filterIsInstance<com.`is`.android.views.trip.resultsv2.tab.TripResultsV2TabFragment>()
            .filter { it.arguments?.getInt(com.`is`.android.views.trip.resultsv2.tab.TripResultsV2TabFragment.EXTRA_TAB_TYPE) == com.`is`.android.views.trip.results.TripResultsTabType.RIDESHARING }
            .mapNotNull { it.view }
        // Keeps the visible RecyclerViews with id android.R.id.list, and drops any list whose
        // chain of parents passes through a car-pool tab's view.
        return all(main.window.decorView, RecyclerView::class.java)
            .filter { list -> list.id == android.R.id.list && generateSequence(list as View?) { it.parent as? View }.none { it in carPool } }
    }

    /**
     * Only laid-out children are seen, not every adapter item. A row counts when it is clickable
     * and one of its texts starts with "Departure ".
     */
    private fun journeyRows(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it) }
        .filter { it.hasOnClickListeners() && AppHost.texts(it).any { t -> t.startsWith("Departure ") } }

    /** Opens the app from the planner's link for a trip between two addresses. */
    private fun openResults(departure: String? = null, from: String = "45.9068,6.1190"): MainAlto {
        // The activity that start gives back is not used here; the results come from a MainAlto
        // built from the planner link.
        AppHost.start(backend)
        // departure, when given, is appended as departureDate. from defaults to one coordinate
        // pair, and the destination is fixed.
        val link = Intent(Intent.ACTION_VIEW,
            Uri.parse("https://alto.example/?featureName=searchResults&from=$from&to=45.9130,6.1400" +
                (departure?.let { "&departureDate=$it" } ?: "")))
        mainController = Robolectric.buildActivity(MainAlto::class.java, link).setup()
        val main = mainController.get()
        // Waits until the results fragment is current and every result list has at least one
        // journey row, so a test may read any tab at once.
        AppHost.waitFor("the results of each mode") {
            (main.navController.currentFragment as? TripResultsV2Fragment)
                ?.takeIf { resultLists(main).let { l -> l.isNotEmpty() && l.all { journeyRows(it).isNotEmpty() } } }
        }
        return main
    }

    private fun openRoadmap(main: MainAlto) {
        // Opens the first journey of the first list, then waits for the roadmap fragment to become
        // current.
        journeyRows(resultLists(main).first()).first().performClick()
        AppHost.settle()
        AppHost.waitFor("the roadmap") { main.navController.currentFragment as? RoadMapFragment }
        AppHost.settle()
    }

    /** From the roadmap of a result, the timeline's "edit" button leads back to the trip search form. */
    private fun openTripSearch(main: MainAlto) {
        openRoadmap(main)
        editFromRoadmap(main)
    }

    private fun editFromRoadmap(main: MainAlto) {
        // The timeline is taken to be the last visible RecyclerView. Scrolling to its last item
        // lays out the rows near the end, where the edit button is looked up by id.
        val timeline = all(main.window.decorView, RecyclerView::class.java).last()
        timeline.scrollToPosition(timeline.adapter!!.itemCount - 1)
        AppHost.settle()
        main.findViewById<View>(R.id.edit_trip_button).performClick()
        AppHost.settle()
        AppHost.waitFor("the trip search form") { main.navController.currentFragment as? TripSearchFragment }
    }

    /** The origin and destination that the results' panel, or the search form, shows. */
    private fun places(main: MainAlto, ids: List<Int>) = ids.map { main.findViewById<TextView>(it).text.toString() }
    /**
     * Both lists hold the origin first and then the destination, so places() results from the
     * results panel and from the form can be compared with equals.
     */
    private val resultPlaces = listOf(R.id.name_poi_from, R.id.name_poi_to)
    private val formPlaces = listOf(R.id.originText, R.id.destinationText)

    /** Saves the roadmap's journey as a favourite with a reminder, through the roadmap menu. */
    private fun addFavourite(main: MainAlto, name: String) {
        // The favourite menu item opens an AlertDialog. Its reminder box, ticked here, is what
        // schedules the alarm checked in roadmapSavedAsFavouriteRemindsOfItAndOpensItAgain.
        main.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menu_roadmap_favorite, 0)
        AppHost.settle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.favorite_name)!!.setText(name)
        dialog.findViewById<CheckBox>(R.id.favorite_reminder)!!.isChecked = true
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.settle()
    }

    @Test
    fun plannerLinkShowsTheResultsOfEachMode() {
        val main = openResults()
        val lists = resultLists(main)
        // Expects at least two result lists, since each mode tab has its own list.
        assertTrue("one list per mode tab: $lists", lists.size >= 2)
        assertTrue(AppHost.texts(main.window.decorView).contains("Park and ride"))
        val searched = places(main, resultPlaces)
        // The toolbar's edit item leads from the results to the search form, which must show the
        // same two places.
        main.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.edit_item, 0)
        AppHost.waitFor("the trip search form") { main.navController.currentFragment as? TripSearchFragment }
        AppHost.settle()
        assertEquals(searched, places(main, formPlaces))
    }

    /**
     * A journey passed on in a parcel (as the roadmap hands it to the guidance) keeps its score and
     * its paths' split shapes, score, bike-sharing service, car costs and exit. The stand-in sends
     * none of these, so the journey is read from the server's JSON here.
     */
    @Test
    fun aJourneyPassedInAParcelKeepsItsPathsShapesAndExit() {
        // The JSON is mapped straight into a Journey, with nested score, shapes, bike sharing,
        // road costs and exit.
        val journey = com.`is`.android.components.mapper.JsonMapper.mapper().readValue("""{"score":{"value":70},"paths":[{"mode":"WALK",
            "shapes":["a","b"],"score":{"value":80},"bikeSharing":{"operatorId":"VELO","name":"Vélo"},
            "roadinfos":{"rscost":250,"rsmincost":200,"rsmaxcost":300,"rscoststep":10},
            "exit":{"id":"EX:GARE:2","name":"Exit 2 - Parc","lat":45.9003,"lon":6.1204,"code":"left"}}]}""",
            com.`is`.android.domain.trip.results.Journey::class.java)
        val parcel = Parcel.obtain()
        parcel.writeParcelable(journey, 0)
        // Rewinds the parcel so readParcelable reads from the start of what was written; the class
        // loader lets it find Journey.
        parcel.setDataPosition(0)
        val back = parcel.readParcelable<com.`is`.android.domain.trip.results.Journey>(javaClass.classLoader)!!
        parcel.recycle()
        val path = back.paths.single()
        assertEquals(70, back.scoreValue)
        // The JSON's shapes come back as routeProjections.
        assertEquals(listOf("a", "b"), path.routeProjections.toList())
        assertEquals(80, path.scoreValue)
        assertEquals("VELO", path.bikeSharing?.operatorId)
        assertEquals(250, path.roadinfos?.rscost)
        assertEquals(listOf("EX:GARE:2", "Exit 2 - Parc", 45.9003, 6.1204, "left"),
            path.exitPoint.let { listOf(it.id, it.name, it.lat, it.lon, it.code) })
    }

    /** From one's position without the location permission, the results explain the need for it once. */
    @Test
    fun resultsFromMyPositionAskForTheLocationOnce() {
        AppHost.start(backend)
        val app = RuntimeEnvironment.getApplication()
        // Makes the system report that a rationale for fine location should be shown. The link
        // below has no from, so the trip starts at the device's position.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(android.Manifest.permission.ACCESS_FINE_LOCATION, true)
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://alto.example/?featureName=searchResults&to=45.9130,6.1400"))
        val main = Robolectric.buildActivity(MainAlto::class.java, link).setup().get()
        AppHost.waitFor("the results") { main.navController.currentFragment as? TripResultsV2Fragment }
        AppHost.settle()
        val message = app.getString(R.string.trip_results_request_location_permission_message)
        // Counts the showing dialogs that hold the message; exactly one must be showing, so a
        // rationale shown twice fails the test.
        assertEquals(1, ShadowDialog.getShownDialogs().count { it.isShowing && AppHost.findText(it.window!!.decorView, message) != null })
    }

    /**
     * Robolectric's own Filter filters on the calling thread; this one keeps Android's: filtering
     * on a worker thread, results published on the thread that made the filter.
     */
    @Implements(android.widget.Filter::class)
    class AndroidFilter

    /**
     * Relies on mainController, so openResults must have run first.
     */
    private fun choosePlace(field: Int, typed: String, name: String, rotated: Boolean = false): List<String> =
        chooseInSearch(mainController, field, rotated) { typePlace(it, typed, name) }

    @Test
    @Config(shadows = [AndroidFilter::class])
    fun placeFoundInTheSearchScreenBecomesTheOrigin() {
        val main = openResults()
        openTripSearch(main)
        // The search screen is turned (recreated) before the user types.
        assertTrue(choosePlace(R.id.originText, "stade", "Stade", rotated = true).contains("40 route du Stade"))
        // The form shows the chosen place as its name and city joined by a comma.
        assertEquals("Stade, Valmont", main.findViewById<TextView>(R.id.originText).text.toString())
    }

    /** Only buses asked for: the search between two stops of tram A finds no tram. */
    @Test
    @Config(shadows = [AndroidFilter::class])
    fun optionsWithOnlyBusAreMarkedOnTheSearchFormAndGiveNoTram() {
        val main = openResults()
        openTripSearch(main)
        val optionsButton = main.findViewById<TextView>(R.id.ButtonOptions)
        optionsButton.performClick()
        // The options activity is only recorded as started for a result, so it is built by hand
        // while MainAlto is paused.
        val started = shadowOf(main).nextStartedActivityForResult
        mainController.pause()
        val options = Robolectric.buildActivity(TripSearchOptionsActivity::class.java, started.intent).setup().get()
        AppHost.settle()
        // The sections lie one below the other.
        val sections = options.findViewById<ViewGroup>(R.id.rootView).let { s -> (0 until s.childCount).map { s.getChildAt(it) }.filter { it.isShown }.map { it.top } }
        // Each visible section's top must be strictly greater than the one before it, so
        // overlapping or reordered sections fail the check.
        assertTrue(sections.toString(), sections.size > 1 && sections.zipWithNext().all { (a, b) -> a < b })
        // Chooses the third entry of the walk speed spinner.
        options.findViewById<Spinner>(R.id.walkSpeedSpinner).setSelection(2)
        // Clicking toggles each mode other than bus. Starting from all modes ticked, only bus is
        // left.
        all(options.window.decorView, IconModeLayout::class.java).filter { it.mode != Modes.BUS }.forEach { it.performClick() }
        shadowOf(options).clickMenuItem(R.id.valid)
        assertTrue(options.isFinishing)
        shadowOf(main).receiveResult(started.intent, shadowOf(options).resultCode, shadowOf(options).resultIntent)
        mainController.resume()
        AppHost.settle()
        // compoundDrawables[2] is the right-hand drawable, and it is there only when options are
        // set.
        assertNotNull("the options button shows options are set", optionsButton.compoundDrawables[2])
        choosePlace(R.id.originText, "gare", "Gare")
        choosePlace(R.id.destinationText, "univ", "Université")
        main.findViewById<View>(R.id.ButtonSearch).performClick()
        AppHost.settle()
        // Waits until some result list other than car-pool shows a journey row.
        val rows = AppHost.waitFor("the results") { resultLists(main).flatMap { journeyRows(it) }.takeIf { it.isNotEmpty() } }
        // A row tells the modes and lines it takes to screen readers ("Transport used TRAM A").
        val used = rows.map { it.findViewById<View>(R.id.trip_results_layout_itinerary).contentDescription.toString() }
        assertTrue(used.toString(), used.none { "TRAM" in it })
        // Replayed from the history of a new search form, the search keeps its options.
        main.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.edit_item, 0)
        // The edit item opens a new search form, whose history lists the search just made.
        val form = AppHost.waitFor("a new search form") { (main.navController.currentFragment as? TripSearchFragment)?.view }
        AppHost.settle()
        val history = form.findViewById<RecyclerView>(R.id.last_trip_searches)
        (0 until history.childCount).map { history.getChildAt(it) }.first { it.hasOnClickListeners() }.performClick()
        // After the replayed results, going back shows the form again, where the options button
        // must still mark options as set.
        AppHost.waitFor("the results") { main.navController.currentFragment as? TripResultsV2Fragment }
        main.onBackPressed()
        AppHost.settle()
        assertNotNull("the search form shows options are set", main.findViewById<TextView>(R.id.ButtonOptions).compoundDrawables[2])
    }


    /**
     * A departure late in the evening, from the planner's link: cancelling the time picker leaves
     * the date as it was, so the picker opens again on the same day.
     */
    @Test
    fun timePickerCancelledOpensAgainOnTheSameDay() {
        // 23:57 tomorrow in local time, then sent in UTC below, so the UTC value can fall on a
        // different calendar day than the local one.
        val late = java.time.ZonedDateTime.now().plusDays(1).withHour(23).withMinute(57).withSecond(0).withNano(0)
        val main = openResults(late.withZoneSameInstant(java.time.ZoneOffset.UTC).toOffsetDateTime().toString())
        openTripSearch(main)
        fun openPicker(): android.app.AlertDialog {
            // The time field opens a popup menu, and its departure entry is found by item id and
            // clicked.
            main.findViewById<View>(R.id.timeText).performClick()
            val menu = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as android.widget.ListView
            menu.performItemClick(null, (0 until menu.adapter.count).first { (menu.adapter.getItem(it) as android.view.MenuItem).itemId == R.id.departure }, 0)
            AppHost.settle()
            return ShadowDialog.getLatestDialog() as android.app.AlertDialog
        }
        val picker = openPicker()
        // The picker's day value is kept so it can be compared with the value shown when the
        // picker opens a second time.
        val day = picker.findViewById<android.widget.NumberPicker>(R.id.datePicker).value
        // Cancelling with the negative button must leave the stored date unchanged.
        picker.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        AppHost.settle()
        assertEquals(day, openPicker().findViewById<android.widget.NumberPicker>(R.id.datePicker).value)
    }
    @Test
    fun roadmapSavedAsFavouriteRemindsOfItAndOpensItAgain() {
        // A departure two hours from now, in UTC and without nanoseconds.
        val main = openResults(java.time.OffsetDateTime.now(java.time.ZoneOffset.UTC).plusHours(2).withNano(0).toString())
        val searched = places(main, resultPlaces)
        openRoadmap(main)
        addFavourite(main, "Work")
        assertEquals(main.getString(R.string.roadmap_add_favorite_done), ShadowToast.getTextOfLatestToast())
        editFromRoadmap(main)
        assertEquals(searched, places(main, formPlaces))
        val app = RuntimeEnvironment.getApplication()
        // single() fails unless exactly one alarm is scheduled. Sending its PendingIntent stands
        // for the alarm going off and posts the reminder notification.
        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms.single()
        alarm.operation!!.send()
        AppHost.settle()
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertTrue(notification.extras.getString("android.title")!!.contains("Work"))
        // The notification's content intent is read back and used to build MainCalbeRio, which
        // must reach the roadmap of the saved favourite.
        val open = shadowOf(notification.contentIntent).savedIntent
        val again = Robolectric.buildActivity(MainCalbeRio::class.java, open).setup().get()
        AppHost.waitFor("the favourite's roadmap") { again.navController.currentFragment as? RoadMapFragment }
    }

    /**
     * The roadmap of a bike result opens the guidance, whose bike itinerary comes from the
     * stand-in, and the ride's guidance starts.
     */
    @Test
    fun bikeRoadmapGuidanceFindsItsItineraryAndStarts() {
        val app = RuntimeEnvironment.getApplication()
        // Stored with commit before the app starts, so the guidance reads the test backend's
        // address. deviceAt below puts the device at the link's default origin.
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString("pref_nornetor_address", backend.nornetorUrl()).commit()
        com.`is`.android.views.aroundmev3.AroundMeJobsTest.deviceAt(45.9068, 6.1190)
        val main = openResults()
        fun frags(fm: androidx.fragment.app.FragmentManager): List<androidx.fragment.app.Fragment> = fm.fragments.flatMap { listOf(it) + frags(it.childFragmentManager) }
        // The bike tab is found by its EXTRA_TAB_TYPE argument rather than by its position among
        // the tabs.
        val bikeTab = frags(main.supportFragmentManager).filterIsInstance<com.`is`.android.views.trip.resultsv2.tab.TripResultsV2TabFragment>()
            .first { it.arguments?.getInt(com.`is`.android.views.trip.resultsv2.tab.TripResultsV2TabFragment.EXTRA_TAB_TYPE) == com.`is`.android.views.trip.results.TripResultsTabType.BIKE }
        val bikeList = all(bikeTab.requireView(), RecyclerView::class.java).first { it.id == android.R.id.list }
        // The last result of the tab is a ride on one's own bike.
        AppHost.waitFor("the bike results") { bikeList.adapter?.itemCount?.takeIf { it > 3 } }
        // Scrolling to the last adapter item lays it out as a child, so journeyRows(...).last()
        // can find it.
        bikeList.scrollToPosition(bikeList.adapter!!.itemCount - 1)
        AppHost.settle()
        journeyRows(bikeList).last().performClick()
        AppHost.settle()
        AppHost.waitFor("the roadmap") { main.navController.currentFragment as? RoadMapFragment }
        // The guidance button may only become visible after the roadmap loads, so its visibility
        // is waited for before the click.
        AppHost.waitFor("the guidance button") { main.findViewById<View?>(R.id.road_map_guiding_button)?.takeIf { it.visibility == View.VISIBLE } }.performClick()
        AppHost.settle()
        // GuidingActivity is built from the intent that MainAlto recorded as started.
        val guiding = Robolectric.buildActivity(com.`is`.android.views.guiding.GuidingActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val start = AppHost.waitFor("the bike guidance offered") { AppHost.findText(guiding.window.decorView, guiding.getString(R.string.nornetor_start_guidance)) }
        start.performClick()
        // The stop label replacing the start label shows that guidance has begun.
        AppHost.waitFor("the guidance started") { AppHost.findText(guiding.window.decorView, guiding.getString(R.string.nornetor_stop_guidance)) }
    }

    /**
     * Guidance on public transport: the guidance of a tram result follows the stops of the ride (the
     * geofences, crossed as the device would) and moves on to the last step at the alighting stop.
     */
    @Test
    fun tramGuidanceMovesOnAtTheAlightingStop() {
        val app = RuntimeEnvironment.getApplication()
        val prefs = Parameters.getSharedPreferences(app)
        // Guidance and demo mode go into preferences that last across tests, so the finally block
        // turns them off even when an assert fails.
        prefs.edit().putBoolean("pref_guiding", true).commit()
        Parameters.setDemoMode(app, true)
        try {
            com.`is`.android.views.aroundmev3.AroundMeJobsTest.deviceAt(45.9001, 6.1201)
            val main = openResults(from = "45.9001,6.1201")
            openRoadmap(main)
            AppHost.waitFor("the guidance button") { main.findViewById<View?>(R.id.road_map_guiding_button)?.takeIf { it.visibility == View.VISIBLE } }.performClick()
            AppHost.settle()
            val guiding = Robolectric.buildActivity(com.`is`.android.views.guiding.GuidingActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
            AppHost.settle()
            val next = guiding.findViewById<View>(R.id.nextStepButton)
            // The test client exposes the geofences it registered and can send a transition for
            // one of them.
            val geofences = com.google.android.gms.location.LocationServices.getGeofencingClient(app)
            for (stop in listOf("SA:HDV", "SA:LAC", "SA:UNIV")) {
                assertTrue("the next step is left to come", next.isEnabled)
                // Each stop's geofence is the one whose request id ends in ## and the stop id. The
                // ENTER transitions are sent in ride order, and the next-step button must still be
                // enabled before each one.
                assertTrue(geofences.sendTransition(geofences.geofences.first { it.requestId.endsWith("##$stop") }.requestId, Geofence.GEOFENCE_TRANSITION_ENTER))
                AppHost.settle()
            }
            assertTrue("at the alighting stop the guidance is at its last step", !next.isEnabled)
        } finally {
            prefs.edit().putBoolean("pref_guiding", false).commit()
            Parameters.setDemoMode(app, false)
        }
    }

    /**
     * Guidance of a ride on shared bikes: the station where the bike is taken is among the stops
     * the guidance watches, between the step's ends.
     */
    @Test
    fun bikeSharingStationIsAmongTheStopsTheGuidanceWatches() {
        // Built by hand without app or backend. getGuidingSteps and getAllGuidingStops must turn
        // the step into the station and then the step's end, leaving out the from stop.
        val station = com.`is`.android.domain.network.location.bikesharingstation.BikeSharingStation().apply { id = "BS:GARE"; name = "Vélo Gare" }
        val step = com.`is`.android.domain.trip.results.step.BikeSharingStationStep(station).apply {
            from = com.`is`.android.domain.network.location.stop.Stop().apply { id = "A"; name = "Gare" }
            to = com.`is`.android.domain.network.location.stop.Stop().apply { id = "B"; name = "Stade" }
        }
        val journey = com.`is`.android.domain.trip.results.Journey().apply { steps = listOf(step) }
        val stops = journey.getGuidingSteps().flatMap { it.getAllGuidingStops() }
        assertEquals(listOf("Vélo Gare", "Stade"), stops.map { it.name })
    }

    /** Saves a favourite place through the favourites screen's add button, as [label] for the station. */
    private fun saveFavouritePlace(main: MainAlto, label: String) {
        // Navigates straight to the favourites fragment, waits for its places tab, and taps the
        // add button, which starts the create activity for a result.
        main.navController.navigate(com.`is`.android.views.favorites.FavoriteTabFragment.newInstance())
        val tab = AppHost.waitFor("the favourites screen") { main.navController.currentFragment as? com.`is`.android.views.favorites.FavoriteTabFragment }
        AppHost.waitFor("the places tab") {
            tab.childFragmentManager.fragments.filterIsInstance<com.`is`.android.views.favorites.favoritedestinations.FavoriteDestinationListFragment>().firstOrNull()?.view
        }.findViewById<View>(R.id.fab).performClick()
        val create = Robolectric.buildActivity(com.`is`.android.views.favorites.favoritedestinations.FavoriteDestinationCreateActivity::class.java,
            shadowOf(main).nextStartedActivityForResult.intent).setup().get()
        create.findViewById<TextView>(R.id.favorite_address).performClick()
        // The address picker is not run; its result is delivered directly as a stop area with
        // mode, id, name, city and position.
        shadowOf(create).receiveResult(shadowOf(create).nextStartedActivityForResult.intent, android.app.Activity.RESULT_OK,
            Intent().putExtra("intent_poi_mode", com.`is`.android.domain.poi.POI.POIMode.STOP_AREA).putExtra("intent_poi_id", "SA:GARE")
                .putExtra("intent_poi_name", "Gare").putExtra("intent_poi_city", "Valmont").putExtra("intent_poi_lat", 45.9).putExtra("intent_poi_lng", 6.12))
        create.findViewById<EditText>(R.id.favorite_label).setText(label)
        create.findViewById<TextView>(R.id.favorite_save_button).performClick()
        // The place counts as saved once the create activity is finishing.
        AppHost.waitFor("the place to be saved") { create.isFinishing.takeIf { it } }
    }

    /** With a favourite place and no place searched yet, the search screen offers the favourite. */
    @Test
    fun searchScreenOffersTheFavouritePlaceBeforeAnySearch() {
        // The launch news is closed before navigating to the favourites screen.
        saveFavouritePlace(AppHost.start(backend).also { AppHost.closeLaunchNews(it) }, "Work")
        // The favourite places outlive the test's app (their manager is a singleton): the one saved here is removed after.
        val favourites = com.`is`.android.domain.favorites.FavoritesManager.getInstance(RuntimeEnvironment.getApplication() as com.`is`.android.favorites.FavoritesConfigurationProvidingApp)
        val watch = androidx.lifecycle.Observer<Any?> { }
        // Observing forever keeps the LiveData active for the whole test, so its value is current
        // for the waits in the finally block.
        val places = favourites.favoritePlaces.apply { observeForever(watch) }
        try {
            val main = openResults()
            openTripSearch(main)
            // No place is chosen in the search screen; the block only waits for the favourite's
            // label among the texts listed.
            chooseInSearch(mainController, R.id.originText) { search ->
                val list = search.findViewById<android.widget.ListView>(R.id.list)
                AppHost.waitFor("the favourite offered") { AppHost.texts(list).takeIf { "Work" in it } }
            }
        } finally {
            // Runs even when the test fails. The removal's LiveData is observed forever so that it
            // becomes active, and the last wait confirms no place labelled Work remains.
            val work = AppHost.waitFor("the favourite saved") { places.value?.data?.firstOrNull { it.label == "Work" } }
            favourites.removeFavoritePlace(work.favoriteId).observeForever { }
            AppHost.waitFor("the favourite removed") { places.value?.data?.takeIf { l -> l.none { it.label == "Work" } } }
            places.removeObserver(watch)
        }
    }

    @Test
    fun elevatorLinkOfATramStepShowsItsElevatorsStatus() {
        val main = openResults(from = "45.9001,6.1201")
        openRoadmap(main)
        val timeline = all(main.window.decorView, RecyclerView::class.java).last()
        // Takes the first public transport step laid out in the timeline. Its overflow opens a
        // bottom-sheet menu that is found by tag.
        val step = (0 until timeline.childCount).map { timeline.getChildViewHolder(timeline.getChildAt(it)) }
            .first { it is TimelinePublicTransportStepViewHolder }
        step.itemView.findViewById<View>(R.id.step_overflow).performClick()
        AppHost.settle()
        val menu = main.supportFragmentManager.findFragmentByTag("BottomSheetMenuDialogFragment") as DialogFragment
        var link = AppHost.findText(menu.dialog!!.window!!.decorView, main.getString(R.string.roadmap_elevators_see_detail))!!
        // The text found may be a label inside the link, so the loop climbs the parents until one
        // of them is clickable.
        while (!link.isClickable) link = link.parent as View
        link.performClick()
        val screen = Robolectric.buildActivity(ElevatorActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // Waits until the elevator's name shows in the screen, then checks that the available
        // state is shown with it.
        val texts = AppHost.waitFor("the elevators") { AppHost.texts(screen.window.decorView).takeIf { "Platform 1 to the station hall" in it } }
        assertTrue(texts.toString(), main.getString(R.string.elevator_state_available) in texts)
    }

    @Test
    fun elevatorStatusReportedFromTheRoadmapMenuReachesTheServer() {
        // The user's setting "Elevator status reports" (kept in the cached preferences: set back after).
        val prefs = Parameters.getSharedPreferences(RuntimeEnvironment.getApplication())
        // Committed before the app starts, so the roadmap menu offers the elevator report entry;
        // the finally block sets it back.
        prefs.edit().putBoolean("pref_elevators_crowdsourcing", true).commit()
        try {
            val main = openResults(from = "45.9001,6.1201")
            openRoadmap(main)
            main.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menu_roadmap_elevators, 0)
            AppHost.settle()
            val screen = Robolectric.buildActivity(CrowdSourcingElevatorsActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
            // The row is taken to be the parent view of the elevator's name.
            val row = AppHost.waitFor("the elevators") { AppHost.findText(screen.window.decorView, "Platform 1 to the station hall")?.parent as? View }
            assertTrue(AppHost.texts(row).toString(), main.getString(R.string.elevator_state_available) in AppHost.texts(row))
            row.findViewById<View>(R.id.reportButton).performClick()
            // reportedText becoming visible marks the report as sent.
            AppHost.waitFor("the report sent") { row.findViewById<View>(R.id.reportedText).takeIf { it.visibility == View.VISIBLE } }
            // Reads the backend's elevator list for network 36 over HTTP.
            val elevators = URL(backend.url() + "InstantCore/v3/networks/36/elevators?stopAreaIds=SA:GARE").readText()
            // The regex needs EL:GARE:1 followed, with no closing brace in between, by nbOfUpdates
            // of exactly 1. The word boundary keeps a value such as 10 from matching.
            assertTrue(elevators, Regex("\"id\":\"EL:GARE:1\"[^}]*\"nbOfUpdates\":1\\b") in elevators)
        } finally {
            prefs.edit().putBoolean("pref_elevators_crowdsourcing", false).commit()
        }
    }
}
