/*
 * Opens the network plans screen from the drawer and waits until both plans are listed. It then
 * taps one plan twice: the first tap downloads it and the second starts a viewer. Storage read and
 * write permissions are granted before the first tap. The test checks the viewer intent's action
 * and its PNG type.
 */
package com.`is`.android.views.plans

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.ListView
import com.`is`.android.AppHost
import com.`is`.android.R
import com.`is`.android.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Network plans, from the drawer of the running app: the plans that the network carries are listed,
 * downloaded and opened.
 */
@RunWith(RobolectricTestRunner::class)
class PlansJobsTest : AppTest() {

    @Test
    fun networkMapsListsDownloadsAndOpensTheNetworkPlans() {
        val main = AppHost.start(backend)
        AppHost.closeLaunchNews(main)
        AppHost.tapDrawerItem(main, "Network maps")
        assertTrue(main.navController.currentFragment is NetworkAllPlansFragment)
        AppHost.waitFor("the plans") {
            AppHost.texts(main.window.decorView).takeIf { it.containsAll(listOf("Network map", "Night network")) }
        }

        // A plan is downloaded on a first tap, and opened in a viewer on the next.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The text's parent is the list row and the row's parent is the ListView, so both are
        // reached by going up from the plan's name.
        val row = AppHost.findText(main.window.decorView, "Night network")!!.parent as View
        val list = row.parent as ListView
        // Taps go through performItemClick with the row's own position, because the list's item
        // listener handles the choice, not a click on the row.
        list.performItemClick(row, list.getPositionForView(row), 0)
        // The second tap is made only once the row's progress bar is GONE, which the test takes as
        // the end of the download.
        AppHost.waitFor("the download") { row.findViewById<View>(R.id.progressBar).takeIf { it.visibility == View.GONE } }
        list.performItemClick(row, list.getPositionForView(row), 0)
        val viewer = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, viewer.action)
        assertEquals("image/png", viewer.type)
    }
}
