package com.`is`.android.views.plans

import com.`is`.android.AppHost
import com.`is`.android.AppTest
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * E3 network plans, from the drawer of the running app: the plans that the network carries are listed.
 */
@RunWith(RobolectricTestRunner::class)
class PlansJobsTest : AppTest() {

    @Test
    fun networkMapsListsTheNetworkPlans() {
        val main = AppHost.start(backend)
        AppHost.closeLaunchNews(main)
        AppHost.tapDrawerItem(main, "Network maps")
        assertTrue(main.navController.currentFragment is NetworkAllPlansFragment)
        AppHost.waitFor("the plans") {
            AppHost.texts(main.window.decorView).takeIf { it.containsAll(listOf("Network map", "Night network")) }
        }
    }
}
