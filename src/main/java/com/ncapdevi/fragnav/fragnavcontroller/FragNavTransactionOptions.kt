package com.ncapdevi.fragnav.fragnavcontroller

import androidx.annotation.AnimRes

/**
 * How a fragment transaction of the [FragNavController] is made: [action] says whether the new
 * fragment is added over the current one (which stays in place below it) or replaces it on
 * screen, and the animations are those of FragmentTransaction.setCustomAnimations.
 */
class FragNavTransactionOptions private constructor(builder: Builder) {

    enum class Action {
        ADD,
        REPLACE
    }

    /**
     * The fields are copied from the builder when build() runs, so changing the builder afterwards
     * leaves options already built as they are.
     */
    val action: Action = builder.action
    @AnimRes
    val enterAnimation: Int = builder.enterAnimation
    @AnimRes
    val exitAnimation: Int = builder.exitAnimation
    @AnimRes
    val popEnterAnimation: Int = builder.popEnterAnimation
    @AnimRes
    val popExitAnimation: Int = builder.popExitAnimation

    class Builder {
        /**
         * The action is REPLACE unless setAction is called. An animation left at 0 was never set.
         */
        internal var action = Action.REPLACE
        internal var enterAnimation = 0
        internal var exitAnimation = 0
        internal var popEnterAnimation = 0
        internal var popExitAnimation = 0

        fun setAction(action: Action): Builder {
            this.action = action
            return this
        }

        fun customAnimations(@AnimRes enterAnimation: Int, @AnimRes exitAnimation: Int): Builder {
            this.enterAnimation = enterAnimation
            this.exitAnimation = exitAnimation
            return this
        }

        /**
         * This stores the pop animations and hands enter and exit to the two-argument form.
         * Calling the two-argument form later keeps the pop animations already set.
         */
        fun customAnimations(@AnimRes enterAnimation: Int, @AnimRes exitAnimation: Int,
                             @AnimRes popEnterAnimation: Int, @AnimRes popExitAnimation: Int): Builder {
            this.popEnterAnimation = popEnterAnimation
            this.popExitAnimation = popExitAnimation
            return customAnimations(enterAnimation, exitAnimation)
        }

        fun build(): FragNavTransactionOptions = FragNavTransactionOptions(this)
    }
}
