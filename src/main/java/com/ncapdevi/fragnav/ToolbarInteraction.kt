/*
 * Lets a screen supply toolbar options and requires implementers to pass option updates on.
 */
package com.ncapdevi.fragnav

interface ToolbarInteraction {
    fun hasToolbar(): ToolbarOptions? = null

    fun <T: NavComponentOptions> updateNavComponent(option: T?)
}
