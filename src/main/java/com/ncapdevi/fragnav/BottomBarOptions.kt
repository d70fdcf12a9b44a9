/*
 * Holds bottom bar settings, filled in step by step through the nested Builder.
 */
package com.ncapdevi.fragnav

import androidx.annotation.ColorInt

class BottomBarOptions: NavComponentOptions {
    /**
     * Enabled by default; color stays null until a color is set.
     */
    var enabled: Boolean = true
    @ColorInt
    var color: Int? = null

    class Builder {
        private var bottomBarOptions = BottomBarOptions()

        fun setEnabled(enabled: Boolean): Builder {
            bottomBarOptions.enabled = enabled
            return this
        }

        fun setColor(@ColorInt color: Int): Builder {
            bottomBarOptions.color = color
            return this
        }

        /**
         * Returns the same instance the setters changed, so every build call on one builder yields
         * that one shared object.
         */
        fun build(): BottomBarOptions = bottomBarOptions
    }
}
