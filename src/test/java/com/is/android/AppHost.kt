package com.`is`.android

import android.app.Activity
import android.app.IntentService
import android.app.Service
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.Backend
import com.`is`.android.alto.views.MainAlto
import com.`is`.android.views._start.StartFlowActivity
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver
import java.io.File
import java.io.FileOutputStream

/**
 * What Android does around the app, done under Robolectric for the tests and the start command:
 * the content providers of the manifest are created, the app is pointed at the backend stand-in by
 * its own server-address setting, and it is started from its launcher as a user starts it. A crash
 * of the app (an exception that reaches a thread's handler) fails the waiting test instead of
 * ending the process.
 */
object AppHost {

    /**
     * Written by the default handler on any thread and read on the test thread by waitFor, hence
     * volatile.
     */
    @Volatile
    private var crash: Throwable? = null

    /** Creates the providers that the manifest declares, as Android does when the app starts. */
    fun installProviders() {
        val app = RuntimeEnvironment.getApplication()
        val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS)
        // An app whose manifest declares no providers gives null here, hence the safe call.
        info.providers?.forEach {
            // Built by its no-argument constructor, as Android does; a provider without one fails
            // here.
            val provider = Class.forName(it.name).getDeclaredConstructor().newInstance() as ContentProvider
            // attachInfo runs the provider's onCreate, so it comes before registration and a
            // resolver never reaches an uncreated provider.
            provider.attachInfo(app, it)
            ShadowContentResolver.registerProviderInternal(it.authority, provider)
        }
        // Replaces the handler for the whole JVM; only the latest crash is kept, and waitFor
        // clears it once it has thrown it.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crash = e }
        // A new process has no Picasso yet; the one kept from an earlier test has lost its
        // threads (Robolectric quits them between tests) and would never load an image again.
        com.squareup.picasso.Picasso::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
        // Likewise FileProvider keeps the file roots of an earlier test's app, whose folders are gone.
        (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // And LocalBroadcastManager the receivers of an earlier test's screens and the broadcasts it had not delivered yet.
        androidx.localbroadcastmanager.content.LocalBroadcastManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
        installPlayServices()
    }

    /**
     * Gives the device the Play services app and the Play Store as a phone has them: installed,
     * enabled, of the library's version and signed with Google's certificate, which
     * GoogleApiAvailability checks against the copy the library holds.
     */
    private fun installPlayServices() {
        // Reads the certificates the library holds by their field names as they stand; if those
        // names change, this line fails.
        val certs = Class.forName("com.google.android.gms.common.zzi").getDeclaredField("zzaj").apply { isAccessible = true }.get(null) as Array<*>
        // Only the first certificate is used, and both packages below are signed with it.
        val wrapped = Class.forName("com.google.android.gms.common.zzd").getMethod("zzb").apply { isAccessible = true }.invoke(certs[0])
        val cert = com.google.android.gms.dynamic.ObjectWrapper.unwrap(wrapped as com.google.android.gms.dynamic.IObjectWrapper) as ByteArray
        for (name in listOf("com.google.android.gms", "com.android.vending")) {
            shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(android.content.pm.PackageInfo().apply {
                packageName = name
                // The library's own version code, so the availability check never finds Play
                // services older than it needs.
                versionCode = com.google.android.gms.common.GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE
                signatures = arrayOf(android.content.pm.Signature(cert))
                // Enabled, since a disabled Play services app is reported as unavailable.
                applicationInfo = android.content.pm.ApplicationInfo().apply { packageName = name; enabled = true }
            })
        }
    }

    /**
     * Gives Firebase the device's messaging token, as Play services gives it on a phone: written
     * into Firebase's own store (held statically, from the first app of the run), which the start
     * flow's network refresh registers as alerting subscriber.
     */
    private fun giveMessagingToken() {
        val app = RuntimeEnvironment.getApplication()
        val iid = com.google.firebase.iid.FirebaseInstanceId::class.java
        // Called first so the static store read below has been created.
        com.google.firebase.iid.FirebaseInstanceId.getInstance()
        // The preferences field is found by its type, not by its name.
        val prefsOf = { o: Any -> o.javaClass.declaredFields.first { it.type == android.content.SharedPreferences::class.java }.apply { isAccessible = true }.get(o) as android.content.SharedPreferences }
        val store = iid.declaredFields.first { java.lang.reflect.Modifier.isStatic(it.modifiers) && it.type.declaredFields.any { f -> f.type == android.content.SharedPreferences::class.java } }
        val version = app.packageManager.getPackageInfo(app.packageName, 0).versionCode
        // commit writes synchronously, so the token is stored before StartFlowActivity is built.
        prefsOf(store.apply { isAccessible = true }.get(null)).edit().putString("|T|100000000036|*",
            """{"token":"device-1","appVersion":"$version","timestamp":${System.currentTimeMillis()}}""").commit()
    }

    /** Points the app at the backend stand-in through its server-address setting. */
    fun pointAt(backend: Backend) {
        Parameters.setAddress(RuntimeEnvironment.getApplication(), backend.url(), true)
    }

    /**
     * Starts the app from its launcher: the start flow (StartFlowActivity) loads the network,
     * starts the network refresh (FetchNetworkService) and asks for the home activity, which is
     * then started with that intent once the refresh has loaded the lines (so that the home shows
     * the same line at every start). Returns the main activity on its home section.
     */
    fun start(backend: Backend): MainAlto {
        // Order matters: providers and resets before anything else, the token before the start
        // flow, which registers it.
        installProviders()
        pointAt(backend)
        val app = RuntimeEnvironment.getApplication()
        giveMessagingToken()
        val flow = Robolectric.buildActivity(StartFlowActivity::class.java).setup().get()
        // Robolectric only records the activity the start flow asks for; it is started by hand
        // below.
        val home = waitFor("the home activity to be started") { shadowOf(flow).nextStartedActivity }
        // The home is asked for by the action packageName + ".MAIN", not by class.
        assertEquals(app.packageName + ".MAIN", home.action)
        // The flow's services, FetchNetworkService among them, run only here; without this the
        // lines never load.
        runStartedServices()
        waitFor("the lines that the network refresh loads") { Contents.get().lineManager.takeIf { it.hasLines() } }
        // A copy of the flow's intent, so MainAlto gets the same action and extras.
        val main = Robolectric.buildActivity(MainAlto::class.java, Intent(home)).setup().get()
        waitFor("the network") { Contents.get().network }
        return main
    }

    /**
     * Runs the services that the app has started, as Android does, and waits until those that
     * stop themselves when their work is done (IntentService) have stopped.
     */
    fun runStartedServices() {
        val app = RuntimeEnvironment.getApplication()
        // A service of another app (Play services, asked by Firebase) is that app's to run.
        val started = generateSequence { shadowOf(app).nextStartedService }.filter { it.component?.packageName == app.packageName }.map {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(it.component!!.className) as Class<Service>
            // No flags, start id 1; an IntentService does its work on its own thread, hence the
            // wait below.
            Robolectric.buildService(type, it).create().startCommand(0, 1).get()
        }.toList()
        waitFor("the started services to end their work") {
            // Any service that is not an IntentService counts as done at once; takeIf turns false
            // into null so waitFor keeps looping.
            started.all { it !is IntentService || shadowOf(it).isStoppedBySelf }.takeIf { it }
        }
    }

    /** Runs the main looper until the condition gives a value, letting background calls answer. */
    fun <T> waitFor(what: String, seconds: Int = 20, condition: () -> T?): T {
        // The default 20 seconds give a deadline 20000 ms ahead.
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) {
            // Idling comes before the crash check so a crash in posted work is reported in the
            // same round.
            shadowOf(Looper.getMainLooper()).idle()
            // Cleared before throwing so the next wait does not report the same crash again.
            crash?.let { crash = null; throw AssertionError("the app crashed while waiting for $what", it) }
            condition()?.let { return it }
            // Real pauses let background threads answer between idles.
            Thread.sleep(50)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /** As waitFor, with the main looper's clock moved on in steps, so delayed work runs too. */
    fun <T> waitTicking(what: String, condition: () -> T?): T = waitFor(what) {
        // Each round moves the clock 100 ms and lasts at least 50 ms of real time, so a 20 s wait
        // moves it at most about 40 s.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        condition()
    }

    /** Runs the main looper with its clock moved on 2 s, so posted and delayed work runs. */
    fun settle() = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))

    /**
     * Waits for the launch news that a first start shows over home (its image is fetched on a
     * background looper that only moves with the clock, so the clock is moved in small steps) and
     * returns its close button.
     */
    fun launchNewsCloseButton(main: MainAlto): View = waitTicking("the launch news") {
        (main.navController.currentFragment as? com.`is`.android.views.launchnews.LaunchNewsFragment)
            ?.view?.findViewById<View>(R.id.close_button)?.takeIf { it.hasOnClickListeners() }
    }

    /** Closes the launch news shown over home at start, as a user does. */
    fun closeLaunchNews(main: MainAlto) {
        launchNewsCloseButton(main).performClick()
        settle()
    }

    /**
     * Opens the drawer with the toolbar's menu icon and taps the entry of that title, scrolling
     * the drawer to it.
     */
    fun tapDrawerItem(main: MainAlto, title: String) {
        val toolbar = main.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        val drawer = main.findViewById<androidx.drawerlayout.widget.DrawerLayout>(R.id.drawer_layout)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is android.widget.ImageButton }.performClick()
        settle()
        // The drawer's slide animation does not run here: it is then opened and closed without it.
        if (!drawer.isDrawerOpen(android.view.Gravity.START)) drawer.openDrawer(android.view.Gravity.START, false)
        val nav = main.findViewById<ViewGroup>(R.id.nav_view)
        var item = findText(nav, title)
        // At most 20 scrolls of 100 px, 2000 px in all; once the item is found the remaining
        // rounds do nothing.
        repeat(20) {
            if (item == null) {
                (nav.getChildAt(0) as androidx.recyclerview.widget.RecyclerView).scrollBy(0, 100)
                settle()
                item = findText(nav, title)
            }
        }
        var clickable: View = item ?: throw AssertionError("no drawer entry $title")
        // Climbs from the text to its first clickable ancestor, the drawer row.
        while (!clickable.isClickable) clickable = clickable.parent as View
        clickable.performClick()
        settle()
        // The tap may already have closed the drawer; it is closed here only if still open.
        if (drawer.isDrawerOpen(android.view.Gravity.START)) drawer.closeDrawer(android.view.Gravity.START, false)
        settle()
    }

    /** The visible view showing exactly that text, in the view or its children. */
    fun findText(view: View, text: String): View? = when {
        // A hidden view hides its whole subtree, even children marked visible.
        view.visibility != View.VISIBLE -> null
        // Whole-text match only; a title inside a longer text is not found.
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
        else -> null
    }

    /** The texts that a user sees in the view and its children. */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        // Blank texts are dropped, so a list can be compared with listOf(...) without empty labels
        // in it.
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun screenshot(activity: Activity, file: File) {
        val root = activity.window.decorView
        // A view not laid out yet has size 0, which createBitmap rejects; 1 × 1 is the least.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        // PNG is lossless, so the quality 100 is ignored.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
