/*
 * Drives the settings screen of the running app under Robolectric against the test backend. Each
 * test opens Settings from the drawer, reaches the preference list nested inside it, and taps
 * preferences by their exact titles. The demo-mode helper taps the hidden menu item and fills in
 * the login dialog, which unlocks the developer options. The network tests go on from there to the
 * network list activity, tap a row and run the started services so the switch takes place. Shared
 * preferences last across tests, so the @After method restores the network and clears the demo
 * flag.
 */
package com.`is`.android.views.settings

import android.app.AlertDialog
import android.preference.Preference
import android.widget.EditText
import android.widget.ListView
import backend.Backend
import com.`is`.android.AppHost
import com.`is`.android.AppTest
import com.`is`.android.Contents
import com.`is`.android.Parameters
import com.`is`.android.R
import com.`is`.android.alto.views.MainAlto
import com.`is`.android.domain.trip.tripparameteroption.TripParameterOptionWheelchairBoarding
import com.`is`.android.views.trip.TripJobsTest
import com.`is`.android.views.trip.search.IconModeLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Settings and the change of network, from the drawer's Settings entry of the running app.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsJobsTest : AppTest() {

    /** Parameters keeps its preferences for the whole run: a network chosen or the demo mode entered here is not left to the next tests. */
    @After
    fun putBackTheNetwork() {
        // commit() writes synchronously, so the reset is stored before the next test's app reads
        // it. 36 is the network the failure tests expect to come back to.
        Parameters.getSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("KEY_NETWORK", 36).putBoolean("is_in_demo_mode", false).commit()
    }

    /**
     * The preferences are a child fragment of SettingsFragment in hidden_frame, so either cast
     * throws ClassCastException if the drawer tap leads somewhere else.
     */
    private fun openSettings(main: MainAlto): PreferencesFragment {
        AppHost.closeLaunchNews(main)
        AppHost.tapDrawerItem(main, "Settings")
        val settings = main.navController.currentFragment as SettingsFragment
        return settings.childFragmentManager.findFragmentById(R.id.hidden_frame) as PreferencesFragment
    }

    private fun titles(prefs: PreferencesFragment): List<String> {
        val adapter = prefs.view!!.findViewById<ListView>(android.R.id.list).adapter
        // Every adapter row is read, and mapNotNull drops rows that are not a Preference or that
        // have no title.
        return (0 until adapter.count).mapNotNull { (adapter.getItem(it) as? Preference)?.title?.toString() }
    }

    private fun tapPreference(prefs: PreferencesFragment, title: String) {
        val list = prefs.view!!.findViewById<ListView>(android.R.id.list)
        // first throws NoSuchElementException when no row has that exact title, so a renamed
        // preference fails here.
        val position = (0 until list.adapter.count).first { (list.adapter.getItem(it) as? Preference)?.title == title }
        // A fresh row view from getView is enough because the click is dispatched by position to
        // the list's item listener.
        list.performItemClick(list.adapter.getView(position, null, list), position, list.adapter.getItemId(position))
        AppHost.settle()
    }

    /** Taps the hidden menu item of the settings in a row and answers the demo dialog if it shows. */
    private fun enterDemoMode(main: MainAlto, taps: Int, login: String, password: String): AlertDialog? {
        // The tap count adds up across calls within a test: 14 taps and then 1 more open the
        // dialog, as developerOptionsNeedFifteenTapsAndTheDemoAccount shows.
        repeat(taps) { shadowOf(main).clickMenuItem(R.id.hidden_item) }
        // Gives null when the latest alert is not showing or has no name field, which is how a
        // caller tells that too few taps were made.
        val dialog = ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing && it.findViewById<EditText>(R.id.name) != null } ?: return null
        dialog.findViewById<EditText>(R.id.name).setText(login)
        dialog.findViewById<EditText>(R.id.password).setText(password)
        // After a wrong code the dialog is still showing, so callers can check isShowing on the
        // dialog returned.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppHost.settle()
        return dialog
    }

    @Test
    fun aTripPreferenceSwitchedInSettingsIsUsedForTrips() {
        val main = AppHost.start(backend)
        val prefs = openSettings(main)
        // A new instance is made for each read, so the second assert sees what the tap stored
        // rather than state held by one object.
        assertFalse(TripParameterOptionWheelchairBoarding().value)
        tapPreference(prefs, "Wheelchair accessible trips")
        assertTrue(TripParameterOptionWheelchairBoarding().value)
        // A mode unticked in the transport modes dialog, then cancelled, is not kept.
        fun modes() = TripJobsTest.all((ShadowDialog.getLatestDialog() as AlertDialog).window!!.decorView, IconModeLayout::class.java)
        tapPreference(prefs, "Transport modes")
        // Unticks only the first mode before the negative button closes the dialog without saving.
        modes().first().performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        AppHost.settle()
        // modes() looks up the latest dialog on every call, so this check reads the reopened
        // dialog, where every mode must be ticked again.
        tapPreference(prefs, "Transport modes")
        assertTrue(modes().all { it.isChecked })
    }

    @Test
    fun developerOptionsNeedFifteenTapsAndTheDemoAccount() {
        val main = AppHost.start(backend)
        val prefs = openSettings(main)
        // Fourteen taps bring up no login dialog, so the helper gives null.
        assertNull(enterDemoMode(main, 14, "demo", "instant"))
        // The fifteenth tap opens the dialog; the wrong password leaves it up and shows the toast.
        assertTrue(enterDemoMode(main, 1, "demo", "wrong")!!.isShowing)
        assertEquals("Wrong code", ShadowToast.getTextOfLatestToast())
        // A failed login keeps the developer options out of the list.
        assertFalse(titles(prefs).contains("Developer options"))
    }

    /** Opens the choice of network from the developer options, with the server's networks listed. */
    private fun openNetworkList(main: MainAlto): SettingsChangeNetworkListActivity {
        val prefs = openSettings(main)
        enterDemoMode(main, 15, "demo", "instant")
        // The 15 taps and the demo login are what reveal the developer options holding the network
        // choice.
        assertTrue(titles(prefs).contains("Developer options"))

        tapPreference(prefs, "Choose a network")
        // Robolectric only records the started intent, so the network list activity is built and
        // set up by hand from it.
        val intent = shadowOf(main).nextStartedActivity
        val list = Robolectric.buildActivity(SettingsChangeNetworkListActivity::class.java, intent).setup().get()
        val view = list.listView
        // Waits until the adapter exists and lists the two networks the server offers.
        AppHost.waitFor("the networks") { view.adapter?.takeIf { it.count == 2 } }
        // Measures and lays out the list at 1080 by 1920 pixels, so the list has a size before
        // rows are built and clicked.
        view.measure(0, 0); view.layout(0, 0, 1080, 1920)
        return list
    }

    /**
     * Clicks the row at position, using the position as its id, and gives back the texts of the
     * row view built for the click, which is where the network's name is read.
     */
    private fun tapNetwork(list: SettingsChangeNetworkListActivity, position: Int): List<String> {
        val view = list.listView
        val row = view.adapter.getView(position, null, view)
        view.performItemClick(row, position, position.toLong())
        return AppHost.texts(row)
    }

    @Test
    fun changeNetworkListsTheNetworksOfTheServer() {
        val main = AppHost.start(backend)
        val list = openNetworkList(main)
        // Row 0 is the network already in use, so clicking it only brings up a toast.
        assertEquals(listOf("Valmont"), tapNetwork(list, 0))
        assertEquals("This network is already selected", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun anotherNetworkChosenIsLoadedAndKept() {
        val main = AppHost.start(backend)
        val list = openNetworkList(main)
        assertEquals(listOf("Ormont"), tapNetwork(list, 1))
        // The switch runs in a started service, which must be run before the list can finish.
        AppHost.runStartedServices()
        AppHost.waitFor("the network list to close") { list.isFinishing.takeIf { it } }
        assertEquals(main.getString(R.string.success_change_network), ShadowToast.getTextOfLatestToast())
        // After a successful switch, the stored id is 39 and the loaded contents carry the new
        // network's name.
        assertEquals(39, Parameters.getNetwork(main))
        assertEquals("Ormont", Contents.get().network.name)
    }

    @Test
    fun aNetworkThatFailsToLoadGivesWayToThePreviousOne() {
        val main = AppHost.start(backend)
        val list = openNetworkList(main)
        // The app is pointed at a backend that is stopped as soon as it starts, so loading the
        // chosen network fails.
        AppHost.pointAt(Backend.start(0).also { it.stop() })
        tapNetwork(list, 1)
        AppHost.runStartedServices()
        // The failure puts network 36 back, and the list stays open because the switch did not
        // succeed.
        AppHost.waitFor("the previous network back") { Parameters.getNetwork(main).takeIf { it == 36 } }
        assertFalse(list.isFinishing)
        // The network that failed is the one kept to step back to, not the one restored.
        assertEquals(39, Parameters.getSharedPreferences(main).getInt("KEY_NETWORK_OLD", -1))
    }

    /** A network chosen again after it failed to load, and failing again: the previous one is kept once more. */
    @Test
    fun aNetworkChosenAgainAfterItFailedToLoadAndFailingAgainGivesWayToThePreviousOne() {
        val main = AppHost.start(backend)
        val list = openNetworkList(main)
        // One stopped backend serves both rounds, and pointAt is called again before each tap.
        val down = Backend.start(0).also { it.stop() }
        repeat(2) {
            AppHost.pointAt(down)
            tapNetwork(list, 1)
            AppHost.runStartedServices()
            AppHost.waitFor("the previous network back") { Parameters.getNetwork(main).takeIf { it == 36 } }
            // settle lets late work finish before the assert, so anything that overwrote the
            // restored network after the wait would show up here.
            AppHost.settle()
            assertEquals(36, Parameters.getNetwork(main))
        }
    }
}
