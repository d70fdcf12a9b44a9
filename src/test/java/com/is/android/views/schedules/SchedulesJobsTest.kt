/*
 * Drives the schedules part of the running app through its views under Robolectric, the way a user
 * would tap through it. Before each test the app is started on the test's backend. Tests then open
 * a screen from the drawer, tap list rows found by their text, and poll with waitFor until a
 * fragment, a text or a backend answer shows up. The local waitFor also moves the main looper's
 * clock. AppHost.waitFor does not, and tests use it wherever the departures map's marker bounce
 * would keep reposting itself. rows and find walk the view tree for the tap and lookup helpers,
 * and alertingSubscriber resets singletons before a second start.
 */
package com.`is`.android.views.schedules

import android.view.View
import org.robolectric.Shadows.shadowOf
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.`is`.android.AppHost
import com.`is`.android.FreshBackendTest
import com.`is`.android.R
import com.`is`.android.alto.views.MainAlto
import com.`is`.android.views.schedules.nextdepartures.NextDeparturesFragment
import com.`is`.android.views.schedules.station.SchedulesStationsSelectionFragment
import com.`is`.android.views.schedules.stops.picker.LineStopsPickerActivity
import org.robolectric.Robolectric
import com.`is`.android.views.schedules.stops.LineDetailTabFragment
import com.`is`.android.views.schedules.journeytimetable.JourneyTimetableTabFragment
import com.`is`.android.views.schedules.journeytimetable.JourneyTimetableCurrentCourseFragment
import org.junit.Before
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.`is`.android.views.crowdsourcing.CrowdSourcingActivity
import com.`is`.android.views.crowdsourcing.map.CrowdSourcingMapFragment
import com.`is`.android.views.schedules.favoritesv2.FavoriteNextDeparturesLayout
import com.`is`.android.views.schedules.favoritesv2.FavoriteNextDeparturesV2Fragment
import com.`is`.android.views.disruptions.FavoriteLineDisruptionLayout

/** The schedules jobs (lines, a line and its stops, next departures, timetable, two stations, favourite departures), started from the app's start on the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class SchedulesJobsTest : FreshBackendTest() {

    /**
     * Activity of the latest start. The alert-bell test replaces it after restarting, so the
     * helpers read it again on every call instead of holding an older copy.
     */
    private lateinit var main: MainAlto

    @Before
    fun start() {
        // Runs before every test, so each test begins from its own app start on the backend that
        // FreshBackendTest provides.
        main = AppHost.start(backend)
    }

    /** Opens the schedules section from the drawer, as a user taps it. */
    private fun openSchedules(): SchedulesTabFragment {
        // The launch news is closed before the drawer tap. It only shows at the first start, so
        // closing it again later is not needed.
        AppHost.closeLaunchNews(main)
        AppHost.tapDrawerItem(main, main.getString(R.string.nav_schedule))
        // The safe cast gives null until the navigation's current fragment is the schedules
        // section, which keeps waitFor polling until then or failing under this label.
        return AppHost.waitFor("the schedules section") { main.navController.currentFragment as? SchedulesTabFragment }
    }

    /** AppHost.waitFor, with the main looper's clock moved on too, so delayed posts (debounced searches) run. */
    private fun <T> waitFor(what: String, condition: () -> T?): T =
        AppHost.waitTicking(what, condition)

    /**
     * The reified type lets one helper both cast the current fragment and name it in the failure
     * label. For example, waitForScreen<NextDeparturesFragment>() waits on "screen
     * NextDeparturesFragment".
     */
    private inline fun <reified T : Fragment> waitForScreen(): T =
        waitFor("screen " + T::class.java.simpleName) { main.navController.currentFragment as? T }

    /** Taps the row of a list of the fragment's view that shows the text. */
    private fun tapRow(fragment: Fragment, text: String) = tapRow(fragment.requireView(), text)

    private fun tapRow(view: View, text: String) {
        // Polled, because rows appear only once the list's adapter has its data. Membership in the
        // row's text list is by whole-string equality, so "Marché" picks a row showing exactly
        // "Marché", not one showing "Marché Nord".
        val row = waitFor("a row showing $text") { rows(view).firstOrNull { text in AppHost.texts(it) } }
        row.performClick()
    }

    /**
     * Gives the child views of every shown RecyclerView in the tree. A hidden list, such as one in
     * another tab, contributes nothing. The recursion stops at a RecyclerView, so lists nested
     * inside rows are not searched. The RecyclerView case must come before the ViewGroup case,
     * since a RecyclerView is also a ViewGroup.
     */
    private fun rows(view: View): List<View> = when (view) {
        is RecyclerView -> if (view.isShown) (0 until view.childCount).map { view.getChildAt(it) } else emptyList()
        is ViewGroup -> (0 until view.childCount).flatMap { rows(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * All texts of the fragment's view as a list of strings. Checks on it with "in" compare whole
     * entries.
     */
    private fun screen(f: Fragment): List<String> = AppHost.texts(f.requireView())

    /** Waits until the screen shows the text; fails with what it shows instead. */
    private fun waitForText(f: Fragment, text: String): List<String> = try {
        // Returns the whole text list once one of its entries equals the text. Until then the
        // lambda gives null and the wait goes on.
        waitFor(text) { screen(f).takeIf { text in it } }
    } catch (e: AssertionError) {
        // Rethrows with what the screen shows at failure time and keeps the original error as its
        // cause, so a missing text can be told apart from a wrong screen.
        throw AssertionError("no '$text' on " + f.javaClass.simpleName + ": " + screen(f), e)
    }

    /**
     * Taps the line's row in the schedules list by its name, then waits for the line's detail
     * screen.
     */
    private fun openLine(text: String): LineDetailTabFragment {
        val schedules = openSchedules()
        tapRow(schedules, text)
        return waitForScreen()
    }

    @Test
    fun aLineShowsItsStopsAndTheirNextDepartures() {
        val line = openLine("Hôpital - Stade")
        waitForText(line, "Marché")
        // Tab labels are compared upper-cased, so the check holds whether or not the tab layout
        // shows them in capitals.
        val tabs = AppHost.texts(main.findViewById(R.id.tab_layout)).map { it.uppercase() }
        assertTrue(tabs.toString(), tabs.containsAll(listOf("STOPS", "TRAFFIC INFO")))
        tapRow(line, "Marché")
        val departures = waitForScreen<NextDeparturesFragment>()
        // Waited for without moving the clock (the map's marker bounce).
        AppHost.waitFor("the departures toward Stade") { screen(departures).takeIf { "> Stade" in it } }
        // The menu reports the position of the stop point; the user moves it and sends.
        main.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.crowdsource_item, 0)
        // Robolectric only records the started activity. The test takes its intent here and builds
        // the activity itself a few steps later.
        val opened = shadowOf(main).nextStartedActivity
        main.onBackPressed() // leaves the departures, whose marker bounce would run forever once the clock moves
        // setup runs create, start and resume on the reporting activity before its fragments are
        // read.
        val reporting = Robolectric.buildActivity(CrowdSourcingActivity::class.java, opened).setup()
        val report = reporting.get()
        AppHost.settle()
        // The report's map is reached through the first CrowdSourcingMapFragment of that activity.
        val map = report.supportFragmentManager.fragments.filterIsInstance<CrowdSourcingMapFragment>().first().mapView
        // Before any move, the map shows a marker at the stop point's own position.
        assertTrue(map.markers.any { it.position == LatLng(45.9071, 6.1181) })
        // Moving the camera sets the new place of the stop point. These coordinates are the
        // newLocation the backend must receive.
        map.dragCamera(CameraUpdateFactory.newLatLng(LatLng(45.9073, 6.1182)))
        AppHost.settle()
        // Sending asks for confirmation in a dialog, whose positive button is pressed next.
        report.findViewById<View>(R.id.send_button).performClick()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // The user leaves the app while the report is sent: the answer still brings the survey.
        reporting.pause().stop().saveInstanceState(android.os.Bundle())
        // Polls the backend's recorded reports until one body holds both the stop point's id and
        // the moved coordinates.
        waitFor("the report") { backend.reports().takeIf { "\"id\":\"SP:MARCHE:1\"" in it && "\"newLocation\":{\"lat\":45.9073,\"lon\":6.1182}" in it } }
        // The survey fragment is looked for in the activity that was paused and stopped before the
        // answer came.
        waitFor("the survey") { report.supportFragmentManager.fragments.filterIsInstance<com.`is`.android.views.survey.SurveySTIFFragment>().firstOrNull() }
    }

    /** The plan tab of line 2 shows its plan, line-2.pdf. */
    @Test
    fun thePlanTabShowsTheLinesPlan() {
        val line = openLine("Hôpital - Stade")
        // The plan tab's label is the entry of the stopsbyline_tab array at
        // LineDetailTabFragment.TAB_POS_PLAN, upper-cased in the default locale to match the label
        // as shown.
        val title = main.resources.getStringArray(R.array.stopsbyline_tab)[LineDetailTabFragment.TAB_POS_PLAN].uppercase(java.util.Locale.getDefault())
        var tab: View = waitFor("the plan tab") { AppHost.findText(main.window.decorView, title) }
        // The view holding the label text is not itself clickable. Walking up the parents reaches
        // the tab view that takes the click.
        while (!tab.isClickable) tab = tab.parent as View
        tab.performClick()
        // The plan fragment lives in the line screen's child fragment manager. Waiting on its view
        // means it has been created and laid out.
        val plan = waitFor("the plan screen") { line.childFragmentManager.fragments.filterIsInstance<com.`is`.android.views.schedules.lines.LinePlanFragment>().firstOrNull()?.view }
        val web = plan.findViewById<android.webkit.WebView>(R.id.webPage)
        // The shadow WebView records the last URL loaded. The wait ends when it names line-2.pdf
        // and the web view is shown.
        waitFor("the plan shown") { shadowOf(web).lastLoadedUrl?.takeIf { web.isShown && "line-2.pdf" in it } }
    }

    @Test
    fun theTimetableShowsTheDayOfTheLineAtTheStop() {
        val line = openLine("Hôpital - Stade")
        tapRow(line, "Marché")
        val departures = waitForScreen<NextDeparturesFragment>()
        // The all-schedules button is found only once it is shown, so the click does not go to a
        // hidden button.
        waitFor("the all schedules button") { departures.view?.findViewById<View>(R.id.all_schedules_button)?.takeIf { it.isShown } }.performClick()
        val timetable = waitForScreen<JourneyTimetableTabFragment>()
        // The day's passages of line 2 at Marché, grouped by hour, from the first one at 6h09.
        waitForText(timetable, "First departure 06h09, last departure 21h09")
    }

    /** Tram B, searched by stop areas, lists them; a tap opens the stop's next departures. Their star keeps one of the line's directions there. */
    @Test
    fun aFavouriteDepartureShowsLiveInTheFavTabAndIsDeleted() {
        val line = openLine("Marché - Lac")
        tapRow(line, "Marché")
        val departures = waitForScreen<NextDeparturesFragment>()
        // Waited for without moving the clock (the map's marker bounce).
        AppHost.waitFor("the departures toward Lac") { screen(departures).takeIf { "> Lac" in it } }
        // The star of the toolbar offers the line's directions at the stop; the user picks one.
        AppHost.waitFor("the favourite star") { find<FavoriteNextDeparturesLayout>(main.window.decorView)?.takeIf { it.findViewById<View>(R.id.favorite_next_departure_button).isShown } }.performClick()
        // The star opens a popup window, which the shadow application keeps as its latest popup.
        val popup = AppHost.waitFor("the directions") { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.contentView }
        val list = find<android.widget.ListView>(popup)!!
        // The row for the direction toward Lac is picked by a text entry equal to "Lac".
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { "Lac" in AppHost.texts(it) }
        // The row's index among the list's children is passed as the item position of the click.
        list.performItemClick(row, list.indexOfChild(row), 0)
        // Going back to schedules through the drawer opens a new schedules section whose tabs
        // include the favourites.
        AppHost.tapDrawerItem(main, main.getString(R.string.nav_schedule))
        val schedules = waitForScreen<SchedulesTabFragment>()
        val tabs = find<com.google.android.material.tabs.TabLayout>(main.window.decorView)!!
        // The favourite tab's label is upper-cased in the root locale to match the tab as
        // displayed.
        var tab: View = AppHost.findText(tabs, main.getString(R.string.favorite).uppercase(java.util.Locale.ROOT))!!
        while (!tab.isClickable) tab = tab.parent as View
        tab.performClick()
        // Only a resumed FavoriteNextDeparturesV2Fragment ends the wait, so a favourites fragment
        // that exists but is not yet resumed keeps it going.
        val fav = waitFor("the Fav tab") { schedules.childFragmentManager.fragments.firstOrNull { it is FavoriteNextDeparturesV2Fragment && it.isResumed } }
        // The favourite, with its next departures toward Lac asked of the backend.
        waitFor("the favourite's next departures") { screen(fav).takeIf { it.containsAll(listOf("Marché", "> Lac")) } }
        // Each favourite row carries its own menu button. It is taken from the row holding
        // "Marché".
        rows(fav.requireView()).first { "Marché" in AppHost.texts(it) }.findViewById<View>(R.id.menu).performClick()
        // The item menu is a bottom sheet that the activity's fragment manager finds by its tag.
        // Its view appears once the sheet is shown.
        val menu = waitFor("the item menu") { main.supportFragmentManager.findFragmentByTag("BottomSheetMenuDialogFragment")?.view }
        tapRow(menu, main.getString(R.string.delete))
        // The wait ends when no text entry equals "Marché", meaning the deleted favourite's row is
        // gone.
        waitFor("the favourite gone") { screen(fav).takeIf { "Marché" !in it } }
    }

    companion object {
        /**
         * Starts the app again, the device giving its messaging token (AppHost); the start flow's
         * network refresh registers it as alerting subscriber. The alerting manager is built again,
         * as in a new process, and line 2 is no favourite (an earlier test of the run may have kept
         * either in memory). Returns the main activity of that start, whose launch news (shown at
         * the first start only) is not shown again.
         */
        fun alertingSubscriber(backend: Backend): MainAlto {
            // Clears the static INSTANCE field through reflection, so the next use of
            // AlertingManager builds it again.
            com.`is`.android.domain.alerting.AlertingManager::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
            // Removes line "2" from the legacy favourite lines, so the bell starts unsubscribed.
            com.`is`.android.domain.favorites.line.datasource.LegacyFavoriteLineManager.getInstance().remove("2")
            val started = AppHost.start(backend)
            val prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(started)
            // Polls, with the clock moving, until the start flow has stored a subscriber id in the
            // default preferences.
            AppHost.waitTicking("the alerting subscriber") { prefs.getString("alerting_subscriber_id_pref", null) }
            return started
        }
    }

    /** The bell of a line subscribes it for alerts with the device's alerting subscriber. */
    @Test
    fun theAlertBellOfALineSubscribesItForAlerts() {
        // Closes the launch news of this test's own start. The restart inside alertingSubscriber
        // does not show it again.
        AppHost.closeLaunchNews(main)
        main = alertingSubscriber(backend)
        // The subscriber id stored by the restart is the path segment of the backend's subscriber
        // resource read below.
        val subscriber = android.preference.PreferenceManager.getDefaultSharedPreferences(main).getString("alerting_subscriber_id_pref", null)
        // The launch news is shown at the first start only.
        AppHost.tapDrawerItem(main, main.getString(R.string.nav_schedule))
        tapRow(waitForScreen<SchedulesTabFragment>(), "Hôpital - Stade")
        // The bell is the FavoriteLineDisruptionLayout of the line screen, clicked once it is
        // shown.
        waitFor("the alert bell") { find<FavoriteLineDisruptionLayout>(main.window.decorView)?.takeIf { it.isShown } }.performClick()
        // A lambda rather than a value, so every poll reads the subscriber's resource from the
        // backend again.
        val answer = { java.net.URL(backend.url() + "InstantCore/v3/networks/36/alerting/subscribers/$subscriber").readText() }
        // The subscription has reached the backend once the answer holds a "LINE" entry and the
        // line's name.
        waitFor("the line's subscription") { answer().takeIf { "\"LINE\"" in it && "Hôpital - Stade" in it } }
        val on = main.getString(R.string.disruption_alerte_unsubscribe)
        // The bell counts as on when its content description equals the unsubscribe label, which
        // is what a further tap would do.
        waitFor("the bell on") { find<FavoriteLineDisruptionLayout>(main.window.decorView)?.takeIf { it.contentDescription == on } }
    }

    /**
     * The reified type lets callers write find<ListView>(view) instead of passing a class.
     */
    private inline fun <reified T : View> find(view: View): T? = find(view, T::class.java)

    /**
     * Depth-first search that also tests the root view itself. It returns the first view of the
     * type, or null when the tree holds none.
     */
    private fun <T : View> find(view: View, type: Class<T>): T? = when {
        type.isInstance(view) -> type.cast(view)
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), type) }
        else -> null
    }

    /** Taps a station field of the two-station form, picks the stop in the picker it starts and hands its result back. */
    private fun pickStation(form: SchedulesStationsSelectionFragment, field: Int, stop: String) {
        // Tapping a station field starts the stop picker for a result.
        form.requireView().findViewById<View>(field).performClick()
        // The picker's intent is taken from the activity started for a result, and the same intent
        // is used when handing the result back.
        val intent = shadowOf(main).peekNextStartedActivityForResult().intent
        // Robolectric does not launch the picker, so it is built and set up from that intent.
        val picker = Robolectric.buildActivity(LineStopsPickerActivity::class.java, intent).setup().get()
        // Rows are looked for inside the picker's container view.
        tapRow(picker.findViewById<View>(R.id.container), stop)
        // Picking a stop finishes the picker, so its result code and intent are set by now.
        assert(picker.isFinishing)
        // Delivers the picker's result to the main activity as its activity result, which fills
        // the form's field.
        shadowOf(main).receiveResult(intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    }

    /** Opens line Gare - Stade and picks Gare, then Stade, in its two-station form. */
    private fun pickGareToStade(): SchedulesStationsSelectionFragment {
        val line = openLine("Gare - Stade")
        // The two-station form is a child fragment of the line screen. Only one whose view exists
        // ends the wait.
        val form = waitFor("the two-station form") { line.childFragmentManager.fragments.firstOrNull { it is SchedulesStationsSelectionFragment && it.view != null } as SchedulesStationsSelectionFragment? }
        pickStation(form, R.id.start_station_text, "Gare")
        pickStation(form, R.id.end_station_text, "Stade")
        return form
    }

    @Test
    fun twoStationsShowTheTimesheetBetweenThemAndKeepThePair() {
        val form = pickGareToStade()
        // The search button is usable once both stations are picked, as the next test also checks.
        form.requireView().findViewById<View>(R.id.search_button).performClick()
        val departures = waitForScreen<NextDeparturesFragment>()
        waitFor("the all schedules button") { departures.view?.findViewById<View>(R.id.all_schedules_button)?.takeIf { it.isShown } }.performClick()
        val timetable = waitForScreen<JourneyTimetableTabFragment>()
        // The direct trips from Gare to Stade, each named and with its 11 min ride.
        waitForText(timetable, "11 min")
        waitForText(timetable, "10 Stade(direct)")
        // The first back leaves the timetable, the second leaves the departures, which brings the
        // line screen back.
        main.onBackPressed(); main.onBackPressed()
        val back = waitForScreen<LineDetailTabFragment>()
        // A tap on the pair searches it again.
        waitFor("the pair in the history") { rows(back.requireView()).firstOrNull { AppHost.texts(it).containsAll(listOf("Gare", "Stade")) } }.performClick()
        waitForText(waitForScreen<NextDeparturesFragment>(), "> Stade")
    }

    /** A new start station clears the end station picked for the old one, so no search can go to it unseen. */
    @Test
    fun aNewStartStationClearsTheEndStation() {
        val form = pickGareToStade()
        val search = form.requireView().findViewById<View>(R.id.search_button)
        // Both stations picked, so the search is enabled.
        assertTrue(search.isEnabled)
        // Picking Stade as the new start should empty the end field and disable the search, as the
        // next checks expect.
        pickStation(form, R.id.start_station_text, "Stade")
        assertTrue(form.requireView().findViewById<android.widget.TextView>(R.id.end_station_text).text.isEmpty())
        assertTrue(!search.isEnabled)
    }

    /** A line by directions lists its stops, and a tap on one opens its next departures. */
    @Test
    fun aLineByDirectionsListsItsStopsForATap() {
        val line = openLine("Gare - Université")
        // The other direction, toward Gare.
        waitFor("the direction switch") { line.view?.findViewById<View>(R.id.button_change_direction)?.takeIf { it.isShown } }.performClick()
        tapRow(line, "Lac")
        // Waited for without moving the clock: the map's marker bounce, started once the map
        // reports itself created a second later, reposts itself at once while the clock stands.
        val departures = AppHost.waitFor("the next departures") { main.navController.currentFragment as? NextDeparturesFragment }
        AppHost.waitFor("the departures toward Gare") { screen(departures).takeIf { "> Gare" in it } }
        // Back on the line, the direction picked is still the one shown.
        main.onBackPressed()
        // After going back, the line screen's destination text must be shown and read "Gare".
        waitFor("the direction toward Gare kept") { waitForScreen<LineDetailTabFragment>().view?.findViewById<android.widget.TextView>(R.id.text_destination_stop)?.takeIf { it.isShown && it.text == "Gare" } }
    }

    /** The search of the lines tab keeps the lines whose name holds the text typed; closing it brings them all back. */
    @Test
    fun theLinesSearchKeepsTheLinesMatchingTheTextTyped() {
        val schedules = openSchedules()
        waitForText(schedules, "Hôpital - Stade")
        // The search is the SearchView inside the toolbar, found once it is shown.
        val search = waitFor("the search icon") { find<androidx.appcompat.widget.SearchView>(main.findViewById(R.id.toolbar))?.takeIf { it.isShown } }
        // The search button expands the SearchView, which makes its text field available.
        search.findViewById<View>(androidx.appcompat.R.id.search_button).performClick()
        // The filtering runs on a delayed post, which the clock-moving waitFor lets run.
        search.findViewById<android.widget.EditText>(androidx.appcompat.R.id.search_src_text).setText("Univ")
        waitFor("the lines filtered") { screen(schedules).takeIf { "Gare - Université" in it && "Hôpital - Stade" !in it } }
        // A shorter text, typed on, keeps the lines that the longer one had left out.
        search.findViewById<android.widget.EditText>(androidx.appcompat.R.id.search_src_text).setText("Gare")
        waitFor("both lines of the station") { screen(schedules).takeIf { "Gare - Université" in it && "Gare - Stade" in it } }
        // Erasing the text, with the search still open, brings all the lines back.
        search.findViewById<android.widget.EditText>(androidx.appcompat.R.id.search_src_text).setText("")
        waitFor("all the lines with the text erased") { screen(schedules).takeIf { "Hôpital - Stade" in it } }
        search.findViewById<android.widget.EditText>(androidx.appcompat.R.id.search_src_text).setText("Univ")
        waitFor("the lines filtered again") { screen(schedules).takeIf { "Gare - Université" in it && "Hôpital - Stade" !in it } }
        // The close button clears the word, then closes the search.
        repeat(2) { search.findViewById<View>(androidx.appcompat.R.id.search_close_btn).performClick() }
        waitFor("all the lines again") { screen(schedules).takeIf { "Hôpital - Stade" in it } }
    }

    /** A departure of a stop's board opens the vehicle's current course, stop by stop. */
    @Test
    fun aDepartureOfAStopOpensTheVehiclesCurrentCourse() {
        val schedules = openSchedules()
        // The stops tab is found by its upper-cased label within the tab layout.
        var tab: View = AppHost.findText(find<com.google.android.material.tabs.TabLayout>(main.window.decorView)!!,
            main.getString(R.string.stops).uppercase(java.util.Locale.ROOT))!!
        // Climbs from the label to the clickable tab view.
        while (!tab.isClickable) tab = tab.parent as View
        tab.performClick()
        // A search without match, then broadened by erasing a letter, finds the stop again.
        val search = waitFor("the search icon") { find<androidx.appcompat.widget.SearchView>(main.findViewById(R.id.toolbar))?.takeIf { it.isShown } }
        search.findViewById<View>(androidx.appcompat.R.id.search_button).performClick()
        // A name with one letter too many, so no stop matches it.
        search.findViewById<android.widget.EditText>(androidx.appcompat.R.id.search_src_text).setText("Hôtel de Villes")
        // Neither this stop nor another one ("Stade") may be shown while the search has no match.
        waitFor("no stop found") { screen(schedules).takeIf { "Hôtel de Ville" !in it && "Stade" !in it } }
        search.findViewById<android.widget.EditText>(androidx.appcompat.R.id.search_src_text).setText("Hôtel de Ville")
        tapRow(schedules, "Hôtel de Ville")
        val departures = waitForScreen<NextDeparturesFragment>()
        // On the stop's board, the departure row showing "Gare" opens that vehicle's timetable.
        tapRow(departures, "Gare")
        val timetable = waitForScreen<JourneyTimetableTabFragment>()
        // The current course tab's label is upper-cased in the default locale, as the tab shows
        // it.
        val course = main.getString(R.string.journey_timetable_tab_current_course).uppercase(java.util.Locale.getDefault())
        var courseTab: View = waitFor("the current course tab") { AppHost.findText(main.window.decorView, course) }
        while (!courseTab.isClickable) courseTab = courseTab.parent as View
        courseTab.performClick()
        // The stops still ahead of the tram toward Gare, which end at the station (the town hall
        // is behind it once the tram has left, within the minute of its departure), minutes away:
        // its wait shows in minutes.
        val stops = waitFor("the course") { timetable.childFragmentManager.fragments.firstOrNull { it is JourneyTimetableCurrentCourseFragment && it.view != null } }
        // The station ends the course: the user scrolls down to it (the course can be longer than its list).
        waitFor("the station in minutes") { find<android.widget.ListView>(stops.requireView())?.let { l -> l.setSelection(l.count - 1); (0 until l.childCount).map { AppHost.texts(l.getChildAt(it)) } }?.firstOrNull { "Gare" in it && "min" in it } }
    }
}
