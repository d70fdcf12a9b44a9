package com.`is`.android.views.plans

import backend.Backend
import com.`is`.android.AppHost
import com.`is`.android.views.aroundmev3.AroundMeJobsTest
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/**
 * E3 network plans, from the drawer of the running app: the plans that the network carries are listed.
 */
@RunWith(RobolectricTestRunner::class)
class PlansJobsTest {

    companion object {
        private lateinit var backend: Backend

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend = Backend.start(0)
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = backend.stop()
    }

    /** ISApp starts Koin for each test's application; the next test's application starts it again. */
    @After
    fun stopApp() {
        stopKoin()
    }

    @Test
    fun networkMapsListsTheNetworkPlans() {
        val main = AppHost.start(backend)
        AppHost.closeLaunchNews(main)
        AppHost.tapDrawerItem(main, "Network maps")
        assertTrue(main.navController.currentFragment is NetworkAllPlansFragment)
        val screen = AppHost.waitFor("the plans") {
            AppHost.texts(main.window.decorView).takeIf { it.containsAll(listOf("Network map", "Night network")) }
        }
        assertTrue(screen.toString(), screen.isNotEmpty())
    }
}
