/*
 * Checks a cold start from end to end. The Robolectric application must be ISApp, and
 * AppHost.start brings the app up against the test backend and returns the main activity. The
 * loaded network name is checked before the main looper is drained. The screen's texts are then
 * collected and printed, a screenshot is written, the first line's name must appear, and no dialog
 * may have been shown.
 */
package com.`is`.android

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The start command of the README: the app starts as Android starts it (ISApp, then the
 * launcher StartFlowActivity), loads its network from the backend stand-in that its server-address
 * setting points at, and opens MainAlto on its home section. Prints the texts on the screen and
 * saves a screenshot to target/start-screen.png. No dialog stands over home: the device has the Play
 * services that the app's Google API client checks for.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest : AppTest() {

    @Test
    fun startLoadsTheNetworkAndShowsTheHomeSection() {
        assertTrue(RuntimeEnvironment.getApplication() is ISApp)
        val main = AppHost.start(backend)
        assertEquals("Valmont", Contents.get().network.name)
        // Runs the queued main-thread work, so views filled after start are on screen before their
        // texts are read.
        shadowOf(Looper.getMainLooper()).idle()

        val screen = AppHost.texts(main.window.decorView)
        println("Texts on the screen of MainAlto:\n  " + screen.joinToString("\n  "))
        AppHost.screenshot(main, File("target/start-screen.png"))
        // The home shows the network's first line, loaded by the start flow's network refresh.
        assertTrue(screen.contains("Gare - Université"))
        // getLatestDialog returns null only when no dialog was shown during the test.
        assertNull(ShadowDialog.getLatestDialog())
    }
}
