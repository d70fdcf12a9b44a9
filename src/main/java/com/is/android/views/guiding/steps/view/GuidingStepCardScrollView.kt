package com.`is`.android.views.guiding.steps.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView

/**
 * Vertical scroll view of one guiding step page: its content starts with an empty space above the
 * step card, so the map shows through until the card is scrolled up.
 */
class GuidingStepCardScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NestedScrollView(context, attrs, defStyleAttr) {

    /**
     * The card: the last child of the scroll view's content.
     */
    private val card get() = (getChildAt(0) as? android.view.ViewGroup)?.let { it.getChildAt(it.childCount - 1) }

    /**
     * Height in pixels of the part of the card now on screen.
     */
    val currentCardVisibleHeight: Int
        get() {
            val card = card ?: return 0
            val cardTopOnScreen = card.top - scrollY
            return (height - cardTopOnScreen.coerceAtLeast(0)).coerceIn(0, card.height)
        }

    /**
     * True for a touch above the card, in the empty space over the map.
     */
    fun shouldIgnoreEvent(ev: MotionEvent): Boolean {
        val card = card ?: return true
        return ev.y < card.top - scrollY
    }
}
