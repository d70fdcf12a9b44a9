/*
 * Lets a screen supply tab layout options; null by default.
 */
package com.ncapdevi.fragnav

interface TabLayoutInteraction {
    fun hasTabLayout(): TabLayoutOptions? = null
}
