/*
 * Detects the soft keyboard by checking, on every global layout of the activity's decor view, how
 * much of the screen lies below the visible window frame. The code pads an optional content view
 * by that height and tells an optional listener when the open or closed state changes. The
 * constructor registers the layout listener, disable removes it and enable adds it back.
 * hideKeyboard is a separate helper that dismisses the keyboard from the focused view.
 */
package com.calberio.sdk.tools

import android.app.Activity
import android.graphics.Rect
import android.os.Build
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager

class KeyboardTools @JvmOverloads constructor(
        activity: Activity,
        private val contentView: View? = null,
        private val keyboardListener: KeyboardListener? = null) {

    /**
     * Holds the last reported state, so onOpen and onClose fire only on a change and not on every
     * layout pass.
     */
    private var keyboardListenerState = false
    private val decorView: View = activity.window.decorView
    private var onGlobalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            val rect = Rect()
            decorView.getWindowVisibleDisplayFrame(rect)
            val screenHeight = decorView.context.resources.displayMetrics.heightPixels
            // Gives the height covered below the visible frame, so a 1920 screen with a visible
            // bottom of 1120 gives 800.
            val keyboardHeight = screenHeight - rect.bottom

            // A hidden area taller than 200px is taken as an open soft keyboard
            if (keyboardHeight > 200) {
                // Leaves the padding alone when it already matches. setPadding here also sets
                // left, top and right padding to zero.
                if (contentView == null || contentView.paddingBottom != keyboardHeight) {
                    contentView?.setPadding(0, 0, 0, keyboardHeight)
                }
                if (!keyboardListenerState) {
                    keyboardListenerState = true
                    keyboardListener?.onOpen()
                }
            } else {
                if (contentView == null || contentView.paddingBottom != 0) {
                    contentView?.setPadding(0, 0, 0, 0)
                }
                if (keyboardListenerState) {
                    keyboardListenerState = false
                    keyboardListener?.onClose()
                }
            }
        }
    }

    fun enable() { if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) decorView.viewTreeObserver.addOnGlobalLayoutListener(onGlobalLayoutListener) }

    fun disable() { if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) decorView.viewTreeObserver.removeOnGlobalLayoutListener(onGlobalLayoutListener) }

    companion object {
        fun hideKeyboard(act: Activity?) {
            // A focused view is needed because its window token is what the input method manager
            // hides the keyboard against.
            if (act == null || act.currentFocus == null) return
            (act.getSystemService(Activity.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(act.currentFocus?.windowToken, 0)
        }
    }

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) decorView.viewTreeObserver.addOnGlobalLayoutListener(onGlobalLayoutListener)
    }
}
