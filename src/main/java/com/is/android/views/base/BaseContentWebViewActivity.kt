/*
 * Hosts a single web page fragment under a toolbar driven by a NavController. onCreate sets the
 * layout, builds the controller over the container, app bar and toolbar, and gives it
 * white-on-primary toolbar defaults. It then installs the fragment as the only root, with the
 * intent extras as its arguments. The controller's state is saved with the activity and handed
 * back through setRootFragments. Back presses go through the page's history first, and the
 * NavListener calls pass the resumed fragment's toolbar options on to the controller.
 */
package com.`is`.android.views.base

import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.google.android.material.appbar.AppBarLayout
import com.`is`.android.R
import com.`is`.android.tools.Tools
import com.ncapdevi.fragnav.NavComponentOptions
import com.ncapdevi.fragnav.NavController
import com.ncapdevi.fragnav.NavListener
import com.ncapdevi.fragnav.NavigationInteractions
import com.ncapdevi.fragnav.ToolbarOptions

/**
 * Shows a web page in a [BaseContentWebViewFragment]; the intent extras (INTENT_HTML,
 * INTENT_TITLE, NEED_LOCATION, OPEN_EXTERNAL) become the fragment's arguments.
 */
class BaseContentWebViewActivity : BaseActivity(), NavListener {

    override lateinit var navController: NavController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.base_content_webview_activity)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        navController = NavController(this, R.id.container, findViewById<AppBarLayout>(R.id.appbar), toolbar)
        val white = Tools.color(R.color.white)
        navController.setDefaultOptions(
            listOf(
                ToolbarOptions.Builder()
                    // The page is the only screen here: its navigation icon leaves the activity.
                    .setDefaultMenuIcon(R.drawable.ic_arrow_back_white_24dp)
                    .setNavigationClickListener { onBackPressed() }
                    .setColor(white)
                    .setIconColor(white)
                    .setBgColor(Tools.color(R.color.networkPrimaryColor))
                    .build()
            )
        )

        // An intent without extras still yields an empty Bundle, so the fragment's arguments are
        // never null.
        val fragment = BaseContentWebViewFragment().apply { arguments = intent.extras ?: Bundle() }
        // The saved state is passed in so the controller can restore its root after recreation
        // instead of only starting fresh.
        navController.setRootFragments(listOf(Pair<android.view.MenuItem?, Fragment>(null, fragment)), false, savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Writes the controller's state that setRootFragments later receives as
        // savedInstanceState.
        navController.onSaveInstanceState(outState)
    }

    override fun onBackPressed() {
        // The page goes back in its own history first; with nothing left to go back to, it closes.
        val webView = findViewById<WebView>(R.id.webView)
        // The WebView is null until the fragment's view is attached, and back then closes the
        // activity as usual.
        if (webView != null && webView.canGoBack()) {
            webView.goBack()
            return
        }
        super.onBackPressed()
    }

    override fun fragmentResumed(fragment: NavigationInteractions, enableAnimations: Boolean?) {
        navController.setInteractions(fragment, enableAnimations)
    }

    override fun <T : NavComponentOptions> updateNavComponent(option: T?, enableAnimations: Boolean?) {
        navController.setInteraction(option, enableAnimations)
    }
}
