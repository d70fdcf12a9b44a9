/*
 * Callback for selecting a section by an integer reference.
 */
package com.`is`.android.views.home.publictransit

interface SectionInteraction {
    fun selectSection(reference: Int)
}
