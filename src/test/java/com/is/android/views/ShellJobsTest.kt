/*
 * Each test starts MainAlto through AppHost against the test backend, usually closing the launch
 * news first. It then moves around the app as a user or another screen would: the drawer, the back
 * key, a MainSectionEvent on the default EventBus, the launch news button, and menu entries that
 * open BaseContentWebViewActivity. Results are read from the nav controller's current fragment,
 * the toolbar title, the texts on screen and the next started activity. openLink resolves a
 * browsable link through the package manager and opens MainAlto with it, to check how password
 * links are accepted or refused by token and network id.
 */
package com.`is`.android.views

import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.GeolocationPermissions
import android.webkit.WebView
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import com.`is`.android.AppHost
import com.`is`.android.AppTest
import com.`is`.android.R
import com.`is`.android.alto.views.MainAlto
import com.`is`.android.domain.menu.Section
import com.`is`.android.views.base.BaseContentWebViewActivity
import com.`is`.android.views.disruptions.GeneralNetworkTrafficTabFragment
import com.`is`.android.views.launchnews.LaunchNewsFragment
import com.`is`.android.views.passwordreset.PasswordResetFragment
import com.`is`.android.views.schedules.SchedulesTabFragment
import de.greenrobot.event.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/**
 * Moving between sections (drawer, back, MainSectionEvent), launch news, web pages of the
 * menu and links opening the app, each from the running app (MainAlto).
 */
@RunWith(RobolectricTestRunner::class)
class ShellJobsTest : AppTest() {

    /**
     * The toolbar title is a CharSequence, so toString is used for comparison.
     */
    private fun title(main: MainAlto) = main.findViewById<Toolbar>(R.id.toolbar).title.toString()

    @Test
    fun drawerOpensASectionAndBackLeadsHome() {
        val main = AppHost.start(backend)
        AppHost.closeLaunchNews(main)
        // Taps the drawer entry labelled "Timetables". The checks below expect the schedules
        // fragment and the same title.
        AppHost.tapDrawerItem(main, "Timetables")
        assertTrue(main.navController.currentFragment is SchedulesTabFragment)
        assertEquals("Timetables", title(main))

        // Back from a section returns to home, which is recognised by the first line's name.
        main.onBackPressed()
        AppHost.settle()
        assertTrue(AppHost.texts(main.window.decorView).contains("Gare - Université"))
    }

    @Test
    fun aScreenAsksForASectionThroughTheEventBus() {
        val main = AppHost.start(backend)
        AppHost.closeLaunchNews(main)
        // Any code that posts a MainSectionEvent can switch the section. settle lets the
        // subscriber act before the check.
        EventBus.getDefault().post(MainSectionEvent(Section.LINES_TRAFFIC))
        AppHost.settle()
        assertTrue(main.navController.currentFragment is GeneralNetworkTrafficTabFragment)
        assertEquals("Traffic info", title(main))
    }

    @Test
    fun launchNewsShowsOverHomeAndLeadsToItsPage() {
        val main = AppHost.start(backend)
        // Unlike closeLaunchNews, this leaves the news on screen; the next line expects it to be
        // the current fragment.
        AppHost.launchNewsCloseButton(main)
        val news = main.navController.currentFragment as LaunchNewsFragment
        // The more-info button opens the news page and leaves the launch news, as the last two
        // checks assert.
        news.requireView().findViewById<View>(R.id.more_info_button).performClick()
        AppHost.settle()
        val page = shadowOf(main).nextStartedActivity
        assertEquals(BaseContentWebViewActivity::class.java.name, page.component?.className)
        // The page is passed in INTENT_HTML as the backend URL followed by the news file path.
        assertEquals(backend.url() + "files/news/welcome.html", page.getStringExtra("INTENT_HTML"))
        assertFalse(main.navController.currentFragment is LaunchNewsFragment)
    }

    @Test
    fun menuWebEntryOpensItsPage() {
        val main = AppHost.start(backend)
        AppHost.closeLaunchNews(main)
        // A web entry of the menu starts an activity instead of changing the fragment.
        AppHost.tapDrawerItem(main, "Tickets")
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(BaseContentWebViewActivity::class.java.name, intent.component?.className)
        val page = Robolectric.buildActivity(BaseContentWebViewActivity::class.java, intent).setup().get()
        AppHost.settle()
        // lastLoadedUrl is the address the WebView was last asked to load.
        assertEquals("https://ticketing.example", shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        val toolbar = page.findViewById<Toolbar>(R.id.toolbar)
        assertEquals("Tickets", toolbar.title.toString())

        // The page has nothing to go back to: the toolbar's arrow closes it.
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is android.widget.ImageButton }.performClick()
        // isFinishing is true only if the arrow's tap called finish.
        assertTrue(page.isFinishing)
    }

    @Test
    fun tripPlannerPageGetsTheLocationForItsOwnSiteOnly() {
        val main = AppHost.start(backend)
        AppHost.closeLaunchNews(main)
        AppHost.tapDrawerItem(main, "Trip planner")
        val page = Robolectric.buildActivity(BaseContentWebViewActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        AppHost.settle()
        // The chrome client answers location prompts, and the test calls it directly with two
        // origins.
        val chrome = shadowOf(page.findViewById<WebView>(R.id.webView)).webChromeClient
        val answers = mutableMapOf<String, Boolean>()
        // Records each origin's answer and ignores the retain flag.
        val callback = GeolocationPermissions.Callback { origin, allow, _ -> answers[origin] = allow }
        chrome.onGeolocationPermissionsShowPrompt("https://planner.example", callback)
        chrome.onGeolocationPermissionsShowPrompt("https://tracker.example", callback)
        // Only the planner's own site is allowed; the other origin gets false.
        assertEquals(mapOf("https://planner.example" to true, "https://tracker.example" to false), answers)
    }

    /** Taps a link in a browser or mail app: the system resolves it to the app's activity. */
    private fun openLink(link: String): MainAlto {
        // Started first, so the app is configured before the link arrives.
        AppHost.start(backend)
        val tap = Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE)
        // resolveActivity matches the manifest's intent filters, so this checks that the link is
        // declared for MainAlto.
        val target = RuntimeEnvironment.getApplication().packageManager.resolveActivity(tap, 0)
        assertEquals(MainAlto::class.java.name, target?.activityInfo?.name)
        val main = Robolectric.buildActivity(MainAlto::class.java, tap).setup().get()
        // Lets the link's handling finish before the caller inspects the screen.
        AppHost.settle()
        return main
    }

    @Test
    fun passwordLinkOpensTheResetScreen() {
        // Email, token t and networkId 36 come as query parameters. The other-network test below
        // changes only networkId, to 12, and nothing opens.
        val main = openLink("https://instant.example/InstantUser/password.html?e=camille.martin%40example.org&t=T0K3N&networkId=36")
        assertTrue(main.navController.currentFragment is PasswordResetFragment)
        assertTrue(AppHost.texts(main.window.decorView).contains(main.getString(R.string.forgot_password_title)))
        // The server no longer takes the link's token.
        main.findViewById<EditText>(R.id.et_update_password_field).setText("newpass2026")
        // Submitting sends the new password with the token. The backend's refusal comes back as an
        // alert with the expired-token message.
        main.findViewById<View>(R.id.tv_update_password_validate).performClick()
        val alert = AppHost.waitFor("the answer") { ShadowAlertDialog.getLatestAlertDialog() }
        assertEquals(main.getString(R.string.password_token_expired_error), shadowOf(alert).message.toString())
    }

    @Test
    fun passwordLinkWithoutTokenSaysItExpiredAndLeaves() {
        val main = openLink("https://instant.example/InstantUser/password.html?e=camille.martin%40example.org&networkId=36")
        // Without t, the app shows the expired message as a toast and does not open the reset
        // screen.
        assertEquals(main.getString(R.string.password_token_expired_error), ShadowToast.getTextOfLatestToast())
        assertFalse(main.navController.currentFragment is PasswordResetFragment)
    }

    @Test
    fun linkOfAnotherNetworkIsIgnored() {
        // Same link as the first password test except networkId 12, which is enough to keep the
        // reset screen closed.
        val main = openLink("https://instant.example/InstantUser/password.html?e=camille.martin%40example.org&t=T0K3N&networkId=12")
        assertFalse(main.navController.currentFragment is PasswordResetFragment)
    }
}
