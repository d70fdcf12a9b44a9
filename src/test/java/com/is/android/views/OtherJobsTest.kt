package com.`is`.android.views

import android.content.Intent
import android.widget.ListView
import android.widget.TextView
import backend.Backend
import com.`is`.android.AppHost
import com.`is`.android.R
import com.`is`.android.domain.qrcode.QRCodeManager
import com.`is`.android.views.base.BaseContentWebViewActivity
import com.`is`.android.views.feeds.NewsDetailsActivity
import com.`is`.android.views.feeds.NewsFeedListActivity
import com.`is`.android.views.launchnews.LaunchNewsFragment
import com.`is`.android.views.schedules.nextdepartures.NextDeparturesFragment
import com.`is`.android.views.survey.AppSurvey
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * J8 news feed, J9 app survey, J10 scanned QR code, each started from the running app (MainAlto).
 * Alto's menu has no news or survey entry and nothing calls AppSurvey or QRCodeManager, so the
 * screens are opened the way their openers (Sections NEWS, the main activity, a scanner) do.
 */
@RunWith(RobolectricTestRunner::class)
class OtherJobsTest {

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

    @After
    fun stopApp() = stopKoin()

    @Test
    fun newsFeedListsTheItemsAndOpensOne() {
        val main = AppHost.start(backend)
        val feed = Robolectric.buildActivity(NewsFeedListActivity::class.java, Intent(main, NewsFeedListActivity::class.java)).setup().get()
        val list = feed.findViewById<ListView>(android.R.id.list)
        AppHost.waitFor("the news") { list.adapter?.count?.takeIf { it == 3 } }
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        val row = list.adapter.getView(0, null, list)
        assertEquals("Tram A every 8 minutes", row.findViewById<TextView>(R.id.news_feed_item_title).text.toString())

        list.performItemClick(row, 0, 0)
        val details = shadowOf(feed).nextStartedActivity
        assertEquals(NewsDetailsActivity::class.java.name, details.component?.className)
        val screen = Robolectric.buildActivity(NewsDetailsActivity::class.java, details).setup().get()
        assertTrue(AppHost.texts(screen.window.decorView).contains("Tram A every 8 minutes"))
    }

    @Test
    fun surveyIsOfferedOnceFromTheTenthLaunch() {
        val main = AppHost.start(backend)
        repeat(9) { AppSurvey.onAppLaunched(main) }
        assertFalse(AppSurvey.showSurveyIfNeeded(main))
        AppSurvey.onAppLaunched(main)
        assertTrue(AppSurvey.showSurveyIfNeeded(main))
        assertEquals(BaseContentWebViewActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)

        AppSurvey.onAppLaunched(main)
        assertFalse(AppSurvey.showSurveyIfNeeded(main))
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun scannedStopCodeOpensItsNextDeparturesAndAnUnknownOneWarns() {
        val main = AppHost.start(backend)
        QRCodeManager(main).getQRCodeAction("SA:LAC")
        AppHost.waitFor("the next departures of the scanned stop") {
            (main.navController.currentFragment as? LaunchNewsFragment)?.close() // shown over any screen once its image is fetched
            (main.navController.currentFragment as? NextDeparturesFragment)?.takeIf { AppHost.texts(main.window.decorView).contains("Lac") }
        }

        QRCodeManager(main).getQRCodeAction("nothing")
        AppHost.waitFor("the error toast") { ShadowToast.getTextOfLatestToast()?.takeIf { it == main.getString(R.string.qr_code_error) } }
    }
}
