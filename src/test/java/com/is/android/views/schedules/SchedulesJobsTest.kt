package com.`is`.android.views.schedules

import android.os.Looper
import android.view.View
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.`is`.android.AppHost
import com.`is`.android.R
import com.`is`.android.alto.views.MainAlto
import com.`is`.android.views.schedules.nextdepartures.NextDeparturesFragment
import com.`is`.android.views.schedules.stops.LineDetailTabFragment
import com.`is`.android.views.schedules.journeytimetable.JourneyTimetableTabFragment
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/** The schedules jobs D1-D4 (lines, a line and its stops, next departures, timetable), started from the app's start on the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class SchedulesJobsTest {

    private lateinit var backend: Backend
    private lateinit var main: MainAlto

    @Before
    fun start() {
        backend = Backend.start(0)
        main = AppHost.start(backend)
    }

    @After
    fun stop() {
        backend.stop()
        stopKoin()
    }

    /** Opens the schedules section from the drawer, as a user taps it. */
    private fun openSchedules(): SchedulesTabFragment {
        AppHost.closeLaunchNews(main)
        AppHost.tapDrawerItem(main, main.getString(R.string.nav_schedule))
        return AppHost.waitFor("the schedules section") { main.navController.currentFragment as? SchedulesTabFragment }
    }

    /** AppHost.waitFor, with the main looper's clock moved on too, so delayed posts (debounced searches) run. */
    private fun <T> waitFor(what: String, condition: () -> T?): T =
        AppHost.waitFor(what) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); condition() }

    private inline fun <reified T : Fragment> waitForScreen(): T =
        waitFor("screen " + T::class.java.simpleName) { main.navController.currentFragment as? T }

    /** Taps the row of a list of the fragment's view that shows the text. */
    private fun tapRow(fragment: Fragment, text: String) = tapRow(fragment.requireView(), text)

    private fun tapRow(view: View, text: String) {
        val row = waitFor("a row showing $text") { rows(view).firstOrNull { text in AppHost.texts(it) } }
        row.performClick()
    }

    private fun rows(view: View): List<View> = when (view) {
        is RecyclerView -> if (view.isShown) (0 until view.childCount).map { view.getChildAt(it) } else emptyList()
        is ViewGroup -> (0 until view.childCount).flatMap { rows(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun screen(f: Fragment): List<String> = AppHost.texts(f.requireView())

    /** Waits until the screen shows the text; fails with what it shows instead. */
    private fun waitForText(f: Fragment, text: String): List<String> = try {
        waitFor(text) { screen(f).takeIf { text in it } }
    } catch (e: AssertionError) {
        throw AssertionError("no '$text' on " + f.javaClass.simpleName + ": " + screen(f), e)
    }

    private fun openLine(text: String): LineDetailTabFragment {
        val schedules = openSchedules()
        tapRow(schedules, text)
        return waitForScreen()
    }

    @Test
    fun schedulesListsTheLinesOfTheNetwork() {
        val schedules = openSchedules()
        waitForText(schedules, "Hôpital - Stade")
    }

    @Test
    fun aLineShowsItsStopsAndTheirNextDepartures() {
        val line = openLine("Hôpital - Stade")
        waitForText(line, "Marché")
        tapRow(line, "Marché")
        val departures = waitForScreen<NextDeparturesFragment>()
        waitForText(departures, "> Stade")
    }

    @Test
    fun theTimetableShowsTheDayOfTheLineAtTheStop() {
        val line = openLine("Hôpital - Stade")
        tapRow(line, "Marché")
        val departures = waitForScreen<NextDeparturesFragment>()
        waitFor("the all schedules button") { departures.view?.findViewById<View>(R.id.all_schedules_button)?.takeIf { it.isShown } }.performClick()
        val timetable = waitForScreen<JourneyTimetableTabFragment>()
        // The day's passages of line 2 at Marché, grouped by hour, from the first one at 6h09.
        waitForText(timetable, "First departure 06h09, last departure 21h09")
    }
}
