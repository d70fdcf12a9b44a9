/*
 * Holds tab layout settings, all optional apart from the enabled and all-caps flags, filled in
 * through the nested Builder. The builder keeps one instance and returns it from build, so every
 * build call on the same builder gives back that object, with all setter calls made on the builder
 * applied to it.
 */
package com.ncapdevi.fragnav

import androidx.annotation.ColorInt
import androidx.viewpager.widget.ViewPager

class TabLayoutOptions: NavComponentOptions {
    var enabled = true
    /**
     * Null means no mode was chosen.
     */
    var mode : Int? = null
    var allCaps = true
    @ColorInt
    var backgroundColor: Int? = null
    @ColorInt
    var indicatorColor: Int? = null
    @ColorInt
    var textNormalAndSelectedColors: Pair<Int, Int>? = null

    /**
     * Pager the tab layout can be linked to; null when none is given.
     */
    var viewPager: ViewPager? = null

    class Builder {
        private var tabLayoutOptions = TabLayoutOptions()

        fun setAllCaps(allCaps: Boolean): Builder {
            tabLayoutOptions.allCaps = allCaps
            return this
        }

        fun setEnabled(enabled: Boolean): Builder {
            tabLayoutOptions.enabled = enabled
            return this
        }

        fun setViewPager(viewPager: ViewPager): Builder {
            tabLayoutOptions.viewPager = viewPager
            return this
        }

        fun setMode(mode: Int): Builder {
            tabLayoutOptions.mode = mode
            return this
        }

        fun setTextNormalAndSelectedColors(@ColorInt colors: Pair<Int, Int>): Builder {
            tabLayoutOptions.textNormalAndSelectedColors = colors
            return this
        }

        fun setBackgroundColor(@ColorInt color: Int): Builder {
            tabLayoutOptions.backgroundColor = color
            return this
        }

        fun setIndicatorColor(@ColorInt color: Int): Builder {
            tabLayoutOptions.indicatorColor = color
            return this
        }

        /**
         * Returns the builder's own instance rather than a fresh copy.
         */
        fun build(): TabLayoutOptions = tabLayoutOptions

    }
}
