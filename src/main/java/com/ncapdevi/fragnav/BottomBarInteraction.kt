/*
 * Lets a screen supply bottom bar options; null by default.
 */
package com.ncapdevi.fragnav

interface BottomBarInteraction {
    fun hasBottomBar(): BottomBarOptions? = null
}
