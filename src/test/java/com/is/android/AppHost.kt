package com.`is`.android

import android.app.Activity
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
import com.`is`.android.views.splash.SplashActivity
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

    @Volatile
    private var crash: Throwable? = null

    /** Creates the providers that the manifest declares, as Android does when the app starts. */
    fun installProviders() {
        val app = RuntimeEnvironment.getApplication()
        val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS)
        info.providers?.forEach {
            val provider = Class.forName(it.name).getDeclaredConstructor().newInstance() as ContentProvider
            provider.attachInfo(app, it)
            ShadowContentResolver.registerProviderInternal(it.authority, provider)
        }
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crash = e }
    }

    /** Points the app at the backend stand-in through its server-address setting. */
    fun pointAt(backend: Backend) {
        Parameters.setAddress(RuntimeEnvironment.getApplication(), backend.url(), true)
    }

    /**
     * Starts the app from its launcher: SplashActivity loads the network and asks for the home
     * activity, which is then started with that intent. Returns the main activity on its home
     * section.
     */
    fun start(backend: Backend): MainAlto {
        installProviders()
        pointAt(backend)
        val app = RuntimeEnvironment.getApplication()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val home = waitFor("the home activity to be started") { shadowOf(splash).nextStartedActivity }
        assertEquals(app.packageName + ".MAIN", home.action)
        val main = Robolectric.buildActivity(MainAlto::class.java, Intent(home)).setup().get()
        waitFor("the network") { Contents.get().network }
        return main
    }

    /** Runs the main looper until the condition gives a value, letting background calls answer. */
    fun <T> waitFor(what: String, seconds: Int = 20, condition: () -> T?): T {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            crash?.let { crash = null; throw AssertionError("the app crashed while waiting for $what", it) }
            condition()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /** The texts that a user sees in the view and its children. */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun screenshot(activity: Activity, file: File) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
