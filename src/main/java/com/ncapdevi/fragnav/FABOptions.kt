/*
 * Holds the icon, color and click listener for a floating action button, settable directly through
 * the constructor or through the nested Builder.
 */
package com.ncapdevi.fragnav

import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

class FABOptions(
        @DrawableRes
        var icon: Int? = null,
        @ColorInt
        var color: Int? = null,
        var clickListener: View.OnClickListener? = null
    ): NavComponentOptions {

    class Builder {
        /**
         * Starts with icon 0 instead of null, so options from this builder carry a non-null icon
         * even when setIcon is never called.
         */
        private var fabOptions = FABOptions(0)

        fun setIcon(@DrawableRes icon: Int): Builder {
            fabOptions.icon = icon
            return this
        }

        fun setColor(@ColorInt color: Int): Builder {
            fabOptions.color = color
            return this
        }

        fun setOnClickListener(clickListener: View.OnClickListener): Builder {
            fabOptions.clickListener = clickListener
            return this
        }

        /**
         * Hands back the instance the setters changed, not a copy, so later setter calls also
         * change options already built.
         */
        fun build(): FABOptions = fabOptions

    }
}
