/*
 * Opens the sub-networks selection screen as a fragment of the main activity's navigation and
 * waits for its list to hold two entries. It then ticks one entry and validates the choice. The
 * test checks that the chosen sub-network is stored in Contents for server calls and that the
 * screen has been left. The valid button must be disabled before any choice and enabled after one,
 * so the steps must run in order: load, lay out, choose, validate.
 */
package com.`is`.android.views.network

import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.`is`.android.AppHost
import com.`is`.android.AppTest
import com.`is`.android.Contents
import com.`is`.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Choosing sub-networks. Alto's drawer has no sub-networks entry and its start flow asks for
 * none (has_subNetworks is false), so the screen is opened in the running app the way the
 * SUBNETWORKS section opens it: as a fragment of the main activity's navigation.
 */
@RunWith(RobolectricTestRunner::class)
class SubNetworksJobsTest : AppTest() {

    @Test
    fun chosenSubNetworksAreKeptForTheServerCalls() {
        val main = AppHost.start(backend)
        AppHost.closeLaunchNews(main)
        val screen = SubNetworksSelectionFragment()
        main.navController.navigate(screen)
        AppHost.settle()
        val grid = screen.view!!.findViewById<RecyclerView>(R.id.recycler_view)
        AppHost.waitFor("the sub-networks") { grid.adapter?.takeIf { it.itemCount == 2 } }
        // The grid is measured and laid out at a fixed 320 by 470 so that it builds row views; the
        // text search below looks through those views, not through the adapter.
        grid.measure(0, 0); grid.layout(0, 0, 320, 470)
        val valid = screen.view!!.findViewById<Button>(R.id.button_valid)
        assertFalse(valid.isEnabled)

        var row: View = AppHost.findText(grid, "Urbain")!!
        // The text found sits inside a row, so the loop climbs parents until it reaches the
        // clickable view that handles the choice.
        while (!row.isClickable) row = row.parent as View
        row.performClick()
        assertTrue(valid.isEnabled)
        valid.performClick()
        AppHost.settle()
        // The stored value is the chosen entry in server form, so ticking the "Urbain" row must
        // give exactly "SN:URBAIN".
        assertEquals("SN:URBAIN", Contents.get().subNetworkListForWS)
        assertFalse(main.navController.currentFragment is SubNetworksSelectionFragment)
    }
}
