/*
 * Base fragment that finds its host by casting its context to NavListener, reports itself on
 * resume and forwards navigation component option changes there. Without such a host, resume
 * reports and updates are skipped, but findNavController throws. On API 21 and above it also
 * records the top window inset and can pad its view with it.
 */
package com.ncapdevi.fragnav

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import com.ncapdevi.fragnav.fragnavcontroller.FragNavTransactionOptions

open class NavigationFragment : Fragment(), NavigationInteractions {
    /**
     * Set from the top system window inset on each insets dispatch; stays 0 below API 21.
     */
    var statusBarPadding = 0
    var enableAnimations = true
    var navigationEventsEnabled = true
    /**
     * Subclasses override this to be told the new padding after every insets dispatch.
     */
    open val fragmentViewChange : OnFragmentViewChange? = null
    open var addStatusBarPadding = false

    interface OnFragmentViewChange {
        fun onStatusBarPaddingSet(padding: Int)
    }

    /**
     * Returns true by default.
     */
    open fun onBackPressed(): Boolean = true
    //Return true if we want root state to be handled
    open fun onRootStatePressed(): Boolean = true

    open fun transactionOptions(): FragNavTransactionOptions? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.setOnApplyWindowInsetsListener { view, windowInsets ->
                if(addStatusBarPadding) {
                    // Replaces any existing left, right and bottom padding with 0.
                    view.setPadding(0, windowInsets.systemWindowInsetTop, 0, 0)
                }
                statusBarPadding = windowInsets.systemWindowInsetTop
                fragmentViewChange?.onStatusBarPaddingSet(statusBarPadding)
                // The insets are returned without being consumed.
                windowInsets
            }
            // Requests an insets pass so the listener runs even if insets were dispatched before
            // it was set.
            ViewCompat.requestApplyInsets(view)
        }
    }

    override fun onResume() {
        super.onResume()
        // Passes this fragment's own animation flag, overriding the listener's false default; the
        // whole call is skipped when navigation events are disabled.
        if (navigationEventsEnabled)(context as? NavListener)?.fragmentResumed(this, enableAnimations)
    }

    fun findNavController(): NavController {
        val listener = context
        return if (listener is NavListener) {
            listener.navController
        } else {
            throw IllegalStateException("You cannot get NavController if your Activity did not implement NavListener")
        }
    }

    /**
     * Calls the listener without an animation flag, so its default of false applies.
     */
    override fun <T: NavComponentOptions> updateNavComponent(option: T?) {
        val listener = context
        if (listener is NavListener) {
            listener.updateNavComponent(option)
        }
    }
}
