/*
 * Lets a screen supply floating action button options; null by default.
 */
package com.ncapdevi.fragnav

interface FABInteraction {
    fun hasFAB(): FABOptions? = null
}
