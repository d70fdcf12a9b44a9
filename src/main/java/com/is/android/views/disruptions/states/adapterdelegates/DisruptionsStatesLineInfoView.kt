/*
 * Customizes the shared line-info layout by enlarging its line icon and warning icon at
 * construction, then lets callers dim or restore the line icon and show or hide the warning.
 * setEnableState reads the icon drawable's current alpha to skip redundant work, then sets alpha
 * 255 when enabled or 70 when disabled.
 */
package com.`is`.android.views.disruptions.states.adapterdelegates

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import androidx.core.graphics.drawable.DrawableCompat

import com.`is`.android.components.layouts.LineInfoLayout
import com.`is`.android.tools.Tools

class DisruptionsStatesLineInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LineInfoLayout(context, attrs, defStyleAttr) {
    companion object {
        private const val ALPHA_255 = 255
        private const val ALPHA_70 = 70
    }

    init {
        // Sizes are in dp, converted to pixels for this device: 36dp square for the line icon,
        // 22dp for the warning. The casts require both views to already have RelativeLayout
        // params.
        var width = Tools.convertDpToPixel(36F, context).toInt()
        lineIconView.layoutParams = (lineIconView.layoutParams as RelativeLayout.LayoutParams).apply {
            height = width; this.width = width
        }
        width = Tools.convertDpToPixel(22F, context).toInt()
        lineWarningView.layoutParams = (lineWarningView.layoutParams as RelativeLayout.LayoutParams).apply {
            height = width; this.width = width
        }
    }


    fun setEnableState(enabled: Boolean) {
        val defaultDrawable: Drawable = lineIconView.drawable
        // Nothing to do when the icon already shows the requested state
        when {
            // Any alpha other than 255 counts as disabled, so alpha 70 with enabled=false returns
            // early, and alpha 255 with enabled=true also returns.
            DrawableCompat.getAlpha(defaultDrawable) == ALPHA_255 && enabled -> {
                return
            }
            DrawableCompat.getAlpha(defaultDrawable) != ALPHA_255 && !enabled -> {
                return
            }
        }
        // A fresh mutated copy from the constant state keeps the alpha change off other drawables
        // built from the same resource.
        if (defaultDrawable.constantState != null) {
            val theConstantState: Drawable.ConstantState =
                defaultDrawable.constantState!!
            val theAlphaDrawable: Drawable =
                theConstantState.newDrawable().mutate()
            theAlphaDrawable.apply { alpha = if (enabled) ALPHA_255 else ALPHA_70 }
            lineIconView.setImageDrawable(theAlphaDrawable)
        } else {
            val theAlphaDrawable = defaultDrawable.mutate()
            theAlphaDrawable.apply { alpha = if (enabled) ALPHA_255 else ALPHA_70 }
            lineIconView.setImageDrawable(defaultDrawable)
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the warning's space in the layout.
     */
    override fun showWarningView(show: Boolean) {
        lineWarningView.visibility = if (show) View.VISIBLE else View.INVISIBLE
    }
}
